package com.bratenor.types.core;

import com.bratenor.types.BeaconItf;
import com.bratenor.types.TAffinity;
import com.bratenor.types.cache.TCacheType;
import com.bratenor.types.conf.TSpotHandling;
import com.bratenor.types.dtct.TServiceDetectorResult;
import com.bratenor.types.hes.TCaptiveLoginType;
import com.bratenor.types.hes.TCategory;
import com.bratenor.types.hes.TProfileStatus;
import com.bratenor.types.loc.WfAddressItf;
import com.bratenor.types.loc.WfLocationItf;
import com.bratenor.types.opn.WfOpnWifiItf;
import com.bratenor.util.lang.lang.WfUnknownItf;

/**
 * Access Point object that provides to the client information regarding the access points
 *
 */
public interface AccessPointItf extends BeaconItf {
    /** Get user preference saved for this AP */
    public TUserPreference GetUserPreference();

    /** is beacon captive */
    public boolean IsCaptive();

    /** is beacon OPEN captive
     *  not open captive = CAPTIVE
     *  open captive = OPEN and CAPTIVE */
     public boolean IsOpenCaptive();

     /** get indicator for this AP Internet status */
     public boolean HasInternet();

    /** get CNR for this AP */
    public long GetCnr();

    /**
     * Both disclaimer statuses use TSpotHandling. NaiveAccessPoint answers CHN_ASK for each.
     */
    public TSpotHandling GetPremiumDisclaimerStatus();
    public TSpotHandling GetNonPublicDisclaimerStatus();

    /** get UGM driven status for this AP */
    public TUgmStatus GetUgmStatus();

    public boolean IsWispr();
    
	/** get WeFi profile status */
	public TProfileStatus GetProfileStatus();
	
	/** get affinity */
	public TAffinity GetAffinity();
	public boolean LostAlternativeConnectionStatus();
	
    /**
     * No range is stated for either quality value. NaiveAccessPoint reports 0 for both.
     */
    int GetWiFiQuality();
    int GetCellQuality();
    public TCaptiveLoginType GetLoginType();
    public TCategory GetCategory();

    public TInternetStatus InternetStatus();
    public TWeFiOpnBypassStatus GetWeFiOpnBypassStatus();
    public TServiceDetectorResult GetLastServiceDetectorResult();
    public TGuiGroup GetGuiGroup();
    public boolean IsInWhiteList();

    public boolean HasTopology();
    public boolean IsConnectionCandidate();
    public int GetMinRssiToRemainConnected();
    public int GetMinRssiForConnecting();
    /**
     * Opaque getters, address and location may return null. NaiveAccessPoint returns null for all
     * of them.
     */
    public WfUnknownItf GetSharedOpaque();
    public WfAddressItf GetAddress();
    public int GetNaturalPositionInList();
    public WfUnknownItf GetBssidSpecificOpaque();
    
    /**
     * Indicates if the access point is coming from the cache
     * @param aType The cache type from which the indication is given
     * @return true if the item is from the specified cache, false otherwise
     */
    public boolean IsFromCache(TCacheType aType);

    /**
     * May return null, as NaiveAccessPoint does for public data, OPN details and WISPr details.
     */
    public WfPublicDataItf GetPublic();

    public WfOpnWifiItf GetOpnDetails();
    public WfLocationItf GetLocation();
    boolean IsSpoc();
    boolean IsConnected();
    boolean IsPremium();
    
    public AccessPointWisprItf GetWisprDetails();

    /**
     * Returns a separate instance. NaiveAccessPoint shares its Bssid and Ssid objects with the
     * copy rather than duplicating them.
     */
    public AccessPointItf CloneAccessPoint();

    /**
     * Redeclaring toString does not force implementers to override it, since Object already
     * provides one.
     */
    @Override
    public String toString();
}
