package io.fabric.sdk.android;

import android.content.Context;

/** Stand-in for Fabric (not served by any registry): remembers that it was started, with which kits. */
public final class Fabric {
    private static Fabric sInstance;
    private final Kit[] mKits;

    private Fabric(Kit[] kits) {
        mKits = kits;
    }

    public static synchronized Fabric with(Context context, Kit... kits) {
        if (sInstance == null) {
            sInstance = new Fabric(kits);
        }
        return sInstance;
    }

    public static synchronized boolean isInitialized() {
        return sInstance != null;
    }
}
