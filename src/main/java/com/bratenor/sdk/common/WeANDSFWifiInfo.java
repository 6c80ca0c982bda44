package com.bratenor.sdk.common;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A Wi-Fi network (access point) as a host app hands it to prioritizeNetworks and gets it back
 * ranked: its SSID, BSSID, signal and category, and the relationships of its base class.
 */
public class WeANDSFWifiInfo extends WeANDSFNetworkInfo {

    private final String CANONICAL_PREFIX = "/WLAN/";

    private String m_ssid;
    private byte[] m_bssid;
    private short m_rssi;
    private WeANDSFApCategories m_category = WeANDSFApCategories.NONE;

    WeANDSFWifiInfo() {
    }

    /**
     * @param ssid - the network name
     * @param bssid - the access point's MAC address (6 bytes)
     * @param rssi - the signal in dBm
     * @param operatorRelationship - the {@link NetworkOperatorRelationship} between the user and the network
     * @param userRelationship - the {@link NetworkUserRelationship} of the user to the network
     */
    public WeANDSFWifiInfo(String ssid, byte[] bssid, short rssi,
            NetworkOperatorRelationship operatorRelationship, NetworkUserRelationship userRelationship) {
        super(operatorRelationship, userRelationship);
        m_ssid = ssid;
        m_bssid = bssid;
        m_rssi = rssi;
    }

    private WeANDSFWifiInfo(Parcel in) {
        super();
        readFromParcel(in);
    }

    public String getSSID() {
        return m_ssid;
    }

    public byte[] getBSSID() {
        return m_bssid;
    }

    public short getRssi() {
        return m_rssi;
    }

    public WeANDSFApCategories getCategory() {
        return m_category;
    }

    public void setCategory(WeANDSFApCategories category) {
        m_category = category;
    }

    /**
     * The BSSID as aa:bb:cc:dd:ee:ff, or "" without one.
     */
    private String bssidText() {
        if (m_bssid == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder(m_bssid.length * 3);
        for (int i = 0; i < m_bssid.length; i++) {
            if (i > 0) {
                sb.append(':');
            }
            sb.append(String.format("%02x", m_bssid[i] & 0xff));
        }
        return sb.toString();
    }

    @Override
    public String toString() {
        return super.toString() + ",ssid:" + m_ssid + ",bssid:" + bssidText() + ",rssi:" + m_rssi + ",cat:" + m_category;
    }

    /**
     * E.g. "/WLAN/Cafe/00:11:22:33:44:55".
     */
    @Override
    public String getCanonicalName() {
        return CANONICAL_PREFIX + m_ssid + CANONICAL_SEPERATOR + bssidText();
    }

    public static final Parcelable.Creator<WeANDSFWifiInfo> CREATOR = new Parcelable.Creator<WeANDSFWifiInfo>() {
        public WeANDSFWifiInfo createFromParcel(Parcel in) {
            return new WeANDSFWifiInfo(in);
        }

        public WeANDSFWifiInfo[] newArray(int size) {
            return new WeANDSFWifiInfo[size];
        }
    };
}
