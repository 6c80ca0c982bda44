/*
 * Wraps the base client for callers who only need basic state: init registers a fixed callback
 * mask and observer, and each request method wraps its operation in a callable passed to
 * executeRemoteRequest. Base-class notify hooks either forward to the observer, only log an error,
 * or do nothing. The observer field is shared by every forwarding hook and is null until init has
 * run once. m_gotInternetResult is cleared by getInternetOverWiFi and set by the basic
 * search-ended hook. A one-thread scheduler runs the optional search timeout.
 */
package com.bratenor.sdk.client;

import android.content.Context;

import com.bratenor.base.BaseLogger;
import com.bratenor.sdk.common.CommCacheState;
import com.bratenor.sdk.common.SettingsProperties;
import com.bratenor.sdk.common.WeANDSFCacheDownloadResult;
import com.bratenor.sdk.common.WeANDSFNetworkInfo;
import com.bratenor.sdk.common.WeANDSFOperationModeResponse;
import com.bratenor.sdk.common.WeANDSFResults;
import com.bratenor.sdk.common.WeANDSFSearchResponse;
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
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class WeFiHighLevelClient extends WeFiBaseClient {

	private static final LogChannel LOG = BaseLogger.getLogger();

	// NOTE: the "SET" builds up the final initialization flags value 
	private static final Long HighLevelCallbackFlags =
		(	WeFiCallbackBitFlags.onInitReplyBasic.getValue() | 
			WeFiCallbackBitFlags.onInternetSearchEndedBasic.getValue() |
			WeFiCallbackBitFlags.onWeFiAutoModeChangedBasic.getValue() |
			WeFiCallbackBitFlags.onWeFiBasicStateReceived.getValue() |
			WeFiCallbackBitFlags.onWeFiSdkServiceVersionReceived.getValue() |
			WeFiCallbackBitFlags.onServiceDisconnected.getValue() |
			WeFiCallbackBitFlags.onWiFiStateChanged.getValue()
		);

	/**
	 * Replaced on every successful init; before the first init it is null, so any forwarding hook
	 * running earlier would throw a NullPointerException.
	 */
	IWeFiHighLevelObserver m_highObsrvr;
	/**
	 * Created on the first init and reset with this client and the same flags on later calls, so
	 * one instance is reused rather than a new one each time.
	 */
	private InitCallable m_initClbl = null;

	/**
	 * One thread, so timeout callables from successive getInternetOverWiFi calls run one after
	 * another, in the order their delays expire.
	 */
	private final ScheduledExecutorService scheduler = Executors.newScheduledThreadPool(1);
	
	/**
	 * False from the start of each getInternetOverWiFi call until notifyOnInternetSearchEndedBasic
	 * runs; every call shares this single flag.
	 */
	boolean m_gotInternetResult;
	
	/**
	 * Both argument checks run before any field is touched, so a null key or observer leaves the
	 * previous observer and callable in place. The base init is called last so that it sees the
	 * new observer and the reset callable.
	 */
	public void init
		(
			Context context,
			String apiKey,
			IWeFiHighLevelObserver observer
		)
		throws 
			WeFiInitInProgressException, 
			WeFiAlreadyInitializedException,
			WeFiServiceNotInstalledException,
			NullPointerException
	{
		// NOTE: first of all check that not given null as a key
		if (apiKey == null)
			throw new NullPointerException("given null key"); // cannot proceed without key...
		if (observer == null )
			throw new NullPointerException( "given null observer"); // cannot proceed without observer...

		// intValue() logs only the low 32 bits of the Long mask.
		LOG.i("Doing init with flags="+HighLevelCallbackFlags.intValue());
		m_highObsrvr = observer;
		// NOTE: the observer and the init callable with the high level flags are set up before calling the base init()
		if (m_initClbl == null)
			m_initClbl = new InitCallable( this, HighLevelCallbackFlags );
		else
			m_initClbl.reset( this, HighLevelCallbackFlags );

		// NOTE: call this at the very end after all is set...
		super.init(context, apiKey, m_initClbl, m_highObsrvr);
	}
	
	/**
	 * The timer is scheduled before the remote request is sent, so it starts counting first. With
	 * timeoutSeconds = 30, the timeout callable runs on the scheduler thread 30 seconds later.
	 * With 0 or a negative value, no local timer is set, but the value is still passed on to the
	 * remote callable.
	 */
	public void getInternetOverWiFi
		(
			int timeoutSeconds,
			boolean bDiagnostics
		) 
		throws
			WeFiNotInitializedException,
			WeFiInvalidClientException
	{
		m_gotInternetResult = false;
		InternetTimeoutCallable ic = new InternetTimeoutCallable(this);
		if (timeoutSeconds > 0)
			scheduler.schedule(ic ,timeoutSeconds , TimeUnit.SECONDS);
		GetInternetOverWiFiCallable ciow = new GetInternetOverWiFiCallable(this, timeoutSeconds, bDiagnostics); 	
		executeRemoteRequest(ciow);
	}

	/**
	 * Follows the same path as the get request: a callable holding this client and the diagnostics
	 * flag is handed to executeRemoteRequest.
	 */
	public void releaseInternetOverWiFi
		(
			boolean bDiagnostics
		)
		throws
			WeFiNotInitializedException,
			WeFiInvalidClientException
	{
		ReleaseInternetOverWiFiCallable riow = new ReleaseInternetOverWiFiCallable(this, bDiagnostics);
		executeRemoteRequest(riow);
	}
	
	/**
	 * notifyOnUnregister below is empty, so the observer hears nothing when the unregister request
	 * completes.
	 */
	public void Unregister
		()
		throws
			WeFiNotInitializedException,
			WeFiInvalidClientException
	{
		UnregisterCallable unr = new UnregisterCallable(this);
		executeRemoteRequest(unr);
	}

	/**
	 * Returns nothing itself; notifyOnWeFiBasicStateReceived is the hook that passes a received
	 * basic state on to the observer.
	 */
	public void getWeFiBasicState()
		throws
			WeFiNotInitializedException,
			WeFiInvalidClientException
	{
		BasicStateCallable bsc = new BasicStateCallable(this); 
		executeRemoteRequest(bsc);		
	}
		
	/**
	 * As with the basic state, the version comes back only through
	 * notifyOnWeFiSdkServiceVersionReceived, which forwards it to the observer.
	 */
	public void getWeFiSdkServiceVersion()
		throws
	    	WeFiNotInitializedException,
			WeFiInvalidClientException
	{
		WeFiSdkServiceVersionCallable wsc= new WeFiSdkServiceVersionCallable(this); 
		executeRemoteRequest(wsc);
	}
	
	/**
	 * Returns the client constant directly, with no remote call, so it works before init.
	 */
	public WeFiSdkClientVersion getInternalJarSdkVersion() {
		return CLIENT_VER;
	}

	// 1. callbacks at client that can't be called from high level...
	@Override
	protected void notifyOnApListRefreshed
		(
			WeFiExtendedState newState
		) 
	{
		// Extended-level hooks in this group only log an error line; the observer is never called
		// from them.
		LOG.i( "Err! notifyOnApListRefreshed was called in WeFiHighLevelClient" );
	}
	
	@Override
	protected void notifyOnApListRefreshedNoChange
		(
		)
	{
		LOG.i( "Err! notifyOnApListRefreshedNoChange was called in WeFiHighLevelClient" );
	}

	@Override
	protected void notifyOnConnectRequestEnded(WeFiConnectEndReason reason, WeFiExtendedState currentState)
	{
		LOG.i( "Err! notifyOnConnectRequestEnded was called in WeFiHighLevelClient" );		
	}
	
	@Override
	protected void notifyOnInitReplyExtended
		(
			WeANDSFResults result,
			WeFiExtendedState state,
			String extraData
		)
	{
		LOG.i( "Err! notifyOnInitReplyExtended was called in WeFiHighLevelClient" );
	}

	@Override
	protected void notifyOnInternetSearchEndedExtended
		(
			WeFiSearchEndReason reason,
			WeFiExtendedState state
		)
	{
		LOG.i( "Err! notifyOnInternetSearchEndedExtended was called in WeFiHighLevelClient" );
	}
	
	@Override
	protected void notifyOnPasswordSet
		(
			WeFiAPInfo apInfo,
			WeFiPasswordSetResult setResult
		)
	{
		LOG.i( "Err! notifyOnPasswordSet was called in WeFiHighLevelClient" );
	}

	@Override
	protected void notifyOnRequestStatusChanged
		(
			WeFiRequests reqid,
			WeANDSFResults error
		)
	{
		// reqid.name() and error.name() throw a NullPointerException if either argument is null.
		LOG.i("RequestStatusChanged: " + reqid.name() + " " + error.name());
		LOG.i( "Err! notifyOnRequestStatusChanged was called in WeFiHighLevelClient" );
	}
	
	@Override
	protected void notifyOnWeFiAutoModeChangedExtended
		(
			WeFiExtendedState state
		)
	{
		LOG.i( "Err! notifyOnWeFiAutoModeChangedExtended was called in WeFiHighLevelClient" );
	}

	@Override
	protected void notifyOnWeFiExtendedStateReceived(WeFiExtendedState wefiState)
	{
		LOG.i( "Err! notifyOnWeFiExtendedStateReceived was called in WeFiHighLevelClient" );
	}
	
	/**
	 * The hooks from here to notifyOnApAffinityChanged ignore their input silently, unlike the
	 * logging hooks above.
	 */
	@Override
	protected void notifyBehaviourRequestSent(String requestJson)
	{
	}
	
	@Override
	protected void notifyOnWiFiStateChanged(WeFiBasicState state) {
		// Forwards unchanged; onWiFiStateChanged is one of the bits in HighLevelCallbackFlags.
		m_highObsrvr.onWiFiStateChanged(state);
	}
	
	@Override
	protected void notifyOnMeasurementRequest(WeFiExtendedState state)
	{
		LOG.i( "Err! notifyOnMeasurementRequest was called in WeFiHighLevelClient" );
	}
	
	/**
	 * The setter-style hooks store nothing, so these values are dropped for this client.
	 */
	@Override
	protected void setDcLevel(int DcLevel)
	{
	}
	
	@Override
	protected void setIsCollectEncrypted(boolean isCollectEncrypted)
	{
	}
	
	@Override
	protected void setStayConnectedStatus(boolean connected)
	{
	}
	
	@Override
	protected void notifyOnServerStateChanged(WeFiExtendedState wefiExtendedState)
	{
	}
	
	@Override
	protected void setAdId(String adId)
	{
	}
	
	@Override
	protected void notifyOnExtendedStateChanged(WeFiExtendedState state, WeFiSdkStateChangedEvents eventType)
	{
	}
	
	@Override
	protected void notifyOnUnregister()
	{
	}
	
	/**
	 * Package-private override; request status updates are discarded here, while
	 * notifyOnRequestError still reaches the observer.
	 */
	@Override
	void updateRequestStatus(WeFiRequests reqid, WeANDSFResults error)
	{
	}
	
	@Override
	protected void notifyOnCommCacheStateChanged(CommCacheState state) 
	{
	}
	
	@Override
	protected void notifyOnSettingsChanged(WeFiExtendedState wefiState, SettingsProperties sProps, WeFiSettingsData sData)
	{
	}
	
	@Override
	protected void notifyOnGetOperationModeResponse(WeANDSFOperationModeResponse omr)
	{
	}
	
	@Override
	protected void notifyOnUpdateDataCountResponse(String packageName, long len)
	{
	}

	@Override
	protected void notifyOnGetProfileListResponse(WeFiWifiConfiguration wifiConfiguration)
	{
	}

	@Override
	protected void notifyOnUxtFileUploaded(String fileName)
	{
	}

	@Override
	protected void notifyOnGetFileListResponse(List<String> list) {
	}

	@Override
	protected void notifyOnCommCacheFileDownloaded(String fileName, String filePath, String result)
	{
	}
	
	@Override
	protected void notifyOnCacheUpdateCompleteResponse(WeANDSFCacheDownloadResult result) {
	}
	
	@Override
	protected void notifyOnWeANDSFSearchResponse(List<WeANDSFSearchResponse> results, boolean partialResponse) {
	}

	@Override
	protected void notifyOnWeANDSFCountResponse(int count, boolean partialResponse) {
	}
	
	@Override
	protected void notifyOnGetSessionsResponse(String json) {
	}

	@Override
	protected void notifyOnPrefListUpdate(List<WeFiSpotPreference> list) {
	}
	
	@Override
	protected void notifyOnRealmListUpdate(List<WeFiOpnRealmInfo> list) {
	}
	
	@Override
	protected void notifyOnPrioritizeNetworksResponse(List<WeANDSFNetworkInfo> list) {
	}
	
	@Override
	protected void notifyOnGetWeFiTechStateResponse(String response) {
	}
	
	@Override
	protected void notifyOnApAffinityChanged(String bssid, String ssid, WeFiApAffinity affinity) {
	}
	
	
	// 2. callbacks at client that can be called from high level
	@Override
	protected void notifyOnInitReplyBasic
		(
			WeANDSFResults  result, 
			WeFiBasicState state
		)
	{
		// The basic hook carries no extra data, so the observer's third argument is always null
		// here.
		m_highObsrvr.onInitReply(result, state, null);
	}
	
	@Override
	protected void notifyOnInternetSearchEndedBasic
		(
			WeFiSearchEndReason reason,
			WeFiBasicState state
		)
	{
		// The flag is set before the observer runs, so code inside onInternetSearchEnded already
		// sees it as true.
		m_gotInternetResult = true;
		m_highObsrvr.onInternetSearchEnded(reason, state);
	}
	
	@Override
	protected void notifyOnWeFiAutoModeChangedBasic(WeFiBasicState state)
	{
		m_highObsrvr.onWeFiAutoModeChanged(state);
	}
	
	@Override
	protected void notifyOnWeFiBasicStateReceived(WeFiBasicState wefiState)
	{
		m_highObsrvr.onWeFiBasicStateReceived(wefiState);
	}
	
	@Override
	protected void notifyOnWeFiSdkServiceVersionReceived(WeFiSdkServiceVersion sVer) 
	{
		m_highObsrvr.onWeFiSdkServiceVersionReceived(sVer);
	}
	
	@Override
	protected void notifyOnServiceDisconnected() 
	{
		m_highObsrvr.onServiceDisconnected();
	}
	
	@Override
	protected void notifyOnRequestError
		(
			WeFiRequests requestId,
			WeANDSFResults result
		)
	{
		// Passes the request id and result through unchanged, whatever request produced them.
		m_highObsrvr.onRequestError(requestId, result);
	}

}
