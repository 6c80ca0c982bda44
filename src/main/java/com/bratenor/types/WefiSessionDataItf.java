package com.bratenor.types;

import com.bratenor.behave.notif.CallState;

public interface WefiSessionDataItf
{
	long GetCallTime();
	int GetApiLevel();
	long GetElapsedRealTime();
	long GetSrvElapsedRealTime();
	String GetAdId();
	String GetEncFields();
	long GetSipInitNum();
	long GetSipDropNum();
	long GetSipTotalNum();
	String GetLocProviderName();
	String GetCarrierNameSim1();
	String GetDisplayNameSim1();
	String GetCarrierNameSim2();
	String GetDisplayNameSim2();
	String GetNetworkOperatorName();
	void Notify(CallState callState);
}
