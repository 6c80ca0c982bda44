package com.bratenor.types.sys;

import com.bratenor.types.hes.TOsCode;

public interface WfDeviceAndOsItf
{
	String GetManufacturer();
	String GetModel();
	TOsCode GetOsCode();
	String GetOsVersionString();
	String GetUuid();
	String GetUeid();
	String GetHomeCarrier();
	String GetCarrierPlmn();
	String GetSimOperatorId();
	boolean SupportsEapSim();
	boolean SprintCmInstalled();
}
