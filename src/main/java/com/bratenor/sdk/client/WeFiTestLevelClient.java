/*
 * Extends the low-level client with test-level commands and callbacks. Each command method builds
 * or reuses a callable that holds its arguments and passes it to the inherited
 * executeRemoteRequest. Results come back through the protected notify methods, which forward them
 * to the observer held in m_lowObsrvr. Most commands keep one callable per operation in a field
 * and reset it with new arguments on later calls, while a few create a new callable on every call.
 * The static block widens the shared static mask LowLevelCallbackFlags with test-level callback
 * bits when the class loads, and updateCallbackFlags can widen it further.
 */
package com.bratenor.sdk.client;

import android.content.Context;

import com.bratenor.infra.SingleWeFiApp;
import com.bratenor.infra.permissions.WeFiPermissionMgr;
import com.bratenor.infra.prefs.WeFiPrefsDefaults;
import com.bratenor.sdk.common.CommCacheState;
import com.bratenor.sdk.common.IWefiSettingChanger;
import com.bratenor.sdk.common.RemoveProfilesType;
import com.bratenor.sdk.common.UgmDialogType;
import com.bratenor.sdk.common.WeANDSFSearchFilter;
import com.bratenor.sdk.common.WeANDSFSearchResponse;
import com.bratenor.sdk.common.WeANDSFUgmCategory;
import com.bratenor.sdk.common.WeANDSFWifiInfoRequest;
import com.bratenor.sdk.common.WeFiAPInfo;
import com.bratenor.sdk.common.WeFiApAffinity;
import com.bratenor.sdk.common.WeFiCallbackBitFlags;
import com.bratenor.sdk.common.WeFiExtendedState;
import com.bratenor.sdk.common.WeFiInternalCmds;
import com.bratenor.sdk.common.WeFiLocation;
import com.bratenor.sdk.common.WeFiOpnRealmInfo;
import com.bratenor.sdk.common.WeFiSdkStateChangedEvents;
import com.bratenor.sdk.common.WeFiSpocButton;
import com.bratenor.sdk.common.WeFiSpotPreference;
import com.bratenor.sdk.common.WeFiStatEventsITF;
import com.bratenor.sdk.common.WeFiWifiConfiguration;

import java.util.List;

/**
 * Commands that pass the observer cast m_lowObsrvr to IWeFiTestLevelObserver, so the observer set
 * on the base client must implement that interface or those calls throw ClassCastException before
 * any request is sent.
 */
public class WeFiTestLevelClient extends WeFiLowLevelClient implements WeFiFindWifiClient {
	
	/**
	 * Cached callables, one per operation: each stays null until its command is first called, then
	 * the same instance is reset with the new arguments and sent again instead of being rebuilt.
	 */
	private RemoveProfilesCallable m_removeProfilesClbl = null;
	private ForgetApCallable m_forgetApClbl = null;
	private KillWeFiProcessCallable m_KillWeFiProcessClbl = null;
	private FilterWeFiScanListCallable m_filterWeFiScanListClbl = null;
	private ResetCacheCallable m_resetCacheClbl = null;
	private SaveCredentialsCallable m_saveCredentialsClbl = null;
	private SetAcceptTermsAutoLoginCallable m_setAcceptTermsAutoLoginClbl = null;
	private SendLogFileCallable m_sendLogFileClbl = null;
	private UgmVenueWebUpdateCallable m_ugmWebUpdate = null;
	private OpenFileCallable m_openFileClbl = null;
	private SendAllErrorsCallable m_sendAllErrorsClbl = null;
	private SetMockCellLocationCallable m_setMockCellLocClbl = null;
	private SetUserPreferenceCallable m_setUserPreferenceClbl = null;
	private NotifySpocClickedCallable m_notifySpocClickedClbl = null;

	//* Adds the TL specific flags */
	protected static Long initFlags() {
		// Starts from the base client's mask and ORs in nine test-level callback bits, so every
		// bit set in either part stays set; for example a base mask 0011 combined with test bits
		// 1100 gives 1111.
		Long ResFlags = WeFiLowLevelClient.initFlags() | 
					(WeFiCallbackBitFlags.onFilterScanList.getValue() |
					 WeFiCallbackBitFlags.onServerStateChanged.getValue() |
					 WeFiCallbackBitFlags.onCommCacheStateChanged.getValue() |
					 WeFiCallbackBitFlags.onCommCacheFileDownloaded.getValue() |
					 WeFiCallbackBitFlags.onRealmListUpdate.getValue() |
					 WeFiCallbackBitFlags.onGetProfileListResponse.getValue() |
					 WeFiCallbackBitFlags.onExtendedStateChanged.getValue() |
					 WeFiCallbackBitFlags.onWeANDSFSearchResponse.getValue() |
					 WeFiCallbackBitFlags.onGetFileListResponse.getValue());
					
		return ResFlags;
	}	
	
	static {
		// Runs once when this class is loaded and replaces the static mask with the widened one,
		// so the test-level bits are already present before any instance sends a request.
		LowLevelCallbackFlags = initFlags();
	}

	/**
	 * Plain assignment to the inherited field with no check; a null name is stored as given.
	 */
	public void setServiceName (String newServiceName) {
		m_serviceName = newServiceName;
	}
	
	public void setPackageName (String newPkgName) {
		m_pkgName = newPkgName;
	}
	
	/** Support the setting of the server */
	@Override
	public IWefiSettingChanger settingChanger() {
		// Returns the inherited changer as is, with no check for null.
		return m_clientSettingChanger;
	}	
	
	public void removeProfiles(RemoveProfilesType type) throws WeFiNotInitializedException,
			WeFiInvalidClientException {
		if(m_removeProfilesClbl==null){
			// The first call builds the callable; every later call takes the else branch and
			// overwrites the cached instance's client, observer and removal type.
			m_removeProfilesClbl = new RemoveProfilesCallable(this, (IWeFiTestLevelObserver)m_lowObsrvr, type);
		}
		else{
			m_removeProfilesClbl.reset(this, (IWeFiTestLevelObserver)m_lowObsrvr, type);
		}
		executeRemoteRequest(m_removeProfilesClbl);
	}
	
	public void killWeFiProcess() throws WeFiNotInitializedException, WeFiInvalidClientException {
		if(m_KillWeFiProcessClbl==null){
			// Takes no arguments besides the client and observer, so reset only rebinds those two.
			m_KillWeFiProcessClbl = new KillWeFiProcessCallable(this, (IWeFiTestLevelObserver)m_lowObsrvr);
		}
		else {
			m_KillWeFiProcessClbl.reset(this, (IWeFiTestLevelObserver)m_lowObsrvr);
		}
		executeRemoteRequest(m_KillWeFiProcessClbl);
	}

	public void resetCache(boolean clearAll) throws WeFiNotInitializedException, WeFiInvalidClientException {
		if (m_resetCacheClbl==null) {
			// The clearAll flag is stored in the callable and goes with the request; this method
			// does not read it.
			m_resetCacheClbl = new ResetCacheCallable(this, (IWeFiTestLevelObserver)m_lowObsrvr, clearAll);
		}
		else {
			m_resetCacheClbl.reset(this, (IWeFiTestLevelObserver)m_lowObsrvr, clearAll);
		}
		executeRemoteRequest(m_resetCacheClbl);
	}
	
	public void saveRealmCredentials(String realm, String user, String pw, boolean RememberMe) 
								throws WeFiNotInitializedException, WeFiInvalidClientException {
		if (m_saveCredentialsClbl == null) {
			// Unlike most commands here, the observer is not passed, so this path does not need
			// the observer to implement IWeFiTestLevelObserver.
			m_saveCredentialsClbl = new SaveCredentialsCallable(this, realm, user, pw, RememberMe);
		}
		else {
			m_saveCredentialsClbl.reset(this, realm, user, pw, RememberMe);
		}
		executeRemoteRequest(m_saveCredentialsClbl);
	}
	
	public void setAcceptTermsAutoLogin(String realm, boolean enabled) 
				throws WeFiNotInitializedException, WeFiInvalidClientException {
		if (m_setAcceptTermsAutoLoginClbl == null) {
			// Same reuse pattern as the other commands: create on first use, otherwise reset with
			// the new realm and flag.
			m_setAcceptTermsAutoLoginClbl = new SetAcceptTermsAutoLoginCallable(this, realm, enabled);
		}
		else {
			m_setAcceptTermsAutoLoginClbl.reset(this, realm, enabled);
		}
		executeRemoteRequest(m_setAcceptTermsAutoLoginClbl);
	}
	
	public void sendInternalCmds(WeFiInternalCmds cmds) throws WeFiNotInitializedException, WeFiInvalidClientException {
		// A new callable is created on every call rather than cached, so repeated calls never
		// share an instance.
		executeRemoteRequest( new internalCmdsCallable(this, cmds));
	}
	
	public void sendLogMail() throws WeFiNotInitializedException, WeFiInvalidClientException {
		if (m_sendLogFileClbl == null) {
			// Built with only the client, so the observer type is not checked here.
			m_sendLogFileClbl = new SendLogFileCallable(this);
		}
		else {
			m_sendLogFileClbl.reset(this);
		}
		executeRemoteRequest(m_sendLogFileClbl);
	}
	
	public void runWefiWithoutEULA(Context context, String pkgName) {
		// Sets the context on the preference defaults before the engine service starts. Unlike the
		// other commands, this touches no client field and calls executeRemoteRequest nowhere, so
		// it can run without this client being set up.
		WeFiPrefsDefaults.setContext(context);
		// The package comes from the pkgName argument.
		SingleWeFiApp.startEngineService(true, context, pkgName);
	}
		
    public void filterScanList(List<WeFiAPInfo> apInfoList) throws 
    								WeFiNotInitializedException, WeFiInvalidClientException{
		if (m_filterWeFiScanListClbl == null) {
	    	// The list reference is handed to the callable as given; this method does not copy it.
	    	m_filterWeFiScanListClbl = new FilterWeFiScanListCallable(this, (IWeFiTestLevelObserver)m_lowObsrvr, apInfoList);	
		}
		else {
			m_filterWeFiScanListClbl.reset(this, (IWeFiTestLevelObserver)m_lowObsrvr, apInfoList);
		}
	    executeRemoteRequest(m_filterWeFiScanListClbl);
    }
    
    public void forgetAp(WeFiAPInfo apInfo) throws WeFiNotInitializedException, 
    				WeFiInvalidClientException{
    	if (m_forgetApClbl == null) {
    		// Reuses one callable for every AP to forget, replacing its AP on each later call.
    		m_forgetApClbl = new ForgetApCallable(this, (IWeFiTestLevelObserver)m_lowObsrvr, apInfo);
    	}
    	else {
    		m_forgetApClbl.reset(this, (IWeFiTestLevelObserver)m_lowObsrvr, apInfo);
    	}
    	executeRemoteRequest(m_forgetApClbl);
    }
    
    public void notifySpocClicked(WeFiSpocButton button) throws WeFiNotInitializedException, 
    				WeFiInvalidClientException{
    	if (m_notifySpocClickedClbl == null) {
    		// The clicked button is stored in the callable and sent with the request.
    		m_notifySpocClickedClbl = new NotifySpocClickedCallable(this, (IWeFiTestLevelObserver)m_lowObsrvr, button);
    	}
    	else {
    		m_notifySpocClickedClbl.reset(this, (IWeFiTestLevelObserver)m_lowObsrvr, button);
    	}
    	executeRemoteRequest(m_notifySpocClickedClbl);
    }
    
    public void setMockCellLocation(WeFiLocation location) throws WeFiNotInitializedException, WeFiInvalidClientException{
    	if (m_setMockCellLocClbl == null) {
    		// Reuses one callable, replacing the location on each later call.
    		m_setMockCellLocClbl = new SetMockCellLocationCallable(this, (IWeFiTestLevelObserver)m_lowObsrvr, location);
    	}
    	else {
    		m_setMockCellLocClbl.reset(this, (IWeFiTestLevelObserver)m_lowObsrvr, location);
    	}
    	executeRemoteRequest(m_setMockCellLocClbl);
    }
    
    public void openFile(String fileName, boolean isOnSDCard)  throws WeFiNotInitializedException, WeFiInvalidClientException{
    	// When writing to the SD card is not permitted, the method returns before building or
    	// sending anything, so the observer gets no callback from this call.
    	if (!WeFiPermissionMgr.isWriteToSdCardPermitted()) {
    		return; // file opening will be failed. don't send the request
        }
    	if (m_openFileClbl == null) {
    		m_openFileClbl = new OpenFileCallable(this, (IWeFiTestLevelObserver)m_lowObsrvr, fileName, isOnSDCard);
    	}
    	else {
    		m_openFileClbl.reset(this, (IWeFiTestLevelObserver)m_lowObsrvr, fileName, isOnSDCard);
    	}
    	executeRemoteRequest(m_openFileClbl);
    }
    
    public void sendAllErrors() throws WeFiNotInitializedException, WeFiInvalidClientException{
    	if (m_sendAllErrorsClbl == null) {
    		// Built with only the client and observer; reset rebinds just those two.
    		m_sendAllErrorsClbl = new SendAllErrorsCallable(this, (IWeFiTestLevelObserver)m_lowObsrvr);
    	}
    	else {
    		m_sendAllErrorsClbl.reset(this, (IWeFiTestLevelObserver)m_lowObsrvr);
    	}
    	executeRemoteRequest(m_sendAllErrorsClbl);
    }
    
    public void ugmVenueWebUpdate(WeANDSFWifiInfoRequest wifiInfoRequest, 
    		WeFiApAffinity ap, WeANDSFUgmCategory ugmCategory, UgmDialogType dialogType) throws WeFiNotInitializedException, WeFiInvalidClientException {
    	if (m_ugmWebUpdate == null) {
    		// The four request values go into one cached callable; no observer is passed, so no
    		// cast happens on this path.
    		m_ugmWebUpdate = new UgmVenueWebUpdateCallable(this, wifiInfoRequest, ap, ugmCategory, dialogType);
    	}
    	else {
    		m_ugmWebUpdate.reset(this, wifiInfoRequest, ap, ugmCategory, dialogType);
    	}
    	executeRemoteRequest(m_ugmWebUpdate);
    }
    
    public void SendStatisticsEvent(WeFiStatEventsITF eventService) throws WeFiNotInitializedException, WeFiInvalidClientException{
    	// Creates a new callable on each call and casts the observer, so it needs the same
    	// observer type as the cached commands.
    	executeRemoteRequest (new SendStatisticsEventCallable(this, (IWeFiTestLevelObserver) m_lowObsrvr, eventService));
    }
    
    @Override
	public void searchNetworksInVicinity(WeANDSFSearchFilter weANDSFSearchFilter) throws WeFiNotInitializedException,
			WeFiInvalidClientException{
    	// Creates a new callable on each call with the literal false as its third argument; search
    	// results arrive later through notifyOnWeANDSFSearchResponse.
    	executeRemoteRequest (new SearchNetworksInVicinityCallable(this, weANDSFSearchFilter, false));
    }
    
    public void setUserPreference(WeFiSpotPreference pref) throws WeFiNotInitializedException, WeFiInvalidClientException{
    	if (m_setUserPreferenceClbl == null) {
    		// Caches one callable and replaces its preference on each later call.
    		m_setUserPreferenceClbl = new SetUserPreferenceCallable(this, pref);
		}
		else {
			m_setUserPreferenceClbl.reset(this, pref);
		}
    	executeRemoteRequest(m_setUserPreferenceClbl);
    }
    
	@Override
	protected void notifyOnServerStateChanged(WeFiExtendedState state) {
		// Each notify override passes the values to the matching observer method unchanged, with
		// no filtering or copying.
		m_lowObsrvr.OnServerStateChanged(state);
	}
	
	 @Override
	protected void notifyOnCommCacheStateChanged(CommCacheState state) {
		m_lowObsrvr.OnCommCacheStateChanged(state);
	}
			
	@Override
	protected void notifyOnCommCacheFileDownloaded(String fileName,
			String filePath, String result) {
		// Name, path and result strings go to the observer in the same order they arrive.
		m_lowObsrvr.OnCommCacheFileDownloaded(fileName, filePath, result);
	}


	@Override
	protected void notifyBehaviourRequestSent(String requestJson)
	{
		// The request JSON string is passed through unparsed.
		m_lowObsrvr.OnBehaviourRequestSent(requestJson);
	}

	@Override
	protected void notifyOnRealmListUpdate(List<WeFiOpnRealmInfo> realmList) {
		m_lowObsrvr.OnRealmListUpdate(realmList);	
	}

	@Override
	protected void notifyOnPrefListUpdate(List<WeFiSpotPreference> prefList) {
		m_lowObsrvr.OnPrefListUpdate(prefList);
	}
	
	@Override
	protected void notifyOnExtendedStateChanged(WeFiExtendedState extState,
				WeFiSdkStateChangedEvents event) {
		m_lowObsrvr.OnExtendedStateChanged(extState, event);		
	}
	
	@Override
	protected void notifyOnWeANDSFSearchResponse(List<WeANDSFSearchResponse> searchResponses, boolean partialResponse) {
		// Only an observer that implements IWeFiTestLevelObserver gets search responses; for any
		// other observer the responses, partial or not, are dropped without error.
		if (m_lowObsrvr instanceof IWeFiTestLevelObserver) {
			((IWeFiTestLevelObserver)m_lowObsrvr).onSearchResponse(searchResponses, partialResponse);
		}
	}
	
	@Override
	protected void notifyOnGetWeFiTechStateResponse(String techState) {
		// The tech state string is forwarded as received.
		m_lowObsrvr.onGetWeFiTechState(techState);
	}
	
	@Override
	protected void notifyOnGetSessionsResponse(String sessionsString)
	{
		m_lowObsrvr.onGetSessions(sessionsString);
	}
	
	@Override
	protected void notifyOnGetFileListResponse(List<String> fileList)
	{
		// The list reference is passed on as received, not copied.
		m_lowObsrvr.onGetFileList(fileList);
	}
	
	
	@Override
	protected void notifyOnGetProfileListResponse(WeFiWifiConfiguration config) {
    	// The configuration object goes straight to the observer's onGetprofileList.
    	m_lowObsrvr.onGetprofileList(config);
    }
	
	public void updateCallbackFlags(Long newFlags){
		// OR can only add bits, never clear them, and because the mask is static the change
		// affects every client in the process. Passing null throws NullPointerException when the
		// Long is unboxed.
		LowLevelCallbackFlags |= newFlags;		
	}
	@Override
	protected void notifyOnUxtFileUploaded(String fileName) {
		// Forwards only the uploaded file name to the observer.
		m_lowObsrvr.onUxtFileUploaded(fileName);
	}
	
	
}
