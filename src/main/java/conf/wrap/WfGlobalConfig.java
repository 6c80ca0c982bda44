/*
 * Wraps the top key of a branch: Open and Close pass straight to that key, two getters build views
 * from its "default_server" and "findwifi" sub keys, and two getters read 64-bit values that fall
 * back to defaults when absent.
 */
package conf.wrap;

import com.bratenor.util.lang.xcpt.WfException;

import conf.WfConfigKeyItf;

class WfGlobalConfig implements WfGlobalConfigItf
{
    private WfConfigKeyItf mBranchTopKey; //top key of the general branch

    public static WfGlobalConfig Create( WfConfigKeyItf branch )
    {
        return new WfGlobalConfig( branch );
    }

    public void Open() throws WfException
    {
        mBranchTopKey.Open();
    }

    public void Close()
    {
        mBranchTopKey.Close();
    }

    private WfGlobalConfig( WfConfigKeyItf branchTop )
    {
        mBranchTopKey = branchTop;
    }

    public WfDefaultServerConfigItf GetDefaultServer() throws WfException
    {
        return WfDefaultServerConfig.Create( mBranchTopKey.GetSub( "default_server" ) );
    }

    public WfWebConfigItf GetWeb() throws WfException
    {
        return WfWebConfig.Create( mBranchTopKey.GetSub( "findwifi" ) );
    }

    public long GetBandwidthSkipMilli() throws WfException
    {
        long ms = WfConfigWrapper.GetSafeInt64( mBranchTopKey, "bandwidth_skip", 0 );
        return ms;
    }

    public long GetBandwidthDurationMilli() throws WfException
    {
        // An absent "bandwidth_duration" gives 15000, while an absent "bandwidth_skip" gives 0.
        long ms = WfConfigWrapper.GetSafeInt64( mBranchTopKey, "bandwidth_duration", 15000 );
        return ms;
    }
}
