package com.bratenor.sdk.common;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The user's preference for one spot (e.g. blacklisted), identified by SSID, BSSID and
 * encryption.
 */
public class WeFiSpotPreference extends WeFiParcelable {

    private String m_ssid;
    private String m_bssid;
    private WeANDSFEncryptionType m_encriptionType;
    private WeFiUserPreference m_userPreference = WeFiUserPreference.UPRF_NONE;
    private WeFiApAffinity m_affinity = WeFiApAffinity.APA_NONE;

    public WeFiSpotPreference() {
    }

    private WeFiSpotPreference(Parcel in) {
        readFromParcel(in);
    }

    public String getSsid() {
        return m_ssid;
    }

    public void setSsid(String ssid) {
        m_ssid = ssid;
    }

    public String getBssid() {
        return m_bssid;
    }

    public void setBssid(String bssid) {
        m_bssid = bssid;
    }

    public WeANDSFEncryptionType getEncriptionType() {
        return m_encriptionType;
    }

    public void setEncriptionType(WeANDSFEncryptionType encriptionType) {
        m_encriptionType = encriptionType;
    }

    public WeFiUserPreference getUserPreference() {
        return m_userPreference;
    }

    public void setUserPreference(WeFiUserPreference userPreference) {
        m_userPreference = userPreference;
    }

    public WeFiApAffinity getAffinity() {
        return m_affinity;
    }

    public void setAffinity(WeFiApAffinity affinity) {
        m_affinity = affinity;
    }

    @Override
    public String toString() {
        return "ssid=" + m_ssid + ",bssid=" + m_bssid + ",enc=" + m_encriptionType + ",pref=" + m_userPreference + ",aff=" + m_affinity;
    }

    public static final Parcelable.Creator<WeFiSpotPreference> CREATOR = new Parcelable.Creator<WeFiSpotPreference>() {
        @Override
        public WeFiSpotPreference createFromParcel(Parcel in) {
            return new WeFiSpotPreference(in);
        }

        @Override
        public WeFiSpotPreference[] newArray(int size) {
            return new WeFiSpotPreference[size];
        }
    };
}
