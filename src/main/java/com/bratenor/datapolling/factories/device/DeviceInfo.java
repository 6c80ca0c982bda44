/*
 * Static readers of device and app facts taken from Build, the default Locale, system display
 * metrics, PowerManager and PackageManager; the Context-taking methods fall back to false or null
 * when their lookup fails.
 */
package com.bratenor.datapolling.factories.device;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Build;
import android.os.PowerManager;
import android.util.Log;

import java.util.Locale;

class DeviceInfo {

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getManufacturer() {
        return Build.MANUFACTURER;
    }

    public static String getDisplayLanguage() {
        return Locale.getDefault().getDisplayLanguage();
    }

    public static String getOsArchitecture() {
        // To get architecture in use by OS
        return System.getProperty("os.arch");
    }

    public static int getSdkInt() {
        return Build.VERSION.SDK_INT;
    }

    /**
     * Extracts the segment after "<release>/" in the build fingerprint, e.g.
     * "brand/prod/dev:11/ABC123/456:user/keys" with release "11" becomes
     * "11/ABC123/456:user/keys", then "ABC123/456:user/keys", then "ABC123".
     */
    public static String getBuildNumber () {
        String osVersion = Build.FINGERPRINT;
        String releaseToSearch = Build.VERSION.RELEASE + "/";
        try{
            int index = osVersion.indexOf(releaseToSearch);
            osVersion = osVersion.substring(index);
            osVersion = osVersion.replace(releaseToSearch,"");

            index = osVersion.indexOf("/");
            osVersion = osVersion.substring(0,index);
        }catch (Exception e ){
            Log.e("getOSBuildNumber", "Exception while parsing - " + e.getMessage());
        }
        return osVersion;
    }

    public static String getOsVersionString() {
        String model = getModel();
        String release = Build.VERSION.RELEASE;
        String incremental = Build.VERSION.INCREMENTAL;
        int sdk = Build.VERSION.SDK_INT;
        String lang = Locale.getDefault().getLanguage();

        // Fields are joined with double underscores, e.g. "ModelX__11__30__7001__Lang=en" for
        // model, release, SDK level, incremental build and language code.
        return model + "__" + release + "__" + sdk + "__" + incremental + "__" + "Lang=" + lang ;
    }

    public static double getScreenDensity() {
        // densityDpi is an int widened to double, read from the system resources rather than from
        // an activity.
        return Resources.getSystem().getDisplayMetrics().densityDpi;
    }

    public static double screenHeight() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }

    public static double screenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    /*
     * To get true if the display is in on status(unlocked or locked)
     * false otherwise
     */
    public static boolean isScreenOn(Context context) {
        boolean res = false;
        try {
            PowerManager powerMgr = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            if (powerMgr != null) {
                // Above API 19 isInteractive is used and the older isScreenOn call serves the
                // rest; a missing service or any Throwable leaves false.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
                    res = powerMgr.isInteractive();
                } else {
                    res = powerMgr.isScreenOn();
                }
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return res;
    }

    public static String getAppVersion(Context context){
        PackageInfo packageInfo = null;
        try {
            packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // A NameNotFoundException leaves packageInfo null, so null is returned instead of a
        // version name.
        return (packageInfo == null)  ? null : packageInfo.versionName;
    }
}
