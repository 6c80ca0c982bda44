package com.bratenor.sdk.common;

import android.os.Parcel;
import android.os.Parcelable;

import com.bratenor.base.WeLog;

/**
 * WeFiNotifClickType values.
 * Only the number crosses the binder; fromInt maps an unknown number to NOT_SUPPORTED.
 */
public enum WeFiNotifClickType implements Parcelable
{
    NCT_ACCEPT_TERMS_AVAILABLE_WHILE_CELL_CONNECTED(0),
    NCT_ACCEPT_TERMS_AVAILABLE_WHILE_NOT_CONNECTED(1),
    NCT_AUTO_UPDATE(2),
    NCT_CAPTIVE_AVAILABLE_WHILE_CELL_CONNECTED(3),
    NCT_CAPTIVE_AVAILABLE_WHILE_NOT_CONNECTED(4),
    NCT_CHECKING_INTERNET(5),
    NCT_CONNECTED_TO_CELLULAR(6),
    NCT_CONNECTED_TO_WIFI_WITH_INTERNET(7),
    NCT_CONNECTED_TO_WIMAX(8),
    NCT_CONNECTING_TO_WIFI_WHILE_CELL_CONNECTED(9),
    NCT_CONNECTING_TO_WIFI_WHILE_NOT_CONNECTED(10),
    NCT_MANUALLY_CONNECTED_TO_CAPTIVE_NO_INTERNET(11),
    NCT_MANUALLY_CONNECTED_TO_OPEN_SPOT_NO_INTERNET(12),
    NCT_MANUALLY_CONNECTED_TO_WISPR_OPN_AND_HAS_CREDENTIALS_BUT_WISPR_STILL_FAILED(13),
    NCT_MANUALLY_CONNECTED_TO_WISPR_OPN_WITHOUT_CREDENTIALS(14),
    NCT_MANUALLY_CONNECTED_TO_WISPR_OPN_WRONG_CREDENTIALS(15),
    NCT_NOT_CONNECTED(16),
    NCT_OPEN_WIFI_AVAILABLE_WHILE_CELL_CONNECTED(17),
    NCT_OPEN_WIFI_AVAILABLE_WHILE_NOT_CONNECTED(18),
    NCT_OPN_AVAILABLE_WHILE_CELL_CONNECTED(19),
    NCT_OPN_AVAILABLE_WHILE_NOT_CONNECTED(20),
    NCT_SAVE_WISPR_CREDENTIALS(21),
    NCT_SPOC_POPUP_CONNECT_PRESSED_WHILE_CELL_CONNECTED(22),
    NCT_SPOC_POPUP_CONNECT_PRESSED_WHILE_NOT_CONNECTED(23),
    NCT_SPOC_POPUP_DISPLAYED(24),
    NCT_SPOC_WHILE_CELL_CONNECTED(25),
    NCT_SPOC_WHILE_NOT_CONNECTED(26),
    NCT_UGM(27),
    NCT_WIFI_WAKEUP_IS_DISABLED_WHILE_CELL_CONNECTED(28),
    NCT_WIFI_WAKEUP_IS_OFF_WHILE_NO_INTERNET(29),
    NCT_WIFI_WAKEUP_IS_OFF_WHILE_WIFI_CONNECTED(30),
    NCT_WRONG_CREDENTIALS_WHILE_CELL_CONNECTED(31),
    NCT_WRONG_CREDENTIALS_WHILE_NOT_CONNECTED(32),
    NOT_SUPPORTED(32768);

    private final int m_Value;

    private WeFiNotifClickType(int value)
    {
        m_Value = value;
    }

    public int getValue()
    {
        return m_Value;
    }

    /**
     * Same as fromInt; the form used for numbers carried in notification intents.
     */
    public static WeFiNotifClickType fromIntToEnum(int value) {
        return fromInt(value);
    }

    public int describeContents() {
        return 0;
    }

    /**
     * Only the numeric value is written. The reader maps it back through readInt.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(m_Value);
    }

    public static final Parcelable.Creator<WeFiNotifClickType> CREATOR
            = new Parcelable.Creator<WeFiNotifClickType>() {
        public WeFiNotifClickType createFromParcel(Parcel in) {
            WeFiNotifClickType e = WeFiNotifClickType.readInt(in.readInt());
            return (e != null) ? e : NOT_SUPPORTED;
        }

        public WeFiNotifClickType[] newArray(int size) {
            return new WeFiNotifClickType[size];
        }
    };

    /**
     * Unknown numbers become NOT_SUPPORTED and are logged.
     */
    public static WeFiNotifClickType fromInt(int i) {
        WeFiNotifClickType e = readInt(i);
        if (e == null) {
            e = NOT_SUPPORTED;
            WeLog.ex(new Exception("WeFiNotifClickType unknown value"), "Value=", i);
        }
        return e;
    }

    /**
     * null for a number no constant has.
     */
    private static WeFiNotifClickType readInt(int value) {
        for (WeFiNotifClickType e : values()) {
            if (e.m_Value == value) {
                return e;
            }
        }
        return null;
    }
}
