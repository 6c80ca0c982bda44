package com.bratenor.sdk.common;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * The device's Wi-Fi profiles, sent to the clients by onGetProfileList.
 */
public class WeFiWifiConfiguration extends WeFiParcelable {

    private List<WeFiDetailedWiFiConf> m_profiles = new ArrayList<WeFiDetailedWiFiConf>();

    public WeFiWifiConfiguration(List<WeFiDetailedWiFiConf> profiles) {
        if (profiles != null) {
            m_profiles = new ArrayList<WeFiDetailedWiFiConf>(profiles);
        }
    }

    private WeFiWifiConfiguration(Parcel in) {
        readFromParcel(in);
    }

    public List<WeFiDetailedWiFiConf> getProfiles() {
        return m_profiles;
    }

    @Override
    public String toString() {
        return "profiles=" + m_profiles;
    }

    public static final Parcelable.Creator<WeFiWifiConfiguration> CREATOR = new Parcelable.Creator<WeFiWifiConfiguration>() {
        @Override
        public WeFiWifiConfiguration createFromParcel(Parcel in) {
            return new WeFiWifiConfiguration(in);
        }

        @Override
        public WeFiWifiConfiguration[] newArray(int size) {
            return new WeFiWifiConfiguration[size];
        }
    };
}
