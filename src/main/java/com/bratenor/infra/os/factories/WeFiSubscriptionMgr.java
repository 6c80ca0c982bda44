/*
 * Reads details of the device's active SIM subscriptions through SubscriptionManager, which exists
 * only from Android 5.1 (API 22), so on older devices the manager stays null and every query
 * returns its default. Each per-subscription getter passes a list position to
 * getActiveSubscriptionInfo, which checks the phone-state permission, fetches the active list and
 * picks that entry. The getter then reads one field, returning -1 or null when no entry is found.
 * A SecurityException in any list query sets the phone-state flag to false through
 * WeFiPermissionMgr, and other exceptions are reported and swallowed, so no public method here
 * throws.
 */
package com.bratenor.infra.os.factories;

import android.content.Context;
import android.os.Build;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;

import com.bratenor.infra.ers.ErrorReportsMngr;
import com.bratenor.infra.permissions.WeFiPermissionMgr;
import com.bratenor.util.infra.log.LogSection;
import com.bratenor.util.infra.log.LoggerWrapper;

import java.util.List;

public class WeFiSubscriptionMgr implements SubscriptionMgrItf {
    private static LoggerWrapper LOG = LoggerWrapper.getLogger(LogSection.CELL_IMPL);
    /**
     * Stays null below API 22, and each method checks it before use.
     */
    private SubscriptionManager m_subMngr = null;


    public WeFiSubscriptionMgr(Context context){
        if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP_MR1) {
            m_subMngr = (SubscriptionManager)context.getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE);
        }
    }

    /**
     * id is a position in the active subscription list, not a subscription id. With two active
     * SIMs, ids 0 and 1 pick the first and second entries, while id 2 or a negative id makes get
     * throw IndexOutOfBoundsException, which the generic catch reports before null is returned.
     */
    private SubscriptionInfo getActiveSubscriptionInfo(int id){
        SubscriptionInfo subscriptionInfo = null;
        try{
            if (WeFiPermissionMgr.isPhoneStatePermitted()) {
                if (m_subMngr != null) {
                    List<SubscriptionInfo> subscriptionInfoList = m_subMngr.getActiveSubscriptionInfoList();
                    // A null or empty list leaves the result null without indexing.
                    if ((subscriptionInfoList != null) && (!subscriptionInfoList.isEmpty())) {
                        subscriptionInfo = subscriptionInfoList.get(id);
                    }
                }
            }
        }
        catch (SecurityException se){
            LOG.e("SecurityException: getActiveSubscriptionInfo()");
            // A SecurityException despite the permission check is logged and passed to
            // WeFiPermissionMgr as a false phone-state flag instead of going to the generic error
            // report.
            WeFiPermissionMgr.setGetPhoneStateFlag(false);
        }
        catch (Exception e){
            ErrorReportsMngr.errorReport(e);
        }
        return subscriptionInfo;
    }

    public boolean isMultiSim(){
        boolean ret = false;
        try{
            if(WeFiPermissionMgr.isPhoneStatePermitted()) {
                if (m_subMngr != null) {
                    List<SubscriptionInfo> subscriptionInfoList = m_subMngr.getActiveSubscriptionInfoList();
                    if (subscriptionInfoList != null) {
                        // A list of two or more active subscriptions gives true. One entry, an
                        // empty or null list, missing permission or any exception gives false.
                        ret = subscriptionInfoList.size() > 1;
                    }
                }
            }
        }
        catch (SecurityException se){
            LOG.e("SecurityException: isMultiSim()");
            WeFiPermissionMgr.setGetPhoneStateFlag(false);
        }
        catch (Exception e){
            ErrorReportsMngr.errorReport(e);
        }
        return ret;
    }

    public int getSubscriptionId(int id){
        // -1 marks that no subscription was found at the given position. The getters below repeat
        // this pattern: a sentinel default that is overwritten only when the lookup is non-null.
        int subscriptionId = -1;
        try{
            SubscriptionInfo subscriptionInfo = getActiveSubscriptionInfo(id);
            if(subscriptionInfo != null){
                subscriptionId = subscriptionInfo.getSubscriptionId();
            }
        }
        catch (Exception e){
            ErrorReportsMngr.errorReport(e);
        }
        return subscriptionId;
    }

    public String getIccId(int id){
        String iccId = null;
        try{
            SubscriptionInfo subscriptionInfo = getActiveSubscriptionInfo(id);
            if(subscriptionInfo != null){
                iccId = subscriptionInfo.getIccId();
            }
        }
        catch (Exception e){
            ErrorReportsMngr.errorReport(e);
        }
        return iccId;
    }

    public int getSimSlotIndex(int id){
        int simSlotIndex = -1;
        try{
            SubscriptionInfo subscriptionInfo = getActiveSubscriptionInfo(id);
            if(subscriptionInfo != null){
                simSlotIndex = subscriptionInfo.getSimSlotIndex();
            }
        }
        catch (Exception e){
            ErrorReportsMngr.errorReport(e);
        }
        return  simSlotIndex;
    }

    public String getDisplayName(int id){
        String displayName = null;
        try{
            CharSequence cs = null;
            SubscriptionInfo subscriptionInfo = getActiveSubscriptionInfo(id);
            if(subscriptionInfo != null){
                cs = subscriptionInfo.getDisplayName();
            }
            // Without this check, String.valueOf on a null CharSequence would yield the text
            // "null" instead of null, so a missing display name stays null.
            if(cs != null){
                displayName = String.valueOf(cs);
            }
        }
        catch (Exception e){
            ErrorReportsMngr.errorReport(e);
        }
        return  displayName;
    }

    public String getCarrierName(int id){
        String carrierName = null;
        try{
            CharSequence cs = null;
            SubscriptionInfo subscriptionInfo = getActiveSubscriptionInfo(id);
            if(subscriptionInfo != null){
                cs = subscriptionInfo.getCarrierName();
            }
            // Same null guard as for the display name, so an absent carrier name comes back as
            // null, not "null".
            if(cs != null){
                carrierName = String.valueOf(cs);
            }
        }
        catch (Exception e){
            ErrorReportsMngr.errorReport(e);
        }
        return  carrierName;
    }

    public String getNumber(int id){
        String number = null;
        try{
            SubscriptionInfo subscriptionInfo = getActiveSubscriptionInfo(id);
            if(subscriptionInfo != null){
                number = subscriptionInfo.getNumber();
            }
        }
        catch (Exception e){
            ErrorReportsMngr.errorReport(e);
        }
        return  number;
    }

    public int getDataRoaming(int id){
        // -1 is kept when no entry is found, which keeps it apart from the roaming values the
        // entry reports.
        int dataRoaming = -1;
        try{
            SubscriptionInfo subscriptionInfo = getActiveSubscriptionInfo(id);
            if(subscriptionInfo != null){
                dataRoaming = subscriptionInfo.getDataRoaming();
            }
        }
        catch (Exception e){
            ErrorReportsMngr.errorReport(e);
        }
        return  dataRoaming;
    }

    public int getMcc(int id){
        // MCC and MNC are read as ints, so -1 is the only sign of a missing entry, and a leading
        // zero in an MNC is not kept.
        int mcc = -1;
        try{
            SubscriptionInfo subscriptionInfo = getActiveSubscriptionInfo(id);
            if(subscriptionInfo != null){
                mcc = subscriptionInfo.getMcc();
            }
        }
        catch (Exception e){
            ErrorReportsMngr.errorReport(e);
        }
        return  mcc;
    }

    public int getMnc(int id){
        int mnc = -1;
        try{
            SubscriptionInfo subscriptionInfo = getActiveSubscriptionInfo(id);
            if(subscriptionInfo != null){
                mnc = subscriptionInfo.getMnc();
            }
        }
        catch (Exception e){
            ErrorReportsMngr.errorReport(e);
        }
        return  mnc;
    }

    public String getCountryIso(int id){
        String countryIso = null;
        try{
            SubscriptionInfo subscriptionInfo = getActiveSubscriptionInfo(id);
            if(subscriptionInfo != null){
                countryIso = subscriptionInfo.getCountryIso();
            }
        }
        catch (Exception e){
            ErrorReportsMngr.errorReport(e);
        }
        return  countryIso;
    }

    /**
     * Returns the manager's list as it comes. Unlike the private lookup, an empty list is passed
     * back, and null means missing permission, no manager or a caught failure.
     */
    public List<SubscriptionInfo> getActiveSubscriptionInfoList(){
        List<SubscriptionInfo> ret = null;
        try{
            if (WeFiPermissionMgr.isPhoneStatePermitted()) {
                if (m_subMngr != null) {
                    ret = m_subMngr.getActiveSubscriptionInfoList();
                }
            }
        }

        catch (SecurityException se){
            LOG.e("SecurityException: getActiveSubscriptionInfo()");
            WeFiPermissionMgr.setGetPhoneStateFlag(false);
        }
        catch (Exception e){
            ErrorReportsMngr.errorReport(e);
        }
        return ret;
    }
}
