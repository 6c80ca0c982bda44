// Stand-in for the app's back-end: the five Hessian calls of the server talk (access, register,
// connect, behaviour, topology). Answers are computed from what the clients sent before: sessions,
// registered clients, crowd data of the access points reported, the cache files built for the
// reported location, and the new version offered to clients older than it.
package stub.backend;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import com.bratenor.behave.TReportedNetworksType;
import com.bratenor.types.WfVersion;
import com.bratenor.types.hes.TUpdateImportance;

import srvr.hand.WfHessianServiceItf;
import wefi.cl.AppInfo;
import wefi.cl.ApCaptiveRes;
import wefi.cl.ApReq;
import wefi.cl.ApRes;
import wefi.cl.CaptiveReq;
import wefi.cl.CommCacheReq;
import wefi.cl.CommCacheRes;
import wefi.cl.ConnectivityReq;
import wefi.cl.EventReq;
import wefi.cl.Floodgate;
import wefi.cl.LocationReq;
import wefi.cl.Log;
import wefi.cl.MaxTraffic;
import wefi.cl.MobileNetwork;
import wefi.cl.OffloadConf;
import wefi.cl.PublicInfoRes;
import wefi.cl.ReqAccessV10;
import wefi.cl.ReqBehaviorV10;
import wefi.cl.ReqConnectV10;
import wefi.cl.ReqPartition;
import wefi.cl.ReqRegisterV10;
import wefi.cl.ReqTopologyV10;
import wefi.cl.ResAccessV10;
import wefi.cl.ResBehaviorV10;
import wefi.cl.ResConnectV10;
import wefi.cl.ResPartition;
import wefi.cl.ResRegisterV10;
import wefi.cl.ResTopologyV10;
import wefi.cl.RssiLimit;
import wefi.cl.ScanReqInfo;
import wefi.cl.ScanResInfo;
import wefi.cl.Update;
import wefi.cl.Uxt;
import wefi.cl.VerSite;
import wefi.cl.WifiSession;

public class WfBackendService implements WfHessianServiceItf
{
	/** connect status: the client number is not one this server gave out */
	public static final byte CONNECT_UNKNOWN_CLIENT = 2;
	/** the CNR the client ignores (no Wi-Fi / LAN) */
	public static final long NO_AP_CNR = 0x19805;
	public static final long SESSION_LIFETIME_MS = 30L * 60L * 1000L;
	// TPartitionAction / TFileStatus codes
	static final int PTA_KEEP = 0, PTA_DOWNLOAD = 1, PTA_REMOVE = 2;
	static final int FST_FILE_NOT_UPDATED = 0, FST_FILE_UPDATED = 1;

	static class Session
	{
		long cnc;
		long lastUse;
		double lat = Double.NaN, lon = Double.NaN;
	}

	private final WfBackend mBackend;
	private final WfBackendData mData;
	private final Map<String, Session> mSessions = new HashMap<String, Session>();
	private final Map<String, Long> mClients = new HashMap<String, Long>(); // device key -> cnc
	private long mNextCnc = 1001;
	/** the version this server offers: one build after the first client version it saw */
	private long mRelease = -1;
	/** one build up: the third field of the packed version */
	static final long BUILD_STEP = 100000000L;
	/** Calls seen, by method name (for the stand-in's own report). */
	public final Map<String, Integer> mCalls = new HashMap<String, Integer>();

	WfBackendService(WfBackend backend, WfBackendData data)
	{
		mBackend = backend;
		mData = data;
	}

	private synchronized void Count(String method)
	{
		Integer n = mCalls.get(method);
		mCalls.put(method, n == null ? 1 : n + 1);
	}

	/** Expires a session now (used to drive the client's expiry path). */
	public synchronized void ExpireSession(String sessionId)
	{
		mSessions.remove(sessionId);
	}

	public synchronized void ExpireAllSessions()
	{
		mSessions.clear();
	}

	private synchronized Session SessionOf(String id)
	{
		Session s = (id == null) ? null : mSessions.get(id);
		long now = System.currentTimeMillis();
		if (s == null || now - s.lastUse > SESSION_LIFETIME_MS)
		{
			if (s != null)
				mSessions.remove(id);
			return null;
		}
		s.lastUse = now;
		return s;
	}

	private static <T extends wefi.cl.ResponseV10> T Expired(T res)
	{
		res.setError(ERR_SESSION_EXPIRED);
		return res;
	}

	//----------------------------------------------------------------- access

	public ResAccessV10 access(ReqAccessV10 req)
	{
		Count(METHOD_ACCESS);
		ResAccessV10 res = new ResAccessV10();
		Session s = new Session();
		s.cnc = req.getCnc();
		s.lastUse = System.currentTimeMillis();
		if (req.getLocation() != null)
		{
			s.lat = req.getLocation().getLat();
			s.lon = req.getLocation().getLongt();
		}
		String id = UUID.randomUUID().toString();
		synchronized (this)
		{
			mSessions.put(id, s);
		}
		res.setSessionId(id);
		res.setError(ERR_NONE);
		res.setHost(mBackend.Host());
		res.setPort(mBackend.Port());
		res.setEncryptedPort(mBackend.Port());
		res.setPath(WfBackend.HESSIAN_PATH);
		res.setDelay(0);
		res.setUxtHost(mBackend.Host());
		res.setUxtPort(mBackend.Port());
		res.setUxtPath(WfBackend.UXT_PATH);
		res.setEnableUxt((byte) 1);
		res.setReportedNetworksType((byte) TReportedNetworksType.RNT_ALL_NETWORKS.FromEnumToInt());
		res.setDisableOnlineFw(false);
		return res;
	}

	//----------------------------------------------------------------- register

	public ResRegisterV10 register(ReqRegisterV10 req)
	{
		Count(METHOD_REGISTER);
		ResRegisterV10 res = new ResRegisterV10();
		Session s = SessionOf(req.getSessionId());
		if (s == null)
			return Expired(res);
		String key = req.getPersistentDeviceId() != null ? req.getPersistentDeviceId() : req.getUuid();
		if (key == null)
		{
			res.setSessionId(req.getSessionId());
			res.setStatus(1);
			res.setDescription("no device id");
			return res;
		}
		long cnc;
		synchronized (this)
		{
			Long known = mClients.get(key);
			cnc = (known != null) ? known : mNextCnc++;
			mClients.put(key, cnc);
			s.cnc = cnc;
		}
		res.setSessionId(req.getSessionId());
		res.setStatus(0);
		res.setDescription("registered");
		res.setCnc(cnc);
		res.setUuid(req.getUuid() != null ? req.getUuid() : key);
		res.setServerKey(Hash("server:" + cnc + ":" + key));
		res.setMobileServerKey(Hash("mobile:" + cnc + ":" + key));
		res.setServerId(mBackend.ServerId());
		return res;
	}

	public synchronized boolean IsKnownClient(long cnc)
	{
		return mClients.containsValue(cnc);
	}

	//----------------------------------------------------------------- connect

	public ResConnectV10 connect(ReqConnectV10 req)
	{
		Count(METHOD_CONNECT);
		ResConnectV10 res = new ResConnectV10();
		Session s = SessionOf(req.getSessionId());
		if (s == null)
			return Expired(res);
		res.setSessionId(req.getSessionId());
		long cnc = (req.getCnc() != 0) ? req.getCnc() : s.cnc;
		if (!IsKnownClient(cnc))
		{
			res.setStatus(CONNECT_UNKNOWN_CLIENT);
			return res;
		}
		res.setStatus((byte) 0);
		WfBackendData.Ap ap = mData.ApOf(req.getBssid());
		if (ap == null)
		{
			res.setCnr(NO_AP_CNR);
		}
		else
		{
			res.setCnr(ap.cnrId);
			res.setPub(PublicOf(ap));
		}
		res.setGroups("stub");
		res.setDormantSuspensionTime(0);
		res.setMobileNetwork(MobileNetworkConf());
		Log log = new Log();
		log.setServerTime(System.currentTimeMillis());
		res.setLog(log);
		res.setVerSite(new VerSite[] { VerSite() });
		res.setCellBwUrl(mBackend.BaseUrl() + WfBackend.BANDWIDTH_PATH + "cell_bigfile.bin");
		res.setWifiBwUrl(mBackend.BaseUrl() + WfBackend.BANDWIDTH_PATH + "wifi_bigfile.bin");
		res.setLatencyHost(mBackend.Host() + ":" + mBackend.Port());
		Uxt uxt = new Uxt();
		uxt.setEnable(1);
		uxt.setMaxSize(512 * 1024);
		uxt.setMaxAgeHours(48);
		uxt.setUseCell(0);
		uxt.setReportedNetworksType(TReportedNetworksType.RNT_ALL_NETWORKS.FromEnumToInt());
		uxt.setAppsSessions(1);
		res.setUxt(uxt);
		Floodgate fg = new Floodgate();
		fg.setWifi(MaxTraffic(500L * 1024 * 1024));
		fg.setCell(MaxTraffic(20L * 1024 * 1024));
		res.setFloodgate(fg);
		res.setOffloadConf(OffloadConf());
		res.setUpdate(UpdateFor(req.getAppInfo()));
		res.setDisableOnlineFw(false);
		res.setFwLongRange(45000.0);
		res.setTrafficGapThreshold(0);
		return res;
	}

	/** The version this server offers, when the client's engine version is older; else null. */
	private Update UpdateFor(AppInfo app)
	{
		if (app == null || app.getWefiVer() == null)
			return null;
		long clientVer = WfVersion.Create(app.getWefiVer()).GetVersion();
		long release;
		synchronized (this)
		{
			if (mRelease < 0)
				mRelease = clientVer + BUILD_STEP;
			release = mRelease;
		}
		if (clientVer >= release)
			return null;
		File f = mBackend.VersionFile(release);
		Update u = new Update();
		u.setWefiVer(release);
		u.setFlags((byte) TUpdateImportance.UPI_NON_CRITICAL.FromEnumToInt());
		u.setTitle("New version " + release);
		u.setDescr("Replaces " + app.getWefiVer());
		u.setKbytes((int) ((f.length() + 1023) / 1024));
		u.setHost(mBackend.Host());
		u.setPort((short) mBackend.Port());
		u.setPath(WfBackend.VERSION_PATH + f.getName());
		return u;
	}

	/** Offload on: the EDRs to this stand-in, the offload events files to its uploads. */
	private OffloadConf OffloadConf()
	{
		OffloadConf o = new OffloadConf();
		o.setEnable((byte) 1);
		o.setUrl(mBackend.Host());
		o.setPort(mBackend.Port());
		o.setIsSSL((byte) 0);
		o.setUrlPath(WfBackend.OFFLOAD_PATH);
		o.setDefaultQuotaSize(WfBackend.OFFLOAD_QUOTA);
		o.setResponseTimeout(10000);
		o.setRequestRetries(2);
		o.setSmsVerificationNumber("");
		o.setEventsUrl(mBackend.Host());
		o.setEventsPort(mBackend.Port());
		o.setEventsUrlPath(WfBackend.UPLOAD_PATH + "offload");
		o.setEventsFileMaxSize(1024 * 1024);
		o.setEventsFileMaxDays(3);
		o.setEventsFlags(-1);
		return o;
	}

	private static MaxTraffic MaxTraffic(long day)
	{
		MaxTraffic m = new MaxTraffic();
		m.setDay(day);
		m.setWeek(day * 5);
		m.setMonth(day * 15);
		return m;
	}

	private static MobileNetwork MobileNetworkConf()
	{
		MobileNetwork m = new MobileNetwork();
		m.setTplgyInterval(15 * 60 * 1000);
		m.setPacketLimitCell(200);
		m.setPacketLimitWiFi(1000);
		m.setCacheFilesLimitCell(50);
		m.setCacheFilesLimitWiFi(500);
		m.setBwIntervalOnCell(24 * 60);
		m.setBwIntervalOnWifi(6 * 60);
		m.setBwIntervalOnAp(24 * 60);
		m.setMaxDstSncLstTalk(1000);
		m.setMaxTmSncLstTalkCell(24 * 60);
		m.setMaxTmSncLstTalkWifi(6 * 60);
		m.setMinTmPassSncLstTalk(1);
		m.setTplgyFreshPeriod(24 * 60);
		RssiLimit limit = new RssiLimit();
		limit.setMin(-90);
		limit.setMax(-40);
		m.setWifiLimit(limit);
		m.setDoBatteryCheck((byte) 1);
		return m;
	}

	private VerSite VerSite()
	{
		VerSite site = new VerSite();
		site.setName("stub home");
		site.setUrl(mBackend.Host() + ":" + mBackend.Port());
		site.setPath(WfBackend.VERIFY_PATH);
		site.setBody(WfBackend.VERIFY_BODY.getBytes(StandardCharsets.UTF_8));
		return site;
	}

	private static PublicInfoRes PublicOf(WfBackendData.Ap ap)
	{
		PublicInfoRes pub = new PublicInfoRes();
		pub.setCategory(ap.category);
		pub.setAllowUgm(true);
		return pub;
	}

	//----------------------------------------------------------------- behaviour

	public ResBehaviorV10 behavior(ReqBehaviorV10 req)
	{
		Count(METHOD_BEHAVIOR);
		ResBehaviorV10 res = new ResBehaviorV10();
		Session s = SessionOf(req.getSessionId());
		if (s == null)
			return Expired(res);
		res.setSessionId(req.getSessionId());
		int sessions = 0;
		if (req.getWifiSessions() != null)
		{
			for (WifiSession ws : req.getWifiSessions())
			{
				mData.OnWifiSession(ws.getBssid(), ws.getSsid());
				sessions++;
			}
		}
		sessions += Len(req.getCellSessions()) + Len(req.getWimaxSessions()) + Len(req.getNoConnSessions());
		int events = Len(req.getEventList());
		mData.OnBehaviour(s.cnc, sessions, events);
		res.setStatus(0);
		res.setDesc("stored " + sessions + " sessions, " + events + " events");
		return res;
	}

	private static int Len(Object[] a)
	{
		return (a == null) ? 0 : a.length;
	}

	//----------------------------------------------------------------- topology

	public ResTopologyV10 topology(ReqTopologyV10 req)
	{
		Count(METHOD_TOPOLOGY);
		ResTopologyV10 res = new ResTopologyV10();
		Session s = SessionOf(req.getSessionId());
		if (s == null)
			return Expired(res);
		res.setSessionId(req.getSessionId());
		LocationReq loc = req.getLocation();
		double lat = (loc != null) ? loc.getLat() : s.lat;
		double lon = (loc != null) ? loc.getLongt() : s.lon;

		ArrayList<ApRes> list = new ArrayList<ApRes>();
		if (req.getApList() != null)
		{
			for (ApReq a : req.getApList())
			{
				ScanReqInfo scan = a.getScanReq();
				if (scan == null || scan.getBssid() == null)
					continue;
				CaptiveReq captive = a.getCaptiveReq();
				ConnectivityReq conn = a.getConnectivityReq();
				WfBackendData.Ap ap = mData.OnApReported(scan.getBssid(), scan.getSsid(), scan.getEncType(),
						captive != null && captive.getServiceType() == 1, (captive == null) ? 0 : captive.getLoginType(),
						conn != null && conn.getIsConnected() == 1, (conn == null) ? 0 : conn.getAccessibility(), lat, lon);
				list.add(ApResOf(ap, mData.IsSuggested(ap)));
			}
		}
		res.setApList(list.toArray(new ApRes[list.size()]));
		CommCacheReq cacheReq = req.getCommCacheReq();
		if (cacheReq != null)
			res.setCommunityCacheRes(CacheFilesFor(cacheReq, lat, lon));
		return res;
	}

	private static ApRes ApResOf(WfBackendData.Ap ap, boolean suggested)
	{
		ApRes r = new ApRes();
		ScanResInfo scan = new ScanResInfo();
		scan.setBssid(ap.bssid);
		scan.setCnrId(ap.cnrId);
		r.setScanRes(scan);
		ApCaptiveRes captive = new ApCaptiveRes();
		captive.setServiceType(ap.captive ? 1 : 0);
		captive.setLoginType(ap.loginType);
		r.setCaptiveRes(captive);
		r.setPublicInfo(PublicOf(ap));
		r.setCheckCategory(suggested ? 1 : 0);
		return r;
	}

	/**
	 * One partition per file the client holds and per file it should have for its location:
	 * DOWNLOAD when ours is newer (or the client's is broken), KEEP when equal, REMOVE when no
	 * longer wanted.
	 */
	CommCacheRes CacheFilesFor(CommCacheReq req, double lat, double lon)
	{
		Map<String, Long> wanted = mBackend.Files().BuildFilesFor(lat, lon);
		Map<String, ReqPartition> held = new HashMap<String, ReqPartition>();
		if (req.getPartitionElemReq() != null)
			for (ReqPartition p : req.getPartitionElemReq())
				if (p != null && p.getPidName() != null)
					held.put(p.getPidName(), p);
		ArrayList<ResPartition> out = new ArrayList<ResPartition>();
		for (Map.Entry<String, Long> e : wanted.entrySet())
		{
			ReqPartition h = held.remove(e.getKey());
			boolean download = (h == null) || h.getErrIndication() == 1 || h.getTimeStamp() < e.getValue();
			out.add(Partition(e.getKey(), download ? PTA_DOWNLOAD : PTA_KEEP, download ? FST_FILE_UPDATED : FST_FILE_NOT_UPDATED));
		}
		for (String name : held.keySet())
			out.add(Partition(name, PTA_REMOVE, FST_FILE_NOT_UPDATED));
		CommCacheRes res = new CommCacheRes();
		res.setPartitionElemRes(out.toArray(new ResPartition[out.size()]));
		res.setMaxPartitions(64);
		res.setFileAgeLimt(-1);
		return res;
	}

	private ResPartition Partition(String name, int action, int status)
	{
		ResPartition p = new ResPartition();
		p.setPidName(name);
		p.setUrl(mBackend.BaseUrl() + WfBackend.CACHE_PATH);
		p.setAction(action);
		p.setIsUpToDate(status);
		return p;
	}

	static String Hash(String s)
	{
		try
		{
			byte[] d = MessageDigest.getInstance("SHA-256").digest(s.getBytes(StandardCharsets.UTF_8));
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < 16; ++i)
				sb.append(String.format("%02x", d[i] & 0xff));
			return sb.toString();
		}
		catch (Exception e)
		{
			throw new IllegalStateException(e);
		}
	}

	static boolean HasEvents(EventReq[] events)
	{
		return events != null && events.length > 0;
	}
}
