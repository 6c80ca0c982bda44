/*
 * Keeps the user's per-spot preferences, such as a blacklist with optional expiry and a home or
 * friend affinity, in memory and mirrors them to the XML preferences config. Create loads every
 * stored entry into mList and notes whether any entry has home affinity. Setters first change
 * mList through a Do* helper that reports whether anything changed, then call Sync, which rewrites
 * the whole stored array from mList. Entries are matched by BSSID when they have one, otherwise by
 * SSID plus encryption-mode group. An entry is dropped once both its user preference and its
 * affinity are none.
 */
package com.bratenor.core.impl;

import com.bratenor.core.CoreFactory;
import com.bratenor.core.type.WfCoreType;
import com.bratenor.util.logger.TCrashReportType;
import com.bratenor.util.logger.WfLog;
import com.bratenor.time.TimeGlobals;
import com.bratenor.types.Bssid;
import com.bratenor.types.TAffinity;
import com.bratenor.types.core.AccessPointItf;
import com.bratenor.types.core.TUserPreference;
import com.bratenor.types.hes.TEncMode;
import com.bratenor.util.lang.xcpt.WfException;
import com.bratenor.util.types.Ssid;

import conf.wrap.WfConfigWrapper;
import conf.wrap.WfPreferencesItf;
import conf.wrap.WfSpotPreference;
import conf.wrap.WfSpotPreferenceArrayItf;
import conf.wrap.WfSpotPreferenceItf;

import java.util.ArrayList;

/** Handles access-point preferences such as blacklisting and affinities to
 *  particular spots
 * 
 * 
 *
 */
public class AccessPointPreferencer
{
	/* Members: */
	private boolean 							mWasHomeAffinityDefined	= false;
	/**
	 * In-memory copy of the stored preferences and the source that Sync writes back; filled only
	 * by Load.
	 */
	private ArrayList<WfSpotPreferenceItf>		mList;
	private WfConfigWrapper						mConf;

	/* Ctor: */
	public static AccessPointPreferencer Create () throws WfException
	{
		AccessPointPreferencer result = new AccessPointPreferencer ();
		result.Construct();
		return result;
	}
	
	public WfSpotPreferenceItf GetSpotPreference (AccessPointItf ap)
	{
		int ind = GetSpotPreferenceIndex (ap);
		if (ind != -1)
			return mList.get(ind);
		
		return null;
	}

	/**
	 * Looking up an entry can change it: a BSSID match is rebuilt from the AP's SSID and
	 * encryption mode and synced before its index is returned. Returns -1 when no entry matches.
	 */
	private int GetSpotPreferenceIndex (AccessPointItf ap)
	{
		Bssid		bssid	= ap.GetBssid ();
		Ssid		ssid	= ap.GetSsid ();
		TEncMode	encMode	= ap.GetEncMode ();

		WfSpotPreferenceItf wspref;
		for (int ind = 0, count = mList.size (); ind < count; ind++)
		{
			wspref = mList.get(ind);
			Bssid bssid2 = wspref.GetBssid ();
			if (bssid2 == null)
			{
				// Entries without a BSSID match on SSID and encryption-mode group, not on the
				// access point's BSSID.
				if (IsEqual (wspref, ssid, encMode))
					return ind;
				else
					continue;
			}
			else
			{
				if (bssid2.equals (bssid))
				{
					DoReplace (ind, ssid, ap.GetEncMode ());
					return ind;
				}
			}
		}
		
		return -1;
	}

	/**
	 * Each returned entry is newly built from the stored SSID, preference, expiry flag, time,
	 * affinity and encryption mode, so callers cannot alter mList entries through it.
	 */
	public ArrayList<WfSpotPreferenceItf> GetAllPreferences ()
	{
		int size = mList.size ();
		ArrayList<WfSpotPreferenceItf> result = new 	ArrayList<WfSpotPreferenceItf> (size);
		
		// copy the inner list:
		for (int ind = 0; ind < size; ind++)
		{
			WfSpotPreferenceItf inner = mList.get(ind);
			result.add (WfSpotPreference.Create 
					( 
					inner.GetSsid 				(), 
					inner.GetUserPreference 	(), 
					inner.GetExpireBlacklisted 	(),
					inner.GetUserPreferenceTime (), 
					inner.GetAffinity 			(), 
					inner.GetEncMode 			()
					)
					);
		}
		return result;
	}
	
	/* User actions on AP: */
	public void SetUserPreferenceByAp (AccessPointItf ap, TUserPreference value)
	{
		Ssid		ssid	= ap.GetSsid ();
		TEncMode	encMode	= ap.GetEncMode ();
		boolean 	set_expire = true; // preference set by user action has expiration
		SetUserPreference (ssid, encMode, value, set_expire);
	}

	/**
	 * Sync runs only when DoSetUserPreference reports a change, so setting the same value again
	 * does not touch the config.
	 */
	public void SetUserPreference (Ssid ssid, TEncMode encMode, TUserPreference value, boolean set_expire)
	{
		if (DoSetUserPreference (ssid, encMode, value, set_expire))
			Sync ();
	}

	/**
	 * Only blacklisted APs are handled, and such an AP is expected to have a matching entry,
	 * because its index goes straight into mList.get.
	 */
	public boolean RefreshUserPreferenceByAp (AccessPoint ap)
	{
		boolean result = false;
		TUserPreference uprf = ap.GetUserPreference ();
		if (uprf == TUserPreference.UPRF_BLACKLIST)
		{
			int ind = GetSpotPreferenceIndex	(ap);
			WfSpotPreferenceItf spito = mList.get(ind);
			// A refresh counts as a success when the AP has open-network details.
			boolean success = (ap.GetOpnDetails () != null);
			boolean changed = spito.RefreshUserPreference (success);
			if (changed)
			{
				// remove from list if no longer needed
				uprf	= spito.GetUserPreference 		();
				TAffinity aff 	= spito.GetAffinity 	();
				// Example: an entry whose refreshed preference becomes UPRF_NONE with affinity
				// APA_NONE is removed, and the AP gets UPRF_NONE.
				if ((uprf == TUserPreference.UPRF_NONE) && (aff == TAffinity.APA_NONE))
					mList.remove(ind);
				// update user preference in the AP
				ap.SetUserPreference (uprf);
				result = true;
			}
		}
		return result;
	}
	
	/* User action on network */
	public void SetAffinity (AccessPointItf ap, TAffinity value)
	{
		// A change to any spot can turn the home flag on or off, so the flag is recomputed here
		// before syncing.
		boolean changed = DoSetAffinity (ap, value);

		if (changed)
		{
			// detect whether user changed affinity of a HomeSelected spot:
			if (value == TAffinity.APA_HOME_OR_FRIEND)
				mWasHomeAffinityDefined = true;
			else
			{
				// check if another spot has this affinity (but only if the new one is not of this affinity)
				mWasHomeAffinityDefined = false;
				// Every entry is scanned because removing or changing one spot's home affinity
				// leaves the flag set only if another entry still has it.
				for (int ind = 0, count = mList.size (); ind < count; ind++)
				{
					WfSpotPreferenceItf wfpref = mList.get(ind);
					if (wfpref.GetAffinity () == TAffinity.APA_HOME_OR_FRIEND)
					{
						mWasHomeAffinityDefined = true;
					}
				}
			}
			Sync ();
		}
	}

	/* Access point preferencer status queries:*/

	public boolean WasHomeAffinityDefined ()
	{
		return mWasHomeAffinityDefined;
	}

	/**
	 * Returns true when mList changed. Example: a listed SSID with UPRF_BLACKLIST and APA_NONE set
	 * to UPRF_NONE is removed; an unlisted SSID set to UPRF_BLACKLIST is appended with APA_NONE
	 * and the current local time.
	 */
	private boolean DoSetUserPreference (Ssid ssid, TEncMode encMode, TUserPreference user_preference, boolean set_expiration)
	{
		WfSpotPreferenceItf wspref;
		int count = mList.size ();
		for (int ind = 0; ind < count; ind++)
		{
			wspref = mList.get(ind);
			if (IsEqual (wspref, ssid,encMode))
			{
				if (user_preference == wspref.GetUserPreference ())
					return false; // didn't change
				TAffinity affinity = wspref.GetAffinity ();
				// Removal is safe inside the loop only because the method returns right after it.
				if ((user_preference == TUserPreference.UPRF_NONE) && (affinity == TAffinity.APA_NONE))
					mList.remove(ind); // not needed, no affinity -> preference
				else
					wspref.SetUserPreference (user_preference, set_expiration);
				return true;
			}
		}
		// SSID not in list: add
		if (user_preference == TUserPreference.UPRF_NONE)
			return false; // nothing to change: user preference is set to none and affinity remains none	
		
		TAffinity affinity 				= TAffinity.APA_NONE;
		TUserPreference effective_upr 	= user_preference;
		long prefreence_time 			= LocalTime ();
		WfSpotPreference wspo = WfSpotPreference.Create 
								(
								ssid, 
								effective_upr, 
								set_expiration,
								prefreence_time, 
								affinity, 
								encMode
								);
		mList.add (wspo);
		return true;
	}
	
	private boolean DoSetAffinity (AccessPointItf ap, TAffinity affinity)
	{
		Ssid		ssid = ap.GetSsid ();
		TEncMode	encMode	= ap.GetEncMode ();
		
		int count = mList.size ();
		for (int ind = 0; ind < count; ind++)
		{
			WfSpotPreferenceItf wspref = mList.get(ind);
			if (IsEqual (wspref, ssid ,encMode))
			{
				// will only set if changed
				if (affinity == wspref.GetAffinity ())
					return false;

				// Mirrors DoSetUserPreference: an entry whose affinity becomes none while its
				// preference is none is removed instead of being kept.
				if ((wspref.GetUserPreference () == TUserPreference.UPRF_NONE) && (affinity == TAffinity.APA_NONE))
					mList.remove(ind); // not needed, no affinity or refrence
				else
					wspref.SetAffinity (affinity);
				return true;
			}
		}
		// An unlisted spot gets a new entry only for a real affinity; its user preference is
		// UPRF_NONE.
		if (affinity == TAffinity.APA_NONE)
			return false; // nothing to change: affinity remains none and user-preference none

		long prefreence_time = LocalTime ();
		boolean set_expiration = true; // basically not important, since user preference is none
		WfSpotPreference wspo = WfSpotPreference.Create 
									(
									ssid, 
									TUserPreference.UPRF_NONE, 
									set_expiration,
									prefreence_time,/*not important since user preference is none*/ 
									affinity, 
									encMode
									);
		mList.add (wspo);
		return true;
	}
	
	/* Utils: */
	private static long LocalTime ()
	{
		return TimeGlobals.GetFactory ().LocalTime ();
	}

	/**
	 * Entries with a null SSID, such as BSSID-only ones, never match here.
	 */
	private static boolean IsEqual (WfSpotPreferenceItf spot_pref, Ssid ssid, TEncMode encMode)
	{
		Ssid ssid2 = spot_pref.GetSsid ();
		if (ssid2 == null)
			return false;
		
		if (!ssid2.equals (ssid))     // same ssid
			return false;
		
		// Encryption modes are compared by their WfCoreType group, so two different modes in one
		// group count as the same spot.
		if (!SameEncModeGroup (spot_pref, encMode))   // same security group
			return false;
		return true;
	}

	
	private static boolean SameEncModeGroup (WfSpotPreferenceItf spot_pref, TEncMode val)
	{
    	TEncMode m = spot_pref.GetEncMode ();
    	
    	return (WfCoreType.EncModeGroup (m) == WfCoreType.EncModeGroup (val));
	}

	/** Sync content in memory to Xml config database
	 */	
	public void Sync ()
  	{
		// Declared before the try so that finally can close whatever was opened before a failure.
		WfPreferencesItf prefs				= null;//Must be defined here.
  		WfSpotPreferenceArrayItf sparr 	 	= null;//Must be defined here.
  			
  			try 
  			{
  				prefs = mConf.GetPreferencesConfig ();
  				prefs.Open ();
  				sparr = prefs.GetOrCreateSpotPreferences ();
  				sparr.Open ();
  				
  				// The stored array is cleared and refilled so that it matches mList exactly,
  				// including removals.
  				sparr.RemoveAll ();
  				int size = mList.size ();
  				for (int ind = 0; ind < size; ind++)
  				{
  					WfSpotPreferenceItf inner = mList.get(ind);
  					TUserPreference upref 			= inner.GetUserPreference();
  					boolean 		exp_blacklisted = inner.GetExpireBlacklisted ();
  					long 			prefTime		= inner.GetUserPreferenceTime();
  					Bssid bssid = inner.GetBssid ();
  					// Entries with a BSSID are written through AddSpotPreferenceBc, which takes
  					// only the BSSID, preference and time.
  					if (bssid == null)
  						sparr.AddSpotPreference 
  							(
  							inner.GetSsid 	(), 
  							upref, 
  							exp_blacklisted,
  							prefTime,
  							inner.GetAffinity (), 
  							inner.GetEncMode ()
  							);
  					else
  						sparr.AddSpotPreferenceBc 
						(
						bssid,
						upref, 
						prefTime
						);
  					
  				}
  			} 
  			catch (Exception e) {
  				//Report crash
  				WfLog.CreateCrashReport(TCrashReportType.CRT_EXCEPTION, "Cannot sync user preference", e,
                          e.toString());
  			} 
  			finally
				{
					// Closing runs on both success and failure; an exception raised by Sync is
					// reported as a crash and not rethrown.
					ClosePrefArray (prefs, sparr);
				}  			
  	}

	/**
	 * The array is closed before the preferences that own it, and each is skipped if it was never
	 * obtained.
	 */
	private void ClosePrefArray (WfPreferencesItf prefs, WfSpotPreferenceArrayItf sparr)
	{
		if (sparr != null) 
			sparr.Close	();
		if (prefs != null) 
			prefs.Close 	();
	}
	
	/* Internal functions to Ctor, Dtor: */
	private AccessPointPreferencer ()
	{
		//will be initialized in Construct ()
		mList			= null; 
		mConf			= null; 
	}

	/**
	 * mConf must be set before Load, which reads the preferences through it.
	 */
	private void Construct() throws WfException
	{
		mList			= new ArrayList<WfSpotPreferenceItf> ();
		mConf			= WfConfigWrapper.Create (CoreFactory.GetConfig ());
		this.Load ();
	}

	/**
	 * Unlike Sync, any exception here reaches the caller of Create, after the config objects are
	 * closed.
	 */
	private void Load() throws WfException
	{
		WfPreferencesItf prefs				= null;//Must be defined here.
		WfSpotPreferenceArrayItf sparr 	 	= null;//Must be defined here.
		//assume no changes will be done to the configuration db
		try
		{
			prefs 	= mConf.GetPreferencesConfig ();
			prefs.Open ();
			sparr = prefs.GetOrCreateSpotPreferences ();
			sparr.Open ();
				
			int size = sparr.Size ();
			for (int ind = 0; ind < size; ind++)
			{
				WfSpotPreferenceItf inner = sparr.GetSpotPreference (ind);
				// The home-affinity flag starts true only if some stored entry has
				// APA_HOME_OR_FRIEND.
				if (inner.GetAffinity () == TAffinity.APA_HOME_OR_FRIEND)
					mWasHomeAffinityDefined = true;
				mList.add (inner);
			}
		} 
		finally 
		{
			ClosePrefArray (prefs, sparr);
		}
	}


	private WfSpotPreferenceItf DoReplace(int idx, Ssid ssid, TEncMode encMode)
	{
		return Replace(idx, ssid, encMode);
	}

	/**
	 * The rebuilt entry takes the place of the old one at the same index, keeping the list order,
	 * and the change is synced at once.
	 */
	private WfSpotPreferenceItf Replace(int idx, Ssid ssid, TEncMode encMode)
	{
		WfSpotPreferenceItf old 		= mList.get(idx); //Original preference
		
		WfSpotPreferenceItf replaceWith = CreateSamePrefs(ssid, encMode, old); 
		
		mList.remove(idx);
		//Add in the original place
		mList.add(idx, replaceWith);

		Sync();
		
		return replaceWith;
	}
	
	private static WfSpotPreferenceItf CreateSamePrefs(Ssid ssid, TEncMode encMode, WfSpotPreferenceItf old)
	{
		return WfSpotPreference.Create (ssid, old.GetUserPreference (), 
				old.GetExpireBlacklisted (), old.GetUserPreferenceTime (), 
				old.GetAffinity (), encMode);
	}
}

/*eof*/
