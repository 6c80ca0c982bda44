/*
 * Wraps Android's ConnectivityManager and adds two lookups reached by reflection, a WiMAX lookup
 * and a simple active-connection classifier. The reflective methods are resolved once in the
 * constructor. If either is missing, its getter returns a fixed default without trying the lookup
 * again. getActiveConnectionType checks Wi-Fi, then cell data, then WiMAX, and reports LAN when
 * none of them is connected.
 */
package com.bratenor.infra.os.factories;

import com.bratenor.util.infra.os.factories.OsObjects;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.bratenor.sdk.common.WeFiCellDataState;
import com.bratenor.sdk.common.WeFiDataConnectionType;
import com.bratenor.types.hes.TConnType;
import com.bratenor.util.infra.log.LogSection;
import com.bratenor.util.infra.log.LoggerWrapper;

import java.lang.reflect.Method;

public class WeFiConnectivityMgr implements ConnectivityMngrItf {
	private static final LoggerWrapper LOG = LoggerWrapper
			.getLogger(LogSection.CONNECTIVITY_MGR);
	private ConnectivityManager m_conMn;
	private Method mGetMobileDataEnabledMethod = null;
	private Method mGetRestrictBackgroundStatus = null;

	public WeFiConnectivityMgr(Context context) {
		m_conMn = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		try {
			// getDeclaredMethod sees only methods declared on the runtime class itself, not
			// inherited ones; access is forced so a non-public method can still be called, and a
			// failed lookup just logs and leaves the field null.
			Class<?> connMgrClass = Class.forName(m_conMn.getClass()
					.getName());
			mGetMobileDataEnabledMethod = connMgrClass
					.getDeclaredMethod("getMobileDataEnabled");
			mGetMobileDataEnabledMethod.setAccessible(true);
		} catch (Exception e) {
			LOG.w("getMobileDataEnabled not found. ", e.getMessage());
		}

		try {
			Class<?> connMgrClass = Class.forName(m_conMn.getClass()
					.getName());
			mGetRestrictBackgroundStatus = connMgrClass
					.getDeclaredMethod("getRestrictBackgroundStatus");
			mGetRestrictBackgroundStatus.setAccessible(true);
		} catch (Exception e) {
			LOG.w("getRestrictBackgroundStatus not found. ", e.getMessage());
		}
	}

	@Override
	public NetworkInfo[] getAllNetworkInfo() {
		return m_conMn.getAllNetworkInfo();
	}

	@Override
	public NetworkInfo getNetworkInfo(WeFiDataConnectionType type) {
		return m_conMn.getNetworkInfo(type.getValue());
	}

	@Override
	public NetworkInfo getActiveNetworkInfo() {
		return m_conMn.getActiveNetworkInfo();
	}

	@Override
	public boolean getMobileDataEnabled() {

		// Defaults to true both when the method was not found and when the call throws, so an
		// unknown state reads as enabled.
		boolean rc = true;

		if (null == mGetMobileDataEnabledMethod) {
			return rc;
		}

		try {
			rc = (Boolean) mGetMobileDataEnabledMethod.invoke(m_conMn);
		} catch (Exception e) {
			LOG.e("could not execute getMobileDataEnabled. ", e.getMessage());
		}

		return rc;
	}

	// Returns 1 when the status can't be read
	public int getRestrictBackgroundStatus() {
		int ret = ConnectivityManager.RESTRICT_BACKGROUND_STATUS_DISABLED;

		if (null == mGetRestrictBackgroundStatus) {
			return ret;
		}

		try {
			ret = (Integer) mGetRestrictBackgroundStatus.invoke(m_conMn);

			LOG.d("getRestrictBackgroundStatus: ", ret);
		} catch (Exception e) {
			LOG.e("could not execute getRestrictBackgroundStatus. ",
					e.getMessage());
		}

		return ret;
	}

	@Override
	public NetworkInfo getWimaxNetworkInfo() {
		final byte LENGTH = 25;

		// Types 0 to 24 are queried and each result is stored at the slot of its own reported
		// type; infos reporting type 25 or more are dropped, and the WIMAX value must be below 25
		// for the final lookup to stay in range.
		final NetworkInfo[] networkInfo = new NetworkInfo[LENGTH];

		for (int i = 0; i < networkInfo.length; i++) {
			NetworkInfo conMngrInfo = m_conMn.getNetworkInfo(i);
			if ((conMngrInfo != null)
					&& (conMngrInfo.getType() < networkInfo.length))
				networkInfo[conMngrInfo.getType()] = conMngrInfo;
		}
		if ((networkInfo != null)
				&& (networkInfo[WeFiDataConnectionType.WIMAX.getValue()] != null)) {
			return networkInfo[WeFiDataConnectionType.WIMAX.getValue()];
		}

		return null;
	}

	@Override
	public TConnType getActiveConnectionType() {
		// The check order sets priority: connected Wi-Fi wins even when cell data is also up, and
		// LAN is the fallback when nothing else reports connected.
		TConnType rc = TConnType.CNT_LAN;
		CellCommands cmds = OsObjects.factory().cellCmds();
		if (OsObjects.factory().wifiCmds().isConnected()) {
			rc = TConnType.CNT_WIFI;
		} else if (cmds
				.getCellDataState(WeFiCellDataState.DISCONNECTED) == WeFiCellDataState.CONNECTED) {
			rc = TConnType.CNT_CELL;
		} else {
			final NetworkInfo wimaxInfo = getWimaxNetworkInfo();
			if ((null != wimaxInfo)
					&& wimaxInfo.getState().equals(NetworkInfo.State.CONNECTED)) {
				rc = TConnType.CNT_WIMAX;
			}
		}
		return rc;
	}

}
