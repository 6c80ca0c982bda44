/*
 * Static helpers that answer connectivity questions from Wi-Fi network info and the cell data
 * state; init must store a context before either query is called.
 */
package com.bratenor.ui.findwifi;

import android.content.Context;
import android.net.ConnectivityManager;

import com.bratenor.util.infra.os.factories.OsObjects;
import com.bratenor.sdk.common.WeFiCellDataState;

public class WeFiFindWifiUtils
{

    private static Context            s_appContext;

    public static void init(Context appContext)
    {
        s_appContext    = appContext;
    }

    /**
     * True only when Wi-Fi is not connected and the cell data state is DISCONNECTED; either
     * connection makes it false.
     */
    public static boolean isNoInternet()
    {
        WeFiCellDataState cellDataState = OsObjects.factory().cellCmds().getCellDataState(null);
        ConnectivityManager cm = (ConnectivityManager) s_appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        boolean noConnection = !cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI).isConnected();
        boolean isDisconnected = WeFiCellDataState.DISCONNECTED.equals(cellDataState);

        return  (noConnection && isDisconnected);
    }

    /**
     * Reports whether the Wi-Fi network is connected, using the same check as isNoInternet.
     */
    public static boolean isWifiProviderEnabled()
    {
        ConnectivityManager connMgr = (ConnectivityManager) s_appContext.getSystemService(Context.CONNECTIVITY_SERVICE);

        return connMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI).isConnected();
    }

}
