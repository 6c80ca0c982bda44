package com.bratenor.engine;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.location.DetectedActivity;
import com.bratenor.behave.notif.CustomCounterOperation;
import com.bratenor.core.impl.WfMotionActivity;
import com.bratenor.core.type.TInitMode;
import com.bratenor.core.type.WfMotionType;
import com.bratenor.engine.events.EventsHandler;
import com.bratenor.engine.logic.EngineErrorReportsConfig;
import com.bratenor.engine.logic.EnginePrefs;
import com.bratenor.engine.logic.EngineService;
import com.bratenor.engine.logic.IServiceInitListener;
import com.bratenor.engine.logic.SingleServiceContext;
import com.bratenor.engine.monitor.WeFiMonitorService;
import com.bratenor.engine.offload.WfOffloadStateMgr;
import com.bratenor.engine.os.events.OSEventsDispatcher;
import com.bratenor.engine.sdk.SdkClient;
import com.bratenor.engine.statistics.DisconnectReasonMgr;
import com.bratenor.engine.util.CrossConversion;
import com.bratenor.engine.util.General;
import com.bratenor.infra.prefs.WeFiPrefsDefaults;
import com.bratenor.infra.SingleWeFiApp;
import com.bratenor.infra.ers.ErrorReportsMngr;
import com.bratenor.infra.ers.IErrorReportsConfig;
import com.bratenor.offload.WfOffloadMgr;
import com.bratenor.sdk.common.IWefiSettingChanger;
import com.bratenor.sdk.common.ProvisionClientMode;
import com.bratenor.sdk.common.RemoveProfilesType;
import com.bratenor.sdk.common.SettingsProperties;
import com.bratenor.sdk.common.UgmDialogType;
import com.bratenor.sdk.common.WeANDSFCounterOperation;
import com.bratenor.sdk.common.WeANDSFNetworkInfo;
import com.bratenor.sdk.common.WeANDSFSearchFilter;
import com.bratenor.sdk.common.WeANDSFSearchResponse;
import com.bratenor.sdk.common.WeANDSFUgmCategory;
import com.bratenor.sdk.common.WeANDSFWifiInfoRequest;
import com.bratenor.sdk.common.WeFiAPInfo;
import com.bratenor.sdk.common.WeFiApAffinity;
import com.bratenor.sdk.common.WeFiAppChange;
import com.bratenor.sdk.common.WeFiLocation;
import com.bratenor.sdk.common.WeFiMotionType;
import com.bratenor.sdk.common.WeFiSettingsData;
import com.bratenor.sdk.common.WeFiSpocButton;
import com.bratenor.sdk.common.WeFiSpotPreference;
import com.bratenor.sdk.common.WeFiStatEventsITF;
import com.bratenor.sdk.common.WeFiStayConnectedEvent;
import com.bratenor.sdk.common.WeFiVoipCallEvent;
import com.bratenor.types.Bssid;
import com.bratenor.time.TimeGlobals;
import com.bratenor.time.WfTimePollingThreadObserverItf;
import com.bratenor.util.base.WeFiTimeType;
import com.bratenor.util.infra.PoolExecutor;
import com.bratenor.util.infra.WeFiRunnable;
import com.bratenor.util.infra.log.FlowLogger;
import com.bratenor.util.infra.log.LogSection;
import com.bratenor.util.infra.log.LoggerWrapper;
import com.bratenor.util.infra.os.factories.OsObjects;

import conf.WfConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The engine of the service process. The EngineService creates it; init (on the engine thread)
 * builds the managers and links them: the offload state manager, the engine context (which brings
 * up the core through the cross-platform bridge), the OS events dispatcher with its receivers, the
 * events handler, the connection switcher, the error-report config and the disconnect-reason
 * manager. It is also the engine's command interface (ServiceCmds): the GUI, the SDK actions and
 * the receivers reach the engine through SingleServiceContext.cmds(), which is this object.
 */
public class Engine implements ServiceCmds
{
	private static final LoggerWrapper LOG = LoggerWrapper.getLogger(LogSection.Engine);

	private static final int OS_RECEIVERS_TIMEOUT_SEC = 20;
	private static UpTimes s_upTimes;
	private static volatile com.bratenor.engine.EngineContext s_engineContext;

	/**
	 * Static access to the running engine's context (null before init).
	 */
	public static class EngineContext
	{
		public static com.bratenor.engine.EngineContext getEngineContext()
		{
			return s_engineContext;
		}
	}

	private final Context m_ctx;
	private final EngineService m_service;
	private final EngineEventsLstnr m_eventsLstnr;

	private WfOffloadStateMgr m_offloadStateMgr;
	private WeFiEngineContext m_engnCtx;
	private OSEventsDispatcher m_osDispatcher;
	private ConnectionSwitcher m_connSwitcher;
	private DisconnectReasonMgr m_disconnectReasonMgr;
	private volatile boolean m_initialized = false;
	private volatile boolean m_quitDone = false;
	private List<AssetsFileHolder> m_assets = new ArrayList<AssetsFileHolder>();

	public Engine(Context ctx, EngineService service)
	{
		m_ctx = ctx;
		m_service = service;
		m_eventsLstnr = SingleServiceContext.getInstance().engineEvntsLstnr();
		SingleServiceContext.getInstance().setEngine(this);
	}

	/**
	 * Records this start in the list of engine start times kept for error reports.
	 */
	public static synchronized void createUpTimes()
	{
		s_upTimes = new UpTimes();
		s_upTimes.regenerateUpTimes();
	}

	/**
	 * Builds and links the engine's managers. Runs on the engine thread, under the app lock.
	 */
	public void init(TInitMode initMode, List<AssetsFileHolder> assets) throws Exception
	{
		FlowLogger.i("Engine.init started, mode=", initMode, ", assets=", (assets == null ? 0 : assets.size()));
		if (assets != null)
			m_assets = assets;

		m_offloadStateMgr = WfOffloadStateMgr.getInstance();
		m_engnCtx = new WeFiEngineContext(m_offloadStateMgr);

		m_osDispatcher = new OSEventsDispatcher(m_engnCtx);
		OsObjects.factory().wifiCmds().registerOsRequestLstnr(m_osDispatcher);
		registerOsReceivers();
		m_engnCtx.setOsState(m_osDispatcher.getOsState());

		m_connSwitcher = new ConnectionSwitcher(m_offloadStateMgr);
		m_eventsLstnr.init(m_engnCtx);

		m_engnCtx.init(m_eventsLstnr, initMode, m_connSwitcher, m_connSwitcher, m_connSwitcher, m_connSwitcher, m_connSwitcher,
				m_connSwitcher, m_connSwitcher, "Engine.init", m_connSwitcher);
		m_disconnectReasonMgr = new DisconnectReasonMgr(m_engnCtx.cpBridge().behaviorMgr());
		m_connSwitcher.init(m_engnCtx, m_eventsLstnr);
		m_connSwitcher.setDisconnectReasonMgr(m_disconnectReasonMgr);
		m_offloadStateMgr.register(new WfOffloadMgr());
		m_osDispatcher.registerListener(m_connSwitcher);
		OsObjects.factory().wifiCmds().initProfileTracking();
		s_engineContext = m_engnCtx;

		IWefiSettingChanger settingChanger = SingleWeFiApp.settingChanger();
		if (settingChanger != null)
			settingChanger.addSettingChangeLstnrItf(m_connSwitcher);

		IErrorReportsConfig errConfig = ErrorReportsMngr.getErrorConfig();
		if (errConfig instanceof EngineErrorReportsConfig)
			((EngineErrorReportsConfig) errConfig).setEngineAndContext(this, m_engnCtx);
		m_eventsLstnr.add(ErrorReportsMngr.eventsLstnr());

		m_eventsLstnr.add(m_disconnectReasonMgr);

		// a crash indicator left set means the last run did not end through onDestroy
		EnginePrefs.getInstance().setCrashIndicator(true);
		m_initialized = true;

		if (initMode == TInitMode.INM_AUTO_RESTART)
			m_connSwitcher.onFirstRunAfterCrash();
		m_connSwitcher.onEngineInitComplete();
		// the engine loop: on each core time poll, the connection switcher's polling actions run on the engine thread
		TimeGlobals.GetFactory().AddTimePollingThreadObserver(new WfTimePollingThreadObserverItf() {
			@Override
			public void TimePollingThread_OnPolling(long now)
			{
				if (m_initialized)
					onEngine("Engine.poll", new Task() { public void run() { m_connSwitcher.doPollingActionsOnEngineCore(WeFiTimeType.currentTimeMillis()); } });
			}
		});
		m_engnCtx.checkProvisionFile();

		// diagnostic mode captures the log while it lasts
		if (settingChanger != null && settingChanger.getDiagnosticMode())
			m_ctx.startService(new Intent(m_ctx, WeFiMonitorService.class));

		if (EnginePrefs.getInstance().isForegroundServiceEnabled() && m_service != null)
			FlowLogger.i("Engine.init: foreground service enabled");

		IServiceInitListener initListener = SingleServiceContext.getServiceInitListener();
		if (initListener != null)
			initListener.onInitFinished(m_ctx, m_eventsLstnr);

		FlowLogger.i("Engine.init finished");
	}

	/**
	 * The phone state listener needs a looper, so the OS receivers are created and registered on
	 * the pool's looper thread; init waits for them.
	 */
	private void registerOsReceivers() throws Exception
	{
		final CountDownLatch done = new CountDownLatch(1);
		final Throwable[] failure = new Throwable[1];
		new WeFiRunnable(PoolExecutor.LOOPER, "Engine.registerOsReceivers") {
			@Override
			public void onRun() throws Exception
			{
				try
				{
					m_osDispatcher.registerReceivers(m_ctx);
				}
				catch (Throwable t)
				{
					failure[0] = t;
				}
				finally
				{
					done.countDown();
				}
			}
		}.submitOnThreadPool();
		if (!done.await(OS_RECEIVERS_TIMEOUT_SEC, TimeUnit.SECONDS))
			throw new IllegalStateException("OS receivers not registered in time");
		if (failure[0] instanceof Exception)
			throw (Exception) failure[0];
		if (failure[0] != null)
			throw new IllegalStateException(failure[0]);
	}

	public EngineEventsLstnr eventsLstnr()
	{
		return m_eventsLstnr;
	}

	public com.bratenor.engine.EngineContext engineContext()
	{
		return m_engnCtx;
	}

	/**
	 * Stops the periodic measurements: traffic polling, motion and sensors.
	 */
	public void stopMeasurements()
	{
		if (m_engnCtx == null)
			return;
		try
		{
			m_engnCtx.stopMotionService();
		}
		catch (Throwable t)
		{
			LOG.w("stopMeasurements: ", t.toString());
		}
		try
		{
			m_engnCtx.enableSensorManager(false);
		}
		catch (Throwable t)
		{
			LOG.w("stopMeasurements: ", t.toString());
		}
	}

	private interface Task
	{
		void run() throws Exception;
	}

	/**
	 * Runs the command on the engine thread once the engine is up; commands before init are
	 * dropped with a log line.
	 */
	private void onEngine(final String name, final Task task)
	{
		if (!m_initialized)
		{
			LOG.w("Engine not initialized - ignoring ", name);
			return;
		}
		new WeFiRunnable(PoolExecutor.ENGINE_CORE, name) {
			@Override
			public void onRun() throws Exception
			{
				task.run();
			}
		}.submitOnThreadPool();
	}

	// ------------------------------------------------------------------ WeFiCmds

	@Override
	public boolean isInitialized()
	{
		return m_initialized;
	}

	@Override
	public void ForceBandwidthTest()
	{
		onEngine("Engine.ForceBandwidthTest", new Task() { public void run() throws Exception { m_engnCtx.cpBridge().ForceBandwidthTest(); } });
	}

	@Override
	public void ForceServerTalk()
	{
		onEngine("Engine.ForceServerTalk", new Task() { public void run() throws Exception { m_engnCtx.cpBridge().ForceServerTalk(); } });
	}

	@Override
	public void ForceWisprLogin()
	{
		onEngine("Engine.ForceWisprLogin", new Task() { public void run() { m_engnCtx.cpBridge().ForceWisprLogin(); } });
	}

	@Override
	public void launchUxtFileCreation()
	{
		onEngine("Engine.launchUxtFileCreation", new Task() { public void run() { m_engnCtx.cpBridge().launchUxtFileCreation(); } });
	}

	@Override
	public void uploadAllUxtFiles()
	{
		onEngine("Engine.uploadAllUxtFiles", new Task() { public void run() { m_engnCtx.cpBridge().uploadAllUxtFiles(); } });
	}

	@Override
	public void onOpaNotifRemoved()
	{
		onEngine("Engine.onOpaNotifRemoved", new Task() { public void run() { m_connSwitcher.onOpaNotifRemoved(); } });
	}

	@Override
	public void setWiFi(final boolean enable)
	{
		onEngine("Engine.setWiFi", new Task() {
			public void run()
			{
				boolean ok = enable ? OsObjects.factory().wifiCmds().turnOn() : OsObjects.factory().wifiCmds().turnOff();
				LOG.i("setWiFi(", enable, ") -> ", ok);
			}
		});
	}

	/**
	 * Automatic mode is the active client mode; off is monitor mode (the engine then only
	 * watches). The connection switcher hears the change through the setting changer.
	 */
	@Override
	public void setAutoMode(boolean enable)
	{
		IWefiSettingChanger sc = SingleWeFiApp.settingChanger();
		if (sc != null)
			sc.setMonitorMode(enable ? ProvisionClientMode.ACTIVE_MODE : ProvisionClientMode.MONITOR_MODE);
	}

	@Override
	public void getPreferncesList()
	{
		onEngine("Engine.getPreferncesList", new Task() { public void run() { m_connSwitcher.getPreferncesList(); } });
	}

	@Override
	public void saveRealmCredentials(final String realm, final String userName, final String accessKey, final boolean save)
	{
		onEngine("Engine.saveRealmCredentials", new Task() { public void run() { m_connSwitcher.saveRealmCredentials(realm, userName, accessKey, save); } });
	}

	@Override
	public void disconnect()
	{
		onEngine("Engine.disconnect", new Task() { public void run() { OsObjects.factory().wifiCmds().disableNetworkAndDisconnect(); } });
	}

	@Override
	public void connect(final WeFiAPInfo ap, final String password, final boolean connectNow)
	{
		onEngine("Engine.connect", new Task() { public void run() { m_connSwitcher.onConnectRequest(ap, password, connectNow); } });
	}

	@Override
	public void setUserPreference(final WeFiSpotPreference preference)
	{
		onEngine("Engine.setUserPreference", new Task() {
			public void run()
			{
				m_engnCtx.cpBridge().setUserPreference(preference);
				m_connSwitcher.onSetUserPreference(preference);
			}
		});
	}

	@Override
	public void notifyVoipCallEvent(final WeFiVoipCallEvent event)
	{
		onEngine("Engine.notifyVoipCallEvent", new Task() { public void run() { m_engnCtx.cpBridge().notifyVoipCallEvent(event); } });
	}

	@Override
	public void notifySpocDisplayed()
	{
		onEngine("Engine.notifySpocDisplayed", new Task() { public void run() { m_engnCtx.cpBridge().SpocDisplayed(); } });
	}

	@Override
	public void notifySpocClicked(final WeFiSpocButton spoc)
	{
		onEngine("Engine.notifySpocClicked", new Task() { public void run() { m_engnCtx.cpBridge().SpocClicked(spoc); } });
	}

	@Override
	public void notifyStayConnectedEvent(final WeFiStayConnectedEvent event)
	{
		onEngine("Engine.notifyStayConnectedEvent", new Task() { public void run() { m_engnCtx.cpBridge().notifyStayConnectedEvent(event); } });
	}

	@Override
	public void notifyStayConnectedEvent(boolean connectedEvent)
	{
		notifyStayConnectedEvent(connectedEvent ? WeFiStayConnectedEvent.SCE_START : WeFiStayConnectedEvent.SCE_END);
	}

	@Override
	public void notifyNotificationCleared()
	{
		onEngine("Engine.notifyNotificationCleared", new Task() { public void run() { m_engnCtx.cpBridge().notifyNotificationCleared(); } });
	}

	@Override
	public void sendDebugInfo()
	{
		onEngine("Engine.sendDebugInfo", new Task() { public void run() { m_engnCtx.cpBridge().sendDebugInfo(); } });
	}

	@Override
	public void requestLocation()
	{
		onEngine("Engine.requestLocation", new Task() { public void run() { m_connSwitcher.onLocationRequest(); } });
	}

	@Override
	public void sendStatisticsEvent(final WeFiStatEventsITF statEvent)
	{
		onEngine("Engine.sendStatisticsEvent", new Task() { public void run() { m_connSwitcher.sendStatisticsEvent(statEvent); } });
	}

	@Override
	public void startForegroundService(Notification startForegroundNotification)
	{
		if (m_service != null)
			m_service.startForegroundService(startForegroundNotification);
	}

	@Override
	public void stopForegroundService()
	{
		if (m_service != null)
			m_service.stopForegroundService();
	}

	@Override
	public void setBarPressure(final int pressure)
	{
		onEngine("Engine.setBarPressure", new Task() { public void run() { m_connSwitcher.setBarPressure(pressure); } });
	}

	@Override
	public void setIsCollectEncrypted(boolean encryptedCollection)
	{
		EnginePrefs.getInstance().setIsCollectEncrypted(encryptedCollection);
		SingleServiceContext.getInstance().forceRegisterOnNextServerTalk();
	}

	@Override
	public void removeProfiles(final RemoveProfilesType removeProfilesType)
	{
		onEngine("Engine.removeProfiles", new Task() { public void run() { m_connSwitcher.removeProfiles(removeProfilesType); } });
	}

	@Override
	public void ugmVenueWebUpdate(final WeANDSFWifiInfoRequest req, final WeFiApAffinity ap, final WeANDSFUgmCategory ugmCat, final UgmDialogType ugmDialogType)
	{
		onEngine("Engine.ugmVenueWebUpdate", new Task() {
			public void run()
			{
				// the venue tagged is the network the device is connected to
				WeFiAPInfo activeAp = General.cloneAccessPointItf(m_engnCtx.apMan().activeAp());
				m_engnCtx.ugmMngr().ugmVenueWebUpdate(activeAp, ap, ugmDialogType, ugmCat, m_connSwitcher);
			}
		});
	}

	/**
	 * Removes the network's profile from the device.
	 */
	@Override
	public void forgetAP(final WeFiAPInfo ap)
	{
		onEngine("Engine.forgetAP", new Task() {
			public void run()
			{
				if (ap == null)
					return;
				m_engnCtx.apMan().forgetAP(ap, true);
			}
		});
	}

	@Override
	public void requestRealmsList()
	{
		onEngine("Engine.requestRealmsList", new Task() { public void run() { m_connSwitcher.requestRealmsList(); } });
	}

	@Override
	public void setFilterScanList(final List<WeFiAPInfo> filteredAPList)
	{
		onEngine("Engine.setFilterScanList", new Task() { public void run() { m_engnCtx.apMan().setFilterScanList(filteredAPList); } });
	}

	@Override
	public void setSubscriberType(String subscriberType)
	{
		if (subscriberType != null)
		{
			try
			{
				WfConfig.GetInstance().SetString("/wefi/preferences", "subscriber_type", subscriberType);
			}
			catch (Exception e)
			{
				LOG.e(e);
			}
		}
	}

	@Override
	public void sendLogMail()
	{
		FlowLogger.i("Engine.sendLogMail: log files are collected by the debug-info upload");
		sendDebugInfo();
	}

	@Override
	public IWefiSettingChanger getSettingChanger()
	{
		return SingleWeFiApp.settingChanger();
	}

	@Override
	public void setDefaultNotifSettings()
	{
		IWefiSettingChanger sc = SingleWeFiApp.settingChanger();
		if (sc != null)
			sc.setCurInetNotif(WeFiPrefsDefaults.getInstance().engine_getNotificationSetting());
	}

	@Override
	public void setMotionType(final int motionType, final int confidence)
	{
		onEngine("Engine.setMotionType", new Task() { public void run() { m_connSwitcher.setMotionType(toWeFiMotionType(motionType), confidence); } });
	}

	/**
	 * Play services activity types (DetectedActivity) to the engine's motion types.
	 */
	static WeFiMotionType toWeFiMotionType(int detectedActivityType)
	{
		switch (detectedActivityType)
		{
		case DetectedActivity.IN_VEHICLE: return WeFiMotionType.IN_VEHICLE;
		case DetectedActivity.ON_BICYCLE: return WeFiMotionType.ON_BICYCLE;
		case DetectedActivity.ON_FOOT: return WeFiMotionType.ON_FOOT;
		case DetectedActivity.STILL: return WeFiMotionType.STILL;
		case DetectedActivity.TILTING: return WeFiMotionType.TILTING;
		case DetectedActivity.WALKING: return WeFiMotionType.WALKING;
		case DetectedActivity.RUNNING: return WeFiMotionType.RUNNING;
		default: return WeFiMotionType.UNKNOWN;
		}
	}

	@Override
	public void setMotionActivity(final DetectedActivity mostProbableActivity, List<DetectedActivity> probableActivities)
	{
		if (mostProbableActivity == null)
			return;
		onEngine("Engine.setMotionActivity", new Task() {
			public void run()
			{
				WfMotionType type = WfMotionType.valueOf(mostProbableActivity.getType());
				m_connSwitcher.setMotionActivity(WfMotionActivity.Create(type, mostProbableActivity.getConfidence()));
			}
		});
	}

	@Override
	public void killWeFiProcess()
	{
		FlowLogger.i("Engine.killWeFiProcess");
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	/**
	 * Stops the engine: the modes and core hear the quit, the receivers go, and the service stops
	 * (its onDestroy does the rest). Runs once.
	 */
	@Override
	public synchronized void quitWeFi()
	{
		if (m_quitDone)
			return;
		m_quitDone = true;
		FlowLogger.i("Engine.quitWeFi");
		EnginePrefs.getInstance().setQuitInProgress(true);
		try
		{
			if (m_connSwitcher != null)
				m_connSwitcher.onWeFiQuit();
			m_eventsLstnr.onQuit();
			if (m_osDispatcher != null)
				m_osDispatcher.destroy(m_ctx);
			if (m_engnCtx != null)
				m_engnCtx.cpBridge().stop();
		}
		catch (Throwable t)
		{
			ErrorReportsMngr.errorReport(t);
		}
		finally
		{
			m_initialized = false;
			s_engineContext = null;
			EnginePrefs.getInstance().setQuitInProgress(false);
			if (m_service != null)
				m_service.stopSelf();
		}
	}

	@Override
	public void setAcceptTermsAutoLogin(final String realmName, final boolean isAcceptTermsAutoLogin)
	{
		onEngine("Engine.setAcceptTermsAutoLogin", new Task() { public void run() throws Exception { m_connSwitcher.setAcceptTermsAutoLogin(realmName, isAcceptTermsAutoLogin); } });
	}

	@Override
	public void setAdId(String adId)
	{
		EnginePrefs.getInstance().setAdvertisingId(adId);
		if (checkAdvertisingId(true))
			SingleServiceContext.getInstance().forceRegisterOnNextServerTalk();
	}

	@Override
	public void setDcLevel(int level)
	{
		EnginePrefs.getInstance().setDcLevel(level);
		SingleServiceContext.getInstance().forceRegisterOnNextServerTalk();
	}

	@Override
	public void refreshScan()
	{
		onEngine("Engine.refreshScan", new Task() { public void run() { m_connSwitcher.refreshScanByUser(); } });
	}

	@Override
	public void doInternetTest()
	{
		onEngine("Engine.doInternetTest", new Task() { public void run() { m_engnCtx.cpBridge().doInternetTest(); } });
	}

	// ------------------------------------------------------------------ ServiceCmds

	@Override
	public void findWifi(WeANDSFSearchFilter filt, SdkClient obs, boolean onlyCount) throws Exception
	{
		if (m_engnCtx == null)
			throw new IllegalStateException("engine not initialized");
		m_engnCtx.cpBridge().findWifi(filt, obs, onlyCount);
	}

	@Override
	public List<WeANDSFNetworkInfo> prioritizeNetworks(List<WeANDSFNetworkInfo> networksList)
	{
		if (m_engnCtx == null)
			return new ArrayList<WeANDSFNetworkInfo>(networksList);
		return m_engnCtx.cpBridge().prioritizeNetworks(networksList);
	}

	@Override
	public void getProfilesList()
	{
		onEngine("Engine.getProfilesList", new Task() { public void run() { m_connSwitcher.getProfilesList(); } });
	}

	@Override
	public void enableSensorManager(final boolean enable)
	{
		onEngine("Engine.enableSensorManager", new Task() { public void run() { m_engnCtx.enableSensorManager(enable); } });
	}

	/**
	 * Creates (or, unless append, empties) the named file in the app's home folder; a name with a
	 * path is refused.
	 */
	@Override
	public void openFile(String file, boolean append)
	{
		if (file == null || file.contains("/") || file.contains(".."))
		{
			LOG.w("openFile: refused file name ", file);
			return;
		}
		try (FileOutputStream os = new FileOutputStream(new File(SingleServiceContext.getInstance().getHomeDir(), file), append))
		{
			os.flush();
		}
		catch (Throwable t)
		{
			LOG.e("openFile failed: ", file, " ", t.toString());
		}
	}

	@Override
	public List<String> getFileList()
	{
		return SingleServiceContext.getInstance().getInnerFilesDescAsArr();
	}

	@Override
	public WeANDSFSearchResponse retrieveNetworkInfo(WeANDSFWifiInfoRequest request)
	{
		if (m_engnCtx == null)
			return null;
		return m_engnCtx.cpBridge().retrieveNetworkInfo(request);
	}

	@Override
	public void onAppChangeAction(final WeFiAppChange appChange, final String packageName, final String packageVersion)
	{
		onEngine("Engine.onAppChangeAction", new Task() { public void run() { m_connSwitcher.onAppChangeAction(appChange, packageName, packageVersion); } });
	}

	@Override
	public void notifyConnectionModeStatus()
	{
		onEngine("Engine.notifyConnectionModeStatus", new Task() {
			public void run()
			{
				m_engnCtx.cpBridge().notifyConnectionModeStatus(m_engnCtx.currConnMode().type(), m_engnCtx.apMan().activeAp());
			}
		});
	}

	@Override
	public void setMockCellLocation(final WeFiLocation location)
	{
		onEngine("Engine.setMockCellLocation", new Task() { public void run() { m_connSwitcher.onLocationDetected(location); } });
	}

	@Override
	public void setProperty(SettingsProperties property, WeFiSettingsData value)
	{
		IWefiSettingChanger sc = SingleWeFiApp.settingChanger();
		if (sc != null)
			sc.setProperty(property, value);
	}

	/**
	 * The state of the Wi-Fi controller, cell and location as JSON (development tools).
	 */
	@Override
	public String getWeFiTechStateAsJson()
	{
		WeFiTechStateObject state = new WeFiTechStateObject();
		state.setIsEngineInitilized(m_initialized);
		if (m_engnCtx != null)
		{
			state.setIsWiFiOn(m_engnCtx.osState() != null && m_engnCtx.osState().wifiIsOn());
			try
			{
				state.setWiFiControllerData(m_engnCtx.cpBridge().getWiFiControllerData());
			}
			catch (Throwable t)
			{
				LOG.w("getWeFiTechStateAsJson: ", t.toString());
			}
			state.setWeFiLocationData(m_engnCtx.engineState().getLocation());
		}
		return new com.google.gson.Gson().toJson(state);
	}

	/**
	 * Applies the operation to the host app's custom counter (kept by the behaviour manager) and
	 * returns the counter's new value. The first argument is the caller's API key.
	 */
	@Override
	public long updateCustomCounter(String apiKey, String counterName, WeANDSFCounterOperation operation, long value)
	{
		if (m_engnCtx == null)
			return 0;
		CustomCounterOperation op = new CustomCounterOperation(WeFiTimeType.localTimeInMillis(), apiKey, counterName,
				CrossConversion.fromWeANDSFCounterOperation(operation), value);
		m_engnCtx.cpBridge().behaviorMgr().Notify(op);
		return op.GetUpdatedValue();
	}

	@Override
	public void cleanOfflineCache() throws Exception
	{
		if (m_engnCtx == null)
			throw new IllegalStateException("engine not initialized");
		m_engnCtx.cpBridge().cleanOfflineCache();
	}

	@Override
	public String getMeasurementsAsJson()
	{
		return new com.google.gson.Gson().toJson(m_engnCtx == null ? null : m_engnCtx.engineState().getAllTrafficData());
	}

	@Override
	public void clearReportedApList()
	{
		onEngine("Engine.clearReportedApList", new Task() { public void run() { m_engnCtx.cpBridge().clearReportedApList(); } });
	}

	@Override
	public void saveAPstoOfflineCache() throws Exception
	{
		if (m_engnCtx == null)
			throw new IllegalStateException("engine not initialized");
		m_engnCtx.cpBridge().saveAPstoOfflineCache();
	}

	/**
	 * Collection is encrypted when the caller allows it, the settings ask for it and the server
	 * gave the encryption key.
	 */
	@Override
	public boolean checkCollectEncrypted(boolean allowEncrypted)
	{
		String key = EnginePrefs.getInstance().getCollectEncryptedKey();
		return allowEncrypted && EnginePrefs.getInstance().getIsCollectEncrypted() && key != null && key.length() > 0;
	}

	/**
	 * The advertising id is reported when the caller allows it, the settings send it and an id
	 * is known.
	 */
	@Override
	public boolean checkAdvertisingId(boolean allowAdvertisingId)
	{
		String adId = EnginePrefs.getInstance().getAdvertisingId();
		return allowAdvertisingId && EnginePrefs.getInstance().getSendAdvertisingId() && adId != null && adId.length() > 0;
	}

	@Override
	public long getLastCacheUpdateTime()
	{
		return (m_engnCtx == null) ? 0 : m_engnCtx.cpBridge().getLastCacheUpdateTime();
	}

	@Override
	public String toString()
	{
		return "Engine{initialized=" + m_initialized + ", assets=" + m_assets.size() + ", upTimes=" + s_upTimes + "}";
	}
}
