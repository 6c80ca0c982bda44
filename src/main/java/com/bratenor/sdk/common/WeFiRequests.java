package com.bratenor.sdk.common;

import android.os.Parcel;
import android.os.Parcelable;

import com.bratenor.base.WeLog;

/**
 * WeFiRequests values.
 * Only the number crosses the binder; fromInt maps an unknown number to BIND.
 */
public enum WeFiRequests implements Parcelable
{
    BIND(0),
    CHECK_INTERNET(1),
    CLEAN_OFFLINE_CACHE(2),
    CONNECT(3),
    CONNECT_WITH_PASSWORD(4),
    COUNT_NETWORKS_IN_VICINITY(5),
    FILTER_WEFI_SCAN_LIST(6),
    FORCE_SERVER_TALK(7),
    FORGET_AP(8),
    GET_INTERNET_OVER_WIFI(9),
    GET_WEFI_BASIC_STATE(10),
    GET_WEFI_EXTENDED_STATE(11),
    GET_WEFI_MEASUREMENT(12),
    GET_WEFI_SDK_SERVICE_VERSION(13),
    INIT(14),
    INTERNAL_CMD(15),
    KILL_WEFI_PROCESS(16),
    NOTIFY_SPOC_CLICKED(17),
    OPEN_FILE(18),
    PRIORITIZE_NETWORKS(19),
    QUIT_WEFI(20),
    RELEASE_INTERNET_OVER_WIFI(21),
    REMOVE_PROFILES(22),
    RESET_WEFI_CACHE(23),
    RETRIEVE_NETWORK_INFO(24),
    SAVE_APS_TO_OFFLINE_CACHE(25),
    SAVE_REALM_CREDENTIALS(26),
    SCAN_REFRESH(27),
    SEARCH_NETWORKS_IN_VICINITY(28),
    SEND_ALL_ERRORS(29),
    SEND_LOG_FILE(30),
    SET_ACCEPT_TERMS_AUTO_LOGIN(31),
    SET_AD_ID(32),
    SET_DC_LEVEL(33),
    SET_IS_COLLECT(34),
    SET_MOCK_CELL_LOCATION(35),
    SET_STAY_CONNECTED_STATUS(36),
    SET_SUBSCRIBER_TYPE(37),
    SET_USER_PREFERENCE(38),
    SET_WEFI_PROPERTY(39),
    STATISTICS_EVENT(40),
    TURN_AUTO_MODE_OFF(41),
    TURN_AUTO_MODE_ON(42),
    TURN_WIFI_OFF(43),
    TURN_WIFI_ON(44),
    UGM_VENUE_WEB_UPDATE(45),
    UNREGISTER(46),
    UPDATE_DATA_COUNT(47);

    private final int m_Value;

    private WeFiRequests(int value)
    {
        m_Value = value;
    }

    public int getValue()
    {
        return m_Value;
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

    public static final Parcelable.Creator<WeFiRequests> CREATOR
            = new Parcelable.Creator<WeFiRequests>() {
        public WeFiRequests createFromParcel(Parcel in) {
            WeFiRequests e = WeFiRequests.readInt(in.readInt());
            return (e != null) ? e : BIND;
        }

        public WeFiRequests[] newArray(int size) {
            return new WeFiRequests[size];
        }
    };

    /**
     * Unknown numbers become BIND and are logged.
     */
    public static WeFiRequests fromInt(int i) {
        WeFiRequests e = readInt(i);
        if (e == null) {
            e = BIND;
            WeLog.ex(new Exception("WeFiRequests unknown value"), "Value=", i);
        }
        return e;
    }

    /**
     * null for a number no constant has.
     */
    private static WeFiRequests readInt(int value) {
        for (WeFiRequests e : values()) {
            if (e.m_Value == value) {
                return e;
            }
        }
        return null;
    }
}
