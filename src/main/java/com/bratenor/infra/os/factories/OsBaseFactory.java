/*
 * Supplies the platform service wrappers that other code reaches through OsObjectsItf, and derives
 * device and subscriber identifiers from telephony data. Each manager getter builds its
 * Android-backed implementation on first use with the application context from SingleWeFiApp. It
 * caches that instance in a field and keeps returning it, and the matching setter swaps in another
 * implementation. The identifier methods read raw values through the global factory's cellCmds()
 * and normalise some of them. They then pass each value through the private sha256 helper, so
 * callers get hashes rather than raw identifiers.
 */
package com.bratenor.infra.os.factories;

import com.bratenor.util.infra.os.factories.OsObjects;

import android.os.Build;
import android.text.TextUtils;

import com.bratenor.datapolling.factories.advertising.AdvertisingInfo;
import com.bratenor.ext.util.base.BaseUtilExt;
import com.bratenor.ext.util.infra.GlobalExt;
import com.bratenor.infra.SingleWeFiApp;
import com.bratenor.infra.ers.ErrorReportsMngr;
import com.bratenor.infra.os.factories.location.LocationManagerItf;
import com.bratenor.infra.os.factories.location.WeFiLocationMgr;
import com.bratenor.infra.prefs.WeFiPrefsDefaults;
import com.bratenor.sdk.common.WeFiCellPhoneType;
import com.bratenor.support.cell_identity.WfCellSupportImpl;
import com.bratenor.support.cell_identity.WfCellSupportItf;
import com.bratenor.support.cell_identity.WfDeviceSupportImpl;
import com.bratenor.support.cell_identity.WfDeviceSupportItf;
import com.bratenor.util.infra.log.LogSection;
import com.bratenor.util.infra.log.Logger;
import com.bratenor.util.infra.log.LoggerWrapper;

import java.util.UUID;

public abstract class OsBaseFactory implements OsObjectsItf {

	protected OsBaseFactory() {

	}

	private static LoggerWrapper LOG = LoggerWrapper
			.getLogger(LogSection.INFRA);

	/**
	 * Returns a newly generated random UUID, or null if generation fails.
	 */
	@Override
	public String getUUID() {
		try {
			// The result is the 36-character hyphenated text form of a random (version 4) UUID, so
			// every call gives a different value and a caller that needs a stable id must keep it.
			return UUID.randomUUID().toString();
		} catch (Exception ex) {
			LOG.ex(ex);
		}
		return null;
	}

	@Override
	public String deviceId() {
		LOG.d("deviceId()");
		// The base implementation only logs and yields null, so in partial-data mode userId() also
		// yields null unless this method is overridden.
		return null;
	}

	@Override
	public String getAdvertisingId(String deviceId) {
		// Stays the empty string rather than null when ad tracking is limited or when any step
		// throws, including a null product name in the check below.
		String advertisingID = "";
		try {
			final boolean isLimitAdTrackingEnabled = AdvertisingInfo
					.isLimitAdTrackingEnabled(SingleWeFiApp.getInstance()
							.App());
			LOG.d("isLimitAdTrackingEnabled: ", isLimitAdTrackingEnabled);

			if (!isLimitAdTrackingEnabled) {
				// No limit track ads, try to get advertising Id
				if (!WeFiPrefsDefaults
						.getInstance().engine_getProductName()
						.equals("NextPlus")) {
					advertisingID = AdvertisingInfo
							.getAdvertisingId(SingleWeFiApp.getInstance()
									.App());
				} else {
					advertisingID = deviceId;
				}
			}
		} catch (Exception e) {
			LOG.e("getAdvertisingId: ", e.getMessage(), e);
		}
		
		LOG.d("getAdvertisingId: ", advertisingID);
		return advertisingID;
	}

	/**
	 * This is the user unique id.
	 */
	@Override
	public String userId() {
		WeFiCellPhoneType phoneType = null;
		String leftParameter = null;
		String rightParameter = null;
		String accountParameter = null;
		String calculatedUniqueUserId = null;

		// When partial data collection is on, the result is just deviceId(), and no telephony
		// identifiers, serial, error report or hash logging are touched.
		final boolean isUsePartialData = getPartialDataCollection();

		LOG.d("calculateUniqueUserId start, getPartialData=",
				isUsePartialData);

		if (isUsePartialData) {
			return deviceId();
		} else {
			// Reads through the global factory's cell commands rather than this instance's
			// cellCmds(); if that returns null, both parameters stay null and fall back to the
			// serial below.
			CellCommands cellCmd = OsObjects.factory().cellCmds();
			if (cellCmd != null) {
				phoneType = cellCmd
						.getPhoneType(WeFiCellPhoneType.NONE);
				// Only CDMA and GSM choose an identifier pair; any other phone type leaves both
				// parameters null, so both sides of the id come from the fallback.
				switch (phoneType) {
				case CDMA:
					leftParameter = cellCmd.getDeviceId(); // IMEI
					rightParameter = cellCmd.getLine1Number(); // MDN
					break;
				case GSM:
					leftParameter = cellCmd.getSubscriberId(); // IMSI
					rightParameter = cellCmd.getSimSerialNumber(); // ICCID
					break;
				default:
					LOG.d("ServerTalkerDataSupplierImpl.calculateUniqueId: no state found, default called");
					break;
				}
			}

			// Fallback value (device serial, or "unresolved") for any
			// parameter that could not be read
			accountParameter = Build.SERIAL;
			if (TextUtils.isEmpty(accountParameter)) {
				accountParameter = "unresolved";
			}
			// Example: a GSM phone with a readable IMSI, no ICCID and serial "ABC" yields
			// buildStr(imsi, "ABC"); with no telephony data and no serial, both sides become
			// "unresolved".
			if (TextUtils.isEmpty(leftParameter)) {
				leftParameter = accountParameter;
			}
			if (TextUtils.isEmpty(rightParameter)) {
				rightParameter = accountParameter;
			}
			calculatedUniqueUserId = BaseUtilExt.buildStr(leftParameter,
					rightParameter);

			// Both parameters are non-empty by now, so this report fires only if buildStr yields
			// an empty string; the message carries null, empty or Exist for each parameter, never
			// the raw values.
			if (TextUtils.isEmpty(calculatedUniqueUserId)) {
				final String errorMsg = BaseUtilExt.buildStr(
						"calculateUniqueUserId returns null, ", "phoneType=",
						phoneType, ", leftParameterStatus->",
						getParamStatus(leftParameter), " rightParameterStatus->",
						getParamStatus(rightParameter), " accountParameterStatus=",
						getParamStatus(accountParameter));

				ErrorReportsMngr
						.errorReport(
								new UnknownError(
										"Error while calculating user id, received empty result"),
								errorMsg);
			}
		}

		// Only the SHA-256 of the id is logged, and only when the minimum log level is 3 or lower;
		// if hashing throws, the "unknown hash" text is logged instead and the id is still
		// returned.
		if (Logger.getMinLogLevel() <= 3) {
			String sha256Id = "unknown hash";
			try {
				sha256Id = GlobalExt.sha256(calculatedUniqueUserId);
			} catch (Throwable th) {
			}

			LOG.d("calculateUniqueUserId received:",
					sha256Id);
		}

		return calculatedUniqueUserId;
	}

	/**
	 * getParameterStatus - for reportError. return a string that represent a
	 * status of an object.
	 */
	private String getParamStatus(Object value) {
		// A null value and a value whose toString() is null both report "null"; only the exact
		// empty string reports "empty", and anything else, even whitespace, reports "Exist".
		String valueStr = null;
		if (value != null) {
			valueStr = value.toString();
		}

		if (valueStr == null) {
			return "null";
		} else if ("".equals(valueStr)) {
			return "empty";
		} else {
			return "Exist";
		}

	}

	@Override
	public WiFiObserverMethods wifiObsrvr() {
		// Built on first call with the application context and cached, so later calls share one
		// instance per manager; the same lazy pattern repeats for each manager getter below.
		if (this.m_wifiObsrvr == null) {
			this.m_wifiObsrvr = new WeFiWiFiObserver(SingleWeFiApp
					.getInstance().App());
		}
		return this.m_wifiObsrvr;
	}

	@Override
	public WindowManagerItf windowMgr() {
		if (this.m_windowMgr == null) {
			this.m_windowMgr = new WeFiWindowManagerMgr(SingleWeFiApp
					.getInstance().App());
		}
		return this.m_windowMgr;
	}

	@Override
	public ActivityManagerItf activityManager() {
		if (this.m_activityMgr == null) {
			this.m_activityMgr = new WeFiActivityServiceMgr(SingleWeFiApp
					.getInstance().App());
		}
		return this.m_activityMgr;
	}

	@Override
	public void setActivityManager(ActivityManagerItf activityMngr) {
		// Replaces the cached manager outright; passing null makes the next activityManager() call
		// build a fresh default one, and the other setters behave the same way.
		this.m_activityMgr = activityMngr;
	}

	@Override
	public LayoutInflaterItf layoutInflaterMgr() {
		if (this.m_layoutInflaterMgr == null) {
			this.m_layoutInflaterMgr = new WeFiLayoutInflaterMgr(SingleWeFiApp
					.getInstance().App());
		}
		return this.m_layoutInflaterMgr;
	}

	@Override
	public void setLayoutInflaterMngr(LayoutInflaterItf mngr) {
		this.m_layoutInflaterMgr = mngr;
	}

	@Override
	public String persistentDeviceId() {
		// Android_ID
		return GlobalExt.getAndroidID(SingleWeFiApp
				.getInstance().App());
	}

	@Override
	public ConnectivityMngrItf connectivityMngr() {
		if (this.m_connectivityMgr == null) {
			this.m_connectivityMgr = new WeFiConnectivityMgr(SingleWeFiApp
					.getInstance().App());
		}
		return this.m_connectivityMgr;
	}

	@Override
	public void setConnectivityMngr(ConnectivityMngrItf connMgr) {
		this.m_connectivityMgr = connMgr;
	}

	@Override
	public NotificationManagerItf notificationMgr() {
		if (this.m_notifMgr == null) {
			this.m_notifMgr = new WeFiNotificationMgr(SingleWeFiApp
					.getInstance().App());
		}
		return this.m_notifMgr;

	}

	@Override
	public void setNotifMgr(NotificationManagerItf notifMgr) {
		this.m_notifMgr = notifMgr;
	}

	@Override
	public void setLocationManager(LocationManagerItf locationMgr) {
		this.m_locationMgr = locationMgr;
	}

	@Override
	public LocationManagerItf locationManager() {
		if (this.m_locationMgr == null) {
			this.m_locationMgr = new WeFiLocationMgr(SingleWeFiApp
					.getInstance().App());
		}
		return this.m_locationMgr;
	}

	@Override
	public void setTelephonyMgr(TelephonyMngrItf mngr) {
		this.m_telephonyMgr = mngr;

	}

	@Override
	public TelephonyMngrItf telephonyMgr() {
		if (this.m_telephonyMgr == null) {
			LOG.d("OsBaseFactory ,Telephony mgr created");
			this.m_telephonyMgr = new WeFiTelephonyMgr(SingleWeFiApp
					.getInstance().App());
		}
		return this.m_telephonyMgr;
	}

	@Override
	public SubscriptionMgrItf subscriptionMgr() {
		if (this.m_subscriptionMgr == null) {
			LOG.d("OsBaseFactory ,Subscription mgr created");
			this.m_subscriptionMgr = new WeFiSubscriptionMgr(SingleWeFiApp
					.getInstance().App());
		}
		return this.m_subscriptionMgr;

	}

	@Override
	public WfCellSupportItf getSupportCellIdentity() {
		// Unlike the manager getters, the cell and device support objects are built without a
		// context.
		if (this.cellIdentityItf == null) {
			LOG.d("OsBaseFactory ,Support CellIdentity created");
			this.cellIdentityItf = new WfCellSupportImpl();
		}
		return this.cellIdentityItf;
	}

	@Override
	public WfDeviceSupportItf getDeviceSupport() {
		if (this.deviceSupportItf == null) {
			LOG.d("OsBaseFactory ,Support Device created");
			this.deviceSupportItf = new WfDeviceSupportImpl();
		}
		return this.deviceSupportItf;
	}

	@Override
	public CellCommands cellCmds() {
		if (this.m_cellCmds == null) {
			this.m_cellCmds = new CellCmdsImpl();
		}
		return this.m_cellCmds;
	}

	@Override
	public String getMobileDirectoryNumberSha256() {
		// The line number is not stripped of separators here, so "555-0100" becomes "1555-0100"
		// before hashing; a null number passes through and comes back null.
		String mdn = OsObjects.factory().cellCmds().getLine1Number();
		// Add Inter prefix
		mdn = addInterPrefixIfNeeded(mdn);
		return sha256(mdn, "MDN");
	}

	@Override
	public String getMdnDigitsOnlySha256() {
		String mdn = OsObjects.factory().cellCmds().getLine1Number();
		// Stripping first removes any leading '+' before addInterPrefixIfNeeded runs, so its plus
		// branch never applies here: "+44 20" becomes "4420", then "14420".
		mdn = replaceAllNotDigits(mdn);
		// Add Inter prefix
		mdn = addInterPrefixIfNeeded(mdn);
		return sha256(mdn, "MdnDigitsOnly");
	}

	/**
	 * Add inter prefix to mdn if needed (inter prefix is 1)
	 * 
	 * @param mdn
	 * @return mdn with inter prefix
	 */
	private String addInterPrefixIfNeeded(String mdn) {
		if (mdn != null) {
			// Example: "+44 20" strips to "4420", gains the prefix as "14420" and gets its plus
			// back as "+14420"; "+1 555" becomes "+1555" with no extra 1. Without a leading plus
			// the value is not stripped.
			boolean plusSignIncluded = mdn.startsWith("+");

			// Remove all non digits (exclude +)
			if (plusSignIncluded) {
				mdn = replaceAllNotDigits(mdn);
			}

			// If not begin with 1 add inter prefix
			if (!mdn.startsWith("1")) {
				mdn = "1" + mdn;
			}

			if (plusSignIncluded) {
				mdn = "+" + mdn;
			}
		}

		return mdn;
	}

	/**
	 * Replace all non digits
	 */
	private String replaceAllNotDigits(String value) {
		// Null and empty pass through unchanged; otherwise every non-digit, including '+', spaces,
		// dashes and brackets, is removed, e.g. "+1 (555) 010" becomes "1555010".
		if (value != null && value.length() != 0) {
			return value.replaceAll("\\D+", "");
		} else {
			return value;
		}
	}

	@Override
	public String getSimSerialNumberSha256() {
		String iccid = OsObjects.factory().cellCmds().getSimSerialNumber();
		return sha256(iccid, "SimSerialNumber");
	}

	@Override
	public String getSimSerialWithoutSuffixSha256() {
		String iccid = OsObjects.factory().cellCmds().getSimSerialNumber();
		// The ICCID is trimmed of trailing filler characters before hashing, so this hash can
		// differ from getSimSerialNumberSha256 for the same card.
		iccid = removeFSuffix(iccid);
		return sha256(iccid, "SimSerialWithoutSuffix");
	}

	/**
	 * Remove F suffix Remove all ending char with F
	 */
	private String removeFSuffix(String iccid) {
		if (iccid != null && iccid.length() != 0) {
			// Trailing 'F' or 'f' characters are dropped one at a time until another character
			// shows up, e.g. "8901234FF" becomes "8901234"; an all-F value ends as the empty
			// string, which sha256 returns unhashed.
			while (iccid.length() != 0) {
				String lastChar = Character.toString(Character.toLowerCase(iccid
						.charAt(iccid.length() - 1)));
				if ("f".equals(lastChar)) {
					iccid = iccid.substring(0, iccid.length() - 1);
				} else {
					break;
				}
			}
		}

		return iccid;
	}

	@Override
	public String getImeiSha256() {
		String imei = OsObjects.factory().cellCmds().getDeviceId();
		return sha256(imei, "Imei");
	}

	@Override
	public String getImsiSha256() {
		String imsi = OsObjects.factory().cellCmds().getSubscriberId();
		return sha256(imsi, "Imsi");
	}

	/**
	 * Hash one of fields
	 */
	private String sha256(String rawValue, String valueType) {
		String hashedValue = rawValue;
		// Null or empty raw values come back exactly as given and are not hashed; a hashing
		// failure returns null, and only a successful hash replaces the value.
		if (TextUtils.isEmpty(rawValue)) {
			LOG.d("Hash ", valueType, ": empty value - \"", rawValue,
					"\"");
		} else {
			try {
				hashedValue = GlobalExt.sha256(rawValue);
			} catch (Throwable th) {
				LOG.w("failed to hash ", valueType,
						" - sending null");
				return null;
			}
			// This second try guards only the debug log, so a logging failure still returns the
			// computed hash.
			try {
				LOG.d("Hash ", valueType, " --> ",
						hashedValue);
			} catch (Throwable th) {
				LOG.w("failed to hash ", valueType,
						" - sending null");
			}
		}

		return hashedValue;
	}

	/**
	 * Caches behind the getters above; each stays null until its getter or setter runs.
	 */
	private WiFiObserverMethods m_wifiObsrvr;
	private ActivityManagerItf m_activityMgr;
	private LayoutInflaterItf m_layoutInflaterMgr;
	private ConnectivityMngrItf m_connectivityMgr;
	private NotificationManagerItf m_notifMgr;
	private LocationManagerItf m_locationMgr;
	private TelephonyMngrItf m_telephonyMgr;
	private SubscriptionMgrItf m_subscriptionMgr;
	private WfCellSupportItf cellIdentityItf;
	private WfDeviceSupportItf deviceSupportItf;
	private CellCommands m_cellCmds;
	private WindowManagerItf m_windowMgr;

}
