/*
 * Decides on its own Looper thread, from the settings, screen state and battery exemption, whether
 * WeFiKeepAliveService should run in the foreground. init keeps an application context, applies
 * the settings and starts the thread. A settings update re-evaluates at once on the caller's
 * thread, while screen changes are debounced through the handler. Start and stop requests are both
 * sent as intents, under a lock on the service class.
 */
package com.bratenor;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import java.lang.ref.WeakReference;

class WeFiKeepAliveDispatcher  extends Thread implements  IWeFiDispatcherHandler {

    private final static String TAG = WeFiKeepAliveDispatcher.class.getSimpleName();

    private boolean mEnableIfBatteryOptimized;
    private boolean mEnableWhenScreenStateOff;

    private boolean mEnableForever;

    /**
     * Holds the application context weakly; while it is null, serviceLifecycleChanger does
     * nothing, so evaluations before init are skipped.
     */
    private WeakReference<Context> mCtx;
    private String mAppPackageToLaunch;
    private String mAppName;

    private Handler mHandler;


    /**
     * Method init will init a thread that holds handler that can controls the running notification,
     * also will start the thread
     */
    void init(final Context ctx, WeFiKeepAlive.KeepAliveData keepAliveData) {

        if(mCtx == null) {
            mCtx = new WeakReference<>(ctx.getApplicationContext());
        }
        // Applying the settings before the thread starts makes the first start-or-stop decision
        // run synchronously here.
        updateConfiguration(keepAliveData);
        try {
            startTread();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Method will set a delayed message to handler that will cancel or start the foreground service
     */
    void screenStateChangeNotification() {
        // Only one pending message is kept, so a burst of screen changes within 5.5 seconds leads
        // to a single evaluation, 5.5 seconds after the first change.
        int delayMillis = 5500;
        if(!mHandler.hasMessages(0)) {
            mHandler.sendEmptyMessageDelayed(0, delayMillis);
        }
    }

    private void startTread(){
        start();
    }

    @Override
    public void run() {
        // mHandler is assigned only here, so it stays null until the thread has actually run.
        Looper.prepare();
        mHandler = new WeFiDispatcherHandler(this);
        Looper.loop();
    }

    synchronized void updateConfiguration(WeFiKeepAlive.KeepAliveData keepAliveData) {

        mEnableIfBatteryOptimized = keepAliveData.mEnableIfBatteryOptimized;
        mEnableWhenScreenStateOff = keepAliveData.mEnableWhenScreenStateOff;

        mEnableForever = keepAliveData.mEnableForever;

        mAppPackageToLaunch = keepAliveData.mPackageToLaunch;
        mAppName = keepAliveData.mAppName;

        serviceLifecycleChanger();
    }


    /* package */ static class WeFiDispatcherHandler extends Handler {

        private IWeFiDispatcherHandler mWeFiDispatcherHandler;

        /* package */ WeFiDispatcherHandler(IWeFiDispatcherHandler wefiDispatcherHandler) {
            mWeFiDispatcherHandler = wefiDispatcherHandler;
        }

        @Override
        public void handleMessage(Message msg) {
            try {
                mWeFiDispatcherHandler.serviceLifecycleChanger();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    @Override
    public synchronized void serviceLifecycleChanger() {

        if(mCtx == null) {
            return;
        }

        boolean isScreenOn = WeFiKeepAliveUtil.isScreenOn(mCtx.get());
        // True when the app is exempt from battery optimizations.
        boolean isBatteryOptimized = WeFiKeepAliveUtil.isIgnoringBatteryOptimizations(mCtx.get());

        // Stops unless a flag calls for the service. For example, with mEnableWhenScreenStateOff
        // true and the screen off, the middle test is false, so the service is started.
        if(!mEnableForever && (isScreenOn || !mEnableWhenScreenStateOff) && (!mEnableIfBatteryOptimized || isBatteryOptimized)) {
            stopForegroundServiceExternally();
        } else {
            startForegroundService();
        }
    }



    private void startForegroundService() {
        synchronized (WeFiKeepAliveService.class) {
            try {
                // Nothing is sent if the context has been collected or the service is already in
                // the foreground, which avoids repeated start intents.
                if (mCtx.get() != null) {
                    // check if service are running in foreground
                    if (!WeFiKeepAliveUtil.isServiceRunningInForeground(mCtx.get(), WeFiKeepAliveService.class) && Build.VERSION.SDK_INT > Build.VERSION_CODES.O){
                        //noinspection ResultOfMethodCallIgnored
                        ContextCompat.startForegroundService(mCtx.get(), getServiceIntent(mCtx.get(), true));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private Intent getServiceIntent(Context ctx, boolean isStart) {

        ComponentName componentName = new ComponentName(ctx, WeFiKeepAliveService.class);
        Intent intent = new Intent();
        if (isStart) {
            intent.setAction(WeFiKeepAliveService.START_FOREGROUND_ACTION);
            // Extras are added only for non-empty values; otherwise the service falls back to the
            // app_name title and no tap action.
            if (!TextUtils.isEmpty(mAppPackageToLaunch)){
                intent.putExtra(WeFiKeepAliveService.APP_PACKAGE_EXTRA, mAppPackageToLaunch);
            }
            if (!TextUtils.isEmpty(mAppName)){
                intent.putExtra(WeFiKeepAliveService.APP_NAME_EXTRA, mAppName);
            }

        } else {
            intent.setAction(WeFiKeepAliveService.STOP_FOREGROUND_ACTION);
        }
        return intent.setComponent(componentName);
    }

    private void stopForegroundServiceExternally() {
        synchronized (WeFiKeepAliveService.class) {
            if(mCtx.get() == null) {
                return;
            }
            try {
                if(WeFiKeepAliveUtil.isServiceRunningInForeground(mCtx.get(), WeFiKeepAliveService.class)) {
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O) {
                        // The stop request is an intent carrying STOP_FOREGROUND_ACTION, which
                        // makes the service end itself. It is sent only while the service is in
                        // the foreground.
                        ContextCompat.startForegroundService(mCtx.get(), getServiceIntent(mCtx.get(), false));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
