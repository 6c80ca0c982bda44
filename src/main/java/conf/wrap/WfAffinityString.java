package conf.wrap;

import com.bratenor.types.TAffinity;

/**
 * One entry of the table that maps a TAffinity to the string stored for it in the config.
 */
class WfAffinityString
{
    private final TAffinity mAffinity;
    private final String mConfigValue;

    public static WfAffinityString Create( TAffinity value, String configString )
    {
        return new WfAffinityString( value, configString );
    }

    public TAffinity GetAffinity()
    {
        return mAffinity;
    }

    public String GetConfigValue()
    {
        return mConfigValue;
    }

    @Override
    public String toString()
    {
        return mConfigValue;
    }

    private WfAffinityString( TAffinity value, String configString )
    {
        mAffinity = value;
        mConfigValue = configString;
    }
}
