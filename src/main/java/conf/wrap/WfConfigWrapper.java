/*
 * Gives typed access to configuration branches: each getter finds a fixed absolute path under
 * "/wefi" in the supplied config and wraps that key in a branch object, throwing WfException when
 * the key is missing. Static helpers read 32- and 64-bit ints, strings and booleans, and fall back
 * to a caller default when the value comes back null. The white list is read by opening the key,
 * its "list" array and each item in turn, with finally blocks closing whatever was opened. The
 * premium deny period is cached in a static field shared by all instances.
 */
package conf.wrap;

import com.bratenor.util.lang.xcpt.WfException;

import conf.WfConfigArrayItf;
import conf.WfConfigItf;
import conf.WfConfigKeyItf;

import java.util.ArrayList;

public class WfConfigWrapper implements WfConfigWrapperItf
{
    private WfConfigItf mConfig;
    /**
     * Zero means not loaded yet; GetPreferencesConfig fills it from the install params.
     */
    private static long mPremiumDenyPeriod; // read from install params once and store here for faster access.

    public static WfConfigWrapper Create( WfConfigItf config )
    {
        return new WfConfigWrapper( config );
    }

    public static boolean GetSafeBool( WfConfigKeyItf parent, String subPath, boolean dflt ) throws WfException
    {
        boolean val = dflt;
        Integer bval = GetInt32( parent, subPath );
        if ( bval!= null )
        {
            // Any nonzero stored int reads as true, so 2 gives true and 0 gives false; SetBool
            // writes only 1 or 0.
            val = bval != 0;
        }
        return val;
    }

    public static void SetBool( WfConfigKeyItf parent, String subPath, boolean val ) throws WfException
    {
        int ival = ( val ? 1 : 0 );
        parent.SetInt32( subPath, ival );
    }

    private static Long GetInt64( WfConfigKeyItf parent, String subPath ) throws WfException
    {
        return parent.GetInt64( subPath );
    }
    public static long GetSafeInt64( WfConfigKeyItf parent, String subPath, long dflt ) throws WfException
    {
        long val = dflt;
        Long lval = GetInt64( parent, subPath );
        if ( lval!= null )
        {
            val = lval;
        }
        return val;
    }

    private static Integer GetInt32( WfConfigKeyItf parent, String subPath ) throws WfException
    {
        return parent.GetInt32( subPath );
    }
    public static int GetSafeInt32( WfConfigKeyItf parent, String subPath, int dflt ) throws WfException
    {
        int val = dflt;
        Integer ival = GetInt32( parent, subPath );
        if ( ival!= null )
        {
            val = ival;
        }
        return val;
    }

    private static String GetString( WfConfigKeyItf parent, String subPath ) throws WfException
    {
        return parent.GetString( subPath );
    }
    public static String GetSafeString( WfConfigKeyItf parent, String subPath, String dflt ) throws WfException
    {
        String val = dflt;
        String sval = GetString( parent, subPath );
        if ( sval != null )
        {
            val = sval;
        }
        return val;
    }

/*
    <white>
      <list>
        <item>
          <name> value='ee Main 3G' </name>
        </item>
      </list>
    </white>
*/
    public ArrayList<String> GetWhiteList() throws WfException
    {
        WfConfigArrayItf items = null;
        WfConfigKeyItf  key = mConfig.GetItemByAbsolutePath( "/wefi/white" );

        if ( key == null )
        {
            throw new WfException( "Cannot find white supplier" );
        }
        try
        {
            // If the "list" array is missing, the throw below still passes through the finally
            // block, which closes the key already opened here.
            key.Open();
            items = key.GetSubArray( "list" );
            if ( items != null )
            {
                items.Open();
                ArrayList<String> names = new ArrayList<String>();
                ConvertWhiteList( items, names );
                return names;
            }
            throw new WfException( "items array not initialized" );
        }
        finally
        {
            // Close shuts the array before the key; items stays null if GetSubArray threw or found
            // nothing, and then only the key is closed.
            Close( key, items );
        }
    }

    public WfInstallParamsItf GetInstallParams() throws WfException
    {
        WfConfigKeyItf key = mConfig.GetItemByAbsolutePath( "/wefi/install_params" );
        if ( key == null )
        {
            throw new WfException( "Cannot find intall params key" );
        }
        return WfInstallParams.Create( key );
    }

    public WfPreferencesItf GetPreferencesConfig() throws WfException
    {
        WfConfigKeyItf key = mConfig.GetItemByAbsolutePath( "/wefi/preferences" );
        if ( key == null )
        {
            throw new WfException( "Cannot find preferences key" );
        }
        // The period is loaded only while the cache holds 0, so a configured period of 0 is read
        // again on each call; once it is nonzero, every later wrapper reuses it.
        if ( mPremiumDenyPeriod == 0 )
        {
            WfInstallParamsItf install = GetInstallParams();
            try
            {
                install.Open();
                mPremiumDenyPeriod = install.GetPremiumDenyPeriod();
            }
            finally
            {
                // Install params are opened only for this one read and are closed even if the read
                // throws.
                install.Close();
            }
        }
        return WfPreferences.Create( key, mPremiumDenyPeriod );
    }

    public WfGlobalConfigItf GetGlobalConfig() throws WfException
    {
        WfConfigKeyItf key = mConfig.GetItemByAbsolutePath( "/wefi/general" );
        if ( key == null )
        {
            throw new WfException( "Cannot find cross platform key" );
        }
        return WfGlobalConfig.Create( key );
    }

    public WfRuntimeConfigItf GetRuntimeConfig() throws WfException
    {
        WfConfigKeyItf key = mConfig.GetItemByAbsolutePath( "/wefi/runtime" );
        if ( key == null )
        {
            throw new WfException( "Cannot find runtime key" );
        }
        // The runtime view receives the whole config as well as its own key.
        return WfRuntimeConfig.Create( mConfig, key );
    }

    public WfConfidentialConfigItf GetConfidentialConfig() throws WfException
    {
        // may throw exception "Cannot find confidential key"
        WfConfigKeyItf key = mConfig.GetItemByAbsolutePath( "/wefi/confidential" );
        if ( key == null )
        {
            throw new WfException( "Cannot find confidential key" );
        }
        return WfConfidentialConfig.Create( key );
    }


    public WfPremiumResolverItf GetPremiumResolver() throws WfException
    {
        // No key lookup is made here; the resolver receives the whole config.
        return WfPremiumResolver.Create( mConfig );
    }

    private void ConvertWhiteList( WfConfigArrayItf items, ArrayList<String> names ) throws WfException
    {
        int size = items.Size();
        WfConfigKeyItf currItem = null;

        try
        {
            for ( int inx = 0; inx < size; inx++ )
            {
                currItem = items.GetItem( inx );
                // Null items and items without a name are skipped, so the result may be shorter
                // than the array.
                if ( currItem == null)
                {
                    continue;
                }
                currItem.Open();
                String name = currItem.GetString( "name" );
                if ( name != null )
                {
                    names.add( name );
                }
                currItem.Close();
                // Clearing the variable after a normal close keeps the finally block from closing
                // the same item twice; after an exception the variable still holds the item being
                // read, and the finally block closes it.
                currItem = null;
            }
        }
        finally
        {
            Close( currItem );
        }
    }

    private WfConfigWrapper( WfConfigItf config )
    {
        mConfig = config;
        // A null config is rejected at construction, so the getters never test mConfig.
        if ( mConfig == null )
        {
            throw new IllegalArgumentException();
        }
    }

    private void Close( WfConfigKeyItf currItem )
    {
        if (currItem != null )
        {
            currItem.Close();
        }
    }

    private void Close( WfConfigKeyItf key, WfConfigArrayItf items )
    {
        if ( items != null )
        {
            items.Close();
        }
        if (key != null )
        {
            key.Close();
        }
    }

}
