package com.bratenor.infra.os.factories;

import android.telephony.SubscriptionInfo;
import java.util.List;

/**
 * Subscription (SIM) queries the engine makes.
 */
public interface SubscriptionMgrItf
{
	boolean isMultiSim();
	int getSubscriptionId(int id);
	String getIccId(int id);
	int getSimSlotIndex(int id);
	String getDisplayName(int id);
	String getCarrierName(int id);
	String getNumber(int id);
	int getDataRoaming(int id);
	int getMcc(int id);
	int getMnc(int id);
	String getCountryIso(int id);
	List<SubscriptionInfo> getActiveSubscriptionInfoList();
}
