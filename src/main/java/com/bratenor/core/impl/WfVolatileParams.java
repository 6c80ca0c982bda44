/*
 * Holds registration identity values (CNC, UUID, server keys, server id) as a lazily created,
 * process-wide single instance. Construct loads them from config and then registers the instance
 * as observer of the confidential subtree, and getters read them under the instance lock.
 * SetRegisterResults updates the fields and writes each value to config separately, so one failed
 * write does not stop the others. It then sets the crash-reporting user identifier and sends an
 * opt-in request carrying the CNC, push token and UUID. Of the config changes it observes, only a
 * CNC change updates a field.
 */
package com.bratenor.core.impl;

import com.crashlytics.android.Crashlytics;
import com.bratenor.core.CoreFactory;
import com.bratenor.core.WfVolatileParamsItf;
import com.bratenor.engine.logic.EnginePrefs;
import com.bratenor.infra.ers.ErrorReportsMngr;
import com.bratenor.util.logger.WfLog;
import com.bratenor.util.lang.lang.WfStringUtils;
import com.bratenor.util.lang.xcpt.WfException;

import conf.WfConfig;
import conf.WfConfigItf;
import conf.WfConfigObserverItf;
import conf.WfConfigValueItf;

import fcm.WeFiSendOptInRequest;

import java.util.concurrent.TimeUnit;

/** Registration values (CNC, UUID, server keys, server id) loaded from the config
 *  and written back to it when registration results arrive.
  */
public class WfVolatileParams implements WfVolatileParamsItf, WfConfigObserverItf {
	private static WfVolatileParams mSingleton = null;

	/**
	 * Synchronized so that concurrent first calls create only one instance. mSingleton is assigned
	 * only after Construct returns, so if Construct throws it stays null and the next call
	 * retries.
	 */
	public static synchronized WfVolatileParams GetInstance() throws WfException {
		if (mSingleton == null) {
			WfVolatileParams inst = new WfVolatileParams();
			inst.Construct();
			mSingleton = inst;
		}
		return mSingleton;
	}

	private WfVolatileParams() {

	}

	private void Construct() throws WfException {
		WfConfigItf conf = CoreFactory.GetConfig();

		// Defaults are 0 for the CNC, NullString for UUID and server id, and an empty string for
		// both register keys.
		mCnc = conf.GetInt64("/wefi/confidential", "cnc", 0);
		mUuid = conf.GetString("/wefi/confidential", "uuid", WfStringUtils.NullString());
		mServerRegisterKey = conf.GetString("/wefi/confidential", "server_register_key", "");
		mServerMobileRegisterKey = conf.GetString("/wefi/confidential", "server_mobile_register_key", "");
		mServerId = conf.GetString("/wefi/runtime", "server_id", WfStringUtils.NullString());

		// The values are read before registering, so the fields start from stored config, and only
		// later changes arrive through the callbacks.
		conf.AddObserver("/wefi/confidential", this); // Will notify on changes from now on
	}

	/////////////////////////////////////////////////////
	// WfVolatileParamsItf (API)
	public long GetCnc() {
		long res = 0;
		// The getters take the same lock that SetRegisterResults uses, so a reader sees either all
		// old or all new registration fields.
		synchronized (this) {
			res = mCnc;
		}
		return res;
	}

    @Override
    public String GetServerRegisterKey() {
        String res = null;
        synchronized(this){
            res = mServerRegisterKey;
        }
        return res;
    }

	@Override
	public String GetUuid() {
		String res = null;
		synchronized(this){
			res = mUuid;
		}
		return res;
	}

    @Override
    public String GetServerMobileRegisterKey() {
        String res = null;
        synchronized(this){
            res = mServerMobileRegisterKey;
        }
        return res;
    }

    @Override
    public String GetServerId() {
        String res = null;
        synchronized(this){
            res = mServerId;
        }
        return res;
    }

	/////////////////////////////////////////////////////
    // Core
	public void SetRegisterResults(int cnc, String uuid, String serverKey, String mobileServerKey, String serverId) {
		// The fields are updated before any config write, so getters return the new values even if
		// persisting fails below.
		synchronized (this) {
			mCnc = cnc;
			mUuid = uuid;
            mServerRegisterKey = serverKey;
            mServerMobileRegisterKey = mobileServerKey;
            mServerId = serverId;
		}
		WfConfigItf conf = WfConfig.GetInstance();
		try {
			// Each write has its own try block, so a failure in one still lets the following
			// values be stored. Per the message, a lost CNC write means registering again after
			// restart.
			conf.SetInt64("/wefi/confidential", "cnc", cnc);
		} catch (Throwable err) {
			WfLog.Warn(module, "Failed to set CNC into config. Will have to register again on next restart: " + err.toString());
		}

		try {
			conf.SetString("/wefi/confidential", "uuid", mUuid);
		} catch (Throwable err) {
			WfLog.Warn(module, "Failed to set UUID into config. " + err.toString());
		}

		try {
			conf.SetString("/wefi/confidential", "server_register_key", serverKey);
		} catch (Throwable e) {
			WfLog.Warn(module, "Failed to set Server Register Key into config: " + e.toString());
		}
		try {
			conf.SetString("/wefi/confidential", "server_mobile_register_key", mobileServerKey);
		} catch (Throwable e) {
			WfLog.Warn(module, "Failed to set Server Mobile Register Key into config: " + e.toString());
		}

		try {
			conf.SetString("/wefi/runtime", "server_id", serverId);
		} catch (WfException e) {
            WfLog.Warn(module, "Failed to set server_id into config");
		}

		try {
			//set crashlytics
			String crashlyticsIdentifer =  "" + cnc;
			if (ErrorReportsMngr.isCrashlyticsShouldEnable()) {
				Crashlytics.setUserIdentifier(crashlyticsIdentifer);
			}
			else {
				WfLog.Warn(module, "Set crashlytics identifier. Crashlytics disabled!");
			}
			WfLog.Debug(module, "Set crashlytics identifier. cnc=" + crashlyticsIdentifer);
		} catch (RuntimeException e) { // Crashlytics maybe will not be in classpath
			WfLog.Warn(module, "Crashlytics runtime exception - class not found.");
			ErrorReportsMngr.setCrashlyticsClassFound(false);
		} catch (Exception e) {
			WfLog.Warn(module, "Failed to set crashlytics identifier.");
		}


		// The token stays empty if preferences are unavailable or reading fails, and the opt-in
		// request is still sent with the empty token.
		String fcmToken = "";
		try {
			EnginePrefs prefs = (EnginePrefs) EnginePrefs.getInstance();
			if (prefs != null) {
				fcmToken = prefs.getFcnToken();
			}
		}
		catch (Exception e){
			WfLog.Warn(module, "Failed to get the fcm token");
		}

		//send opt in request
		try {
			WfLog.Debug(module, "Send opt-in request");
			String opt = "" + cnc;
			// Waits up to 40000 ms for the request result on the calling thread. A timeout or
			// failure is only logged.
			new WeFiSendOptInRequest().execute(opt, fcmToken, mUuid).get(40000, TimeUnit.MILLISECONDS);
		}
		catch (Exception e){
			WfLog.Warn(module, "Failed to send opt-in request");
		}


	}

  /**
   * Zeroes the CNC both in memory and in config. If the config write fails, only the in-memory
   * value is reset.
   */
  public void ResetCnc() {
		synchronized (this) {
			mCnc = 0;
		}
		WfConfigItf conf = WfConfig.GetInstance();
		try {
			conf.SetInt64("/wefi/confidential", "cnc", 0);
		} catch (WfException err) {
			WfLog.Warn(module, "Failed to set reset CNC in config. If CNC register is not successful before WeFi restarts, then there will be no further registeration");
		}
	}
	/////////////////////////////////////////////////////
	// WfConfigObserverItf
    @Override
	public void WfConfig_OnValueCreated(String path, WfConfigValueItf value) {
        OnConfigValueChange(path, value);
    }

    @Override
	public void WfConfig_OnValueRemoved(String path, WfConfigValueItf value) {
	    // TODO: if someone would ever change the CNC we should catch this, zero CNC,
        // and then to run registration again, to get a new CNC ...
    }

    @Override
	public void WfConfig_OnValueChanged(String path, WfConfigValueItf old_value, WfConfigValueItf new_value) {
        OnConfigValueChange(path, new_value);
    }

    /////////////////////////////////////////////////////
    private void OnConfigValueChange(String path, WfConfigValueItf new_value) {
        // The full path is compared rather than its last segment, so only the CNC key under the
        // confidential subtree is applied. A null value leaves mCnc unchanged.
        String relName = path;

		if (relName.equals("/wefi/confidential" + '/' + "cnc")) {
			try {
				Long cnc = new_value.GetInt64();
				if (cnc != null) {
					mCnc = cnc.longValue();
				}
			} catch (WfException err) {
				// ignore
			}
		}
		// ignore other values for now
    }

	//////////////////////////////////////////////////
	private long 	mCnc;
	private String 	mUuid;
	private String 	mServerRegisterKey;
	private String 	mServerMobileRegisterKey;
	private String 	mServerId;
	private static final String module = "VolParam";
}
