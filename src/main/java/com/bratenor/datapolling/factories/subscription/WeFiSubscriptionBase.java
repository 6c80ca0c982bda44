/*
 * Reads active SIM subscription details through SubscriptionManager for a given slot. The getters
 * that read real data call getActiveSubscriptionInfo, which checks the phone-state permission and
 * a non-null manager, fetches the active list afresh on each call and picks the entry whose slot
 * matches. A miss or any exception yields -1, null or NOT_SUPPORTED. Fields this class does not
 * read return those fallbacks outright, and WeFiSubscriptionPie and WeFiSubscriptionQ override
 * them for newer API levels.
 */
package com.bratenor.datapolling.factories.subscription;

import android.content.Context;
import android.os.Build;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.util.Log;

import com.bratenor.datapolling.permissions.PermissionMgr;

import java.util.List;

public class WeFiSubscriptionBase implements SubscriptionMgrItf {

    private static String TAG = WeFiSubscriptionBase.class.getSimpleName();
    private Context mContext;
    /**
     * Stays null below API 22 (LOLLIPOP_MR1), which sends every query down its fallback branch.
     */
    private SubscriptionManager subMngr = null;

    @Override
    public List<SubscriptionInfo> getActiveSubscriptionInfoList()
    {
        List<SubscriptionInfo> subscriptionInfoList = null;

        try {
            // Without the phone-state permission or a manager the result stays null; a
            // SecurityException is logged and also leaves null.
            if (PermissionMgr.isPhoneStatePermitted(mContext) && subMngr != null) {
                subscriptionInfoList = subMngr.getActiveSubscriptionInfoList();
            }
        } catch (SecurityException se) { Log.e(TAG, "SecurityException: getActiveSubscriptionInfo()");}
        catch (Exception e) {  e.printStackTrace(); }

        return subscriptionInfoList;
    }

    @Override
    public boolean isMultiSim()
    {
        boolean res = false;

        try {
            if (PermissionMgr.isPhoneStatePermitted(mContext) && subMngr != null) {
                List<SubscriptionInfo> subscriptionInfoList = subMngr.getActiveSubscriptionInfoList();

                if (subscriptionInfoList != null) {
                    int subInfoListsize = subscriptionInfoList.size();
                    // True only for two or more active subscriptions; a null list, one
                    // subscription, missing permission or an exception gives false.
                    res = (subInfoListsize > 1);
                }
            }
        }
        catch (SecurityException se) { Log.e(TAG, "SecurityException: isMultiSim()"); }
        catch (Exception e) {  e.printStackTrace(); }
        return res;
    }

    // Returns the active subscription in the given SIM slot, or null
    SubscriptionInfo getActiveSubscriptionInfo(int sim_index)
    {
        SubscriptionInfo res = null;

        try {
            if (PermissionMgr.isPhoneStatePermitted(mContext) && subMngr != null) {
                List<SubscriptionInfo> subscriptionInfoList = subMngr.getActiveSubscriptionInfoList();

                if (subscriptionInfoList == null || subscriptionInfoList.isEmpty()) {
                    return res;
                }

                for (SubscriptionInfo subInfo : subscriptionInfoList) {
                    // The first subscription whose slot equals sim_index wins, e.g. with slots 0
                    // and 1 active, index 1 returns the second entry and index 2 returns null.
                    if (subInfo.getSimSlotIndex() == sim_index) {
                        res = subInfo;
                        break;
                    }
                }
            } // if subMngr
        }
        catch (SecurityException se) { Log.e(TAG, "SecurityException: getActiveSubscriptionInfo()"); }
        catch (Exception e) {  e.printStackTrace(); }
        return res;
    }

    @Override
    public int getSubscriptionId(int sim_index)
    {
        // -1 marks an empty slot or a failed lookup; the other int getters use the same sentinel.
        int res = -1;
        try {
            SubscriptionInfo subInfo = getActiveSubscriptionInfo(sim_index);
            if (subInfo != null) {
                res = subInfo.getSubscriptionId();

            }
        } catch (Exception e) {  e.printStackTrace(); }
        return res;
    }

    @Override
    public String  getIccId(int sim_index)
    {
        String res = null;
        try {
            SubscriptionInfo subInfo = getActiveSubscriptionInfo(sim_index);
            if (subInfo != null) {
                res = subInfo.getIccId();

            }
        } catch (Exception e) {  e.printStackTrace(); }
        return res;
    }

    @Override
    public int getSimSlotIndex(int sim_index)
    {
        int res = -1;
        try {
            SubscriptionInfo subInfo = getActiveSubscriptionInfo(sim_index);
            if (subInfo != null) {
                // Since the lookup already matched on slot, this echoes sim_index when the slot is
                // occupied: getSimSlotIndex(1) gives 1 if slot 1 is active, else -1.
                res = subInfo.getSimSlotIndex();
            }
        } catch (Exception e) {  e.printStackTrace(); }
        return res;
    }

    @Override
    public int getCarrierId(int sim_index)
    {
        int res = -1;
        try {
            // getCarrierId exists only from API 29 (Q), so older platforms skip the lookup and
            // return -1.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                SubscriptionInfo subInfo = getActiveSubscriptionInfo(sim_index);
                if (subInfo != null) {
                    res = subInfo.getCarrierId();
                }
            }
        } catch (Exception e) {  e.printStackTrace(); }
        return res;
    }

    @Override
    public String getDisplayName(int sim_index)
    {
        String res = null;
        try {
            SubscriptionInfo subInfo = getActiveSubscriptionInfo(sim_index);
            // The CharSequence is turned into a String; a missing subscription or name gives null.
            CharSequence displayName = (subInfo != null) ? subInfo.getDisplayName() : null;
            res = (displayName != null) ? String.valueOf(displayName): null;
        } catch (Exception e) {  e.printStackTrace(); }
        return res;
    }

    @Override
    public String getCarrierName(int sim_index)
    {
        String res = null;
        try {
            SubscriptionInfo subInfo = getActiveSubscriptionInfo(sim_index);
            CharSequence carrierName = (subInfo != null) ? subInfo.getCarrierName() : null;
            res = (carrierName != null) ? String.valueOf(carrierName): null;
        } catch (Exception e) {  e.printStackTrace(); }
        return res;
    }

    @Override
    public String getNumber(int sim_index)
    {
        String res = null;
        try {
            SubscriptionInfo subInfo = getActiveSubscriptionInfo(sim_index);
            if (subInfo != null) {
                res = subInfo.getNumber();

            }
        } catch (Exception e) {  e.printStackTrace(); }
        return res;
    }

    @Override
    public int getMcc(int sim_index)
    {
        int res = -1;
        try {
            SubscriptionInfo subInfo = getActiveSubscriptionInfo(sim_index);
            if (subInfo != null) {
                // The integer form drops leading zeros; the string forms are read only by
                // WeFiSubscriptionQ.
                res = subInfo.getMcc();
            }

        } catch (Exception e) {  e.printStackTrace(); }
        return res;
    }

    @Override
    public int getMnc(int sim_index)
    {
        int res = -1;
        try {
            SubscriptionInfo subInfo = getActiveSubscriptionInfo(sim_index);
            if (subInfo != null) {
                res = subInfo.getMnc();
            }
        } catch (Exception e) {  e.printStackTrace(); }
        return res;
    }

    @Override
    public int getCardId(int sim_index)
    {
        // WeFiSubscriptionQ overrides this; here -1 is returned without any lookup.
        return -1; //not supported
    }

    @Override
    public String getGroupUuid(int sim_index)
    {
        return null; //not supported
    }

    @Override
    public String getCountryIso(int sim_index)
    {
        String res = null;
        try {
            SubscriptionInfo subInfo = getActiveSubscriptionInfo(sim_index);
            if (subInfo != null) {
                res = subInfo.getCountryIso();
            }
        } catch (Exception e) {  e.printStackTrace(); }
        return res;
    }

    @Override
    public String getMccString(int sim_index)
    {
        return null; // not supported
    }

    @Override
    public String getMncString(int sim_index)
    {
        return null; // not supported
    }

    /**
     * TRUE and FALSE come only from a real subscription read; in the overriding classes
     * NOT_SUPPORTED also covers an empty slot or a failed lookup.
     */
    public enum BoolVariants {
        NOT_SUPPORTED,
        TRUE,
        FALSE
    }
    @Override
    public WeFiSubscriptionBase.BoolVariants isEmbedded(int sim_index)
    {
        // Overridden in WeFiSubscriptionPie; on this class the answer is always NOT_SUPPORTED.
        return WeFiSubscriptionBase.BoolVariants.NOT_SUPPORTED; // not supported
    }

    @Override
    public WeFiSubscriptionBase.BoolVariants isOpportunistic(int sim_index)
    {
        return WeFiSubscriptionBase.BoolVariants.NOT_SUPPORTED; // not supported
    }

    @Override
    public int getSubscriptionType(int sim_index)
    {
        // Overridden in WeFiSubscriptionQ; -1 otherwise.
        return -1; // not supported
    }


    /**
     * Package-private, so instances are created only from within this package; the Context is kept
     * for the permission check made on every query.
     */
    WeFiSubscriptionBase(Context context) {
        mContext = context;
        // The subscription service is requested only on API 22 and later; otherwise subMngr
        // remains null.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            subMngr = (SubscriptionManager)context.getSystemService( Context.TELEPHONY_SUBSCRIPTION_SERVICE );
        }
    }
}
