/*
 * Pairs each of four settings with a fixed int code and converts both ways; FromIntToEnum scans
 * the constants linearly and throws WfException for any code with no match, such as 2 or 12.
 */
package conf.type;

import com.bratenor.util.lang.xcpt.WfException;

public enum TServerClientSetting
{
    SCS_DISABLED_BY_SERVER(0),
    SCS_ENABLED_BY_SERVER(1),
    SCS_DISABLED_BY_USER(10),
    SCS_ENABLED_BY_USER(11);

    private int mId;

    public int FromEnumToInt()
    {
        return mId;
    }

    public static TServerClientSetting FromIntToEnum( int id ) throws WfException
    {
        TServerClientSetting[] values = TServerClientSetting.values();
        for ( TServerClientSetting setting : values )
        {
            if ( setting.mId == id )
            {
                return setting;
            }
        }
        // not found - should not happen
        throw new WfException( "Illegal " + TServerClientSetting.values().getClass().getSimpleName() + ": " + id );
    }

    private TServerClientSetting( int id )
    {
        mId = id;
    }

}
