package conf.wrap;

import com.bratenor.util.lang.xcpt.WfException;

import conf.WfConfStr;
import conf.WfConfigKeyItf;

/**
 * /wefi/general/findwifi: host and port of the find-Wi-Fi web service.
 */
class WfWebConfig implements WfWebConfigItf
{
    private WfConfigKeyItf mKey;

    public static WfWebConfig Create( WfConfigKeyItf key ) throws WfException
    {
        if ( key == null )
            throw new WfException( "Cannot find findwifi key" );
        return new WfWebConfig( key );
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

    public int GetPort() throws WfException
    {
        return WfConfigWrapper.GetSafeInt32( mKey, WfConfStr.port, 0 );
    }

    private WfWebConfig( WfConfigKeyItf key )
    {
        mKey = key;
    }
}
