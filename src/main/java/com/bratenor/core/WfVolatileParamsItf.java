package com.bratenor.core;

/** Registration results kept in the configuration. */
public interface WfVolatileParamsItf
{
	/** The client number; 0 while not registered. */
	long GetCnc();
	String GetUuid();
	String GetServerRegisterKey();
	String GetServerMobileRegisterKey();
	String GetServerId();
	void SetRegisterResults(int cnc, String uuid, String serverKey, String mobileServerKey, String serverId);
}
