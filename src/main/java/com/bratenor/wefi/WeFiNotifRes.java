/*
 * Binds each accessor of WeFiNotifResItf to a drawable or string in the com.bratenor.airvoice R
 * class; WeFi and WeFiServiceInitListener read com.wefiuilibs.R instead, so a resource added to
 * one of these classes is not found through the other. Drawables take a wf_ prefix and strings a
 * notif_ prefix. The rest of each string name equals the method name exactly, while drawable names
 * are the method name in lower case with underscores, e.g. icMenuFf maps to wf_ic_menu_ff. The
 * class has no fields, so calls may come in any order from either process.
 */
package com.bratenor.wefi;

import com.bratenor.airvoice.R;
import com.bratenor.notifications.WeFiNotifResItf;

/**
 * Supplies NotifMan with this app's notification resources from com.bratenor.airvoice.R. WeFi.onCreate
 * installs it before branching, so both processes have it. Every method returns a resource ID, not
 * text or an image.
 */
public class WeFiNotifRes implements WeFiNotifResItf {
    /**
     * A drawable, unlike the string beside it; the caller must load it as an image.
     */
    @Override
    public int checkingInternetAnim() {
        return R.drawable.wf_checking_internet_anim;
    }

    @Override
    public int checkingInternetOnWifi() {
        // String accessors resolve to notif_ plus the exact method name, so renaming a method or a
        // resource needs the other renamed too.
        return R.string.notif_checkingInternetOnWifi;
    }

    @Override
    public int connect2cpNotifContent() {
        return R.string.notif_connect2cpNotifContent;
    }

    @Override
    public int connectedTo4G() {
        return R.string.notif_connectedTo4G;
    }

    @Override
    public int connectedToCellularNetwork() {
        return R.string.notif_connectedToCellularNetwork;
    }

    @Override
    public int connectedToWifi() {
        return R.string.notif_connectedToWifi;
    }

    @Override
    public int connectingToWifi() {
        return R.string.notif_connectingToWifi;
    }

    @Override
    public int cpManulConnect() {
        return R.string.notif_cpManulConnect;
    }

    @Override
    public int cpOpenBrowserContent() {
        return R.string.notif_cpOpenBrowserContent;
    }

    /**
     * The default UGM content and title are two separate string resources.
     */
    @Override
    public int defaultUGMContent() {
        return R.string.notif_defaultUGMContent;
    }

    @Override
    public int defaultUGMTitle() {
        return R.string.notif_defaultUGMTitle;
    }

    @Override
    public int defaultWeFiNoInternetNotifContent() {
        return R.string.notif_defaultWeFiNoInternetNotifContent;
    }

    @Override
    public int defaultWeFiNotifTitle() {
        return R.string.notif_defaultWeFiNotifTitle;
    }

    @Override
    public int failToConnectToastNotif() {
        return R.string.notif_failToConnectToastNotif;
    }

    @Override
    public int failedOpenWeFi() {
        return R.string.notif_failedOpenWeFi;
    }

    /**
     * The icon accessors from here to icStatNotifyUpdate all return wf_ drawables.
     */
    @Override
    public int icMenuFf() {
        return R.drawable.wf_ic_menu_ff;
    }

    @Override
    public int icMenuGlobe() {
        return R.drawable.wf_ic_menu_globe;
    }

    @Override
    public int icStatActionRecommended() {
        return R.drawable.wf_ic_stat_action_recommended;
    }

    @Override
    public int icStatActionRequired() {
        return R.drawable.wf_ic_stat_action_required;
    }

    @Override
    public int icStatNotifyConnected() {
        return R.drawable.wf_ic_stat_notify_connected;
    }

    @Override
    public int icStatNotifyOpa() {
        return R.drawable.wf_ic_stat_notify_opa;
    }

    @Override
    public int icStatNotifyUpdate() {
        return R.drawable.wf_ic_stat_notify_update;
    }

    /**
     * The manual-connect strings from here on are still only IDs; text is resolved by the caller
     * with a Context.
     */
    @Override
    public int manualConnectedNoInternetContent() {
        return R.string.notif_manualConnectedNoInternetContent;
    }

    @Override
    public int manualConnectedToWifiTitle() {
        return R.string.notif_manualConnectedToWifiTitle;
    }

    @Override
    public int manuallyCaptiveConnectedNoInternet() {
        return R.string.notif_manuallyCaptiveConnectedNoInternet;
    }

    @Override
    public int notificationUpdateDescription() {
        return R.string.notif_notificationUpdateDescription;
    }

    @Override
    public int notificationUpdateTitle() {
        return R.string.notif_notificationUpdateTitle;
    }

    @Override
    public int openBrowserButtonString() {
        return R.string.notif_openBrowserButtonString;
    }

    @Override
    public int openWiFiNotifContent() {
        return R.string.notif_openWiFiNotifContent;
    }

    @Override
    public int openWiFiNotifTitle() {
        return R.string.notif_openWiFiNotifTitle;
    }

    @Override
    public int opnWrongCredsNotifTitle() {
        return R.string.notif_opnWrongCredsNotifTitle;
    }

    @Override
    public int spocNotifTitle() {
        return R.string.notif_spocNotifTitle;
    }

    @Override
    public int tryNextButtoneString() {
        return R.string.notif_tryNextButtoneString;
    }

    /**
     * Home, public and work each have their own string resource.
     */
    @Override
    public int ugmHome() {
        return R.string.notif_ugmHome;
    }

    @Override
    public int ugmPublic() {
        return R.string.notif_ugmPublic;
    }

    @Override
    public int ugmWork() {
        return R.string.notif_ugmWork;
    }

    @Override
    public int unknownSsid() {
        return R.string.notif_unknownSsid;
    }

    @Override
    public int usernamePasswordRequired() {
        return R.string.notif_usernamePasswordRequired;
    }

    @Override
    public int wakeUpWifiIsDisabledNotifContent() {
        return R.string.notif_wakeUpWifiIsDisabledNotifContent;
    }

    @Override
    public int wakeUpWifiIsDisabledNotifTitle() {
        return R.string.notif_wakeUpWifiIsDisabledNotifTitle;
    }

    @Override
    public int wakeUpWifiIsEnabledToast() {
        return R.string.notif_wakeUpWifiIsEnabledToast;
    }

    @Override
    public int wifiAvailableNotifTitle() {
        return R.string.notif_wifiAvailableNotifTitle;
    }

    @Override
    public int wisprOpnNotifContent() {
        return R.string.notif_wisprOpnNotifContent;
    }

    /**
     * The end and start of this title are kept as two resources, notif_wisprOpnNotifTitleEnd and
     * notif_wisprOpnNotifTitleStart.
     */
    @Override
    public int wisprOpnNotifTitleEnd() {
        return R.string.notif_wisprOpnNotifTitleEnd;
    }

    @Override
    public int wisprOpnNotifTitleStart() {
        return R.string.notif_wisprOpnNotifTitleStart;
    }

    @Override
    public int wrongUsernamePassword() {
        return R.string.notif_wrongUsernamePassword;
    }
}
