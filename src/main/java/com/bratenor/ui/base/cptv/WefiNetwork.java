package com.bratenor.ui.base.cptv;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * A network the user connected to from the find-Wi-Fi screens, kept in the Realm store with its
 * password so that the next Connect offers it again. The BSSID is the primary key.
 */
public class WefiNetwork extends RealmObject {
    @PrimaryKey
    private String bssid;
    private String ssid;
    private String pass;
    private String encType;

    public WefiNetwork() {
    }

    public WefiNetwork(String bssid, String ssid, String pass, String encType) {
        this.bssid = bssid;
        this.ssid = ssid;
        this.pass = pass;
        this.encType = encType;
    }

    public String getBssid() {
        return bssid;
    }

    public String getSsid() {
        return ssid;
    }

    public String getPass() {
        return pass;
    }

    public String getEncType() {
        return encType;
    }
}
