package com.bratenor;

import android.content.Context;

/**
 * In WeFiKeepAlive both calls do nothing at or below Android O.
 */
public interface IWeFiKeepAlive {

    /**
     * Initializes the keep alive configuration, or updates it if already initialized.
     */
    void init(Context context, WeFiKeepAlive.KeepAliveData keepAliveData);

    /**
     * Call this method when getting notification about a change in screen state (ON \ OFF).
     */
    void screenStateChangeNotification();
}
