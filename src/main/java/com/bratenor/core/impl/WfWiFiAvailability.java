package com.bratenor.core.impl;

import com.bratenor.core.CoreFactory;
import com.bratenor.core.WfWiFiAvailabilityItf;
import com.bratenor.core.type.TWiFiAvailability;
import com.bratenor.util.logger.WfLog;
import com.bratenor.types.core.AccessPointItf;
import com.bratenor.types.loc.WfCoordinates;
import com.bratenor.types.loc.WfLocationMgrItf;
import com.bratenor.util.lang.xcpt.WfException;
import com.bratenor.util.types.Ssid;

import conf.WfConfigItf;
import conf.WfConfigKeyItf;
import conf.WfConfigObserverItf;
import conf.WfConfigValueItf;
import conf.type.TServerClientSetting;

/**
 * Represents the WiFi network that we should notify the user
 * about. Several sources such as server/customer can call
 * into this module to state their recommendation and this
 * module prioritizes one over the other.
 */
public class WfWiFiAvailability implements WfWiFiAvailabilityItf, WfConfigObserverItf
{
    static private final String module = "WfWiFiAvailability";

    // we currently test locations freshness to the 9 minutes:
    static private final int LOCATION_FRESHNESS_SECONDS = 9 * 60;

    // cancel locations notifications after this number of meters:
    static private final int DEFAULT_CLEAR_METERS = 500;

    // this amount of time of the first use in a location:
    static private final int DEFAULT_CLEAR_MINUTES = 7 * 24 * 60;	// minutes per day: 24*60

    /**
     * The top recommendation of the current round. It starts as WFA_NONE with no access point, and
     * Reset clears it again.
     */
    private TWiFiAvailability mTopAvailability = TWiFiAvailability.WFA_NONE;
    /**
     * The integer form of mTopAvailability. SetTop keeps it in step, and ranking compares against
     * it.
     */
    private int mTopAvailabilityInt = TWiFiAvailability.WFA_NONE.FromEnumToInt();
    private AccessPoint mTopAccessPoint;

    private StringBuilder mContributorsForDebug;

    private boolean mShowCaptive = true;   // default is true
    private boolean mShowOpen = true;      // default is true
    private boolean mShowOpn = true;       // default is true
    private boolean mFreshLocation = false; // indicates that we test the preferences against the specific location
    private boolean mSuspendedLocation;
    private WfCoordinates mLocation = null;

    static public WfWiFiAvailability Create()
    {
    	WfWiFiAvailability p = new WfWiFiAvailability();
        // Construct must run before the instance is returned: it loads the preferences, creates
        // the notification control and takes the first location.
        p.Construct();
        return p;
    }

    private static final String NOTIF_PREFS_KEY = "/wefi/preferences/notif";

    private void Construct()
    {
        mContributorsForDebug = new StringBuilder("");

        // This allocation exists so that Reset can update the coordinates in place. It is only
        // read while mFreshLocation is true.
        mLocation = com.bratenor.types.loc.WfCoordinates.Create(0.0, 0.0); // not valid, but just to allocate it

        mFreshLocation = false;

        // This must run before Reset. RegisterWiFiConfig creates the WfNotifControl instance that
        // LocationSuspended relies on when a fresh location exists.
        RegisterWiFiConfig();
        Reset();
    }

    public void Reset()
    {
    	mContributorsForDebug.setLength(0);
        // This starts a new round. A null access point lets the next accepted Set win, whatever
        // its availability.
        SetTop(TWiFiAvailability.WFA_NONE, null);

        // Obtain a location from the location manager.
        WfLocationMgrItf locm = CoreFactory.GetLocationMgr();
        mFreshLocation = false;
        // The limit is passed in milliseconds: 9 * 60 seconds * 1000 = 540000 ms.
        if (locm.HasFreshLocation(LOCATION_FRESHNESS_SECONDS * 1000L))
        {
            mFreshLocation = true;
            mLocation.SetLatitude( locm.GetLatitude() );
            mLocation.SetLongitude(locm.GetLongitude());
        }

        // This must follow the location update, since it reads mFreshLocation and mLocation. The
        // result is cached and used by every Set until the next Reset.
        mSuspendedLocation = LocationSuspended();

        WfLog.Debug(module,"Notifications (captive,open,OPN) are "+ (mSuspendedLocation ? "" : "not ") +"suspended in this location");
    }

    // constructor
    private WfWiFiAvailability()
    {
    }

    public void Set(TWiFiAvailability recommendation, AccessPoint ap)
    {
        // Disabled or location-suspended categories return before ranking and before the debug
        // list, so they leave no trace in the round. WFA_NONE is never filtered.
        switch(recommendation)
        {
        case WFA_CAPTIVE: if (!mShowCaptive || mSuspendedLocation) return;
        	break;
        case WFA_OPEN:    if (!mShowOpen || mSuspendedLocation)    return;
        	break;
        case WFA_OPN_AVAILABLE:
        case WFA_OPN_WRONG_CREDENTIALS:
        case WFA_OPN_ACCEPT_TERMS_REQUIRED: if (!mShowOpn  || mSuspendedLocation) return;
        	break;
        case WFA_NONE:
        default:
        	break;
        }

        // ap is dereferenced here and in the debug block, so it must not be null.
        if (ShouldReplaceRecommendedAccessPoint(recommendation, ap))
        {
            WfLog.Debug(module,"Set recommended ap: " + ap.ApString()+ ", availability="+recommendation);
            SetTop(recommendation, ap);
        }

        // The contributor list is only built at debug level 4 or above, as comma-separated
        // ssid:recommendation pairs.
        if (WfLog.mLevel >= 4)
        {
        	if (mContributorsForDebug.length() > 0)
        		mContributorsForDebug.append(",");
        	Ssid ssid = ap.GetSsid();
        	mContributorsForDebug.append( ssid.toString() );

        	mContributorsForDebug.append(':');
        	mContributorsForDebug.append( recommendation );
        }
    }

    /**
     * for debug purposes only
     */
    public String GetContributorsForDebug()
    {
    	return mContributorsForDebug.toString();
    }

    /**
     * Whenever a WiFi notification is cleared, this method should be called.
     * It enables the automatic cancellation of notfications according to the number of meters the user moves.
     */
    public void OnNotificationCleared()
    {
        // Without a fresh location from the last Reset nothing is recorded, so distance-based
        // cancellation is not armed for this clear.
        if (mFreshLocation)
        {
            WfNotifControl control = WfNotifControl.GetInstance();
            control.OnNotificationCleared(mLocation);
        }
    }

    @Override
    public TWiFiAvailability MostImportant()
    {
        return mTopAvailability;
    }

    @Override
    public AccessPointItf RecommendedAccessPoint()
    {
        return (mTopAccessPoint == null) ? null : mTopAccessPoint;
    }

    @Override
    public void WfConfig_OnValueCreated(String key, WfConfigValueItf value)
    {
        HandleWfConfigValueChange(key, value);
    }

    @Override
    public void WfConfig_OnValueRemoved(String key, WfConfigValueItf value)
    {
        // Removal is ignored: the show flags and clear limits keep their last values.
        WfLog.Warn(module, key+" removed. Highly unexpected. Ignoring.");
    }

    @Override
    public void WfConfig_OnValueChanged(String key, WfConfigValueItf oldValue, WfConfigValueItf newValue)
    {
        HandleWfConfigValueChange(key, newValue);
    }

    /** Determine whether the notifications are suspended due to a location with recent notification */
    private boolean LocationSuspended()
    {
        boolean ans = false;

        do
        {
            if (!mFreshLocation)
            {
                // suspension is not controlled by location
                break;
            }
            // since there is recent location information, the control is assumed to be created.
            WfNotifControl control = WfNotifControl.GetInstance();
            ans = control.IsSuspendedLocation(mLocation);
        } while (false);

        return ans;
    }

    /**
     * Handles a change in WfConfig values
     * @param key - the name of the the value
     * @param value - the current value of the value (may be null)
     */
    private void HandleWfConfigValueChange(String key, WfConfigValueItf value)
    {
        // Keys are matched by full path. Any other key under the notification preferences is
        // ignored.
        if (IsNotifPrefValue(key, "captive"))
            mShowCaptive = UpdateServerClientSetting(value, "Show captive");
        else if (IsNotifPrefValue(key, "open"))
            mShowOpen = UpdateServerClientSetting(value, "Show open");
        else if (IsNotifPrefValue(key, "opn"))
            mShowOpn = UpdateServerClientSetting(value, "Show OPN");
        else if (IsNotifPrefValue(key, "clear_meters"))
            UpdateClearMeters(value);
        else if (IsNotifPrefValue(key, "clear_minutes"))
            UpdateClearMinutes(value);
    }

    private void UpdateClearMeters(WfConfigValueItf value)
    {
    	WfNotifControl control = WfNotifControl.GetInstance();
        // If the control does not exist yet, the change is dropped.
        if (control == null)
            return;
        // The fallback is the control's current value, so an unset or unreadable value leaves the
        // limit unchanged rather than restoring the default.
        int meters = GetInt32Value(value, control.GetClearMeters(), "Clear - meters");
        control.SetClearMeters(meters);
    }

    private void UpdateClearMinutes(WfConfigValueItf value)
    {
    	WfNotifControl control = WfNotifControl.GetInstance();
        if (control == null)
            return;
        int minutes = GetInt32Value(value, control.GetClearMinutes(), "Clear - minutes");
        control.SetClearMinutes(minutes);
    }

    private static boolean IsNotifPrefValue(String key, String subkey)
    {
        // Exact match only: subkey "open" matches "/wefi/preferences/notif/open" and nothing
        // longer or shorter.
        return key.compareTo(NOTIF_PREFS_KEY + "/" + subkey) == 0;
    }

    /**
     * Reads an integer value.
     * @param value - the WfConfig value
     * @param defaultValue - the default value
     * @param name - The name of the value
     * @return the read value, or the default value.
     */
    private static int GetInt32Value(WfConfigValueItf value, int defaultValue, String name)
    {
        // A missing value and a WfException both yield defaultValue. Neither is rethrown.
        int ans = defaultValue;
        try
        {
            Integer integ = value.GetInt32();
            if (integ == null)
            {
                WfLog.Debug(module, name + ": Value not set. Using default: " + defaultValue);
            }
            else
            {
                ans = integ;
                WfLog.Debug(module, name + ": " + ans);
            }
        }
        catch (WfException ex)
        {
            WfLog.Warn(module, name + ": Could not set value. Using default: " + defaultValue + ". Error was: " + ex.toString());
        }

        return ans;
    }

    private void RegisterWiFiConfig()
    {
        WfConfigItf config = CoreFactory.GetConfig();
        // The defaults of 500 meters and 7 * 24 * 60 = 10080 minutes stay in force when reading
        // fails before these values are reached.
        int clearMeters = DEFAULT_CLEAR_METERS;
        int clearMinutes = DEFAULT_CLEAR_MINUTES;
        WfConfigKeyItf notf = null;
        try
        {
            notf = config.CreateByAbsolutePath(NOTIF_PREFS_KEY);

            notf.Open();

            // Each read also writes the default when the value is absent. A failure partway keeps
            // the values already read, and later ones stay at their defaults (show flags true).
            mShowCaptive = GetOrSetServerClientSetting(notf,"captive");
            mShowOpen    = GetOrSetServerClientSetting(notf,"open");
            mShowOpn     = GetOrSetServerClientSetting(notf,"opn");
            clearMeters  = GetOrSetInt32(notf, "clear_meters", DEFAULT_CLEAR_METERS);
            clearMinutes = GetOrSetInt32(notf, "clear_minutes", DEFAULT_CLEAR_MINUTES);
        }
        catch(WfException ex)
        {
            // In case of an exception, the system is alive with the default settings.
            WfLog.Warn(module,"Failed to load settings. All or some settings will use defaults. Error: " + ex.toString());
        }
        finally
        {
            // Close tolerates null, which covers the case where CreateByAbsolutePath threw.
            Close(notf);
        }
        // The control is created even when loading failed, with whatever limits were obtained.
        WfNotifControl.Create(CoreFactory.GetWeFiRootDir(), clearMeters, clearMinutes);
        // This is registered only after the control exists, so clear_meters and clear_minutes
        // callbacks find an instance.
        AddAsWfConfigObserver();
    }

    private void AddAsWfConfigObserver()
    {
        WfConfigItf config = CoreFactory.GetConfig();
        try
        {
            config.AddObserver(NOTIF_PREFS_KEY, this);
        }
        catch (WfException ex)
        {
            WfLog.Warn(module, "Failed to register for WfConfig changes: " + ex.toString());
        }
    }

    private boolean ShouldReplaceRecommendedAccessPoint(TWiFiAvailability newAvailability, AccessPoint newAp)
    {
        boolean ans;

        do
        {
            // After Reset, any accepted recommendation becomes the top, even WFA_NONE.
            if (mTopAccessPoint == null)
            {
                ans = true;
                break;
            }
            else
            {
                int nai = newAvailability.FromEnumToInt(); // comparing the integer values is more readable
                // The higher integer value wins; for example, a new value of 3 replaces a top of
                // 2. A lower value never replaces.
                if (nai > mTopAvailabilityInt)
                {
                    ans = true;
                    break;
                }
                // On equal availability only strictly better WiFi quality replaces, so the earlier
                // AP keeps a tie.
                if (nai == mTopAvailabilityInt)
                {
                    // Then: somewhat subjective behavior of prefering faster AP.
                    if (newAp.GetWiFiQuality() > mTopAccessPoint.GetWiFiQuality())
                    {
                        ans = true;
                        break;
                    }
                }

                ans = false;
                break;
            }
        } while (false);

        return ans;
    }

    private void SetTop(TWiFiAvailability availability, AccessPoint ap)
    {
        mTopAvailability = availability;
        // The integer is cached so ranking does not convert the enum on every Set.
        mTopAvailabilityInt = mTopAvailability.FromEnumToInt();
        mTopAccessPoint = ap;
    }

    private boolean UpdateServerClientSetting(WfConfigValueItf value, String name)
    {
        // An unset or unreadable value falls back to SCS_ENABLED_BY_SERVER, which means shown.
        int value_int = GetInt32Value(value,TServerClientSetting.SCS_ENABLED_BY_SERVER.FromEnumToInt(), name);
        // Only SCS_ENABLED_BY_SERVER and SCS_ENABLED_BY_USER enable a category. Any other state
        // hides it.
        return UserServerSetting(value_int);
    }

    private static boolean GetOrSetServerClientSetting(WfConfigKeyItf parent, String name) throws WfException
    {
        int value_int = GetOrSetInt32(parent, name, TServerClientSetting.SCS_ENABLED_BY_SERVER.FromEnumToInt());
        return UserServerSetting(value_int);
    }

    /**
     * Translates the server-client settings into boolean
     * @param server_client_state
     * @return true iff notify the user
     */
    private static boolean UserServerSetting(int server_client_state)
    {
        // Currently, we don't care whether the server or the user should be noted.
        return (server_client_state == TServerClientSetting.SCS_ENABLED_BY_SERVER.FromEnumToInt() ||
                server_client_state == TServerClientSetting.SCS_ENABLED_BY_USER.FromEnumToInt()
        );
    }

    /**
     * Attempts to get and int32 value. If the value does not exist, it is set with the given default.
     * @param parent
     * @param name
     * @param value
     * @return the value
     * @throws WfException
     */
    private static int GetOrSetInt32(WfConfigKeyItf parent, String name, int value) throws WfException
    {
        int ans;

        do
        {
            // Exceptions from GetInt32 or SetInt32 propagate to the caller.
            Integer integ = parent.GetInt32(name);
            if (integ == null)
            {
                // Given string does not exists. Set it to given value:
                parent.SetInt32(name, value);
                ans = value;
            }
            else
                ans = integ;
        } while (false);

        return ans;
    }

    private static void Close(WfConfigKeyItf key)
    {
        if (key != null)
            key.Close();
    }
}
