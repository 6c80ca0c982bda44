/*
 * Called back when GUI setup finishes. It installs the analytics tracker made in WeFi.onCreate,
 * turns on Crashlytics error reporting tagged as the GUI process, and starts the find-WiFi manager
 * with GuiSingleWefiApp's client and this app's resource map.
 */
package com.bratenor.wefi;

import android.content.Context;

import com.bratenor.infra.AnalyticsManager;
import com.bratenor.infra.IAnalyticsTracker;
import com.bratenor.infra.ers.ErrorReportsMngr;
import com.bratenor.ui.base.GuiSingleWefiApp;
import com.bratenor.ui.common.IGuiInitListener;
import com.bratenor.ui.findwifi.WeFiFindWifiMgr;

public class WeFiGuiInitListener implements IGuiInitListener {

    private final Context m_appContext;
    private IAnalyticsTracker m_analyticsTracker;

    /**
     * WeFi.onCreate passes the application context, so holding it does not keep an activity alive.
     */
    WeFiGuiInitListener(Context appContext, IAnalyticsTracker analyticsTracker) {
        m_appContext = appContext;
        m_analyticsTracker = analyticsTracker;
    }

    @Override
    public void onGuiInitFinished() {
        AnalyticsManager.setAnalyticsTracker(m_analyticsTracker);
        ErrorReportsMngr.setCrashlytics(true);
        ErrorReportsMngr.setProcess("GUI Process");
        WeFiFindWifiMgr.init(m_appContext,GuiSingleWefiApp.getInstance().getFindWiFiClient(),new WeFiFindWifiRes());
    }
}
