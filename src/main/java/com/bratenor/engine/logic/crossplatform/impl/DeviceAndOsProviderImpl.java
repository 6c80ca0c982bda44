/*
 * Answers device and operating-system queries by reading android.os.Build fields, engine
 * preferences and OS helper objects from OsObjects.factory(). Null Build string fields become
 * "Unknown", and the carrier getters return an empty string when no CellCommands object is
 * available. GetOsVersionString composes the model, release and API level getters into one value,
 * and GetUuid stores a generated id on its first call so later calls return the same value.
 */
package com.bratenor.engine.logic.crossplatform.impl;

import android.os.Build;

import com.bratenor.engine.logic.EnginePrefs;
import com.bratenor.engine.logic.SingleServiceContext;
import com.bratenor.ext.util.base.BaseUtilExt;
import com.bratenor.infra.os.factories.CellCommands;
import com.bratenor.util.infra.os.factories.OsObjects;
import com.bratenor.types.hes.TOsCode;
import com.bratenor.types.sys.WfDeviceAndOsItf;
import com.bratenor.util.infra.log.LogSection;
import com.bratenor.util.infra.log.LoggerWrapper;

import java.util.Locale;

public class DeviceAndOsProviderImpl implements WfDeviceAndOsItf {
    /**
     * Substitute for null Build fields, so manufacturer, model and release are never returned as
     * null.
     */
    private static final String UNKNOWN = "Unknown";
    protected static final LoggerWrapper LOG = LoggerWrapper.getLogger(LogSection.CROSS_IMPL);

    @Override
    public String GetManufacturer() {
        if (Build.MANUFACTURER == null)
            return UNKNOWN;
        return Build.MANUFACTURER;
    }

    @Override
    public String GetModel() {
        if (Build.MODEL == null)
            return UNKNOWN;
        return Build.MODEL;
    }

    @Override
    public TOsCode GetOsCode() {
        return TOsCode.OSC_ANDROID;
    }

    @Override
    public String GetOsVersionString() {
        // Passes the model, release, API level and build incremental, with "__" between them, plus
        // a "__Lang=" part carrying the default locale's language code, to BaseUtilExt.buildStr.
        return BaseUtilExt.buildStr(GetModel(), "__", GetRelease(), "__", GetApiLevel(), "__", Build.VERSION.INCREMENTAL, "__Lang=" + Locale.getDefault().getLanguage());
    }

    @Override
    public String GetUuid() {
        // A stored id is reused as is; only a null value triggers generation and storing, so the
        // id stays stable, and ServerTalkerDataSupplierImpl.setUniqueIds reads and fills the same
        // preference.
        String uuid = EnginePrefs.getInstance().getUuid();
        if (uuid == null) {
            uuid = OsObjects.factory().getUUID();
            EnginePrefs.getInstance().setUuid(uuid);
        }
        return uuid;
    }

    @Override
    public String GetUeid() {
        return OsObjects.factory().deviceId();
    }

    @Override
    public String GetHomeCarrier() {
        CellCommands cc = OsObjects.factory().cellCmds();
        // A null CellCommands yields an empty string rather than null.
        return cc != null ? cc.getSimOperatorName() : "";
    }

    @Override
    public String GetCarrierPlmn() {
        CellCommands cc = OsObjects.factory().cellCmds();
        return cc != null ? cc.getNetworkOperator() : "";
    }

    @Override
    public String GetSimOperatorId() {
        CellCommands cc = OsObjects.factory().cellCmds();
        return cc != null ? cc.getSimOperator() : "";
    }

    public String GetApiLevel() {
        // SDK_INT as decimal text, e.g. 28 becomes "28".
        return Integer.toString(Build.VERSION.SDK_INT);
    }

    public String GetRelease() {
        if (Build.VERSION.RELEASE == null)
            return UNKNOWN;
        return Build.VERSION.RELEASE;
    }

    /**
     * Checks if current device supports EAP-SIM authentication method
     * @return true in case of support, false otherwise
     */
    @Override
    public boolean SupportsEapSim() {
        return OsObjects.factory().wifiCmds().checkEapSimSupport();
    }

    @Override
    public boolean SprintCmInstalled() {
        return SingleServiceContext.getInstance().getSprintCmInstalled();
    }
}
