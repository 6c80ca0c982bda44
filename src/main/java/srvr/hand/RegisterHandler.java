package srvr.hand;

import com.bratenor.behave.BehaviorMgrItf;
import com.bratenor.core.CoreFactory;
import com.bratenor.hessian.WfHesLog;
import com.bratenor.types.pkg.WfPackageItf;
import com.bratenor.types.pkg.WfPackageSupplierItf;
import com.bratenor.util.logger.WfLog;
import com.bratenor.util.lang.xcpt.WfException;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;

import srvr.DataSetterRegisterItf;
import srvr.TServerTalkerProgress;

import wefi.cl.AppInfo;
import wefi.cl.Cmpgn;
import wefi.cl.ReqRegisterV10;
import wefi.cl.ResRegisterV10;

//=====================================================================================
// Registers the device; the reply gives the client number (CNC) and register keys
//=====================================================================================
public class RegisterHandler extends RegisterAndConnect implements DataSetterRegisterItf
{
	private static final String mModule = "ServerTalker";
	private static final int APPS_ORDER_UNSORTED = 1;

	private final srvr.ServerTalkerDataSupplierItf mDataSupplier;
	private final WfPackageSupplierItf mPackageSupplier;
	private final RegisterHandlerClientItf mClient;
	private final BehaviorMgrItf mBehaviorMgr;
	private ReqRegisterV10 mRequest;
	private ResRegisterV10 mResponse;

	public static RegisterHandler Create(srvr.ServerTalkerDataSupplierItf dataSupplier, WfPackageSupplierItf packageSupplier,
			RegisterHandlerClientItf client, BehaviorMgrItf behaviorMgr)
	{
		return new RegisterHandler(dataSupplier, packageSupplier, client, behaviorMgr);
	}

	private RegisterHandler(srvr.ServerTalkerDataSupplierItf dataSupplier, WfPackageSupplierItf packageSupplier,
			RegisterHandlerClientItf client, BehaviorMgrItf behaviorMgr)
	{
		mDataSupplier = dataSupplier;
		mPackageSupplier = packageSupplier;
		mClient = client;
		mBehaviorMgr = behaviorMgr;
	}

	//=====================================================================================
	// The app's package as the server knows it
	//=====================================================================================
	public static AppInfo Package2AppInfo(WfPackageItf pkg)
	{
		if (pkg == null)
			return null;
		AppInfo info = new AppInfo();
		info.setPkg(pkg.PackageName());
		info.setTag(pkg.InstallationTag());
		info.setDomain(pkg.Domain());
		info.setAppVer(StrOf(pkg.ApplicationVersion()));
		info.setWefiVer(StrOf(pkg.WeFiEngineVersion()));
		info.setCpVer(StrOf(pkg.CrossPlatformVersion()));
		return info;
	}

	private static String StrOf(Object o)
	{
		return (o == null) ? null : o.toString();
	}

	@Override
	public void AllocateSpecificRequest()
	{
		mRequest = new ReqRegisterV10();
	}

	@Override
	public void InitSpecificRequest() throws WfException
	{
		mRequest.setCnc(CoreFactory.GetCnc());
		mDataSupplier.GetRegisterData(this);
		long flags = KnownSetupFlags();
		mRequest.setFlags(flags);
		if (mRequest.getOsInfo() == null)
			throw new WfException("Register: Os info was not set, or not supported for this platform");

		if (mPackageSupplier != null)
		{
			ArrayList<WfPackageItf> packages = mPackageSupplier.GetPackages();
			if (packages != null)
			{
				AppInfo[] apps = new AppInfo[packages.size()];
				for (int i = 0; i < apps.length; ++i)
					apps[i] = Package2AppInfo(packages.get(i));
				mRequest.setApps(apps);
				mRequest.setAppsOrder(APPS_ORDER_UNSORTED);
			}
		}
		WfHesLog.DoLog(mRequest);
	}

	@Override
	public Object GetGenericRequest()
	{
		return mRequest;
	}

	@Override
	public Object GetGenericResponse()
	{
		return mResponse;
	}

	@Override
	public void HandleResponse(Object response) throws WfException
	{
		mResponse = (ResRegisterV10) response;
		WfHesLog.DoLog(mResponse);
		HandleGenericResponse(mClient);
		if (mResponse.getStatus() != 0)
			throw new WfException("Register return error status " + mResponse.getStatus() + ": " + mResponse.getDescription());
		WfLog.Info(mModule, "Registered, cnc=" + mResponse.getCnc());
		mClient.RegisterHandler_OnResults((int) mResponse.getCnc(), mResponse.getUuid(), mResponse.getServerKey(),
				mResponse.getMobileServerKey(), mResponse.getServerId());
	}

	@Override
	public TServerTalkerProgress ProgressReportCode()
	{
		return TServerTalkerProgress.STP_SEND_REGISTER;
	}

	//=====================================================================================
	// DataSetterRegisterItf
	//=====================================================================================
	public void SetManufacturer(String manufacturer)
	{
		mRequest.setManuf(manufacturer);
	}

	public void SetModel(String model)
	{
		mRequest.setModel(model);
	}

	public void SetSecondsSinceInstallation(int seconds)
	{
		mRequest.setSecSinceInst(seconds);
	}

	public void SetOsInfo(int clientVer, int clientVerMinor, short clientVerHotfix, int clientVerBuild, int clientVerPrivate, String name, int units)
	{
		mRequest.setOsInfo(BuildOsInfo(mDataSupplier.GetOsCode(), clientVer, clientVerMinor, clientVerHotfix, clientVerBuild, clientVerPrivate, name, units));
	}

	public void SetScreenResolution(int width, int height)
	{
		mRequest.setResX(width);
		mRequest.setResY(height);
	}

	public void SetCampaign(int channel, int id, String keyword, String creative, String referringUrl, String landPage, String downloadDate, String cookie)
	{
		Cmpgn campaign = new Cmpgn();
		campaign.setChannel(channel);
		campaign.setId(id);
		campaign.setKeyword(keyword);
		campaign.setCreative(creative);
		campaign.setReferringUrl(referringUrl);
		campaign.setLandPage(landPage);
		campaign.setDownloadDate(downloadDate);
		campaign.setCookie(cookie);
		mRequest.setCampaign(campaign);
	}

	/**
	 * The equipment id travels as the subscriber id of the request.
	 */
	public void SetMobileEquipmentId(String id)
	{
		mRequest.setSubscriberId(id);
	}

	public void SetPersistentDeviceId(String id)
	{
		mRequest.setPersistentDeviceId(id);
	}

	public void SetUuid(String uuid)
	{
		mRequest.setUuid(uuid);
		mRequest.setUuidHashInt(uuid == null ? 0 : uuid.hashCode());
	}

	public void SetUniqueId(String uniqueId)
	{
		mRequest.setUniqueIdHash(uniqueId == null ? null : Sha256(uniqueId));
		mRequest.setUniqueIdHashInt(uniqueId == null ? 0 : uniqueId.hashCode());
	}

	public void SetAdvertisingId(String advertisingId)
	{
		mRequest.setAdvertisingId(advertisingId);
	}

	private static String Sha256(String s)
	{
		try
		{
			byte[] d = MessageDigest.getInstance("SHA-256").digest(s.getBytes(StandardCharsets.UTF_8));
			StringBuilder sb = new StringBuilder();
			for (byte b : d)
				sb.append(String.format("%02x", b & 0xff));
			return sb.toString();
		}
		catch (Exception e)
		{
			return Integer.toHexString(s.hashCode());
		}
	}
}
