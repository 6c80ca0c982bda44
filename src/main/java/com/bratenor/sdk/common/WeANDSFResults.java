package com.bratenor.sdk.common;

import android.os.Parcel;
import android.os.Parcelable;

import com.bratenor.base.WeLog;

/**
 * WeANDSFResults values.
 * Only the number crosses the binder; fromInt maps an unknown number to NOT_SUPPORTED.
 */
public enum WeANDSFResults implements Parcelable
{
    OK(0),
    GENERAL_ERROR(1),
    NOT_INITIALIZED(2),
    IN_CLIENT_QUEUE(3),
    IN_SERVICE_QUEUE(4),
    STARTING_SERVICE_NEGOTIATION(5),
    BIND_REQUEST_IN_CLIENT_QUEUE(6),
    BIND_IN_PROGRESS(7),
    BINDING_SUCCESSFULL(8),
    BINDING_FAILED(9),
    INIT_IN_PROGRESS_ON_CLIENT(10),
    INIT_IN_PROGRESS_ON_SERVICE(11),
    INIT_ERROR(12),
    INVALID_CLIENT(13),
    INVALID_KEY(14),
    KEY_EXPIRED(15),
    KEY_LEVEL_TOO_LOW(16),
    SERVICE_NOT_FOUND(17),
    EULA_NOT_ACCEPTED(18),
    INIT_FAILED_DORMANT_MODE(19),
    INIT_FAILED_NOT_ALLOWED_BY_CARRIER(20),
    INIT_FAILED_NOT_MASTER_WEFI_APP(21),
    INIT_FAILED_WEFI_ALREADY_INSTALLED(22),
    FLOODGATE_LIMT_REACHED(23),
    INVALID_SEARCH_FILTER(24),
    NETWORK_ERROR(25),
    SERVER_ERROR(26),
    NO_INTERNET(27),
    NO_LOCATION_AVAILABLE(28),
    NO_LOCATION_SERVICES(29),
    NETWORK_SERVICE_LOCATION_DISABLED(30),
    SEARCH_FILES_NOT_FOUND(31),
    USER_CACHE_OFFLINE_ERROR(32),
    WIFI_NOT_CONNECTED(33),
    WIFI_NETWORK_SWITCHED(34),
    NOT_SUPPORTED(32768);

    private final int m_Value;

    private WeANDSFResults(int value)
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

    public static final Parcelable.Creator<WeANDSFResults> CREATOR
            = new Parcelable.Creator<WeANDSFResults>() {
        public WeANDSFResults createFromParcel(Parcel in) {
            WeANDSFResults e = WeANDSFResults.readInt(in.readInt());
            return (e != null) ? e : NOT_SUPPORTED;
        }

        public WeANDSFResults[] newArray(int size) {
            return new WeANDSFResults[size];
        }
    };

    /**
     * Unknown numbers become NOT_SUPPORTED and are logged.
     */
    public static WeANDSFResults fromInt(int i) {
        WeANDSFResults e = readInt(i);
        if (e == null) {
            e = NOT_SUPPORTED;
            WeLog.ex(new Exception("WeANDSFResults unknown value"), "Value=", i);
        }
        return e;
    }

    /**
     * null for a number no constant has.
     */
    private static WeANDSFResults readInt(int value) {
        for (WeANDSFResults e : values()) {
            if (e.m_Value == value) {
                return e;
            }
        }
        return null;
    }
}
