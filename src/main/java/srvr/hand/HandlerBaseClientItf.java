package srvr.hand;

/**
 * What every packet handler reports back to the server talker.
 */
public interface HandlerBaseClientItf
{
	void HandlerBase_OnNewSessionId(String sessionId);
}
