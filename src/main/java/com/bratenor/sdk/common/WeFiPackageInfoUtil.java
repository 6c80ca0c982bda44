package com.bratenor.sdk.common;

import android.content.Context;
import android.content.pm.PackageManager;

import com.bratenor.base.BaseLogger;
import com.bratenor.util.base.LogChannel;

import java.util.HashMap;
import java.util.Map;

/**
 * Which apps are installed, and how two engine versions compare.
 */
public class WeFiPackageInfoUtil {

    private static final LogChannel LOG = BaseLogger.getLogger();

    /**
     * What the package add/remove broadcasts told of (package -> installed). It answers before
     * the package manager, which may lag behind a change that was just announced.
     */
    private static final Map<String, Boolean> s_knownPackages = new HashMap<String, Boolean>();

    public static boolean isPackageInstalled(Context context, String packageName) {
        if (packageName == null) {
            return false;
        }
        synchronized (s_knownPackages) {
            Boolean known = s_knownPackages.get(packageName);
            if (known != null) {
                return known;
            }
        }
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Records an install, upgrade or uninstall of a package.
     */
    public static void updatePackageStatus(WeFiAppChange changeType, String packageName) {
        if (packageName == null || changeType == null) {
            return;
        }
        LOG.d("WeFiPackageInfoUtil.updatePackageStatus: ", packageName, " ", changeType);
        synchronized (s_knownPackages) {
            switch (changeType) {
                case INSTALL:
                case UPGRADE:
                    s_knownPackages.put(packageName, Boolean.TRUE);
                    break;
                case UNINSTALL:
                    s_knownPackages.put(packageName, Boolean.FALSE);
                    break;
                default:
                    s_knownPackages.remove(packageName);
                    break;
            }
        }
    }

    /**
     * Compares two dotted versions number by number ("2.10.1" is above "2.9"; a missing part
     * counts as 0). Negative when v1 is lower, 0 when equal, positive when higher; a null or empty
     * version is lower than any other.
     */
    public static int compareEngineVersions(String v1, String v2) {
        boolean empty1 = (v1 == null || v1.trim().isEmpty());
        boolean empty2 = (v2 == null || v2.trim().isEmpty());
        if (empty1 || empty2) {
            return (empty1 == empty2) ? 0 : (empty1 ? -1 : 1);
        }
        String[] p1 = v1.trim().split("\\.");
        String[] p2 = v2.trim().split("\\.");
        int n = Math.max(p1.length, p2.length);
        for (int i = 0; i < n; i++) {
            long a = (i < p1.length) ? versionPart(p1[i]) : 0;
            long b = (i < p2.length) ? versionPart(p2[i]) : 0;
            if (a != b) {
                return (a < b) ? -1 : 1;
            }
        }
        return 0;
    }

    /**
     * The leading digits of one part of a version ("3b" is 3, "beta" is 0).
     */
    private static long versionPart(String part) {
        int end = 0;
        while (end < part.length() && end < 18 && Character.isDigit(part.charAt(end))) {
            end++;
        }
        return (end == 0) ? 0 : Long.parseLong(part.substring(0, end));
    }
}
