/*
 * Runs when the engine service reports that its init has finished. It installs the analytics
 * tracker, tags error reports as the engine process, and registers the notification, popup, sound
 * and FTP handlers on the engine's event listener. It then hands EnginePrefs and the app name
 * resource to the permission classes. On devices whose manufacturer contains "xiaomi", it turns
 * WiFi control off while the one-time flag is set. The whole body sits in one try, so a failing
 * step skips every step after it and is only reported.
 */
package com.bratenor.wefi;

import android.content.Context;
import android.os.Build;

import com.bratenor.engine.EngineEventsLstnr;
import com.bratenor.engine.logic.EnginePrefs;
import com.bratenor.engine.logic.IServiceInitListener;
import com.bratenor.ftp.FtpMan;
import com.bratenor.infra.AnalyticsManager;
import com.bratenor.infra.IAnalyticsTracker;
import com.bratenor.infra.ers.ErrorReportsMngr;
import com.bratenor.infra.permissions.WeFiPermissionMgr;
import com.bratenor.notifications.NotifMan;
import com.bratenor.popups.PopupMan;
import com.bratenor.popups.permissions.WfPrmsnDialogActivity;
import com.bratenor.popups.permissions.WfPrmsnPopupsMgr;
import com.bratenor.util.infra.log.LogSection;
import com.bratenor.util.infra.log.LoggerWrapper;
import com.bratenor.wefi.sound.SoundMan;
import com.bratenor.wefi.sound.SoundManager;
import com.wefiuilibs.R;

public class WeFiServiceInitListener implements IServiceInitListener {
    /**
     * Used for logging.
     */
    protected static LoggerWrapper LOG = LoggerWrapper.getLogger(LogSection.WeFiApplication);

    private IAnalyticsTracker m_analyticsTracker;

    public WeFiServiceInitListener(IAnalyticsTracker analyticsTracker){
        m_analyticsTracker=analyticsTracker;
    }

    @Override
    public void onInitFinished(Context ctx, EngineEventsLstnr lstnr) {
        try {
            LOG.i("WeFiServiceInitListener.onInitFinished - register notifications manager and sound manager on sevice events listener");
            AnalyticsManager.setAnalyticsTracker(m_analyticsTracker);
            ErrorReportsMngr.setCrashlytics(true);
            ErrorReportsMngr.setProcess("Engine Process");
            lstnr.add(NotifMan.getInstance());
            lstnr.add(PopupMan.getInstance());
            // Fallback name kept if the string lookup throws; the failure is reported and setup
            // goes on.
            String appName = "WeFi";
            try {
                appName = ctx.getString(R.string.config_app_name);
            } catch (Throwable t) {
                ErrorReportsMngr.errorReport(t, " res=" + R.string.config_app_name, ", ctx=", ctx);
            }
            NotifMan.getInstance().setAppName(appName);
            lstnr.add(new SoundMan(new SoundManager()));
            lstnr.add(new FtpMan());

            WeFiPermissionMgr.setEnginePrefs(EnginePrefs.getInstance());
            // The permission popup (WfPrmsnDialogActivity runs in this process and reads these).
            WfPrmsnDialogActivity.setEnginePrefs(EnginePrefs.getInstance());
            // Passes the resource ID, not the resolved string given to setAppName above.
            WfPrmsnDialogActivity.setConfigAppName(R.string.config_app_name);
            WeFiPermissionMgr.setPrmsnPopupsMgr(WfPrmsnPopupsMgr.getInstance());

            // Clearing WifiControl1tc means that, while it stays false, later runs skip this
            // block.
            if(Build.MANUFACTURER.toLowerCase().contains("xiaomi") && EnginePrefs.getInstance().getWifiControl1tc()) {
                // On Xiaomi devices, turn Wifi Control off.
                EnginePrefs.getInstance().setWifiControl(false);
                EnginePrefs.getInstance().setWifiControl1tc(false);
            }

            LinkageFlavorsLibs.initLinkageLibs(ctx);

        } catch (Throwable t) {
            // Reports without rethrowing, so onInitFinished returns normally even when a step
            // fails.
            ErrorReportsMngr.errorReport(t);
        }
    }
}
