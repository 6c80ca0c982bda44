package conf.wrap;

import com.bratenor.types.core.TUserPreference;

/**
 * One entry of the table that maps a TUserPreference to the string stored for it in the config.
 */
class WfSpotPrefAttr
{
    private final TUserPreference mPref;
    private final String mConfigAttr;

    public static WfSpotPrefAttr Create( TUserPreference value, String configString )
    {
        return new WfSpotPrefAttr( value, configString );
    }

    public TUserPreference GetPref()
    {
        return mPref;
    }

    public String GetConfigAttr()
    {
        return mConfigAttr;
    }

    @Override
    public String toString()
    {
        return mConfigAttr;
    }

    private WfSpotPrefAttr( TUserPreference value, String configString )
    {
        mPref = value;
        mConfigAttr = configString;
    }
}
