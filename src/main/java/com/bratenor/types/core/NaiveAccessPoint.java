/*
 * Lightweight AccessPointItf that keeps a few scan values (BSSID, SSID, encryption mode, RSSI,
 * last RSSI, CNR, profile status, category, captive flag) and answers every other query with a
 * fixed default: false, zero, null or a neutral enum constant. Instances come only from the static
 * factory, because the constructor is private. Category and captive flag have only private
 * setters, so cloning is the one path that carries them over. RSSI, last RSSI and CNR stay mutable
 * after creation, so a clone is a snapshot of them taken at clone time.
 */
package com.bratenor.types.core;

import com.bratenor.types.BeaconItf;
import com.bratenor.types.Bssid;
import com.bratenor.types.TAffinity;
import com.bratenor.types.Wf3rdPartyInfoItf;
import com.bratenor.types.cache.TCacheType;
import com.bratenor.types.conf.TSpotHandling;
import com.bratenor.types.dtct.TServiceDetectorResult;
import com.bratenor.types.hes.TBeaconType;
import com.bratenor.types.hes.TCaptiveLoginType;
import com.bratenor.types.hes.TCategory;
import com.bratenor.types.hes.TConnType;
import com.bratenor.types.hes.TEncMode;
import com.bratenor.types.hes.TProfileStatus;
import com.bratenor.types.loc.WfAddressItf;
import com.bratenor.types.loc.WfLocationItf;
import com.bratenor.types.opn.WfOpnWifiItf;
import com.bratenor.util.lang.lang.WfUnknownItf;
import com.bratenor.util.types.Ssid;

/**
 * Overly simplified version of the AccessPointItf
 *
 */
public class NaiveAccessPoint implements AccessPointItf{

	/**
	 * Wraps the private constructor. Values not passed in keep their field defaults: category
	 * CTG_NONE, captive false, frequency 0, last RSSI 0, and null venue and operator names.
	 */
	public static NaiveAccessPoint Create(Bssid aBssid, long aCnr, Ssid aSsid, TEncMode aEncMode,
			                              int aRssi_dbm, TProfileStatus aProfileStatus) {
		return new NaiveAccessPoint(aBssid, aCnr, aSsid, aEncMode, aRssi_dbm, aProfileStatus);
	}
	
	@Override
	public TBeaconType GetType() {
		return TBeaconType.WF_BEACON_INFRASTRUCTRE;
	}

	@Override
	public Bssid GetBssid() {
		return mBssid;
	}

	@Override
	public Ssid GetSsid() {
		return mSsid;
	}

	@Override
	public TEncMode GetEncMode() {
		return mEncMode;
	}

	@Override
	public int GetRssi_dBm() {
		return mRssi_dBm;
	}

	/** reselect info */
	@Override
	public int GetNumReselectRecommendations() {
		return 0;
	}

	@Override
	public int GetPriorityGrade() {
		return 0;
	}

	@Override
	public int GetPriorityIndex() {
		return 0;
	}

	@Override
	public int GetWiFiFrequency() {
		return mWifiFrequency;
	}

	@Override
	public String GetWiFiVenueName() {
		return mVenueName;
	}

	@Override
	public String GetWiFiOperatorFriendlyName() {
		return mOperatorFriendlyName;
	}

	public void SetRssi_dBm(int aRssi_dbm)
	{
		mRssi_dBm = aRssi_dbm;
	}

	@Override
	public int GetLastRssi_dBm() {
		return mLastRssi;
	}

	public void SetLastRssi(int aLastRssi)
	{
		mLastRssi = aLastRssi;
	}

	@Override
	public TProfileStatus GetProfileStatus() {
		return mProfileStatus;
	}

	@Override
	public BeaconItf CloneBeacon() {
		// Delegates so that both clone entry points produce the same kind of copy, typed as an
		// access point.
		return CloneAccessPoint();
	}

	@Override
	public TConnType GetConnType() {
		return TConnType.CNT_WIFI;
	}

	@Override
	public Wf3rdPartyInfoItf Get3rdPartyInfo() {
		return null;
	}

	@Override
	public TServiceDetectorResult GetLastServiceDetectorResult() {
		return TServiceDetectorResult.WF_SERVICE_NOT_TESTED;
	}

	@Override
	public boolean IsConnected() {
		return false;
	}

	@Override
	public boolean IsInWhiteList() {
		return false;
	}

	@Override
	public boolean HasProfile() {
		return false;
	}

	@Override
	public boolean HasInternet() {
		return false;
	}

	@Override
	public TInternetStatus InternetStatus() {
		return TInternetStatus.WF_INTERNET_UNKNOWN;
	}

	@Override
	public boolean IsCaptive() {
		return mIsCaptive;
	}

	/**
	 * Private, and called only from CloneAccessPoint to copy the source flag into the new
	 * instance.
	 */
	private void SetIsCaptive(boolean aIsCaptive)
	{
		mIsCaptive = aIsCaptive;
	}

	@Override
	public boolean IsOpenCaptive() {
		// InternetStatus here is fixed at WF_INTERNET_UNKNOWN, so the second test never holds.
		// This yields false for every instance, even when the captive flag is true.
		return IsCaptive() && (InternetStatus() == TInternetStatus.WF_INTERNET_VERIFIED);
	}

	@Override
	public TCaptiveLoginType GetLoginType() {
		return TCaptiveLoginType.CLT_UNKNOWN;
	}

	@Override
	public TCategory GetCategory() {
		return mCategory;
	}

	/**
	 * Private like SetIsCaptive, so the category can change only through cloning.
	 */
	private void SetCategory(TCategory aCategory)
	{
		mCategory = aCategory;
	}

	@Override
	public TUserPreference GetUserPreference() {
		return TUserPreference.UPRF_NONE;
	}

	@Override
	public long GetCnr() {
		return mCnr;
	}

	/**
	 * CNR stays writable after creation. A copy made earlier keeps the old value.
	 */
	public void SetCnr(long aCnr)
	{
		mCnr = aCnr;
	}

	@Override
	public boolean IsWispr() {
		return false;
	}

	@Override
	public TUgmStatus GetUgmStatus() {
		return TUgmStatus.UGMS_UNKNOWN_YET;
	}

	@Override
	public TSpotHandling GetPremiumDisclaimerStatus() {
		return TSpotHandling.CHN_ASK;
	}

	@Override
	public TSpotHandling GetNonPublicDisclaimerStatus() {
		return TSpotHandling.CHN_ASK;
	}

	@Override
	public TGuiGroup GetGuiGroup() {
		return TGuiGroup.GGP_OTHERS;
	}

	@Override
	public TAffinity GetAffinity() {
		return TAffinity.APA_NONE;
	}

	@Override
	public int GetNaturalPositionInList() {
		return 0;
	}

	@Override
	public AccessPointWisprItf GetWisprDetails() {
		return null;
	}

	@Override
	public boolean IsSpoc() {
		return false;
	}

	@Override
	public boolean HasTopology() {
		return false;
	}

	@Override
	public boolean IsConnectionCandidate() {
		return false;
	}

	@Override
	public int GetWiFiQuality() {
		return 0;
	}

	@Override
	public int GetCellQuality() {
		return 0;
	}

	@Override
	public boolean LostAlternativeConnectionStatus()
	{
		return false;
	}

	@Override
	public int GetMinRssiToRemainConnected() {
		return 0;
	}

	@Override
	public boolean IsPremium() {
		return false;
	}

	@Override
	public WfAddressItf GetAddress() {
		return null;
	}

	@Override
	public WfLocationItf GetLocation() {
		return null;
	}

	@Override
	public WfUnknownItf GetSharedOpaque() {
		return null;
	}

	@Override
	public int GetMinRssiForConnecting() {
		return 0;
	}

	@Override
	public WfUnknownItf GetPlatformSpecificData() {
		return null;
	}

	@Override
	public TWeFiOpnBypassStatus GetWeFiOpnBypassStatus() {
		return TWeFiOpnBypassStatus.OBS_NONE;
	}

	@Override
	public WfOpnWifiItf GetOpnDetails() {
		return null;
	}

	@Override
	public WfUnknownItf GetBssidSpecificOpaque() {
		return null;
	}

	@Override
	public boolean IsFromCache(TCacheType aType) {
		return false;
	}

	@Override
	public WfPublicDataItf GetPublic() {
		return null;
	}

	private NaiveAccessPoint(Bssid aBssid, long aCnr, Ssid aSsid, TEncMode aEncMode, int aRssi_dbm,
			                 TProfileStatus aProfileStatus)
	{
		mBssid = aBssid;
		mCnr = aCnr;
		mSsid = aSsid;
		mEncMode = aEncMode;
		mRssi_dBm = aRssi_dbm;
		mProfileStatus = aProfileStatus;
	}

	@Override
	public AccessPointItf CloneAccessPoint() {
		// Create copies the six constructor values, passing the same Bssid and Ssid references, so
		// source and copy share those objects. Category and captive flag are then set explicitly.
		// Last RSSI, frequency, venue and operator name are not carried over, so the copy holds
		// defaults for them; for example, a source with last RSSI -60 yields a copy with 0.
		NaiveAccessPoint anaive = Create(mBssid, mCnr, mSsid, mEncMode, mRssi_dBm, mProfileStatus);
		anaive.SetCategory(mCategory);
		anaive.SetIsCaptive(mIsCaptive);
		return anaive;
	}

	@Override
	public String toString()
	{
		// SSID and BSSID must be non-null, since toString is called on them directly. A null
		// encryption mode simply prints as "null" through string concatenation.
		final Ssid ssid = GetSsid();
		final Bssid bssid = GetBssid();
		final TEncMode encMode = GetEncMode();
		// The quality getters return 0, so for RSSI -70 and CNR 5 the output ends
		// ",qw=0,qc=0,rssi=-70,cnr=5".
		return "(Naive)" + ssid.toString() + "," + bssid.toString() + "," + encMode + ",pfl=" + GetProfileStatus()
		       + ",qw=" + GetWiFiQuality() + ",qc=" + GetCellQuality() + ",rssi="  + GetRssi_dBm()
		       + ",cnr=" + GetCnr();
	}

	private String mOperatorFriendlyName;
	private String mVenueName;
	/**
	 * These initial values apply to every field the constructor does not assign. They also serve
	 * as the query results for those fields until a setter, or cloning, changes them.
	 */
	private Bssid mBssid = null;
	private long mCnr = 0;
	private Ssid mSsid = null;
	private TEncMode mEncMode = TEncMode.ENC_NONE;
	private int mRssi_dBm = 0;
	private int mLastRssi = 0;
	private TProfileStatus mProfileStatus = TProfileStatus.PFS_UNKNOWN;
	private TCategory mCategory = TCategory.CTG_NONE;
	private boolean mIsCaptive = false;
	private int mWifiFrequency = 0;

}
