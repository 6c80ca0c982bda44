package conf.wrap;

import com.bratenor.types.hes.TEncMode;

/**
 * One entry of the table that maps a TEncMode to the string stored for it in the config.
 */
class WfEncModeString
{
    private final TEncMode mEncMode;
    private final String mConfigValue;

    public static WfEncModeString Create( TEncMode value, String configString )
    {
        return new WfEncModeString( value, configString );
    }

    public TEncMode GetEncMode()
    {
        return mEncMode;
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

    private WfEncModeString( TEncMode value, String configString )
    {
        mEncMode = value;
        mConfigValue = configString;
    }
}
