/*
 * Declares the cell and telephony queries the app uses, so callers depend on this contract and not
 * on platform managers; CellCmdsImpl implements it. Methods that take a default value hand it back
 * when a platform code has no matching SDK enum value, or when the lookup fails in the
 * implementation. The subscription methods address two SIM slots. isDataAvailable, getAPN and
 * getRoamingState combine several lookups with state kept by the implementation.
 */
package com.bratenor.infra.os.factories;

import android.net.NetworkInfo;
import android.telephony.CellLocation;
import android.telephony.NeighboringCellInfo;
import android.telephony.PhoneStateListener;

import com.bratenor.sdk.common.WeFiCellDataActivity;
import com.bratenor.sdk.common.WeFiCellDataState;
import com.bratenor.sdk.common.WeFiCellIdentityLte;
import com.bratenor.sdk.common.WeFiCellPhoneType;
import com.bratenor.sdk.common.WeFiCellRoamingType;
import com.bratenor.sdk.common.WeFiCellSimState;

import java.util.List;

public interface CellCommands
{
	WeFiCellDataActivity getCellDataActivity(WeFiCellDataActivity defaultValue);
	WeFiCellDataState getCellDataState(WeFiCellDataState defaultValue);
	int getCellType(int defaultVal);
	WeFiCellPhoneType getPhoneType(WeFiCellPhoneType defaultValue);
	String getDeviceId();
	String getDeviceSoftwareVersion();
	String getLine1Number();
	List<NeighboringCellInfo> getNeighboringCellInfo();
	String getNetworkCountryIso();
	String getNetworkOperator();
	String getNetworkOperatorName();
	String getSimCountryIso();
	String getSimOperator();
	String getSimOperatorName();
	String getSimSerialNumber();
	WeFiCellSimState getSimState(WeFiCellSimState defaultValue);
	String getSubscriberId();
	String getVoiceMailAlphaTag();
	String getVoiceMailNumber();

	CellLocation getCellLocation();
	boolean listen(PhoneStateListener listener, int events);

	// subscriptions
	boolean isMultiSim();
	String getDisplayNameSim1();
	String getCarrierNameSim1();
	String getDisplayNameSim2();
	String getCarrierNameSim2();

	boolean isDataAvailable();
	String getAPN();
	/**
	 * In CellCmdsImpl this argument is not used as the SIM operator name itself; it is forwarded
	 * as the key for looking up CDMA system-ID sets.
	 */
	WeFiCellRoamingType getRoamingState(String simOperatorName);
	NetworkInfo getActiveNetworkInfo();
	WeFiCellIdentityLte getLteCellIdentity();
}
