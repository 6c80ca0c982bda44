/*
 * Stateless checks used by the keep-alive dispatcher. They report whether any display is on,
 * whether a given service of this process runs in the foreground, and whether the app is exempt
 * from battery optimizations. Each reads system services through the passed context.
 */
package com.bratenor;

import android.app.ActivityManager;
import android.content.Context;
import android.hardware.display.DisplayManager;
import android.os.Build;
import android.os.PowerManager;
import android.os.Process;
import android.view.Display;

/**
 * WeFiKeepAliveUtil - utility class for checking the status services e.g. is service running,
 * also this class hold calls for PowerManager, DisplayManager
 */
class WeFiKeepAliveUtil {

    static boolean isScreenOn(Context context) {
        Context appContext = context.getApplicationContext();
        boolean isScreenOn = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            DisplayManager displayManager = (DisplayManager) appContext.getSystemService(Context.DISPLAY_SERVICE);
            Display[] displays = displayManager.getDisplays();
            for (Display display : displays) {
                // Any state other than STATE_OFF counts as on, so dozing states count too, and a
                // single active display is enough.
                if (display.getState() != Display.STATE_OFF) {
                    isScreenOn = true;
                    break;
                }
            }
        } else {
            PowerManager pm = (PowerManager) appContext.getSystemService(Context.POWER_SERVICE);
            isScreenOn = pm.isScreenOn();
        }
        return isScreenOn;
    }

    static boolean isServiceRunningInForeground(Context context, Class<?> serviceClass) {
        boolean result = false;
        int myPid = Process.myPid();
        ActivityManager acm = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

        if (acm != null) {
            // Integer.MAX_VALUE asks for every running service the system will report.
            for (ActivityManager.RunningServiceInfo service : acm.getRunningServices(Integer.MAX_VALUE)) {
                // The pid match skips a same-named service in another process. The first match
                // decides, and no match gives false.
                if (serviceClass.getName().equals(service.service.getClassName())
                        && (service.pid == myPid)) {

                    //noinspection deprecation
                    result = service.foreground;
                    break;
                }
            }
        }
        return result;
    }

    static boolean isIgnoringBatteryOptimizations(Context context) {
        // Below API 26 this always reports false, as does a missing PowerManager.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String name = context.getPackageName();
            PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            if (pm != null) {
                return pm.isIgnoringBatteryOptimizations(name);
            }
        }
        return false;
    }
}
