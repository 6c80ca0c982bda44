/*
 * Contract for per-SIM subscription lookups keyed by sim_index, which WeFiSubscriptionBase matches
 * against each active subscription's SIM slot index.
 */
package com.bratenor.datapolling.factories.subscription;

import android.telephony.SubscriptionInfo;

import java.util.List;

interface SubscriptionMgrItf {

    List<SubscriptionInfo> getActiveSubscriptionInfoList();

    boolean isMultiSim();

    String getIccId(int sim_index);

    int getSubscriptionId(int sim_index);

    String getCountryIso(int sim_index);

    int getSubscriptionType(int sim_index);

    /**
     * Three-valued so a platform without the underlying call can answer NOT_SUPPORTED instead of
     * FALSE.
     */
    WeFiSubscriptionBase.BoolVariants isEmbedded(int sim_index);

    int getCardId(int sim_index);

    String getGroupUuid(int sim_index);

    int getSimSlotIndex(int sim_index);

    WeFiSubscriptionBase.BoolVariants isOpportunistic(int sim_index);

    int getCarrierId(int sim_index);

    String getDisplayName(int sim_index);

    String getCarrierName(int sim_index);

    String getNumber(int sim_index);

    String getMccString(int sim_index);

    String getMncString(int sim_index);

    int getMcc(int sim_index);

    int getMnc(int sim_index);

}
