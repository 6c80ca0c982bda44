/*
 * Holds one user preference for an access point, keyed either by SSID (with affinity and
 * encryption mode) or by BSSID alone, together with whether a blacklist entry may expire and when
 * the preference was last set. Instances come only from the two Create factories, which pick the
 * matching private constructor, and each constructor logs the new state. SetUserPreference and
 * RefreshUserPreference are the only methods that change the preference and its timestamp, both
 * reading the clock from TimeGlobals, and RefreshUserPreference is what turns an aged blacklist
 * entry back into no preference.
 */
package conf.wrap;

import com.bratenor.core.impl.WfTypeStr;
import com.bratenor.core.qual.WfApQuality;
import com.bratenor.util.logger.WfLog;
import com.bratenor.time.TimeGlobals;
import com.bratenor.types.Bssid;
import com.bratenor.types.TAffinity;
import com.bratenor.types.core.TUserPreference;
import com.bratenor.types.hes.TEncMode;
import com.bratenor.util.types.Ssid;

public class WfSpotPreference implements WfSpotPreferenceItf
{
	// ----------------------------------------------------------
	// static methods
	// ----------------------------------------------------------
	public static WfSpotPreference	Create( Ssid ssid, TUserPreference pref, boolean expire_blacklisted, long prefTime, TAffinity affinity, TEncMode enc )
	{
		return new WfSpotPreference( ssid, pref, expire_blacklisted, prefTime, affinity, enc );
	}
								
	public static WfSpotPreference	Create( Bssid bssid, TUserPreference pref, boolean expire_blacklisted, long prefTime )
	{
		return new WfSpotPreference( bssid, pref, expire_blacklisted, prefTime );
	}
								
	// ---------------------------------------------------------
	// Constructors
	// ---------------------------------------------------------
	private WfSpotPreference( Ssid ssid, TUserPreference pref, boolean expire_blacklisted, long prefTime, TAffinity affinity, TEncMode enc )
	{
		mSsid				= ssid;
		mPref				= pref;
		mExpireBlacklisted	= expire_blacklisted;
		mPrefTime			= prefTime;
		mAffinity			= affinity;
		mEncMode			= enc;
		LogUserPrefConstruct();
	}
	
	/**
	 * BSSID instances leave mSsid null and keep the field defaults APA_NONE and ENC_UNKNOWN, so
	 * their log lines show the SSID as null.
	 */
	private WfSpotPreference( Bssid bssid, TUserPreference pref, boolean expire_blacklisted, long prefTime )
	{
		mBssid				= bssid;
		mPref				= pref;
		mExpireBlacklisted	= expire_blacklisted;
		mPrefTime			= prefTime;		
		LogUserPrefConstruct();
	}
	
	// ---------------------------------------------------------
	// WfSpotPreferenceItf implementation
	// ---------------------------------------------------------
	@Override
	public Bssid GetBssid()
	{
		return mBssid;
	}

	@Override
	public Ssid GetSsid()
	{
		return mSsid;
	}

	@Override
	public TUserPreference GetUserPreference()
	{
		return mPref;
	}
	
	@Override
	public boolean GetExpireBlacklisted()
	{
		return mExpireBlacklisted;
	}
	
	@Override
	public long GetUserPreferenceTime()
	{
		return mPrefTime;
	}
	
	@Override
	public void SetUserPreference( TUserPreference pref, boolean expire )
	{
		// Only a change of preference counts: setting the same preference again leaves the expire
		// flag and timestamp untouched, so repeating a blacklist does not restart its expiry
		// period.
		if ( pref != mPref )
		{
			mPref = pref;
			mExpireBlacklisted	= expire;
			mPrefTime = LocalTime();
			LogUserPrefSet();
		}
	}
	
	@Override
	public boolean RefreshUserPreference( boolean allowLongBlock )
	{
		// Returns true only when an expired blacklist entry has just been reset to UPRF_NONE;
		// every other path returns false, so this initial true is always overwritten.
		boolean ret = true;
		boolean isBlacklist = ( mPref == TUserPreference.UPRF_BLACKLIST );
		boolean isLimitedTime = IsBlacklistLimitedTime( allowLongBlock );
		if ( mExpireBlacklisted )
		{
			if ( isBlacklist && isLimitedTime )
			{
				long curr = LocalTime();
				long dt = curr - mPrefTime;
				// With a threshold of 60000 ms and mPrefTime 1000, a call at 61000 gives dt 60000
				// and clears the entry, while a call at 60999 keeps it.
				if ( dt >= WfApQuality.mTmRemoveFromBlacklistMillis )
				{
					// The timestamp moves to the reset time, so GetUserPreferenceTime then reports
					// when the entry left the blacklist.
					mPrefTime = curr;
					mPref = TUserPreference.UPRF_NONE;
					LogUserPrefRefresh( allowLongBlock );
					ret = true;
				}
				else
					ret = false;
			}
			else
				ret = false;
		}
		else
			ret = false;
		return ret;
	}

	private boolean IsBlacklistLimitedTime( boolean allowLongBlock )
	{
		// BSSID-based instances keep ENC_UNKNOWN, so their blacklist entries expire only when
		// allowLongBlock is true.
		return ( allowLongBlock || ( mEncMode == TEncMode.ENC_NONE ) );	// blacklisting of open APs is always limited in time
	}
	
	@Override
	public TAffinity GetAffinity()
	{
		return mAffinity;
	}

	@Override
	public void SetAffinity( TAffinity affinity )
	{
		mAffinity = affinity;
	}

	@Override
	public TEncMode GetEncMode()
	{
		return mEncMode;
	}
	
	@Override
	public void SetEncMode( TEncMode encMode )
	{
		mEncMode = encMode;
	}

	// ----------------------------------------------------------
	// local implementation
	// ----------------------------------------------------------
	private static long LocalTime()
	{
		return TimeGlobals.GetFactory().LocalTime();
	}
	
	private void LogUserPrefConstruct()
	{
		// Each log helper builds its message only at level 4 or above, so the string work is
		// skipped otherwise.
		if( WfLog.mLevel >= 4 )
		{
			LogUserPrefChange( "New Spot Pref Created", "unknown" );
		}
	}
	
	private void LogUserPrefSet()
	{
		if( WfLog.mLevel >= 4 )
		{
			LogUserPrefChange( "Set new user pref", "unknown" );
		}
	}

	private void LogUserPrefRefresh( boolean allowLongBlock )
	{
		if( WfLog.mLevel >= 4 )
		{
			// The final isOpn field carries the allowLongBlock flag here, and "unknown" for
			// construction and set.
			LogUserPrefChange( "User pref changed while refresh", allowLongBlock ? "true" : "false" );
		}
	}

	private void LogUserPrefChange( String msg, String b2 )
	{
		String ssidStr = mSsid == null ? "null" : mSsid.toString();
		String up = WfTypeStr.TUserPreference_( mPref );
		String time = Long.valueOf( mPrefTime ).toString();
		String enc = WfTypeStr.TEncMode_( mEncMode );
		String affinity = WfTypeStr.TAffinity_( mAffinity );
		StringBuilder s = new StringBuilder( "User preference for SSID " ).append( ssidStr ).append( ", " ).append( msg )
				.append( ": UserPref=" ).append( up ).append( ", time=" ).append( time ).append( ", enc=" ).append( enc )
				.append( ", affinity=" ).append( affinity ).append( ", isOpn=" ).append( b2 );
		WfLog.Debug( "UserPref", s );
	}

	// ----------------------------------------------------------
	// data
	// ----------------------------------------------------------
	private	Bssid				mBssid;
	private Ssid				mSsid;
	private TUserPreference 	mPref;
	/**
	 * These initialisers only matter for fields a constructor leaves unset, because constructor
	 * assignments run after them.
	 */
	private boolean				mExpireBlacklisted = true;
	private long				mPrefTime;
	private TAffinity 			mAffinity = TAffinity.APA_NONE;
	private TEncMode 			mEncMode = TEncMode.ENC_UNKNOWN;
}
