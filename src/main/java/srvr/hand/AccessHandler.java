package srvr.hand;

import com.bratenor.hessian.WfHesLog;
import com.bratenor.types.pkg.WfPackageSupplierItf;
import com.bratenor.util.logger.WfLog;
import com.bratenor.util.lang.xcpt.WfException;

import conf.WfConfigItf;

import find.WfWifiFinder;

import srvr.ServerTalkerDataSupplierItf;
import srvr.TServerTalkerProgress;

import wefi.cl.LocationAndAccuracy;
import wefi.cl.ReqAccessV10;
import wefi.cl.ResAccessV10;

//=====================================================================================
// First packet of every conversation: obtains a session and the server to talk to
//=====================================================================================
public class AccessHandler implements HessianHandlerItf
{
	private static final String mModule = "ServerTalker";
	private static final String UXT_CONFIG_PATH = "/wefi/runtime/uxt";

	private final ServerTalkerDataSupplierItf mDataSupplier;
	private final AccessHandlerClientItf mClient;
	private final WfPackageSupplierItf mPackageSupplier;
	private final WfConfigItf mConfig;
	private final long mCnc;
	private final LocationAndAccuracy mLocation;
	private ReqAccessV10 mRequest;
	private ResAccessV10 mResponse;

	public static AccessHandler Create(ServerTalkerDataSupplierItf dataSupplier, AccessHandlerClientItf client, WfPackageSupplierItf packageSupplier,
			WfConfigItf config, long cnc, LocationAndAccuracy location)
	{
		return new AccessHandler(dataSupplier, client, packageSupplier, config, cnc, location);
	}

	private AccessHandler(ServerTalkerDataSupplierItf dataSupplier, AccessHandlerClientItf client, WfPackageSupplierItf packageSupplier,
			WfConfigItf config, long cnc, LocationAndAccuracy location)
	{
		mDataSupplier = dataSupplier;
		mClient = client;
		mPackageSupplier = packageSupplier;
		mConfig = config;
		mCnc = cnc;
		mLocation = location;
	}

	public void InitRequest(ServerTalkerDataSupplierItf dataSupplier, String sessionId) throws WfException
	{
		mRequest = new ReqAccessV10();
		mRequest.setSessionId(sessionId);
		mRequest.setOs(mDataSupplier.GetOsCode().FromEnumToInt());
		mRequest.setCnc(mCnc);
		if (mPackageSupplier != null)
			mRequest.setAppInfo(RegisterHandler.Package2AppInfo(mPackageSupplier.GetCurrentPackage()));
		mRequest.setGroups(mConfig.GetString("/wefi/runtime", "groups", null));
		mRequest.setLocation(mLocation);
		WfHesLog.DoLog(mRequest);
	}

	public String GetMethodName()
	{
		return WfHessianServiceItf.METHOD_ACCESS;
	}

	public Object GetGenericRequest()
	{
		return mRequest;
	}

	public void HandleResponse(Object response) throws WfException
	{
		mResponse = (ResAccessV10) response;
		WfHesLog.DoLog(mResponse);
		RegisterAndConnect.HandleEnvelope(mResponse, mClient);

		StoreUxtServer();
		StoreFindWifiFlag();

		mClient.AccessHandler_OnResults(mResponse.getHost(), mResponse.getPort(), mResponse.getEncryptedPort(),
				mResponse.getPath(), mResponse.getDelay());
	}

	//=====================================================================================
	// Where and whether UXT files are uploaded (read by WfUxtConfigParams)
	//=====================================================================================
	private void StoreUxtServer()
	{
		try
		{
			if (mResponse.getUxtHost() != null && mResponse.getUxtHost().length() > 0)
			{
				mConfig.SetString(UXT_CONFIG_PATH, "host_v6", mResponse.getUxtHost());
				mConfig.SetInt32(UXT_CONFIG_PATH, "port", mResponse.getUxtPort());
				mConfig.SetString(UXT_CONFIG_PATH, "path", mResponse.getUxtPath() == null ? "" : mResponse.getUxtPath());
			}
			mConfig.SetInt32(UXT_CONFIG_PATH, "enabled", mResponse.getEnableUxt() != 0 ? 1 : 0);
			mConfig.SetInt32(UXT_CONFIG_PATH, "use_cell", mResponse.getEnableUxt() == 2 ? 1 : 0);
			mConfig.SetInt32(UXT_CONFIG_PATH, "reportedNetworksType", mResponse.getReportedNetworksType());
		}
		catch (WfException e)
		{
			WfLog.Warn(mModule, "Failed to store UXT server: " + e.getMessage());
		}
	}

	private void StoreFindWifiFlag()
	{
		try
		{
			mConfig.SetInt32(WfWifiFinder.RunTimeConfigPath(), "disable_online_fw", mResponse.getDisableOnlineFw() ? 1 : 0);
		}
		catch (WfException e)
		{
			WfLog.Warn(mModule, "Failed to store find-wifi flag: " + e.getMessage());
		}
	}

	public void OnResponseFailure(String error)
	{
		WfLog.Warn(mModule, "Access failed: " + error);
	}

	public TServerTalkerProgress ProgressReportCode()
	{
		return TServerTalkerProgress.STP_SEND_ACCESS;
	}
}
