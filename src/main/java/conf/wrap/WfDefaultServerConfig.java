package conf.wrap;

import com.bratenor.util.lang.xcpt.WfException;

import conf.WfConfStr;
import conf.WfConfigKeyItf;

/**
 * /wefi/general/default_server: host (key "host_v6"), path and port of the back-end.
 */
class WfDefaultServerConfig implements WfDefaultServerConfigItf
{
    private WfConfigKeyItf mKey;

    public static WfDefaultServerConfig Create( WfConfigKeyItf key ) throws WfException
    {
        if ( key == null )
            throw new WfException( "Cannot find default server key" );
        return new WfDefaultServerConfig( key );
    }

    public void Open() throws WfException
    {
        mKey.Open();
    }

    public void Close()
    {
        mKey.Close();
    }

    public String GetHost() throws WfException
    {
        return mKey.GetString( WfConfStr.host );
    }

    public String GetPath() throws WfException
    {
        return mKey.GetString( WfConfStr.path );
    }

    // 0 when no port is set: the default port of the URL's scheme.
    public int GetPort() throws WfException
    {
        return WfConfigWrapper.GetSafeInt32( mKey, WfConfStr.port, 0 );
    }

    private WfDefaultServerConfig( WfConfigKeyItf key )
    {
        mKey = key;
    }
}
