/*
 * Splits the apps installed on the device into user and system package-name lists, using the
 * package manager from the shared service context. Packages with an empty name are skipped,
 * repeated names are kept once, and the system flag chooses the list. When the package manager
 * returns null, the holder receives two null lists. OnInstalledAppsSaved ignores its arguments.
 */
package com.bratenor.engine.logic.crossplatform.impl;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.bratenor.engine.logic.SingleServiceContext;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import uxt.WfInstalledAppsHolder;
import uxt.WfInstalledAppsProviderItf;

/**
 * Gets list of installed applications.
 *
 */
public class WfInstalledAppsProviderImpl implements WfInstalledAppsProviderItf
{
    @Override
    public WfInstalledAppsHolder GetInstalledApplications()
    {
        Context context = SingleServiceContext.getInstance().App();
        PackageManager packageMngr = context.getPackageManager();
        List<ApplicationInfo> allPkgs = packageMngr.getInstalledApplications(0);
        ArrayList<String> userAppsLst = null;
        ArrayList<String> systemAppsLst = null;

        if (allPkgs != null)
        {
            userAppsLst = new ArrayList<String>();
            systemAppsLst = new ArrayList<String>();

            for (Iterator<ApplicationInfo> iterator = allPkgs.iterator(); iterator.hasNext(); )
            {
                ApplicationInfo applicationInfo = iterator.next();
                String packName = applicationInfo.packageName;
                if (!TextUtils.isEmpty(packName))
                {
                    // An app counts as a user app only when FLAG_SYSTEM is clear.
                    boolean isUserApp = ( (applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0 );
                    // Since isRequiredSystemApps returns true, every system app goes to
                    // systemAppsLst and the else branch is reached only by user apps; each
                    // contains is a linear scan of the list.
                    if (isRequiredSystemApps() && !isUserApp && !systemAppsLst.contains(packName))
                    {
                        systemAppsLst.add(packName);
                    }
                    else if (isUserApp && !userAppsLst.contains(packName))
                    {
                        userAppsLst.add(packName);
                    }
                }
            }
        }

        return new WfInstalledAppsHolder(userAppsLst, systemAppsLst);
    }

    @Override
    public void OnInstalledAppsSaved(boolean wasUserAppsSent, boolean wasSystemAppsSent)
    {
    }

	private boolean isRequiredSystemApps()
	{
		// Fixed true, so system apps are always collected.
		return true;
	}
}
