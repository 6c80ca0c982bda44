package com.bratenor.infra.os.factories;

import android.telephony.CellInfo;
import android.telephony.CellLocation;
import android.telephony.NeighboringCellInfo;
import android.telephony.PhoneStateListener;
import com.bratenor.sdk.common.WeFiCellIdentityLte;
import java.util.List;

/**
 * Telephony manager queries the engine makes (cells, data state, identities).
 */
public interface TelephonyMngrItf
{
	int getDataActivity();
	int getDataState();
	int getNetworkType();
	int getPhoneType();
	int getCallState();
	CellLocation getCellLocation();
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
	int getSimState();
	String getSubscriberId();
	String getSubscriberIds();
	void setSimOperatorName(String s);
	String getVoiceMailAlphaTag();
	String getVoiceMailNumber();
	boolean isNetworkRoaming();
	boolean listen(PhoneStateListener listenter, int events);
	WeFiCellIdentityLte getLteCellIdentity();
	List<android.telephony.CellInfo> getAllCellInfo();
	int getSignalStrength(int iErrorRet);
	String getImei();
	String getMeid();
}
