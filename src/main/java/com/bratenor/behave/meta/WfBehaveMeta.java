package com.bratenor.behave.meta;

import com.bratenor.behave.BehaviorApProviderDataItf;
import com.bratenor.behave.BehaviorApProviderItf;
import com.bratenor.behave.BehaviorCacheDataProviderItf;
import com.bratenor.behave.BehaviorCacheFileDataItf;
import com.bratenor.behave.BehaviorEngineStateProviderItf;
import com.bratenor.behave.BehaviorFileUploadProviderItf;
import com.bratenor.behave.BehaviorFileUploadStatusItf;
import com.bratenor.net.util.WfCurrentConnectionsStatusItf;
import com.bratenor.types.TConnMode;
import com.bratenor.types.TConnModeReason;
import com.bratenor.types.WefiSessionDataItf;
import com.bratenor.types.WfCellDataSupplierItf;
import com.bratenor.types.WfCellItf;
import com.bratenor.types.WfWimaxDataSupplierItf;
import com.bratenor.types.WfWimaxItf;
import com.bratenor.types.hes.TBatteryChargingState;
import com.bratenor.types.hes.TConnFilter;
import com.bratenor.types.hes.TConnType;
import com.bratenor.types.loc.WfLocationMgrItf;
import com.bratenor.types.loc.WfLocationMgrObserverItf;
import com.bratenor.types.pkg.WfPackageItf;
import com.bratenor.types.pkg.WfPackageSupplierItf;
import com.bratenor.types.sys.TMobileHotspotState;
import com.bratenor.types.sys.WfDeviceAndOsItf;
import com.bratenor.types.sys.WfPermissionsInfoItf;
import com.bratenor.types.sys.WfSystemStateMgrItf;
import com.bratenor.util.logger.WfLog;

import java.util.ArrayList;

/**
 * The suppliers the behaviour package reads its surroundings through (AP manager, engine state,
 * cell, WiMAX, community cache, system state, location, packages, device, file upload). Each
 * _CALLSBACK call goes to a supplier outside the package, so callers make it without holding
 * their own locks. A supplier not set yet gives the "none" value of the call.
 */
public final class WfBehaveMeta
{
	private static final String module = "WfBehaveMeta";

	private static volatile BehaviorApProviderItf mApProvider;
	private static volatile BehaviorEngineStateProviderItf mEngineStateProvider;
	private static volatile BehaviorCacheDataProviderItf mCacheDataProvider;
	private static volatile BehaviorFileUploadProviderItf mFileUploadProvider;
	private static volatile WfCellDataSupplierItf mCellDataSupplier;
	private static volatile WfWimaxDataSupplierItf mWimaxDataSupplier;
	private static volatile WfSystemStateMgrItf mSystemStateMgr;
	private static volatile WfLocationMgrItf mLocationMgr;
	private static volatile WfCurrentConnectionsStatusItf mCurrentConnectionStatus;
	private static volatile WfDeviceAndOsItf mDeviceAndOs;
	private static volatile WfPackageSupplierItf mPackageSupplier;
	private static volatile WfPermissionsInfoItf mPermissionsInfo;
	private static volatile WefiSessionDataItf mSessionData;

	private WfBehaveMeta()
	{
	}

	// ---- setters

	public static void SetAccessPointProvider(BehaviorApProviderItf provider) { mApProvider = provider; }

	public static void SetEngineStateProvider(BehaviorEngineStateProviderItf provider) { mEngineStateProvider = provider; }

	public static void SetCacheDataProvider(BehaviorCacheDataProviderItf provider) { mCacheDataProvider = provider; }

	public static void SetFileUploadProvider(BehaviorFileUploadProviderItf provider) { mFileUploadProvider = provider; }

	public static void SetCellDataSupplier(WfCellDataSupplierItf supplier) { mCellDataSupplier = supplier; }

	public static void SetWimaxDataSupplier(WfWimaxDataSupplierItf supplier) { mWimaxDataSupplier = supplier; }

	public static void SetSystemStateMgr(WfSystemStateMgrItf mgr) { mSystemStateMgr = mgr; }

	public static void SetLocationMgr(WfLocationMgrItf mgr) { mLocationMgr = mgr; }

	public static void SetCurrentConnectionStatus(WfCurrentConnectionsStatusItf status) { mCurrentConnectionStatus = status; }

	public static void SetDeviceAndOsProvider(WfDeviceAndOsItf deviceAndOs) { mDeviceAndOs = deviceAndOs; }

	public static void SetPackageSupplier(WfPackageSupplierItf supplier) { mPackageSupplier = supplier; }

	public static void SetPermissionsInfo(WfPermissionsInfoItf info) { mPermissionsInfo = info; }

	public static void SetSessionData(WefiSessionDataItf data) { mSessionData = data; }

	/** Registers observer with the location manager; false when there is none yet. */
	public static boolean AddLocationObserver(WfLocationMgrObserverItf observer)
	{
		WfLocationMgrItf mgr = mLocationMgr;
		if (mgr == null)
		{
			return false;
		}
		mgr.AddObserver(observer);
		return true;
	}

	// ---- access points

	public static BehaviorApProviderDataItf GetAccessPointData_CALLSBACK(boolean resetStats)
	{
		BehaviorApProviderItf p = mApProvider;
		return (p == null) ? null : p.BehaviorApProvider_GetAllData(resetStats);
	}

	public static TConnFilter GetConnFilter_CALLSBACK()
	{
		BehaviorApProviderItf p = mApProvider;
		return (p == null) ? TConnFilter.CFR_NONE : p.BehaviorApProvider_GetConnFilter();
	}

	// ---- engine state

	public static TConnMode GetConnMode_CALLSBACK()
	{
		BehaviorEngineStateProviderItf p = mEngineStateProvider;
		return (p == null) ? TConnMode.WCM_AUTOMATIC : p.BehaviorEngineStateProvider_GetConnMode();
	}

	public static TConnModeReason GetConnModeReason_CALLSBACK()
	{
		BehaviorEngineStateProviderItf p = mEngineStateProvider;
		return (p == null) ? TConnModeReason.CMR_BY_BUILD : p.BehaviorEngineStateProvider_GetConnModeReason();
	}

	public static String Groups_CALLSBACK()
	{
		BehaviorEngineStateProviderItf p = mEngineStateProvider;
		String groups = (p == null) ? null : p.BehaviorEngineStateProvider_GetGroups();
		return (groups == null) ? "" : groups;
	}

	// ---- community cache

	public static ArrayList<BehaviorCacheFileDataItf> GetCacheFiles_CALLSBACK(String prefix)
	{
		BehaviorCacheDataProviderItf p = mCacheDataProvider;
		return (p == null) ? null : p.BehaviorCacheDataProvider_GetCacheFiles(prefix);
	}

	/** Group id of the newest provisioning file, -1 without one. */
	public static int ActivePackageGroup_CALLSBACK()
	{
		BehaviorCacheDataProviderItf p = mCacheDataProvider;
		return (p == null) ? -1 : p.BehaviorCacheDataProvider_GetGroupId();
	}

	// ---- cell and WiMAX

	public static WfCellItf GetCellData_CALLSBACK()
	{
		WfCellDataSupplierItf s = mCellDataSupplier;
		return (s == null) ? null : s.GetCellData();
	}

	public static int GetCellQuality_CALLSBACK()
	{
		WfCellDataSupplierItf s = mCellDataSupplier;
		return (s == null) ? 0 : s.GetCellQuality();
	}

	public static WfWimaxItf GetWimaxData_CALLSBACK()
	{
		WfWimaxDataSupplierItf s = mWimaxDataSupplier;
		return (s == null) ? null : s.GetWimaxData();
	}

	// ---- system state

	public static int GetBatteryChargePercent_CALLSBACK()
	{
		WfSystemStateMgrItf m = mSystemStateMgr;
		return (m == null) ? -1 : m.GetBatteryChargePercent();
	}

	public static TBatteryChargingState GetBatteryCharge_CALLSBACK()
	{
		WfSystemStateMgrItf m = mSystemStateMgr;
		return (m == null) ? null : m.GetBatteryCharge();
	}

	public static TMobileHotspotState GetMobileHotspotState_CALLSBACK()
	{
		WfSystemStateMgrItf m = mSystemStateMgr;
		return (m == null) ? null : m.GetMobileHotspotState();
	}

	// ---- device, package, permissions, session

	public static String GetUeid_CALLSBACK()
	{
		WfDeviceAndOsItf d = mDeviceAndOs;
		return (d == null) ? "" : d.GetUeid();
	}

	public static String GetUuid_CALLSBACK()
	{
		WfDeviceAndOsItf d = mDeviceAndOs;
		return (d == null) ? "" : d.GetUuid();
	}

	public static WfPackageItf GetCurrnetPackage_CALLSBACK()
	{
		WfPackageSupplierItf s = mPackageSupplier;
		return (s == null) ? null : s.GetCurrentPackage();
	}

	public static WfPermissionsInfoItf GetPermissionsInfo()
	{
		return mPermissionsInfo;
	}

	public static WefiSessionDataItf GetSessionData()
	{
		return mSessionData;
	}

	// ---- file upload

	/**
	 * Uploads the file at path to url on the current connection: Wi-Fi when it has an IP
	 * connection, else the cell. Without a connection or an upload provider, status hears the
	 * failure at once.
	 */
	public static void UploadFile(String path, String url, BehaviorFileUploadStatusItf status)
	{
		BehaviorFileUploadProviderItf provider = mFileUploadProvider;
		WfCurrentConnectionsStatusItf conn = mCurrentConnectionStatus;
		String error = null;
		TConnType connType = null;
		if (provider == null)
		{
			error = "no file upload provider";
		}
		else if (conn == null)
		{
			error = "connection status unknown";
		}
		else if (conn.GetHasWiFiIpConnection())
		{
			connType = TConnType.CNT_WIFI;
		}
		else if (conn.GetIsCellConnected())
		{
			connType = TConnType.CNT_CELL;
		}
		else
		{
			error = "no connection";
		}
		if (error != null)
		{
			WfLog.Debug(module, "UploadFile " + path + " not started: " + error);
			if (status != null)
			{
				status.BehaviorFileUploadStatus_OnComplete(error);
			}
			return;
		}
		provider.BehaviorFileUploadProvider_UploadFile(path, url, connType, status);
	}
}
