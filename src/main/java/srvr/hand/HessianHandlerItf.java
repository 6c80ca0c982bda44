package srvr.hand;

import com.bratenor.util.lang.xcpt.WfException;

import srvr.ServerTalkerDataSupplierItf;
import srvr.TServerTalkerProgress;

/**
 * One packet of the server conversation: builds its request and applies its response.
 */
public interface HessianHandlerItf
{
	void InitRequest(ServerTalkerDataSupplierItf dataSupplier, String sessionId) throws WfException;
	String GetMethodName();
	Object GetGenericRequest();
	/**
	 * Throws WfException("Session expired") when the server no longer knows the session.
	 */
	void HandleResponse(Object response) throws WfException;
	void OnResponseFailure(String error);
	TServerTalkerProgress ProgressReportCode();
}
