/*
 * Supplies per-session device and call figures through the WefiSessionDataItf getters, reading
 * clocks, stored engine preferences and the telephony and subscription managers on demand. Call
 * time is split across reads: Notify records start and end timestamps from call-state events under
 * the object lock, and GetCallTime snapshots and clears the pending duration, so each read covers
 * only the time since the previous read. GetEncFields builds an RSA-encrypted JSON of device
 * identifiers when the stored server value allows it, and otherwise returns the plain Android ID.
 * Elapsed-realtime milliseconds are converted to whole seconds.
 */
package com.bratenor.engine;

import android.os.SystemClock;
import android.util.Log;

import com.bratenor.base.EncryptionManager;
import com.bratenor.behave.TCallState;
import com.bratenor.behave.notif.CallState;
import com.bratenor.engine.logic.EnginePrefs;
import com.bratenor.ext.util.infra.GlobalExt;
import com.bratenor.infra.SingleWeFiApp;
import com.bratenor.infra.location.WeFiLocationDetector;
import com.bratenor.util.infra.os.factories.OsObjects;
import com.bratenor.infra.os.factories.SubscriptionMgrItf;
import com.bratenor.infra.os.factories.TelephonyMngrItf;
import com.bratenor.types.WefiSessionDataItf;
import com.bratenor.util.infra.log.LogSection;
import com.bratenor.util.infra.log.LoggerWrapper;

import java.util.Random;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

/*
 * This class provides the session data which holds some parameters related to the specific session.
 */
public class WifiSessionDataImpl implements WefiSessionDataItf {

	private static LoggerWrapper LOG = LoggerWrapper
			.getLogger(LogSection.SESSION_DATA);

	/**
	 * Returns a new instance on every call, so call-time state is not shared between instances
	 * obtained here.
	 */
	public static WefiSessionDataItf getSessionDataImpl() {
		return new WifiSessionDataImpl();
	}

	private TelephonyMngrItf telephonyMgr() {
		return OsObjects.factory().telephonyMgr();
	}

	private SubscriptionMgrItf subscriptionMgr() {
		return OsObjects.factory().subscriptionMgr();
	}

	private boolean isMultiSim() {
		return subscriptionMgr().isMultiSim();
	}

	// session call time
	private long mSessionCallTime;
	/**
	 * Milliseconds of finished call segments not yet handed out; calculateTotalCallTime adds to it
	 * and getSessionCallTime clears it.
	 */
	private long mTotalCallTime;
	/**
	 * Elapsed-realtime start of the open call segment; 0 means no segment is open.
	 */
	private long mStartCallTime;
	private long mEndCallTime;

	private boolean isCallEnded = false;

	/*
	 * Methods (non-Javadoc)
	 * 
	 * @see com.bratenor.types.WefiSessionDataItf#GetCallTime()
	 */
	@Override
	public long GetCallTime() {
		long ctime = getSessionCallTime();
		// toSeconds truncates, so 1,999 ms gives 1; mSessionCallTime is then zeroed, so a later
		// read with no call activity returns 0 rather than this value.
		ctime = TimeUnit.MILLISECONDS.toSeconds(ctime);

		// reset data
		mSessionCallTime = 0;
		return ctime;
	}
	
	@Override
	public int GetApiLevel() {
		return GlobalExt.apiLevel();
	}

	@Override
	public long GetElapsedRealTime() {
		long time = SystemClock.elapsedRealtime();
		time = TimeUnit.MILLISECONDS.toSeconds(time);

		return time;
	}

	@Override
	public long GetSrvElapsedRealTime() {
		long time = SystemClock.elapsedRealtime();
		long srvTime = EnginePrefs.getInstance().getSrvElapsedRealTime();
		// Time since the elapsed-realtime value stored in preferences: now 500,000 ms with 200,000
		// stored gives 300 s.
		time = (time - srvTime);
		time = TimeUnit.MILLISECONDS.toSeconds(time);

		return time;
	}

	/**
	 * Gets the advertising id.
	 * 
	 * @return the advertising id.
	 */
	@Override
	public String GetAdId() {
		String googleAdvertiseId = EnginePrefs.getInstance().getAdvertisingId();
		// The stored advertising id is passed to the factory, and its result is what this method
		// returns.
		return OsObjects.factory().getAdvertisingId(googleAdvertiseId);
	}
	
	/*
	 * The method collects encrypted parameters (header fields) according to the stored
	 * collect-encrypted value, which has the following format:
	 * 
	 * 1. when encryption is off or the value is invalid - then take android ID only (unencrypted).
	 * 2. when the value is valid it has: RSA publicKey;seed.
	 * 
	 */
	@Override
	public String GetEncFields() {
		String outStr = null;
		
		String srvResponse = EnginePrefs.getInstance().getCollectEncryptedKey();
		boolean isEncrypted = EnginePrefs.getInstance().getIsCollectEncrypted();
		
		// Falls back to the unencrypted Android ID when encryption is off, or when the stored
		// value is null or has no ';' separator.
		if (!isEncrypted || srvResponse == null || !srvResponse.contains(";")) 
		{
			// take android ID only - unencrypted
			return GlobalExt.getAndroidID(SingleWeFiApp.getInstance().App());
		}
		
		String[] serverStrings = srvResponse.split(";");
		// Exactly one separator is required: "key;" splits to a single element and "key;seed;x" to
		// three, and both log and return null.
		if (serverStrings.length != 2) {
			LOG.e(Log.getStackTraceString(new IllegalArgumentException("CollectEncrypted= " + srvResponse + " - invalid format!")));
			return outStr;
		}
		
		String publicKey = serverStrings[0];
		String evaSeed = serverStrings[1];
		
		// Initialize JSONObject
		JSONObject infoJson = new JSONObject();
		
		try {
			// An exception while reading identifiers stops filling infoJson at that point and is
			// only logged; whatever was put so far is still encrypted, as is an empty object when
			// the telephony manager is null.
			TelephonyMngrItf tm = telephonyMgr();
			if (tm != null) {
				infoJson.put("imei", tm.getImei());
				infoJson.put("meid", tm.getMeid());
				infoJson.put("imsi", tm.getSubscriberId());
				infoJson.put("mdn", addInterPrefixIfNeeded(tm.getLine1Number()));
				
				infoJson.put("mac", GlobalExt.getMacAddr());
				infoJson.put("rnd", getRandomString());
				infoJson.put("androidID", GlobalExt.getAndroidID(SingleWeFiApp.getInstance().App()));
			}
		} catch (Throwable e) {
			LOG.e(Log.getStackTraceString(e));
		}
		
		try
		{
			// Encrypt json string with RSA
			outStr = EncryptionManager.encryptRSAToString(infoJson.toString(), publicKey);
			// The seed is appended after the ciphertext, giving the same "first;seed" shape as the
			// stored value; if encryption throws, null is returned.
			outStr += ";" + evaSeed;
		}
		catch (Exception e)
		{
			LOG.e(Log.getStackTraceString(e));
		}

		return outStr;
	}

	// Adding leading '1' for a valid country code prefix
	private String addInterPrefixIfNeeded(String s) {
		if (s != null) {
			boolean startWithPlus = s.startsWith("+");
			
			// Numbers starting with '+' lose every non-digit before the check, so "+44 20" becomes
			// "4420", then "14420", then "+14420"; numbers without '+' keep all their characters
			// and only gain a leading 1, so "5551234" becomes "15551234".
			if (startWithPlus) {
				s = replaceAllNotDigits(s);
			}
			if (!s.startsWith("1")) {
				s = "1" + s;
			}
			if (startWithPlus) {
				s = "+" + s;
			}
		}
		return s;
	}
	
	private String replaceAllNotDigits(String s) {
		// Null and empty input are returned unchanged; otherwise every run of non-digit characters
		// is removed.
		if ((s != null) && (s.length() != 0)) {
			return s.replaceAll("\\D+","");
		}
		return s;
	}

	/**
	 * The three SIP counters always return -1 in this class.
	 */
	@Override
	public long GetSipInitNum() {
		return -1;
	}

	@Override
	public long GetSipDropNum() {
		return -1;
	}

	@Override
	public long GetSipTotalNum() {
		return -1;
	}

	@Override
	public String GetLocProviderName() {
		return WeFiLocationDetector.getLastLocation().getProviderName();
	}
	
	@Override
	public String GetCarrierNameSim1() {
		return subscriptionMgr().getCarrierName(0);
	}

	@Override
	public String GetDisplayNameSim1() {
		return subscriptionMgr().getDisplayName(0);
	}

	@Override
	public String GetCarrierNameSim2() {
		// SIM 1 reads slot index 0 unconditionally; slot 1 is read only on multi-SIM devices,
		// otherwise null is returned.
		return isMultiSim() ? subscriptionMgr().getCarrierName(1) : null;
	}

	@Override
	public String GetDisplayNameSim2() {
		return isMultiSim() ? subscriptionMgr().getDisplayName(1) : null;
	}

	@Override
	public String GetNetworkOperatorName() {
		return telephonyMgr().getNetworkOperatorName();
	}

	@Override
	public void Notify(CallState callState) {
		TCallState state = callState.GetCallState();

		// Same monitor as getSessionCallTime, so a snapshot never sees a half-updated start and
		// total pair.
		synchronized (this) {
			switch (state) {
			// Incoming and outgoing calls both restart the segment clock; an already open start
			// time is overwritten without being added to the total.
			case CST_INCOMING_CALL:
				isCallEnded = false;
				mStartCallTime = SystemClock.elapsedRealtime();
				break;
			case CST_OUTGOING_CALL:
				isCallEnded = false;
				mStartCallTime = SystemClock.elapsedRealtime();
				break;
			case CST_ENDED_CALL:
				// isCallEnded stays true until the next call start, so later snapshots take only
				// the stored total.
				isCallEnded = true;
				mEndCallTime = SystemClock.elapsedRealtime();
				calculateTotalCallTime();
				break;
			}
		}
	}

	// calculate the total call time
	private void calculateTotalCallTime() {
		// Totals accumulate across calls: two calls of 30,000 and 45,000 ms before the next read
		// give 75,000.
		mTotalCallTime += (mEndCallTime - mStartCallTime);

		// Reset values:
		mStartCallTime = 0;
		mEndCallTime = 0;
	}

	// get the time for the current session call
	private long getSessionCallTime() {
		synchronized (this) {
			if (isCallEnded) {
				mSessionCallTime = mTotalCallTime;
				mTotalCallTime = 0;
			} else {
				// During a call the running segment is included and the start moves to now: start
				// at 10,000 ms and a read at 70,000 gives 60,000; ending at 100,000 then leaves
				// 30,000 for the next read.
				if (mStartCallTime != 0) {
					long curTime = SystemClock.elapsedRealtime();
					long newSessionTime = curTime - mStartCallTime;
					mSessionCallTime = mTotalCallTime + newSessionTime;
					// Reset total call time
					mTotalCallTime = 0;
					// set the start time for the next session
					mStartCallTime = SystemClock.elapsedRealtime();
				}
			}
		}
		// With no call started yet, this is the value GetCallTime zeroed after its previous read.
		return mSessionCallTime;
	}	
	
	// get some random string
	private String getRandomString() {
		char[] chars = "abcdefghijklmnopqrstuvwxyz0123456789".toCharArray();
		StringBuilder sb = new StringBuilder();
		Random random = new Random();
		// Eight characters, each drawn at random from the 36 lowercase letters and digits; used as
		// the "rnd" field.
		for (int i = 0; i < 8; i++) {
		    char c = chars[random.nextInt(chars.length)];
		    sb.append(c);
		}
		
		return sb.toString();
	}	
}
