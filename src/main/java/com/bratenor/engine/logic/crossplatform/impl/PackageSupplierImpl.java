/*
 * Builds the list of packages the engine reports, starting from the list held in
 * SingleServiceContext and adding one entry for each app reported through the SDK. The shared list
 * is modified in place and returned, so entries from earlier calls stay in it. GetCurrentPackage
 * converts the current engine app info into a package, and its server id and version values are
 * copied into every SDK-reported entry.
 */
package com.bratenor.engine.logic.crossplatform.impl;

import com.bratenor.engine.logic.EnginePrefs;
import com.bratenor.engine.logic.MultipleInstancesHelper;
import com.bratenor.engine.logic.SingleServiceContext;
import com.bratenor.engine.util.CrossConversion;
import com.bratenor.ext.util.base.BaseUtilExt;
import com.bratenor.infra.SingleWeFiApp;
import com.bratenor.sdk.common.WeANDSFCallingAppInfo;
import com.bratenor.types.pkg.WfPackage;
import com.bratenor.types.pkg.WfPackageItf;
import com.bratenor.types.pkg.WfPackageSupplierItf;
import com.bratenor.util.infra.log.LogSection;
import com.bratenor.util.infra.log.LoggerWrapper;

import java.util.ArrayList;

public class PackageSupplierImpl implements WfPackageSupplierItf {
    private static final LoggerWrapper LOG = LoggerWrapper.getLogger(LogSection.CROSS_IMPL);
    @Override
    public ArrayList<WfPackageItf> GetPackages() {
        ArrayList<WfPackageItf> pkgLst = SingleServiceContext.getInstance().getPkgLst();

        // Fetched only when needed: here when the shared list is empty, otherwise below when SDK
        // packages exist.
        WfPackageItf mainPkg = null;
        if(pkgLst.isEmpty()) {
            mainPkg = GetCurrentPackage();
            pkgLst.add(mainPkg);
        }

        try
        {
            ArrayList<WeANDSFCallingAppInfo> sdkPackages = SingleServiceContext.getInstance().getReportedSdkPackages();
            String operatorId = EnginePrefs.getInstance().getDomainId();
            // Every reported SDK package is merged in.
            if(sdkPackages != null && sdkPackages.size() > 0) {
                LOG.d("GetPackages - sdk packages:", sdkPackages);

                if(mainPkg == null) {
                    mainPkg = GetCurrentPackage();
                }
                for (int i = 0; i < sdkPackages.size(); i++) {
                    // Only the package name differs per SDK app; the operator id comes from the
                    // domain id preference and the ids and versions from the main package.
                    WfPackage wp = WfPackage.Create(sdkPackages.get(i).packageName(), operatorId, null,
                            mainPkg.ServerId(), null,
                            mainPkg.ApplicationVersion(),
                            mainPkg.WeFiEngineVersion(),
                            mainPkg.CrossPlatformVersion(),
                            null, null);
                    // contains relies on WfPackage equality, so a package already added by an
                    // earlier call is not added again.
                    if(!pkgLst.contains(wp)) {
                        pkgLst.add(wp);
                    }
                }
            }

        }
        catch (Throwable t)
        {
            // Any failure while merging is logged with the list as built so far, and that partial
            // list is still returned.
            LOG.ex(t, "GetPackages - result: ", pkgLst);
        }

        LOG.d("GetPackages - returns packages:", BaseUtilExt.buildStr(pkgLst));

        return pkgLst;
    }

    @Override
    public WfPackageItf GetCurrentPackage() {
        return CrossConversion.fromWeFiEngineAppInfo(MultipleInstancesHelper.getCurrentEngineAppInfo(SingleWeFiApp.getInstance().App()));
    }
}
