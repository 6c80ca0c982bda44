/*
 * Adds the API 28 embedded-SIM check on top of WeFiSubscriptionBase; every other query is
 * inherited unchanged.
 */
package com.bratenor.datapolling.factories.subscription;

import android.content.Context;
import android.os.Build;
import android.telephony.SubscriptionInfo;

import androidx.annotation.RequiresApi;

@RequiresApi(api = Build.VERSION_CODES.P)
public class WeFiSubscriptionPie extends WeFiSubscriptionBase {

    @Override
    public BoolVariants isEmbedded(int sim_index)
    {
        BoolVariants bv = BoolVariants.NOT_SUPPORTED;

        try {
            SubscriptionInfo subInfo = getActiveSubscriptionInfo(sim_index);
            if (subInfo != null) {
                boolean res = subInfo.isEmbedded();
                // TRUE or FALSE mirrors isEmbedded for the slot's subscription; a missing
                // subscription or an exception keeps NOT_SUPPORTED.
                bv = (res) ? BoolVariants.TRUE : BoolVariants.FALSE;
            }
        } catch (Exception e) {  e.printStackTrace(); }

        return bv;
    }

    WeFiSubscriptionPie(Context context) {
        super(context);
    }
}
