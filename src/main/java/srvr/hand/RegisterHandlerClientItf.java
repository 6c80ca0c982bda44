package srvr.hand;

public interface RegisterHandlerClientItf extends HandlerBaseClientItf
{
	/**
	 * In the order WfVolatileParams.SetRegisterResults takes them: client number, uuid, server
	 * key, mobile server key, server id.
	 */
	void RegisterHandler_OnResults(int cnc, String uuid, String serverKey, String mobileServerKey, String serverId);
}
