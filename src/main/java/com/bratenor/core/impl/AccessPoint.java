/*
 * Holds the changing state of one Wi-Fi access point, keyed by its BSSID. That state covers signal
 * readings, connection and failure counters, vindication, per-scan age and GUI and preference
 * groups. Fields common to every member of the same spot live in an AccessPointShared object
 * reached through mShared, so many methods need SetSharedData to have run first. Server replies
 * and local internet-test results come in through the Handle* and Set* methods, which update flags
 * and report whether anything changed. Most such changes clear the shared group-calculated flag so
 * the preference group is recomputed, and ALC_AFFECTS updates also set bits in the shared
 * local-cache mask. Booleans are packed into two int bit fields indexed by enum ordinal, and a
 * static, column-aligned log table is built for diagnostics.
 */
package com.bratenor.core.impl;

import cache.type.TLocalCacheBitShift;
import cache.type.TLocalCacheEffect;

import com.bratenor.core.CoreFactory;
import com.bratenor.core.MutableAccessPointItf;
import com.bratenor.core.loc.WfLocation;
import com.bratenor.core.opn.WfOpnRealmItf;
import com.bratenor.core.qual.WfApQuality;
import com.bratenor.core.type.TPreferenceGroup;
import com.bratenor.core.type.WfCoreType;
import com.bratenor.lang.util.WfHashMapIterator;
import com.bratenor.util.logger.WfLog;
import com.bratenor.time.TimeGlobals;
import com.bratenor.types.Beacon;
import com.bratenor.types.BeaconItf;
import com.bratenor.types.Bssid;
import com.bratenor.types.TAffinity;
import com.bratenor.types.Wf3rdPartyInfo;
import com.bratenor.types.Wf3rdPartyInfoItf;
import com.bratenor.types.WfCellItf;
import com.bratenor.types.cache.TCacheType;
import com.bratenor.types.conf.TSpotHandling;
import com.bratenor.types.core.AccessPointItf;
import com.bratenor.types.core.AccessPointWisprItf;
import com.bratenor.types.core.TGuiGroup;
import com.bratenor.types.core.TInternetStatus;
import com.bratenor.types.core.TUgmStatus;
import com.bratenor.types.core.TUserPreference;
import com.bratenor.types.core.TWeFiOpnBypassStatus;
import com.bratenor.types.core.WfPublicDataItf;
import com.bratenor.types.dtct.TServiceDetectorResult;
import com.bratenor.types.enc.TWpaAuthType;
import com.bratenor.types.hes.TBeaconType;
import com.bratenor.types.hes.TCaptiveLoginType;
import com.bratenor.types.hes.TCaptiveProtocolType;
import com.bratenor.types.hes.TCategory;
import com.bratenor.types.hes.TConnType;
import com.bratenor.types.hes.TEncMode;
import com.bratenor.types.hes.TMapType;
import com.bratenor.types.hes.TProfileStatus;
import com.bratenor.types.hes.TSpocButton;
import com.bratenor.types.loc.WfAddressItf;
import com.bratenor.types.loc.WfLocationItf;
import com.bratenor.types.opn.WfOpnWifiItf;
import com.bratenor.util.lang.lang.WfUnknownItf;
import com.bratenor.util.lang.xcpt.WfException;
import com.bratenor.util.types.Ssid;

import dtct.wispr.TWisprProxyValues;

import java.util.ArrayList;
import java.util.Map;

import wefi.cl.ApCaptiveRes;
import wefi.cl.ApRes;
import wefi.cl.CaptiveReq;
import wefi.cl.LocationRes;
import wefi.cl.PublicInfoRes;
import wefi.cl.ScanResInfo;
import wefi.cl.WispInfoReq;

/*
 Access Point
 Mutable data of an access point.
 * */
public class AccessPoint implements MutableAccessPointItf, AccessPointInternalItf {

	// The module name for logging
	private static final String s_moduleName = "AccessPoint";
	/**
	 * Marker for "no best RSSI on failure recorded". SetRssi_dBm rejects any reading at or below
	 * -200, so every stored reading beats it in OnFailureRssi's comparison.
	 */
	private static final int RIDICULOUSLY_LOW_RSSI = -999;
	/**
	 * IsSpoc stays true only while the spot's click count is below this. A NO click in
	 * SetSpocClicked sets the count straight to this value, which ends the display for good.
	 */
	private static final int MAX_SPOC_DISPLAYS = 2;

	/**
	 * Public factory. The BSSID is assigned before Construct builds the quality object, and
	 * mShared stays null until SetSharedData is called.
	 */
	public static AccessPoint Create(Bssid bssid) {
		AccessPoint ap = Create();
		ap.mBssid = bssid;
		ap.Construct();
		return ap;
	}

	/**
	 * Bare allocation used by the public factory and by Duplicate. Duplicate copies mQuality
	 * itself rather than calling Construct.
	 */
	private static AccessPoint Create() {
		return new AccessPoint();
	}

	/**
	 * The cast throws ClassCastException when the interface object belongs to another
	 * implementation.
	 */
	public static AccessPoint UpCast(AccessPointItf si) {
		// downcast
		AccessPoint res = (AccessPoint) si;
		return res;
	}

	// Cannot create, call Create
	private AccessPoint() {

	}

	private void Construct() {
		mQuality = WfApQuality.Create();
	}

	/**
	 * A category set locally through DoSetCategory takes precedence. CTG_NONE in mCategory means
	 * "not set here", so the spot's public data answers instead.
	 */
	public TCategory GetCategory() {
		if (mCategory != TCategory.CTG_NONE)
			// category is locally-calculated.
			return mCategory;
		return mShared.GetPublicData().GetCategory();
	}

	public boolean IsCaptive() {
		return mShared.IsCaptive();
	}

	/**
	 * Returns false without side effects when the captive state is already the requested one.
	 * Becoming captive first marks internet as verified, which also sets the access-measured flag,
	 * and only then flips the shared captive flag. Any real change invalidates the group.
	 */
	public boolean SetIsCaptive(boolean captive,
			TLocalCacheEffect localCacheEffect) {
		if (captive == IsCaptive())
			return false;
		if (captive)
			SetInternetVerified(true, localCacheEffect);
		mShared.SetIsCaptive(captive);
		if (localCacheEffect == TLocalCacheEffect.ALC_AFFECTS)
			SetLocalCacheUpdate(TLocalCacheBitShift.LCI_IS_CAPTIVE);
		SetGroupCalculated(false);
		return true;
	}

	/**
	 * True for a captive spot whose last detector run reached the internet, for example after
	 * SetSuccessfullyLoggedInBefore.
	 */
	public boolean IsOpenCaptive() {
		return IsCaptive() && IsInternetVerifiedUninterrupted();
	}

	/**
	 * Depends only on the last detector result being WF_SERVICE_NO_INTERNET. The RSSI is not read
	 * here.
	 */
	public boolean InetFailureMaybeDueToRssi() {
		return mShared.mLastServiceDetectorResult == TServiceDetectorResult.WF_SERVICE_NO_INTERNET;
	}

	/**
	 * An AP without captive data reports CLT_UNKNOWN rather than failing.
	 */
	public TCaptiveLoginType GetLoginType() {
		AccessPointCaptive captive = mShared.GetCaptiveData();
		if (captive == null)
			return TCaptiveLoginType.CLT_UNKNOWN;
		return captive.GetLoginType();
	}

	public boolean IsFromCache(TCacheType cacheType) {
		return DoIsFromCache(cacheType);
	}

	public void AddCacheType(TCacheType cacheType) {
		DoAddCacheType(cacheType);
	}

	/**
	 * Builds a comma-separated list of cache sources. An AP taken from the community public cache
	 * and the local cache gives "PE,local"; an AP from none of them gives an empty string.
	 */
	public String CacheStringForDebug() {
		StringBuilder s = new StringBuilder("");
		AppendIfFromCache(s, TCacheType.CTP_COMMUNITY_PUBLIC, "PE");
		AppendIfFromCache(s, TCacheType.CTP_COMMUNITY_QUALITY, "QE");
		AppendIfFromCache(s, TCacheType.CTP_LOCAL, "local");
		return s.toString();
	}

	private void AppendIfFromCache(StringBuilder s, TCacheType cacheType,
			String suffix) {
		if (!IsFromCache(cacheType))
			return;
		// The comma goes before every entry except the first, so the list never starts or ends
		// with a separator.
		if (s.length() > 0)
			s.append(',');
		s.append(suffix);
	}

	/**
	 * The ASKED flag records that the user answered at all. The ACCEPTED flag is only read when
	 * ASKED is set.
	 */
	private boolean PremiumDisclaimerAlreadyResponded() {
		return IsSharedFlagOn(TSharedFlag.FLAG_PREMIUM_ASKED);
	}

	/**
	 * UnsetPremiumDisclaimerResponse clears only ASKED, so a stale ACCEPTED bit stays stored but
	 * is ignored here until a new response is given.
	 */
	private boolean PremiumDisclaimerAccepted() {
		return PremiumDisclaimerAlreadyResponded()
				&& IsSharedFlagOn(TSharedFlag.FLAG_PREMIUM_ACCEPTED);
	}

	private boolean PremiumDisclaimerDeclined() {
		return PremiumDisclaimerAlreadyResponded()
				&& !IsSharedFlagOn(TSharedFlag.FLAG_PREMIUM_ACCEPTED);
	}

	// specifies whether the disclaimer for this spot has been displayed and the response
	public TSpotHandling GetPremiumDisclaimerStatus() {
		// The two flags give three states. Answered and accepted means CHN_CONNECT, answered and
		// declined means CHN_DENY, and no answer yet means CHN_ASK.
		if (PremiumDisclaimerAccepted())
			return TSpotHandling.CHN_CONNECT;
		else if (PremiumDisclaimerDeclined())
			return TSpotHandling.CHN_DENY;
		return TSpotHandling.CHN_ASK;
	}

	// specifies whether the disclaimer for this spot has been displayed and the response
	public TSpotHandling GetNonPublicDisclaimerStatus() {
		// Same three-state mapping as the premium disclaimer, read from the non-public flag pair.
		if (NonPublicDisclaimerAccepted())
			return TSpotHandling.CHN_CONNECT;
		else if (NonPublicDisclaimerDeclined())
			return TSpotHandling.CHN_DENY;
		return TSpotHandling.CHN_ASK;
	}

	// The AP score is a cardinal number - the larger is the better online experience.
	// A degraded, non-vindicated AP gets a penalty.
	public int GetWiFiQuality() {
		// The penalty pushes a degraded, non-vindicated AP far below healthy ones. A raw score of
		// 1500 becomes 1500 - 2000000 = -1998500.
		int score = WiFiUndegradedScore();
		if (DegradedAndNotVindicated())
			score -= 2000000;
		return score;
	}

	private int WiFiUndegradedScore() {
		// Returns 0 when no quality object exists.
		return (mQuality != null ? mQuality.GetWiFiScore() : 0);
	}

	// The AP score is a cardinal number - the larger is the better online experience.
	public int GetCellQuality() {
		if (mQuality == null)
			return 0;
		return mQuality.GetCellScore();
	}

	/**
	 * ASKED is set on every call, and ACCEPTED records the answer, so a later call simply
	 * overwrites the previous answer.
	 */
	public void SetPremiumDisclaimerResponse(boolean accepted) {
		SetSharedFlag(true, TSharedFlag.FLAG_PREMIUM_ASKED);
		SetSharedFlag(accepted, TSharedFlag.FLAG_PREMIUM_ACCEPTED);
		SetGroupCalculated(false);
	}

	public void UnsetPremiumDisclaimerResponse() {
		SetSharedFlag(false, TSharedFlag.FLAG_PREMIUM_ASKED);
		SetGroupCalculated(false);
	}

	private boolean NonPublicDisclaimerAlreadyResponded() {
		return IsSharedFlagOn(TSharedFlag.FLAG_NON_PUBLIC_ASKED);
	}

	private boolean NonPublicDisclaimerAccepted() {
		return NonPublicDisclaimerAlreadyResponded()
				&& IsSharedFlagOn(TSharedFlag.FLAG_NON_PUBLIC_ACCEPTED);
	}

	private boolean NonPublicDisclaimerDeclined() {
		return NonPublicDisclaimerAlreadyResponded()
				&& !IsSharedFlagOn(TSharedFlag.FLAG_NON_PUBLIC_ACCEPTED);
	}

	public void SetNonPublicDisclaimerResponse(boolean accepted) {
		SetSharedFlag(true, TSharedFlag.FLAG_NON_PUBLIC_ASKED);
		SetSharedFlag(accepted, TSharedFlag.FLAG_NON_PUBLIC_ACCEPTED);
		SetGroupCalculated(false);
	}

	public void UnsetNonPublicDisclaimerResponse() {
		SetSharedFlag(false, TSharedFlag.FLAG_NON_PUBLIC_ASKED);
		SetGroupCalculated(false);
	}

	// GMT time in ms of last disconnection. Getter.
	public long DisconnectedTime() {
		return mDisconnectedTime;
	}

	// GMT time in ms of last disconnection. Setter.
	public void SetDisconnectionTime(long value) {
		// Changing the disconnection time invalidates the group, since grouping may depend on it.
		mDisconnectedTime = value;
		SetGroupCalculated(false);
	}

	// specifies whether this particular spot is premium. If non-premium the other premium flags are irrelevant.
	public boolean IsPremium() {
		// The flag lives in the shared data, so it is the same for every member of the spot.
		return IsSharedFlagOn(TSharedFlag.FLAG_PREMIUM);
	}

	public boolean IsConnectionCandidate() {
		return IsCnrFlagOn(TCnrFlag.CNR_IS_CANDIDATE);
	}

	public void SetIsConnectionCandidate(boolean isCandidate) {
		SetCnrFlag(isCandidate, TCnrFlag.CNR_IS_CANDIDATE);
	}

	// if IsPremium() returns true - outlines whether the user has credentials for this premium hotspot
	private boolean IsPremiumCredsKnown() {
		// Always false for a non-premium spot, whatever the stored creds bit says.
		return IsPremium()
				&& IsSharedFlagOn(TSharedFlag.FLAG_PREMIUM_CREDS_KNOWN);
	}

	public TServiceDetectorResult GetLastServiceDetectorResult() {
		return mShared.mLastServiceDetectorResult;
	}

	public TInternetStatus InternetStatus() {
		// Until some measurement has set the access-measured flag, the verified flag is not
		// trusted and the status is unknown.
		if (IsAccessMeasured()) {
			if (IsInternetVerified())
				return TInternetStatus.WF_INTERNET_VERIFIED;
			else
				return TInternetStatus.WF_NO_INTERNET;
		}
		return TInternetStatus.WF_INTERNET_UNKNOWN;
	}

	public boolean IsInternetVerified() {
		return IsSharedFlagOn(TSharedFlag.FLAG_INTERNET_VERIFIED);
	}

	public boolean HasInternet(){
		// A captive spot counts as having internet only while no connection failure is on record,
		// for example until ResetConnectionFailures runs. A non-captive spot uses the verified
		// flag instead.
		return IsCaptive() ? (0 == mNumConnectionFailures) : IsInternetVerified();
	}
	
	// Returns true if the internet-verified flag changed
	public boolean SetInternetVerified(boolean value,
			TLocalCacheEffect localCacheEffect) {
		// The local-cache bit and the group invalidation happen only when the verified flag
		// actually flipped. The access-measured flag is set even when nothing flipped.
		boolean res = DoSetInternetVerified(value);
		if (res) {
			if (localCacheEffect == TLocalCacheEffect.ALC_AFFECTS)
				SetLocalCacheUpdate(TLocalCacheBitShift.LCI_INTERNET_VERIFIED);
			SetGroupCalculated(false);
		}
		return res;
	}

	/**
	 * Writing WF_SERVICE_INTERNET makes IsInternetVerifiedUninterrupted, and thus IsOpenCaptive
	 * for captive spots, return true. It also stops GotNoInternetRecently and FailedDueToCaptive
	 * from firing.
	 */
	public void SetSuccessfullyLoggedInBefore() {
		if (mShared.mLastServiceDetectorResult != TServiceDetectorResult.WF_SERVICE_INTERNET) {
			mShared.mLastServiceDetectorResult = TServiceDetectorResult.WF_SERVICE_INTERNET;
			SetGroupCalculated(false);
		}
	}

	/**
	 * Number of consecutive improved-RSSI changes CheckRssiVindication must count before it
	 * vindicates the AP.
	 */
	private static final int VINDICATION_QUALIFIER = 3;
	/**
	 * ShouldRemoveFromMemory drops a spot only when even its youngest member has gone more than
	 * this many scans unseen.
	 */
	private static final int MAX_AGE_TO_KEEP_IN_MEMORY = 5;

	public boolean IsVindicated() {
		return IsCnrFlagOn(TCnrFlag.CNR_VINDICATED);
	}

	/**
	 * The counter is cleared on both vindicating and unvindicating, so counting always restarts
	 * from zero.
	 */
	private void SetIsVindicated(boolean vindicated) {
		SetCnrFlag(vindicated, TCnrFlag.CNR_VINDICATED);
		ResetVindicationCounter();
	}

	private void ResetVindicationCounter() {
		mVindicationCounter = 0;
	}

	private int IncreaseVindicationCounter() {
		return (++mVindicationCounter);
	}

	private int GetVindicationCounter() {
		return mVindicationCounter;
	}

	public boolean IsForbiddenSsid() {
		return IsSharedFlagOn(TSharedFlag.FLAG_FORBIDDEN_SSID);
	}

	public void SetIsForbiddenSsid(boolean value) {
		SetSharedFlag(value, TSharedFlag.FLAG_FORBIDDEN_SSID);
	}

	private boolean DoSetInternetVerified(boolean internetVerified) {
		// Only the verified flag decides the return value. The access-measured flag is set on
		// every call, so InternetStatus leaves the unknown state even when the verified flag was
		// already correct.
		boolean changed = (IsInternetVerified() != internetVerified);
		SetSharedFlag(internetVerified, TSharedFlag.FLAG_INTERNET_VERIFIED);
		SetAccessMeasured(true);
		return changed;
	}

	/**
	 * Looks only at the last detector result, not at the verified flag, which can still be set
	 * from an earlier run or from SetIsCaptive.
	 */
	public boolean IsInternetVerifiedUninterrupted() {
		return mShared.mLastServiceDetectorResult == TServiceDetectorResult.WF_SERVICE_INTERNET;
	}

	private boolean FailedDueToCaptive() {
		// These are the detector results that mean the captive portal blocked access.
		// CheckRssiVindication and CheckTimeVindication return early on them because a better
		// signal would not help. WF_SERVICE_WISPR_NEEDS_USER_APPORVAL_FOR_LOGIN is listed here but
		// is not among the captive cases in SetInternetTestResult's switch.
		switch (mShared.mLastServiceDetectorResult) {
		case WF_SERVICE_CAPTIVE:
		case WF_SERVICE_CAPTIVE_AUTO_LOGIN_FAILED:
		case WF_SERVICE_WISPR_LOGIN_REJECTED:
		case WF_SERVICE_WISPR_NEED_CREDENTIALS:
		case WF_SERVICE_WISPR_SERVER_ERROR:
		case WF_SERVICE_WISPR_NEEDS_USER_APPORVAL_FOR_LOGIN:
			return true;
		default:
			return false;
		}
	}

	public boolean SetLoginType(TCaptiveLoginType value,
			TLocalCacheEffect localCacheEffect) {
		// The local-cache bit and the group invalidation follow only a real change of the stored
		// login type.
		boolean res = DoSetLoginType(value);
		if (res) {
			if (localCacheEffect == TLocalCacheEffect.ALC_AFFECTS)
				SetLocalCacheUpdate(TLocalCacheBitShift.LCI_CAPTIVE_LOGIN_TYPE);
			SetGroupCalculated(false);
		}
		return res;
	}

	private boolean DoSetLoginType(TCaptiveLoginType value) {
		// Without captive data nothing is stored. A warning is logged unless the requested type is
		// CLT_UNKNOWN.
		boolean res = false;
		AccessPointCaptive captive = mShared.GetCaptiveData();
		if (captive == null) {
			if (value != TCaptiveLoginType.CLT_UNKNOWN) {
				WfLog.Warn(s_moduleName, ApLogString(
						"Cannot set login type on a non-captive AP"));
			}
			return res;
		}
		// The old type is read before the write so the return value can report a change.
		TCaptiveLoginType oldLogin = GetLoginType();
		// CLT_UNKNOWN is never written, so once a known login type is stored this method cannot
		// clear it back to unknown.
		if (value != TCaptiveLoginType.CLT_UNKNOWN) {
			captive.SetLoginType(value);
			if(oldLogin != value)
				res = true;
		}
		return res;
	}

	public boolean SetCategory(TCategory category,
			TLocalCacheEffect localCacheEffect) {
		return DoSetCategory(category, localCacheEffect);
	}

	private boolean DoSetCategory(TCategory category,
			TLocalCacheEffect localCacheEffect) {
		// Wraps the plain setter with the local-cache bit and the group invalidation, both done
		// only on a change.
		boolean res = DoSetCategory(category);
		if (res) {
			if (localCacheEffect == TLocalCacheEffect.ALC_AFFECTS)
				SetLocalCacheUpdate(TLocalCacheBitShift.LCI_CATEGORY);
			SetGroupCalculated(false);
		}
		return res;
	}

	private boolean DoSetCategory(TCategory category) {
		boolean res = false;
		WfPublicData data = mShared.GetPublicData();
		// Both copies are compared. If the local category is CTG_NONE and the public data already
		// holds the requested category, the local copy still differs, so both are written and true
		// is returned.
		if ((data.GetCategory() != category) || (mCategory != category)) {
			mCategory = category;
			// The shared multiple-SSID flag is passed so the public data can handle a spot that
			// has several SSIDs.
			data.SetCategory(category, IsMultipleSsid());
			res = true;
		}
		return res;
	}

	// number of consecutive scans in which this rssi value was reported
	public int GetSameRssiRepeats() {
		return mSameRssiRepeats;
	}

	// the GMT time in milliseconds of the last change in RSSI
	public long GetLastRssiChangeTime() {
		return mLastRssiChange;
	}

	// remember that the internet accessiblity was measured. Return true if set changed.
	private boolean SetAccessMeasured(boolean value) {
		// The return value and the group invalidation both depend on whether the shared flag
		// actually flipped.
		boolean changed = (IsAccessMeasured() != value);
		SetSharedFlag(value, TSharedFlag.FLAG_ACCESS_MEASURED);
		if (changed)
			SetGroupCalculated(false);
		return changed;
	}

	private boolean IsAccessMeasured() {
		return IsSharedFlagOn(TSharedFlag.FLAG_ACCESS_MEASURED);
	}

	public boolean IsAccessMeasuredLocally() {
		// Unlike IsAccessMeasured, this ignores the shared flag and asks only whether a local
		// detector result is on record. ResetInternetTestResult puts it back to false.
		return (mShared.mLastServiceDetectorResult != TServiceDetectorResult.WF_SERVICE_NOT_TESTED);
	}

	public void SetLanConnectedWhileMeasuring(boolean value) {
		// While this flag is set, SetInternetTestResult, SetWisprLocalResults and
		// SetMeasuredCaptiveDetails ignore their input, because the measurement may have gone over
		// the LAN.
		SetSharedFlag(value, TSharedFlag.FLAG_LAN_CONNECTED_WHILE_MEASURING);
	}

	private boolean IsLanConnectedWhileMeasuring() {
		return IsSharedFlagOn(TSharedFlag.FLAG_LAN_CONNECTED_WHILE_MEASURING);
	}

	/**
	 * Handles one AP record from the server. The scan info is handled first, so a missing scan
	 * info throws before any other state changes. The `|=` operator evaluates its right side every
	 * time, so the captive and public handlers always run. The first topology for an AP is
	 * reported as a change even if no value moved.
	 */
	public boolean HandleTopology(ApRes ap) throws WfException {
		boolean changed = false;
		changed |= HandleScanResInfo(ap.getScanRes());
		changed |= HandleApCaptiveRes(ap.getCaptiveRes());
		changed |= HandlePublicInfoRes(ap.getPublicInfo(), false);
		boolean needsNotification = !HasTopology();
		SetHasTopology(true);
		// After a server reply the pending connectivity report and the captive report are both
		// dropped, because the server now holds them.
		MarkAsReportedToServer();
		return (changed | needsNotification);
	}

	private void MarkAsReportedToServer() {
		SetHasFreshConnectivityReport(false);
		mShared.NullifyCaptiveReport();
	}

	/**
	 * Only the CNR is taken from the scan info. A null record is treated as a protocol error.
	 */
	private boolean HandleScanResInfo(ScanResInfo res) throws WfException {
		if (res == null)
			throw new WfException("Scan Info is null");
		boolean changed = false;
		changed |= SetCnr(res.getCnrId());
		return changed;
	}

	/**
	 * A null reply clears any stored server location and reports a change only if one existed. An
	 * unknown map type is logged and replaced with MPT_NOT_MAPPED, and the coordinates are still
	 * stored.
	 */
	public boolean HandleLocationRes(LocationRes lr) {
		boolean changed = false;
		if (lr == null) {
			if (mShared.GetLocationFromServer() != null) {
				mShared.SetLocationFromServer(null);
				changed = true;
			}
			return changed;
		}
		double lat = lr.getLat();
		double longt = lr.getLongt();
		TMapType mt = TMapType.MPT_NOT_MAPPED;
		try {
			mt = TMapType.FromIntToEnum(lr.getMapType());
		} catch (WfException ex) {
			WfLog.Warn(s_moduleName, ApLogString(
					"Got bad map type from server"));
		}
		changed |= SetServerMapping(lat, longt, mt);
		return changed;
	}

	private boolean HandleApCaptiveRes(ApCaptiveRes captive) {
		boolean changed = DoHandleApCaptiveRes(captive);
		if (changed)
			SetGroupCalculated(false);
		return changed;
	}

	/**
	 * A null reply and a service type of 0 both make the AP non-captive. Any other service type
	 * makes it captive, and an unreadable login type falls back to CLT_CREDENTIALS. DoSetLoginType
	 * is called instead of SetLoginType, so no login-type local-cache bit is set here.
	 */
	private boolean DoHandleApCaptiveRes(ApCaptiveRes captive) {
		boolean changed = false;
		if (captive == null) {
			changed |= SetIsCaptive(false, TLocalCacheEffect.ALC_AFFECTS);
			return changed;
		}
		if (captive.getServiceType() == 0) // sft_non_captive
		{
			changed |= SetIsCaptive(false, TLocalCacheEffect.ALC_AFFECTS);
			return changed;
		}
		changed |= SetIsCaptive(true, TLocalCacheEffect.ALC_AFFECTS);
		TCaptiveLoginType lt = TCaptiveLoginType.CLT_CREDENTIALS;
		try {
			lt = TCaptiveLoginType.FromIntToEnum(captive.getLoginType());
		} catch (WfException wex) {
			WfLog.Warn(s_moduleName, ApLogString(
					"Corrupted captive response: " + wex.toString()));
		}
		changed |= DoSetLoginType(lt);
		return changed;
	}

	/**
	 * A null reply maps to CTG_NONE. A category number the enum does not know is logged and stored
	 * as CTG_OTHER, so the AP still counts as public.
	 */
	public boolean HandlePublicInfoRes(PublicInfoRes pi, boolean multipleSsid) {
		boolean changed = false;
		int ic = TCategory.CTG_NONE.fromEnumToInt();
		if (pi != null)
			ic = pi.getCategory();
		TCategory c = TCategory.CTG_NONE;
		try {
			c = TCategory.FromIntToEnum(ic);
		} catch (WfException ex) {
			WfLog.Warn(s_moduleName, ApLogString(
					"Server returns unknown category " + ic));
			c = TCategory.CTG_OTHER;
		}
		changed |= SetCategory(c, TLocalCacheEffect.ALC_AFFECTS);
		if (changed) {
			SetLocalCacheUpdate(TLocalCacheBitShift.LCI_CATEGORY);
			SetGroupCalculated(false);
		}
		return changed;
	}

	public boolean SetWispr(boolean wispr, TLocalCacheEffect localCacheEffect) {
		boolean res = DoSetWispr(wispr, localCacheEffect);
		if (res) {
			if (localCacheEffect == TLocalCacheEffect.ALC_AFFECTS)
				SetLocalCacheUpdate(TLocalCacheBitShift.LCI_IS_WISPR);
			SetGroupCalculated(false);
		}
		return res;
	}

	private boolean DoSetWispr(boolean wispr, TLocalCacheEffect localCacheEffect) {
		// The change is measured before anything is written. Turning WISPr on makes the AP captive
		// first, so captive data is in place before its protocol type is set. Turning it off only
		// resets the protocol type and leaves the captive flag as it was.
		boolean changed = (wispr != IsWispr());
		if (wispr) {
			SetIsCaptive(true, localCacheEffect);
			mShared.GetCaptiveData().SetProtocolType(
					TCaptiveProtocolType.CPT_WISPR);
		} else {
			AccessPointCaptive captive = mShared.GetCaptiveData();
			if (captive != null)
				captive.SetProtocolType(TCaptiveProtocolType.CPT_UNKNOWN);
		}
		return changed;
	}

	// applicable only if IsCaptive() returns true
	public boolean IsWispr() {
		// The captive test comes first because a non-captive AP has no captive data to read.
		if (!IsCaptive())
			return false;
		return mShared.GetCaptiveData().GetProtocolType() == TCaptiveProtocolType.CPT_WISPR;
	}

	// will return null if IsWispr() is false
	public AccessPointWisprItf GetWisprDetails() {
		return (IsWispr() ? (mShared.GetCaptiveData().GetWispr()) : null);
	}

	// ignored while LAN is connected during measurement
	public void SetWisprLocalResults(String networkId, String locName,
			String loginUrl, String abortLoginUrl,
			TWisprProxyValues proxy, String logoffUrl) {
		// The WISPr flag is set before the details are stored, so the AP is captive and WISPr by
		// the time the shared data receives them.
		if (IsLanConnectedWhileMeasuring())
			return;
		SetWispr(true, TLocalCacheEffect.ALC_AFFECTS);
		mShared.SetWisprLocalResults(networkId, locName, loginUrl,
				abortLoginUrl, proxy, logoffUrl);
	}

	public boolean SetPremium(boolean premium) {
		boolean changed = false;
		// Writes the flag only when it differs, and invalidates the group only in that case.
		if (IsPremium() != premium) {
			SetSharedFlag(premium, TSharedFlag.FLAG_PREMIUM);
			changed = true;
		}
		if (changed)
			SetGroupCalculated(false);
		return changed;
	}

	// applicable only if IsPremium() returns true
	public boolean SetPremiumCredsKnown(boolean premiumCredsKnown) {
		boolean changed = false;
		// Nothing is stored, and false is returned, while the spot is not premium.
		if (IsPremium()
				&& (IsPremiumCredsKnown() != premiumCredsKnown)) {
			SetSharedFlag(premiumCredsKnown,
					TSharedFlag.FLAG_PREMIUM_CREDS_KNOWN);
			changed = true;
		}
		if (changed)
			SetGroupCalculated(false);
		return changed;
	}

	// Can be called only once per AP object
	public void SetBssidSpecificOpaque(WfUnknownItf opaque) {
		// A second non-null value is logged and rejected with IllegalStateException. A null first
		// value leaves the slot empty, so a later call still succeeds.
		if (mPlatformSpecificOpaque != null) {
			String es = "BSSID specific opaque already set: "
					+ mBssid.toString();
			WfLog.Err(s_moduleName, es);
			throw new IllegalStateException(es);
		}
		mPlatformSpecificOpaque = opaque;
	}

	public boolean SetConnectionOrder(int order) {
		// The return value reports a change but, unlike most setters here, the group is not
		// invalidated.
		boolean res = (mConnectionOrder != order);
		mConnectionOrder = order;
		return res;
	}

	public boolean IsWisprCredsKnown() {
		if (!IsWispr())
			return false;
		return mShared.GetCaptiveData().IsWisprCredsKnown();
	}

	public TBeaconType GetType() {
		return mShared.mType;
	}

	@Override
	public final Bssid GetBssid() {
		return mBssid;
	}

	@Override
	public int GetWiFiFrequency() {
		return mWiFiFrequency;
	}

	@Override
	public String GetWiFiVenueName() {
		return mVenueName;
	}

	@Override
	public String GetWiFiOperatorFriendlyName() {
		return mOperatorFriendlyName;
	}

	public TEncMode GetEncMode() {
		return mShared.mEncMode;
	}

	public void SetEncMode(TEncMode encMode) {
		boolean changed = (mShared.mEncMode != encMode);
		mShared.mEncMode = encMode;
		if (changed)
			SetGroupCalculated(false);
	}

	public int GetEncModeGroup() {
		// Several encryption modes fold into one group number through WfCoreType.
		return WfCoreType.EncModeGroup(GetEncMode());
	}

	public final Ssid GetSsid() {
		return mShared.mSsid;
	}

	public int GetRssi_dBm() {
		return mRssi_dBm;
	}

	/**
	 * RssiImprovedSinceFailure treats readings below this as too weak to justify another attempt.
	 */
	private static final int BAD_RSSI = -80;
	/**
	 * When the best RSSI seen at a failure is above this, the signal was already strong then, so a
	 * later rise cannot explain the failure away.
	 */
	private static final int BEST_RSSI = -65;
	/**
	 * Minimum rise in dB over the best failure RSSI that counts as an improvement. A failure at
	 * -78 followed by -72 is a rise of 6 and qualifies; -74 is a rise of 4 and does not.
	 */
	private static final int RSSI_IMPROVE_STEP = 5;
	/**
	 * A favorite tolerates this many associate or DHCP failures before
	 * LostAlternativeConnectionStatus reports it lost, instead of the usual one.
	 */
	private static final int MAX_CONN_FAILURES_FAVORITE = 3;

	public int GetLastRssi_dBm() {
		return mLastRssi;
	}

	public void OnAccessPointAppearace() {
		// Starts the connecting counter at WfApQuality.mCountMinRssiScans, the same target
		// RssiThresholdLog prints. An AP that just appeared therefore does not wait again for that
		// many good scans, and the disconnecting counter restarts.
		mRepeatsForConnecting = WfApQuality.mCountMinRssiScans;
		mRepeatsForDisconnecting = 0;
		SetGroupCalculated(false);
	}

	public void ResetRepeats() {
		mRepeatsForConnecting = 0;
	}

	// number of consecutive scans that this ap is seen and its rssi is at least the connecting threshold
	public int GetRepeatsForConnecting() {
		return mRepeatsForConnecting;
	}

	// number of consecutive scans that this ap's rssi is lower than the remain-connected threshold
	public int GetRepeatsForDisconnecting() {
		return mRepeatsForDisconnecting;
	}

	public boolean HasProfile() {
		// PFS_UNKNOWN and PFS_NO_PROFILE both count as no profile. Every other status counts as a
		// profile.
		return ((mProfileStatus != TProfileStatus.PFS_UNKNOWN)
				&& (mProfileStatus != TProfileStatus.PFS_NO_PROFILE));
	}

	public TProfileStatus GetProfileStatus() {
		return mProfileStatus;
	}

	public boolean HasTopology() {
		return IsCnrFlagOn(TCnrFlag.CNR_FLAG_HAS_TOPOLOGY);
	}

	private void SetHasTopology(boolean value) {
		SetCnrFlag(value, TCnrFlag.CNR_FLAG_HAS_TOPOLOGY);
	}

	// whether this ap was seen on the last scan
	private boolean SeenOnLastScan() {
		return IsCnrFlagOn(TCnrFlag.CNR_SEEN_ON_LAST_SCAN);
	}

	public void SetSeenOnLastScan(boolean seen) {
		SetCnrFlag(seen, TCnrFlag.CNR_SEEN_ON_LAST_SCAN);
	}
	
	@Override
	public final WfLocationItf GetLocation() {
		return WfLocation.Duplicate(mShared.GetLocationFromServer());
	}

	@Override
	public final WfPublicDataItf GetPublic() {
		return WfPublicData.Duplicate(mShared.GetPublicData());
	}

	@Override
	public final WfAddressItf GetAddress() {
		return WfAddress.Duplicate(mShared.GetAddressData());
	}

	public boolean IsFavorite() {
		// An AP is a favorite in three cases: its profile status is the kind RecalculateQuality
		// flags as own profile, its affinity is home/friend or workplace, or it uses WPA2
		// Enterprise.
		if (GetProfileStatus() == TProfileStatus.PFS_HAS_PROFILE_NOT_CREATED_BY_WEFI)
			return true;
		TAffinity apAffinity = GetAffinity();
		if ((apAffinity == TAffinity.APA_HOME_OR_FRIEND)
				|| (apAffinity == TAffinity.APA_WORKPLACE))
			return true;

		return (GetEncMode() == TEncMode.ENC_WPA2_ENTERPRISE);
	}

	// the AP has a category or is captive
	public boolean IsPublic() {
		// Either a category, whether local or public, or a captive portal makes the AP public.
		return HasCategory() || IsCaptive();
	}

	public boolean SetCnr(long cnr) {
		// A zero CNR and a change of a known CNR are only logged. The new value is stored in every
		// case.
		if (cnr == 0) {
			WfLog.Warn(s_moduleName,
					ApLogString("Got 0 CNR"));
		}
		if ((mCnr != 0) && (cnr != mCnr)) {
			WfLog.Warn(s_moduleName,
					ApLogString("CNR changed"));
		}
		boolean changed = (mCnr != cnr);
		mCnr = cnr;
		return changed;
	}

	private void ResetUgmStatus() {
		mShared.GetPublicData().SetUgmStatus(TUgmStatus.UGMS_UNKNOWN_YET);
	}

	// ignored while LAN is connected during measurement
	public boolean SetMeasuredCaptiveDetails(
			TCaptiveLoginType captiveLoginType, String captiveLoginPage,
			String captiveSubmitPage) {
		boolean changed = false;
		// While the LAN was connected during measurement nothing is recorded. Otherwise the AP is
		// made captive first so captive data exists before the page details are stored. Then the
		// login type is set with its local-cache bit.
		if (!IsLanConnectedWhileMeasuring()) {
			changed |= SetIsCaptive(true, TLocalCacheEffect.ALC_AFFECTS);
			mShared.GetCaptiveData().SetLocallyMeasuredCaptiveDetails(
					captiveLoginType, captiveLoginPage,
					captiveSubmitPage);
			changed |= SetLoginType(captiveLoginType,
					TLocalCacheEffect.ALC_AFFECTS);
		}
		return changed;
	}

	@Override
	public long GetCnr() {
		return mCnr;
	}

	public TUgmStatus GetUgmStatus() {
		// OPN spots always report UGMS_NOT_ALLOWED, whatever the shared data holds.
		if (IsOpn())
			return TUgmStatus.UGMS_NOT_ALLOWED;
		return mShared.GetPublicData().GetUgmStatus();
	}

	public void SetUgmStatus(TUgmStatus ugmStatus) {
		mShared.GetPublicData().SetUgmStatus(ugmStatus);
	}

	public void SetProfileStatus(TProfileStatus status) {
		// Equal values return early so the group is not invalidated for nothing.
		if (status == mProfileStatus)
			return;
		mProfileStatus = status;
		SetGroupCalculated(false);
	}

	// whether the AP uses any encryption
	public boolean IsEncrypted() {
		return (mShared.mEncMode != TEncMode.ENC_NONE);
	}

	// public spot (spot category) / this is a spot for which spot category is available
	public boolean HasCategory() {
		return (GetCategory() != TCategory.CTG_NONE);
	}

	private boolean IsLoginTypeAcceptTerms() {
		return (GetLoginType() == TCaptiveLoginType.CLT_ACCEPT_TERMS);
	}

	// any login type other than accept-terms requires credentials
	public boolean LoginRequiresCredentials() {
		return !IsLoginTypeAcceptTerms();
	}

	public boolean IsPwdUnlocked() {
		// Encrypted and with a profile means the password is already known.
		return IsEncrypted() && HasProfile();
	}

	/**
	 * Applies one local detector run. LAN-tainted and cancelled runs are dropped and return false.
	 * Otherwise the verified flag, captive state, last result and test time are updated, and the
	 * success or failure path runs. The returned flag is true when the verified flag, the captive
	 * flag or the recorded result changed, or when no fresh report was pending. For example,
	 * WF_SERVICE_NO_INTERNET on a non-captive AP clears verification, stamps the time and adds one
	 * internet-timeout failure to both failure counters.
	 */
	public boolean SetInternetTestResult(TServiceDetectorResult result,
			boolean isCaptive, boolean autoLogin,
			Map<Bssid, AccessPoint> apDict) {
		if (IsLanConnectedWhileMeasuring()) {
			WfLog.Debug(s_moduleName,
					"Got Internet test result while LAN conencted. Ignoring");
			return false;
		}
		if (result == TServiceDetectorResult.WF_SERVICE_CANCELED) {
			WfLog.Debug(s_moduleName,
					"Internet test result is \"Canceled\". Ignoring");
			return false;
		}
		// Any result other than WF_SERVICE_INTERNET ends vindication, so the AP has to earn it
		// again.
		boolean internetVerified = (result == TServiceDetectorResult.WF_SERVICE_INTERNET);
		if (!internetVerified)
			SetIsVindicated(false);
		boolean resultChanged = false;
		switch (result) {
		case WF_SERVICE_CAPTIVE:
		case WF_SERVICE_CAPTIVE_AUTO_LOGIN_FAILED:
		case WF_SERVICE_WISPR_LOGIN_REJECTED:
		case WF_SERVICE_WISPR_NEED_CREDENTIALS:
		case WF_SERVICE_WISPR_SERVER_ERROR:
			// internet-verified flag is left as is for captive results
			break;
		case WF_SERVICE_NO_INTERNET:
			resultChanged |= SetInternetVerified(false,
					TLocalCacheEffect.ALC_AFFECTS);
			break;
		case WF_SERVICE_INTERNET:
			resultChanged |= SetInternetVerified(true,
					TLocalCacheEffect.ALC_AFFECTS);
			break;
		// Unlisted results, WF_SERVICE_NOT_TESTED included, clear the verified flag like a plain
		// no-internet result.
		default:
			resultChanged |= SetInternetVerified(false,
					TLocalCacheEffect.ALC_AFFECTS);
			break;
		}
		if (isCaptive) {
			resultChanged |= SetIsCaptive(true,
					TLocalCacheEffect.ALC_AFFECTS);
			// Runs after SetIsCaptive so the captive data it marks is already there.
			CreateCaptiveServerReport();
		}
		// The result is written before the success or failure handling. HandleNoInternet then
		// records the failure RSSI through OnFailureRssi, which skips captive failures, and the
		// vindication checks later read this result.
		resultChanged |= SetLastServiceDetectionResult(result);
		mShared.mLastInetTestTimestamp = Now();
		if (internetVerified) { // Internet found
			HandleInternetFound(apDict);
		} else { // no internet
			HandleNoInternet(result, isCaptive, autoLogin);
		}
		if (resultChanged)
			SetGroupCalculated(false);
		return resultChanged;
	}

	// in case of multiple SSID spots, internet verification is shared between the ap's of the same spot (if one was verified, all are).
	private void HandleInternetFound(Map<Bssid, AccessPoint> apDict) {
		if (IsMultipleSsid()) {
			WfHashMapIterator<Bssid, AccessPoint> it = CreateApIterator(apDict);
			while (it.hasNext()) {
				Map.Entry<Bssid, AccessPoint> pair = it.next();
				AccessPoint ap = pair.getValue();
				AccessPointShared shared = ap.mShared;
				if (mShared.equals(shared)) {
					ap.DoHandleInternetFound();
				}
			}
		} else
			DoHandleInternetFound();
	}

	private WfHashMapIterator<Bssid, AccessPoint> CreateApIterator(
			Map<Bssid, AccessPoint> apDict) {
		return new WfHashMapIterator<Bssid, AccessPoint>(apDict);
	}

	private void DoHandleInternetFound() {
		ResetConnectionFailures();
		ResetBestRssiOnFailure();
	}

	private void HandleNoInternet(TServiceDetectorResult result,
			boolean isCaptive, boolean autoLogin) {
		// A captive AP that reported anything but WF_SERVICE_NO_INTERNET failed at the portal. All
		// other cases count as an internet timeout. For example, isCaptive with WF_SERVICE_CAPTIVE
		// gives FLR_CAPTIVE_PORTAL, and isCaptive with WF_SERVICE_NO_INTERNET gives
		// FLR_INTERNET_TIMEOUT.
		TFailure connFailure = (isCaptive && (result != TServiceDetectorResult.WF_SERVICE_NO_INTERNET)) ? TFailure.FLR_CAPTIVE_PORTAL
				: TFailure.FLR_INTERNET_TIMEOUT;
		IncreaseConnectionFailures(connFailure);
		IncreaseBehaviorMgrInternetTestFailures();
	}

	public int NumConnectionFailures() {
		return mNumConnectionFailures;
	}

	private void IncreaseConnectionFailures(TFailure connFailure) {
		// Stamps the failure with the current time, records its type, then lets OnFailureRssi note
		// the signal. Portal failures are flagged so their RSSI is not used.
		long time = Now();
		IncreaseConnectionFailures(time, connFailure);
		boolean isFromCaptive = (connFailure == TFailure.FLR_CAPTIVE_PORTAL);
		OnFailureRssi(mRssi_dBm, isFromCaptive);
		SetGroupCalculated(false);
	}

	private void OnFailureRssi(int testRssi, boolean isFromCaptive) {
		// The RSSI is kept only for non-portal failures seen on the current scan (age 0), and only
		// if it beats the best failure RSSI so far. A failure at -70 after one at -75 raises the
		// mark to -70. Vindication is cleared in every case.
		if (!isFromCaptive) { // we don't use rssi
			if (GetAge() == 0) { // only when the AP was seen on this scan
				if (testRssi > BestRssiOnFailure())
					SetBestRssiOnFailure(testRssi);
			}
		}
		SetIsVindicated(false);
		ResetVindicationCounter();
	}

	private void IncreaseBehaviorMgrInternetTestFailures() {
		mShared.mBehaviorMgrData.IncreaseInternetTestFailures();
	}

	public void ResetBehaviorMgrConnectionFailureCounters() {
		mShared.mBehaviorMgrData.ResetFailures();
	}

	private boolean IsCnrFlagOn(TCnrFlag bitShiftedIndex) {
		// Each CNR flag is one bit of mFlags at its ordinal, so CNR_VINDICATED (ordinal 5) uses
		// mask 32. Java masks int shift distances to five bits, so the enum must stay within 32
		// values, and reordering it moves the bits.
		int bsi = (1 << bitShiftedIndex.ordinal());
		return ((mFlags & bsi) != 0);
	}

	private void SetCnrFlag(boolean on, TCnrFlag bitShiftedIndex) {
		int bsi = (1 << bitShiftedIndex.ordinal());
		if (on)
			mFlags |= bsi;
		else
			mFlags &= ~bsi;
	}

	private boolean IsSharedFlagOn(TSharedFlag bitShiftedIndex) {
		// Same scheme on the shared bit field. The 17 shared flags take bits 0 to 16 of
		// mShared.mFlags, so every member of the spot sees the same values.
		int bsi = (1 << bitShiftedIndex.ordinal());
		return ((mShared.mFlags & bsi) != 0);
	}

	private void SetSharedFlag(boolean on, TSharedFlag bitShiftedIndex) {
		int bsi = (1 << bitShiftedIndex.ordinal());
		if (on)
			mShared.mFlags |= bsi;
		else
			mShared.mFlags &= ~bsi;
	}

	public boolean IsVisible() {
		return !IsAged();
	}

	// true if this ap was not seen lately and is not connected
	public boolean IsAged() {
		// A connected AP is never aged, even if scans stopped reporting it.
		return ((mAge > 0) && !IsConnected());
	}

	/**
	 * @return the mAge
	 */
	public int GetAge() {
		return mAge;
	}

	public boolean ShouldRemoveFromMemory() {
		// The whole spot must be stale, meaning its youngest member is older than 5 scans. This AP
		// must also be neither connected nor associating, and not seen on the last scan.
		boolean oldMember0 = (mShared.mYoungestMemberAge > MAX_AGE_TO_KEEP_IN_MEMORY);
		boolean oldMember = (oldMember0 && !IsConnected() && !IsAssociating());
		return (oldMember && !SeenOnLastScan());
	}

	private static final long HOUR = (1000L * 60L * 60L);
	/**
	 * Six hours, that is 21,600,000 ms.
	 */
	private static final long INTERNET_INVALIDATION_INTERVAL = (long) 6 * HOUR;

	/**
	 * True only while the last result is no-internet and the test ran less than six hours ago. A
	 * test stamped 2 hours ago qualifies; one stamped 7 hours ago does not.
	 */
	public boolean GotNoInternetRecently() {
		if (mShared.mLastServiceDetectorResult != TServiceDetectorResult.WF_SERVICE_NO_INTERNET)
			return false;
		long elapsed = Now() - mShared.mLastInetTestTimestamp;
		return (elapsed < INTERNET_INVALIDATION_INTERVAL);
	}

	public void ResetAge() {
		// Seeing any member makes the whole spot young again, so the shared youngest age drops to
		// 0 as well.
		mAge = 0;
		mShared.mYoungestMemberAge = 0;
	}

	/**
	 * The first member aged in a scan overwrites the shared youngest age and raises the shared
	 * flag. Later members can only lower it. With members at ages 3 and 7, the first call sets it
	 * to 4 and the second leaves it at 4. Only SetAgeResetInCurrentScan(false) clears the flag;
	 * while it stays set, the value can never rise.
	 */
	public int IncreaseAge() {
		++mAge;
		if (AgeResetInCurrentScan()) { // at least one ap of the same spot has been reset already in this scan
			if (mAge < mShared.mYoungestMemberAge)
				mShared.mYoungestMemberAge = mAge;
		} else {
			mShared.mYoungestMemberAge = mAge;
			SetAgeResetInCurrentScan(true);
		}
		return mAge;
	}

	public void SetSharedData(AccessPointShared shared) {
		// Changing the spot an AP belongs to invalidates the group, since most group inputs come
		// from the shared data.
		mShared = shared;
		SetGroupCalculated(false);
	}

	public AccessPointShared GetSharedData() {
		return mShared;
	}

	public void SetRssi_dBm(int value, long tsc, boolean repeat) {
		// Values at or above 0 and at or below -200 are not treated as real readings and are
		// dropped without touching any counter.
		if (value >= 0)
			return;
		if (value <= -200)
			return;
		int oldRssi = mRssi_dBm;
		// A repeated value only extends the run. A new value restarts the run at 1 and stamps the
		// change time.
		if (oldRssi == value) {
			++mSameRssiRepeats;
		} else {
			mSameRssiRepeats = 1;
			mLastRssiChange = tsc;
			mRssi_dBm = value;
			// The vindication check reads shared data, so it is skipped until SetSharedData has
			// run. It only matters for an AP that has lost its connection status or is degraded.
			if (mShared != null) { // vindication process - check rssi if this is relevant
				boolean checkVindication = false;
				checkVindication |= LostAlternativeConnectionStatus();
				checkVindication |= DegradedService();
				if (checkVindication)
					CheckRssiVindication();
			}
		}
		// The threshold repeat counters move only when the caller marks this reading as a scan
		// repeat.
		if (repeat)
			SetRssiThresholdRepeats(oldRssi);
	}

	public void SetLastRssi(int value) {
		mLastRssi = value;
	}

	public void SetWiFiFrequency(int wiFiFrequency) {
		mWiFiFrequency = wiFiFrequency;
	}

	public void SetWiFiVenueName(String wiFiVenueName) {
		mVenueName = wiFiVenueName;
	}

	public void SetWiFiOperatorFriendlyName(
			String wiFiOperatorFriendlyName) {
		mOperatorFriendlyName = wiFiOperatorFriendlyName;
	}

	// updates thresholds (connectable and disconnect-needed)
	private void SetRssiThresholdRepeats(int oldRssi) {
		// Only one counter runs at a time, and the other is zeroed. A connected AP counts
		// consecutive readings below the remain-connected threshold. An unconnected AP counts
		// readings at or above the connect threshold. With a remain-connected threshold of -85,
		// readings of -88, -90 and -84 give 1, 2 and then 0.
		int connectThreshold = GetMinRssiForConnecting();
		int disconnectThreshold = GetMinRssiToRemainConnected();
		if (IsConnected()) { // disconnect threshold applies
			mRepeatsForConnecting = 0;
			if (mRssi_dBm < disconnectThreshold)
				++mRepeatsForDisconnecting;
			else
				mRepeatsForDisconnecting = 0;
		} else {
			mRepeatsForDisconnecting = 0;
			if (mRssi_dBm >= connectThreshold)
				++mRepeatsForConnecting;
			else
				mRepeatsForConnecting = 0;
		}
	}

	/**
	 * Runs only after an RSSI change. When the signal has risen far enough, the counter climbs and
	 * the AP is vindicated on the third consecutive improved change. Any change that is not an
	 * improvement resets the counter, and a vindicated non-favorite loses its vindication. Portal
	 * failures are skipped because a better signal would not help them.
	 */
	private void CheckRssiVindication() {
		if (FailedDueToCaptive())
			return;
		boolean improved = RssiImprovedSinceFailure();
		if (improved) {
			boolean wasVindicated = IsVindicated();
			if (!wasVindicated) {
				if (IncreaseVindicationCounter() >= VINDICATION_QUALIFIER)
					Vindicate("RssiVindication");
				else {
					WfLog.Debug(s_moduleName,
							ApLogString("Vindication counter increased to "
									+ GetVindicationCounter() + "/"
									+ VINDICATION_QUALIFIER + "," + "rssi="
									+ mRssi_dBm));
				}
			}
		} else {
			if (IsVindicated() && !IsFavorite()) {
				UnVindicate();
			}
			if (GetVindicationCounter() > 0) {
				ResetVindicationCounter();
				WfLog.Debug(s_moduleName, ApLogString("Vindication counter reset, rssi=" + mRssi_dBm));
			}
		}
	}

	// currently used only for 'favorites'.
	public void CheckTimeVindication() {
		if (FailedDueToCaptive())
			return;
		if (!IsFavorite() || IsConnectionCandidate())
			return;
		long time1 = WfApQuality.mInetPenaltyPeriodMillis;
		switch (mLastFailureType) {
		case FLR_ASSOCIATE_OR_DHCP:
			time1 = WfApQuality.mConnPenaltyPeriodMillis;
			break;
		case FLR_INTERNET_TIMEOUT:
			time1 = WfApQuality.mInetPenaltyPeriodMillis;
			break;
		default:
			WfLog.Err(s_moduleName,
					"Unsupported TFailure: " + mLastFailureType);
		}
		long threshold_time_mill = (mLastFailureType == TFailure.FLR_ASSOCIATE_OR_DHCP) ? WfApQuality.mConnPenaltyPeriodMillis
				: time1;
		long time = Now();
		long ident = time - GetLastFailureTimestamp();
		if (ident > threshold_time_mill)
			Vindicate("TimeVindication (Favorite)");
	}

	private void Vindicate(String trigger) {
		SetIsVindicated(true);
		WfLog.Debug(s_moduleName, ApLogString("Vindicated,rssi=" + mRssi_dBm
				+ ", trigger=" + trigger));
	}

	private void UnVindicate() {
		SetIsVindicated(false);
		WfLog.Debug(s_moduleName, ApLogString("Un-Vindicated,rssi=" + mRssi_dBm
				+ ""));
	}

	public void ResetScanParams(long tsc) {
		// Aged APs keep their old change time.
		if (!IsAged())
			mLastRssiChange = tsc;
	}

	// return true if this AP is connected
	@Override
	public boolean IsConnected() {
		return IsCnrFlagOn(TCnrFlag.CNR_FLAG_CONNECTED);
	}

	public TGuiGroup GetGuiGroup() {
		return mGuiGroup;
	}

	public TAffinity GetAffinity() {
		return (mShared.mAffinity);
	}

	public void Set3rdPartyInfo(Wf3rdPartyInfoItf info) {
		m3rdPartyInfo = Wf3rdPartyInfo.CloneInterface(info);
	}

	@Override
	public Wf3rdPartyInfoItf Get3rdPartyInfo() {
		return m3rdPartyInfo;
	}

	public void SetIsConnected(boolean value) {
		// Equal values return early. Connecting clears the reselection mark and the associating
		// flag. Disconnecting resets the UGM status.
		boolean changed = (IsConnected() != value);
		if (!changed)
			return;
		SetGroupCalculated(false);
		if (value)
			SetDisconnectedDueToReselection(false);
		else
			ResetUgmStatus();

		SetCnrFlag(value, TCnrFlag.CNR_FLAG_CONNECTED);
		if (value) // connected
		{
			SetCnrFlag(false, TCnrFlag.CNR_FLAG_ASSOCIATING);
			return;
		}
	}

	public boolean SetIsAsscociating(boolean value) {
		// Entering association clears the connected flag. Leaving association leaves the connected
		// flag as it is.
		boolean changed = (IsAssociating() != value);
		if (changed) {
			SetCnrFlag(value, TCnrFlag.CNR_FLAG_ASSOCIATING);
			if (value)
				SetCnrFlag(false, TCnrFlag.CNR_FLAG_CONNECTED);
		}
		return changed;
	}

	private boolean IsAssociating() {
		return IsCnrFlagOn(TCnrFlag.CNR_FLAG_ASSOCIATING);
	}

	public TPreferenceGroup GetPreferenceGroup() {
		return mPrefGroup;
	}

	public void SetPreferenceGroup(TPreferenceGroup value) {
		// The two sentinel values are rejected. The GUI group is derived from the preference
		// group, then OPN spots may override it. This is the only call in this class that marks
		// the group as calculated.
		if ((value == TPreferenceGroup.PRG_UNSET)
				|| (value == TPreferenceGroup.PRG_MAXIMUM))
			throw new IllegalArgumentException("illegal preference group");
		mPrefGroup = value;
		mGuiGroup = PrefGroup2GuiGroup(mPrefGroup);
		SetGuiGroupByOpn();
		SetGroupCalculated(true);
	}

	@Override
	public boolean HasFreshConnectivityReport() {
		return IsSharedFlagOn(TSharedFlag.FLAG_HAS_FRESH_CONNECTIVITY_REPORT);
	}

	private void SetHasFreshConnectivityReport(boolean value) {
		SetSharedFlag(value, TSharedFlag.FLAG_HAS_FRESH_CONNECTIVITY_REPORT);
	}

	public boolean GroupCalculated() {
		return IsSharedFlagOn(TSharedFlag.FLAG_GROUP_CALCULATED);
	}

	public void SetGroupCalculated(boolean value) {
		SetSharedFlag(value, TSharedFlag.FLAG_GROUP_CALCULATED);
	}

	public boolean DegradedAndNotVindicated() {
		// Vindication cancels the degradation penalty applied in GetWiFiQuality.
		return DegradedService() && !IsVindicated();
	}

	public boolean DegradedService() {
		return IsCnrFlagOn(TCnrFlag.CNR_DEGRADED_SERVICE);
	}

	public void SetDegradationMeasurement(boolean degraded) {
		SetDegradedService(degraded, TDegradeReason.DGR_MEASUREMENT);
	}

	private void SetDegradedService(boolean degraded, TDegradeReason reason) {
		// Entering degradation records the current RSSI as a failure RSSI and ends vindication.
		// Leaving it through a measurement discards the failure mark when the signal is now weaker
		// than that mark.
		SetCnrFlag(degraded, TCnrFlag.CNR_DEGRADED_SERVICE);
		if (degraded) // entering degraded; mark current rssi, it may keep on rising
		{
			OnFailureRssi(mRssi_dBm, false);
			return;
		}
		if (reason != TDegradeReason.DGR_MEASUREMENT)
			return;
		if (mRssi_dBm < BestRssiOnFailure())
			ResetBestRssiOnFailure();
	}

	public boolean DisconnectedDueToReselection() {
		return IsCnrFlagOn(TCnrFlag.CNR_DISCONNECTED_DUE_TO_RESELECTION);
	}

	public void SetDisconnectedDueToReselection(boolean disconnectedByReselect) {
		SetCnrFlag(disconnectedByReselect,
				TCnrFlag.CNR_DISCONNECTED_DUE_TO_RESELECTION);
	}

	private boolean AgeResetInCurrentScan() {
		return IsSharedFlagOn(TSharedFlag.FLAG_AGE_RESET_IN_CURRENT_SCAN);
	}

	public void SetAgeResetInCurrentScan(boolean value) {
		SetSharedFlag(value, TSharedFlag.FLAG_AGE_RESET_IN_CURRENT_SCAN);
	}

	private boolean IsMultipleSsid() {
		return (IsSharedFlagOn(TSharedFlag.FLAG_MULTIPLE_SSID));
	}

	public void SetIsMultipleSsid() {
		SetSharedFlag(true, TSharedFlag.FLAG_MULTIPLE_SSID);
	}

	public boolean LostAlternativeConnectionStatus() {
		// A favorite whose last failure was associate or DHCP needs 3 failures; every other case
		// needs 1. With no failures at all this is false.
		int failures = NumConnectionFailures();
		int max = MaxConnectionFailures();
		return (failures >= max);
	}

	private int MaxConnectionFailures() {
		switch (mLastFailureType) {
		case FLR_ASSOCIATE_OR_DHCP:
			return IsFavorite() ? MAX_CONN_FAILURES_FAVORITE : 1;
		default:
			return 1;
		}
	}

	// true if the current rssi is usable and improved enough over the best rssi seen on failure
	private boolean RssiImprovedSinceFailure() {
		// Too weak a current signal, or a failure that already happened on a strong signal, rules
		// out improvement. Otherwise the rise must be at least 5 dB, so a failure at -80 followed
		// by -75 qualifies.
		if (mRssi_dBm < BAD_RSSI)
			return false;
		int rssiSinceFailure = BestRssiOnFailure();
		if (rssiSinceFailure > BEST_RSSI)
			return false;
		return ((mRssi_dBm - rssiSinceFailure) >= RSSI_IMPROVE_STEP);
	}

	public int GetMinRssiToRemainConnected() {
		// OPN spots use their own thresholds from WfApQuality.
		int result = WfApQuality.mMinRssiToRemainConnected;
		if (IsOpn())
			result = WfApQuality.mOpnMinRssiToRemainConnected;
		return result;
	}

	public int GetMinRssiForConnecting() {
		int result = WfApQuality.mMinRssiForConnecting;
		if (IsOpn())
			result = WfApQuality.mOpnMinRssiForConnecting;
		return result;
	}

	public WfOpnWifiItf GetOpnDetails() {
		// Null before SetSharedData and for spots without OPN data. IsOpn relies on this.
		return (mShared != null) ? mShared.mOpn : null;
	}

	@Override
	public boolean IsSpoc() {
		// Shown only when the server marked the spot, it has not been clicked in this session, and
		// fewer than 2 clicks are on record.
		return IsMarkedAsSpocByServer() && !IsSpocClickedNow()
				&& (mShared.mNumSpocClicksEver < MAX_SPOC_DISPLAYS);
	}

	private boolean IsMarkedAsSpocByServer() {
		return IsSharedFlagOn(TSharedFlag.FLAG_MARKED_SPOC_BY_SERVER);
	}

	public void MarkAsSpocByServer(boolean spoc) {
		SetSharedFlag(spoc, TSharedFlag.FLAG_MARKED_SPOC_BY_SERVER);
	}

	public void SetSpocDisplayed() {
		// Nothing is marked for unmarked spots, for spots already clicked now, or for aged APs.
		if (!IsMarkedAsSpocByServer())
			return;
		if (IsSpocClickedNow())
			return;
		if (IsAged())
			return;
		SetSharedFlag(true, TSharedFlag.FLAG_SPOC_DISPLAYED);
	}

	public void SetSpocClicked(TSpocButton who) {
		switch (who) {
		case SPB_YES:
			// A YES click counts up, stopping at 127, the largest value the shared byte can hold,
			// and flags the local cache. A NO click jumps to the display limit without a cache
			// bit.
			if (mShared.mNumSpocClicksEver < 127) {
				++mShared.mNumSpocClicksEver;
				SetLocalCacheUpdate(TLocalCacheBitShift.LCI_SPOC_CLICKS);
			}
			break;
		case SPB_NO:
			mShared.mNumSpocClicksEver = MAX_SPOC_DISPLAYS;
			break;
		default:
			break;
		}
	}
	
	private boolean IsOpn() {
		return GetOpnDetails() != null;
	}

	private void CreateCaptiveServerReport() {
		AccessPointCaptive captive = mShared.GetCaptiveData();
		if (captive == null)
			WfLog.Warn(s_moduleName,
					ApLogString("CreateCaptiveServerReport called on a non captive spot"));
		else
			captive.SetLocallyMeasuredAsCaptive();
	}

	private boolean IsSpocClickedNow() {
		return IsSharedFlagOn(TSharedFlag.FLAG_SPOC_DISPLAYED);
	}

	public void ResetConnectionFailures() {
		// No-op when there is nothing to reset. Clearing the failure time also lets
		// CheckTimeVindication's elapsed-time test pass at once.
		int conns = NumConnectionFailures();
		if (conns == 0)
			return;
		mNumConnectionFailures = 0;
		mLastFailureTimestamp = 0;
		SetGroupCalculated(false);
	}

	public boolean IsInBlackList() {
		return GetUserPreference() == TUserPreference.UPRF_BLACKLIST;
	}

	public boolean IsInWhiteList() {
		// The white-list flag counts only while the user has no explicit preference for the spot.
		if (GetUserPreference() != TUserPreference.UPRF_NONE) {
			return false;
		}
		return IsSharedFlagOn(TSharedFlag.FLAG_IS_IN_WHITE_LIST);
	}

	@Override
	public WfUnknownItf GetSharedOpaque() {
		return mShared.mPlatformSpecificOpaque;
	}

	@Override
	public int GetNaturalPositionInList() {
		return mConnectionOrder;
	}

	@Override
	public WfUnknownItf GetBssidSpecificOpaque() {
		return mPlatformSpecificOpaque;
	}

	public void SetInWhiteList(boolean whiteList) {
		// The comparison uses the filtered value, so with a user preference set, a true argument
		// always writes the flag.
		boolean changed = (whiteList != IsInWhiteList());
		if (changed) {
			SetSharedFlag(whiteList, TSharedFlag.FLAG_IS_IN_WHITE_LIST);
			SetGroupCalculated(false);
		}
		return;
	}

	@Override
	public void SetUserPreference(TUserPreference value) {
		// Clearing the preference to UPRF_NONE also resets connection failures. Any change
		// invalidates the group.
		boolean changed = (value != mShared.mUserPref);
		if (changed) {
			mShared.mUserPref = value;
			if (value == TUserPreference.UPRF_NONE)
				ResetConnectionFailures();
			SetGroupCalculated(false);
		}
	}

	@Override
	public void SetAffinity(TAffinity value) {
		boolean changed = (value != mShared.mAffinity);
		if (changed) {
			mShared.mAffinity = value;
			SetGroupCalculated(false);
		}
	}

	@Override
	public void SetNumSpocClicks(int v) {
		// Values outside 0 to 127 are ignored so the narrowing cast to byte keeps the number
		// intact.
		if ((v < 0) || (v > 127))
			return;
		mShared.mNumSpocClicksEver = (byte) v;
	}

	@Override
	public int GetNumSpocClicksEver() {
		return mShared.mNumSpocClicksEver;
	}

	@Override
	public TUserPreference GetUserPreference() {
		return mShared.mUserPref;
	}

	@Override
	public void SetHistoricQuality (int wiFiQuality, int cellQuality){
		mQuality.SetHistoricScore(wiFiQuality, cellQuality);
	}
	
	@Override
	public void ResetHistoricQuality (){
		mQuality.ResetHistoricValues();
	}

	@Override
	public void SetOpn(WfOpnWifiItf opn, TLocalCacheEffect localCacheEffect) {
		// The argument is filtered through GetValidOpn, and the group is invalidated on every
		// call.
		mShared.mOpn = GetValidOpn(opn);
		SetGroupCalculated(false);
	}

	private WfOpnWifiItf GetValidOpn(WfOpnWifiItf opn) {
		// A WPA2-Enterprise spot whose OPN entry says WAT_DONT_CONNECT is treated as having no OPN
		// data.
		if (opn == null)
			return null;
		TWpaAuthType authType = opn.GetWpaAuthType();
		TEncMode encMode = GetEncMode();
		if ((encMode == TEncMode.ENC_WPA2_ENTERPRISE) && (authType == TWpaAuthType.WAT_DONT_CONNECT)){
			WfLog.Debug (s_moduleName, ApLogString ("OPN by SSID but WPA2-Enterprise authentication type not specified in OPN file"));
			return null;
		}
		return opn;
	}
	
	public void ResetRealTimeQuality() {
		mQuality.ResetRealTimeValues();
	}

	public WfApQuality GetAccessPointQuality() {
		return mQuality;
	}

	public AccessPoint Duplicate() {
		// Every instance field is carried over. BSSID, shared data, quality and third-party info
		// go through their own Duplicate or CloneInterface calls, and the opaque reference is
		// assigned as is. Static log state is not per object and is not touched.
		AccessPoint result = AccessPoint.Create();
		result.mBssid = mBssid.Duplicate();
		result.mShared = mShared.Duplicate();
		result.mQuality = mQuality.Duplicate();
		result.mRssi_dBm = mRssi_dBm;
		result.mLastRssi = mLastRssi;
		result.mRepeatsForConnecting = mRepeatsForConnecting;
		result.mRepeatsForDisconnecting = mRepeatsForDisconnecting;
		result.mSameRssiRepeats = mSameRssiRepeats;
		result.mLastRssiChange = mLastRssiChange;
		result.mAge = mAge;
		result.mPrefGroup = mPrefGroup;
		result.mGuiGroup = mGuiGroup;
		result.mCnr = mCnr;
		result.mFlags = mFlags;
		result.m3rdPartyInfo = Wf3rdPartyInfo.CloneInterface(m3rdPartyInfo);
		result.mPriorityIndex = mPriorityIndex;
		result.mNumReselectRecommendations = mNumReselectRecommendations;
		result.mCategory = mCategory;
		result.mVindicationCounter = mVindicationCounter;
		result.mNumConnectionFailures = mNumConnectionFailures;
		result.mLastFailureType = mLastFailureType;
		result.mLastFailureTimestamp = mLastFailureTimestamp;
		result.mBestRssiOnFailure = mBestRssiOnFailure;
		result.mConnectionOrder = mConnectionOrder;
		result.mCacheTypeBitField = mCacheTypeBitField;
		result.mDisconnectedTime = mDisconnectedTime;
		result.mProfileStatus = mProfileStatus;
		result.mWiFiFrequency = mWiFiFrequency;
		result.mVenueName = mVenueName;
		result.mOperatorFriendlyName = mOperatorFriendlyName;
		result.mPlatformSpecificOpaque = mPlatformSpecificOpaque;
		return result;
	}

	@Override
	public CaptiveReq GetCaptiveReq() {
		// Non-captive APs have nothing to report and return null.
		if (!IsCaptive())
			return null;
		return (mShared.GetCaptiveData().GetReportToServer());
	}

	@Override
	public WispInfoReq GetWispInfoReq() {
		if (!IsWispr())
			return null;
		return (mShared.GetWisprInfoRequest());
	}

	private boolean SetServerMapping(double meLat, double meLong, TMapType mt) {
		WfLocation loc = GetServerLocation();
		// With no stored location any reply counts as new. Otherwise latitude, longitude and map
		// type are compared exactly, and a new location object replaces the old one only on a
		// difference.
		boolean changed = true;
		if (loc != null) {
			changed = (meLat != loc.GetLatitude());
			changed |= (meLong != loc.GetLongitude());
			changed |= (mt != loc.GetMapType());
		}
		if (changed)
			SetServerLocation(WfLocation.Create(meLat, meLong, mt));
		return changed;
	}

	public void ResetInternetTestResult() {
		// Only the detector result, its time and the fresh-report flag are reset. The verified and
		// access-measured flags stay as they were.
		SetHasFreshConnectivityReport(false);
		mShared.mLastServiceDetectorResult = TServiceDetectorResult.WF_SERVICE_NOT_TESTED;
		mShared.mLastInetTestTimestamp = 0;
	}

	// Returns true if result changed
	private boolean SetLastServiceDetectionResult(
			TServiceDetectorResult oldResult) {
		// The fresh-report flag is raised on every call. A result counts as changed when it
		// differs from the stored one, or when no fresh report was pending, so the first result
		// after a server reply always counts.
		boolean hadFreshReport = HasFreshConnectivityReport();
		SetHasFreshConnectivityReport(true);
		boolean result = ((oldResult != mShared.mLastServiceDetectorResult) || !hadFreshReport);
		mShared.mLastServiceDetectorResult = oldResult;
		if (result)
			SetGroupCalculated(false);
		return result;
	}

	private WfLocation GetServerLocation() {
		return mShared.GetLocationFromServer();
	}

	private void SetServerLocation(WfLocation value) {
		mShared.SetLocationFromServer(value);
	}

	private static TGuiGroup PrefGroup2GuiGroup(TPreferenceGroup value) {
		// Approved maps to approved, unlikely maps to sign-in, and every other group maps to
		// others.
		switch (value) {
		case PRG_APPROVED:
			return TGuiGroup.GGP_APPROVED;
		case PRG_UNLIKELY:
			return TGuiGroup.GGP_SIGN_IN;
		default:
			return TGuiGroup.GGP_OTHERS;
		}
	}

	// overrides the gui group of OPN spots
	private void SetGuiGroupByOpn() {
		// Only open and WPA2-Enterprise OPN spots are overridden. Other encryption modes keep the
		// group from PrefGroup2GuiGroup.
		WfOpnWifiItf opn = GetOpnDetails();
		if (opn == null)
			return;
		TEncMode encMode = GetEncMode();
		if (encMode == TEncMode.ENC_NONE) {
			mGuiGroup = SetGuiGroupByOpenOpn(opn);
			return;
		}
		if (encMode == TEncMode.ENC_WPA2_ENTERPRISE)
			mGuiGroup = SetGuiGroupByWpa2EnterpriseOpn(opn);
	}

	private TGuiGroup SetGuiGroupByOpenOpn(WfOpnWifiItf opn) {
		// An open OPN spot is approved if its last test reached the internet or its realm has
		// credentials, and needs sign-in otherwise.
		if (GetLastServiceDetectorResult() == TServiceDetectorResult.WF_SERVICE_INTERNET)
			return TGuiGroup.GGP_APPROVED;
		if (OpnWithCredentials(opn))
			return TGuiGroup.GGP_APPROVED;
		return TGuiGroup.GGP_SIGN_IN;
	}

	private TGuiGroup SetGuiGroupByWpa2EnterpriseOpn(WfOpnWifiItf opn) {
		// A WPA2-Enterprise OPN spot is approved with a profile or realm credentials, and needs
		// sign-in otherwise.
		if (HasProfile())
			return TGuiGroup.GGP_APPROVED;
		if (OpnWithCredentials(opn))
			return TGuiGroup.GGP_APPROVED;
		return TGuiGroup.GGP_SIGN_IN;
	}

	private static boolean OpnWithCredentials(WfOpnWifiItf opn) {
		// An accept-terms OPN never counts as having credentials. Otherwise the realm manager must
		// know the realm and report credentials for it.
		if (opn == null)
			return false;
		if (opn.IsAcceptTermsRequired())
			return false;
		String realmId = opn.GetRealmId();
		WfOpnRealmItf realm = CoreFactory.GetOpnRealmMgr().GetRealm(realmId);
		boolean res = (realm != null) && realm.HasCredentials();
		return res;
	}

	private String SsidString() {
		Ssid ss = mShared.mSsid;
		if (ss == null)
			return "<null>";
		return ss.toString();
	}

	private String BssidString() {
		if (mBssid == null)
			return "<null>";
		return mBssid.toString();
	}

	public String ApString() {
		// Gives the BSSID text, then the SSID in double quotes, with "<null>" in place of either
		// when it is missing.
		return (BssidString() + " \"" + SsidString() + "\"");
	}

	public String ApLogString(String msg) {
		return msg + ": " + ApString();
	}

	private String ApLogString(StringBuilder msg) {
		return ApLogString(msg.toString());
	}

	public boolean IsAdHoc() {
		return GetType() == TBeaconType.WF_BEACON_AD_HOC;
	}

	public int GetLocalCacheUpdateFlags() {
		// Each set bit marks one kind of data waiting to be written to the local cache.
		// OnLocalCacheUpdated clears them all at once.
		return mShared.mLocalCacheUpdateFlags;
	}

	public void OnLocalCacheUpdated() {
		mShared.mLocalCacheUpdateFlags = 0;
	}

	private void SetLocalCacheUpdate(TLocalCacheBitShift s) {
		// One bit per TLocalCacheBitShift ordinal, accumulated by OR until the cache is written.
		mShared.mLocalCacheUpdateFlags |= (1 << s.ordinal());
	}

	// defines priority for connecting this beacon: lesser index means highest priority
	@Override
	public int GetPriorityIndex() {
		return mPriorityIndex;
	}

	public void SetPriorityIndex(int mPriorityIndex) {
		this.mPriorityIndex = mPriorityIndex;
	}

	// defines priority for connecting this beacon: greater index is higher priority
	@Override
	public int GetPriorityGrade() {
		// Equal to GetWiFiQuality, so the degradation penalty lowers the grade too.
		return GetWiFiQuality();
	}

	// defines priority for connecting this beacon: lesser mNumReselectRecommendations means highest priority
	@Override
	public int GetNumReselectRecommendations() {
		return mNumReselectRecommendations;
	}

	public TWeFiOpnBypassStatus GetWeFiOpnBypassStatus(){
		AccessPointCaptive captive = mShared.GetCaptiveData();
		// Non-captive APs report OBS_NONE.
		return (captive==null) ? TWeFiOpnBypassStatus.OBS_NONE : captive.mWeFiOpnBypassStatus ;
	}

	/**
	 * Kept only for a captive spot (one with captive data); returns false when nothing changed.
	 */
	public boolean SetWeFiOpnBypassStatus(TWeFiOpnBypassStatus status, TLocalCacheEffect localCacheEffect) {
		AccessPointCaptive captive = mShared.GetCaptiveData();
		if (captive == null || captive.mWeFiOpnBypassStatus == status)
			return false;
		captive.mWeFiOpnBypassStatus = status;
		if (localCacheEffect == TLocalCacheEffect.ALC_AFFECTS)
			SetLocalCacheUpdate(TLocalCacheBitShift.LCI_OPN_BYPASS);
		return true;
	}
	
	public void SetNumReselectRecommendations(int value) {
		this.mNumReselectRecommendations = value;
	}

	@Override
	public TConnType GetConnType() {
		return TConnType.CNT_WIFI;
	}

	@Override
	public BeaconItf CloneBeacon() {
		// Builds a standalone beacon from this AP's current type, identity, encryption, RSSI,
		// profile flag and Wi-Fi details.
		return Beacon.Create(GetType(), GetBssid(), GetSsid(), GetEncMode(),
				GetRssi_dBm(), HasProfile(),GetWiFiFrequency(), GetWiFiVenueName(), GetWiFiOperatorFriendlyName());
	}

	@Override
	public String toString() {
		// Calls toString on the SSID and the BSSID directly, so both must be present and mShared
		// must be set.
		StringBuilder sb = new StringBuilder ("");
		Ssid ssid = GetSsid();
		Bssid bssid = GetBssid();
		TEncMode encMode = GetEncMode();
		sb.append (ssid.toString());
		sb.append(",") ;
		sb.append (bssid.toString());
		sb.append (",") ;
		sb.append (WfCoreType.TEncMode2String(encMode)) ;
		sb.append(",pfl="); sb.append (GetProfileStatus()) ;
		sb.append(",qw="); sb.append (GetWiFiQuality()) ; 
		sb.append(",qc=");
		if (GetAccessPointQuality()==null)
			sb.append ("n/a") ;
		else
			sb.append (GetCellQuality()) ;
		sb.append(",rssi="); sb.append (GetRssi_dBm()) ;
		sb.append(",cnr="); sb.append (GetCnr()) ;
		return sb.toString() ;
	}
	
	@Override
	public AccessPointItf CloneAccessPoint() {
		return Duplicate();
	}

	// Appends the header line of the AP log table
	public static void AppendLogHeader(StringBuilder sb) {
		InitLogFields();
		sb.append(logHeader);
	}

	// Builds the column titles once; their lengths define the column widths
	private static void InitLogFields() {
		// The header and the column list are built once and reused for every later line.
		if (logHeader != null)
			return;
		logFields = new ArrayList<String>();
		AddField("BSSID            ");
		AddField("SSID                            ");
		AddField("cnd");
		AddField("con");
		AddField("grp ");
		AddField("gui ");
		AddField("pos");
		AddField("age");
		AddField("mul");
		AddField("type");
		AddField("enc  ");
		AddField("prfl");
		AddField("pref");
		AddField("cat ");
		AddField("fail");
		AddField("lost");
		AddField("best");
		AddField("rssi");
		AddField("thrs");
		AddField("localTest");
		AddField("vrfd");
		AddField("cptv");
		AddField("opnBps");
		AddField("opcp");
		AddField("logn");
		AddField("ugm");
		AddField("tplg");
		AddField("wht");
		AddField("dgd");
		AddField("fav");
		AddField("qw ");
		AddField("qc ");
		AddField("afty");
		AddField("dfl");
		AddField("ifl");
		AddField("Extra");
		// The four leading spaces match the index prefix from AppendApIndex, such as " 7. ", so
		// the titles sit above their values.
		StringBuilder sb = new StringBuilder("    ");
		int count = logFields.size();
		for (int i = 0; i < count; ++i) {
			sb.append(logFields.get(i));
			sb.append(' ');
		}
		// Drops the separator after the last title.
		sb.setLength(sb.length() - 1);
		logHeader = sb.toString();
	}

	private static void AddField(String title) {
		logFields.add(title);
	}

	// Only line 0 is produced; always returns -1
	public int AppendLogLine(int apIndex, int line, StringBuilder sb) {
		if (line != 0)
			return -1;
		// Relies on InitLogFields having run, through AppendLogHeader, because the column widths
		// come from logFields.
		AppendApIndex(sb, apIndex);
		AppendLogLine0(sb);
		return -1;
	}

	private void AppendLogLine0(StringBuilder sb) {
		// Non-captive APs log CLT_UNKNOWN for the login type rather than whatever GetLoginType
		// would give.
		TCaptiveLoginType loginType = TCaptiveLoginType.CLT_UNKNOWN;
		boolean captive = IsCaptive();
		if (captive)
			loginType = GetLoginType();
		// logFieldIndex is static and shared, so one line must be finished before another starts.
		// The 35 AppendField calls below fill the first 35 of the 36 columns in header order.
		logFieldIndex = 0;
		Bssid bssid = GetBssid();
		Ssid ssid = GetSsid();
		WfApBehaviorMgrData behaviorData = GetBehaviorMgrData();
		AppendField(sb, bssid.toString());
		AppendField(sb, SsidLog(ssid.toString(), IsForbiddenSsid()));
		AppendField(sb, IsConnectionCandidate());
		AppendField(sb, ConnectedStateSymbol());
		AppendField(sb, WfTypeStr.TPreferenceGroup_(GetPreferenceGroup()));
		AppendField(sb, WfTypeStr.TGuiGroup_(GetGuiGroup()));
		AppendField(sb, GetNaturalPositionInList());
		AppendField(sb, GetAge());
		AppendField(sb, IsMultipleSsid());
		AppendField(sb, WfTypeStr.TBeaconType_(GetType()));
		AppendField(sb, WfTypeStr.TEncMode_(GetEncMode()));
		AppendField(sb, WfTypeStr.TProfileStatus_(GetProfileStatus()));
		AppendField(sb, WfTypeStr.TUserPreference_(GetUserPreference()));
		AppendField(sb, GetCategory().fromEnumToInt());
		AppendField(sb, NumConnectionFailures());
		AppendField(sb, LostAlternativeConnectionStatusSymbol());
		AppendField(sb, BestRssiOnFailure());
		AppendField(sb, GetRssi_dBm());
		AppendField(sb, RssiThresholdLog());
		AppendField(sb, WfTypeStr.TServiceDetectorResult_(GetLastServiceDetectorResult()));
		AppendField(sb, IsInternetVerified());
		AppendField(sb, captive);
		AppendField(sb, GetOpnBypassStatusName(captive));
		AppendField(sb, IsOpenCaptive());
		AppendField(sb, WfTypeStr.TCaptiveLoginType_(loginType));
		AppendField(sb, WfTypeStr.TUgmStatus_(GetUgmStatus()));
		AppendField(sb, HasTopology());
		AppendField(sb, IsInWhiteList());
		AppendField(sb, DegradedStatusSymbol());
		AppendField(sb, IsFavorite());
		AppendWifiQualityField(sb);
		AppendCellQualityField(sb);
		AppendField(sb, GetAffinityLog());
		AppendField(sb, behaviorData.GetAssociateAndDhcpFailures());
		AppendField(sb, behaviorData.GetInternetTestFailures());
		// Everything from here on goes into the unpadded "Extra" column.
		sb.append("cnr=");
		sb.append(mCnr);
		appendDegradedScore(sb);
		appendOpn(sb);
		AppendSpoc(sb);
	}

	// Utility for log outputs
	private String GetOpnBypassStatusName(boolean captive) {
		return captive ? WfTypeStr.TWeFiOpnBypassStatus_(GetWeFiOpnBypassStatus()) : "-" ;
	}
	
	private String GetAffinityLog(){
		if (IsSuspectedAsHome())
			return "hom*";
		return WfTypeStr.TAffinity_(GetAffinity());
	}

	// Utility for log outputs
	private static String SsidLog(String ssid, boolean forbidden) {
		return forbidden ? (ssid + " (FORBID)") : ssid;
	}

	private void AppendSpoc(StringBuilder sb) {
		if (!IsMarkedAsSpocByServer())
			return;
		sb.append(" SPOC: clickedNow=").append(IsSpocClickedNow())
				.append(",clickedEver=").append(mShared.mNumSpocClicksEver);
	}

	// Utility for log outputs
	private String RssiThresholdLog() {
		// Prints the active repeat counter against its scan target, two characters wide. A
		// connected AP with 3 bad-RSSI repeats shows " 3/" followed by mCountBadRssiScans, and 12
		// repeats show ">9/" followed by it.
		StringBuilder sb = new StringBuilder("");
		int value;
		int maxnum;
		if (IsConnected()) {
			value = GetRepeatsForDisconnecting();
			maxnum = WfApQuality.mCountBadRssiScans;
		} else {
			value = GetRepeatsForConnecting();
			maxnum = WfApQuality.mCountMinRssiScans;
		}
		if (value > 9) {
			sb.append(">9");
		} else {
			sb.append(" ").append(value);
		}
		sb.append("/").append(maxnum);
		return sb.toString();
	}

	// Utility for log outputs
	private void appendDegradedScore(StringBuilder sb) {
		// Extra detail is added only while the penalty applies, showing the penalised and raw
		// scores side by side.
		if (!DegradedAndNotVindicated())
			return;
		sb.append(" Score: ").append(GetWiFiQuality())
				.append("(before: ").append(WiFiUndegradedScore())
				.append(")");
	}

	// Utility for log outputs
	private static String OtherAcceptedRealmsStr(WfOpnWifiItf opn) {
		// Lists the other accepted realms in parentheses. A null list gives "()".
		StringBuilder sb = new StringBuilder("(");
		ArrayList<String> other = opn.GetOtherAcceptedRealms();
		if (other != null) {
			int count = other.size();
			for (int i = 0; i < count; ++i) {
				if (i > 0)
					sb.append(",");
				sb.append(other.get(i));
			}
		}
		sb.append(")");
		return sb.toString();
	}

	// Utility for log outputs
	private void appendOpn(StringBuilder sb) {
		WfOpnWifiItf opn = GetOpnDetails();
		if (opn == null)
			return;
		String realmStr = opn.GetRealmId();
		boolean credentials = false;
		// Credentials are looked up only for non-accept-terms realms, the same rule
		// OpnWithCredentials uses.
		if (!opn.IsAcceptTermsRequired()) {
			WfOpnRealmItf realm = CoreFactory.GetOpnRealmMgr().GetRealm(realmStr);
			if (realm != null)
				credentials = realm.HasCredentials();
		}
		sb.append(" OPN: ");
		sb.append("realm=").append(realmStr);
		sb.append(",acceptTerms=").append(opn.IsAcceptTermsRequired());
		sb.append(",auto=").append(opn.IsAutoConnect());
		sb.append(",wispr=").append(opn.IsWisprAutoLogin());
		sb.append(",creds=").append(credentials);
		sb.append(",wpaAuth=").append(WfTypeStr.TWpaAuthType_(opn.GetWpaAuthType()));
		sb.append(",operatorType=").append(WfTypeStr.TOperatorType_(opn.GetOperatorType()));
		sb.append(",other realms=").append(OtherAcceptedRealmsStr(opn));
	}

	// Utility for log outputs
	private String LostAlternativeConnectionStatusSymbol() {
		// "V" means lost and "V-" means lost but vindicated, so the penalty is lifted.
		if (LostAlternativeConnectionStatus()) {
			if (IsVindicated())
				return "V-";
			return "V";
		}
		return "-";
	}

	// Logger function
	private String DegradedStatusSymbol() {
		// Same symbols as the lost column, applied to degraded service.
		if (DegradedService()) {
			if (IsVindicated())
				return "V-";
			return "V";
		}
		return "-";
	}

	/**
	 * "V" means connected, "o" means associating, and "-" means neither.
	 */
	private String ConnectedStateSymbol() {
		if (IsConnected())
			return "V";
		if (IsAssociating())
			return "o";
		return "-";
	}

	private static void AppendField(StringBuilder sb, long value) {
		// The printed width is measured after appending, so negative numbers count their minus
		// sign.
		int before = sb.length();
		sb.append(value);
		CompleteToWidth(sb, sb.length() - before);
	}

	// For loggers
	private void AppendWifiQualityField(StringBuilder sb) {
		if (DegradedAndNotVindicated())
			AppendField(sb, "dgr");
		else 
			AppendField(sb, GetWiFiQuality());
	}

	private void AppendCellQualityField(StringBuilder sb) {
		if (GetAccessPointQuality() == null)
			AppendField(sb, "n/a");
		else
			AppendField(sb, GetCellQuality());
	}

	private static void AppendField(StringBuilder sb, int value) {
		AppendField(sb, (long) value);
	}

	private static void AppendField(StringBuilder sb, boolean value) {
		AppendField(sb, WfTypeStr.boolean_(value));
	}

	private static void AppendField(StringBuilder sb, String value) {
		int len = value.length();
		sb.append(value);
		CompleteToWidth(sb, len);
	}

	// pads the current field to its column width; the last column is not padded
	private static void CompleteToWidth(StringBuilder sb, int len) {
		if (logFieldIndex >= logFields.size() - 1)
			return;
		// Pads up to the title's length, then adds one separator. The "age" column (3 wide)
		// holding "12" gets one pad space plus the separator. A value longer than its title is not
		// cut, so later columns shift right.
		for (int width = FieldWidth(logFieldIndex); width > len; --width)
			sb.append(' ');
		sb.append(' ');
		++logFieldIndex;
	}

	private static int FieldWidth(int index) {
		return logFields.get(index).length();
	}

	private static void AppendApIndex(StringBuilder sb, int apIndex) {
		// Indices 0 to 9 get a leading space so one- and two-digit indices line up.
		if (apIndex < 10)
			sb.append(' ');
		sb.append(apIndex);
		sb.append(". ");
	}

	// --------------------------------------------------
	// -- Enums
	// --------------------------------------------------
	private enum TDegradeReason {
		DGR_MEASUREMENT, DGR_VINDICATION
	};

	/**
	 * Kind of the last recorded failure. LostAlternativeConnectionStatus and CheckTimeVindication
	 * choose their limits from it.
	 */
	private enum TFailure {
		FLR_ASSOCIATE_OR_DHCP, FLR_INTERNET_TIMEOUT, FLR_CAPTIVE_PORTAL
	};

	// --------------------------------------------------
	// -- Boolean flags for an Access Point
	// --------------------------------------------------
	private static enum TCnrFlag {
		/**
		 * Per-AP flags packed into mFlags by ordinal, so the order of these constants fixes their
		 * bit positions.
		 */
		CNR_FLAG_ASSOCIATING, // 0
		CNR_FLAG_CONNECTED, // 1
		CNR_FLAG_HAS_TOPOLOGY, // 2 // 'has.topology' flag
		CNR_SEEN_ON_LAST_SCAN, // 3 // if the ap was seen on the last scan
		CNR_IS_CANDIDATE, // 4
		CNR_VINDICATED, // 5
		CNR_DEGRADED_SERVICE, // 6
		CNR_DISCONNECTED_DUE_TO_RESELECTION // 7
	};

	// Flags kept in the data shared by the members of a spot
	private static enum TSharedFlag {
		/**
		 * Shared flags packed into mShared.mFlags by ordinal, so the order of these constants
		 * fixes their bit positions.
		 */
		FLAG_ACCESS_MEASURED, // 0
		FLAG_INTERNET_VERIFIED, // 1
		FLAG_IS_IN_WHITE_LIST, // 2
		FLAG_LAN_CONNECTED_WHILE_MEASURING, // 3
		FLAG_PREMIUM, // 4
		FLAG_PREMIUM_ASKED, // 5
		FLAG_PREMIUM_ACCEPTED, // 6
		FLAG_PREMIUM_CREDS_KNOWN, // 7
		FLAG_NON_PUBLIC_ASKED, // 8
		FLAG_NON_PUBLIC_ACCEPTED, // 9
		FLAG_MARKED_SPOC_BY_SERVER, // 10
		FLAG_SPOC_DISPLAYED, // 11
		FLAG_HAS_FRESH_CONNECTIVITY_REPORT, // 12
		FLAG_GROUP_CALCULATED, // 13
		FLAG_AGE_RESET_IN_CURRENT_SCAN, // 14
		FLAG_MULTIPLE_SSID, // 15
		FLAG_FORBIDDEN_SSID // 16
	}

	// --------------------------------------------------
	// -- Log table state
	// --------------------------------------------------
	private static int logFieldIndex;
	/**
	 * Column titles whose lengths set the widths. It stays null until InitLogFields runs.
	 */
	private static ArrayList<String> logFields;
	private static String logHeader;

	// --------------------------------------------------
	// -- Members
	// --------------------------------------------------
	private Bssid mBssid = null;
	/**
	 * -100 is the reading assumed until SetRssi_dBm accepts a real one.
	 */
	private int mRssi_dBm = -100;
	private int mLastRssi = -100; // for logger needs
	/**
	 * Length of the current run of identical RSSI readings, restarted at 1 on every change.
	 */
	private int mSameRssiRepeats = 1;
	private AccessPointShared mShared = null;
	/**
	 * Scans since last seen. ResetAge sets 0, IncreaseAge counts up, and IsAged tests for more
	 * than 0.
	 */
	private int mAge = 0; // 0 = seen on this scan
	private TPreferenceGroup mPrefGroup = TPreferenceGroup.PRG_UNSET;
	private TGuiGroup mGuiGroup = TGuiGroup.GGP_OTHERS;

	/**
	 * 0 means no CNR received; SetCnr warns when it receives 0 or a different value.
	 */
	private long mCnr = 0;

	/**
	 * Bit field of TCnrFlag values, one bit per ordinal.
	 */
	private int mFlags = 0;
	private Wf3rdPartyInfoItf m3rdPartyInfo;

	private int mPriorityIndex = -1;
	private int mNumReselectRecommendations = 0;
	/**
	 * CTG_NONE here makes GetCategory fall back to the spot's public data.
	 */
	private TCategory mCategory = TCategory.CTG_NONE;
	private int mRepeatsForConnecting;
	private int mRepeatsForDisconnecting;

	private int mVindicationCounter = 0;
	private long mLastRssiChange = 0;
	private int mNumConnectionFailures = 0;
	/**
	 * Starts as associate or DHCP, so before any failure a favorite's limit in
	 * MaxConnectionFailures is 3.
	 */
	private TFailure mLastFailureType = TFailure.FLR_ASSOCIATE_OR_DHCP;
	private long mLastFailureTimestamp = 0;
	/**
	 * Best RSSI recorded at a non-portal failure. RssiImprovedSinceFailure measures improvement
	 * against it.
	 */
	private int mBestRssiOnFailure = RIDICULOUSLY_LOW_RSSI;

	private WfApQuality mQuality = null;

	private int mConnectionOrder = 0;

	/**
	 * Bit field of TCacheType values, one bit per ordinal, filled by AddCacheType.
	 */
	private int mCacheTypeBitField = 0;
	public long mDisconnectedTime = 0; // disconnection time in ms (GMT)

	private TProfileStatus mProfileStatus = TProfileStatus.PFS_UNKNOWN;

	private String mVenueName;
	private String mOperatorFriendlyName;
	private int mWiFiFrequency;

	private WfUnknownItf mPlatformSpecificOpaque;

	// --------------------------------------------------
	// -- private methods
	// --------------------------------------------------

	private static long Now() {
		// Every time stamp in this class comes from the global GMT clock factory, so all stamps
		// are comparable in milliseconds.
		long res = TimeGlobals.GetFactory().GmtTime();
		return res;
	}

	private void DoAddCacheType(TCacheType cacheType) {
		mCacheTypeBitField |= CacheTypeBit(cacheType);
	}

	private boolean DoIsFromCache(TCacheType cacheType) {
		return ((mCacheTypeBitField & CacheTypeBit(cacheType)) != 0);
	}

	private static int CacheTypeBit(TCacheType cacheType) {
		// Shifts 1 by the cache type's ordinal, so ordinal 2 gives mask 4.
		return (1 << cacheType.ordinal());
	}

	/**
	 * Records when and why the failure happened and returns the new count. The count is never
	 * capped here and only ResetConnectionFailures clears it.
	 */
	private int IncreaseConnectionFailures(long tsc, TFailure lastFailureType) {
		mLastFailureTimestamp = tsc;;
		mLastFailureType = lastFailureType;
		++mNumConnectionFailures;;
		return mNumConnectionFailures;
	}

	private long GetLastFailureTimestamp() {
		return mLastFailureTimestamp;
	}

	public void ResetQualityHistoricValues() {
		mQuality.ResetHistoricValues();
	}
	
	public void ResetQualityRealTimeValues() {
		mQuality.ResetRealTimeValues();
	}
	
	private void SetBestRssiOnFailure(int rssi) {
		mBestRssiOnFailure = rssi;
	}

	private void ResetBestRssiOnFailure() {
		mBestRssiOnFailure = RIDICULOUSLY_LOW_RSSI;
	}

	private int BestRssiOnFailure() {
		return mBestRssiOnFailure;
	}

	public void RecalculateQuality(WfCellItf currentCellTower) {
		// The own-profile argument is true only for an encrypted AP whose profile status is the
		// same kind IsFavorite treats as a favorite.
		mQuality.SetRealTimeValues(GetRssi_dBm(), currentCellTower,
				GetAffinity(), (IsEncrypted() && (GetProfileStatus() == TProfileStatus.PFS_HAS_PROFILE_NOT_CREATED_BY_WEFI)), IsPublic(), GetOpnDetails());
	}

	/**
	 * GetAffinityLog prints "hom*" instead of the affinity when this is true.
	 */
	private boolean IsSuspectedAsHome() {
		// requirement:
		// 1. not a OPN spot.
		// 2. encrypted
		// 3. own profile (not created by WeFi)
		// 4. affinity is none or local-other
		if (GetOpnDetails() != null)
			return false;
		if (!IsEncrypted())
			return false;
		if (GetProfileStatus() != TProfileStatus.PFS_HAS_PROFILE_NOT_CREATED_BY_WEFI) {
			return false;
		}
		TAffinity aff = GetAffinity();
		if ((aff == TAffinity.APA_NONE) || (aff == TAffinity.APA_LOCAL_OTHER))
			return true;
		return false;
	}

	public static String ApMsg(AccessPoint ap, String s) {
		// Tolerates a null AP so callers can log before checking it.
		if (ap == null)
			return s + ": <null>";
		return ap.ApLogString(s);
	}

	/**
	 * Associate and DHCP failures share this path. They count as one AP failure, record the
	 * failure RSSI, and also bump the shared behavior-manager counter.
	 */
	private void OnAssociateOrDhcpFailure() {
		IncreaseConnectionFailures(TFailure.FLR_ASSOCIATE_OR_DHCP);
		mShared.mBehaviorMgrData
				.IncreaseAssociateAndDhcpFailures();
	}

	// --------------------------------------------------
	// -- Interface methods
	// --------------------------------------------------

	public void SetAssociateFailure() {
		OnAssociateOrDhcpFailure();
	}

	public void SetDhcpFailure() {
		OnAssociateOrDhcpFailure();
	}

	public WfApBehaviorMgrData GetBehaviorMgrData() {
		return mShared.mBehaviorMgrData;
	}

	@Override
	public WfUnknownItf GetPlatformSpecificData() {
		return null;
	}

}
