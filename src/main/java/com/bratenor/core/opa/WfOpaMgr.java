/*
 * Picks the OPA rule that applies to the app in the foreground, given the current network (a Wi-Fi
 * access point or a GSM/CDMA cell) and the app's throughput. Rules come from the data supplier on
 * registration and on every cache change. A foreground change arms a timer of mMinFrgTime ms, and
 * if the same app is still in the foreground when it fires, CheckForegroundRule picks the first
 * matching record, may raise a notification limited per app/network pair, and may set the
 * delay-reselection flag. A connection change with exactly one active link sets the connection
 * type and re-checks. Shared fields are guarded by synchronized(this), while calls to the
 * notification manager, supplier and behavior manager mostly run outside the lock.
 */
package com.bratenor.core.opa;

import cache.CommunityCacheMgr;
import cache.CommunityCacheObserverItf;
import cache.WfCacheFileInfoItf;
import cache.opa.TDelaySwitch;
import cache.opa.TForeground;
import cache.opa.WfOpaRuleRecord;
import cache.type.TCommCacheDownloadResult;

import com.bratenor.behave.BehaviorMgrInternalItf;
import com.bratenor.behave.BehaviorMgrObserverItf;
import com.bratenor.core.WfConnectionChangeNotifierItf;
import com.bratenor.core.impl.WfOpaDataSupplierItf;
import com.bratenor.ext.util.base.BaseUtilExt;
import com.bratenor.util.logger.WfLog;
import com.bratenor.net.TWfHttpResult;
import com.bratenor.net.canon.TCanonicalType;
import com.bratenor.net.canon.WfCanonicalNameItf;
import com.bratenor.time.TimeGlobals;
import com.bratenor.time.WfTimerItf;
import com.bratenor.time.WfTimerObserverItf;
import com.bratenor.types.Bssid;
import com.bratenor.types.WfCellItf;
import com.bratenor.types.core.AccessPointItf;
import com.bratenor.types.hes.TCellTech;
import com.bratenor.types.hes.TConnType;
import com.bratenor.util.lang.lang.WfStringUtils;
import com.bratenor.util.lang.xcpt.WfException;
import com.bratenor.util.types.Ssid;

import java.util.ArrayList;
import java.util.Map;

import notif.WfNotif;
import notif.WfNotifMgrItf;

/**
 * Main OPAs BL manager
 */


public class WfOpaMgr implements CommunityCacheObserverItf,
								 WfConnectionChangeNotifierItf,
								 BehaviorMgrObserverItf,
								 WfTimerObserverItf,
								 WfOpaMgrItf 
{
	private static final String module = "OpaMgr";
	/**
	 * Last non-null foreground app id reported; a timer only acts if this still equals the id
	 * stored in its context.
	 */
	private String mForeground;
	private BehaviorMgrInternalItf mBehave;
	/**
	 * Used as a set of app ids that have at least one record (key and value are the same string);
	 * a cheap filter before arming the timer or scanning mRuleRecords.
	 */
	private Map<String, String> mRulesByApp;
	/**
	 * Replaced as a whole on each reload and may become null if the supplier returns null;
	 * mRulesByApp is then empty, so it is never scanned.
	 */
	private ArrayList<WfOpaRuleRecord> mRuleRecords;
	/**
	 * Active rule, which also carries the id of its shown notification; null when nothing matched
	 * or after a foreground change.
	 */
	private WfOpaRule mForegroundRule;
	/**
	 * Starts as LAN and only SetConnectionType moves it to WIFI or CELL; while it is LAN no
	 * network can match and cache-change re-checks are skipped.
	 */
	private TConnType mConnType = TConnType.CNT_LAN;
	/**
	 * Set true only when a newly chosen rule asks for delayed switching; cleared on a foreground
	 * change or when no rule matches.
	 */
	private boolean mDelayReselectionFrg = false;
	/**
	 * At most one pending timer, created lazily; StartTimer cancels any previous one first.
	 */
	private WfTimerItf mTimer;
	/**
	 * Minimum foreground time in ms before a rule is evaluated; cast to int when the timer starts.
	 */
	private int mMinFrgTime = 4000;
	private WfOpaDataSupplierItf mOpaDataSupplier;
	private WfNotifMgrItf mNotifMgr;
	/**
	 * Each entry is stored with itself as the key, so a get with an equal probe key returns the
	 * stored entry together with its control time.
	 */
	private Map<WfOpaNotifControl, WfOpaNotifControl> mNotifControler;
	/**
	 * Reusable probe key, re-targeted in ShouldDisplayNotif and never put in the map; it is only
	 * touched inside CheckForegroundRule's locked block.
	 */
	private WfOpaNotifControl mNotifControlKey;
	private static final int NOTIFICATION_CONTROL_INTERVAL = 2 * 60 * 60 * 1000; // 2h

	/**
	 * Ctor
	 */
	private WfOpaMgr(BehaviorMgrInternalItf behave, WfOpaDataSupplierItf opaDataSupplier, WfNotifMgrItf notifMgr)
	{
		this.mBehave = behave;
		mOpaDataSupplier = opaDataSupplier;
		this.mNotifMgr = notifMgr;
		this.mTimer = null;
	}

	/**
	 * Construct must run before use, because the collections stay null until it does.
	 */
	public static WfOpaMgr Create(BehaviorMgrInternalItf behave, WfOpaDataSupplierItf opaDataSupplier, WfNotifMgrItf notifMgr)
	{
		WfOpaMgr opaMgr = new WfOpaMgr(behave, opaDataSupplier, notifMgr);
		opaMgr.Construct();
		return opaMgr;
	}

	private void Construct()
	{
		mRulesByApp = BaseUtilExt.<String, String>createMap(0);
		mRuleRecords = new ArrayList<WfOpaRuleRecord>(0);
		mNotifControler = BaseUtilExt.<WfOpaNotifControl, WfOpaNotifControl>createMap(0);
		// The probe starts with null-string ids and time 0; its ids are overwritten before every
		// lookup.
		mNotifControlKey = WfOpaNotifControl.Create(WfStringUtils.NullString(), WfStringUtils.NullString(), 0L);
	}

	/**
	 * Rules are loaded right after registering, so the manager starts with the current records
	 * rather than waiting for the first change.
	 */
	public void RegisterToCommCache(CommunityCacheMgr commCache) 
	{
		commCache.RegisterObserver(this);
		ReloadOpaRules();
	}

	private void StartTimer(long interval, WfOpaContext context) throws WfException
	{
		// Cancelling first keeps a single live timer, so an earlier app's timer cannot also fire.
		CancelTimer();

		mTimer = TimeGlobals.GetFactory().CreateTimer();
		// The context is handed back to timer_OnTime as its argument.
		mTimer.Start((int) interval, this, context);
	}

	private void CancelTimer() {
		if (mTimer != null) {
			mTimer.Cancel();
			mTimer = null;
		}
	}

	// WfTimerObserverItf

	/**
	 * Timer fired!
	 */
	@Override
	public void timer_OnTime(Object otherCtx)	
	{
		// The context holds the app id that was in the foreground when the timer was armed.
		WfOpaContext context = WfOpaContext.UpCast(otherCtx);
		
		String frgAppId = WfStringUtils.NullString();
		boolean match = false;
		
		synchronized (this)
		{
			// If another app has come to the foreground meanwhile, the ids differ and the firing
			// does nothing.
			if (mForeground != null && mForeground.equals(context.mFrgAppId)) {
				WfLog.Debug(module, "Minimum foreground time passed");
				frgAppId = mForeground;
				match = true;
			}
		}
		
		if (match) {
			// Network and throughput data are fetched outside the lock, then evaluated inside
			// CheckForegroundRule.
			WfCellItf cell = mOpaDataSupplier.OPA_GetConnectedCell();
			CheckForegroundRule(frgAppId, mOpaDataSupplier.OPA_GetConnectedAccessPoint(), cell, mBehave.GetOpaAppThrpt(frgAppId));
		}
	}
	
	/**
	 * Scans every record in list order and returns the first that FrgShouldBeActive accepts, so
	 * list order decides priority when several match; it runs under the caller's lock.
	 */
	private WfOpaRuleRecord GetMatchRecord(AccessPointItf connectedAp, WfCellItf connectedCell, Long appThrpt,
										   String frgAppId)
	{
		if (mRulesByApp.containsKey(frgAppId))
		{
			int numOfRulesForAppName = mRuleRecords.size();

			for (int i = 0; i < numOfRulesForAppName; ++i)
			{
				WfOpaRuleRecord currentRecord = mRuleRecords.get(i);
				if (FrgShouldBeActive(currentRecord, connectedAp, connectedCell, appThrpt, frgAppId))
					return currentRecord;
			}
		}
		return null;
	}

	/**
	 * Works in three phases: under the lock it picks the record and updates rule state; outside
	 * the lock it adds or removes notifications; under the lock again it stores the new
	 * notification id.
	 */
	private void CheckForegroundRule(String frgAppId, AccessPointItf connectedAp, WfCellItf connectedCell, Long appThrpt)
	{
		WfLog.Debug(module, "Checking foreground rule: " + "AppId=" + frgAppId);

		if (frgAppId == null)
			return;
		
		WfNotif notif = null;
		int notifToUpdate = -1;
		boolean removeOldRule = false;
		
		synchronized(this)
		{
			WfOpaRuleRecord record = GetMatchRecord(connectedAp, connectedCell, appThrpt, frgAppId);
			if (mForegroundRule != null)
			{
				// Captured before mForegroundRule may be replaced, so the old notification can
				// still be found or removed.
				notifToUpdate = mForegroundRule.GetNotifId();
			}
			
			// No match clears both the rule and the delay flag; the old notification is removed
			// after the lock is released.
			if (record == null)
			{
				WfLog.Debug(module, "No rule match current foreground application: " + frgAppId);
				this.mDelayReselectionFrg = false;
				mForegroundRule = null;
				removeOldRule = true;
			} 
			else
			{
				// If records are identical, don't raise notification again.
				if (mForegroundRule == null || !CompareAppId(mForegroundRule.GetAppId(), record.GetAppId()))
				{
					WfLog.Debug(module, "Added foregroound rule: " + record.toString());
					// A new WfOpaRule starts without the old rule's notification id; when the same
					// app matches again, the old rule object is kept as is and the delay flag is
					// not re-evaluated.
					mForegroundRule = WfOpaRule.Create(record);
					mForegroundRule.SetActive(true);  
					
					// Both the rule's own setting and the per-pair interval must allow it; a fresh
					// control entry is then stamped so repeats within the interval are suppressed.
					if (mForegroundRule.DisplayNotif() && ShouldDisplayNotif(record)) 
					{
						notif = WfNotif.Create(mForegroundRule.GetNotifText(), 
										   	   mForegroundRule.GetNotifTitle(),
										   	   mForegroundRule.GetNotifType());
						SetNotifControl(record);
					}	
				 
					// Only a rule that asks for it sets the flag; nothing here clears a flag that
					// is already set.
					if (DelaySwitch(record)) 
					{
						WfLog.Debug(module, "Foreground rule delay switching: true");
					   	this.mDelayReselectionFrg = true;
					}
				}
			}	
		}
		
		int notifId = -1;
		// The new notification is added only when the manager reports nothing under the previous
		// rule's id (-1 when there was no previous rule).
		if (notif != null && !mNotifMgr.ContainsNotification(notifToUpdate))
		{
			notifId = mNotifMgr.AddNotification(notif);
		}
		
		// Removal happens only on a no-match result, and only if a previous notification id
		// existed.
		if (removeOldRule && notifToUpdate != -1)
		{
			mNotifMgr.RemoveNotification(notifToUpdate);
		}
			
		// A re-check that keeps the same app's rule adds nothing, so its stored id stays.
		synchronized(this)
		{
			// If a foreground change cleared the rule between the phases, the new id is not stored
			// on any rule.
			if (mForegroundRule != null && notifId != -1)
				mForegroundRule.SetNotifId(notifId);
		}
	}
	
	/**
	 * The entry is stamped with the current local time and the two-hour interval, and stored under
	 * itself so later probes with the same ids find it.
	 */
	private void SetNotifControl(WfOpaRuleRecord record)
	{
		WfOpaNotifControl opaNotifControl = WfOpaNotifControl.Create(record.GetAppId(), record.GetNetId(), LocalTime());
		opaNotifControl.SetInterval(NOTIFICATION_CONTROL_INTERVAL);
		mNotifControler.put(opaNotifControl, opaNotifControl);
	}
	
	/**
	 * The first time a pair is seen it returns true; after that it returns true only once the
	 * local time has reached the stored entry's mControlTime. Callers hold the lock because the
	 * shared probe key is mutated.
	 */
	private boolean ShouldDisplayNotif(WfOpaRuleRecord record) 
	{
		// Get key for map search
		mNotifControlKey.SetId(record.GetAppId(), record.GetNetId());
		
		// If first time, return true
		if (!mNotifControler.containsKey(mNotifControlKey))
		{
			return true;
		}
		
		// Don't notify if interval didn't pass yet
		long now = LocalTime();
		WfOpaNotifControl opaNotifControl = mNotifControler.get(mNotifControlKey);
		boolean res =  now>=opaNotifControl.mControlTime;	
		
		WfLog.Noise(module, "Should Display OPA Notif: now=" + now + ", controlTime=" + opaNotifControl.mControlTime + ", res=" );
		
		return res;
	}

	/**
	 * Runtime compare of application IDs
	 */
	private boolean CompareAppId(String ruleAppId, String frgAppId)
	{	
		// Exact, case-sensitive string equality.
		return ruleAppId.equals(frgAppId);
	}

	/**
	 * Just util
	 */
	private static long LocalTime()
	{
		return TimeGlobals.GetFactory().LocalTime();
	}
	
	/**
	 * The basic thing!
	 */
	private boolean FrgShouldBeActive(WfOpaRuleRecord currentRecord, 
									  AccessPointItf connectedAp,
									  WfCellItf connectedCell,
									  Long appThrpt,
									  String frgAppId)
	{
		// The app id is checked first, so the network and throughput checks, and their logging,
		// run only for the app's own records.
		return CompareAppId(currentRecord.GetAppId(), frgAppId) &&
			   NetworkMatch(currentRecord, connectedAp, connectedCell) &&
			   IsForegroundRule(currentRecord) && 
			   CheckThrpt(appThrpt, currentRecord);
	}
	
	/**
	 * For foreground rules a limit of zero accepts any throughput; otherwise the limit must be at
	 * least the app's throughput. Example: limit 500 with app 300 matches, limit 200 with app 300
	 * fails, limit 0 with app 300 matches.
	 */
	private boolean CheckThrpt(Long appThrpt, WfOpaRuleRecord currentRecord) 
	{
		WfLog.Debug(module, "Throughput match: " + "RuleThrpt= " + currentRecord.GetThroughput() 
				+ " appThrpt=" + appThrpt.longValue());
		
		boolean match = false;
		long ruleLimitation = currentRecord.GetThroughput();
		if (IsForegroundRule(currentRecord)) 
		{
			// '0' means no limitation
			if (ruleLimitation >= appThrpt || ruleLimitation == 0) 
			{
				match = true;
			}
		}
		else 
		{
			if (ruleLimitation >= appThrpt) 
			{
				match = true;
			}
		}		
		
		return match;
	}

	/**
	 * Compare network, according to it's type
	 */
	private boolean NetworkMatch(WfOpaRuleRecord currentRecord, 
								 AccessPointItf connectedAp, 
								 WfCellItf connectedCell)
	{
		// The rule's network type must fit the current connection type: a Wi-Fi rule needs a WIFI
		// connection and an access point, a cell rule needs a CELL connection, a cell, and
		// matching cell technology. Any other combination, including LAN, gives false.
		boolean match = false;
		WfCanonicalNameItf canonNet = currentRecord.GetCanonNetId();
		TCanonicalType canonNetType =  canonNet.GetType();
		
		WfLog.Debug(module, "Checking Network match: " + "ConnectionType=" + mConnType);
		
		// Wifi
		if (WiFiMatch(canonNetType, mConnType))
		{
			// Both BSSID and SSID must match; each is a wildcard only when the rule leaves it null
			// and reports no error.
			match = 
					(connectedAp != null) &&
					CompareBssid(connectedAp, canonNet) && // May be null which is a wildcard for *  
					CompareSsid(connectedAp, canonNet);						   
		}
		// Cell
		else if (CellMatch(canonNetType, mConnType) && connectedCell != null)
		{
			TCellTech cellTech = connectedCell.GetTech();
			// A rule of the other cell standard leaves match false; for example, a GSM rule while
			// on a CDMA cell fails.
			if (cellTech == TCellTech.CTC_CDMA && canonNet.GetType() == TCanonicalType.CANON_3GPP2_CDMA)
			{
				match = CompareCdma(connectedCell, canonNet);
			}
			else if (cellTech == TCellTech.CTC_GSM && canonNet.GetType() == TCanonicalType.CANON_3GPP_GSM)
			{
				match = CompareGsm(connectedCell, canonNet);
			}	
		}
			
		WfLog.Debug(module, "Network match result: " + match);
		return match;
	}
	
	/**
	 * GSM specifics compare
	 */
	private boolean CompareGsm(WfCellItf connCell, WfCanonicalNameItf canonName)
	{
		// All three are computed without short-circuiting so each result is logged; all must be
		// true.
		boolean plmnMatch = ComparePlmn(connCell, canonName); 
		boolean lacMatch = CompareLac(connCell, canonName);
		boolean cidMatch = CompareCid(connCell, canonName);
		
		WfLog.Debug(module, "Gsm compare: " +
				"plmn=" + plmnMatch + " ," + 
				"lac=" + lacMatch + " ," +
				"cid=" + cidMatch);
		
		return (plmnMatch && lacMatch && cidMatch);
	}
	
	/**
	 * CDMA specifics compare
	 */
	private boolean CompareCdma(WfCellItf connCell, WfCanonicalNameItf canonName)
	{
		// Same scheme as GSM: SID, NID and BSID are all evaluated and all must match.
		boolean sidMatch = CompareSid(connCell, canonName);
		boolean nidMatch = CompareNid(connCell, canonName);
		boolean bsidMatch = CompareBsid(connCell, canonName);
		
		WfLog.Debug(module, "Cdma compare: " +
				"sid=" + sidMatch + " ," + 
				"nid=" + nidMatch + " ," +
				"bsid=" + bsidMatch);
		
		return (sidMatch && nidMatch && bsidMatch); 
	}
	
	
	/**
	 * A null rule field that has an error fails instead of matching; a non-null field is compared
	 * exactly with the connected cell's value, whether or not an error is reported.
	 */
	private boolean CompareCid(WfCellItf connCell, WfCanonicalNameItf canonName)
	{
		// treat null as a wildcard if no error is given
		int connCid = connCell.GetGsmCid();
		Integer ruleCid = canonName.GetGsmCid();
		if (canonName.GetError() == null && ruleCid == null)
		{
			WfLog.Debug(module, "Rule network Cid is null and no error is reported, treated as a wildcard --> *");
			return true;
		}
		
		if (ruleCid != null)
		{
			WfLog.Debug(module, "Cid compare: " +
					"ruleCid=" + ruleCid.toString() + " ," +
					"connectionCid=" + connCid);
			if (ruleCid.intValue() == connCid)
			{
				WfLog.Debug(module, "Got Cid match");
				return true;
			}
		}
		
		return false;
	}
	
	/**
	 * PLMN follows the same wildcard and exact-equality rules as the Cid compare.
	 */
	private boolean ComparePlmn(WfCellItf connCell, WfCanonicalNameItf canonName)
	{
		// treat null as a wildcard if no error is given
		int connPlmn = connCell.GetGsmPlmn();
		Integer rulePlmn = canonName.GetGsmPlmn();
		if (canonName.GetError() == null && rulePlmn == null)
		{
			WfLog.Debug(module, "Rule network Plmn is null and no error is reported, treated as a wildcard --> *");
			return true;
		}
		
		if (rulePlmn != null)
		{
			WfLog.Debug(module, "Plmn compare: " +
					"rulePlmn=" + rulePlmn.toString() + " ," +
					"connectionPlmn=" + connPlmn);
			if (rulePlmn.intValue() == connPlmn)
			{
				WfLog.Debug(module, "Got Plmn match");
				return true;
			}
		}
		
		return false;
	}

	/**
	 * LAC follows the same wildcard and exact-equality rules.
	 */
	private boolean CompareLac(WfCellItf connCell, WfCanonicalNameItf canonName)
	{
		// treat null as a wildcard if no error is given
		int connLac = connCell.GetGsmLac();
		Integer ruleLac = canonName.GetGsmLac();
		if (canonName.GetError() == null && ruleLac == null)
		{
			WfLog.Debug(module, "Rule network Lac is null and no error is reported, treated as a wildcard --> *");
			return true;
		}
		
		if (ruleLac != null)
		{
			WfLog.Debug(module, "Lac compare: " +
					"ruleLac=" + ruleLac.toString() + " ," +
					"connectionLac=" + connLac);
			if (ruleLac.intValue() == connLac)
			{
				WfLog.Debug(module, "Got Lac match");
				return true;
			}
		}
		
		return false;
	}
	
	/**
	 * CDMA SID follows the same wildcard and exact-equality rules.
	 */
	private boolean CompareSid(WfCellItf connCell, WfCanonicalNameItf canonName)
	{
		// treat null as a wildcard if no error is given
		int connSid = connCell.GetCdmaSid();
		Integer ruleSid = canonName.GetCdmaSid();
		if (canonName.GetError() == null && ruleSid == null)
		{
			WfLog.Debug(module, "Rule network Sid is null and no error is reported, treated as a wildcard --> *");
			return true;
		}

		if (ruleSid != null)
		{
			WfLog.Debug(module, "Sid compare: " +
					"ruleSid=" + ruleSid.toString() + " ," +
					"connectionSid=" + connSid);
			if (ruleSid.intValue() == connSid)
			{
				WfLog.Debug(module, "Got Sid match");
				return true;
			}
		}
		
		return false;
	}
	
	/**
	 * CDMA NID follows the same wildcard and exact-equality rules.
	 */
	private boolean CompareNid(WfCellItf connCell, WfCanonicalNameItf canonName)
	{
		// treat null as a wildcard if no error is given
		int connNid = connCell.GetCdmaNid();
		Integer ruleNid = canonName.GetCdmaNid();
		if (canonName.GetError() == null && ruleNid == null)
		{
			WfLog.Debug(module, "Rule network Nid is null and no error is reported, treated as a wildcard --> *");
			return true;
		}

		if (ruleNid != null)
		{
			WfLog.Debug(module, "Nid network compare: " +
					"ruleNid=" + ruleNid.intValue() + " ," +
					"connectionNid=" + connNid);
			if (ruleNid.intValue() == connNid)
			{
				WfLog.Debug(module, "Got Nid match");
				return true;
			}
		}
		
		return false;
	}
	
	/**
	 * CDMA BSID follows the same wildcard and exact-equality rules.
	 */
	private boolean CompareBsid(WfCellItf connCell, WfCanonicalNameItf canonName)
	{
		// treat null as a wildcard if no error is given
		int connBsid = connCell.GetCdmaBsid();
		Integer ruleBsid = canonName.GetCdmaBsid();
		if (canonName.GetError() == null && ruleBsid == null)
		{
			WfLog.Debug(module, "Rule network BSID is null and no error is reported, treated as a wildcard --> *");
			return true;
		}

		if (ruleBsid != null)
		{
			WfLog.Debug(module, "Bsid compare: " +
					"ruleBsid=" + ruleBsid.intValue() + " ," +
					"ConnectionBsid=" + connBsid);
			if (ruleBsid.intValue() == connBsid)
			{
				WfLog.Debug(module, "Got Bsid match");
				return true;
			}
		}
		
		return false;
	}
	
	private boolean WiFiMatch(TCanonicalType canonNetType, TConnType connType)
	{
		WfLog.Debug(module, "Wifi match: " + "connType=" + connType + " ," + 
				"canonType=" + canonNetType);
		
		return (canonNetType == TCanonicalType.CANON_WIFI && connType == TConnType.CNT_WIFI);
	}

	/**
	 * Only the standard family is checked here; NetworkMatch then pairs the cell technology with
	 * the exact standard.
	 */
	private boolean CellMatch(TCanonicalType canonNetType, TConnType connType)
	{
		WfLog.Debug(module, "Cell match: " + "connType=" + connType + " ," + 
				"canonType=" + canonNetType);
		
		return (connType == TConnType.CNT_CELL &&
			   (canonNetType == TCanonicalType.CANON_3GPP2_CDMA || 
			    canonNetType == TCanonicalType.CANON_3GPP_GSM ));
	}
	
	/**
	 * Compare access points BSSIDs
	 */
	private boolean CompareBssid(AccessPointItf ap, WfCanonicalNameItf canonName)
	{
		Bssid bssid = canonName.GetBssid(); // Rule
		Bssid connectionBssid = ap.GetBssid();

		// treat null as a wildcard if no error is given
		if (canonName.GetError() == null && bssid == null)
		{
			WfLog.Debug(module, "Rule network BSSID is null and no error is reported, treated as a wildcard --> *"); 
			return true;
		}

		// Compare (2)
		if (bssid != null && connectionBssid != null)
		{
			WfLog.Debug(module, "BSSID compare: " +
					"RuleBssid=" + bssid.toString() + " ," +
					"connectedBssid=" + connectionBssid.toString());
			int compare = bssid.Compare(connectionBssid);
			if (compare == 0) 
			{
				WfLog.Debug(module, "Got BSSID match");
				return true;
			}
		}
		
		LogBssidNoMatch(bssid, connectionBssid);
		return false;
	}

	private void LogBssidNoMatch(Bssid bssid, Bssid connectionBssid) 
	{
		StringBuilder sb = new StringBuilder("");
		sb.append("ConnectedBssid=");
		// append(Object) writes "null" when the connected BSSID is absent.
		sb.append(connectionBssid);
		sb.append(" ,CanonBssid=");
		if (bssid != null) {
			sb.append(bssid.toString());
		} else {
			sb.append(WfStringUtils.NullString());
		}
		
		WfLog.Debug(module, "No Bssid match: " + sb.toString());
	}
	
	/**
	 * Compare access points SSIDs
	 */
	private boolean CompareSsid(AccessPointItf ap, WfCanonicalNameItf canonName)
	{
		Ssid ssid = canonName.GetSsid(); // Rule
		
		Ssid connectionSsid = ap.GetSsid();	

		// treat null as a wildcard if no error is given
		if (canonName.GetError() == null && ssid == null)
		{
			WfLog.Debug(module, "Rule SSID is null and no error is reported, treated as a wildcard --> *");
			return true;
		}

		// Compare (2)
		if (ssid != null && connectionSsid != null)	
		{
			WfLog.Debug(module, "SSID compare: " +
					"RuleSsid=" + ssid.toString() + " ," +
					"connectedSsid=" + connectionSsid.toString());
			if (ssid.LowercaseValue().equals(connectionSsid.LowercaseValue())) 
			{
				WfLog.Debug(module, "Got SSID match");
				return true;
			}
		}
		
		LogSsidNoMatch(ssid, connectionSsid);
		return false;
	}
	
	private void LogSsidNoMatch(Ssid ssid, Ssid connectionSsid)
	{
		StringBuilder sb = new StringBuilder("");
		sb.append("ConnectedSsid=");
		sb.append(connectionSsid);
		sb.append(" ,CanonSsid=");
		if (ssid != null) {
			sb.append(ssid.toString());
		} else {
			sb.append(WfStringUtils.NullString());
		}
		
		WfLog.Debug(module, "No Ssid match: " + sb.toString());
	}

	/**
	 * Must be OPA foregroound rule
	 */
	private boolean IsForegroundRule(WfOpaRuleRecord currentRecord) 
	{
		WfLog.Debug(module, "Is foreground rule: " + 
				" AppName= " + currentRecord.GetAppName() +
				" ,Foreground= " + currentRecord.GetForeground());
		
		return (currentRecord.GetForeground() == TForeground.FGD_FOREGROUND);
	}

	/**
	 * Whether the rule asks for delayed switching.
	 */
	private boolean DelaySwitch(WfOpaRuleRecord currentRecord) 
	{
		WfLog.Debug(module, "Should delay switch: " + 
				" AppName= " + currentRecord.GetAppName() +
				" ,DelaySwitch= " + currentRecord.GetDelaySwitch());
		
		return (currentRecord.GetDelaySwitch() == TDelaySwitch.NTS_DELAY_SWITCH);
	}

	/******************************************************************************
	 *                        BehaviorMgrObserverItf
	 *****************************************************************************/

	@Override 
	public void BehaviorMgr_OnForegroundChange(long timestamp, String foreground)
	{
		StringBuilder sb = new StringBuilder();
		sb.append("Foreground change: ");
		sb.append(foreground);
		sb.append(", Time=");
		sb.append(timestamp);
		
		if (foreground == null) {
			sb.append(" - ignore null application");
			return;
		}
		
		WfLog.Debug(module, sb.toString());
		
		int notifId = -1;
		synchronized(this) 
		{
			if (mForegroundRule != null)
			{
				notifId = mForegroundRule.GetNotifId();
			}

			mForegroundRule = null;
			mForeground = foreground;
			mDelayReselectionFrg = false;
			// An app without records arms no timer and cancels nothing, so a previous app's
			// pending timer fires later and finds that mForeground no longer matches.
			if (mRulesByApp.containsKey(foreground))
			{
				WfOpaContext context = WfOpaContext.Create(foreground, timestamp);
				
				try
				{
					StartTimer(mMinFrgTime, context);
				}
				catch (WfException ex)
				{
					// If the timer fails to start, the timer path never evaluates this app.
					WfLog.Debug(module, "Failed to start foreground timer: " + ex.getMessage());
				}
	
			}
		}
		
		if (notifId != -1) 
		{
			mNotifMgr.RemoveNotification(notifId);
		}
	}

	@Override 
	public void BehaviorMgr_OnItemAdded(boolean isSendingInProgress)
	{
		// ignore
	}


	/******************************************************************************
	 *                      WfConnectionChangeNotifierItf 
	 *****************************************************************************/

	@Override
	public void ConnectionChange_OnCredentialsChanged() 
	{
		// ignore
	}

	/**
	 * Re-evaluates right away, without the minimum foreground time. Acts only when exactly one of
	 * Wi-Fi IP and cell is connected: both on or both off gives false, and the connection type is
	 * left unchanged.
	 */
	@Override 
	public void ConnectionChange_OnConnectionChange() 
	{
		// find would-be foreground rule
		WfCellItf cell = null;
		boolean wifiConnected = mOpaDataSupplier.OPA_HasWiFiIpConnection();
		
		boolean singleConnection = (wifiConnected != mOpaDataSupplier.OPA_IsCellConnected());
		WfLog.Debug(module, "Got connection change: " +
				"singleConnection=" + singleConnection); 
		if (singleConnection)
		{
			cell = mOpaDataSupplier.OPA_GetConnectedCell();
			AccessPointItf ap = mOpaDataSupplier.OPA_GetConnectedAccessPoint();
			
			SetConnectionType(wifiConnected);
				
			String frgAppId = WfStringUtils.NullString();
			synchronized(this)
			{
				frgAppId = this.mForeground;	
			}			
			
			// mForeground stays null until the first non-null foreground change.
			if (frgAppId != null)
			{
				CheckForegroundRule(frgAppId, ap, cell, mBehave.GetOpaAppThrpt(frgAppId));
			}
		}
	}

	/**
	 * Re-checks only the app of the active rule against the reloaded records; with no active rule,
	 * or while the connection type is LAN, it does nothing.
	 */
	private void CheckForegroundOnCacheChange() {
		// Re-check the current foreground rule, if there is one
		String frgAppId = WfStringUtils.NullString();
		WfCellItf cell = null;
		
		synchronized(this)
		{
			// do nothing while the connection type is LAN
			if (this.mConnType == TConnType.CNT_LAN)
			{
				return;
			}
			
			if (mForegroundRule == null)
			{
				return;
			}

			frgAppId = mForegroundRule.GetAppId();
		}

		// Supplier and behavior calls run outside the lock; the rule may change in between, and
		// CheckForegroundRule works on its own locked view.
		cell = mOpaDataSupplier.OPA_GetConnectedCell();
		CheckForegroundRule(frgAppId, mOpaDataSupplier.OPA_GetConnectedAccessPoint(), cell, mBehave.GetOpaAppThrpt(frgAppId));
	}
	
	private void SetConnectionType(boolean isWifi) 
	{
		TConnType connType;
		synchronized (this)
		{
			if (isWifi)
			{
				connType = TConnType.CNT_WIFI;
			}
			else 
			{
				connType = TConnType.CNT_CELL;
			}
			
			WfLog.Debug(module, "Connection chnaged: " + this.mConnType + "-->" +
					connType);
			
			this.mConnType = connType;
		}
	}
	
	/******************************************************************************
	 *                          CommunityCacheObserverItf 
	 *****************************************************************************/
	
	@Override 
	public void CommCache_OnDownloadStart()
	{
		// ignore
	}

	@Override 
	public void CommCache_OnDowloadComplete(String fileUrl, String locaFile, TWfHttpResult result)
	{
		// ignore
	}

	@Override 
	public void CommCache_OnAllDownloadsComplete(TCommCacheDownloadResult reason) 
	{
		// ignore
	}

	@Override 
	public void CommCache_OnLoadStart()
	{
		// ignore
	}

	@Override
	public void CommCache_OnLoadComplete() 
	{
		// ignore
	}

	@Override
	public void CommCache_OnChange(ArrayList<WfCacheFileInfoItf> files) 
	{
		// Reloading comes first so the re-check sees the new records.
		ReloadOpaRules();
		CheckForegroundOnCacheChange();
	}

	
	/******************************************************************************
	 *                              WfOpaMgrItf 
	 *****************************************************************************/

	@Override
	public boolean DelayReselection() 
	{
		synchronized(this)
		{
			return mDelayReselectionFrg;
		}
	}

	/**
	 * Get rules from data supplier
	 */
	private void ReloadOpaRules() 
	{
		ArrayList<String> newOpaAppList = new ArrayList<String>(0);
		ArrayList<WfOpaRuleRecord> newRecords = mOpaDataSupplier.OPA_GetOpaRecordsList();
		synchronized (this)
		{
			mRuleRecords = newRecords;
			mRulesByApp.clear();

			if (mRuleRecords != null)
			{
				int length = mRuleRecords.size();

				for (int i = 0; i < length; ++i)
				{
					WfOpaRuleRecord current = mRuleRecords.get(i);
					String appId = current.GetAppId();

					AddRecordByApp(appId);
					AddToAppList(appId, newOpaAppList);
				}
			}
		}
		
		if (newOpaAppList.size() > 0)
		{
			this.mBehave.InformsOpaAppList(newOpaAppList);
		}

	}

	private void AddToAppList(String appName, ArrayList<String> appList) 
	{
		appList.add(appName);
	}

	/**
	 * Add rule according to application name
	 */
	private void AddRecordByApp(String appId) 
	{
		if (!mRulesByApp.containsKey(appId))
		{
			mRulesByApp.put(appId, appId);
		}
	}

	/**
	 * Affects only timers started after the call.
	 */
	public void Debug_SetMinForegroundTime(int ms) {
		mMinFrgTime = ms;
	}
}
