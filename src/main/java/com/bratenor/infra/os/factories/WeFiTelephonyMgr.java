/*
 * Wraps the platform TelephonyManager behind TelephonyMngrItf so that callers get a fixed default
 * value instead of an exception when a telephony query fails. Most identity queries first ask
 * WeFiPermissionMgr whether phone-state or location access is granted and skip the OS call if it
 * is not. A SecurityException clears the matching permission flag in WeFiPermissionMgr, and other
 * exceptions go to ErrorReportsMngr. Cell-info reads are gated on API level 17, and IMEI and MEID
 * reads are delegated to a device-support object obtained from the OsObjects factory.
 */
package com.bratenor.infra.os.factories;

import com.bratenor.util.infra.os.factories.OsObjects;

import android.content.Context;
import android.os.Build;
import android.telephony.CellIdentityLte;
import android.telephony.CellInfo;
import android.telephony.CellInfoGsm;
import android.telephony.CellInfoLte;
import android.telephony.CellInfoWcdma;
import android.telephony.CellLocation;
import android.telephony.CellSignalStrengthGsm;
import android.telephony.CellSignalStrengthLte;
import android.telephony.CellSignalStrengthWcdma;
import android.telephony.NeighboringCellInfo;
import android.telephony.PhoneStateListener;
import android.telephony.SubscriptionInfo;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.bratenor.infra.ers.ErrorReportsMngr;
import com.bratenor.infra.permissions.WeFiPermissionMgr;
import com.bratenor.sdk.common.WeFiCellIdentityLte;
import com.bratenor.support.cell_identity.WfDeviceSupportItf;
import com.bratenor.util.infra.log.LogSection;
import com.bratenor.util.infra.log.LoggerWrapper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class WeFiTelephonyMgr implements TelephonyMngrItf{

    private static LoggerWrapper LOG = LoggerWrapper.getLogger(LogSection.CELL_IMPL);

    /**
     * Captured once in the constructor and shared by every query; the class holds no other
     * instance state.
     */
    private TelephonyManager m_tlMngr = null;
    public WeFiTelephonyMgr(Context context) {
        m_tlMngr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    @Override
    public int getDataActivity() {
        // Stays 0 when phone-state access is not granted, and 0 is also the platform's value for
        // no data activity, so a denied or failed read looks the same as an idle link.
        int result = 0;
        try {
                if(WeFiPermissionMgr.isPhoneStatePermitted())
                    result = m_tlMngr.getDataActivity();
            } catch (SecurityException e) {
                LOG.e("SecurityException: getCellLocation()");
                // Records the denial in WeFiPermissionMgr; every phone-state-gated getter in this
                // class clears this same flag when the OS rejects it.
                WeFiPermissionMgr.setGetPhoneStateFlag(false);
            } catch (Exception e) {
            ErrorReportsMngr.errorReport(e);
        }
        return result;
    }

    @Override
    public int getDataState() {
        // Unlike getDataActivity, this read has no permission pre-check and leaves the permission
        // flags alone on a SecurityException; any failure returns 0, the platform's disconnected
        // data state.
        int result = 0;
        try {
            result = m_tlMngr.getDataState();
        } catch (SecurityException e) {
            LOG.e("SecurityException: getCellLocation()");
        } catch (Exception e) {
            ErrorReportsMngr.errorReport(e);
        }
        return result;
    }

    @Override
    public int getNetworkType() {
        // A failed read returns 0, which the platform uses for an unknown network type.
        int result = 0;
        try {
            result = m_tlMngr.getNetworkType();
        } catch (SecurityException e) {
            LOG.e("SecurityException: getCellLocation()");
        } catch (Exception e) {
            ErrorReportsMngr.errorReport(e);
        }
        return result;
    }

    @Override
    public int getPhoneType() {
        // A failed read returns 0, the platform's value for no phone radio.
        int result = 0;
        try {
            result = m_tlMngr.getPhoneType();
        } catch (SecurityException e) {
            LOG.e("SecurityException: getCellLocation()");
        } catch (Exception e) {
            ErrorReportsMngr.errorReport(e);
        }
        return result;
    }

    @Override
    public int getCallState() {
        // A failed read returns 0, which the platform also uses for an idle call state, so callers
        // cannot tell a failure from no call.
        int result = 0;
        try {
            result = m_tlMngr.getCallState();
        } catch (SecurityException e) {
            LOG.e("SecurityException: getCallState()");
        } catch (Exception e) {
            ErrorReportsMngr.errorReport(e);
        }
        return result;
    }

    @Override
    public CellLocation getCellLocation() {
        // Stays null when location access is not granted or the call fails, so callers must handle
        // null.
        CellLocation result = null;
        try {
            if(WeFiPermissionMgr.isLocationPermitted())
                result = m_tlMngr.getCellLocation();
        } catch (SecurityException e) {
            LOG.e("SecurityException: getCellLocation()");
            // This getter is gated on location rather than phone state, so it clears the location
            // flag instead.
            WeFiPermissionMgr.setGetLocationFlag(false);
        } catch (Exception e) {
            ErrorReportsMngr.errorReport(e);
        }
        return result;
    }

    @Override
    public String getDeviceId() {
        String result = "";
        try {
            if(WeFiPermissionMgr.isPhoneStatePermitted())
                result = m_tlMngr.getDeviceId();
        } catch (SecurityException e) {
            LOG.e("SecurityException: getDeviceId()");
            WeFiPermissionMgr.setGetPhoneStateFlag(false);
        } catch (Exception e) {
            ErrorReportsMngr.errorReport(e);
        }
        return result;
    }

    @Override
    public String getDeviceSoftwareVersion() {
        String result = "";
        try {
            if(WeFiPermissionMgr.isPhoneStatePermitted())
                result = m_tlMngr.getDeviceSoftwareVersion();
        } catch (SecurityException e) {
            LOG.e("SecurityException: getDeviceSoftwareVersion()");
            WeFiPermissionMgr.setGetPhoneStateFlag(false);
        } catch (Exception e) {
            ErrorReportsMngr.errorReport(e);
        }
        return result;
    }

    @Override
    public String getLine1Number() {
        String result = "";
        try {
            if(WeFiPermissionMgr.isPhoneStatePermitted())
                result = m_tlMngr.getLine1Number();
        } catch (SecurityException e) {
            LOG.e("SecurityException: getLine1Number()");
            WeFiPermissionMgr.setGetPhoneStateFlag(false);
        } catch (Exception e) {
            ErrorReportsMngr.errorReport(e);
        }
        return result;
    }

    @Override
    public List<NeighboringCellInfo> getNeighboringCellInfo() {
        // Starts as an empty list so that a denied or failed call still returns a non-null list;
        // only a successful OS call replaces it.
        List<NeighboringCellInfo> result = new ArrayList<>();
        try {
            if(WeFiPermissionMgr.isPhoneStatePermitted())
                result = m_tlMngr.getNeighboringCellInfo();
        } catch (SecurityException e) {
            LOG.e("SecurityException: getNeighboringCellInfo()");
            WeFiPermissionMgr.setGetPhoneStateFlag(false);
        } catch (Exception e) {
            ErrorReportsMngr.errorReport(e);
        }
        return result;
    }

    @Override
    public String getNetworkCountryIso() {
        // This getter and the other network and SIM name getters below have no permission
        // pre-check: they return the OS value directly and fall back to an empty string only when
        // the call throws.
        try {
            return m_tlMngr.getNetworkCountryIso();
        } catch (SecurityException e) {
            LOG.e("SecurityException: getNetworkCountryIso()");
        } catch (Exception e) {
            ErrorReportsMngr.errorReport(e);
        }
        return "";
    }

    @Override
    public String getNetworkOperator() {
        try {
            return m_tlMngr.getNetworkOperator();
        } catch (SecurityException e) {
            LOG.e("SecurityException: getNetworkOperator()");
        } catch (Exception e) {
            ErrorReportsMngr.errorReport(e);
        }
        return "";
    }

    @Override
    public String getNetworkOperatorName() {
        try {
            return m_tlMngr.getNetworkOperatorName();
        } catch (SecurityException e) {
            LOG.e("SecurityException: getNetworkOperatorName()");
        } catch (Exception e) {
            ErrorReportsMngr.errorReport(e);
        }
        return "";
    }

    @Override
    public String getSimCountryIso() {
        try {
            return m_tlMngr.getSimCountryIso();
        } catch (SecurityException e) {
            LOG.e("SecurityException: getSimCountryIso()");
        } catch (Exception e) {
            ErrorReportsMngr.errorReport(e);
        }
        return "";
    }

    @Override
    public String getSimOperator() {
        try {
            return m_tlMngr.getSimOperator();
        } catch (SecurityException e) {
            LOG.e("SecurityException: getSimOperator()");
        } catch (Exception e) {
            ErrorReportsMngr.errorReport(e);
        }
        return "";
    }

    @Override
    public String getSimOperatorName() {
        try {
            return m_tlMngr.getSimOperatorName();
        } catch (SecurityException e) {
            LOG.e("SecurityException: getSimOperatorName()");
        } catch (Exception e) {
            ErrorReportsMngr.errorReport(e);
        }
        return "";
    }

    @Override
    public String getSimSerialNumber() {
        // Empty string when phone-state access is not granted or the OS rejects the read.
        String result = "";
        try {
            if(WeFiPermissionMgr.isPhoneStatePermitted())
                result = m_tlMngr.getSimSerialNumber();
        } catch (SecurityException e) {
            LOG.e("SecurityException: getSimSerialNumber()");
            WeFiPermissionMgr.setGetPhoneStateFlag(false);
        } catch (Exception e) {
            ErrorReportsMngr.errorReport(e);
        }
        return result;
    }

    @Override
    public int getSimState() {
        // A failed read returns 0, the platform's unknown SIM state.
        int result = 0;
        try {
            result = m_tlMngr.getSimState();
        } catch (SecurityException e) {
            LOG.e("SecurityException: getSimState()");
        } catch (Exception e) {
            ErrorReportsMngr.errorReport(e);
        }
        return result;
    }

    @Override
    public String getSubscriberId() {
        String result = "";
        try {
            if(WeFiPermissionMgr.isPhoneStatePermitted())
                result = m_tlMngr.getSubscriberId();
        } catch (SecurityException e) {
            LOG.e("SecurityException: getSubscriberId()");
            WeFiPermissionMgr.setGetPhoneStateFlag(false);
        } catch (Exception e) {
            ErrorReportsMngr.errorReport(e);
        }
        return result;
    }

    @Override
    public String getSubscriberIds() {
        // Collects the IDs into a list that is always returned in bracketed form, so a denied or
        // failed lookup yields "[]" rather than an empty string.
        List<String> ids = new ArrayList<>();
        try {
            if(WeFiPermissionMgr.isPhoneStatePermitted())
            {
                // Subscription lists exist from API 22 onward; older devices fall back to the
                // single subscriber ID.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {

                    OsObjectsItf os = OsObjects.factory();
                    if (os != null)
                    {
                        SubscriptionMgrItf subscrMngr = os.subscriptionMgr();
                        if (subscrMngr != null) {
                            List<SubscriptionInfo> subsInfo = subscrMngr.getActiveSubscriptionInfoList();
                            if (subsInfo != null && !subsInfo.isEmpty()) {
                                for (SubscriptionInfo subInfo : subsInfo) {
                                    // Adds the numeric subscription index assigned by the OS, not
                                    // the subscriber ID string that the pre-22 branch adds.
                                    ids.add(String.valueOf(subInfo.getSubscriptionId()));
                                }
                            }
                        }
                    }
                } else {
                    // getSubscriberId repeats the permission check and catches its own exceptions,
                    // so it contributes an empty string on failure instead of throwing here.
                    ids.add(getSubscriberId());
                }
            }
        } catch (SecurityException e) {
            LOG.e("SecurityException: getSubscriberIds()");
            WeFiPermissionMgr.setGetPhoneStateFlag(false);
        } catch (Exception e) {
            ErrorReportsMngr.errorReport(e);
        }
        // Example: two active subscriptions with IDs 1 and 3 give "[1, 3]"; no active
        // subscriptions give "[]".
        return Arrays.toString(ids.toArray(new String[ids.size()]));
    }

    @Override
    public void setSimOperatorName(String s){}

    @Override
    public String getVoiceMailAlphaTag() {
        String result = "";
        try {
            if(WeFiPermissionMgr.isPhoneStatePermitted())
                result = m_tlMngr.getVoiceMailAlphaTag();
        } catch (SecurityException e) {
            LOG.e("SecurityException: getVoiceMailAlphaTag()");
            WeFiPermissionMgr.setGetPhoneStateFlag(false);
        } catch (Exception e) {
            ErrorReportsMngr.errorReport(e);
        }
        return result;
    }

    @Override
    public String getVoiceMailNumber() {
        String result = "";
        try {
            if(WeFiPermissionMgr.isPhoneStatePermitted())
                result = m_tlMngr.getVoiceMailNumber();
        } catch (SecurityException e) {
            LOG.e("SecurityException: getVoiceMailNumber()");
            WeFiPermissionMgr.setGetPhoneStateFlag(false);
        } catch (Exception e) {
            ErrorReportsMngr.errorReport(e);
        }
        return result;
    }

    @Override
    public boolean isNetworkRoaming() {
        // Reports not roaming when the read fails.
        boolean result = false;
        try {
            result = m_tlMngr.isNetworkRoaming();
        } catch (SecurityException e) {
            LOG.e("SecurityException: isNetworkRoaming()");
        } catch (Exception e) {
            ErrorReportsMngr.errorReport(e);
        }
        return result;
    }

    @Override
    public boolean listen(PhoneStateListener listenter, int events) {
        try {
            // Uses the real-time permission check instead of the cached one, so a grant or
            // revocation made since the last check is taken into account before registering the
            // listener.
            if(WeFiPermissionMgr.isPhoneStatePermittedRealTime())
            {
                m_tlMngr.listen(listenter, events);
                // True only when the OS accepted the call without throwing; a denied permission or
                // any exception returns false.
                return true;
            }
        } catch (SecurityException e) {
            LOG.e("SecurityException: listen()");
            WeFiPermissionMgr.setGetPhoneStateFlag(false);
        } catch (Exception e) {
            ErrorReportsMngr.errorReport(e);
        }
        return false;
    }

    @Override
    public WeFiCellIdentityLte getLteCellIdentity()
    {
        WeFiCellIdentityLte lteCell = null;
        // getAllCellInfo exists from API 17 onward, so older devices get null without any OS call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            lteCell = getLteCellInfo();
        }
        return lteCell;
    }

    @Override
    public List<android.telephony.CellInfo> getAllCellInfo()
    {
        // Null below API 17, without phone-state access, or when the OS throws a
        // SecurityException; only that exception is caught here, so others reach the caller.
        List<android.telephony.CellInfo> cellInfo = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            try {
                if (WeFiPermissionMgr.isPhoneStatePermitted()) {
                    cellInfo = m_tlMngr.getAllCellInfo();
                }
            } catch (SecurityException e) {
                LOG.e("SecurityException: getLteCellInfo()");
                // The gate is phone state, but a rejection here clears the location flag.
                WeFiPermissionMgr.setGetLocationFlag(false);
            }
        }
        return cellInfo;
    }

    // Identity of the first registered LTE cell, or null if there is none.
    private WeFiCellIdentityLte getLteCellInfo()
    {
        // Repeats the fetch of getAllCellInfo with the same API and permission gates and the same
        // handling of a SecurityException.
        List<android.telephony.CellInfo> cellInfo = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            try {
                if (WeFiPermissionMgr.isPhoneStatePermitted()) {
                    cellInfo = m_tlMngr.getAllCellInfo();
                }
            } catch (SecurityException e) {
                LOG.e("SecurityException: getLteCellInfo()");
                WeFiPermissionMgr.setGetLocationFlag(false);
            }
        }
        if (cellInfo != null) {
            for (android.telephony.CellInfo ci : cellInfo) {
                // Skips null entries, cells the device is not registered on, and any non-LTE
                // technology.
                if ((ci != null) && ci.isRegistered() && (ci instanceof CellInfoLte)) {
                    CellIdentityLte cellId = ((CellInfoLte) ci).getCellIdentity();
                    // Only the first registered LTE cell is used; its MCC, MNC, cell ID, physical
                    // cell ID and tracking area code are copied into the SDK type.
                    return new WeFiCellIdentityLte(cellId.getMcc(), cellId.getMnc(), cellId.getCi(), cellId.getPci(), cellId.getTac());
                }
            }
        }
        return null;
    }

    // Signal strength in dBm of the first registered cell; iErrorRet if unavailable.
    @Override
    public int getSignalStrength(int iErrorRet) {
        // No permission pre-check is made here; any exception, including a SecurityException, is
        // printed and the caller's fallback value is returned.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            try {
                List<CellInfo> cellInfo = m_tlMngr.getAllCellInfo();
                if (cellInfo != null)
                {
                    for (CellInfo ci : cellInfo) {
                        // Unregistered cells are skipped, and the first registered cell ends the
                        // search whatever its technology.
                        if (ci.isRegistered()) {
                            if (ci instanceof CellInfoWcdma) {
                                CellInfoWcdma wci = (CellInfoWcdma) ci;
                                if (wci != null) {
                                    CellSignalStrengthWcdma ss = wci.getCellSignalStrength();
                                    if (ss != null) {
                                        iErrorRet = ss.getDbm();
                                    }
                                }
                                break;
                            } else {
                                if (ci instanceof CellInfoGsm) {
                                    CellInfoGsm gsmci = (CellInfoGsm) ci;
                                    if (gsmci != null) {
                                        CellSignalStrengthGsm ss = gsmci.getCellSignalStrength();
                                        if (ss != null) {
                                            iErrorRet = ss.getDbm();
                                        }
                                    }
                                    break;
                                } else {
                                    if (ci instanceof CellInfoLte) {
                                        CellInfoLte lteci = (CellInfoLte) ci;
                                        if (lteci != null) {
                                            CellSignalStrengthLte ss = lteci.getCellSignalStrength();
                                            if (ss != null) {
                                                iErrorRet = ss.getDbm();
                                            }
                                        }
                                        break;
                                    }
                                }
                            }
                            // Ends the loop for a registered cell that is not WCDMA, GSM or LTE.
                            // Example: for [unregistered LTE, registered CDMA, registered GSM],
                            // the CDMA entry stops the search and iErrorRet comes back unchanged.
                            break;
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return iErrorRet;
    }

    @Override
    public String getImei() {
        try {
            // Returns null when there is no device-support object, when phone-state access is not
            // granted, or when reading fails.
            WfDeviceSupportItf dSupport = getDeviceSupport();
            if (dSupport != null) {
                if(WeFiPermissionMgr.isPhoneStatePermitted())
                    return dSupport.getImei(m_tlMngr);
            }
        } catch (SecurityException e) {
            LOG.e("SecurityException: getImei()");
            WeFiPermissionMgr.setGetPhoneStateFlag(false);
        } catch (Throwable e) {
            // Catches Throwable, so errors as well as exceptions raised by the device-support
            // object end in null rather than reaching the caller.
            LOG.e(Log.getStackTraceString(e));
        }
        return null;
    }

    @Override
    public String getMeid() {
        try {
            // Follows the same path as getImei: device-support lookup, permission gate, then null
            // on any failure.
            WfDeviceSupportItf dSupport = getDeviceSupport();
            if (dSupport != null) {
                if(WeFiPermissionMgr.isPhoneStatePermitted())
                    return dSupport.getMeid(m_tlMngr);
            }
        } catch (SecurityException e) {
            LOG.e("SecurityException: getMeid()");
            WeFiPermissionMgr.setGetPhoneStateFlag(false);
        } catch (Throwable e) {
            LOG.e(Log.getStackTraceString(e));
        }
        return null;
    }

    // Returns the device support object from the OS objects factory, or null.
    private WfDeviceSupportItf getDeviceSupport() {
        try {
            // The factory may return null, in which case no device-support object is available and
            // the IMEI and MEID reads return null.
            OsObjectsItf os = OsObjects.factory();
            if (os != null) {
                return os.getDeviceSupport();
            }
        } catch (Throwable e) {
            LOG.e(Log.getStackTraceString(e));
        }
        return null;
    }
}
