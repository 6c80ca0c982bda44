/*
 * Application class created in each of the app's processes. onCreate sets up crash reporting, the
 * default Realm database, an analytics tracker and the notification resources, then tests whether
 * the current process is the engine service process. The engine path registers a service init
 * listener. The other path registers a GUI init listener and error reporting, and initializes the
 * GUI singleton only if the EULA is approved. Both paths start FCM token setup through
 * LinkageFlavorsLibs.
 */
package com.bratenor.wefi;

import android.app.ActivityManager;
import android.content.Context;
import android.support.multidex.MultiDexApplication;

import com.crashlytics.android.Crashlytics;
import com.bratenor.common.infra.CrashlyticsInterface;
import com.bratenor.engine.logic.SingleServiceContext;
import com.bratenor.infra.IAnalyticsTracker;
import com.bratenor.infra.SingleWeFiApp;
import com.bratenor.notifications.NotifMan;
import com.bratenor.ui.base.GuiSingleWefiApp;
import com.bratenor.infra.ers.ErrorReportsMngr;
import com.bratenor.util.infra.log.FlowLogger;
import com.bratenor.util.infra.log.LogSection;
import com.bratenor.util.infra.log.LoggerWrapper;
import com.wefiuilibs.R;

import io.fabric.sdk.android.Fabric;
import io.realm.Realm;
import io.realm.RealmConfiguration;

import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * Provides the application context.
 *
 */
public class WeFi extends MultiDexApplication {
    private static final String AF_DEV_KEY = "AF_DEV_KEY_PLACEHOLDER";

    public WeFi() {
        super();
        // Static reference to this instance, assigned before onCreate runs.
        WeFi = this;
    }

    /**
     * Application context; null until onCreate sets it.
     */
    public static Context context;

    private static WeFi WeFi;

    /**
     * Used for logging.
     */
    protected static final LoggerWrapper LOG = LoggerWrapper.getLogger(LogSection.FCM);

    @Override
    public void onCreate() {
        // Crashlytics is set up next, then Realm, whose init must come before building the
        // "wefi.realm" configuration that becomes the default in both processes.
        super.onCreate();

        //initialize fabric (crashlytics);
        Fabric.with(this, new Crashlytics());

        // initialize realm
        Realm.init(this);

        // Create the Realm configuration
        RealmConfiguration realmConfig = new RealmConfiguration.Builder()
                .name("wefi.realm")
                .build();
        // Use the config
        Realm.setDefaultConfiguration(realmConfig);

        //initialize Analytics tracker
        IAnalyticsTracker myTracker= new WeFiAnalyticsTrackerImpl(this);

        context = getApplicationContext();
        NotifMan.setNotifRes(new WeFiNotifRes());

        // Any process that isWefiEngineProcess does not match, including when no entry matches at
        // all, takes the GUI branch.
        if(isWefiEngineProcess(getApplicationContext())){
            SingleServiceContext.setServiceInitListener(new WeFiServiceInitListener(myTracker));
            // Passes false, so the FCM callback initializes SingleWeFiApp with a
            // SingleServiceContext.
            LinkageFlavorsLibs.initInApplicationClass(getApplicationContext(),false);
            FlowLogger.i("WeFi engine running");
        } else{
            // we only want to initialize the gui-part if EULA has been approved.
            GuiSingleWefiApp.setGuiInitListener(new WeFiGuiInitListener(getApplicationContext(), myTracker));
            ErrorReportsMngr.init(new CrashlyticsInterface());
            LinkageFlavorsLibs.initInApplicationClass(getApplicationContext(),true);
            // If the EULA is not approved, neither this call nor the FCM callback initializes
            // SingleWeFiApp in this process.
            if(SingleWeFiApp.isEulaAlreadyApproved(getApplicationContext())){
                SingleWeFiApp.init(getApplicationContext(),new GuiSingleWefiApp());
                FlowLogger.i("WeFi ui running");
            }
        }
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
    }

    /**
     * Matches this process's pid against running app processes whose name contains the
     * service_name string, ignoring case; e.g. with service_name "svc", a process "app:SVC" with
     * the same pid matches. Falls back to running services when the process list is null, and
     * returns false if nothing matches.
     */
    private boolean isWefiEngineProcess(final Context ctx) {
        boolean retVal = false;
        String serviceName =
                getApplicationContext().getString(R.string.service_name);
        int myPid = android.os.Process.myPid();
        ActivityManager manager = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
        List< ActivityManager.RunningAppProcessInfo > pids = manager.getRunningAppProcesses();
        if(pids != null) {
            for (ActivityManager.RunningAppProcessInfo process : pids) {
                if (myPid == process.pid &&
                        process.processName.toLowerCase(Locale.US).contains(serviceName.toLowerCase())) {
                    retVal = true;
                    break;
                }
            }
        }
        else {
            // Integer.MAX_VALUE requests every running service, so no list limit can drop the
            // match.
            List< ActivityManager.RunningServiceInfo > svcList = manager.getRunningServices(Integer.MAX_VALUE);
            for (ActivityManager.RunningServiceInfo svc : svcList) {
                if (svc.process.toLowerCase(Locale.US).contains(serviceName.toLowerCase()) && svc.pid == myPid) {
                    retVal = true;
                    break;
                }
            }
        }
        return retVal;
    }

}
