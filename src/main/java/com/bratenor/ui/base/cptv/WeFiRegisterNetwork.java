package com.bratenor.ui.base.cptv;

import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;

import com.bratenor.infra.SingleWeFiApp;
import com.bratenor.sdk.common.WeANDSFEncryptionType;
import com.bratenor.sdk.common.WeFiAPInfo;
import com.bratenor.sdk.common.WeFiExtendedState;
import com.bratenor.ui.base.GuiSingleWefiApp;
import com.bratenor.util.infra.log.LogSection;
import com.bratenor.util.infra.log.LoggerWrapper;

import io.realm.Realm;

/**
 * Connects to a network chosen on the find-Wi-Fi screens, off the GUI thread.
 * Parameters: ssid (String), password (String, "" for none), encryption (WeANDSFEncryptionType),
 * bssid (String). The connect goes to the engine when it sees the network in its scan; otherwise
 * the Wi-Fi configuration is added through the WifiManager. On success the password is stored
 * (Realm, keyed by BSSID). The result is whether the connect was issued.
 */
@SuppressWarnings("deprecation")
public class WeFiRegisterNetwork extends AsyncTask<Object, Void, Boolean> {

    private static final LoggerWrapper LOG = LoggerWrapper.getLogger(LogSection.Gui);

    @Override
    protected Boolean doInBackground(Object... params) {
        try {
            String ssid = (String) params[0];
            String password = (String) params[1];
            WeANDSFEncryptionType encType = (WeANDSFEncryptionType) params[2];
            String bssid = (String) params[3];
            if (ssid == null || ssid.isEmpty()) {
                return false;
            }
            if (password == null) {
                password = "";
            }

            boolean issued = connectThroughEngine(ssid, password, bssid) || addWifiConfiguration(ssid, password, encType);
            if (issued && bssid != null) {
                Realm realm = Realm.getDefaultInstance();
                try {
                    realm.beginTransaction();
                    realm.copyToRealmOrUpdate(new WefiNetwork(bssid, ssid, password, encType == null ? null : encType.name()));
                    realm.commitTransaction();
                } finally {
                    if (realm.isInTransaction()) {
                        realm.cancelTransaction();
                    }
                    realm.close();
                }
            }
            LOG.d("WeFiRegisterNetwork: ssid=", ssid, ", issued=", issued);
            return issued;
        } catch (Exception e) {
            LOG.e("WeFiRegisterNetwork failed: ", e);
            return false;
        }
    }

    private boolean connectThroughEngine(String ssid, String password, String bssid) {
        GuiSingleWefiApp app = GuiSingleWefiApp.getInstance();
        if (!app.isInitialized() || app.getGuiEventsHandler() == null) {
            return false;
        }
        WeFiExtendedState state = app.getGuiEventsHandler().getWefiState();
        WeFiAPInfo[] visible = (state != null) ? state.getVisibleAPList() : null;
        if (visible == null) {
            return false;
        }
        WeFiAPInfo match = null;
        for (WeFiAPInfo ap : visible) {
            String apBssid = ap.getBSSIDAsString();
            if (bssid != null && apBssid != null && bssid.toLowerCase().contains(apBssid.toLowerCase())) {
                match = ap;
                break;
            }
            if (match == null && ssid.equals(ap.getSSID())) {
                match = ap;
            }
        }
        if (match == null) {
            return false;
        }
        app.cmds().connect(match, password, false);
        return true;
    }

    private boolean addWifiConfiguration(String ssid, String password, WeANDSFEncryptionType encType) {
        Context ctx = SingleWeFiApp.getInstance().App();
        WifiManager wifiManager = (WifiManager) ctx.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wifiManager == null) {
            return false;
        }
        WifiConfiguration conf = new WifiConfiguration();
        conf.SSID = "\"" + ssid + "\"";
        if (encType == WeANDSFEncryptionType.WEP_ENCRYPTED) {
            conf.wepKeys[0] = "\"" + password + "\"";
            conf.wepTxKeyIndex = 0;
            conf.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
            conf.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP40);
        } else if (password.isEmpty()) {
            conf.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        } else {
            conf.preSharedKey = "\"" + password + "\"";
        }
        int netId = wifiManager.addNetwork(conf);
        if (netId < 0) {
            return false;
        }
        wifiManager.disconnect();
        boolean enabled = wifiManager.enableNetwork(netId, true);
        wifiManager.reconnect();
        return enabled;
    }
}
