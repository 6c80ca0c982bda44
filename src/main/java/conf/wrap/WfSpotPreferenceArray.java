/*
 * Stores access point preferences as items of a configuration array, writing each one as a keyed
 * item and reading items back into WfSpotPreference objects. Enum values are converted to and from
 * configuration strings through three static lookup tables that Construct fills on first use; the
 * static reading helpers depend on those tables being filled. Every read, add and remove first
 * checks that the underlying array is open, so callers must call Open before use. Each item key
 * opened during an operation is closed in a finally block.
 */
package conf.wrap;

import com.bratenor.time.TimeGlobals;
import com.bratenor.types.Bssid;
import com.bratenor.types.TAffinity;
import com.bratenor.types.core.TUserPreference;
import com.bratenor.types.hes.TEncMode;
import com.bratenor.util.lang.xcpt.WfException;
import com.bratenor.util.types.Ssid;

import conf.WfConfigArrayItf;
import conf.WfConfigKeyItf;

import java.util.ArrayList;

public class WfSpotPreferenceArray implements WfSpotPreferenceArrayItf
{

	// ----------------------------------------------------------
	// static attributes - assignment of preference enums to
	// configuration values
	// ----------------------------------------------------------
	private static ArrayList<WfSpotPrefAttr> mPrefAttrs;
	/**
	 * These tables are shared by all instances and filled once; each is searched linearly, and the
	 * first match wins in either direction.
	 */
	private static ArrayList<WfAffinityString> mAffinityStrings;
	private static ArrayList<WfEncModeString> mEncModeStrings;
	
	// ----------------------------------------------------------
	// static methods
	// ----------------------------------------------------------
	public static WfSpotPreferenceArray	Create( WfConfigArrayItf arr )
	{
		WfSpotPreferenceArray ret = new WfSpotPreferenceArray( arr );
		// Construct must run before any conversion method, because PrefFromKey and the ConfigValue
		// helpers dereference the static lists without checking for null.
		ret.Construct();
		return ret;
	}
		
	// ---------------------------------------------------------
	// WfSpotPreferenceArrayItf
	// ---------------------------------------------------------
	@Override
	public void AddSpotPreference( Ssid ssid, TUserPreference pref, boolean expire, long preferenceTime, TAffinity affinity, TEncMode enc ) throws WfException
	{
		VerifyOpen( "Add" );
		String s = "ssid";
		WfConfigKeyItf item = null;
		try
		{
			// The new item is opened before any value is written. A failure in any setter is
			// rethrown as a new WfException carrying the original text, and the item is still
			// closed by the finally block.
			item = mConfigArray.AddItem();
			item.Open();
			String ss = ssid.toString();
			s = "ssid"; item.SetString( s, ss );
			// Preference, affinity and encryption mode are stored as strings from the tables
			// filled in Construct, so a value missing from its table raises WfException; UPRF_NONE
			// is written as "none".
			s = "attr"; item.SetString( s, ConfigValue( pref ) );
			// The flag is stored as 1 or 0, and PrefFromKey treats any nonzero value as true.
			s = "expire_blacklisted"; item.SetInt32( s, expire ? 1 : 0 );
			s = "attr_time"; item.SetInt64( s, preferenceTime );
			s = "affinity"; item.SetString( s, ConfigValue( affinity  ) );
			s = "enc_mode"; item.SetString( s, ConfigValue( enc  ) );
		}
		catch( WfException e )
		{
			throw new WfException( "Failed to add preference: " + e.toString() );
		}
		finally
		{
			SafeCloseKey( item );
		}
	}

	@Override
	public void AddSpotPreferenceBc( Bssid bssid, TUserPreference pref, long preferenceTime ) throws WfException
	{
		VerifyOpen( "Add (BC)" );
		// BSSID entries reject UPRF_NONE. Only bssid, attr and attr_time are written, so when such
		// an item is read back its expire flag defaults to true and its affinity and encryption
		// keep the WfSpotPreference defaults.
		if( pref == TUserPreference.UPRF_NONE )
		{
			throw new WfException( "Cannot add preference \"NONE\"" );
		}
		String s = "ssid";
		WfConfigKeyItf item = null;
		try
		{
			item = mConfigArray.AddItem();
			item.Open();
			String ss = bssid.toString();
			s = "bssid"; item.SetString( s, ss );
			s = "attr"; item.SetString( s, ConfigValue( pref ) );
			s = "attr_time"; item.SetInt64( s, preferenceTime );
		}
		catch( WfException e )
		{
			throw new WfException( "Failed to add preference: " + e.toString() );
		}
		finally
		{
			SafeCloseKey( item );
		}
	}
		
	@Override
	public void Close()
	{
		mConfigArray.Close();
	}

	@Override
	public WfSpotPreferenceItf GetSpotPreference( int index ) throws WfException
	{
		VerifyOpen( "get" );
		WfConfigKeyItf key = null;
		try
		{
			// The key is closed in finally even when PrefFromKey throws; the returned object holds
			// values parsed from the key, not the key itself.
			key = mConfigArray.GetItem( index );
			key.Open();
			WfSpotPreferenceItf pref = PrefFromKey( key );
			return pref;
		}
		finally
		{
			SafeCloseKey( key );
		}
	}

	@Override
	public boolean IsOpen()
	{
		return mConfigArray.IsOpen();
	}

	@Override
	public void Open() throws WfException
	{
		mConfigArray.Open();
	}

	@Override
	public void RemoveAll() throws WfException
	{
		VerifyOpen( "RemoveAll" );
		mConfigArray.RemoveAll();
	}

	@Override
	public void RemoveSpotPreference( int index ) throws WfException
	{
		VerifyOpen( "RemoveSpotPreference" );
		mConfigArray.RemoveItem( index );
	}

	@Override
	public int Size()
	{
		return mConfigArray.Size();
	}

	//----------------------------------------------------------
	// Local implementation
	//----------------------------------------------------------
	private WfSpotPreferenceArray( WfConfigArrayItf arr )
	{
		mConfigArray = arr;
	}
	
	private void Construct()
	{
		if ( mPrefAttrs == null )
		{
			mPrefAttrs = new ArrayList<WfSpotPrefAttr>();
			AddPrefAttr( TUserPreference.UPRF_NONE, "none" );
			// UPRF_NONE appears twice, so reading either "none" or "home" gives UPRF_NONE, while
			// writing UPRF_NONE always yields "none" because ConfigValue returns the first
			// matching entry.
			AddPrefAttr( TUserPreference.UPRF_NONE, "home" );
			AddPrefAttr( TUserPreference.UPRF_BLACKLIST, "deny" );
		}
		if ( mAffinityStrings == null )
		{
			mAffinityStrings = new ArrayList<WfAffinityString>();
			AddAffinityString( TAffinity.APA_HOME_OR_FRIEND, "home" );
			AddAffinityString( TAffinity.APA_WORKPLACE, "work" );
			AddAffinityString( TAffinity.APA_NONE, "none" );
			AddAffinityString( TAffinity.APA_MY_MOBILE_HOTSPOT, "mobile_hotspot" );
			AddAffinityString( TAffinity.APA_LOCAL_OTHER, "other" );			
		}
		if ( mEncModeStrings == null )
		{
			mEncModeStrings = new ArrayList<WfEncModeString>();
			AddEncModeString( TEncMode.ENC_NONE, "none" );
			AddEncModeString( TEncMode.ENC_WEP, "wep" );
			AddEncModeString( TEncMode.ENC_WPA, "wpa" );
			AddEncModeString( TEncMode.ENC_WPA2, "wpa2" );
			AddEncModeString( TEncMode.ENC_WPA2_ENTERPRISE, "wpa2-enterprise" );
			AddEncModeString( TEncMode.ENC_UNKNOWN, "unknown" );
		}
	}
	
	private void AddPrefAttr( TUserPreference pref, String attr )
	{
		WfSpotPrefAttr entry = WfSpotPrefAttr.Create( pref, attr );
		mPrefAttrs.add( entry );
	}

	private void AddAffinityString( TAffinity affinity, String str )
	{
		WfAffinityString affStr = WfAffinityString.Create( affinity, str );
		mAffinityStrings.add( affStr );
	}
	
	private void AddEncModeString( TEncMode enc, String str )
	{
		WfEncModeString e = WfEncModeString.Create( enc, str );
		mEncModeStrings.add( e );
	}
	
	private String ConfigValue( TUserPreference pref ) throws WfException
	{
		// Walks the table in insertion order and returns the string of the first entry whose enum
		// equals the argument, compared by identity.
		int n = mPrefAttrs.size();
		for( int i = 0 ; i < n ; i++ )
		{
			WfSpotPrefAttr entry = mPrefAttrs.get( i );
			TUserPreference g = entry.GetPref();
			if ( g == pref )
				return entry.GetConfigAttr();
		}
		throw new WfException( "UserPreference " + pref + " does not have a configuration value" );
	}
	
	private String ConfigValue( TAffinity affinity ) throws WfException
	{
		int n = mAffinityStrings.size();
		for( int i = 0 ; i < n ; i++ )
		{
			WfAffinityString affStr = mAffinityStrings.get( i );
			TAffinity a = affStr.GetAffinity();
			if ( a == affinity )
				return affStr.GetConfigValue();
		}
		throw new WfException( "Affinity " + affinity + " does not have a configuration value" );
	}
	
	private String ConfigValue( TEncMode enc ) throws WfException
	{
		int n = mEncModeStrings.size();
		for( int i = 0 ; i < n ; i++ )
		{
			WfEncModeString e = mEncModeStrings.get( i );
			TEncMode encMode = e.GetEncMode();
			if ( encMode == enc )
				return e.GetConfigValue();
		}
		throw new WfException( "TEncMode " + enc + " does not have a configuration value" );
	}
	
	private static TUserPreference ConfigValue2TUserPreference( String g ) throws WfException
	{
		int n = mPrefAttrs.size();
		for( int i = 0 ; i < n ; i++ )
		{
			WfSpotPrefAttr entry = mPrefAttrs.get( i );
			String gn = entry.GetConfigAttr();
			// Matching uses String.equals, so it is exact and case-sensitive: "Deny" raises
			// WfException instead of mapping to UPRF_BLACKLIST.
			if ( g.equals( gn ) )
				return entry.GetPref();
		}
		throw new WfException( "Unknown user preference attribute: " + g );
	}
	
	private static TAffinity ConfigValue2TAffinity( String a ) throws WfException
	{
		int n = mAffinityStrings.size();
		for( int i = 0 ; i < n ; i++ )
		{
			WfAffinityString affStr = mAffinityStrings.get( i );
			String s = affStr.GetConfigValue();
			if ( a.equals( s ) )
				return affStr.GetAffinity();
		}
		throw new WfException( "Unknown affinity value: " + a );
	}
	
	private static TEncMode ConfigValue2TEncMode( String e ) throws WfException
	{
		int n = mEncModeStrings.size();
		for( int i = 0 ; i < n ; i++ )
		{
			WfEncModeString encMode = mEncModeStrings.get( i );
			String s = encMode.GetConfigValue();
			if ( e.equals( s ) )
				return encMode.GetEncMode();
		}
		throw new WfException( "Unknown EncMode value: " + e );
	}
	
	private static void SafeCloseKey( WfConfigKeyItf key )
	{
		if ( key != null )
			key.Close();
	}
	
	/**
	 * Throws when the config array is closed; the opt text names the operation in the message.
	 */
	private void VerifyOpen( String opt ) throws WfException
	{
		if ( mConfigArray.IsOpen() == false )
			throw new WfException( "Verification array is not open (" + opt + ")" );
	}

	private static WfSpotPreferenceItf PrefFromKey( WfConfigKeyItf key ) throws WfException
	{
		String s = "bssid"; String bssidStr = key.GetString( s );
		s = "ssid"; String ssidStr = key.GetString( s );
		s = "attr"; String attr = key.GetString( s );
		s = "expire_blacklisted"; Integer expire = key.GetInt32( s );
		s = "affinity"; String affinityStr = key.GetString( s );
		s = "enc_mode"; String encStr = key.GetString( s );
		s = "attr_time"; 
		Long prefTime  = key.GetInt64( s );
		long preferenceTime;
		if ( prefTime != null )
			preferenceTime = prefTime.longValue();
		else
		{
			// A missing timestamp is replaced by the current time and written back into the open
			// key. This happens before the bssid/ssid check, so even an item that is then rejected
			// gains an attr_time.
			preferenceTime = LocalTime();
			key.SetInt64( s, preferenceTime );
		}

		// An item must name at least one of bssid or ssid.
		if ( ( bssidStr == null ) && ( ssidStr == null ) )
			throw new WfException( "Preference: both bssid and ssid are missing" );

		// A missing attr means UPRF_NONE, but an attr string not in the table throws.
		TUserPreference g = TUserPreference.UPRF_NONE;
		if ( attr != null )
			g = ConfigValue2TUserPreference( attr );

		// A missing expire_blacklisted value defaults to true, and any nonzero stored integer
		// counts as true.
		boolean expireVal = true;
		if ( expire != null )
			expireVal = expire.intValue() == 0 ? false : true;

		WfSpotPreferenceItf pref = null;
		
		// When both identifiers are stored, the bssid branch wins and the ssid, affinity and
		// enc_mode values are ignored.
		if ( bssidStr == null )
		{
			Ssid ssid = Ssid.FromString( ssidStr );
			// affinity
			TAffinity affinity = TAffinity.APA_NONE;
			// Affinity is optional and defaults to APA_NONE, but an SSID item without enc_mode is
			// rejected, unlike items written by AddSpotPreference, which always store one.
			if ( affinityStr != null )
				affinity = ConfigValue2TAffinity( affinityStr );
			TEncMode enc = TEncMode.ENC_UNKNOWN;
			if ( encStr == null )
				throw new WfException( "Preference for SSID " + ssid.toString() +  " has no encryption type" );
			else
				enc = ConfigValue2TEncMode( encStr );
			pref = WfSpotPreference.Create( ssid, g, expireVal, preferenceTime, affinity, enc );
		}
		else
		{
			Bssid bssid = Bssid.FromString( bssidStr );
			pref = WfSpotPreference.Create( bssid, g, expireVal, preferenceTime );
		}
		return pref;
	}

	private static long LocalTime()
	{
		return TimeGlobals.GetFactory().LocalTime();
	}

	// ----------------------------------------------------------
	// data
	// ----------------------------------------------------------
	private WfConfigArrayItf		mConfigArray;
}
