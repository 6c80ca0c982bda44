package com.bratenor.core.impl;
import cache.CommunityCacheItf;
import cache.CommunityCacheMgr;
import cache.CommunityCacheObserverItf;
import cache.WfCacheFileInfoItf;
import cache.findwifi.TLocationType;
import cache.findwifi.TOrderBy;
import cache.findwifi.WfFindWifiException;
import cache.findwifi.WfFindWifiResultReceiverItf;
import cache.findwifi.WfWifiPlaceRecord;
import com.bratenor.behave.BehaviorApProviderItf;
import com.bratenor.behave.BehaviorCacheDataProviderItf;
import com.bratenor.behave.BehaviorEngineStateProviderItf;
import com.bratenor.behave.BehaviorMgrInternalItf;
import com.bratenor.core.ApMgrObserverItf;
import com.bratenor.core.ConnPickerItemItf;
import com.bratenor.core.ConnPickerItf;
import com.bratenor.core.CoreFactory;
import com.bratenor.core.ScannerObserverItf;
import com.bratenor.core.WfProfileMgrItf;
import com.bratenor.core.WfWiFiAvailabilityItf;
import com.bratenor.core.opn.WfOpnRealmMgrObserverItf;
import com.bratenor.core.qual.WfApQuality;
import com.bratenor.core.sys.WfWiFiControllerApSupplierItf;
import com.bratenor.core.type.TPreferenceGroup;
import com.bratenor.core.type.TScanTrigger;
import com.bratenor.core.type.TWiFiAvailability;
import com.bratenor.lang.thrd.CriticalLocker;
import com.bratenor.lang.util.WfHashMapIterator;
import com.bratenor.logger.WfLog;
import com.bratenor.net.util.WfCurrentConnectionsStatusItf;
import com.bratenor.time.WfTimePollingThreadObserverItf;
import com.bratenor.time.WfTimerObserverItf;
import com.bratenor.types.Beacon;
import com.bratenor.types.BeaconItf;
import com.bratenor.types.Bssid;
import com.bratenor.types.TAffinity;
import com.bratenor.types.core.AccessPointItf;
import com.bratenor.types.core.TLanguage;
import com.bratenor.types.core.TUgmStatus;
import com.bratenor.types.core.TUserPreference;
import com.bratenor.types.dtct.TServiceDetectorResult;
import com.bratenor.types.hes.TCategory;
import com.bratenor.types.hes.TConnType;
import com.bratenor.types.hes.TEncMode;
import com.bratenor.types.hes.TSpocButton;
import com.bratenor.types.loc.WfVicinity;
import com.bratenor.types.opn.WfOpnWifiItf;
import com.bratenor.types.sys.TScreenState;
import com.bratenor.types.sys.WfSystemStateMgrObserverItf;
import com.bratenor.util.lang.xcpt.WfException;
import com.bratenor.util.types.Ssid;
import conf.WfConfigItf;
import conf.wrap.WfConfigWrapper;
import conf.wrap.WfPremiumProviderItf;
import conf.wrap.WfPremiumResolverItf;

import dtct.ServiceDetector;
import dtct.ServiceDetectorObserverItf;
import dtct.WfCaptiveConnectDataSupplierItf;

import find.WfWifiFinder;
import find.WfWifiPlace;
import find.WfWifiPlaceItf;

import java.util.ArrayList;
import java.util.Map;

/**
 * Access Points Manager
 * handles incoming beacon/ap change or disconnection events 
 * holds access points list and map
 * notifies, by call back, access points list change events.
 */
public class ApMgr  implements 
	ApMgrInternalItf, 
	ConnPickerItf, ScannerObserverItf, CommunityCacheObserverItf, AccessPointSorterSupplierItf, AccessPointSorterObserverItf,
	BehaviorApProviderItf, BehaviorEngineStateProviderItf, WfCellMgrObserverItf,
	ServiceDetectorObserverItf, 
	WfSystemStateMgrObserverItf, 
	WfOpnRealmMgrObserverItf,
	WfCurrentConnectionsStatusItf,
	WfCaptiveConnectDataSupplierItf,
	WfWiFiControllerApSupplierItf,
	WfTimePollingThreadObserverItf,
	WfTimerObserverItf,
	WfOpaDataSupplierItf,
	WfProfileMgrItf
	{
	private enum	TMergeReason { MGR_NORMAL_SCAN, MGR_CONNECTED_SPOT_NOT_SEEN_IN_SCAN, MGR_SPOC_CLICKED, MGR_NOTIFICATION_CLEARED, MGR_PRIORITIZE_NETWORKS, MGR_RESELECTION_AFTER_SCREEN_ON };

	private CriticalLocker		mLocker;

	private WfWiFiAvailability	mWiFiAvailablity;
	private AccessPointPreferencer			mPreferencer;
	
	private boolean			mNeedsSorting = true;
	private Bssid			mConnectedBssid;
	private BeaconItf		mAssociatingBeacon;

	private	Map<Bssid, AccessPoint>	mAccessPoints;
	private	ArrayList<AccessPoint>	mApList;
	private AccessPointSorter		mSorter;
	private String					mProvidersWithCreds;
	
	private ServiceDetector			mServiceDetector;
	private ApMgrObserverItf		mObserver;
	
	private boolean					mConnectedAndHasInternet;
	private WfConfigWrapper 				mConfigWrapper;
	private WfConfigItf					mConfig;
	private WfCellMgr				mCellMgr;
	private CommunityCacheMgr		mCommunityCache;
	private BehaviorMgrInternalItf	mBehaviorMgr;
	private boolean					mShouldDisconnectFromSpot;
	private WfWifiFinder				mWifiFinder;
	private WfRssiChange			mRssiChange;

	/**
	 * Takes exactly one entry from the iterator, so the caller must check hasNext first. An aged
	 * spot is dropped through iter.remove, which keeps the ongoing iteration valid.
	 */
	private void PostMergeAccessPoint ( WfHashMapIterator<Bssid, AccessPoint> iter, boolean considerCellular, TScanTrigger trigger,
										boolean spocRelevant, TMergeReason reason )
	{
		AccessPoint ap = iter.next().getValue();
		if ( ShouldRemoveFromMemory ( ap ) )
		{
			WfLog.Debug ( "ApMgr", "Aged spot is removed: " + GetApString ( ap ) );
			iter.remove();
			return;
		}

		ap.SetAgeResetInCurrentScan ( false );
		// The preference group must be set before availability is decided, because
		// SetAvailabilityByAccessPoint reads it.
		mSorter.SetSpotPreferenceGroup ( ap );
		if ( reason == TMergeReason.MGR_NORMAL_SCAN )
		{
			// Affinity is cleared only on normal scans, and only for spots without a profile.
			if ( ap.GetAffinity() != TAffinity.APA_NONE && !ap.HasProfile() )
			{
				WfLog.Debug ( "ApMgr", "Spot affinity removed because it has no profile: " + GetApString ( ap ) );
				DoSetAffinity ( ap, TAffinity.APA_NONE );
			}
			// A manual refresh forgives earlier connection failures, so those spots can be offered
			// again in the same pass.
			if ( trigger == TScanTrigger.STR_USER_MANUAL_REFRESH )
				ap.ResetConnectionFailures();
		}
		SetAvailabilityByAccessPoint ( ap, spocRelevant, considerCellular );
	}

	/**
	 * A spot the AP says can go is kept while it recently had no internet. Once the map holds 300
	 * or more spots, every removable spot goes regardless.
	 */
	private boolean ShouldRemoveFromMemory ( AccessPoint ap )
	{
		if ( !ap.ShouldRemoveFromMemory() )
			return false;
		// spots that recently had no internet are kept unless the map holds too many spots
		return !ap.GotNoInternetRecently() || mAccessPoints.size() >= 300;
	}

	/**
	 * No offer is made while connected with internet. A spot is also skipped when cellular is
	 * better, or when it is aged, ad hoc or blacklisted. Several kinds may be set for one spot by
	 * the calls below.
	 */
	private void SetAvailabilityByAccessPoint ( AccessPoint ap, boolean spocRelevant, boolean considerCellular )
	{
		if ( mConnectedAndHasInternet )
			return;
		if ( considerCellular && CellularCurrentlyBetterThanAp ( ap ) )
			return;
		if ( ap.IsAged() )
			return;
		if ( ap.IsAdHoc() )
			return;
		if ( ap.GetUserPreference() == TUserPreference.UPRF_BLACKLIST )
			return;

		boolean hasFailures = ap.NumConnectionFailures() > 0;
		// An approved spot without failures is offered only as approved. The SPOC, OPN, captive
		// and open checks are skipped for it.
		if ( ap.GetPreferenceGroup() == TPreferenceGroup.PRG_APPROVED && !hasFailures )
		{
			SetAvailability ( TWiFiAvailability.WFA_APPROVED, ap );
		}
		else
		{
			if ( spocRelevant && ap.IsSpoc() && !hasFailures )
				SetAvailability ( TWiFiAvailability.WFA_SPOC, ap );
			// OPN availability is decided even for spots with failures. Captive is likewise set
			// regardless of failures, but open needs none.
			DecideOpnAvailability ( ap );
			if ( ap.IsCaptive() )
				SetAvailability ( TWiFiAvailability.WFA_CAPTIVE, ap );
			else if ( !ap.IsEncrypted() && !hasFailures )
				SetAvailability ( TWiFiAvailability.WFA_OPEN, ap );
		}
	}

	/**
	 * A customization prohibition overrides every availability kind.
	 */
	private void SetAvailability ( TWiFiAvailability availability, AccessPoint ap )
	{
		if ( mSorter.IsProhibitedByCustomization ( ap ) )
		{
			String ssid = ap.GetSsid().toString();
			WfLog.Debug ( "ApMgr", "Ignore Availability for ap: " + ssid + " Prohibited By Customization" );
			return;
		}
		mWiFiAvailablity.Set ( availability, ap );
	}

	private void DecideOpnAvailability ( AccessPoint ap )
	{
		WfOpnWifiItf opnDetails = ap.GetOpnDetails();
		if ( opnDetails == null )
			return;
		// The accept-terms check comes first. A WISPR rejection is reported only when no terms are
		// pending.
		if ( opnDetails.IsAcceptTermsRequired() )
		{
			SetAvailability ( TWiFiAvailability.WFA_OPN_ACCEPT_TERMS_REQUIRED, ap );
			return;
		}
		if ( ap.GetLastServiceDetectorResult() == TServiceDetectorResult.WF_SERVICE_WISPR_LOGIN_REJECTED )
		{
			SetAvailability ( TWiFiAvailability.WFA_OPN_WRONG_CREDENTIALS, ap );
			return;
		}
		SetAvailability ( TWiFiAvailability.WFA_OPN_AVAILABLE, ap );
	}

	/**
	 * SPOC applies only when cellular is connected and decided to stay, and the screen is not off.
	 * The config flag defaults to enabled.
	 */
	private boolean IsSpocRelevant()
	{
		if ( !mCellMgr.IsCellConnected() || !mCellMgr.IsDecidedToStayConnected() )
			return false;
		if ( CoreFactory.GetSystemStateMgr().GetScreenState() == TScreenState.SST_SCREEN_OFF )
			return false;
		return mConfig.GetBoolean ( "/wefi/preferences/spoc", "enabled", true );
	}

	@Override public WfWiFiAvailabilityItf WiFiAvailability()
	{
		// Reading availability while SPOC is the most important kind records the offer time as a
		// side effect. A failed write is only logged, and the availability is still returned.
		if ( mWiFiAvailablity.MostImportant() == TWiFiAvailability.WFA_SPOC )
		{
		 	try 
		 	{
		 		WfConfigItf cfg = mConfig;
				cfg.SetInt64 ( "/wefi/runtime", "last_conn_offer", LocalTime() );
			}
			catch (WfException e)
			{
				WfLog.Warn ( "ApMgr", "Failed to set value of last connection offer: " + e.toString () );
			}
		}
		return mWiFiAvailablity; 
	}
	
	public CommunityCacheItf GetCommunityCache() { return mCommunityCache; }
	public CommunityCacheMgr GetCommunityCacheImpl() 		{ return mCommunityCache; }
	public BehaviorCacheDataProviderItf GetBehaviorCacheDataProvider() { return mCommunityCache; }

////////////////////////////////////
//
// notifications
//
///////////////////////////////////

	private boolean CellularCurrentlyBetterThanAp ( AccessPoint ap )
	{		
		// Strictly greater, so equal quality keeps Wi-Fi.
		return mCellMgr.GetCellQuality() > ap.GetWiFiQuality();
	}

	private void NotifyChangeNotNecessarilySort ( String aReason, ConnPickerItemItf changedAp )
	{
		if(mObserver!=null)
		{
			WfLog.Debug("ApMgr", "NotifyChange: "+aReason );
			mObserver.ApMgr_OnChange(changedAp);
		}
	}

	private void NotifyChange ( String aReason, ConnPickerItemItf changedAp )
	{
		// The flag is set before the observer is called, so anything the callback reads already
		// sees that sorting is needed.
		mNeedsSorting = true;
		NotifyChangeNotNecessarilySort ( aReason, changedAp );
	}

	private void NotifyChange ( String aReason ) { NotifyChange ( aReason, null ); }

	private void NotifyAppCategories()
	{
		int size = 0;
		Map<String, String> appCategoryRecordsList = mCommunityCache.GetAppCategoryRecordsList();
		if ( appCategoryRecordsList != null )
		{
			size = appCategoryRecordsList.size();
			mBehaviorMgr.SetAppCategories(appCategoryRecordsList);
		}
		WfLog.Debug ( "ApMgr", "NotifyAppCategories, size=" + size );
	}

	/**
	 * the case where the connected spot is breaking the user's preference
	 */
	private void HandleBadConnectedSpot()
	{
		// Test-and-clear under the lock, so one set of the flag yields at most one notification.
		// The observer is then called outside the lock.
		boolean shouldDisconnect;
		synchronized(mLocker)
		{
			if (mShouldDisconnectFromSpot)
			{
				mShouldDisconnectFromSpot = false;
				shouldDisconnect = true;
			}
			else
			{
				shouldDisconnect = false;
			}
		}
		if (shouldDisconnect)
		{
			NotifyShouldDisconnectFromSpot();
		}
	}
	
	private void NotifyShouldDisconnectFromSpot()
	{
		if(mObserver!=null)
		{
			mObserver.ApMgr_ShouldDisconnectFromSpot();
		}		
	}

	private void SetConnected( Bssid connected )
	{
		if(ConnectedSpotChanged(connected))
		{
			DoSetConnected(connected);
		}
	}

	private boolean ConnectedSpotChanged( Bssid connected )
	{
		boolean result;
		if(connected==null)
		{
			// Null to null counts as no change.
			result = mConnectedBssid!=null;
		}
		else if(mConnectedBssid==null)
		{
			result = true;
		}
		else
		{
			result = !mConnectedBssid.equals(connected);
		}
		return result;
	}

	private void DoSetConnected( Bssid connected )
	{
		// Must be assigned before SetConnectedForEachSpot, which reads it. Quality and reselection
		// parameters are reset on both connect and disconnect.
		mConnectedBssid = connected;
		AccessPoint conn = SetConnectedForEachSpot();
		if ( conn != null )
		{
			int rssi		 = conn.GetRssi_dBm();
			mRssiChange.SetRssiWhileConnected ( rssi );
			EnableUgm ( conn );
			mBehaviorMgr.NotifyConnected ( conn );
		}
		RecalculateQuality ();
		ResetDelayedReselectionParams ( "Wi-Fi connected/disconnected" );
	}

	private void EnableUgm ( AccessPoint aConn )
	{
		SetApCnr ( aConn );
		aConn.SetUgmStatus ( TUgmStatus.UGMS_ALLOWED );
	}

	// if the AP has no CNR yet, derive one from its BSSID
	private void SetApCnr ( AccessPoint aConn )
	{
		if ( aConn == null )
			return;
		if ( aConn.GetCnr() != 0 )
			return;
		Bssid connBssid = aConn.GetBssid();
		if ( connBssid == null )
			return;
		aConn.SetCnr ( connBssid.toLong() );
	}

	private	AccessPoint SetConnectedForEachSpot()
	{
		// The flag is re-derived from scratch. It is raised only when an observer exists to act on
		// it.
		mShouldDisconnectFromSpot = false;
		AccessPoint connectedAccessPoint = null;

		WfHashMapIterator<Bssid, AccessPoint> iter = GetApIterator();
		while ( iter.hasNext() )
		{	
			AccessPoint	ap = iter.next().getValue();
		
			boolean isConnected;
			// Both fields are copied to locals before use, so each spot is compared against the
			// same value.
			Bssid connected = mConnectedBssid;
			if(connected!=null)
				isConnected = ap.GetBssid().equals(connected);
			else
				isConnected = false;
						
			boolean isAssociatingBssid;
			BeaconItf associating = mAssociatingBeacon;
			if(associating!=null)
				isAssociatingBssid = ap.GetBssid().equals( associating.GetBssid() );
			else
				isAssociatingBssid = false;
			ap.SetIsAsscociating(isAssociatingBssid);
			ap.SetIsConnected(isConnected);

			if(isConnected)
			{
				if(ShouldDisconnect(ap) && (mObserver != null))
				{
					mShouldDisconnectFromSpot = true;
				}
				connectedAccessPoint = ap;
			}
		}

		return connectedAccessPoint;
	}

	private boolean ShouldDisconnect(AccessPoint ap)
	{
		boolean shouldDisconnect = ap.GetUserPreference() == TUserPreference.UPRF_BLACKLIST;		
		return shouldDisconnect;
	}
	
	private boolean ProviderExists(String provider)
	{
		boolean result = false;
		try
		{
			WfPremiumResolverItf resolver = mConfigWrapper.GetPremiumResolver();
			WfPremiumProviderItf all = resolver.GetProviderByName (provider);
			result = all != null;
		}
		catch(WfException e)
		{
			WfLog.Err("ApMgr", "Failed to check providers: " + e.toString());
		}
		return result;
	}
	
	// return value indicates whether there are changes
	private boolean UpdatePremiumCredsForAllSpots()
	{
		boolean changes = false;
		try
		{
			WfPremiumResolverItf resolver = mConfigWrapper.GetPremiumResolver();
			WfHashMapIterator<Bssid, AccessPoint> iter = GetApIterator();
			while ( iter.hasNext() )
			{	
				AccessPoint	ap = iter.next().getValue();
				final Ssid ssid = ap.GetSsid();
				WfPremiumProviderItf active = resolver.GetProvider(ssid);
				if(active!=null)
				{
					final String name = active.Name();				
					final int index = mProvidersWithCreds.indexOf(name);
					final boolean has = index >= 0;						
					changes |= ap.SetPremiumCredsKnown(has);
				}
			}
		}
		catch(WfException e)
		{
			WfLog.Err("ApMgr", "Failed to update creds for spots: " + e.toString());		
		}
		return changes;
	}

/////////////////////////////////////
//
//			ObserverItf
//
///////////////////////////////////
	
	/**
	 *	call back when log-in information as returned from observed community cache
	 */
	@Override public void CommCache_OnChange (final ArrayList<WfCacheFileInfoItf> files )
	{			
		WfLog.Debug ( "ApMgr", "Community Cache changed. Reloading values for access points");
		// Spots are reloaded under the lock. Notification and the new scan happen after it is
		// released.
		synchronized ( mLocker )
		{
			mCellMgr.OnCommCacheChange();

			WfHashMapIterator<Bssid, AccessPoint> iter = GetApIterator();
			while ( iter.hasNext() )
			{
				AccessPoint	ap = iter.next().getValue();
				RestoreDetailsFromCache(ap);
			}
		}
		NotifyAppCategories();
		NotifyChange ( "Comm cache changed" );

		WfLog.Debug ( "ApMgr", "Initiating a scan: Communuity Cache files changed" );
		DoScan ();
	}

	@Override public float GetQualityDeNormalizationFactor()
	{
		// Scales a 0..127 quality back to the original range. For example, with mOrigMaxQ at 254
		// the factor is 2, so a quality of 127 maps to 254.
		return WfApQuality.mOrigMaxQ / 127.0F;
	}

	@Override public boolean HasBetterConnectionOptions()
	{
		synchronized ( mLocker )
		{
			AccessPointItf connectedAp = GetConnectedAccessPoint();
			boolean cellConnected = mCellMgr.IsCellConnected();
			// The baseline is the connected Wi-Fi quality, else the cellular quality. With neither
			// connected there is nothing to beat.
			int currentQuality;
			if ( connectedAp != null )
			{
				currentQuality = connectedAp.GetWiFiQuality();
			}
			else
			{
				if ( !cellConnected )
					return false;
				currentQuality = mCellMgr.GetCellQuality();
			}

			// Cellular counts only when not already connected to it and packet data is available.
			if ( mSorter.GetConnectToCellular() && !cellConnected && mCellMgr.IsPacketDataAvailable()
					&& mCellMgr.GetCellQuality() > currentQuality )
				return true;

			if ( mSorter.GetConnectToWiFi() )
			{
				WfHashMapIterator<Bssid, AccessPoint> iter = GetApIterator();
				while ( iter.hasNext() )
				{
					AccessPoint ap = iter.next().getValue();
					// A spot that lost alternative connection status counts again only once
					// vindicated. All comparisons are strictly greater.
					if ( !ap.IsConnected() && !ap.IsAged() && ap.IsConnectionCandidate()
							&& ( !ap.LostAlternativeConnectionStatus() || ap.IsVindicated() )
							&& ap.GetWiFiQuality() > currentQuality )
						return true;
				}
			}
			return false;
		}
	}

	@Override public void SpocDisplayed()
	{
		WfLog.Debug ( "ApMgr", "SPOC displayed" );
		synchronized ( mLocker )
		{
			int count = NumSpotsInList();
			for ( int i = 0; i < count; i++ )
				mApList.get(i).SetSpocDisplayed();
			// Every listed spot is updated before the re-merge. The change is notified only after
			// the lock is released.
			MergeScanResults ( null, TMergeReason.MGR_SPOC_CLICKED, TScanTrigger.STR_GENERAL );
		}
		NotifyChange ( "SPOC displayed" );
	}

	@Override public void SpocClicked ( TSpocButton button )
	{
		WfLog.Debug ( "ApMgr", "SPOC button clicked: " + button );
		synchronized ( mLocker )
		{
			int count = NumSpotsInList();
			for ( int i = 0; i < count; i++ )
			{
				AccessPoint ap = mApList.get(i);
				ap.SetSpocClicked ( button );
				UpdateCache ( ap );
			}
			MergeScanResults ( null, TMergeReason.MGR_SPOC_CLICKED, TScanTrigger.STR_GENERAL );
		}
		NotifyChange ( "SPOC clicked" );
		// Runs after the notification, outside the lock.
		SyncLocalCache ( true );
	}

	@Override public boolean ForceLogin()
	{
		// Without a connected spot nothing is sent to the service detector.
		if ( GetConnectedAccessPoint() == null )
		{
			WfLog.Warn ( "ApMgr", "Force login requested while not connected" );
			return false;
		}
		mServiceDetector.OnForceLogin();
		return true;
	}

	@Override public boolean WasHomeAffinityDefined()
	{
		return mPreferencer.WasHomeAffinityDefined();
	}

	@Override public void OnNotificationCleared()
	{
		WfLog.Debug ( "ApMgr", "OnNotificationCleared" );
		synchronized ( mLocker )
		{
			mWiFiAvailablity.OnNotificationCleared();
			MergeScanResults ( null, TMergeReason.MGR_NOTIFICATION_CLEARED, TScanTrigger.STR_GENERAL );
		}
		NotifyChange ( "Notification cleared" );
	}

	@Override public void FindWifi ( String keyword, String language, String country, String state, String city,
										TCategory category, boolean freeWifiOnly, TLocationType locationType, boolean broad, WfVicinity loc, int radius,
										boolean addGeoData, boolean hiddenSpots,
										ArrayList<String> sentCategories, TOrderBy orderBy,
										Long limitStart, Long limitEnd,
										WfFindWifiResultReceiverItf resReceiver, ArrayList<String> tags,
										TLanguage wfLanguage, ArrayList<String> cids
										) throws Exception
	{
		// The current main connection type is passed along with each search.
		TConnType connectedType = GetMainConnection();
		mWifiFinder.FindWifi ( connectedType, keyword, language, country, state, city, category, freeWifiOnly, locationType,
							   broad, loc, radius, addGeoData, hiddenSpots, sentCategories, orderBy, limitStart, limitEnd,
							   resReceiver, tags, wfLanguage, cids );
	}

	@Override public void FindWifiCount ( String keyword, String language, String country, String state, String city,
		TCategory category, boolean freeWifiOnly, TLocationType locationType, boolean broad, WfVicinity loc, int radius,
		boolean addGeoData, boolean hiddenSpots, ArrayList<String> sentCategories, TOrderBy orderBy, Long limitStart,
		Long limitEnd, WfFindWifiResultReceiverItf resReceiver, ArrayList<String> tags, TLanguage wfLanguage,
		ArrayList<String> cids ) throws WfFindWifiException, Exception 
	{
		TConnType connectedType = GetMainConnection();
		mWifiFinder.FindWifiCount (	connectedType, keyword, language, country, state, city, category, freeWifiOnly, locationType,
									broad, loc, radius, addGeoData, hiddenSpots, sentCategories, orderBy, limitStart, limitEnd,
									resReceiver, tags, wfLanguage, cids );
	}

	@Override public void SaveLastFindWifiResults() throws WfFindWifiException, Exception 
	{
		mWifiFinder.SaveLastFindWifiResults ();
	}

	@Override public void ClearFindWifiUserSavedCache() throws WfFindWifiException, Exception 
	{
		mWifiFinder.ClearFindWifiUserSavedCache ();
	}

	@Override public WfWifiPlaceItf NetworkInfo ( Bssid bssid, Ssid ssid )
	{
		String logLine = BssidSsidActionString ( "FindWifi", bssid, ssid );
		WfLog.Debug ( "ApMgr", logLine );

		// create a SharedData object containing only the bssid and ssid and create an access Point object out of it
		AccessPoint ap = AccessPoint.Create ( bssid );
		Beacon beacon = Beacon.Create();
		beacon.SetBssid ( bssid );
		beacon.SetSsid ( ssid );
		AccessPointShared sharedData = CreateSharedData ( beacon );
		ap.SetSharedData ( sharedData );
		
		// now fill in all the needed data for the "place"
		synchronized ( mLocker )
		{
			RestoreApPersistentData ( ap, null );
		}
		// Encryption is always reported as unknown, and the expected RSS as 0.
		TEncMode encMode = TEncMode.ENC_UNKNOWN;
		TCategory category = ap.GetCategory();
		long expRss = 0;
		String displayName = ssid.toString();
		boolean isCaptive = ap.IsCaptive();
		WfWifiPlaceItf wifiPlace = WfWifiPlace.Create ( WfWifiPlaceRecord.Create (
				displayName, encMode, category, isCaptive,
				null, expRss ) );
		return wifiPlace;
	}
	
	///////////////////////////////////////////////////////
	//
	//	Behavior adapter API
	//
	////////////////////////////////////////////////////////

	@Override	public int BehaviorApProvider_GetBestCandidateGrade()
	{
		synchronized ( mLocker )
		{
			int numAps = NumSpotsInList();
			// -1 means no grade. Only the first listed spot is examined, and it must be a
			// connection candidate.
			if ( numAps == 0 )
				return -1;

			AccessPoint viable = mApList.get(0);
			if ( viable.IsConnectionCandidate() )
				return viable.GetWiFiQuality();
			else
				return -1;
		}
	}
}
