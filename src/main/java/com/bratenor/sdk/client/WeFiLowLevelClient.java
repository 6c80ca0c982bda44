/*
 * Client facade for the low-level observer: it registers for a fixed set of service callbacks,
 * turns each public request into a reusable callable handed to executeRemoteRequest, and routes
 * the service's replies to an IWeFiLowLevelObserver. init must run first, because it stores the
 * observer and builds the init callable with LowLevelCallbackFlags. Every forwarding notify method
 * depends on that observer. Each request method keeps one callable per request kind, creating it
 * on first use and resetting it afterwards. Callbacks meant for basic-state or other client
 * variants are either logged or ignored here.
 */
package com.bratenor.sdk.client;

import android.content.Context;

import com.bratenor.base.BaseLogger;
import com.bratenor.sdk.common.CommCacheState;
import com.bratenor.sdk.common.IWefiSettingChanger;
import com.bratenor.sdk.common.SettingsProperties;
import com.bratenor.sdk.common.WeANDSFCacheDownloadResult;
import com.bratenor.sdk.common.WeANDSFNetworkInfo;
import com.bratenor.sdk.common.WeANDSFOperationModeResponse;
import com.bratenor.sdk.common.WeANDSFResults;
import com.bratenor.sdk.common.WeANDSFSearchResponse;
import com.bratenor.sdk.common.WeANDSFSetting;
import com.bratenor.sdk.common.WeFiAPInfo;
import com.bratenor.sdk.common.WeFiApAffinity;
import com.bratenor.sdk.common.WeFiBasicState;
import com.bratenor.sdk.common.WeFiCallbackBitFlags;
import com.bratenor.sdk.common.WeFiConnectEndReason;
import com.bratenor.sdk.common.WeFiExtendedState;
import com.bratenor.sdk.common.WeFiOpnRealmInfo;
import com.bratenor.sdk.common.WeFiPasswordSetResult;
import com.bratenor.sdk.common.WeFiRequests;
import com.bratenor.sdk.common.WeFiSdkClientVersion;
import com.bratenor.sdk.common.WeFiSdkServiceVersion;
import com.bratenor.sdk.common.WeFiSdkStateChangedEvents;
import com.bratenor.sdk.common.WeFiSearchEndReason;
import com.bratenor.sdk.common.WeFiSettingsData;
import com.bratenor.sdk.common.WeFiSpotPreference;
import com.bratenor.sdk.common.WeFiWifiConfiguration;
import com.bratenor.util.base.LogChannel;

import java.util.List;

public class WeFiLowLevelClient extends WeFiBaseClient
{
	private static final LogChannel LOG = BaseLogger.getLogger();
	/**
	 * Mask of callback kinds this client asks the service for; it is computed once at class load
	 * and passed to InitCallable on every init.
	 */
	static Long LowLevelCallbackFlags = initFlags();
	/**
	 * Set by init and never cleared here; every forwarding notify override calls it without a null
	 * check, so those callbacks depend on a completed init.
	 */
	IWeFiLowLevelObserver m_lowObsrvr;

	static Long initFlags()
	{
		// Thirteen flag values combined with bitwise OR into one mask. No basic-state variant of a
		// callback is requested, so the basic notify overrides below only log if reached. A flag
		// added here only matters if its notify override forwards to the observer.
		return WeFiCallbackBitFlags.onApListRefreshed.getValue()
			   | WeFiCallbackBitFlags.onApListRefreshedNoChange.getValue()
			   | WeFiCallbackBitFlags.onConnectRequestEnded.getValue()
			   | WeFiCallbackBitFlags.onInitReplyExtended.getValue()
			   | WeFiCallbackBitFlags.onWiFiStateChanged.getValue()

			   | WeFiCallbackBitFlags.onInternetSearchEndedExtended.getValue()
			   | WeFiCallbackBitFlags.onPasswordSet.getValue()
			   | WeFiCallbackBitFlags.onWeFiAutoModeChangedExtended.getValue()
			   | WeFiCallbackBitFlags.onWeFiExtendedStateReceived.getValue()

			   | WeFiCallbackBitFlags.onServiceDisconnected.getValue()

			   | WeFiCallbackBitFlags.onWeFiSdkServiceVersionReceived.getValue()
			   | WeFiCallbackBitFlags.onGetWeANDSFSetting.getValue()
			   | WeFiCallbackBitFlags.onApAffinityChanged.getValue();
	}

	/**
	 * The low-level client works with extended state only, so this and the next three basic-state
	 * callbacks are logged and dropped rather than forwarded.
	 */
	@Override
	protected void notifyOnWeFiBasicStateReceived(WeFiBasicState wfs)
	{
		LOG.i("Err! notifyOnWeFiBasicStateReceived was called in WeFiLowLevelClient!");
	}

	@Override
	protected void notifyOnInitReplyBasic(WeANDSFResults result, WeFiBasicState wfs)
	{
		LOG.i("Err! notifyOnInitReplyBasic was called in WeFiLowLevelClient!");
	}

	@Override
	protected void notifyOnInternetSearchEndedBasic(WeFiSearchEndReason result, WeFiBasicState wfs)
	{
		LOG.i("Err! notifyOnInternetSearchEndedBasic was called in WeFiLowLevelClient!");
	}

	@Override
	protected void notifyOnWeFiAutoModeChangedBasic(WeFiBasicState wfs)
	{
		LOG.i("Err! notifyOnWeFiAutoModeChangedBasic was called in WeFiLowLevelClient!");
	}

	/**
	 * This override and the five after it discard their input: data-count responses, collection
	 * level, encryption flag, ad id, server state and comm-cache state have no effect on this
	 * client.
	 */
	@Override
	protected void notifyOnUpdateDataCountResponse(String what, long count)
	{
	}

	@Override
	protected void setDcLevel(int newDcLevel)
	{
	}

	@Override
	protected void setIsCollectEncrypted(boolean isCollectEncrypted)
	{
	}

	@Override
	protected void setAdId(String adId)
	{
	}

	@Override
	protected void notifyOnServerStateChanged(WeFiExtendedState weFiExtendedState)
	{
	}

	@Override
	protected void notifyOnCommCacheStateChanged(CommCacheState newCommCacheState)
	{
	}

	/**
	 * Package-private, so instances are created from within this package; the setting changer is
	 * bound to this client here and later handed out unchanged by settingChanger.
	 */
	WeFiLowLevelClient()
	{
		super();

		m_clientSettingChanger = new ClientSettingChanger(this);
	}

	public IWefiSettingChanger settingChanger()
	{
		return m_clientSettingChanger;
	}

	/**
	 * Public entry point, always with forceAcceptEula set to false.
	 */
	public void init(Context context, String key, IWeFiLowLevelObserver lowObs) throws NullPointerException, WeFiInitInProgressException, WeFiAlreadyInitializedException, WeFiServiceNotInstalledException
	{
		init(context, key, lowObs, false);
	}

	private void init(Context context, String key, IWeFiLowLevelObserver lowObs, boolean forceAcceptEula) throws NullPointerException, WeFiInitInProgressException, WeFiAlreadyInitializedException, WeFiServiceNotInstalledException
	{
		// Key and observer are checked before any field is touched, so a rejected call leaves the
		// previous observer and callable in place. The context is not checked here and is passed
		// straight to super.init.
		if (key == null)
		{
			throw new NullPointerException("given null key");
		}

		if (lowObs == null)
		{
			throw new NullPointerException("given null observer");
		}

		LOG.i("Doing init with flags=" + LowLevelCallbackFlags);

		// Stored before super.init so the observer is in place for any notification raised once
		// initialization starts.
		this.m_lowObsrvr = lowObs;
		// One InitCallable per client: the first init creates it, and later inits reset it with
		// the current flags instead of allocating a new one.
		if (null == m_initClbl)
		{
			m_initClbl = new InitCallable(this, LowLevelCallbackFlags);
		}
		else
		{
			m_initClbl.reset(this, LowLevelCallbackFlags);
		}

		// super.init declares the in-progress, already-initialized and service-not-installed
		// exceptions; if it throws, m_lowObsrvr and the callable have already been replaced.
		super.init(context, key, m_initClbl, m_lowObsrvr, forceAcceptEula);
	}

	private InitCallable m_initClbl = null;

	/**
	 * Same pattern as each request method below: the cached callable is rebound with reset, or
	 * created on first use, and then passed to executeRemoteRequest, which declares the
	 * not-initialized and invalid-client exceptions. Results come back through the notify
	 * overrides, not as a return value.
	 */
	public void turnWiFiOn() throws WeFiNotInitializedException, WeFiInvalidClientException
	{

		if (null == m_wifiOnClbl)
		{
			m_wifiOnClbl = new TurnWiFiOnCallable(this);
		}
		else
		{
			m_wifiOnClbl.reset(this);
		}

		executeRemoteRequest(m_wifiOnClbl);
	}

	private TurnWiFiOnCallable m_wifiOnClbl = null;

	public void turnWiFiOff() throws WeFiNotInitializedException, WeFiInvalidClientException
	{

		if (null == m_wifiOffClbl)
		{
			m_wifiOffClbl = new TurnWiFiOffCallable(this);
		}
		else
		{
			m_wifiOffClbl.reset(this);
		}

		executeRemoteRequest(m_wifiOffClbl);
	}

	private TurnWiFiOffCallable m_wifiOffClbl = null;

	public void Unregister() throws WeFiNotInitializedException, WeFiInvalidClientException
	{

		if (null == m_unregClbl)
		{
			m_unregClbl = new UnregisterCallable(this);
		}
		else
		{
			m_unregClbl.reset(this);
		}

		executeRemoteRequest(m_unregClbl);
	}

	private UnregisterCallable m_unregClbl = null;

	public void ForceServerTalk() throws WeFiNotInitializedException, WeFiInvalidClientException
	{

		if (null == m_forceServerTalkReqClbl)
		{
			m_forceServerTalkReqClbl = new ForceServerTalkRequestCallable(this);
		}
		else
		{
			m_forceServerTalkReqClbl.reset(this);
		}

		executeRemoteRequest(m_forceServerTalkReqClbl);
	}

	private ForceServerTalkRequestCallable m_forceServerTalkReqClbl = null;

	public void QuitWeFi() throws WeFiNotInitializedException, WeFiInvalidClientException
	{

		if (null == m_quitWeFiReqClbl)
		{
			m_quitWeFiReqClbl = new QuitWeFiRequestCallable(this);
		}
		else
		{
			m_quitWeFiReqClbl.reset(this);
		}

		executeRemoteRequest(m_quitWeFiReqClbl);
	}

	private QuitWeFiRequestCallable m_quitWeFiReqClbl = null;

	/**
	 * Unlike the request methods, this answers synchronously from the inherited m_settings after
	 * validateInit, so it returns whatever the base client last stored rather than asking the
	 * service.
	 */
	public WeANDSFSetting getWeANDSFSetting() throws WeFiNotInitializedException, WeFiInvalidClientException
	{
		validateInit();
		return m_settings;
	}

	public void turnAutoModeOn() throws WeFiNotInitializedException, WeFiInvalidClientException
	{

		if (null == m_autoOnClbl)
		{
			m_autoOnClbl = new TurnAutoModeOnCallable(this);
		}
		else
		{
			m_autoOnClbl.reset(this);
		}

		executeRemoteRequest(m_autoOnClbl);
	}

	private TurnAutoModeOnCallable m_autoOnClbl = null;

	public void turnAutoModeOff() throws WeFiNotInitializedException, WeFiInvalidClientException
	{

		if (null == m_autoOffClbl)
		{
			m_autoOffClbl = new TurnAutoModeOffCallable(this);
		}
		else
		{
			m_autoOffClbl.reset(this);
		}

		executeRemoteRequest(m_autoOffClbl);
	}

	private TurnAutoModeOffCallable m_autoOffClbl = null;

	/**
	 * Rejects a null access point, and also a null or empty password, both with
	 * NullPointerException. Only after both checks pass is the cached callable rebound to the new
	 * apInfo and password.
	 */
	public void connectWithPassword(WeFiAPInfo apInfo, String pswd) throws WeFiNotInitializedException, WeFiInvalidClientException, NullPointerException
	{
		if (apInfo == null)
		{
			throw new NullPointerException("given null apInfo");
		}

		if (pswd == null || pswd.equals(""))
		{
			throw new NullPointerException("given null pswd");
		}

		if (null == m_cnctPswdClbl)
		{
			m_cnctPswdClbl = new ConnectWithPasswordCallable(this, apInfo, pswd);
		}
		else
		{
			m_cnctPswdClbl.reset(this, apInfo, pswd);
		}

		executeRemoteRequest(m_cnctPswdClbl);
	}

	private ConnectWithPasswordCallable m_cnctPswdClbl = null;

	/**
	 * Same flow as connectWithPassword but without a password; only a null apInfo is rejected.
	 */
	public void connect(WeFiAPInfo apInfo) throws WeFiNotInitializedException, WeFiInvalidClientException, NullPointerException
	{
		if (apInfo == null)
		{
			throw new NullPointerException("given null apInfo");
		}

		if (null == m_cnctClbl)
		{
			m_cnctClbl = new ConnectCallable(this, apInfo);
		}
		else
		{
			m_cnctClbl.reset(this, apInfo);
		}

		executeRemoteRequest(m_cnctClbl);
	}

	private ConnectCallable m_cnctClbl = null;

	public void scanRefresh() throws WeFiNotInitializedException, WeFiInvalidClientException
	{

		if (null == m_scnRfrshClbl)
		{
			m_scnRfrshClbl = new ScanRefreshCallable(this);
		}
		else
		{
			m_scnRfrshClbl.reset(this);
		}

		executeRemoteRequest(m_scnRfrshClbl);
	}

	private ScanRefreshCallable m_scnRfrshClbl = null;

	/**
	 * The version is not returned here. It reaches the observer through
	 * notifyOnWeFiSdkServiceVersionReceived, and the callable's failure path passes null to the
	 * callback's onWeFiSdkServiceVersionReceived.
	 */
	public void getWeFiSdkServiceVersion() throws WeFiNotInitializedException, WeFiInvalidClientException
	{

		if (null == m_sdkSrvVerClbl)
		{
			m_sdkSrvVerClbl = new WeFiSdkServiceVersionCallable(this);
		}
		else
		{
			m_sdkSrvVerClbl.reset(this);
		}

		executeRemoteRequest(m_sdkSrvVerClbl);
	}

	private WeFiSdkServiceVersionCallable m_sdkSrvVerClbl = null;

	/**
	 * Local and synchronous: returns the inherited CLIENT_VER without calling validateInit or
	 * contacting the service.
	 */
	public WeFiSdkClientVersion getInternalJarSdkVersion()
	{
		return CLIENT_VER;
	}

	public void getWeFiExtendedState() throws WeFiNotInitializedException, WeFiInvalidClientException
	{

		if (null == m_extStateClbl)
		{
			m_extStateClbl = new ExtendedStateCallable(this);
		}
		else
		{
			m_extStateClbl.reset(this);
		}

		executeRemoteRequest(m_extStateClbl);
	}

	private ExtendedStateCallable m_extStateClbl = null;

	public void getMeasurementRequest() throws WeFiNotInitializedException, WeFiInvalidClientException
	{

		if (null == m_msmntReqClbl)
		{
			m_msmntReqClbl = new MeasurementRequestCallable(this);
		}
		else
		{
			m_msmntReqClbl.reset(this);
		}

		executeRemoteRequest(m_msmntReqClbl);
	}

	private MeasurementRequestCallable m_msmntReqClbl = null;

	/**
	 * Each forwarding override from here on passes its arguments unchanged to the matching
	 * observer method, so m_lowObsrvr must already have been set by init.
	 */
	@Override
	protected void notifyOnApListRefreshed(WeFiExtendedState wfs)
	{
		m_lowObsrvr.onApListRefreshed(wfs);
	}

	@Override
	protected void notifyOnApListRefreshedNoChange()
	{
		m_lowObsrvr.onApListRefreshedNoChange();
	}

	@Override
	protected void notifyOnConnectRequestEnded(WeFiConnectEndReason result, WeFiExtendedState wfs)
	{
		m_lowObsrvr.onConnectRequestEnded(result, wfs);
	}

	@Override
	protected void notifyOnInitReplyExtended(WeANDSFResults result, WeFiExtendedState wfs, String extraData)
	{
		// The extended init reply is delivered under the observer's plain onInitReply name,
		// together with extraData.
		m_lowObsrvr.onInitReply(result, wfs, extraData);
	}

	@Override
	protected void notifyOnInternetSearchEndedExtended(WeFiSearchEndReason result, WeFiExtendedState wfs)
	{
		m_lowObsrvr.onInternetSearchEnded(result, wfs);
	}

	@Override
	protected void notifyOnPasswordSet(WeFiAPInfo apInfo, WeFiPasswordSetResult res)
	{
		m_lowObsrvr.onPasswordSet(apInfo, res);
	}

	/**
	 * Request status is only logged, not forwarded; failures reach the observer through
	 * notifyOnRequestError instead. Both what and status must be non-null, since name() is called
	 * on each.
	 */
	@Override
	protected void notifyOnRequestStatusChanged(WeFiRequests what, WeANDSFResults status)
	{
		LOG.i("RequestStatusChanged: " + what.name() + " " + status.name());
	}

	@Override
	protected void notifyOnWeFiAutoModeChangedExtended(WeFiExtendedState wfs)
	{
		m_lowObsrvr.onWeFiAutoModeChanged(wfs);
	}

	@Override
	protected void notifyOnWeFiExtendedStateReceived(WeFiExtendedState wfs)
	{
		m_lowObsrvr.onWeFiExtendedStateReceived(wfs);
	}

	@Override
	protected void notifyOnWeFiSdkServiceVersionReceived(WeFiSdkServiceVersion version)
	{
		m_lowObsrvr.onWeFiSdkServiceVersionReceived(version);
	}

	@Override
	protected void notifyOnServiceDisconnected()
	{
		LOG.d("WeFiLowLevelClient:notifyOnServiceDisconnected");
		m_lowObsrvr.onServiceDisconnected();
	}

	@Override
	protected void notifyOnWiFiStateChanged(WeFiBasicState wfs)
	{
		m_lowObsrvr.onWiFiStateChanged(wfs);
	}

	@Override
	protected void notifyOnRequestError(WeFiRequests what, WeANDSFResults error)
	{
		m_lowObsrvr.onRequestError(what, error);
	}

	@Override
	protected void notifyOnMeasurementRequest(WeFiExtendedState wfs)
	{
		m_lowObsrvr.onMeasurementRequest(wfs);
	}

	@Override
	protected void notifyOnUnregister()
	{
		m_lowObsrvr.onUnregister();
	}

	@Override
	protected void notifyOnSettingsChanged(WeFiExtendedState wfs, SettingsProperties sp, WeFiSettingsData settingsData)
	{
		m_lowObsrvr.OnSettingsChanged(wfs, sp, settingsData);
	}

	@Override
	protected void notifyOnApAffinityChanged(String bssid, String ssid, WeFiApAffinity affinity)
	{
		m_lowObsrvr.OnApAffinityChanged(bssid, ssid, affinity);
	}

	private SetStayConnectedStatusCallable m_setStayConnectedCallable = null;

	/**
	 * Unlike the other request methods, any exception, including the not-initialized case, is
	 * caught and logged. Callers are not told of a failure and get no exception.
	 */
	@Override
	public void setStayConnectedStatus(boolean value)
	{
		try
		{
			if (null == m_setStayConnectedCallable)
			{
				m_setStayConnectedCallable = new SetStayConnectedStatusCallable(this, value);
			}
			else
			{
				m_setStayConnectedCallable.reset(this, value);
			}

			executeRemoteRequest(m_setStayConnectedCallable);
		}
		catch (Exception ex)
		{
			LOG.e("setStayConnectedStatus(), Exception: ", ex);
		}
	}

	/**
	 * This and the remaining overrides discard their input, so file, preference, realm, cache,
	 * upload, tech-state, session, profile, search, count, state-change and operation-mode
	 * responses never reach the low-level observer.
	 */
	@Override
	protected void notifyOnGetFileListResponse(List<String> files)
	{

	}

	@Override
	protected void notifyOnPrefListUpdate(List<WeFiSpotPreference> entries)
	{

	}

	@Override
	protected void notifyOnRealmListUpdate(List<WeFiOpnRealmInfo> entries)
	{

	}

	@Override
	protected void notifyOnCommCacheFileDownloaded(String fileName, String filePath, String result)
	{

	}

	@Override
	protected void notifyOnUxtFileUploaded(String fileName)
	{

	}

	@Override
	protected void notifyOnGetWeFiTechStateResponse(String result)
	{

	}

	@Override
	protected void notifyBehaviourRequestSent(String requestJson)
	{

	}

	/**
	 * Empty, so status updates from callables such as
	 * WeFiSdkServiceVersionCallable.sendStatusOnService have no effect on this client.
	 */
	@Override
	void updateRequestStatus(WeFiRequests what, WeANDSFResults status)
	{
	}

	@Override
	protected void notifyOnGetSessionsResponse(String result)
	{
	}

	@Override
	protected void notifyOnGetProfileListResponse(WeFiWifiConfiguration configurationList)
	{

	}

	@Override
	protected void notifyOnPrioritizeNetworksResponse(List<WeANDSFNetworkInfo> updatedNetworks)
	{

	}

	@Override
	protected void notifyOnWeANDSFSearchResponse(List<WeANDSFSearchResponse> results, boolean partialResponse)
	{

	}

	@Override
	protected void notifyOnWeANDSFCountResponse(int count, boolean partialResponse)
	{

	}

	@Override
	protected void notifyOnExtendedStateChanged(WeFiExtendedState state, WeFiSdkStateChangedEvents event)
	{

	}

	@Override
	protected void notifyOnCacheUpdateCompleteResponse(WeANDSFCacheDownloadResult downloadResult)
	{
	}

	@Override
	protected void notifyOnGetOperationModeResponse(WeANDSFOperationModeResponse operationModeResponse)
	{
	}

}
