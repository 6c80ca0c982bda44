/*
 * Process-wide singleton that forwards keep-alive settings and screen events to a
 * WeFiKeepAliveDispatcher, which exists only above API 26. On older versions, init just records
 * the settings and screen notifications do nothing. It remembers the last three flags, so the
 * first init starts the dispatcher and later calls push an update only when a flag changed.
 * Exceptions from the dispatcher are printed and swallowed.
 */
package com.bratenor;

import android.content.Context;
import android.os.Build;
import android.util.Log;

/**
 * WeFiKeepAlive - implements a service that will keep your application alive
 */
public class WeFiKeepAlive implements IWeFiKeepAlive {

    /* Singleton instance. */
    public static final IWeFiKeepAlive sINSTANCE = new WeFiKeepAlive();

    private WeFiKeepAliveDispatcher mWeFiKeepAliveDispatcher;

    private WeFiKeepAlive() {
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O){
                try {
                    mWeFiKeepAliveDispatcher = new WeFiKeepAliveDispatcher();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
    }


    private boolean mEnableIfBatteryOptimized;
    private boolean mEnableWhenScreenStateOff;

    private boolean mEnableForever;
    private boolean mWasInit;


    @Override
    public synchronized void init(final Context context, final WeFiKeepAlive.KeepAliveData keepAliveData) {
        try {
            // Only the three flags are compared, so a later call that changes just
            // mPackageToLaunch or mAppName is not forwarded.
            boolean weHadChange = mEnableForever != keepAliveData.mEnableForever                    // We don't need to update the configuration if it's the same
                        || mEnableIfBatteryOptimized != keepAliveData.mEnableIfBatteryOptimized
                        || mEnableWhenScreenStateOff != keepAliveData.mEnableWhenScreenStateOff;

                mEnableForever = keepAliveData.mEnableForever; // Always save the new configuration
                mEnableIfBatteryOptimized = keepAliveData.mEnableIfBatteryOptimized;
                mEnableWhenScreenStateOff = keepAliveData.mEnableWhenScreenStateOff;

                Log.d("WeFiKeepAlive", "init, mWasInit:" + mWasInit
                                + " weHadChange:" + weHadChange
                                + " mAppName:" + keepAliveData.mAppName
                                + " mEnableForever:" + mEnableForever
                                + " mEnableIfBatteryOptimized:" + mEnableIfBatteryOptimized
                                + " mEnableWhenScreenStateOff:" + mEnableWhenScreenStateOff
                                + " mPackageToLaunch:" + keepAliveData.mPackageToLaunch
                );

                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O) {
                    // The first call always reaches the dispatcher, even with all flags false,
                    // because mWasInit starts false. The dispatcher's thread can be started only
                    // once, which is why its init must not run again.
                    if (!mWasInit) {                //mWasInit False means init ( first / fresh object )
                        mWasInit = true;
                        mWeFiKeepAliveDispatcher.init(context, keepAliveData);
                    } else if (weHadChange) {       //mWasInit True means update
                        mWeFiKeepAliveDispatcher.updateConfiguration(keepAliveData);
                    }
                }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    @Override
    public void screenStateChangeNotification() {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O) {
            try {
                // Must follow init, since the dispatcher's handler exists only after its thread
                // has run.
                mWeFiKeepAliveDispatcher.screenStateChangeNotification();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * KeepAliveData - holds the keep alive data
     */
    public static class KeepAliveData {

        /**
         * With every flag false, the dispatcher's rule always chooses to stop the foreground
         * service.
         */
        public boolean mEnableIfBatteryOptimized = false;
        public boolean mEnableWhenScreenStateOff = false;
        public boolean mEnableForever = false;
        public String mPackageToLaunch = "";
        public String mAppName = "";
    }


}
