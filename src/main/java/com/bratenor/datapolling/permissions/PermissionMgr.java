/*
 * Answers permission and power questions with static helpers that take a Context and return a
 * boolean, so callers can decide before making a guarded system call.
 */
package com.bratenor.datapolling.permissions;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.PowerManager;

public class PermissionMgr {

    public static boolean isPhoneStatePermitted(Context context) {
        int res = context.checkCallingOrSelfPermission(Manifest.permission.READ_PHONE_STATE);
        return res == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Returns false below Android O and when no PowerManager is available, so false means either
     * not exempt or the state could not be read.
     */
    public static boolean isIgnoringBatteryOptimizations(Context context) {
        boolean isIgnoring = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String packageName = context.getPackageName();
            PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            if (pm != null) {
                isIgnoring = pm.isIgnoringBatteryOptimizations(packageName);
            }
        }
        return isIgnoring;
    }
}
