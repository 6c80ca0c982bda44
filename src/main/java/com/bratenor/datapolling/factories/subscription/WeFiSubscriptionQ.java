/*
 * Extends WeFiSubscriptionPie with the API 29 subscription fields: opportunistic flag, group UUID,
 * subscription type, card ID and string MCC/MNC, each read from the slot's active subscription
 * through getActiveSubscriptionInfo. isEmbedded is inherited from WeFiSubscriptionPie and the
 * remaining getters from WeFiSubscriptionBase, with the same -1, null or NOT_SUPPORTED fallbacks.
 */
package com.bratenor.datapolling.factories.subscription;

import android.content.Context;
import android.os.Build;
import android.os.ParcelUuid;
import android.telephony.SubscriptionInfo;

import androidx.annotation.RequiresApi;

@RequiresApi(api = Build.VERSION_CODES.Q)
public class WeFiSubscriptionQ extends WeFiSubscriptionPie {

    @Override
    public BoolVariants isOpportunistic(int sim_index)
    {
        BoolVariants bv = BoolVariants.NOT_SUPPORTED;

        try {
            SubscriptionInfo subInfo = getActiveSubscriptionInfo(sim_index);
            if (subInfo != null) {
                boolean res = subInfo.isOpportunistic();
                // Same mapping as isEmbedded: a found subscription gives TRUE or FALSE, and an
                // empty slot gives NOT_SUPPORTED.
                bv = (res) ? BoolVariants.TRUE : BoolVariants.FALSE;
            }
        } catch (Exception e) {  e.printStackTrace(); }

        return bv;
    }

    @Override
    public String getGroupUuid(int sim_index)
    {
        String res = null;
        try {
            SubscriptionInfo subInfo = getActiveSubscriptionInfo(sim_index);
            ParcelUuid groupUuidPar = (subInfo != null) ? subInfo.getGroupUuid() : null;
            // The ParcelUuid is rendered with toString; a null UUID or a missing subscription
            // yields null.
            res = (groupUuidPar != null) ? groupUuidPar.toString(): null;
        } catch (Exception e) {  e.printStackTrace(); }
        return res;
    }

    @Override
    public int getSubscriptionType(int sim_index)
    {
        int res = -1;
        try {
            SubscriptionInfo subInfo = getActiveSubscriptionInfo(sim_index);
            if (subInfo != null) {
                // The platform's type constant is passed through unchanged; -1 means no
                // subscription or a failure.
                res = subInfo.getSubscriptionType();
            }

        } catch (Exception e) {  e.printStackTrace(); }
        return res;
    }

    @Override
    public int getCardId(int sim_index)
    {
        int res = -1;
        try {
            SubscriptionInfo subInfo = getActiveSubscriptionInfo(sim_index);
            if (subInfo != null) {
                // -1 is returned when the slot has no active subscription or the read throws.
                res = subInfo.getCardId();
            }

        } catch (Exception e) {  e.printStackTrace(); }
        return res;
    }

    @Override
    public String getMccString(int sim_index)
    {
        String res = null;
        try {
            SubscriptionInfo subInfo = getActiveSubscriptionInfo(sim_index);
            if (subInfo != null) {
                // Unlike getMcc, the string keeps leading zeros, e.g. an MNC of "01" rather than
                // 1; it is null when the slot has no subscription.
                res = subInfo.getMccString();
            }
        } catch (Exception e) {  e.printStackTrace(); }
        return res;
    }


    @Override
    public String getMncString(int sim_index)
    {
        String res = null;
        try {
            SubscriptionInfo subInfo = getActiveSubscriptionInfo(sim_index);
            if (subInfo != null) {
                res = subInfo.getMncString();
            }
        } catch (Exception e) {  e.printStackTrace(); }
        return res;
    }

    WeFiSubscriptionQ(Context context) {
        super(context);
    }

}
