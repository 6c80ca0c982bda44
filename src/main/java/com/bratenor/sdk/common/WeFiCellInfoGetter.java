/*
 * Read-only view of cellular radio, SIM and operator data that can be passed through a Parcel.
 * WeFiBasicState.setActiveCell takes one and calls shallowCloneInto to copy its values into its
 * own WeFiCellInfo, which is what the state's cell checks then read.
 */
package com.bratenor.sdk.common;

import android.os.Parcelable;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;

public interface WeFiCellInfoGetter  extends Parcelable {

	String getApn();

	int getBer();

	String getCarrierNameSim1();

	String getCarrierNameSim2();

	CdmaCellLocation getCdmaCellIdentity();

	WeFiCellDataActivity getCellDataActivity();

	WeFiCellDataState getCellDataState();

	WeFiCellPhoneType getCellPhoneType();

	WeFiCellRoamingType getCellRoamingType();

	WeFiCellServiceState getCellServiceState();
	int getCellType(); 

	int getCurrentNetworkOperatorId();

	String getCurrentNetworkOperatorName();

	String getDeviceId();

	String getDeviceSoftwareVersion();

	String getDisplayNameSim1();

	String getDisplayNameSim2();

	int getEcio();

	GsmCellLocation getGsmCellIdentity();

	int getHomeNetworkOperatorId();
	
	String getHomeNetworkOperatorName();

	String getLine1Number();

	String getNetworkCountryIso();

	String getNetworkOperatorName();

	int getQuality();

	int getRssi();

	String getSimCountryIso();

	String getSimOperatorId();
	String getSimSerialNumber();
	WeFiCellSimState getSimState();

	String getSubscriberId();

	String getVoiceMailAlphaTag();

	String getVoiceMailNumber();

	boolean isDataAvailable();

	void setQuality(int cellQuality);

	/**
	 * Declared to throw. WeFiBasicState.setActiveCell catches any exception raised here and
	 * carries on.
	 */
	void shallowCloneInto(WeFiCellInfo other) throws Exception;
	
	
}
