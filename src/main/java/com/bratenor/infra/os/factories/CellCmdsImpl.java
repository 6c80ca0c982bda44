/*
 * Wraps the telephony, subscription and connectivity managers, which it fetches from
 * OsObjects.factory() on each call, and turns platform codes into the SDK's own enums. Most
 * failures become fallbacks: a caller-supplied default, an empty string, an empty list or null,
 * with unexpected exceptions sent to ErrorReportsMngr. The instance also observes the
 * preferred-APN content URI, and each change re-reads the active APN name and type into fields
 * that isDataAvailable and getAPN consult. Roaming is international when the platform roaming flag
 * is set. Otherwise it is decided by comparing operators on GSM, or by checking the CDMA system ID
 * against a set supplied by the app.
 */
package com.bratenor.infra.os.factories;

import com.bratenor.util.infra.os.factories.OsObjects;

import android.database.ContentObserver;
import android.database.Cursor;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.telephony.CellLocation;
import android.telephony.NeighboringCellInfo;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.text.TextUtils;

import com.bratenor.infra.SingleWeFiApp;
import com.bratenor.infra.ers.ErrorReportsMngr;
import com.bratenor.infra.permissions.WeFiPermissionMgr;
import com.bratenor.sdk.common.WeFiCellDataActivity;
import com.bratenor.sdk.common.WeFiCellDataState;
import com.bratenor.sdk.common.WeFiCellIdentityLte;
import com.bratenor.sdk.common.WeFiCellPhoneType;
import com.bratenor.sdk.common.WeFiCellRoamingType;
import com.bratenor.sdk.common.WeFiCellSimState;
import com.bratenor.sdk.common.WeFiDataConnectionType;
import com.bratenor.util.infra.log.LogSection;
import com.bratenor.util.infra.log.LoggerWrapper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class CellCmdsImpl extends ContentObserver implements CellCommands
{
	/**
	 * The order of these columns in the preferred-APN projection fixes cursor indexes 0 (apn), 1
	 * (type) and 2 (current) in updateDefaultAPNInfo.
	 */
	private static final String ACTIVE = "current";
	private static final String TYPE = "type";
	/**
	 * When the stored APN type equals this value, ignoring case, isDataAvailable reports mobile
	 * data as unavailable.
	 */
	private static final String MMS = "mms";
	private static final String APN = "apn";
	private static final Uri CONTENT_PREFERED_URI = android.net.Uri.parse("content://telephony/carriers/preferapn");
	private static LoggerWrapper LOG = LoggerWrapper.getLogger(LogSection.CELL_IMPL);
	/**
	 * Holds the last APN name and type read from a preferred-APN row whose current column was
	 * non-null. Both stay null until such a row is read, and later reads that find no such row
	 * leave them unchanged.
	 */
	private String m_apn;
	private String m_apnType;
	/**
	 * Makes the missing-network-info message a warning the first time and a debug message
	 * afterwards, per instance.
	 */
	private boolean m_notWarnedYet = true;

	//================================================================================
	// CellCmdsImpl()
	//================================================================================
	public CellCmdsImpl()
	{
		// The handler on the main looper means onChange notifications run on the main thread.
		super(new Handler(Looper.getMainLooper()));
		
		// A failure while registering the observer or doing the first APN read is reported, but
		// construction still completes, with the APN fields left null.
		try
		{
			SingleWeFiApp.getInstance().App().getContentResolver().registerContentObserver(CONTENT_PREFERED_URI, false, this);
			updateDefaultAPNInfo();
		}
		catch (Exception e)
		{
			ErrorReportsMngr.errorReport(e);
		}
	}

    /**
     * These managers are fetched on every call rather than cached, so each query goes through the
     * factory afresh.
     */
    private TelephonyMngrItf telephonyMgr() {
        return OsObjects.factory().telephonyMgr();
    }

    private SubscriptionMgrItf subscriptionMgr() {
        return OsObjects.factory().subscriptionMgr();
    }

    private ConnectivityMngrItf connectivityMngr() {
        return OsObjects.factory().connectivityMngr();
    }

	// //////////////////////////////////////////////////////////////////////////////
	// ContentObserver implementation
	// //////////////////////////////////////////////////////////////////////////////
	@Override
	public void onChange(boolean selfChange)
	{
		// selfChange is only logged; every notification triggers a full re-query of the preferred
		// APN.
		LOG.d("CellCmdsImpl.ContentObserver change ( " , selfChange, ")");
		
		updateDefaultAPNInfo();
	}
	
	// //////////////////////////////////////////////////////////////////////////////
	// CellCommands implementation
	// //////////////////////////////////////////////////////////////////////////////
	@Override
	public WeFiCellDataActivity getCellDataActivity(WeFiCellDataActivity defaultValue)
	{
		WeFiCellDataActivity dataActivity;
		try
		{
            // Each of the five platform activity codes maps to its like-named enum value. An
            // unknown code, a SecurityException from a missing phone-state permission, or any
            // other exception yields defaultValue, and only the last of these is reported.
            int activityCode = telephonyMgr().getDataActivity();
			switch (activityCode)
			{
			case TelephonyManager.DATA_ACTIVITY_DORMANT:
				dataActivity = WeFiCellDataActivity.DORMANT;
				break;
			case TelephonyManager.DATA_ACTIVITY_IN:
				dataActivity = WeFiCellDataActivity.IN;
				break;
			case TelephonyManager.DATA_ACTIVITY_INOUT:
				dataActivity = WeFiCellDataActivity.INOUT;
				break;
			case TelephonyManager.DATA_ACTIVITY_OUT:
				dataActivity = WeFiCellDataActivity.OUT;
				break;
			case TelephonyManager.DATA_ACTIVITY_NONE:
				// Defines that no traffic is currently passing over the mobile data connection
				dataActivity = WeFiCellDataActivity.NONE;
				break;
			default:
				dataActivity = defaultValue;
				break;
			}
		}
		// Retrieving data activity require READ_PHONE_STATE, if this permission is not granted exception is thrown
		catch(SecurityException ignored) //ignore missing permission
		{
			// App has no READ_PHONE_STATE permission
			dataActivity = defaultValue;
		}
		catch(Exception e)
		{
			ErrorReportsMngr.errorReport(e);
			dataActivity = defaultValue;
		}
		return dataActivity;
	}

	@Override
	public WeFiCellDataState getCellDataState(WeFiCellDataState defaultValue)
	{
		WeFiCellDataState dataState;
		try
		{
            // Uses the same mapping scheme for the four data states. Here any exception, including
            // a SecurityException, is reported before defaultValue is returned.
            int stateCode = telephonyMgr().getDataState();
			switch(stateCode)
			{
			case TelephonyManager.DATA_CONNECTED:
				dataState = WeFiCellDataState.CONNECTED;
				break;
			case TelephonyManager.DATA_CONNECTING:
				dataState = WeFiCellDataState.CONNECTING;
				break;
			case TelephonyManager.DATA_DISCONNECTED:
				dataState = WeFiCellDataState.DISCONNECTED;
				break;
			case TelephonyManager.DATA_SUSPENDED:
				dataState = WeFiCellDataState.SUSPENDED;
				break;
			default:
				dataState = defaultValue;
			}
		}
		catch(Exception e)
		{
			ErrorReportsMngr.errorReport(e);
			dataState = defaultValue;
		}
		return dataState;		
	}

	@Override
	public int getCellType(int defaultVal)
	{
        // Returns the raw platform network-type code, with no mapping to an SDK enum and no
        // exception handling.
        return telephonyMgr().getNetworkType();
	}

	@Override
	public WeFiCellPhoneType getPhoneType(WeFiCellPhoneType defaultValue)
	{
		WeFiCellPhoneType cpt;
		// This call sits outside the try, so an exception from it propagates to the caller instead
		// of producing defaultValue.
		int typ = telephonyMgr().getPhoneType();
		LOG.d("telephonyMgr().getPhoneType() returned: ", typ);
		try
		{
			switch(typ)
			{
			case TelephonyManager.PHONE_TYPE_GSM:
				cpt = WeFiCellPhoneType.GSM;
				break;
			
			case TelephonyManager.PHONE_TYPE_NONE:
				cpt = WeFiCellPhoneType.NONE;
				break;
			
			case TelephonyManager.PHONE_TYPE_SIP:
				cpt = WeFiCellPhoneType.SIP;
				break;
			
			case TelephonyManager.PHONE_TYPE_CDMA:
				cpt = WeFiCellPhoneType.CDMA;
				break;
				
			default:
				cpt = defaultValue;
				break;
			}
		}
		catch(Exception e)
		{
			ErrorReportsMngr.errorReport(e);
			cpt = defaultValue;
		}
		return cpt;		
	}

	@Override
	public String getDeviceId()
	{
		String ret;
		try
		{
			// A failure yields the empty string; any value the platform call returns is passed
			// through as is.
			ret = telephonyMgr().getDeviceId();
		}
		catch(Exception e)
		{
			ErrorReportsMngr.errorReport(e);
			ret = "";
		}
		return ret;
	}

	@Override
	public String getDeviceSoftwareVersion()
	{
		// require READ_PHONE_STATE
		String s = "";
		// s starts as the empty string, so a SecurityException is logged as an error but not
		// reported, and it yields "".
		try
		{
			s = telephonyMgr().getDeviceSoftwareVersion();
		}
		// Retrieving device version require READ_PHONE_STATE, if this permission is not granted exception is thrown
		catch(SecurityException ignored) //ignore missing permission
		{
			LOG.e("SecurityException in getDeviceSoftwareVersion"); 
		}
		catch(Exception e)
		{
			ErrorReportsMngr.errorReport(e);
		}
		return s;
	}
	
	// require READ_PHONE_STATE permission
	@Override
	public String getLine1Number()
	{
		String line1num = "";
		// Follows the same pattern as getDeviceSoftwareVersion: a missing permission gives "" and
		// is logged only, while other failures are reported.
		try
		{
			line1num = telephonyMgr().getLine1Number();
			
		}
		// Retrieving Line1Number use require READ_PHONE_STATE, if this permission is not granted exception is thrown
		catch(SecurityException ignored) //ignore missing permission
		{
			LOG.e("SecurityException in getLine1Number"); 
		}
		catch(Exception e)
		{
			ErrorReportsMngr.errorReport(e);
		}
		return line1num;
	}

	@Override
	public List<NeighboringCellInfo> getNeighboringCellInfo()
	{
		List<NeighboringCellInfo> ret;
		try 
		{
			// A failure yields a fresh empty list, so callers on that path get a non-null list.
			ret = telephonyMgr().getNeighboringCellInfo();
		}
		catch(Exception e)
		{
			ErrorReportsMngr.errorReport(e);
			ret = new ArrayList<NeighboringCellInfo>();
		}
		return ret;
	}

	@Override
	public String getNetworkCountryIso()
	{
		String ret;
		// Like the other operator and SIM getters below, any exception, including a permission
		// one, is reported and replaced by the empty string.
		try
		{
			ret = telephonyMgr().getNetworkCountryIso();
		}
		catch(Exception e)
		{
			ErrorReportsMngr.errorReport(e);
			ret = "";
		}
		return ret;
	}

	@Override
	public String getNetworkOperator()
	{
		String ret;
		try 
		{
			ret = telephonyMgr().getNetworkOperator();
		}
		catch(Exception e)
		{
			ErrorReportsMngr.errorReport(e);
			ret = "";
		}
		return ret;
	}

	@Override
	public String getNetworkOperatorName()
	{
		String ret;
		try 
		{
			ret = telephonyMgr().getNetworkOperatorName();
		}
		catch(Exception e)
		{
			ErrorReportsMngr.errorReport(e);
			ret = "";
		}
		return ret;
	}

	@Override
	public String getSimCountryIso()
	{
		String ret;
		try 
		{
			ret = telephonyMgr().getSimCountryIso();
		}
		catch(Exception e)
		{
			ErrorReportsMngr.errorReport(e);
			ret = "";
		}
		return ret;
	}

	@Override
	public String getSimOperator()
	{
		String ret;
		try 
		{
			ret = telephonyMgr().getSimOperator();
		}
		catch(Exception e)
		{
			ErrorReportsMngr.errorReport(e);
			ret = "";
		}
		return ret;
	}

	@Override
	public String getSimOperatorName()
	{
		String ret;
		try 
		{
			ret = telephonyMgr().getSimOperatorName();
		}
		catch(Exception e)
		{
			ErrorReportsMngr.errorReport(e);
			ret = "";
		}
		return ret;
	}

	@Override
	public String getSimSerialNumber()
	{
		// Function getSimSerialNumber() requires READ_PHONE_STATE permission 
		String serial = "";
		try 
		{
			// A missing permission leaves the initial empty string and is logged only; other
			// exceptions are reported.
			serial = telephonyMgr().getSimSerialNumber();
		}
		// Retrieving SimSerialNumber use require READ_PHONE_STATE, if this permission is not granted exception is thrown
		catch(SecurityException ignored) //ignore missing permission
		{
			LOG.e("SecurityException in getSimSerialNumber"); 
		}
		catch(Exception e)
		{
			ErrorReportsMngr.errorReport(e);
		}
		return serial;
	}

	@Override
	public WeFiCellSimState getSimState(WeFiCellSimState defaultValue)
	{
		WeFiCellSimState scs;
		try
		{
            // Maps the six platform SIM states to the enum. Other codes and any exception yield
            // defaultValue.
            int state = telephonyMgr().getSimState();
			switch(state)
			{
				case TelephonyManager.SIM_STATE_ABSENT:
					scs = WeFiCellSimState.ABSENT;
					break;
					
				case TelephonyManager.SIM_STATE_NETWORK_LOCKED:
					scs = WeFiCellSimState.NETWORK_LOCKED;
					break;
					
				case TelephonyManager.SIM_STATE_PIN_REQUIRED:
					scs = WeFiCellSimState.PIN_REQUIRED;
					break;
					
				case TelephonyManager.SIM_STATE_PUK_REQUIRED:
					scs = WeFiCellSimState.PUK_REQUIRED;
					break;
					
				case TelephonyManager.SIM_STATE_READY:
					scs = WeFiCellSimState.READY;
					break;
					
				case TelephonyManager.SIM_STATE_UNKNOWN:
					scs = WeFiCellSimState.UNKNOWN;
					break;
					
				default:
					scs = defaultValue;
					break;
			}
		}
		catch(Exception e)
		{
			ErrorReportsMngr.errorReport(e);
			scs = defaultValue;
		}
		return scs;
	}

	@Override
	public String getSubscriberId()
	{
		// Function getSubscriberId() requires READ_PHONE_STATE permission
		String ret;
		try
		{
			// This method has no separate SecurityException branch, so a missing permission is
			// reported through ErrorReportsMngr before "" is returned.
			ret = telephonyMgr().getSubscriberId();
		}
		catch(Exception e)
		{
			ErrorReportsMngr.errorReport(e);
			ret = "";
		}
		return ret;
	}

	@Override
	public String getVoiceMailAlphaTag()
	{
		// function getVoiceMailAlphaTag() requires READ_PHONE_STATE permission
		String ret;
		try
		{
			// A missing permission is logged and gives ""; other exceptions are reported and also
			// give "".
			ret = telephonyMgr().getVoiceMailAlphaTag();

		}
		// Retrieving voice mail tag use require READ_PHONE_STATE, if this permission is not granted exception is thrown
		catch(SecurityException ignored) //ignore missing permission
		{
			LOG.e("SecurityException in getVoiceMailAlphaTag"); 
			ret = "";
		}
		catch(Exception e)
		{
			ErrorReportsMngr.errorReport(e);
			ret = "";
		}
		return ret;
	}

	@Override
	public String getVoiceMailNumber()
	{
		// function getVoiceMailNumber() requires READ_PHONE_STATE permission
		String ret;
		try
		{
			ret = telephonyMgr().getVoiceMailNumber();
		}
		// Retrieving voice mail number use require READ_PHONE_STATE, if this permission is not granted exception is thrown
		catch(SecurityException ignored) //ignore missing permission
		{
			LOG.e("SecurityException in getVoiceMailNumber"); 
			ret = "";
		}
		catch(Exception e)
		{
			ErrorReportsMngr.errorReport(e);
			ret = "";
		}
		return ret;
	}
	
	private boolean isNetworkRoaming()
	{
		// Falls back to false on failure, which sends getRoamingState down the national-roaming
		// path.
		boolean ret = false;
		try
		{
			ret = telephonyMgr().isNetworkRoaming();
		}
		catch(Exception e)
		{
			ErrorReportsMngr.errorReport(e);
		}
		return ret;
	}

	@Override
	public CellLocation getCellLocation()
	{
		CellLocation loc;
		try
		{
			// Returns null on failure; getNationalRoamingType treats a null location as undecided
			// and leaves UNKNOWN.
			loc = telephonyMgr().getCellLocation();
		}
		catch(Exception e)
		{
			ErrorReportsMngr.errorReport(e);
			loc = null;
		}
		return loc;
	}

	@Override
	public boolean listen(PhoneStateListener listener, int events)
	{
        // Passes straight through with no exception handling; the return value is whatever the
        // wrapped manager returns.
        return telephonyMgr().listen(listener, events);
	}

    // subscriptions

    public boolean isMultiSim() {
        // The subscription calls pass straight through without exception handling; SIM 1 and SIM 2
        // are addressed as slot indexes 0 and 1.
        return subscriptionMgr().isMultiSim();
    }

    public String getDisplayNameSim1() {
        return subscriptionMgr().getDisplayName(0);
    }

    public String getCarrierNameSim1() {
        return subscriptionMgr().getCarrierName(0);
    }

    public String getDisplayNameSim2() {
        return subscriptionMgr().getDisplayName(1);
    }

    public String getCarrierNameSim2() {
        return subscriptionMgr().getCarrierName(1);
    }

	@Override
	public boolean isDataAvailable()
	{
        // The result is false when there is no mobile network info, when the network is
        // unavailable and not connecting, or when the APN type is MMS. Otherwise it follows the
        // mobile-data flag. Example: network unavailable, data state CONNECTING, APN type null and
        // flag on gives true; the same with APN type "mms" gives false.
        NetworkInfo networkInfo = connectivityMngr().getNetworkInfo(WeFiDataConnectionType.MOBILE);
        if (networkInfo == null) {
            if (m_notWarnedYet) {
                LOG.w("<CellCmdsImpl> no cell network info assuming mobile data unavailable");
                m_notWarnedYet = false;
            }
            else {
				LOG.d("<CellCmdsImpl> no cell network info assuming mobile data unavailable");
            }
            return false;
        }

		// getCellDataState(null) returns null for unknown codes or failures, and
		// CONNECTING.equals(null) is false, so those cases count as not connecting.
		if (networkInfo.isAvailable() || WeFiCellDataState.CONNECTING.equals(getCellDataState(null)))
		{
			if(m_apnType != null && m_apnType.equalsIgnoreCase(MMS))
			{
				LOG.d("<CellCmdsImpl> mobile data disabled by apn type ", m_apnType);
				return false;
			}
            // Making sure that mobile data flag is On
            boolean dataEnabled = connectivityMngr().getMobileDataEnabled();
            if (!dataEnabled) {
                LOG.d("<CellCmdsImpl> mobile data flag is off");
            }
            return dataEnabled;
		}
		else
		{
			LOG.d("<CellCmdsImpl> cell network is unavailable. ");
		}

		return false;
	}
	
	// This function retrieves the default APN info
	// By using URI: content://telephony/carriers/preferapn and retrieving active APN
	private void updateDefaultAPNInfo()
	{
		// The query runs only while the write-APN-settings permission flag is set. A
		// SecurityException below clears the flag, so later change notifications stop querying.
		if( !WeFiPermissionMgr.isWriteApbSettingsPermitted())
			return;
		Cursor c = null;
		try
		{
			c = SingleWeFiApp.getInstance().App().getContentResolver().query(CONTENT_PREFERED_URI, new String[] { APN, TYPE, ACTIVE }, null, null, null);
			if (c != null)
			{
    			try
    			{
    
    				// Only the first row of the result is read.
    				if (!c.moveToFirst())
    				{
    					LOG.d("<CellCmdsImpl> no default APN info");
    				}
    				else
    				{
    					String active = c.getString(2);
    					// A row whose current column is null leaves the previously stored APN
    					// values in place.
    					if(active != null)
    					{
    						m_apn = c.getString(0);
    						m_apnType = c.getString(1);
    						LOG.d("<CellCmdsImpl> default APN property info updated: apn=", m_apn,
    								", dataAvailable=", m_apnType);
    					}
    					else
    					{
    						LOG.d("<CellCmdsImpl> no active default APN info found");
    					}
    				}
    			}
    			catch (Throwable ex)
    			{
    				// Errors while reading columns are logged as warnings rather than reported,
    				// and the finally block still closes the cursor.
    				LOG.w("<CellCmdsImpl> error during APN info extraction, ", ex);
    			}
    			finally
    			{
    				c.close();
    			}
			}
			else
			{
				LOG.w("<CellCmdsImpl> can't query for default APN info");
			}
		}
		catch (SecurityException se)
		{
			LOG.w("<CellCmdsImpl> can't query for default APN info - due to SecurityException:", se);
			WeFiPermissionMgr.setWriteApnSettingsFlag(false);
		}
		catch (Exception e)
		{
			ErrorReportsMngr.errorReport(e);
		}
	}

	@Override
	public String getAPN()
	{
		// Can return null when no active APN row has ever been read, for example while the
		// permission flag is off.
		return m_apn;
	}
	
	private WeFiCellRoamingType getNationalRoamingType(String key)
	{
		// The result starts as UNKNOWN and changes only when the phone type and the available data
		// are enough to decide.
		WeFiCellRoamingType ret = WeFiCellRoamingType.UNKNOWN;
		// Phone types other than GSM and CDMA, including the NONE fallback, reach the last branch
		// and return UNKNOWN.
		WeFiCellPhoneType pt = getPhoneType(WeFiCellPhoneType.NONE);
		if(WeFiCellPhoneType.GSM.equals(pt))
		{
			String networkOperator = getNetworkOperator();
			String simOperator = getSimOperator();
			// Example: network operator "12301" with SIM operator "12301" gives HOME_NETWORK;
			// "12301" with "12302" gives ROAMING_NATIONAL; if either value is empty, the result
			// stays UNKNOWN.
			if (!TextUtils.isEmpty(networkOperator) && !TextUtils.isEmpty(simOperator))
			{
				if (networkOperator.equals(simOperator))
				{
					ret = WeFiCellRoamingType.HOME_NETWORK;
				}
				else
				{
					ret = WeFiCellRoamingType.ROAMING_NATIONAL;
				}
			}
			LOG.d("getNationalRoamingType: phoneType=GSM, networkOperator=", networkOperator,
					", simOperator=", simOperator, ", result=", ret);
		}
		else if(WeFiCellPhoneType.CDMA.equals(pt))
		{
			// Stays -2 in the log line when no cell location was obtained.
			int currentSid = -2;
			CellLocation cl = null;
			try
			{
				cl = getCellLocation();
				if (cl != null)
				{
					// If the location is not a CdmaCellLocation, the ClassCastException is caught
					// below and reported together with the location, and the result stays UNKNOWN.
					CdmaCellLocation cdmaCellLocation = (CdmaCellLocation) cl;
					String simOperatorName = getSimOperatorName();
					// key is the argument given to getRoamingState, while the SIM operator name
					// read from telephony is passed separately.
					HashSet<Integer> sidSet = SingleWeFiApp.getInstance().getSidSetBy(simOperatorName, cdmaCellLocation, key);
					
					currentSid = cdmaCellLocation.getSystemId();
					// A negative system ID or a null set leaves UNKNOWN. Example: system ID 4 with
					// set {4, 7} gives HOME_NETWORK, and system ID 9 gives ROAMING_NATIONAL.
					if (currentSid >= 0 && sidSet != null)
					{
						if (sidSet.contains(currentSid))
						{
							ret = WeFiCellRoamingType.HOME_NETWORK;
						}
						else
						{
							ret = WeFiCellRoamingType.ROAMING_NATIONAL;
						}
					}
				}
				LOG.d("getNationalRoamingType: phoneType=CDMA, currentSid=", currentSid,
						", cellLocation=", cl, ", result=", ret);
			}
			catch(Exception e)
			{
				ErrorReportsMngr.errorReport(e, cl);
			}
		}
		else
		{
			LOG.d("getNationalRoamingType: Unknown cell phone type!!! result=", ret);
		}
		return ret;
	}

	@Override
	public WeFiCellRoamingType getRoamingState(String simOperatorName)
	{
		WeFiCellRoamingType ret = WeFiCellRoamingType.HOME_NETWORK;
		// The platform roaming flag takes precedence: when it is set, the result is international
		// without any national check.
		boolean nRoaming = isNetworkRoaming();
		if(nRoaming)
		{
			ret = WeFiCellRoamingType.ROAMING_INTERNATIONAL;
		}
		else
		{
			ret =getNationalRoamingType(simOperatorName);
		}
		return ret;
	}

	@Override
	public NetworkInfo getActiveNetworkInfo()
	{
		return connectivityMngr().getActiveNetworkInfo();
	}

	@Override
	public WeFiCellIdentityLte getLteCellIdentity()
	{
		try
		{
			// Returns null after a permission failure, which is logged only, or after any other
			// exception, which is reported.
			return telephonyMgr().getLteCellIdentity();
		}
		// Retrieving LTE cell identity without the required permission throws an exception
		catch(SecurityException ignored) //ignore missing permission
		{
			LOG.e("SecurityException: getLteCellIdentity()"); 
		}
		catch(Exception e)
		{
			ErrorReportsMngr.errorReport(e);
		}
		return null;
	}	
	
}
