/*
 * Holds a snapshot of engine, WiFi controller, cell and location state. The setters fill it and
 * the getters read it back. setIsWiFiOn must come before setWiFiControllerData, because the WiFi
 * flag picks which half of the controller data is read. Fields that a call does not touch keep
 * their earlier values, and the four reason and restriction lists only ever grow, since nothing
 * here clears them.
 */
package com.bratenor.engine;

import com.bratenor.core.sys.WfWiFiControllerDataItf;
import com.bratenor.core.sys.WfWiFiLastSwitch;
import com.bratenor.core.sys.WfWiFiLastSwitchItf;
import com.bratenor.core.sys.WfWiFiSwitchDataItf;
import com.bratenor.core.sys.WfWiFiSwitchOffDataItf;
import com.bratenor.core.sys.WfWiFiSwitchOnDataItf;
import com.bratenor.core.sys.WfWiFiSwitchReasonItf;
import com.bratenor.core.sys.WfWiFiSwitchRestrictionItf;
import com.bratenor.sdk.common.WeFiLocation;
import com.bratenor.sdk.common.WeFiLocationProvider;
import com.bratenor.types.TConnMode;
import com.bratenor.types.WfCellItf;
import com.bratenor.types.hes.TCellNetworkType;
import com.bratenor.types.hes.TCellTech;
import com.bratenor.types.hes.TWiFiSwitchReason;
import com.bratenor.types.sys.TDeviceOperationMode;
import com.bratenor.types.sys.TMobileHotspotState;
import com.bratenor.types.sys.TPowerSupply;
import com.bratenor.types.sys.TScreenState;
import com.bratenor.types.sys.TWiFiSwitchRestriction;

import java.util.ArrayList;

/************************************************************************************************
 *  WeFi tech status object
 ************************************************************************************************/
class WeFiTechStateObject {
    /**
     * Set only through setIsEngineInitilized.
     */
    private boolean m_isInitilized;


    //wifi data
    private boolean m_isWiFiOn;
    /**
     * These four lists are appended to on each setWiFiControllerData call and never cleared here.
     * For example, two WiFi-on calls that each report one switch-off reason leave two entries in
     * m_offReasons.
     */
    private ArrayList<TWiFiSwitchRestriction> m_onRestrictions = new ArrayList<>();
    private ArrayList<TWiFiSwitchReason> m_onReasons = new ArrayList<>();
    private ArrayList<TWiFiSwitchRestriction> m_offRestrictions = new ArrayList<>();
    private ArrayList<TWiFiSwitchReason> m_offReasons = new ArrayList<>();
    /**
     * The fields from here to m_isFavoriteLocation are common to both switch data types and are
     * filled from whichever one was chosen.
     */
    private TConnMode m_connMode;
    private boolean m_enabledByCarrier;
    private boolean m_enabledByUser;
    private long m_millisSinceUserDisable;
    private long m_millisSuspendEnabling;
    private boolean m_triggerPluginEnabled;
    private boolean m_triggerWeFiStartEnabled;
    private TPowerSupply m_powerSupply;
    private TScreenState m_screenState;
    private TMobileHotspotState m_mobileHotspotState;
    private boolean m_lastSwitchExist;
    private boolean m_lastSwitchWasManual;
    /**
     * Records only whether the last switch had a location, not the location itself.
     */
    private boolean m_lastSwitchLocationExist;
    private long m_lastSwitchMillisecondsSince;
    private long m_lastSwitchSuspendMilliseconds;
    private boolean m_hasFreshLocation;
    private boolean m_isFavoriteLocation;
    /**
     * The fields from here to m_graceSecondsSinceExhausted change only on calls made while WiFi is
     * on.
     */
    private boolean m_isConnectedToWiFi;
    private boolean m_spocAvailable;
    private boolean m_externalProfileAvailable;
    private boolean m_locationForbidsSwitchOff;
    private long m_secondsInScreenOnAfterWiFiOptionsExhausted;
    private long m_graceSecondsSinceExhausted;
    /**
     * The fields from here to m_isStationaryLongEnough change only on calls made while WiFi is
     * off.
     */
    private int m_batteryPercent;
    private int m_minBatteryPercent;
    private TDeviceOperationMode m_deviceOperationMode;
    private TCellNetworkType m_cellNetworkType;
    private boolean m_isFarEnoughFromLastAutoWiFiOff;
    private boolean m_isStationaryLongEnough;

    //cell data
    private TCellTech m_cellTech;
    /**
     * Updated only when the reported tech is GSM.
     */
    private int m_cellGsmPlmn;
    /**
     * Read whenever cell data is present, whatever the tech.
     */
    private int m_cellGsmCid;

    //location data
    private boolean m_isLocationExist;
    private double m_latitude;
    private double m_longitude;
    private double m_accuracy;
    private WeFiLocationProvider m_locationProvider;
    private long m_locWeFiTime;
    private long m_locOriginalTime;

    /**
     * Only sets the flag, no other state.
     */
    void setIsEngineInitilized(boolean isInitilized) {
        m_isInitilized = isInitilized;
    }

    void setIsWiFiOn(boolean isOn) {
        m_isWiFiOn = isOn;
    }

    /**
     * Call setIsWiFiOn first, because it picks the branch. WiFi on reads only the switch-off data;
     * WiFi off reads only the switch-on data. If the chosen data is null, the shared and
     * last-switch fields keep values from an earlier call.
     */
    void setWiFiControllerData(WfWiFiControllerDataItf controllerData) {
        // Shared by both branches. Since the WiFi flag cannot change during the call, at most one
        // branch fills them.
        ArrayList<WfWiFiSwitchRestrictionItf> restrictions = new ArrayList<>();
        ArrayList<WfWiFiSwitchReasonItf> reasons = new ArrayList<>();

        // The off data applies while WiFi is on, the on data while WiFi is off.
        WfWiFiSwitchDataItf data = null;
        WfWiFiSwitchOffDataItf offData = controllerData.GetSwitchOffData();
        if (offData != null) {
            if (wifi_isWiFiOn()) {
                data = offData;
                // The empty lists are passed in and then read back as this call's output.
                offData.ShouldSwitchOff(restrictions, reasons);
                // Push the switch to our data structure:
                for (WfWiFiSwitchReasonItf item : reasons) {
                    // Each item is reduced to its Type() enum and appended after entries from
                    // earlier calls.
                    m_offReasons.add(item.Type());
                }
                for (WfWiFiSwitchRestrictionItf item : restrictions) {
                    m_offRestrictions.add(item.Type());
                }

                // Switch-off details, kept only when WiFi is on.
                m_isConnectedToWiFi = offData.IsConnectedToWiFi();
                m_spocAvailable = offData.SpocAvailable();
                m_externalProfileAvailable = offData.ExternalProfileAvailable();
                m_locationForbidsSwitchOff = offData.LocationForbidsSwitchOff();
                m_secondsInScreenOnAfterWiFiOptionsExhausted = offData.SecondsInScreenOnAfterWiFiOptionsExhausted();
                m_graceSecondsSinceExhausted = offData.GraceSecondsSinceExhausted();
            }
        }

        WfWiFiSwitchOnDataItf itf = controllerData.GetSwitchOnData();
        if (itf != null) {
            if (!wifi_isWiFiOn()) {
                data = itf;
                // The same list handling as the off branch, but the results go to the switch-on
                // lists.
                itf.ShouldSwitchOn(restrictions, reasons);
                // Push the switch to our data structure:
                for (WfWiFiSwitchReasonItf item : reasons) {
                    m_onReasons.add(item.Type());
                }
                for (WfWiFiSwitchRestrictionItf item : restrictions) {
                    m_onRestrictions.add(item.Type());
                }

                // Switch-on details, kept only when WiFi is off.
                m_batteryPercent = itf.BatteryPercent();
                m_minBatteryPercent = itf.MinBatteryPercent();
                m_deviceOperationMode = itf.DeviceOperationMode();
                m_cellNetworkType = itf.CellNetworkType();
                m_isFarEnoughFromLastAutoWiFiOff = itf.IsFarEnoughFromLastAutoWiFiOff();
                m_isStationaryLongEnough = itf.IsStationaryLongEnough();
            }
        }

        if (data != null) {
            // Reads the common fields from whichever data was chosen above.
            m_connMode = data.ConnMode();
            m_enabledByCarrier = data.EnabledByCarrier();
            m_enabledByUser = data.EnabledByUser();
            m_millisSinceUserDisable = data.MillisSinceUserDisable();
            m_millisSuspendEnabling = data.MillisSuspendEnabling();
            m_triggerPluginEnabled = data.TriggerPluginEnabled();
            m_triggerWeFiStartEnabled = data.TriggerWeFiStartEnabled();
            m_powerSupply = data.PowerSupply();
            m_screenState = data.ScreenState();
            m_mobileHotspotState = data.MobileHotspotState();

            // GetLastSwitch must return a WfWiFiLastSwitch or null, because any other
            // implementation makes this cast throw ClassCastException.
            WfWiFiLastSwitchItf lastSwitch = (WfWiFiLastSwitch) data.GetLastSwitch();
            // With no last switch, only the flag changes, and the four detail fields keep their
            // earlier values.
            m_lastSwitchExist = lastSwitch != null;
            if (m_lastSwitchExist) {
                m_lastSwitchWasManual = lastSwitch.WasManual();
                m_lastSwitchLocationExist = lastSwitch.Location() != null;
                m_lastSwitchMillisecondsSince = lastSwitch.MillisecondsSince();
                m_lastSwitchSuspendMilliseconds = lastSwitch.SuspendMilliseconds();
            }
            m_hasFreshLocation = data.HasFreshLocation();
            m_isFavoriteLocation = data.IsFavoriteLocation();
        }

        // Reset on every call, so a call without cell data reports CTC_UNKNOWN, while PLMN and CID
        // keep their earlier values.
        m_cellTech = TCellTech.CTC_UNKNOWN;
        WfCellItf cellItf = controllerData.GetCellData();
        if (cellItf != null) {
            m_cellTech = cellItf.GetTech();
            // PLMN is taken only for GSM, while CID below is taken for any tech.
            if (m_cellTech == TCellTech.CTC_GSM) {
                m_cellGsmPlmn = cellItf.GetGsmPlmn();
            }

            m_cellGsmCid = cellItf.GetGsmCid();
        }
    }

    void setWeFiLocationData(WeFiLocation locationData) {
        // A null location clears only this flag, and the coordinates, provider and times keep
        // their earlier values.
        m_isLocationExist = locationData != null;
        if (m_isLocationExist) {
            m_latitude = locationData.getLatitude();
            m_longitude = locationData.getLongitude();
            m_accuracy = locationData.getAccuracy();
            m_locationProvider = locationData.getLocationProvider();

            // Both timestamps are stored as given, with no conversion.
            m_locWeFiTime = locationData.getWeFiTime();
            m_locOriginalTime = locationData.getOriginalTime();
        }
    }

    //VARS
    public boolean isEngineInitilized() {
        return m_isInitilized;
    }

    //WiFi
    private boolean wifi_isWiFiOn() {
        // Decides which branch setWiFiControllerData reads.
        return m_isWiFiOn;
    }

    public ArrayList<TWiFiSwitchRestriction> wifi_getOnRestrictions() {
        // Returns the live list, so changes made by callers alter this object's state.
        return m_onRestrictions;
    }

    public ArrayList<TWiFiSwitchReason> wifi_getOnReasons() {
        return m_onReasons;
    }

    public ArrayList<TWiFiSwitchRestriction> wifi_getOffRestrictions() {
        return m_offRestrictions;
    }

    public ArrayList<TWiFiSwitchReason> wifi_getOffReasons() {
        return m_offReasons;
    }

    public TConnMode wifi_connMode() {
        // Comes from the switch data of the latest call where that data was present.
        return m_connMode;
    }

    public boolean wifi_enabledByCarrier() {
        return m_enabledByCarrier;
    }

    public boolean wifi_enabledByUser() {
        return m_enabledByUser;
    }

    public long wifi_millisSinceUserDisable() {
        return m_millisSinceUserDisable;
    }

    public long wifi_millisSuspendEnabling() {
        return m_millisSuspendEnabling;
    }

    public boolean wifi_triggerPluginEnabled() {
        return m_triggerPluginEnabled;
    }

    public boolean wifi_triggerWeFiStartEnabled() {
        return m_triggerWeFiStartEnabled;
    }

    public TPowerSupply wifi_powerSupply() {
        return m_powerSupply;
    }

    public TScreenState wifi_screenState() {
        return m_screenState;
    }

    public TMobileHotspotState wifi_mobileHotspotState() {
        return m_mobileHotspotState;
    }

    public boolean wifi_getLastSwitchExist() {
        return m_lastSwitchExist;
    }

    public boolean wifi_getLastSwitchWasManual() {
        return m_lastSwitchWasManual;
    }

    public boolean wifi_getLastSwitchLocationExist() {
        return m_lastSwitchLocationExist;
    }

    public long wifi_getLastSwitchMillisecondsSince() {
        return m_lastSwitchMillisecondsSince;
    }

    public long wifi_getLastSwitchSuspendMilliseconds() {
        return m_lastSwitchSuspendMilliseconds;
    }

    public boolean wifi_hasFreshLocation() {
        return m_hasFreshLocation;
    }

    public boolean wifi_isFavoriteLocation() {
        return m_isFavoriteLocation;
    }

    public boolean wifi_isConnectedToWiFi() {
        // Meaningful only after a call made with WiFi on.
        return m_isConnectedToWiFi;
    }

    public boolean wifi_spocAvailable() {
        return m_spocAvailable;
    }

    public boolean wifi_externalProfileAvailable() {
        return m_externalProfileAvailable;
    }

    public boolean wifi_locationForbidsSwitchOff() {
        return m_locationForbidsSwitchOff;
    }

    public long wifi_secondsInScreenOnAfterWiFiOptionsExhausted() {
        return m_secondsInScreenOnAfterWiFiOptionsExhausted;
    }

    public long wifi_graceSecondsSinceExhausted() {
        return m_graceSecondsSinceExhausted;
    }

    public int wifi_batteryPercent() {
        // Meaningful only after a call made with WiFi off.
        return m_batteryPercent;
    }

    public int wifi_minBatteryPercent() {
        return m_minBatteryPercent;
    }

    public TDeviceOperationMode wifi_deviceOperationMode() {
        return m_deviceOperationMode;
    }

    public TCellNetworkType wifi_cellNetworkType() {
        return m_cellNetworkType;
    }

    public boolean wifi_isFarEnoughFromLastAutoWiFiOff() {
        return m_isFarEnoughFromLastAutoWiFiOff;
    }

    public boolean wifi_isStationaryLongEnough() {
        return m_isStationaryLongEnough;
    }


    //Cell
    public TCellTech cell_tech() {
        // CTC_UNKNOWN when the latest controller data had no cell part.
        return m_cellTech;
    }

    public int cell_gsmPlmn() {
        // Meaningful only when the cell tech is CTC_GSM, and otherwise holds an earlier value or
        // 0.
        return m_cellGsmPlmn;
    }

    public int cell_gsmCid() {
        return m_cellGsmCid;
    }


    //Location
    public boolean loc_isLocationExist() {
        // Check this before reading the coordinates, which otherwise may come from an earlier
        // location or be 0.
        return m_isLocationExist;
    }

    public double loc_getLatitude() {
        return m_latitude;
    }

    public double loc_getLongitude() {
        return m_longitude;
    }

    public double loc_getAccuracy() {
        return m_accuracy;
    }

    public WeFiLocationProvider loc_getLocationProvider() {
        return m_locationProvider;
    }

    public long loc_getWeFiTime() {
        // Paired with loc_getOriginalTime, and both are set together from the same location.
        return m_locWeFiTime;
    }

    public long loc_getOriginalTime() {
        return m_locOriginalTime;
    }


}
