package uxt;

import com.bratenor.behave.ApplicationTraffic;
import com.bratenor.behave.BehaviorMgrItf;
import com.bratenor.behave.TMotionType;
import com.bratenor.behave.TReportedNetworksType;
import com.bratenor.behave.meta.WfBehaveMeta;
import com.bratenor.behave.notif.TCounterOperation;
import com.bratenor.core.CoreFactory;
import com.bratenor.lang.thrd.ThreadsGlobals;
import com.bratenor.time.TimeGlobals;
import com.bratenor.types.Bssid;
import com.bratenor.types.WfCellItf;
import com.bratenor.types.core.AccessPointItf;
import com.bratenor.types.core.TProfileModifier;
import com.bratenor.types.hes.TConnType;
import com.bratenor.types.pkg.WfPackageItf;
import com.bratenor.types.sys.WfDeviceAndOsItf;
import com.bratenor.types.uxt.TAppRecordReason;
import com.bratenor.types.uxt.TUxtOs;
import com.bratenor.util.logger.WfLog;
import com.bratenor.util.types.Ssid;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import uxt.str.WfUxtStringHasher;

/**
 * The UXT engine: collects per-network and per-app traffic, events and custom counters into
 * time buckets (pixels), writes them into a UXT file when the collection interval has passed, and
 * has the uploader send the files.
 */
public class WfUxt implements WfUxtItf, WfLastKnownTrafficProviderItf
{
	private static final String module = "UXT";
	public static final String FILE_PREFIX = "uxt_";
	public static final String FILE_SUFFIX = ".uxt";
	private static final long PIXEL_PERIOD_MILLIS = 15L * 60L * 1000L;

	// Event types written into the pixels
	static final byte EVT_INTERNET = 1;
	static final byte EVT_LATENCY = 2;
	static final byte EVT_WIFI_DISCONNECTED = 3;
	static final byte EVT_WIFI_ASSOCIATION = 4;
	static final byte EVT_WIFI_DHCP = 5;
	static final byte EVT_WIFI_LINK_SPEED = 6;
	static final byte EVT_WIFI_RSSI = 7;
	static final byte EVT_CELL_DISCONNECTED = 8;
	static final byte EVT_CELL_TECH = 9;
	static final byte EVT_CNC = 10;
	static final byte EVT_CALL_IN = 11;
	static final byte EVT_CALL_OUT = 12;
	static final byte EVT_CALL_END = 13;
	static final byte EVT_CALL_UNANSWERED = 14;
	static final byte EVT_CELL_RSSI = 15;
	static final byte EVT_CELL_ECIO = 16;
	static final byte EVT_CELL_BER = 17;
	static final byte EVT_CELL_ID = 18;
	static final byte EVT_BAR_PRESSURE = 19;
	static final byte EVT_MOTION = 20;
	static final byte EVT_FOREGROUND = 21;
	static final byte EVT_PROFILE = 22;
	static final byte EVT_SCAN = 23;
	static final byte EVT_APP_INSTALLED = 24;
	static final byte EVT_APP_UNINSTALLED = 25;
	static final byte EVT_APP_UPGRADED = 26;

	/** What a network was created with, so each pixel gets its own record of it. */
	private static class NetSig
	{
		TConnType connType;
		byte rssi;
		int ssidHash;
		Ssid ssid;
		long bssid;
		int frequency;
		WfUxtNetwork net; // record in the current pixel
		WfUxtPixel pixel;
	}

	private final String mDir;
	private final BehaviorMgrItf mBehaviorMgr;
	private final WfInstalledAppsProviderItf mAppsProvider;
	private final WfUxtParams mParams;
	private final WfUxtFileUploader mUploader;
	private final Object mLock = new Object();

	private WfUxtReport mReport;
	private long mFileStart;
	private boolean mActive;
	private boolean mAppSessionsActive;
	private NetSig mWifi;
	private NetSig mCell;
	private final WfUxtTrafficSample mWifiSample = new WfUxtTrafficSample();
	private final WfUxtTrafficSample mCellSample = new WfUxtTrafficSample();
	private final Map<String, WfUxtAppSample> mAppSamples = new HashMap<String, WfUxtAppSample>();
	private Map<String, String> mAppCategories;
	private int mCnc;
	private long mLastInstalledAppsSent;
	private WfInstalledAppsConfSetterItf mInstalledAppsSetter;

	public static WfUxt Create_CALLSBACK(String storageDir, BehaviorMgrItf behaviorMgr, WfUxtUploaderObserver observer,
			WfInstalledAppsProviderItf appsProvider, int foregroundAlgorithm, WfUxtHttpUrlBuilderItf urlBuilder)
	{
		String dir = ((storageDir == null) ? "" : (storageDir.endsWith("/") ? storageDir : storageDir + "/")) + "uxt/";
		new File(dir).mkdirs();
		WfUxtParams params = WfUxtParams.Create();
		// The core passes the foreground algorithm here (CoreFactoryImpl.SetBehaviorMgr).
		WfUxtApp.SetForegroundAlgorithmMethod(foregroundAlgorithm);
		WfUxtFileUploader uploader = WfUxtFileUploader.Create(dir, FILE_PREFIX, FILE_SUFFIX, params, behaviorMgr, FILE_SUFFIX, observer, urlBuilder);
		WfUxt uxt = new WfUxt(dir, behaviorMgr, appsProvider, params, uploader);
		WfUxtNetwork.setLastKnownTrafficProvider(uxt);
		return uxt;
	}

	private WfUxt(String dir, BehaviorMgrItf behaviorMgr, WfInstalledAppsProviderItf appsProvider, WfUxtParams params, WfUxtFileUploader uploader)
	{
		mDir = dir;
		mBehaviorMgr = behaviorMgr;
		mAppsProvider = appsProvider;
		mParams = params;
		mUploader = uploader;
		mReport = WfUxtReport.Create();
	}

	public WfUxtParamsItf GetParams()
	{
		return mParams;
	}

	public void SetUxtChangeableConfParams(long ueid, long uuid, int visibility, int contextSize, long timestamp,
			WfInstalledAppsConfSetterItf installedAppsSetter)
	{
		synchronized (mLock)
		{
			mLastInstalledAppsSent = timestamp;
			mInstalledAppsSetter = installedAppsSetter;
		}
	}

	//------------------------------------------------------------------ activation

	public void Activate_CALLSBACK()
	{
		synchronized (mLock)
		{
			mActive = true;
			mReport = WfUxtReport.Create();
			mFileStart = Now();
		}
		WfLog.Info(module, "UXT activated, dir=" + mDir);
	}

	public void Deactivate()
	{
		synchronized (mLock)
		{
			mActive = false;
			mWifi = null;
			mCell = null;
		}
		WfLog.Info(module, "UXT deactivated");
	}

	public long GetFileStartTimestamp()
	{
		return mFileStart;
	}

	/**
	 * The device data reaches UXT through the behaviour meta data, not through this object.
	 */
	public WfDeviceAndOsItf GetDeviceAndOsData()
	{
		return null;
	}

	//------------------------------------------------------------------ pixels

	private static long Now()
	{
		return TimeGlobals.GetFactory().LocalTime();
	}

	private WfUxtPixel PixelAt(long time)
	{
		WfUxtPixel crit = WfUxtPixel.Create(time, PIXEL_PERIOD_MILLIS, Double.NaN, Double.NaN);
		WfUxtPixel px = mReport.GetPixel(crit);
		if (px == null)
		{
			px = crit;
			mReport.PutPixel(px);
		}
		return px;
	}

	private void AddEvent(byte type, long time, long value)
	{
		synchronized (mLock)
		{
			if (!mActive)
				return;
			PixelAt(time).GetEvents().add(WfUxtEvent.Create(type, time, value));
		}
	}

	/** The record of a connected network in the pixel of the given time. */
	private WfUxtNetwork NetAt(NetSig sig, long time)
	{
		WfUxtPixel px = PixelAt(time);
		if (sig.net == null || sig.pixel != px)
		{
			if (sig.net != null)
				sig.net.OnDisconnected(time, TAppRecordReason.NEW_GEO_FILE);
			sig.net = WfUxtNetwork.Create(sig.connType, sig.rssi, (byte) 0, sig.ssidHash, 0, sig.bssid, (byte) 0, (byte) 0,
					(byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0, sig.frequency);
			sig.net.OnConnected(time, sig.pixel == null, TAppRecordReason.NEW_GEO_FILE, mAppSessionsActive);
			sig.pixel = px;
			px.GetNetworks().put(sig.net, sig.net);
		}
		return sig.net;
	}

	private static long BssidToLong(Bssid bssid)
	{
		if (bssid == null)
			return 0;
		long v = 0;
		for (byte b : bssid.Value())
			v = (v << 8) | (b & 0xff);
		return v;
	}

	//------------------------------------------------------------------ Wi-Fi

	public void OnWifiConnected(AccessPointItf accessPoint, long timeStampInMillis, long ConnectionSpeedInMBs, long ActionId)
	{
		mUploader.SetWifiConnected(true); // the uploader sends over Wi-Fi only (cell when allowed)
		synchronized (mLock)
		{
			if (!mActive || accessPoint == null)
				return;
			NetSig sig = new NetSig();
			sig.connType = TConnType.CNT_WIFI;
			sig.rssi = (byte) accessPoint.GetRssi_dBm();
			sig.ssid = accessPoint.GetSsid();
			sig.ssidHash = WfUxtStringHasher.GetInstance().HashSsid(sig.ssid, mReport.mSsidStrings);
			sig.bssid = BssidToLong(accessPoint.GetBssid());
			sig.frequency = accessPoint.GetWiFiFrequency();
			mWifi = sig;
			mWifiSample.SetSample(0, 0, 0);
			NetAt(sig, timeStampInMillis).UpdateLinkSpeed((int) ConnectionSpeedInMBs);
		}
	}

	public void OnWifiDisconnected(long timeStampInMillis)
	{
		mUploader.SetWifiConnected(false);
		synchronized (mLock)
		{
			if (mWifi != null && mWifi.net != null)
				mWifi.net.OnDisconnected(timeStampInMillis, TAppRecordReason.NOT_VALID);
			mWifi = null;
		}
		AddEvent(EVT_WIFI_DISCONNECTED, timeStampInMillis, 0);
	}

	public void OnWifiAssociationEnded(long timeStampInMillis, boolean success, AccessPointItf accessPoint, long ActionId)
	{
		AddEvent(EVT_WIFI_ASSOCIATION, timeStampInMillis, success ? 1 : 0);
	}

	public void OnWifiDhcpEnded(long timeStampInMillis, boolean dhcpSucceeded, AccessPointItf accessPoint, long ActionId)
	{
		AddEvent(EVT_WIFI_DHCP, timeStampInMillis, dhcpSucceeded ? 1 : 0);
	}

	public void OnWifiLinkSpeedChanged(int linkSpeedInMbps, long timeStampInMillis)
	{
		synchronized (mLock)
		{
			if (mActive && mWifi != null)
				NetAt(mWifi, timeStampInMillis).UpdateLinkSpeed(linkSpeedInMbps);
		}
		AddEvent(EVT_WIFI_LINK_SPEED, timeStampInMillis, linkSpeedInMbps);
	}

	public void OnWifiRssiChanged(long timeStampInMillis, byte rssi)
	{
		synchronized (mLock)
		{
			if (mActive && mWifi != null)
				NetAt(mWifi, timeStampInMillis).UpdateRssi(rssi);
		}
		AddEvent(EVT_WIFI_RSSI, timeStampInMillis, rssi);
	}

	public void OnWifiTraffic(long timeStampInMillis, long rxBytes, long txBytes)
	{
		synchronized (mLock)
		{
			if (mActive && mWifi != null)
				AddTraffic(mWifi, mWifiSample, timeStampInMillis, rxBytes, txBytes);
		}
	}

	private void AddTraffic(NetSig sig, WfUxtTrafficSample sample, long time, long rx, long tx)
	{
		// The first sample (or one after a counter reset) only sets the baseline.
		if (sample.mLastTime > 0 && rx >= sample.mLastRx && tx >= sample.mLastTx)
			NetAt(sig, time).OnTraffic(time, rx, tx, sample.mLastTime, sample.mLastRx, sample.mLastTx);
		sample.SetSample(time, rx, tx);
	}

	//------------------------------------------------------------------ cell

	public void OnCellConnected(WfCellItf cellInfo, int netId, long timeStampInMillis, long eventTimeInMillis, long actionId)
	{
		mUploader.SetCellConnected(true);
		synchronized (mLock)
		{
			if (!mActive)
				return;
			NetSig sig = new NetSig();
			sig.connType = TConnType.CNT_CELL;
			sig.rssi = (cellInfo == null) ? 0 : (byte) cellInfo.GetRssi_dBm();
			sig.ssidHash = netId;
			sig.bssid = (cellInfo == null) ? 0 : (((long) cellInfo.GetGsmPlmn()) << 32) | (cellInfo.GetGsmCid() & 0xffffffffL);
			mCell = sig;
			mCellSample.SetSample(0, 0, 0);
			NetAt(sig, timeStampInMillis);
		}
	}

	public void OnCellDisconnected(long timeStampInMillis)
	{
		mUploader.SetCellConnected(false);
		synchronized (mLock)
		{
			if (mCell != null && mCell.net != null)
				mCell.net.OnDisconnected(timeStampInMillis, TAppRecordReason.NOT_VALID);
			mCell = null;
		}
		AddEvent(EVT_CELL_DISCONNECTED, timeStampInMillis, 0);
	}

	public void OnCellTraffic(long rxBytes, long txBytes, long timeStampInMillis)
	{
		synchronized (mLock)
		{
			if (mActive && mCell != null)
				AddTraffic(mCell, mCellSample, timeStampInMillis, rxBytes, txBytes);
		}
	}

	public void OnCellTechChange(WfCellItf cellInfo, long timeStampInMillis, long oldTechNetId, long newTechNetId)
	{
		AddEvent(EVT_CELL_TECH, timeStampInMillis, newTechNetId);
	}

	public void OnCellRssiChanged(long timeStampInMillis, byte rssi)
	{
		synchronized (mLock)
		{
			if (mActive && mCell != null)
				NetAt(mCell, timeStampInMillis).UpdateRssi(rssi);
		}
		AddEvent(EVT_CELL_RSSI, timeStampInMillis, rssi);
	}

	public void OnCellEcioChanged(int ecio, long timeStampInMillis)
	{
		synchronized (mLock)
		{
			if (mActive && mCell != null)
				NetAt(mCell, timeStampInMillis).UpdateEcio(ecio);
		}
		AddEvent(EVT_CELL_ECIO, timeStampInMillis, ecio);
	}

	public void OnCellBerChanged(int ber, long timeStampInMillis)
	{
		synchronized (mLock)
		{
			if (mActive && mCell != null)
				NetAt(mCell, timeStampInMillis).UpdateBer(ber);
		}
		AddEvent(EVT_CELL_BER, timeStampInMillis, ber);
	}

	public void OnCellIdChange(WfCellItf cellInfo, long timeStampInMillis, long cellIdBefore, long cellIdAfter)
	{
		AddEvent(EVT_CELL_ID, timeStampInMillis, cellIdAfter);
	}

	//------------------------------------------------------------------ apps

	public void OnApplicationTraffic(long timeStampInMillis, ArrayList<ApplicationTraffic> traffic)
	{
		if (traffic == null)
			return;
		synchronized (mLock)
		{
			NetSig sig = (mWifi != null) ? mWifi : mCell;
			for (ApplicationTraffic app : traffic)
			{
				String name = app.ApplicationName();
				if (name == null)
					continue;
				WfUxtAppSample sample = mAppSamples.get(name);
				if (sample == null)
				{
					sample = WfUxtAppSample.Create(WfUxtStringHasher.GetInstance().HashApplicationName(name));
					mAppSamples.put(name, sample);
				}
				else if (mActive && sig != null && app.Rx() >= sample.mLastRx && app.Tx() >= sample.mLastTx)
				{
					WfUxtNetwork net = NetAt(sig, timeStampInMillis);
					net.OnAppSample(sample.mAppIdHash, timeStampInMillis, app.Rx(), app.Tx(), sample.mLastTime, sample.mLastRx, sample.mLastTx, name);
					if (mAppSessionsActive)
						net.AddTrafficToAppSessionIfCurrent(app, timeStampInMillis);
				}
				sample.SetSample(timeStampInMillis, app.Rx(), app.Tx());
			}
		}
	}

	public WfUxtAppSample GetLastKnownTraffic(String appName)
	{
		synchronized (mLock)
		{
			return mAppSamples.get(appName);
		}
	}

	public void OnAppInstalled(long timestamp, String appName, String version)
	{
		AddEvent(EVT_APP_INSTALLED, timestamp, WfUxtStringHasher.GetInstance().HashApplicationName(appName));
	}

	public void OnAppUninstalled(long timestamp, String appName, String version)
	{
		AddEvent(EVT_APP_UNINSTALLED, timestamp, WfUxtStringHasher.GetInstance().HashApplicationName(appName));
	}

	public void OnAppUpgraded(long timestamp, String appName, String version)
	{
		AddEvent(EVT_APP_UPGRADED, timestamp, WfUxtStringHasher.GetInstance().HashApplicationName(appName));
	}

	public void OnAppSessionsStateChanged(boolean isActive)
	{
		synchronized (mLock)
		{
			mAppSessionsActive = isActive;
		}
	}

	public void OnForegroundReport(long tsStart, String packageName, String component)
	{
		synchronized (mLock)
		{
			if (mActive && mAppSessionsActive && packageName != null)
			{
				NetSig sig = (mWifi != null) ? mWifi : mCell;
				if (sig != null)
				{
					int appId = WfUxtStringHasher.GetInstance().HashApplicationName(packageName);
					NetAt(sig, tsStart).OnBroughtToForeground(tsStart, appId, packageName, true);
				}
			}
		}
		if (packageName != null)
			AddEvent(EVT_FOREGROUND, tsStart, WfUxtStringHasher.GetInstance().HashApplicationName(packageName));
	}

	public void SetAppCategories(Map<String, String> idNameMap)
	{
		synchronized (mLock)
		{
			mAppCategories = idNameMap;
		}
	}

	//------------------------------------------------------------------ other events

	public void OnProfileChanged(long timestamp, boolean accepted, long SID, Ssid ssid, TProfileModifier ProfStatus)
	{
		AddEvent(EVT_PROFILE, timestamp, accepted ? 1 : 0);
	}

	public void OnScanReceived(ArrayList<AccessPointItf> accessPointList, long creationTs)
	{
		AddEvent(EVT_SCAN, creationTs, (accessPointList == null) ? 0 : accessPointList.size());
	}

	public void OnInternetResult(Ssid ssid, Bssid bssid, boolean available, long timeStampInMillis, long latencyInMillis)
	{
		synchronized (mLock)
		{
			if (mActive && mWifi != null && mWifi.bssid == BssidToLong(bssid))
				NetAt(mWifi, timeStampInMillis).OnInternetResult(available, latencyInMillis);
		}
		AddEvent(EVT_INTERNET, timeStampInMillis, available ? latencyInMillis : -1);
	}

	public void OnLatency(long ts, TConnType conType, long latencyMsec)
	{
		synchronized (mLock)
		{
			NetSig sig = (conType == TConnType.CNT_WIFI) ? mWifi : (conType == TConnType.CNT_CELL) ? mCell : null;
			if (mActive && sig != null)
				NetAt(sig, ts).OnLatency(latencyMsec);
		}
		AddEvent(EVT_LATENCY, ts, latencyMsec);
	}

	public void OnCncUpdate(int cncId)
	{
		synchronized (mLock)
		{
			mCnc = cncId;
		}
		AddEvent(EVT_CNC, Now(), cncId);
	}

	public void OnIncomingCall(long callId)
	{
		AddEvent(EVT_CALL_IN, Now(), callId);
	}

	public void OnOutgoingCall(long callId)
	{
		AddEvent(EVT_CALL_OUT, Now(), callId);
	}

	public void OnEndedCall(long callId)
	{
		AddEvent(EVT_CALL_END, Now(), callId);
	}

	public void OnUnansweredCall(long callId)
	{
		AddEvent(EVT_CALL_UNANSWERED, Now(), callId);
	}

	public void setBarPressure(int pressure, long currentTime)
	{
		AddEvent(EVT_BAR_PRESSURE, currentTime, pressure);
	}

	public void setMotionType(TMotionType motionType, byte acl_conf, long accLastTime)
	{
		AddEvent(EVT_MOTION, accLastTime, (motionType == null) ? -1 : motionType.ordinal());
	}

	public long OnCustomCounterOperation(long timeStampInMillis, String strName, String strKey, TCounterOperation co, long value)
	{
		synchronized (mLock)
		{
			WfUxtStringHasher hasher = WfUxtStringHasher.GetInstance();
			WfUxtCustomCounter crit = WfUxtCustomCounter.Create(hasher.HashApplicationName(strName), hasher.HashApplicationName(strKey));
			WfUxtPixel px = PixelAt(timeStampInMillis);
			WfUxtCustomCounter counter = px.GetCustomCounters().get(crit);
			if (counter == null)
			{
				counter = crit;
				px.GetCustomCounters().put(counter, counter);
			}
			switch (co)
			{
				case CCO_INCREASE:
					counter.SetValue(counter.GetValue() + value);
					break;
				case CCO_DECREASE:
					counter.SetValue(counter.GetValue() - value);
					break;
				default:
					counter.SetValue(value);
					break;
			}
			return counter.GetValue();
		}
	}

	public void OnUeidAvailabilityChance()
	{
		WfLog.Debug(module, "UEID availability changed, hash=" + UeidHash());
	}

	public int UeidHash()
	{
		String ueid = WfBehaveMeta.GetUeid_CALLSBACK();
		return (ueid == null) ? 0 : ueid.toUpperCase().hashCode();
	}

	public void OnConfigParamsChange()
	{
		mUploader.OnParamsChangeComplete();
	}

	//------------------------------------------------------------------ files

	public void OnTimePolling()
	{
		boolean due;
		synchronized (mLock)
		{
			long intervalMillis = Math.max(1, mParams.GetInterval()) * 60L * 1000L;
			due = mActive && (Now() - mFileStart >= intervalMillis);
		}
		if (due)
			LaunchFileCreation_CALLSBACK(true, true);
		mUploader.StartScheduledHourlyFileUploadIfTimeArrived();
	}

	/**
	 * Writes the collected pixels into a new UXT file and queues it for upload; with rotate, the
	 * collection starts over unless the file could not be written.
	 */
	public void LaunchFileCreation_CALLSBACK(boolean uploadFilesAfterCreation, boolean rotate)
	{
		String fileName = null;
		synchronized (mLock)
		{
			if (mReport.NumPixels() > 0)
			{
				long end = Now();
				// <prefix><cnc>_yyyy_MM_dd_HH_mm_ss_<end>: the uploader reads the start time from the name
				String start = TimeGlobals.GetFactory().TimeString(mFileStart).substring(0, 19).replaceAll("[-: ]", "_");
				fileName = FILE_PREFIX + ((mCnc != 0) ? mCnc : CoreFactory.GetCnc()) + "_" + start + "_" + end + FILE_SUFFIX;
				try
				{
					WriteFile(mDir + fileName, mFileStart, end);
				}
				catch (Throwable t)
				{
					WfLog.Err(module, "Failed to write UXT file " + fileName + ": " + t.toString());
					fileName = null;
					rotate = false;
				}
			}
			if (rotate)
			{
				mReport = WfUxtReport.Create();
				mFileStart = Now();
				if (mWifi != null)
				{
					mWifi.net = null;
					WfUxtStringHasher.GetInstance().HashSsid(mWifi.ssid, mReport.mSsidStrings);
				}
				if (mCell != null)
					mCell.net = null;
			}
		}
		if (fileName != null)
			mUploader.ScheduleHourlyFileUpload(fileName);
		if (uploadFilesAfterCreation)
			UploadAllFiles();
	}

	private void WriteFile(String fullPath, long start, long end) throws Exception
	{
		ArrayList<WfPackageItf> packages = new ArrayList<WfPackageItf>();
		WfPackageItf current = WfBehaveMeta.GetCurrnetPackage_CALLSBACK();
		if (current != null)
			packages.add(current);

		WfInstalledApps userApps = null;
		WfInstalledApps sysApps = null;
		if (mAppsProvider != null)
		{
			WfInstalledAppsHolder holder = mAppsProvider.GetInstalledApplications();
			if (holder != null)
			{
				userApps = holder.GetUserApps();
				sysApps = holder.GetSystemApps();
			}
		}
		TReportedNetworksType networks = mParams.GetReportedNetworksType();
		if (networks == null)
			networks = TReportedNetworksType.RNT_ALL_NETWORKS;
		int cnc = (mCnc != 0) ? mCnc : (int) CoreFactory.GetCnc();

		WfUxtFileCreator creator = WfUxtFileCreator.Create(true, packages, start, end, WfBehaveMeta.GetUeid_CALLSBACK(),
				android.os.Build.MANUFACTURER, android.os.Build.MODEL, android.os.Build.VERSION.RELEASE, TUxtOs.AMT_ANDROID, null,
				cnc, networks, mReport.mPixels, mReport.mSsidStrings, mReport.mDomainStrings, mReport.mTagStrings,
				userApps, sysApps, 0L, mParams.GetAppSessions(), mParams.GetPreciseLocationsList(),
				mParams.GetPreciseLocationMinAccuracy(), null);
		creator.Dump(fullPath);
		WfLog.Info(module, "UXT file written: " + fullPath + " (" + mReport.NumPixels() + " pixels)");

		if (mAppsProvider != null)
			mAppsProvider.OnInstalledAppsSaved(userApps != null, sysApps != null);
		if (mInstalledAppsSetter != null && (userApps != null || sysApps != null))
		{
			mLastInstalledAppsSent = end;
			mInstalledAppsSetter.SetLastInstalledAppsSent(end);
		}
	}

	/**
	 * Sends every queued UXT file, on another thread.
	 */
	public void UploadAllFiles()
	{
		try
		{
			ThreadsGlobals.GetFactory().LaunchAsyncOperation(mUploader);
		}
		catch (Throwable t)
		{
			WfLog.Warn(module, "Failed to start UXT upload: " + t.toString());
		}
	}
}
