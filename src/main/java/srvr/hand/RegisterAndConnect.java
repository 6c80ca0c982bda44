package srvr.hand;

import com.bratenor.types.hes.TOsCode;
import com.bratenor.util.logger.WfLog;
import com.bratenor.util.lang.xcpt.WfException;

import java.io.File;
import java.util.Locale;

import srvr.ServerTalkerDataSupplierItf;
import srvr.TServerTalkerProgress;

import wefi.cl.OsInfoV10;
import wefi.cl.RequestV10;
import wefi.cl.ResponseV10;

//=====================================================================================
// Common part of the register and connect packets, and of the other handlers' envelope
//=====================================================================================
public abstract class RegisterAndConnect implements HessianHandlerItf
{
	public static final long FLAG_ROOTED = 1;
	public static final long FLAG_SIMULATOR = 2;
	public static final long FLAG_DEBUG = 4;
	public static final long FLAG_EMULATOR = 8;

	private static final String mModule = "ServerTalker";
	private static final String[] SU_PATHS = { "/system/bin/su", "/system/xbin/su", "/sbin/su", "/system/sbin/su", "/vendor/bin/su" };

	public abstract void AllocateSpecificRequest();
	public abstract void InitSpecificRequest() throws WfException;
	public abstract Object GetGenericResponse();

	//=====================================================================================
	// Allocates the packet's request, stamps the session on it and fills the rest
	//=====================================================================================
	public void InitRequest(ServerTalkerDataSupplierItf dataSupplier, String sessionId) throws WfException
	{
		AllocateSpecificRequest();
		Object request = GetGenericRequest();
		if (request instanceof RequestV10)
			((RequestV10) request).setSessionId(sessionId);
		InitSpecificRequest();
	}

	public String GetMethodName()
	{
		return MethodNameOf(ProgressReportCode());
	}

	public void OnResponseFailure(String error)
	{
		WfLog.Warn(mModule, "Packet " + GetMethodName() + " failed: " + error);
	}

	//=====================================================================================
	// Envelope of every reply: an expired session throws, a new session id is reported
	//=====================================================================================
	public void HandleGenericResponse(HandlerBaseClientItf client) throws WfException
	{
		HandleEnvelope((ResponseV10) GetGenericResponse(), client);
	}

	static void HandleEnvelope(ResponseV10 response, HandlerBaseClientItf client) throws WfException
	{
		if (response == null)
			throw new WfException("Server returned NULL");
		int error = response.getError();
		if (error == WfHessianServiceItf.ERR_SESSION_EXPIRED)
			throw new WfException("Session expired");
		if (error != WfHessianServiceItf.ERR_NONE)
			throw new WfException("Server error " + error);
		String sessionId = response.getSessionId();
		if (sessionId != null && client != null)
			client.HandlerBase_OnNewSessionId(sessionId);
	}

	static String MethodNameOf(TServerTalkerProgress progress)
	{
		switch (progress)
		{
			case STP_SEND_ACCESS:
				return WfHessianServiceItf.METHOD_ACCESS;
			case STP_SEND_REGISTER:
				return WfHessianServiceItf.METHOD_REGISTER;
			case STP_SEND_CONNECT:
				return WfHessianServiceItf.METHOD_CONNECT;
			case STP_SEND_BEHAVIOR:
				return WfHessianServiceItf.METHOD_BEHAVIOR;
			case STP_SEND_TOPOLOGY:
				return WfHessianServiceItf.METHOD_TOPOLOGY;
			default:
				throw new IllegalStateException("No remote method for " + progress);
		}
	}

	//=====================================================================================
	// rooted / debug / emulator bits of the request flags
	//=====================================================================================
	public void AddKnownSetupFlags(ConnectData data)
	{
		data.mFlags |= KnownSetupFlags();
	}

	static long KnownSetupFlags()
	{
		long flags = 0;
		for (String path : SU_PATHS)
		{
			if (new File(path).exists())
			{
				flags |= FLAG_ROOTED;
				break;
			}
		}
		try
		{
			if (android.os.Debug.isDebuggerConnected())
				flags |= FLAG_DEBUG;
			String fingerprint = android.os.Build.FINGERPRINT;
			String hardware = android.os.Build.HARDWARE;
			if ((fingerprint != null && (fingerprint.startsWith("generic") || fingerprint.contains("emulator")))
					|| "goldfish".equals(hardware) || "ranchu".equals(hardware))
				flags |= FLAG_EMULATOR;
		}
		catch (Throwable t)
		{
			WfLog.Warn(mModule, "Cannot read device setup: " + t.toString());
		}
		return flags;
	}

	static OsInfoV10 BuildOsInfo(TOsCode osCode, int clientVer, int clientVerMinor, short clientVerHotfix, int clientVerBuild,
			int clientVerPrivate, String name, int units)
	{
		OsInfoV10 info = new OsInfoV10();
		info.setOsCode(osCode == null ? 0 : osCode.FromEnumToInt());
		info.setOsMaj(clientVer);
		info.setOsMin(clientVerMinor);
		info.setOsRev(clientVerHotfix);
		info.setOsBuild(clientVerBuild);
		info.setOsSp(clientVerPrivate);
		info.setOsEdit(name);
		info.setLanguage(Locale.getDefault().toString());
		return info;
	}
}
