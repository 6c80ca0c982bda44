package srvr.hand;

public interface AccessHandlerClientItf extends HandlerBaseClientItf
{
	void AccessHandler_OnResults(String host, int port, int encryptedPort, String path, long delay);
}
