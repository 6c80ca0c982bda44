/*
 * Dispatches the notification for WiFi state INTERNET with wake-up on, across every cell state and
 * availability. getRealTimeNotif checks three things in order: the save-credentials flag from
 * setParams, then the last decimal digit of a UGM setting, then the active access point's
 * attributes. From these it returns either a cached SaveCredentialsToWisprOpn or a fresh UGM or
 * non-UGM variant. Both variants extend this class, so they inherit its keys, setParams and
 * placeholder members. Calling processBeforeShow on this class directly throws; the variants
 * override it.
 */
package com.bratenor.notifications.states;

import android.text.TextUtils;

import com.bratenor.infra.SingleWeFiApp;
import com.bratenor.notifications.NotifManStatesKey;
import com.bratenor.notifications.NotificationExecuter;
import com.bratenor.notifications.actions.NotificationAction;
import com.bratenor.sdk.common.WeANDSFApCategories;
import com.bratenor.sdk.common.WeFiAPInfo;
import com.bratenor.sdk.common.WeFiApAffinity;
import com.bratenor.sdk.common.WeFiCellDataState;
import com.bratenor.sdk.common.WeFiExtendedState;
import com.bratenor.sdk.common.WeFiUgmStatus;
import com.bratenor.sdk.common.WeFiWakeUpWiFi;
import com.bratenor.sdk.common.WeFiWiFiAvailabilities;
import com.bratenor.sdk.common.WeFiWiFiState;

import java.util.ArrayList;

public class WiFiConnectedInternetVerified extends NotificationExecuter {

    /**
     * This is set by setParams. While true, the UGM variant is never chosen.
     */
    private boolean m_isUgmSkipped = false;
    private SaveCredentialsToWisprOpn m_saveCred;
    /**
     * This is set by setParams. While true, the save-credentials notification wins over every
     * other check.
     */
    private boolean m_ToShowSaveCredNotif;
    private boolean m_PopUpHasBeenShown = false;

    @Override
    public NotificationExecuter getRealTimeNotif(WeFiExtendedState weFiExtendedState) {

        if (m_ToShowSaveCredNotif) {
            return getSaveCredentialsNotif();
        }

        // Only the last decimal digit counts: a setting of 20 gives 0 (non-UGM always), while 21
        // gives 1. Java's % keeps the sign, so -10 gives 0 and -1 gives -1, which is nonzero and
        // so goes on to the access point checks.
        int wfShowUgmNotif = SingleWeFiApp.settingChanger().getWfShowUgmNotif() % 10;
        if (wfShowUgmNotif == 0) { // in such a case, always show the non-UGM notification
            LOG.d("WiFiConnectedInternetVerified.getRealTimeNotif, SingleWeFiApp.settingChanger().getWfShowUgmNotif() % 10 = 0");
            return getNonUgm();
        }
        // This stays false when there is no active access point, which leads to the non-UGM
        // variant.
        boolean isUGM = false; // default value
        WeFiAPInfo activeAP = weFiExtendedState.getActiveAP();
        if (activeAP != null) {
            // An access point id of 0 counts as having no id and blocks UGM.
            boolean cnrNotZero = activeAP.getWeFiApId() != 0L;
            boolean ssidExist = !TextUtils.isEmpty(activeAP.getSSID());
            WeFiApAffinity affinity = activeAP.getAffinity();
            WeANDSFApCategories category = activeAP.getCategory();
            boolean isOpn = activeAP.getIsOpn();
            WeFiUgmStatus ugmStatus = activeAP.getUgmStatus();
            boolean ugmAllowed = WeFiUgmStatus.UGMS_ALLOWED.equals(ugmStatus);

            // All seven conditions must hold. For example, an access point with an id, an SSID and
            // ALLOWED status still gets the non-UGM variant if it is OPN or has any affinity or
            // category.
            isUGM = affinity == WeFiApAffinity.APA_NONE && category == WeANDSFApCategories.NONE && !m_isUgmSkipped && cnrNotZero && !isOpn && ssidExist && ugmAllowed;
            LOG.d("WiFiConnectedInternetVerified.show: isUGM=", Boolean.toString(isUGM), ", ugmSkipped=", Boolean.toString(m_isUgmSkipped), ", cnrNotZero=", Boolean.toString(cnrNotZero),
                    ", isOpn=", Boolean.toString(isOpn), ", ssidExist=", Boolean.toString(ssidExist), ", ugmStatus=", ugmStatus, ", Affinity=", affinity, ", Category=", category);

        } // if (activeAP != null)
        if (isUGM) {
            return getUgm();
        } else {
            return getNonUgm();
        }
    }

    @Override
    public void processBeforeShow(WeFiExtendedState weFiExtendedState ) {
        throw new UnsupportedOperationException("processBeforeShow method should never be called in WiFiConnectedInternetVerified");
    }

    @Override
    protected void setArrayKey() {
        m_statesKey = new ArrayList<NotifManStatesKey>();
        for (WeFiWiFiAvailabilities availabilities : WeFiWiFiAvailabilities.values()) {
            // One key is added per availability per cell state; the WiFi state is always INTERNET
            // and wake-up always ON.
            for (WeFiCellDataState state : WeFiCellDataState.values()) {
                m_statesKey.add(new NotifManStatesKey(WeFiWiFiState.INTERNET, state, WeFiWakeUpWiFi.ON, availabilities));
            }
        }
    }

    /**
     * Both flags persist until the next call and are read by getRealTimeNotif.
     */
    @Override
    public void setParams(boolean aUgmSkipped, boolean aToShowSaveCredentials) {
        m_isUgmSkipped = aUgmSkipped;
        m_ToShowSaveCredNotif = aToShowSaveCredentials;
    }

    /**
     * A new instance is built on every call, unlike the cached save-credentials notification. Each
     * new instance starts with its own default flags.
     */
    private WiFiConnectedInternetVerifiedUgm getUgm() {
        return new WiFiConnectedInternetVerifiedUgm();
    }

    private WiFiConnectedInternetVerifiedNonUgm getNonUgm() {
        return new WiFiConnectedInternetVerifiedNonUgm();
    }

    /**
     * Created once and reused, so the same instance is returned while the flag stays set.
     */
    private SaveCredentialsToWisprOpn getSaveCredentialsNotif() {
        if (m_saveCred == null) {
            m_saveCred = new SaveCredentialsToWisprOpn();
        }

        return m_saveCred;
    }

    @Override
    public void setPopUpHasBeenShown(boolean showed) {
        m_PopUpHasBeenShown = showed;
    }

    /**
     * Returns true here, and the UGM and non-UGM variants inherit this true value.
     */
    @Override
    public boolean getIsWiFiConnectedInternetVerified() {
        return true;
    }

    /**
     * These are placeholder values for the dispatcher itself. The object returned by
     * getRealTimeNotif supplies the real ones.
     */
    @Override
    public int getNotifTypeValue() {
        return (-1);
    }

    @Override
    public int getNotifActionValue() {
        return (-1);
    }

    @Override
    public String getContent(WeFiExtendedState aState) {
        return null;
    }

    @Override
    public String getTitleText(WeFiExtendedState aState) {
        return null;
    }

    @Override
    public int getIconId() {
        return (0);
    }

    @Override
    public boolean getIsUserActionRequired() {
        return false;
    }

    @Override
    public NotificationAction[] getNotificationActions() {
        return null;
    }

    @Override
    public String getTickerText(WeFiExtendedState aState) {
        return null;
    }


};
