package srvr.hand;

import cache.CommunityCacheItf;

import com.bratenor.behave.BehaviorMgrItf;
import com.bratenor.core.CoreFactory;
import com.bratenor.core.impl.ApMgrInternalItf;
import com.bratenor.core.impl.WfCellMgr;
import com.bratenor.core.type.WfCoreType;
import com.bratenor.hessian.WfHesLog;
import com.bratenor.types.core.AccessPointItf;
import com.bratenor.util.logger.WfLog;
import com.bratenor.util.lang.xcpt.WfException;

import conf.WfConfigItf;

import java.util.ArrayList;

import srvr.DataSetterTopologyItf;
import srvr.ServerTalkerDataSupplierItf;
import srvr.TServerTalkerProgress;

import wefi.cl.ApReq;
import wefi.cl.ApRes;
import wefi.cl.CaptiveReq;
import wefi.cl.CommCacheRes;
import wefi.cl.ConnectivityReq;
import wefi.cl.GeneralReq;
import wefi.cl.LocationReq;
import wefi.cl.ReqTopologyV10;
import wefi.cl.ResTopologyV10;
import wefi.cl.ScanReqInfo;
import wefi.cl.WeFiHesConv;

//=====================================================================================
// Reports the APs around and the cache files held; applies the per-AP replies and the
// server's cache file list
//=====================================================================================
public class TopologyHandler implements HessianHandlerItf, DataSetterTopologyItf
{
	private static final String mModule = "ServerTalker";

	private final ServerTalkerDataSupplierItf mDataSupplier;
	private final ApMgrInternalItf mApMgr;
	private final BehaviorMgrItf mBehaviorMgr;
	private final TopologyHandlerClientItf mClient;
	private final CommunityCacheItf mCommunityCache;
	private final WfConfigItf mConfig;
	private final boolean mForce;
	private final LocationReq mLocation;
	private String mClientLocalIp;
	private ReqTopologyV10 mRequest;

	public static TopologyHandler Create(ServerTalkerDataSupplierItf dataSupplier, ApMgrInternalItf apMgr, BehaviorMgrItf behaviorMgr,
			TopologyHandlerClientItf client, CommunityCacheItf communityCache, WfConfigItf config, boolean force, LocationReq location)
	{
		return new TopologyHandler(dataSupplier, apMgr, behaviorMgr, client, communityCache, config, force, location);
	}

	private TopologyHandler(ServerTalkerDataSupplierItf dataSupplier, ApMgrInternalItf apMgr, BehaviorMgrItf behaviorMgr,
			TopologyHandlerClientItf client, CommunityCacheItf communityCache, WfConfigItf config, boolean force, LocationReq location)
	{
		mDataSupplier = dataSupplier;
		mApMgr = apMgr;
		mBehaviorMgr = behaviorMgr;
		mClient = client;
		mCommunityCache = communityCache;
		mConfig = config;
		mForce = force;
		mLocation = location;
	}

	public void SetClientLocalIp(String ip)
	{
		mClientLocalIp = ip;
	}

	public void InitRequest(ServerTalkerDataSupplierItf dataSupplier, String sessionId) throws WfException
	{
		mDataSupplier.GetTopologyData(this);

		mRequest = new ReqTopologyV10();
		mRequest.setSessionId(sessionId);
		GeneralReq general = new GeneralReq();
		mRequest.setGeneralReq(general);
		mRequest.setLocation(mLocation);
		if (mCommunityCache != null)
			mRequest.setCommCacheReq(mCommunityCache.BuildServerRequest(mForce));
		try
		{
			mRequest.setCellData(WfCellMgr.UpCast(CoreFactory.GetCellMgr()).ToHessian());
		}
		catch (Throwable t)
		{
			WfLog.Warn(mModule, "Topology: no cell data: " + t.toString());
		}
		mRequest.setApList(BuildApList());
		WfHesLog.DoLog(mRequest);
	}

	private ApReq[] BuildApList()
	{
		ArrayList<AccessPointItf> aps = mApMgr.GetAccessPoints();
		AccessPointItf connected = mApMgr.GetConnectedAccessPoint();
		ArrayList<ApReq> list = new ArrayList<ApReq>();
		if (aps != null)
		{
			for (AccessPointItf ap : aps)
			{
				if (ap == null || ap.GetBssid() == null)
					continue;
				boolean isConnected = connected != null && ap.GetBssid().equals(connected.GetBssid());
				list.add(ToApReq(ap, isConnected));
			}
		}
		return list.toArray(new ApReq[list.size()]);
	}

	private ApReq ToApReq(AccessPointItf ap, boolean isConnected)
	{
		ScanReqInfo scan = new ScanReqInfo();
		scan.setBssid(WeFiHesConv.HessianValue(ap.GetBssid()));
		scan.setSsid(WeFiHesConv.HessianValue(ap.GetSsid()));
		scan.setEncType(ap.GetEncMode().fromEnumToInt());
		scan.setRssi(ap.GetRssi_dBm());
		scan.setProfileStatus(ap.GetProfileStatus().FromEnumToInt());

		ConnectivityReq conn = new ConnectivityReq();
		conn.setIsConnected(isConnected ? (byte) 1 : (byte) 0);
		conn.setAccessibility(WfCoreType.TInternetStatus2TInetAccess(ap.InternetStatus()).FromEnumToInt());
		if (isConnected)
			conn.setClientIpAddr(mClientLocalIp);

		CaptiveReq captive = new CaptiveReq();
		captive.setServiceType(ap.IsCaptive() ? (byte) 1 : (byte) 0);
		captive.setLoginType(ap.GetLoginType() == null ? 0 : ap.GetLoginType().FromEnumToInt());
		captive.setProtocolType(ap.IsWispr() ? 1 : 0);

		ApReq req = new ApReq();
		req.setScanReq(scan);
		req.setConnectivityReq(conn);
		req.setCaptiveReq(captive);
		return req;
	}

	public String GetMethodName()
	{
		return WfHessianServiceItf.METHOD_TOPOLOGY;
	}

	public Object GetGenericRequest()
	{
		return mRequest;
	}

	public void HandleResponse(Object response) throws WfException
	{
		ResTopologyV10 res = (ResTopologyV10) response;
		WfHesLog.DoLog(res);
		RegisterAndConnect.HandleEnvelope(res, mClient);

		ArrayList<ApRes> apList = WeFiHesConv.ToList(res.getApList());
		if (apList != null)
		{
			mClient.HandlerBase_OnNewApListRes(apList);
			mApMgr.HandleTopologyResponse(apList);
		}

		CommCacheRes cacheRes = res.getCommunityCacheRes();
		if (cacheRes != null && mCommunityCache != null)
			mCommunityCache.HandleServerResponse(cacheRes);
	}

	public void OnResponseFailure(String error)
	{
		WfLog.Warn(mModule, "Topology failed: " + error);
	}

	public TServerTalkerProgress ProgressReportCode()
	{
		return TServerTalkerProgress.STP_SEND_TOPOLOGY;
	}
}
