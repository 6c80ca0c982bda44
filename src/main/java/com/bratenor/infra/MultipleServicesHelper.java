package com.bratenor.infra;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.bratenor.infra.prefs.WeFiPrefsDefaults;
import com.bratenor.sdk.common.WeFiAppMasterType;
import com.bratenor.sdk.common.WeFiEngineAppInfo;
import com.bratenor.util.infra.log.LogSection;
import com.bratenor.util.infra.log.LoggerWrapper;

import java.util.List;

/**
 * Finds the master engine among the apps on the device that embed the engine: every app whose
 * engine service answers the common start action is a candidate, and the one installed first (then
 * the smallest package name) is the master. Only the master's engine runs; the others start it.
 */
public class MultipleServicesHelper
{
	private static final LoggerWrapper LOG = LoggerWrapper.getLogger(LogSection.MULTIPLE_INSTANCES);
	private static final MultipleServicesHelper s_unique = new MultipleServicesHelper();

	public static MultipleServicesHelper getInstance()
	{
		return s_unique;
	}

	private MultipleServicesHelper()
	{
	}

	public static String defaultServiceActionName()
	{
		return WeFiPrefsDefaults.getInstance().engine_getMultipleServiceActionName().replaceAll("\\W", "") + "_EngineService";
	}

	/**
	 * Returns null when no engine service answers the action (for example when the package manager
	 * can't be asked).
	 */
	public WeFiEngineAppInfo getMasterEngineAppInfo(Context context)
	{
		try
		{
			String action = defaultServiceActionName();
			PackageManager pm = context.getPackageManager();
			List<ResolveInfo> services = pm.queryIntentServices(new Intent(action), 0);
			PackageInfo master = null;
			if (services != null)
			{
				for (ResolveInfo ri : services)
				{
					if (ri.serviceInfo == null)
						continue;
					PackageInfo pi = pm.getPackageInfo(ri.serviceInfo.packageName, 0);
					if (master == null || pi.firstInstallTime < master.firstInstallTime
							|| (pi.firstInstallTime == master.firstInstallTime && pi.packageName.compareTo(master.packageName) < 0))
					{
						master = pi;
					}
				}
			}
			if (master == null)
				return null;
			return new WeFiEngineAppInfo(master.packageName, master.versionCode, master.versionName, null, master.firstInstallTime, action,
					WeFiAppMasterType.UNKNOWN, null, false, false, null);
		}
		catch (Throwable t)
		{
			LOG.w("getMasterEngineAppInfo: ", t.toString());
			return null;
		}
	}
}
