package com.bratenor.datapolling.factories.telephony;


/**
 * Telephony queries of the data-polling helpers.
 */
public interface TelephonyMngrItf
{
	String getNetworkCountryIso();
	String getNetworkOperator();
	String getSimCountryIso();
	String getSimOperator();
	String getDeviceId(int slotIndex);
	String getLine1Number();
	String getNetworkOperatorName();
	String getSimOperatorName();
	String getSubscriberId();
	String getImei(int slotIndex);
	String getMeid(int slotIndex);
}
