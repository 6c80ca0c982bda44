package com.bratenor.core.qual;

import com.bratenor.util.logger.WfLog;
import com.bratenor.types.TAffinity;
import com.bratenor.types.WfCellItf;
import com.bratenor.types.hes.TCellNetworkType;
import com.bratenor.types.opn.TOpnOperatorType;
import com.bratenor.types.opn.WfOpnBaseItf;
import com.bratenor.types.opn.WfOpnCellItf;
import com.bratenor.types.opn.WfOpnWifiItf;

/* WfApQuality - encapsulates the AP Quality algorithm.

AP quality qualifies an access point to specify its " attractiveness" or "appeal".
Total quality combines 2 components:

    "Historical quality" - represents past experience with this ap:
    Was the connection successful (Latency, through-put OK?).
                              
    "Real-Time quality" - represents current experience with this ap:
    Signal strength, ap affinity.

Total Quality is calculates as follows:

    Total quality = (RTQ + HQ) X multiplication factors

QHtotal = {F1}X{F2}X...{Fn} X (Qrt + Qh)
*/

public class WfApQuality
{
	// These values are set by WfApQualityConfig
	public static 	int 	mMinRssiForConnecting = 	0;	
	public static 	int 	mMinRssiToRemainConnected = 0;	
	public static 	int 	mOpnMinRssiForConnecting = 0;	
	public static 	int 	mOpnMinRssiToRemainConnected = 0;
	public static 	int 	mCountMinRssiScans = 0; // how many scans do we have to perform while action.rssi_min_for_connecting < rssi < action.rssi_min_to_remain_connected without actually connecting to a bss
	public static 	int 	mCountBadRssiScans = 0; // how many scans do we have to perform while assoc.rssi < scan.rssi and action.rssi_min_to_remain_connected before blacklisting the bssid
	public static 	int 	mCountBetterWifiScans = 0; // how many scans do we have to perform while assoc.rssi < scan.rssi before we decide to blacklist all bsses of a net
	public static 	int 	mSignifRssiChangeToScan=0;
	public static long   	mInetPenaltyPeriodMillis = 0; // time (msec) for penalizing a bssid after a negative inet sense after roaming
	public static long   	mConnPenaltyPeriodMillis = 0; // time (msec) for penalizing a bssid after a connectivity loss
	public static long 		mTmRemoveFromBlacklistMillis = 0; // time (msec) for removing an entry from the blacklist
	public static WfNetTechQuality mNetTechQuality;
	// ------	End of values set by WfApQualityConfig
	
	
	private final static String module = "WfApQuality";
	public final static int MAX_QUALITY = 1000000;

	// Rssi scores
	public static int mWiFiRssiScore = 74;
	public static int mCellRssiScore = 74;

	// Rssi ranges (m/c values)
	public static int mWifiRssiMin = -82; // dBm
	public static int mWifiRssiMax = -70; // dBm
	public static int mCellRssiMin = -100; // dBm
	public static int mCellRssiMax = -80; // dBm

	// WiFi relative weights
	public static float mPrivateFw = 1.2f; // Home transmission quality is assumed 20% better
	public static float mPublicFw = 1.1f; // Public transmission quality is assumed 10% better
	public static float mEncryptedFw = 1.2f; // Encryption is better by 20%
	public static float mOpnOwnFw = 1.1f; // Own OP transmission quality is assumed 10% better
	public static float mOpnPartnerFw = 1.1f; // Partner OP transmission quality is assumed 10% better
	public static float mOpnCorporateFw = 1.0f; // Regular corporate OP transmission quality is assumed to be no different
	public static float mOpnCompetitorFw = 1.0f; // Competitor OP transmission quality is assumed to be no different

	public static float mWifiF = 1.0f;
	public static float mCapexF = 1.0f;
	public static float mOpexF = 1.0f;
	public static float mCellF = 0.5f;
	public static float mCongestionF = 0.0f;

	// Default quality granted to network of unknown history (used for m/c)
	public static int mDefaultHw = 23;
	public static int mDefaultHc = 18;

	private WfQuality mHistoric;
	private WfQuality mRealTime;
	private WfQuality mTotal;
	private float mFw = 1.0f; // weight (performance) of quality
	private float mFc = 1.0f; // cost of quality

	public static int mMaxQc = 127;
	public static int mMaxQw = 127;

	public static int mOrigMaxQ = 170;
	public static float mNationalRoamingFc = 1.0f;
	public static float mInternationalRoamingFc = 1.0f;
	public static float mMaxOpex = 1000000000.0f;
	public static float mMaxCapex = 1000000000.0f;

	public static int mReselectionPercent = 16;

	public static long mRxThresholdBps = 25000;

	public static long mLatencyThresholdMili = 500;
	public static long mLatencyThresholdTimeMili = 30000;

	public static void InitStatic()
	{
		// Created once and shared by all instances. Later calls keep the existing object.
		if (mNetTechQuality == null)
		{
			mNetTechQuality = WfNetTechQuality.Create();
		}
	}

	private WfApQuality()
	{
	}

	public static int GetReselectionGap()
	{
		// Gap is a percentage of mMaxQw, truncated. With the defaults 127 * 16 / 100 = 20.32, so
		// the gap is 20.
		int reselectionGap = (int) (mMaxQw * ((float) mReselectionPercent / 100.0f));

		// The gap is never below 5. For example, 3% of 127 truncates to 3 and is raised to 5.
		reselectionGap = (reselectionGap <= 5 ? 5 : reselectionGap);

		return reselectionGap;
	}

	public static WfApQuality Create()
	{
		final WfApQuality apQuality = new WfApQuality();

		// A new instance has no history (mHistoric null), so historic defaults apply. Real-time
		// and total scores start at 0.
		apQuality.Construct();

		return apQuality;
	}

	public WfApQuality Duplicate()
	{
		final WfApQuality theNew = WfApQuality.Create();

		// Each score object is copied, so changing the copy never affects this instance. A null
		// history stays null.
		theNew.mHistoric = WfQuality.Duplicate(mHistoric);
		theNew.mRealTime = WfQuality.Duplicate(mRealTime);
		theNew.mTotal = WfQuality.Duplicate(mTotal);
		theNew.mFw = mFw;
		theNew.mFc = mFc;

		return theNew;
	}

	public void SetHistoricScore(int theWifiHistoric, int theCellHistoric)
	{
		if (mHistoric == null)
		{
			mHistoric = WfQuality.Create(theWifiHistoric, theCellHistoric);
		}
		else
		{
			// A -1 argument keeps the stored component, so one component can be updated alone.
			mHistoric.SetSafeValue(theWifiHistoric, theCellHistoric);
		}

		Recalculate();
	}

	public void SetRealTimeValues(int theRssi_dBm, WfCellItf theCellItf, 
			TAffinity theAffinity, boolean theEncrypted, boolean theOnLan,
			WfOpnWifiItf theOpnWifi)
	{
		// The cell side counts only when an interface exists and reports data. Otherwise the cell
		// RSSI factor and mFc are 0, so the cell total is 0.
		boolean aCellAvailable = (theCellItf != null) && (theCellItf.IsDataAvailable());
		float aRwifi = WiFiRssiFactor(theRssi_dBm);
		float aRgsm = 0.0f;

		// Calculate RSSI factor - Rwifi and Rgsm.
		if (aCellAvailable)
		{
			aRgsm = CellRssiFactor(theCellItf.GetRssi_dBm());
		}

		// Example with the default range -82..-70 dBm: -76 dBm gives 6 / 12 = 0.5, so 74 * 0.5 =
		// 37. Scores stay within 0..74, never -1.
		int aWScore = (int) (mWiFiRssiScore * aRwifi);
		int aCScore = (int) (mCellRssiScore * aRgsm);
		mRealTime.SetSafeValue(aWScore, aCScore);

		// This has to take into account, all current settings, encryption, ownLan?, OPN, cell technology and roaming.
		mFw = GetMutiplierFw(theAffinity, theEncrypted, theOnLan, theOpnWifi);

		// For 3G we need to consider Roaming situation and source OPN
		if (aCellAvailable)
		{
			mFc = GetMultiplierFc(theCellItf);
		}
		else
		{
			// A zero multiplier forces the cell total to 0, whatever the historic cell score is.
			mFc = 0.0f;
		}

		Recalculate();
	}

	public void ResetHistoricValues()
	{
		// The total is not recalculated here. It keeps its old value until the next setter runs,
		// and from then on the default historic scores are used.
		mHistoric = null;
	}

	public void ResetRealTimeValues()
	{
		// Set rather than SetSafeValue, so both components really become 0.
		mRealTime.Set(0,0);
		Recalculate();
	}

	public int GetWiFiScore()
	{
		return mTotal.GetWiFiScore();
	}

	public int GetCellScore()
	{
		return mTotal.GetCellScore();
	}

	/**
	 * Return true if there is historic Cell score entry for this AP. 
	 */
	public boolean HasHistoricCellScore() {
		if (mHistoric == null)
		{
			return false;
		}
		// -1 in the stored history means no cell value is known.
		return (mHistoric.GetCellScore() != -1);
	}

	//////////////////////////////////////////////////////////////////////////////////
	//
	// Private methods
	//
	//////////////////////////////////////////////////////////////////////////////////
	private void Construct()
	{
		mHistoric = null;
		mRealTime = WfQuality.Create(0, 0);
		mTotal = WfQuality.Create(0, 0);
	}

	/**
	 * Recalculates total quality. Supposed to be called whenever something is changed in @ref mHistoric, @ref mRealTime
	 * , @ref mFw or @ref mFc.
	 */
	private void Recalculate()
	{
		// Both sums are truncated to int. Example: mFw 1.2, no history (23) and real-time 37 give
		// (int)(1.2 * 60) = 72.
		int aWiFiScore = (int) (mFw * (GetHistoricalWiFiScore() + mRealTime.GetWiFiScore()));
		int aCellScore = (int) (mFc * (GetHistoricalCellScore() + mRealTime.GetCellScore()));

		mTotal.Set(aWiFiScore, aCellScore);
	}

	private static float GetMutiplierFw(TAffinity theAffinity, boolean theEncryption, boolean theOnLan, WfOpnWifiItf theOpn)
	{
		// Passing CNT_UNKNOWN with the Wi-Fi flag keeps the roaming factor at 1.0, since roaming
		// only applies to cell.
		float aMultiplyer = QualityMultiplier(mWifiF, theAffinity, theEncryption, theOnLan, theOpn, TCellNetworkType.CNT_UNKNOWN, false);

		return aMultiplyer;
	}

	private static float GetMultiplierFc(WfCellItf theCell)
	{
		WfOpnCellItf aOpn = theCell.GetOpn();
		// With no affinity and no encryption, the OPN decides the factor. Without an OPN only the
		// roaming factor applies, because the public factor needs theOnLan, which is false here.
		float aMultiplier = QualityMultiplier(mCellF, TAffinity.APA_NONE, false, false, aOpn, theCell.GetNetworkType(), true);

		return aMultiplier;

	}

	private int GetHistoricalWiFiScore()
	{
		if (mHistoric == null)
		{
			// No history at all, or a stored -1, both fall back to the default score.
			return mDefaultHw;
		}
		else
		{
			int aScore = mHistoric.GetWiFiScore();

			if (aScore == -1)
			{
				return mDefaultHw;
			}
			else
			{
				return aScore;
			}
		}
	}

	private int GetHistoricalCellScore()
	{

		if (mHistoric == null)
		{
			return mDefaultHc;
		}
		else
		{
			int aScore = mHistoric.GetCellScore();

			if (aScore == -1)
			{
				return mDefaultHc;
			}
			else
			{
				return aScore;
			}
		}
	}

	private static float WiFiRssiFactor(final int theRssi_dBm)
	{
		int aRssi = theRssi_dBm < mWifiRssiMin ? mWifiRssiMin
				: (theRssi_dBm > mWifiRssiMax ? mWifiRssiMax : theRssi_dBm);

		// The result lies in 0..1 as long as mWifiRssiMax is greater than mWifiRssiMin. RSSI
		// values outside the range are clamped first.
		float aRwifi = (aRssi - mWifiRssiMin) / (float) (mWifiRssiMax - mWifiRssiMin);

		return aRwifi;
	}

	private static float CellRssiFactor(final int theRssi_dBm)
	{
		int aRssi = theRssi_dBm < mCellRssiMin ? mCellRssiMin
				: (theRssi_dBm > mCellRssiMax ? mCellRssiMax : theRssi_dBm);

		// Example with -100..-80 dBm: -90 dBm gives 10 / 20 = 0.5.
		float aRgsm = (aRssi - mCellRssiMin) / (float) (mCellRssiMax - mCellRssiMin);

		return aRgsm;
	}

	/**
	 * Cell score with no history: 0 for a null interface or no data. Example: RSSI score 37 plus
	 * mDefaultHc 18 = 55. With mCellF 0.5, no OPN and not roaming, this gives (int)(0.5 * 55) =
	 * 27.
	 */
	public static int CellDefaultScore(WfCellItf theCellItf)
	{
		if (theCellItf == null)
		{
			return 0;
		}

		// Calculate score components - Hgsm and Rgsm and return their multiple.
		float aRgsm = 0.0f;

		if (theCellItf.IsDataAvailable())
		{
			aRgsm = CellRssiFactor(theCellItf.GetRssi_dBm());

			int aScore = (int) (mCellRssiScore * aRgsm) + mDefaultHc;

			float aFc = GetMultiplierFc(theCellItf);

			aScore = (int) (aFc * aScore);

			return aScore;
		}
		else
		{
			return 0;
		}
	}

	private static float QualityMultiplier(float theBaseFactor, TAffinity theAffinity, boolean theEncryption, boolean theOnLan,
			WfOpnBaseItf theOpn, TCellNetworkType theNtType, boolean theCellType)
	{
		float aMultiplyer = theBaseFactor;

		aMultiplyer = aMultiplyer * CategorizationMultiplier(theAffinity, theEncryption, theOnLan, theOpn, theNtType, theCellType);

		return aMultiplyer;
	}

	private static float CategorizationMultiplier(TAffinity theAffinity, boolean theEncryption, boolean theOnLan,
			WfOpnBaseItf theOpn, TCellNetworkType theNtType, boolean theCellType)
	{
		// Home, friend or workplace affinity wins over the OPN and encryption checks.
		switch (theAffinity)
		{
			case APA_HOME_OR_FRIEND:
			case APA_WORKPLACE:
				return mPrivateFw;
			default:
				if (theOpn != null)
				{
					return OpnMultiplier(theOpn);
				}
				else
				{
					// The encryption factor applies only when theOnLan is false. When theOnLan is
					// true, the public factor applies, whether or not the AP is encrypted.
					if (!theOnLan && theEncryption)
					{
						return mEncryptedFw;
					}
					else
					{
						return OsRoamingAndPublicMultiplier(theOnLan, theNtType, theCellType);
					}
				}
		}
	}

	private static float OpnMultiplier(WfOpnBaseItf theOpn)
	{
		float aMultiplier = 1.0f;

		// These are multiplied together, so a zero cost multiplier or type multiplier zeroes the
		// whole weight.
		aMultiplier = OpnTypeMultiplier(theOpn) * OpexMultiplier(theOpn) * CapexMultiplier(theOpn);

		return aMultiplier;
	}

	private static float OsRoamingAndPublicMultiplier(boolean theOpen, TCellNetworkType theNtType, boolean theCellType)
	{
		float aMultiplier = 1.0f;

		aMultiplier = OsRoamingMultiplier(theNtType, theCellType) * (theOpen ? mPublicFw : 1.0f);

		return aMultiplier;
	}

	private static float OsRoamingMultiplier(TCellNetworkType theNtType, boolean theCellType)
	{
		float aMultiplier = 1.0f;

		// Roaming only affects the cell path. The Wi-Fi path always gets 1.0.
		if (!theCellType)
		{
			return 1.0f;
		}

		switch (theNtType)
		{
			default:
				aMultiplier = 1.0f;
				break;
			case CNT_ROAMING_INTERNATIONAL:
			case CNT_ROAMING_UNKNOWN_TYPE:
			// An unknown network type gets the international roaming factor.
			case CNT_UNKNOWN:
				aMultiplier = mInternationalRoamingFc;
				break;
			case CNT_ROAMING_NATIONAL:
				aMultiplier = mNationalRoamingFc;
				break;
		}

		return aMultiplier;
	}

	private static float OpnTypeMultiplier(WfOpnBaseItf theOpn)
	{
		final TOpnOperatorType aType = theOpn.GetOperatorType();

		float aMultiplier = 1.0f;

		switch (aType)
		{
			case OPN_NONE:
				aMultiplier = 1.0f;
				break;
			case OPN_OPERATOR:
				aMultiplier = mOpnOwnFw;
				break;
			case OPN_PARTNER:
				aMultiplier = mOpnPartnerFw;
				break;
			case OPN_CORPORATE:
				aMultiplier = mOpnCorporateFw;
				break;
			case OPN_COMPETITOR:
				aMultiplier = mOpnCompetitorFw;
				break;
			case OPN_NATIONAL_ROAMING:
				// OPN roaming types reuse the cell roaming factors.
				aMultiplier = mNationalRoamingFc;
				break;
			case OPN_INTERNATIONAL_ROAMING:
				aMultiplier = mInternationalRoamingFc;
				break;
			case OPN_CONGESTED_____USED_ONLY_FOR_SUMMER_2012_DEMO:
				// With the default mCongestionF of 0.0, this OPN type drives the total to 0.
				aMultiplier = mCongestionF;
				break;
			default:
				// Unknown types are logged and given the neutral 1.0.
				WfLog.Warn(module, new StringBuilder("Unknown OPN type: ").append(aType).append(". Using no OPN multiplier"));
				aMultiplier = 1.0f;
				break;
		}

		return aMultiplier;
	}

	private static float OpexMultiplier(WfOpnBaseItf theOpn)
	{
		return CostMultiplier(theOpn.GetOpex(), mMaxOpex, mOpexF);
	}

	private static float CapexMultiplier(WfOpnBaseItf theOpn)
	{
		return CostMultiplier(theOpn.GetCapex(), mMaxCapex, mCapexF);
	}

	private static float CostMultiplier(float theCost, float theMax, float theFactor)
	{
		float aMultiplier = 0.0f;

		// A maximum of 0 or less gives multiplier 0. Example: cost 2.5e8 with max 1e9 and factor 1
		// gives 0.75. The result is clamped at 0 once the cost reaches max / factor.
		if (theMax > 0)
		{
			aMultiplier = 1.0f - (theFactor * theCost / theMax);
		}

		return aMultiplier < 0 ? 0 : aMultiplier;
	}
}
