package com.bratenor.ui.base.dialog;

import android.content.Intent;

import com.bratenor.infra.SingleWeFiApp;
import com.bratenor.sdk.common.WeFiAPInfo;
import com.bratenor.sdk.common.WeFiCellDataState;
import com.bratenor.sdk.common.WeFiExtendedState;
import com.bratenor.sdk.common.WeFiWiFiAvailabilities;
import com.bratenor.util.infra.log.LogSection;
import com.bratenor.util.infra.log.LoggerWrapper;
import com.wefiuilibs.R;

/**
 * Opens the SPOC popup ("network X is available") when the most important availability becomes
 * SPOC and there is a recommended network. It is opened once per recommended SSID, until the SPOC
 * availability goes away.
 */
public class SpocPopupMan {

    protected static final LoggerWrapper LOG = LoggerWrapper.getLogger(LogSection.POPUP_MAN);

    /**
     * SSID the popup was last opened for; cleared when SPOC is no longer the availability.
     */
    private String m_lastShownSsid = null;

    public void checkIfSpocPopUpNeeded(WeFiExtendedState state) {
        if (state == null || state.getWiFiAvailability() == null) {
            return;
        }
        if (state.getWiFiAvailability().MostImportant() != WeFiWiFiAvailabilities.SPOC) {
            m_lastShownSsid = null;
            return;
        }
        WeFiAPInfo recommended = state.getWiFiAvailability().RecommendedAccessPoint();
        if (recommended == null || recommended.getSSID() == null) {
            return;
        }
        String ssid = recommended.getSSID();
        if (ssid.equals(m_lastShownSsid)) {
            return;
        }
        if (!SingleWeFiApp.settingChanger().getWfSPOCSettingEnabled()) {
            LOG.d("SpocPopupMan: SPOC notifications are off, no popup for ", ssid);
            return;
        }
        m_lastShownSsid = ssid;
        LOG.d("SpocPopupMan: opening the SPOC popup for ", ssid);
        Intent intent = new Intent(SingleWeFiApp.getInstance().App(), SpocPopupWindowActivity.class);
        intent.putExtra(DisplayDialogActivity.WEFI_EXTRA_STRING_WEFI_STATE, state);
        intent.putExtra(SingleWeFiApp.getInstance().App().getString(R.string.ExtraForNotifIntent),
                state.getCellState() != WeFiCellDataState.CONNECTED);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        SingleWeFiApp.getInstance().startActivity(intent);
    }
}
