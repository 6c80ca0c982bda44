/*
 * Holds what a bandwidth probe needs: three URLs from the "/wefi/runtime" config key, skip and
 * duration times from the global config, and the behavior manager and connection status given at
 * creation. Construct reads the initial URLs, then registers this object as observer of each URL
 * value, so later creations, changes or removals overwrite the matching field. GetUrl prefers the
 * static URL and otherwise picks the cellular or Wi-Fi one by connection type. Skip and duration
 * are read once in Construct and are not refreshed.
 */
package com.bratenor.core.net;

import com.bratenor.behave.BehaviorMgrItf;
import com.bratenor.core.CoreFactory;
import com.bratenor.util.logger.TCrashReportType;
import com.bratenor.util.logger.WfLog;
import com.bratenor.net.util.WfCurrentConnectionsStatusItf;
import com.bratenor.types.hes.TConnType;
import com.bratenor.util.lang.lang.WfStringUtils;
import com.bratenor.util.lang.xcpt.WfException;

import conf.WfConfigItf;
import conf.WfConfigKeyItf;
import conf.WfConfigObserverItf;
import conf.WfConfigValueItf;
import conf.wrap.WfGlobalConfigItf;

public class WfBandwidthProbeData implements WfConfigObserverItf
{
    // BW probing
    private String mCellBwUrl;
    private String mWifiBwUrl;
    private String mStaticUrl;
    private long mSkip;
    private long mDuration;
    private BehaviorMgrItf mBehaveMgr;
    private WfCurrentConnectionsStatusItf mCurrentConnectionsStatus;

    /**
     * Construct must run after the constructor; if it throws, the WfException reaches the caller
     * and no instance is returned.
     */
    public static WfBandwidthProbeData Create( BehaviorMgrItf behaveMgr, WfCurrentConnectionsStatusItf currentConnectionsStatus ) throws WfException
    {
        WfBandwidthProbeData result = new WfBandwidthProbeData( behaveMgr, currentConnectionsStatus );
        result.Construct();
        return result;
    }

    public String GetUrl( TConnType connType )
    {
        return Url( connType );
    }

    public long GetMeasurementSkipInMilli()
    {
        return mSkip;
    }

    public long GetMeasurementDurationInMilli()
    {
        return mDuration;
    }

    public BehaviorMgrItf GetBehaviorMgr()
    {
        return mBehaveMgr;
    }

    public WfCurrentConnectionsStatusItf GetCurrentConnectionsStatus()
    {
        return mCurrentConnectionsStatus;
    }

    @Override
    public void WfConfig_OnValueChanged( String uri, WfConfigValueItf oldValue, WfConfigValueItf newValue )
    {
        OnNewBandwidthPath( uri, newValue );
    }

    @Override
    public void WfConfig_OnValueCreated( String uri, WfConfigValueItf value )
    {
        OnNewBandwidthPath( uri, value );
    }

    @Override
    public void WfConfig_OnValueRemoved( String uri, WfConfigValueItf value )
    {
        // Removal passes null, which SafeString maps to WfStringUtils.NullString(), clearing that
        // URL.
        OnNewBandwidthPath( uri, null );
    }

    private void OnNewBandwidthPath( String uriOfValue, WfConfigValueItf value )
    {
        // Only the last path segment is compared, e.g. "/wefi/runtime/bandwidth_url_wifi" gives
        // "bandwidth_url_wifi"; names matching none of the three are ignored.
        String valueName = ValueName( uriOfValue );

        try
        {
            if( valueName.equals( "bandwidth_url_cell" ) )
                mCellBwUrl = SafeString( value );
            else
                if( valueName.equals( "bandwidth_url_wifi" ) )
                    mWifiBwUrl = SafeString( value );
                else
                    if( valueName.equals( "bandwidth_url_static" ) )
                        mStaticUrl = SafeString( value );
        }
        catch( Throwable xcpt )
        {
            // If reading the value throws, no assignment happens, so the field keeps its previous
            // URL and only a crash report is made.
            WfLog.CreateCrashReport( TCrashReportType.CRT_EXCEPTION, "Failed to get bandwidth value", xcpt, uriOfValue );
        }
    }

    /**
     * Maps an empty config string to WfStringUtils.NullString() so empty and missing values are
     * handled alike by Url; a null from GetString is returned unchanged.
     */
    private static String SafeString( WfConfigKeyItf runtime, String path ) throws WfException
    {
        String result = runtime.GetString( path );
        if( result != null && result.length() == 0 )
            result = WfStringUtils.NullString();

        return result;
    }

    /**
     * Used for observer notifications, where a null value stands for a removed entry.
     */
    private static String SafeString( WfConfigValueItf value ) throws WfException
    {
        if( value == null )
            return WfStringUtils.NullString();

        String result = value.GetString();
        if( result.length() == 0 )
            result = WfStringUtils.NullString();

        return result;
    }

    private WfBandwidthProbeData( BehaviorMgrItf behaveMgr, WfCurrentConnectionsStatusItf currentConnectionsStatus )
    {
        mBehaveMgr = behaveMgr;
        mCurrentConnectionsStatus = currentConnectionsStatus;
    }

    private void Construct() throws WfException
    {
        WfConfigItf conf = CoreFactory.GetConfig();
        WfConfigKeyItf runtime = null;
        try
        {
            // A missing runtime key aborts construction before any observer is added; the finally
            // block still runs Close, which skips a null key.
            runtime = conf.GetItemByAbsolutePath( "/wefi/runtime" );
            if( runtime == null )
                throw new WfException( "Cannot get bandwidth params: Runtime key not found" );

            // The key is opened before reading and closed in the finally block even if a read
            // throws.
            runtime.Open();
            mCellBwUrl = SafeString( runtime, "bandwidth_url_cell" );
            mWifiBwUrl = SafeString( runtime, "bandwidth_url_wifi" );
            mStaticUrl = SafeString( runtime, "bandwidth_url_static" );
            String cellValueUri = RuntimeValue( "bandwidth_url_cell" );
            String wifiValueUri = RuntimeValue( "bandwidth_url_wifi" );
            String staticValueUri = RuntimeValue( "bandwidth_url_static" );

            // Observers are registered on the full value URIs built by RuntimeValue, the same
            // paths whose last segments OnNewBandwidthPath later compares.
            conf.AddObserver( cellValueUri, this );
            conf.AddObserver( wifiValueUri, this );
            conf.AddObserver( staticValueUri, this );
        }
        finally
        {
            Close( runtime );
        }

        WfGlobalConfigItf globalConfig = conf.GetWrapper().GetGlobalConfig();
        try
        {
            // The global config is opened only around the two reads and closed even when one
            // throws.
            globalConfig.Open();
            mSkip = globalConfig.GetBandwidthSkipMilli();
            mDuration = globalConfig.GetBandwidthDurationMilli();
        }
        finally
        {
            globalConfig.Close();
        }

    }

    private String Url( TConnType connType )
    {
        // Base result on the static url if it exists
        String result = WfStringUtils.NullString();
        // The length check covers both null and empty; e.g. with a static URL set, CNT_CELL and
        // any other type both get it, and without one only CNT_CELL gets the cellular URL while
        // every other type gets the Wi-Fi URL.
        if( mStaticUrl != null && mStaticUrl.length() > 0 )
            result = mStaticUrl;
        else
            if( connType == TConnType.CNT_CELL )
                result = mCellBwUrl;
            else
                result = mWifiBwUrl;

        return result;

    }

    private static void Close( WfConfigKeyItf key )
    {
        if( key != null )
            key.Close();

    }

    private static String RuntimeValue( String valueName )
    {
        return "/wefi/runtime/" + valueName;
    }

    // The name is the part of the uri after its last slash.
    private static String ValueName( String uri )
    {
        String result = "";
        int index = uri.lastIndexOf( '/' );
        // A URI with no slash is returned whole; one ending in a slash gives an empty name, which
        // matches none of the three names.
        if( index < 0 )
            result = uri;
        else
            result = uri.substring( index + 1 );

        return result;
    }
}
