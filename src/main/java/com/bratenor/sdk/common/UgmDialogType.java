package com.bratenor.sdk.common;

import android.os.Parcel;
import android.os.Parcelable;

import com.bratenor.base.WeLog;

/**
 * UgmDialogType values.
 * Only the number crosses the binder; fromInt maps an unknown number to NOT_SUPPORTED.
 */
public enum UgmDialogType implements Parcelable
{
    UGM_DIALOG_TAG(0),
    UGM_DIALOG_RETAG(1),
    UGM_DIALOG_NOTIFICATION(2),
    UGM_DIALOG_TAG_POPUP(3),
    API_UGM_TAG(4),
    NOT_SUPPORTED(32768);

    private final int m_Value;

    private UgmDialogType(int value)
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

    public static final Parcelable.Creator<UgmDialogType> CREATOR
            = new Parcelable.Creator<UgmDialogType>() {
        public UgmDialogType createFromParcel(Parcel in) {
            UgmDialogType e = UgmDialogType.readInt(in.readInt());
            return (e != null) ? e : NOT_SUPPORTED;
        }

        public UgmDialogType[] newArray(int size) {
            return new UgmDialogType[size];
        }
    };

    /**
     * Unknown numbers become NOT_SUPPORTED and are logged.
     */
    public static UgmDialogType fromInt(int i) {
        UgmDialogType e = readInt(i);
        if (e == null) {
            e = NOT_SUPPORTED;
            WeLog.ex(new Exception("UgmDialogType unknown value"), "Value=", i);
        }
        return e;
    }

    /**
     * null for a number no constant has.
     */
    private static UgmDialogType readInt(int value) {
        for (UgmDialogType e : values()) {
            if (e.m_Value == value) {
                return e;
            }
        }
        return null;
    }
}
