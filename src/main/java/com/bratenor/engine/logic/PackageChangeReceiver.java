/*
 * Handles package install, removal and replacement broadcasts. It initialises SingleWeFiApp, kills
 * the process if quit was pressed with no quit in progress, and skips add and remove events that
 * belong to a replacement. Other events pass to ServiceCmds.onAppChangeAction with the change
 * type, package name and version. A removal then revalidates installed packages and rechecks
 * external connection managers. An install of a listed external connection manager marks another
 * manager as installed.
 */
package com.bratenor.engine.logic;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import com.bratenor.engine.ServiceCmds;
import com.bratenor.infra.SingleWeFiApp;
import com.bratenor.infra.ers.ErrorReportsMngr;
import com.bratenor.sdk.common.WeFiAppChange;
import com.bratenor.util.infra.log.LogSection;
import com.bratenor.util.infra.log.LoggerWrapper;

import java.util.Arrays;
import java.util.List;

public class PackageChangeReceiver extends BroadcastReceiver {

	private static LoggerWrapper LOG = LoggerWrapper.getLogger(LogSection.MULTIPLE_INSTANCES);

	@Override
	public void onReceive(Context context, Intent intent) {
		Uri data = intent.getData();
		SingleWeFiApp.init(context.getApplicationContext(), new SingleServiceContext());
		String action = intent.getAction();
		boolean isDuringUpdate = intent.getBooleanExtra(Intent.EXTRA_REPLACING, false);
		boolean isQuitButtonPressed = EnginePrefs.getInstance().isQuitButtonWasPressed();
		boolean inQuitProcess = EnginePrefs.getInstance().getQuitInProgress();
		LOG.d("ECM - PackageChangeReceiver - Action: " + action, ",data=",data,",isDuringUpdate=",isDuringUpdate,",isQuitButtonPressed=",isQuitButtonPressed,",isQuitInProgress=",inQuitProcess);
		// killProcess ends this process, so nothing after it runs in that case.
		if(isQuitButtonPressed && (!inQuitProcess)) {
			// quit was requested and no quit is in progress - kill the process
			android.os.Process.killProcess(android.os.Process.myPid());
		}
		try {
			// During an upgrade the system sends removal and addition with EXTRA_REPLACING set.
			// Skipping them reports the change once, through ACTION_PACKAGE_REPLACED, which maps
			// to UPGRADE.
			if (isDuringUpdate && (action.equals(Intent.ACTION_PACKAGE_ADDED) || action.equals(Intent.ACTION_PACKAGE_INSTALL) || action.equals(Intent.ACTION_PACKAGE_REMOVED))) {
				LOG.d("ECM - PackageChangeReceiver - ignore ", action, " event during upgrade");
				return;
			}
			String packageName = getPackageName(intent);
			String packageVersion = getPackageVersion(action, packageName);
			List<String> externalCmList = Arrays.asList(SingleServiceContext.getInstance().getExternalCmList());
			((ServiceCmds) SingleServiceContext.getInstance().cmds()).onAppChangeAction(fromStringToWeFiAppChange(action), packageName, packageVersion);
			if (action.equals(Intent.ACTION_PACKAGE_REMOVED)) {
				SingleServiceContext.getInstance().validateInstalledPackages();
				// an external connection manager was uninstalled - check which ones are still installed
				if (externalCmList.contains(packageName))
					SingleServiceContext.getInstance().checkExternalCmInstalled(context);
			}
			// an external connection manager was installed
			else if (action.equals(Intent.ACTION_PACKAGE_ADDED) || action.equals(Intent.ACTION_PACKAGE_INSTALL)) {
				if (externalCmList.contains(packageName))
					SingleServiceContext.getInstance().setOtherManagerInstalled(true);
			}
		} catch (Throwable e) {
			LOG.e("PackageChangeReceiver - Intent: " + intent, " got exception:", e.getMessage());
			ErrorReportsMngr.errorReport(e);
		}
	}

	private WeFiAppChange fromStringToWeFiAppChange(String action) {
		WeFiAppChange result = WeFiAppChange.UNKNOWN;
		// Later assignments override earlier ones, and an action matching none of the four actions
		// stays UNKNOWN.
		result = action.equals(Intent.ACTION_PACKAGE_ADDED) || action.equals(Intent.ACTION_PACKAGE_INSTALL) ? WeFiAppChange.INSTALL : result;
		result = action.equals(Intent.ACTION_PACKAGE_REMOVED) ? WeFiAppChange.UNINSTALL : result;
		result = action.equals(Intent.ACTION_PACKAGE_REPLACED) ? WeFiAppChange.UPGRADE : result;
		return result;
	}

	private String getPackageName(Intent intent) {
		Uri data = intent.getData();
		// A package broadcast's URI has the form "package:<name>", so the scheme-specific part is
		// the name. An intent without data gives null.
		return (data != null) ? data.getSchemeSpecificPart() : null;
	}

	private String getPackageVersion(String action, String packageName) {
		String packageVersion = null;
		// A removed package is looked up with MATCH_UNINSTALLED_PACKAGES. A failed lookup leaves
		// the version null.
		int isUninstall = TextUtils.equals(action, Intent.ACTION_PACKAGE_REMOVED)?	PackageManager.MATCH_UNINSTALLED_PACKAGES : 0;
	    try {
	    	packageVersion = SingleServiceContext.getInstance().App().getPackageManager()
	                .getPackageInfo(packageName, isUninstall)
	                .versionName;
	    } catch (PackageManager.NameNotFoundException x) {
	    }
	    return packageVersion;
	}

}
