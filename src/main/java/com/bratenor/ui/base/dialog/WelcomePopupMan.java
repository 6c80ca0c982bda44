package com.bratenor.ui.base.dialog;

import com.bratenor.infra.SingleWeFiApp;
import com.bratenor.sdk.common.WeANDSFInternetStatus;
import com.bratenor.sdk.common.WeFiAPInfo;
import com.bratenor.sdk.common.WeFiExtendedState;
import com.bratenor.util.infra.log.LogSection;
import com.bratenor.util.infra.log.LoggerWrapper;
import com.wefiuilibs.R;

/**
 * Greets the user once when the phone gets internet over one of the networks named in the
 * welcome-message SSIDs setting (comma separated, empty by default = no welcome at all). The same
 * network is not greeted again until another network was greeted or the connection is lost.
 */
public class WelcomePopupMan {

    protected static final LoggerWrapper LOG = LoggerWrapper.getLogger(LogSection.POPUP_MAN);

    private String m_lastGreetedSsid = null;

    public void showWelcomeMessage(WeFiExtendedState state) {
        if (state == null) {
            return;
        }
        WeFiAPInfo activeAP = state.getActiveAP();
        if (activeAP == null || activeAP.getSSID() == null) {
            m_lastGreetedSsid = null;
            return;
        }
        String ssid = activeAP.getSSID();
        if (!WeANDSFInternetStatus.WF_INTERNET_VERIFIED.equals(state.getInetRes()) || ssid.equals(m_lastGreetedSsid)) {
            return;
        }
        if (isWelcomeSsid(ssid, SingleWeFiApp.settingChanger().getWelcomeMessageSsids())) {
            m_lastGreetedSsid = ssid;
            LOG.d("WelcomePopupMan: welcome to ", ssid);
            SingleWeFiApp.toast(SingleWeFiApp.getInstance().App().getString(R.string.welcomeMessage, ssid), true);
        }
    }

    static boolean isWelcomeSsid(String ssid, String welcomeSsids) {
        if (welcomeSsids == null) {
            return false;
        }
        for (String name : welcomeSsids.split(",")) {
            if (name.trim().length() > 0 && name.trim().equals(ssid)) {
                return true;
            }
        }
        return false;
    }
}
