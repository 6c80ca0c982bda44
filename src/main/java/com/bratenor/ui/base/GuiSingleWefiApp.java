/*
 * Application singleton for the UI side: it forwards user commands to a separate engine service
 * through a test-level client and receives engine state back through an events handler. init wires
 * everything in order. It installs the GUI OS factory and starts the engine service only if the
 * EULA is already approved. It then builds the WiFi commands, the events handler and an observer
 * wrapping that handler, and binds the client with the service name, package name, key and
 * observer. Most command methods are thin wrappers: each calls one client method or sends one
 * internal command code, and logs or error-reports the client's two checked exceptions instead of
 * rethrowing them. getInstance lazily re-binds the client whenever its init state is neither OK
 * nor one of the in-progress states, and everything else assumes init already created m_testClnt
 * and m_guiEventsHandler.
 */
package com.bratenor.ui.base;

import android.app.Notification;
import android.content.Context;
import android.util.Log;

import com.google.android.gms.location.DetectedActivity;
import com.bratenor.infra.IAnalyticsPrefs;
import com.bratenor.infra.SingleWeFiApp;
import com.bratenor.infra.WeFiCmds;
import com.bratenor.infra.WeFiVersionManager;
import com.bratenor.infra.ers.IErrorReportsConfig;
import com.bratenor.infra.location.WeFiLocationDetector;
import com.bratenor.util.infra.os.factories.OsObjects;
import com.bratenor.infra.prefs.WeFiPrefsDefaults;
import com.bratenor.sdk.client.IWeFiTestLevelObserver;
import com.bratenor.sdk.client.WeFiFindWifiClient;
import com.bratenor.sdk.client.WeFiInvalidClientException;
import com.bratenor.sdk.client.WeFiNotInitializedException;
import com.bratenor.sdk.client.WeFiTestLevelClient;
import com.bratenor.sdk.client.WeFiTestLevelObserver;
import com.bratenor.sdk.common.IWefiSettingChanger;
import com.bratenor.sdk.common.RemoveProfilesType;
import com.bratenor.sdk.common.UgmDialogType;
import com.bratenor.sdk.common.WeANDSFResults;
import com.bratenor.sdk.common.WeANDSFUgmCategory;
import com.bratenor.sdk.common.WeANDSFWifiInfoRequest;
import com.bratenor.sdk.common.WeFiAPInfo;
import com.bratenor.sdk.common.WeFiApAffinity;
import com.bratenor.sdk.common.WeFiCellDataState;
import com.bratenor.sdk.common.WeFiExtendedState;
import com.bratenor.sdk.common.WeFiInternalCmds;
import com.bratenor.sdk.common.WeFiLocation;
import com.bratenor.sdk.common.WeFiSpocButton;
import com.bratenor.sdk.common.WeFiSpotPreference;
import com.bratenor.sdk.common.WeFiStatEventsITF;
import com.bratenor.sdk.common.WeFiStayConnectedEvent;
import com.bratenor.sdk.common.WeFiVoipCallEvent;
import com.bratenor.sdk.common.WeFiWiFiState;
import com.bratenor.types.Bssid;
import com.bratenor.ui.base.event.GuiEventsHandler;
import com.bratenor.ui.base.util.GuiWiFiCommands;
import com.bratenor.ui.common.IGuiInitListener;
import com.bratenor.ui.common.OsGuiFactory;
import com.bratenor.util.base.BaseUtil;
import com.bratenor.infra.ers.ErrorReportsMngr;
import com.bratenor.util.infra.log.FlowLogger;
import com.bratenor.util.infra.log.LogSection;
import com.bratenor.util.infra.log.LoggerWrapper;
import com.bratenor.util.types.Ssid;

import conf.WfConfig;

import java.text.DecimalFormat;
import java.util.List;

/**
 * Implements WeFiCmds itself, which is why init can assign this to the inherited m_cmds field and
 * route command calls back into these wrappers.
 */
public class GuiSingleWefiApp extends SingleWeFiApp implements WeFiCmds {
	/**
	 * Protected so subclasses log under the same Gui section.
	 */
	protected static final LoggerWrapper	LOG = LoggerWrapper.getLogger(LogSection.Gui);
	
	/**
	 * Static and read once near the end of a successful init; a listener registered after init has
	 * run is never called back.
	 */
	private static IGuiInitListener s_guiInitListener;
	
	/**
	 * Created in init and used by nearly every method; it is the only channel to the engine, so
	 * those methods assume init reached its creation.
	 */
	private WeFiTestLevelClient 	m_testClnt;
	private IWeFiTestLevelObserver m_testObsrvr;
	/**
	 * Holds the latest engine state that isNoInternet and doInternetTest read, and is the target
	 * of the observer built in init.
	 */
	private GuiEventsHandler m_guiEventsHandler;		
	
	public GuiSingleWefiApp() {
		mWithProfileLogger = false;
	}
	
	@Override
	protected String getAppTag() {
		return "WeFiUI";
	}
	
	@Override
	protected void init(Context ctx) {
		// Catching Throwable keeps app start-up alive, but any step after the failing one is
		// skipped, so fields like m_testClnt can stay null and the init listener is not notified.
		try {
			// Base initialisation runs before anything here reads inherited state such as
			// m_context.
			super.init(ctx);
			
			// Installed early so objects created later in this method can obtain OS-specific
			// implementations from it.
			OsObjects.init(new OsGuiFactory());
			
			String pgkName	= getPackageName();
			
			// Without approval the engine service is not started here, but the client below is
			// still created and bound.
			if (isEulaAlreadyApproved(ctx)) {
				startEngineService(true, ctx, pgkName);
			}
			
			// The application context is passed so the commands object does not keep a
			// shorter-lived activity context alive.
			m_wifiCmds = new GuiWiFiCommands(ctx.getApplicationContext());
			m_guiEventsHandler = new GuiEventsHandler();
			m_guiEventsHandler.setAppParams(ctx,WeFiVersionManager.weFiVer());
			// The observer must exist before m_testClnt.init, which receives it and delivers
			// engine callbacks through it into the events handler.
			m_testObsrvr = new WeFiTestLevelObserver(m_guiEventsHandler);
			
			m_testClnt = new WeFiTestLevelClient();
			// Service and package names are set before init so the client knows what to bind to.
			String serviceName = getServiceName();
			m_testClnt.setServiceName(serviceName);
			m_testClnt.setPackageName(pgkName);

			// Flags are applied before init so they are in effect from the first binding.
			updateTestClientCallbackFlags();	
			m_testClnt.init(ctx, getKey(), m_testObsrvr);
			// Read only after init because the setting changer comes from the initialised client.
			m_settingChanger = m_testClnt.settingChanger();
			m_cmds = this;
			FlowLogger.i("GuiSingleWefiApp init finished. ");
			LoggerWrapper.setMinLogLevel(3);
			
			// Reached only when every step above succeeded.
			if (s_guiInitListener != null) {
				s_guiInitListener.onGuiInitFinished();
			}
			
		} catch (Throwable e) {
			e.printStackTrace();
			FlowLogger.e("GuiSingleWefiApp init failed. ", e);
		}
	}
	
	private String getServiceName(){
		return WeFiPrefsDefaults.getInstance().engine_getMIRemoteActionName();
	}
	
	private String getPackageName() {
		return m_context.getPackageName();
	}
	
	/**
	 * A null flag value leaves the client's callback flags untouched; getExtraCallbackFlags
	 * currently returns null, so nothing is updated.
	 */
	private void updateTestClientCallbackFlags() {
		Long callbackFlags = getExtraCallbackFlags();
		if (callbackFlags != null) {
			m_testClnt.updateCallbackFlags(callbackFlags);
		}
	}

	/**
	 * Returns true only when WiFi is NO_INTERNET or DISABLED and cellular is DISCONNECTED. For
	 * example, WiFi DISABLED with cell DISCONNECTED gives true, while any other cell state gives
	 * false. A null state, as before the first engine report, also gives false.
	 */
	public boolean isNoInternet() {

		WeFiExtendedState state = getGuiEventsHandler().getWefiState();
		if (state == null) {
			return false;
		}
		WeFiWiFiState wifiState = state.getWiFiState();
		WeFiCellDataState cellState = state.getCellState();
		boolean wifi = WeFiWiFiState.NO_INTERNET.equals(wifiState) || WeFiWiFiState.DISABLED.equals(wifiState);
		boolean cell = WeFiCellDataState.DISCONNECTED.equals(cellState);
		LOG.d("isNoInternet: wifiState=", wifiState, ", cellState=", cellState);
		return wifi && cell;
	}

	private Long getExtraCallbackFlags() {
		return null;
	}
	
	public static void setGuiInitListener(IGuiInitListener guiInitListener)	{
		s_guiInitListener = guiInitListener;
	}
	
	/**
	 * The base singleton is cast to this subclass, so it must have been created as a
	 * GuiSingleWefiApp. Each call checks the client state and may start a re-bind, which makes
	 * getInstance more than a plain accessor.
	 */
	public static GuiSingleWefiApp getInstance() {
		GuiSingleWefiApp singleWefiApp = (GuiSingleWefiApp) SingleWeFiApp.getInstance();
		if(!singleWefiApp.isInitialized()){
			singleWefiApp.initClient();
		}
		return singleWefiApp;
	}
	
	@Override
	public IAnalyticsPrefs getAnalyticsPrefs() {
		// A new prefs object is built on every call; nothing is cached.
		return new GuiAnalyticsPrefs();
	}

	public GuiEventsHandler getGuiEventsHandler()
	{
		return m_guiEventsHandler;
	}
	
	@Override
	public boolean isInitialized() {
		// Only OK counts as initialised, so while binding is still in progress this returns false
		// and getInstance goes on to call initClient.
		WeANDSFResults testRes =  m_testClnt.getInitState();
		if(WeANDSFResults.OK.equals(testRes)){
			return true;
		}else {
			return false;
		}
	}

	/**
	 * Re-runs client init only when the state is outside the six OK or in-progress values. For
	 * example, BIND_IN_PROGRESS leaves the pending bind alone, while a failure state or a null
	 * state starts a new init. The new init uses App() and the same key and observer as the first
	 * init.
	 */
	private void initClient() {
		WeANDSFResults initRes = null;
		try {
			initRes = m_testClnt.getInitState();
			boolean proceed =   WeANDSFResults.OK.equals(initRes)  ||  WeANDSFResults.BIND_REQUEST_IN_CLIENT_QUEUE.equals(initRes) || WeANDSFResults.BIND_IN_PROGRESS.equals(initRes) ||
					WeANDSFResults.BINDING_SUCCESSFULL.equals(initRes) || WeANDSFResults.INIT_IN_PROGRESS_ON_CLIENT.equals(initRes) || WeANDSFResults.INIT_IN_PROGRESS_ON_SERVICE.equals(initRes);
			if(!proceed){
				m_testClnt.init(App(), getKey(), m_testObsrvr);
			}
		} catch (Throwable t) {
			// The state read before the failure is logged with the error to show which attempt
			// failed.
			FlowLogger.e("GuiSingleWefiApp initClient failed. initRes=", initRes, ", Error=", t);
		}
	}

	public void unregister() {
		try {
			m_testClnt.Unregister();
		} catch (WeFiNotInitializedException e) {
			LOG.e("failed to unregister - WeFiNotInitializedException");
		} catch (WeFiInvalidClientException e) {
			LOG.e("failed to unregister - WeFiInvalidClientException");
		}
	}

	@Override
	public void quitWeFi() {
		// Like the wrappers below, a not-initialised or invalid-client error is only logged, so
		// the caller cannot tell that the command did not reach the engine.
		try {
			m_testClnt.QuitWeFi();
		} catch (WeFiNotInitializedException e) {
			LOG.e("failed to quitWefi - WeFiNotInitializedException");
		} catch (WeFiInvalidClientException e) {
			LOG.e("failed to quitWefi - WeFiInvalidClientException");
		}
	}

	@Override
	public void ForceServerTalk() {
		try {
			m_testClnt.ForceServerTalk();
		} catch (WeFiNotInitializedException e) {
			LOG.e("failed to ForceServerTalk - WeFiNotInitializedException");
		} catch (WeFiInvalidClientException e) {
			LOG.e("failed to ForceServerTalk - WeFiInvalidClientException");
		}
	}

	@Override
	public void uploadAllUxtFiles() {
		try {
			// Unlike most wrappers, these UXT commands send their client exceptions to the
			// error-report manager instead of the local log.
			m_testClnt.sendInternalCmds(WeFiInternalCmds.UPLOAD_ALL_UXT_FILES);
		} catch (WeFiNotInitializedException e) {
			ErrorReportsMngr.errorReport(e);
		} catch (WeFiInvalidClientException e) {
			ErrorReportsMngr.errorReport(e);
		}
	}

	@Override
	public void launchUxtFileCreation() {
		try {
			m_testClnt.sendInternalCmds(WeFiInternalCmds.LAUNCH_UXT_FILE_CREATION);
		} catch (WeFiNotInitializedException e) {
			ErrorReportsMngr.errorReport(e);
		} catch (WeFiInvalidClientException e) {
			ErrorReportsMngr.errorReport(e);
		}
	}

	@Override
	public void ForceBandwidthTest() {
		try {
			m_testClnt.sendInternalCmds(WeFiInternalCmds.FORCE_BANDWIDTH_TEST);
		} catch (WeFiNotInitializedException e) {
			LOG.e("failed to ForceBandwidthTest - WeFiNotInitializedException");
		} catch (WeFiInvalidClientException e) {
			LOG.e("failed to ForceBandwidthTest - WeFiInvalidClientException");
		}
	}

	@Override
	public void ForceWisprLogin() {
		try {
			m_testClnt.sendInternalCmds(WeFiInternalCmds.FORCE_WISPR_LOGIN);
		} catch (WeFiNotInitializedException e) {
			LOG.e("failed to ForceWisprLogin - WeFiNotInitializedException");
		} catch (WeFiInvalidClientException e) {
			LOG.e("failed to ForceWisprLogin - WeFiInvalidClientException");
		}
	}

	@Override
	public void connect(WeFiAPInfo apInfo, String password, boolean fromReco) {
		try {
			// A null password selects the plain connect; any non-null value, including an empty
			// string, goes through connectWithPassword.
			if(password == null){
				m_testClnt.connect(apInfo);
			}else {
				m_testClnt.connectWithPassword(apInfo, password);
			}
		} catch (WeFiNotInitializedException e) {
			LOG.e("failed to connect - WeFiNotInitializedException");
		} catch (WeFiInvalidClientException e) {
			LOG.e("failed to connect - WeFiInvalidClientException");
		}
	}

	@Override
	public void forgetAP(WeFiAPInfo apInfo) {
		try {
			m_testClnt.forgetAp(apInfo);
		} catch (WeFiNotInitializedException e) {
			LOG.e("failed to forgetAP - WeFiNotInitializedException");
		} catch (WeFiInvalidClientException e) {
			LOG.e("failed to forgetAP - WeFiInvalidClientException");
		}
	}

	@Override
	public IWefiSettingChanger getSettingChanger() {
		// Asks the client each time instead of returning the setting changer cached during init.
		return m_testClnt.settingChanger();
	}	

	@Override
	public void killWeFiProcess() {
		try {
			m_testClnt.killWeFiProcess();
		} catch (WeFiNotInitializedException e) {
			LOG.e("failed to killWeFiProcess - WeFiNotInitializedException");
		} catch (WeFiInvalidClientException e) {
			LOG.e("failed to killWeFiProcess - WeFiInvalidClientException");
		}
	}


	@Override
	public void notifyNotificationCleared() {
		try {
			m_testClnt.sendInternalCmds(WeFiInternalCmds.NOTIFY_NOTIF_CLEARED);
		} catch (WeFiNotInitializedException e) {
			LOG.e("failed to notifyNotificationCleared - WeFiNotInitializedException");
		} catch (WeFiInvalidClientException e) {
			LOG.e("failed to notifyNotificationCleared - WeFiInvalidClientException");
		}
	}
	

	@Override
	public void onOpaNotifRemoved() {
	}


	@Override
	public void notifySpocDisplayed() {
		try {
			m_testClnt.sendInternalCmds(WeFiInternalCmds.NOTIFY_SPOC_DISPLAYED);
		} catch (WeFiNotInitializedException e) {
			LOG.e("failed to send internal cmd - WeFiNotInitializedException");
		} catch (WeFiInvalidClientException e) {
			LOG.e("failed to send internal cmd - WeFiInvalidClientException");
		}
	}

	@Override
	public void notifySpocClicked(WeFiSpocButton btn) {
		try {
			m_testClnt.notifySpocClicked(btn);
		} catch (WeFiNotInitializedException e) {
			LOG.e("failed to notifySpocClicked - WeFiNotInitializedException");
		} catch (WeFiInvalidClientException e) {
			LOG.e("failed to notifySpocClicked - WeFiInvalidClientException");
		}
	}
	
	@Override
	public void refreshScan() {
		try {
			m_testClnt.scanRefresh();
		} catch (WeFiNotInitializedException e) {
			LOG.e("failed to refreshScan - WeFiNotInitializedException");
		} catch (WeFiInvalidClientException e) {
			LOG.e("failed to refreshScan - WeFiInvalidClientException");
		}
	}

	@Override
	public void removeProfiles(RemoveProfilesType profType) {
		try {
			m_testClnt.removeProfiles(profType);
		} catch (WeFiNotInitializedException e) {
			LOG.e("failed to removeProfiles - WeFiNotInitializedException");
		} catch (WeFiInvalidClientException e) {
			LOG.e("failed to removeProfiles - WeFiInvalidClientException");
		}
	}

	@Override
	public void saveRealmCredentials(String realm, String username,String password, boolean autoLogin) {
		try {
			m_testClnt.saveRealmCredentials(realm, username, password, autoLogin);
		} catch (WeFiNotInitializedException e) {
			LOG.e("failed to saveRealmCredentials - WeFiNotInitializedException");
		} catch (WeFiInvalidClientException e) {
			LOG.e("failed to saveRealmCredentials - WeFiInvalidClientException");
		}
	}

	@Override
	public void setAcceptTermsAutoLogin(String realm, boolean value) {
		try {
			m_testClnt.setAcceptTermsAutoLogin(realm, value);
		} catch (WeFiNotInitializedException e) {
			LOG.e("failed to setAcceptTermsAutoLogin - WeFiNotInitializedException");
		} catch (WeFiInvalidClientException e) {
			LOG.e("failed to setAcceptTermsAutoLogin - WeFiInvalidClientException");
		}
	}

	@Override
	public void sendLogMail() {
		try {
			m_testClnt.sendLogMail();
		} catch (WeFiNotInitializedException e) {
			LOG.e("failed to sendLogMail - WeFiNotInitializedException");
		} catch (WeFiInvalidClientException e) {
			LOG.e("failed to sendLogMail - WeFiInvalidClientException");
		}
	}

	@Override
	public void sendStatisticsEvent(WeFiStatEventsITF event) {
		try {
			m_testClnt.SendStatisticsEvent(event);
		} catch (WeFiNotInitializedException e) {
			LOG.e("failed to sendStatisticsEvent - WeFiNotInitializedException");
		} catch (WeFiInvalidClientException e) {
			LOG.e("failed to sendStatisticsEvent - WeFiInvalidClientException");
		}
	}

	@Override
	public void setAutoMode(boolean isOn) {
		try {
			if(isOn){
				m_testClnt.turnAutoModeOn();
			}else {
				m_testClnt.turnAutoModeOff();
			}
		} catch (WeFiNotInitializedException e) {
			LOG.e("failed to setAutoMode - WeFiNotInitializedException");
		} catch (WeFiInvalidClientException e) {
			LOG.e("failed to setAutoMode - WeFiInvalidClientException");
		}
	}

	@Override
	public void setFilterScanList(List<WeFiAPInfo> filterList) {
		try {
			m_testClnt.filterScanList(filterList);
		} catch (WeFiNotInitializedException e) {
			LOG.e("failed to setFilterScanList - WeFiNotInitializedException");
		} catch (WeFiInvalidClientException e) {
			LOG.e("failed to setFilterScanList - WeFiInvalidClientException");
		}
	}


	@Override
	public void setWiFi(boolean isOn) {
		try {
			if(isOn){
				m_testClnt.turnWiFiOn();
			}else{
				m_testClnt.turnWiFiOff();
			}
		} catch (WeFiNotInitializedException e) {
			LOG.e("failed to setWiFi - WeFiNotInitializedException");
		} catch (WeFiInvalidClientException e) {
			LOG.e("failed to setWiFi - WeFiInvalidClientException");
		}
	}

	@Override
	public void requestRealmsList() {
		try {
			m_testClnt.sendInternalCmds(WeFiInternalCmds.REQUEST_REALM_LIST);
		} catch (WeFiNotInitializedException e) {
			LOG.e("failed to send internal cmd - WeFiNotInitializedException");
		} catch (WeFiInvalidClientException e) {
			LOG.e("failed to send internal cmd - WeFiInvalidClientException");
		}
	}


	@Override
	public void getPreferncesList() {
		try {
			m_testClnt.sendInternalCmds(WeFiInternalCmds.GET_PREFERENCE_LIST);
		} catch (WeFiNotInitializedException e) {
			LOG.e("failed to get Prefernces List - WeFiNotInitializedException");
		} catch (WeFiInvalidClientException e) {
			LOG.e("failed to get Prefernces List - WeFiInvalidClientException");
		}
	}

    @Override
    public void startForegroundService(Notification note) {
        // Always throws, because this process cannot start a foreground service; stopping one is
        // instead sent to the engine as an internal command.
        throw new UnsupportedOperationException("Impossible to call startForegroundService from GuiSingleWefiApp");
    }


    @Override
    public void stopForegroundService() {
        try {
            m_testClnt.sendInternalCmds(WeFiInternalCmds.STOP_FOREGROUND_SERVICE);
        } catch (WeFiNotInitializedException e) {
            LOG.e("failed to stop Foreground Service - WeFiNotInitializedException");
        } catch (WeFiInvalidClientException e) {
            LOG.e("failed to stop Foreground Service - WeFiInvalidClientException");
        }
    }

	@Override
	public void setDefaultNotifSettings() {
		try {
			m_testClnt.sendInternalCmds(WeFiInternalCmds.SET_DEFAULT_NOTIF_SETTINGS);
		} catch (WeFiNotInitializedException e) {
			LOG.e("failed to set default notif settings - WeFiNotInitializedException");
		} catch (WeFiInvalidClientException e) {
			LOG.e("failed to set default notif settings - WeFiInvalidClientException");
		}
	}

	@Override
	public void ugmVenueWebUpdate(WeANDSFWifiInfoRequest requst,WeFiApAffinity af,WeANDSFUgmCategory cat,UgmDialogType dialog) {
		try {
			m_testClnt.ugmVenueWebUpdate(requst,af,cat,dialog);
		} catch (WeFiNotInitializedException e) {
			LOG.e("failed to ugmVenueWebUpdate - WeFiNotInitializedException");
		} catch (WeFiInvalidClientException e) {
			LOG.e("failed to ugmVenueWebUpdate - WeFiInvalidClientException");
		}
		
	}

	@Override
	public void requestLocation() {
		try {
			m_testClnt.sendInternalCmds(WeFiInternalCmds.REQUEST_LOCATION);
		} catch (WeFiNotInitializedException e) {
			LOG.e("failed to request location - WeFiNotInitializedException");
		} catch (WeFiInvalidClientException e) {
			LOG.e("failed to request location - WeFiInvalidClientException");
		}
	}

	/**
	 * Both init and initClient use this key, so a re-bind presents the same key as the first bind.
	 */
	private String getKey() {
		// client key used for init()
		String key = "WEFI_CLIENT_KEY_PLACEHOLDER";
		return key;
	}

	@Override
	public IErrorReportsConfig getErrorReportsConfig() {
		return new GuiErrReportsConfig();
	}

	@Override
	public void resetAppSettings(boolean rstCache, EResetMode resetMode) {
		try {
			// Only the cache flag is forwarded to the client.
			m_testClnt.resetCache(rstCache);
		} catch (WeFiNotInitializedException e) {
			LOG.e("failed to reset Cache - WeFiNotInitializedException");
		} catch (WeFiInvalidClientException e) {
			LOG.e("failed to reset Cache - WeFiInvalidClientException");
		}
		
	}

	@Override
	public void setMotionType(final int type, final int confidence) {
	}

	@Override
	public void setAdId(String adId) {
	}

	@Override
	public void setFcnToken(String token) {
		// The inherited setting changer is preferred. When it is null, as before the client is
		// initialised, the token goes to the events handler instead. If both are null, the token
		// is dropped.
		if (this.settingChanger() != null)
			settingChanger().setFcnToken(token);
		else if (m_guiEventsHandler != null)
			m_guiEventsHandler.setFcnToken(token);
	}

	@Override
	public void doInternetTest() {
		try {
			LOG.ds("doInternetTest called");
			// UNKNOWN is the fallback when no handler or state exists yet, and it is not in the
			// allowed set, so no test is sent before the first state arrives.
			WeFiWiFiState wifiState = WeFiWiFiState.UNKNOWN;
			if ((m_guiEventsHandler != null) && (m_guiEventsHandler.getWefiState() != null)) {
				wifiState = m_guiEventsHandler.getWefiState().getWiFiState();
			}

			// Only these four WiFi states allow the test; DISABLED, for example, is logged and
			// skipped.
			boolean okToDo = ((wifiState == WeFiWiFiState.INTERNET) 
					|| (wifiState == WeFiWiFiState.NO_INTERNET) 
					|| (wifiState == WeFiWiFiState.IDLE) 
					|| (wifiState == WeFiWiFiState.SEARCHING));
			if (okToDo) {
				m_testClnt.sendInternalCmds(WeFiInternalCmds.DO_INTERNET_TEST);
			} else {
				LOG.d("doInternetTest: Not performing Internet Test since WiFi State is ", wifiState);
			}
		} catch (WeFiNotInitializedException e) {
			LOG.e("failed to doInternetTest - WeFiNotInitializedException");
		} catch (WeFiInvalidClientException e) {
			LOG.e("failed to doInternetTest - WeFiInvalidClientException");
		}
	}

	@Override
	public void setUserPreference(WeFiSpotPreference pref) {
		try {
		    m_testClnt.setUserPreference(pref);
		} catch (WeFiNotInitializedException e) {
			LOG.e("failed to setUserPreference - WeFiNotInitializedException");
		} catch (WeFiInvalidClientException e) {
			LOG.e("failed to setUserPreference - WeFiInvalidClientException");
		}
	}

	@Override
	public void disconnect() {
		try {
			m_testClnt.sendInternalCmds(WeFiInternalCmds.DISCONNECT);
		} catch (Throwable e) {
			LOG.e("failed to disconnect ", Log.getStackTraceString(e));
		}
	}


	/**
	 * Builds a name of the form ssid_bssid_lat_lng_acc.txt from the current connection and last
	 * known location. Calling getInstance here may trigger a client re-bind.
	 */
	public String getCaptiveFileName() {
		Bssid bssidObj = GuiSingleWefiApp.getInstance().WiFiCmds().getConnectedBSSID();
		Ssid ssidObj = GuiSingleWefiApp.getInstance().WiFiCmds().getConnectedSSID();

		WeFiLocation loc = WeFiLocationDetector.getLastLocation();

		String lat = "NoLat";
		String lng = "NoLng";
		String acc = "NoAcc";

		if (loc != null) {
			// With four decimals, latitude 32.5 becomes "32.5000" and then "32-5000" after the dot
			// is replaced; accuracy 12 becomes "12-0000". DecimalFormat follows the default
			// locale, so where the separator is a comma the replacement leaves the value
			// unchanged.
			DecimalFormat df = new DecimalFormat("0.0000");
			lat = df.format(loc.getLatitude()).replace(".", "-");
			lng = df.format(loc.getLongitude()).replace(".", "-");
			acc = df.format(loc.getAccuracy()).replace(".", "-");
		}

		String bssid = "NoBssid";
		if (bssidObj != null) {
			// Colons in the BSSID text become dashes; without a connected BSSID the placeholder
			// "NoBssid" is kept.
			bssid = bssidObj.toString().replace(":", "-");
		}

		return BaseUtil.buildStr(ssidObj, "_", bssid, "_", lat, "_", lng, "_", acc, ".txt");     
	}

	public void finishStoppedActivities() {
		WeFiActionBarActivity.finishStoppedActivities();
	}

	@Override
	public void setIsCollectEncrypted(boolean isCollectEncrypted) {
	}

	@Override
	public void setDcLevel(int level) {
	}

	@Override
	public void setBarPressure(int pressure) {
	}

	@Override
	public void notifyVoipCallEvent(WeFiVoipCallEvent event) {
	}
	
	@Override
	public void notifyStayConnectedEvent(WeFiStayConnectedEvent event) {
		LOG.d("notifyStayConnectedEvent(GUI)");
		// Only SCE_START maps to true; any other event, including null, sends false. This call has
		// no exception handling, unlike the wrappers above.
		boolean connect = (event == WeFiStayConnectedEvent.SCE_START);
		m_testClnt.setStayConnectedStatus(connect);
	}
	
	@Override
	public void setMotionActivity(DetectedActivity detectedActivity, List<DetectedActivity> currentList) {
	}
	
	@Override
	public void sendDebugInfo() {
		try {
			m_testClnt.sendInternalCmds(WeFiInternalCmds.SEND_DEBUG_INFO);
		} catch (WeFiNotInitializedException e) {
			ErrorReportsMngr.errorReport(e);
		} catch (WeFiInvalidClientException e) {
			ErrorReportsMngr.errorReport(e);
		}
	}

	public WeFiFindWifiClient getFindWiFiClient() {
		// The test-level client also serves as the find-WiFi client, so callers of this share the
		// same instance and binding.
		return m_testClnt;
	}

    @Override
    public void setSubscriberType(String type) {
    	LOG.d("setSubscriberType()");
        // A null type is ignored. Otherwise the value is stored under "subscriber_type" in the
        // "/wefi/preferences" section, and any config failure is logged.
        if (type != null) {
	        try {
		        WfConfig.GetInstance().SetString("/wefi/preferences", "subscriber_type", type);
	        } catch (Exception e) {
				LOG.e(e);
	        }
        }
    }
}
