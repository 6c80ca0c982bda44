package com.bratenor.core.test;

import com.bratenor.types.hes.TConnType;
import com.bratenor.types.hes.TOsCode;

import srvr.DataSetterConnectItf;
import srvr.DataSetterRegisterItf;
import srvr.DataSetterTopologyItf;
import srvr.ServerTalkerDataSupplierItf;

/** The device facts the engine gives the core (an Android 15 phone on Wi-Fi), for core tests. */
public class CoreTestSupplier implements ServerTalkerDataSupplierItf
{
	@Override
	public void GetConnectData(DataSetterConnectItf d)
	{
		d.SetOsInfo(15, 0, (short) 0, 1, 0, "15", 0);
	}

	@Override
	public void GetRegisterData(DataSetterRegisterItf d)
	{
		d.SetOsInfo(15, 0, (short) 0, 1, 0, "15", 0);
	}

	@Override
	public void GetTopologyData(DataSetterTopologyItf d)
	{
	}

	@Override
	public TOsCode GetOsCode()
	{
		return TOsCode.OSC_ANDROID;
	}

	@Override
	public TConnType GetConnectionType()
	{
		return TConnType.CNT_WIFI;
	}

	@Override
	public String GetDirForLargeDownloads()
	{
		return null;
	}
}
