/*
 * Reads and writes user preferences in one branch key: booleans are stored as int 1 or 0, enum
 * choices are stored as strings through WfConfEnumStr, and each getter returns a fixed default
 * when the value is absent. Premium handling is stored as the handling string, a comma and a
 * timestamp from Now(). A stored deny expires once more than the deny period has passed, and the
 * getter then writes the ask handling back. The spot preference array is fetched or created on
 * demand, and a WfException along the way is logged as a crash report and turned into a null
 * result.
 */
package conf.wrap;

import com.bratenor.util.logger.TCrashReportType;
import com.bratenor.util.logger.WfLog;
import com.bratenor.time.TimeGlobals;
import com.bratenor.types.conf.TSpotHandling;
import com.bratenor.util.lang.xcpt.WfException;

import conf.TConnFilterUser;
import conf.WfConfEnumStr;
import conf.WfConfigArrayItf;
import conf.WfConfigKeyItf;

class WfPreferences implements WfPreferencesItf
{
    private WfConfigKeyItf mBranchTopKey; //top key of the preferences branch
    private long mPremiumDenyPeriod;

    public static WfPreferences Create( WfConfigKeyItf branch, long denyPeriod )
    {
        return new WfPreferences( branch, denyPeriod );
    }

    public void Open() throws WfException
    {
        // IsOpen is checked first, so repeated Open or Close calls do nothing; a null key is
        // tolerated here and in Close.
        if ( mBranchTopKey != null && !mBranchTopKey.IsOpen() )
        {
            mBranchTopKey.Open();
        }
    }

    public void Close()
    {
        if ( mBranchTopKey != null && mBranchTopKey.IsOpen() )
        {
            mBranchTopKey.Close();
        }
    }

    public void SetConnectWifi( boolean val ) throws WfException
    {
        mBranchTopKey.SetInt32( "connect_wifi", val ? 1 : 0 );
    }

    public boolean GetConnectWiFi() throws WfException
    {
        // An absent "connect_wifi" value reads as true, and any nonzero stored int also reads as
        // true.
        boolean val = true; // default when running with no config
        val = WfConfigWrapper.GetSafeBool( mBranchTopKey, "connect_wifi", val );
        return val;
    }

    public void SetConnectCell(boolean val) throws WfException
    {
        mBranchTopKey.SetInt32( "connect_cell", val ? 1 : 0 );
    }

    public boolean GetConnectCell() throws WfException
    {
        boolean val = true; // default when running with no config
        val = WfConfigWrapper.GetSafeBool( mBranchTopKey, "connect_cell", val );
        return val;
    }

    public WfSpotPreferenceArrayItf GetOrCreateSpotPreferences() throws WfException
    {
        WfSpotPreferenceArrayItf preferenceArray = null;
        try
        {
            WfConfigArrayItf spotPrefArray = mBranchTopKey.GetSubArray("spots");
            if ( spotPrefArray == null )
            {
                // A missing "spots" array is created, so later calls find it; if creation also
                // yields null, the method returns null without logging.
                spotPrefArray = mBranchTopKey.CreateSubArray( "spots" );
            }
            if ( spotPrefArray != null )
            {
                preferenceArray = WfSpotPreferenceArray.Create( spotPrefArray );
            }
        }
        catch ( WfException ex )
        {
            // if there is a problem with EITHER of the branch top nodes, mBranchTopKey or mBranchTopKey.GetSubArray( "spots" )
            // we'll get an exception here
            TCrashReportType kind = TCrashReportType.CRT_EXCEPTION;

            // The detail string records whether the key was null and whether it was open at the
            // time of the failure.
            String strKind = "mBranchTopKey is " + ( mBranchTopKey == null ? "Null" : "not Null" ) +
                " and is " + ( mBranchTopKey != null && mBranchTopKey.IsOpen() ? "open" : "not open" );

            WfLog.CreateCrashReport( kind, "Failed to get spot user-preference array", ex, strKind );
            preferenceArray = null;
        }

        return preferenceArray;
    }

    public TConnFilterUser GetUserConnFilter() throws WfException
    {
        // An absent "user_conn_filter" falls back to CFU_SERVER.
        TConnFilterUser val = TConnFilterUser.CFU_SERVER;
        String sval = mBranchTopKey.GetString( "user_conn_filter" );
        if ( sval != null )
        {
            val = WfConfEnumStr.String2TConnFilterUser( sval );
        }
        return val;
    }

    public void SetUserConnFilter( TConnFilterUser val ) throws WfException
    {
        String sval = WfConfEnumStr.TConnFilterUser2String( val );
        mBranchTopKey.SetString( "user_conn_filter" , sval );
    }

    public void SetPremiumHandling( TSpotHandling cond ) throws WfException
    {
        String tval = WfConfEnumStr.TSpotHandling2String( cond );
        StringBuilder strBld = new StringBuilder( tval );
        strBld.append( ',' );
        // The stamp comes from the same clock that GetPremiumHandling compares against; for
        // example, a handling string h with Now() at 5000 is stored as "h,5000".
        String timeStamp = Long.toString( Now() );
        strBld.append( timeStamp );
        String finalStr = strBld.toString();
        mBranchTopKey.SetString( "premium", finalStr ); 
    }

    public TSpotHandling GetPremiumHandling() throws WfException
    {
        TSpotHandling val = TSpotHandling.CHN_ASK;
        String sval = GetPremiumHandlingRaw();
        int coma = sval.indexOf(',');
        // The comma must be neither first nor last: "ask,0" passes with the comma at index 3 of 5,
        // while ",5" and "ask," throw.
        if ( coma <= 0 || coma >= sval.length() - 1 )
        {
            throw new WfException( "Bad Premium value: \"" + sval + "\"" );
        }
        val = WfConfEnumStr.String2TSpotHandling( sval.substring( 0, coma ) );
        // Only a deny has its timestamp read; other handlings are returned as parsed.
        if ( val == TSpotHandling.CHN_DENY )
        {
            String timeStamp = sval.substring( coma + 1, sval.length() );
            long now = Now();
            // Example: with a deny period of 1000, a stored stamp of 5000 and now at 6500, the gap
            // is 1500, so the deny has expired and ask is written back with a fresh stamp; a gap
            // of exactly 1000 still returns deny.
            long then = Long.parseLong( timeStamp );
            // check if denial is no more valid
            if ( now - then > mPremiumDenyPeriod )
            {
                val = TSpotHandling.CHN_ASK;
                // best effort set back to ask
                try { SetPremiumHandling( val ); } catch (WfException e) { }
            }
        }
        return val;
    }

    public TSpotHandling GetNonPublicHandling() throws WfException
    {
        return GetSpotHandling( "non_public");
    }

    public void SetNonPublicHandling( TSpotHandling cond ) throws WfException
    {
        SetSpotHandling( "non_public", cond );
    }

    private WfPreferences( WfConfigKeyItf branch, long denyPeriod )
    {
        mBranchTopKey = branch;
        mPremiumDenyPeriod = denyPeriod;
    }

    public boolean GetUserApprovalForAcceptTerms() throws WfException
    {
        boolean val = false;
        // An absent value reads as false.
        val = WfConfigWrapper.GetSafeBool( mBranchTopKey, "user_approval_for_accept_terms", val );
        return val;
    }


    private TSpotHandling GetSpotHandling( String name ) throws WfException
    {
        // Absent values here default to CHN_DENY, unlike premium handling, whose absent value
        // becomes "ask,0".
        TSpotHandling val = TSpotHandling.CHN_DENY;
        String sval = mBranchTopKey.GetString( name );
        if ( sval != null )
        {
            val = WfConfEnumStr.String2TSpotHandling( sval );
        }
        return val;
    }

    private void SetSpotHandling( String name, TSpotHandling cond ) throws WfException
    {
        String sval = WfConfEnumStr.TSpotHandling2String( cond );
        mBranchTopKey.SetString( name , sval );
    }

    private String GetPremiumHandlingRaw() throws WfException
    {
        // With this default, an absent "premium" parses as "ask" with stamp 0, and the stamp is
        // never read because only a deny reads it.
        final String dflt = "ask" + ",0";
        String val = dflt;
        val = WfConfigWrapper.GetSafeString( mBranchTopKey, "premium", val );
        return val;
    }

    private long Now() throws WfException
    {
        // All premium stamps come from this factory's LocalTime, so stored and current values
        // share its units.
        long now = TimeGlobals.GetFactory().LocalTime();
        return now;
    }

}
