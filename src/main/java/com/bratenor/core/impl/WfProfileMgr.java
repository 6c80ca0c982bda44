/*
 * Keeps the set of network profiles in memory and mirrors it to a CSV file named profiles.txt. The
 * file is loaded once at creation and fully rewritten after each add, remove or connection. The
 * map stores each profile as both key and value, so a lookup with a profile equal on beacon type,
 * SSID and encryption mode returns the stored object. The profile callbacks and queries hold the
 * instance lock while they touch the map, the shared lookup key and the file. Only profiles whose
 * creator is PFM_WEFI are reported by the lookups.
 */
package com.bratenor.core.impl;

import com.bratenor.core.WfProfileMgrItf;
import com.bratenor.ext.util.base.BaseUtilExt;
import com.bratenor.file.FileGlobals;
import com.bratenor.file.FileMgrItf;
import com.bratenor.file.WfCsvReader;
import com.bratenor.file.WfCsvWriter;
import com.bratenor.lang.util.WfHashMapIterator;
import com.bratenor.util.logger.TCrashReportType;
import com.bratenor.util.logger.WfLog;
import com.bratenor.time.TimeGlobals;
import com.bratenor.types.BeaconItf;
import com.bratenor.types.Bssid;
import com.bratenor.types.core.TProfileModifier;
import com.bratenor.types.core.WfProfileItf;
import com.bratenor.types.hes.TBeaconType;
import com.bratenor.types.hes.TEncMode;
import com.bratenor.util.types.Ssid;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Map;

public class WfProfileMgr implements WfProfileMgrItf
{
	public static WfProfileMgr Create (String path)
	{
		WfProfileMgr ret = new WfProfileMgr ();
		
		ret.Construct (path);
		return ret;
	}

	/**
	 * Order matters: the map and lookup key must exist before Load fills the map, and mFilename
	 * must be set before Load reads it.
	 */
	private void Construct (String path)
	{
		mProfiles = BaseUtilExt.createMap ();
		mKey = WfProfile.Create (TProfileModifier.PFM_EXTERNAL, TBeaconType.WF_BEACON_UNKNOWN, null, TEncMode.ENC_UNKNOWN);
		mFilename = BuildFileName (path);
		Load ();
	}

	private WfProfileMgr ()
	{
		
	}
	
	/**
	 * Only profiles created by PFM_WEFI are stored; others are dropped without touching the file.
	 * Adding a profile equal to one already stored replaces the stored value with the new one,
	 * whose last connected time is 0.
	 */
	@Override
	public void OnProfileAdded (TProfileModifier modifier, TBeaconType type, Ssid ssid, TEncMode encMode, Ssid apSsid, Bssid bssid)
	{
		synchronized (this)
		{
			if (modifier != TProfileModifier.PFM_WEFI)
			{
				return;
			}
			
			WfProfile profile = WfProfile.Create (modifier, type, ssid, encMode);
			mProfiles.put (profile, profile);
			Sync ();
		}
	}

	/**
	 * The entry removed is whichever matches on beacon type, SSID and encryption mode; the creator
	 * passed in plays no part in matching. The file is rewritten even when nothing was removed.
	 */
	@Override
	public void OnProfileRemoved (TProfileModifier creator, boolean persistent,
			TBeaconType type, Ssid ssid, TEncMode encMode)
	{
		synchronized (this)
		{
			WfProfile profile = WfProfile.Create (creator, type, ssid, encMode);
			mProfiles.remove (profile);
			Sync ();
		}
	}

	/**
	 * Returns a copy so callers cannot change the stored profile's last connected time; null when
	 * no PFM_WEFI profile matches.
	 */
	@Override
	public WfProfileItf GetWeFiProfile (TBeaconType type, Ssid ssid, TEncMode encMode)
	{
		synchronized (this)
		{
			WfProfile ret = DoGetWeFiProfile (type, ssid, encMode);
			WfProfileItf r = WfProfile.Copy (ret);
			return r;
		}
	}

	public boolean HasWeFiProfile (BeaconItf ap)
	{
		synchronized (this)
		{
			return GetWeFiProfileByBeacon (ap) != null;
		}
	}

	/**
	 * Updates the stored profile in place, which is allowed while it sits in the map because the
	 * time is not part of equals or hashCode.
	 */
	public void OnConnected (BeaconItf ap)
	{
		if (ap == null)
		{
			return;
		}

		synchronized (this)
		{
			WfProfile profile = GetWeFiProfileByBeacon (ap);
			if (profile == null)
			{
				// The AP is not from we-fi
				return;
			}
			
			long gmtTime = TimeGlobals.GetFactory ().GmtTime ();
			profile.SetLastConnectedGmt (gmtTime);

			Sync ();
		}

	}

	/**
	 * Reuses one key object instead of allocating per lookup; the lock guards it because SetAsKey
	 * mutates it, and Java locks are reentrant, so callers already holding it pass straight
	 * through. Entries loaded from the file may carry any creator, so the creator is checked again
	 * here.
	 */
	private WfProfile DoGetWeFiProfile (TBeaconType type, Ssid ssid,
			TEncMode encMode)
	{
		synchronized (this)
		{
			mKey.SetAsKey (type, ssid, encMode);

			WfProfile found = mProfiles.get (mKey);
			if (found == null)
			{
				return null;
			}
			
			if (found.GetCreator () != TProfileModifier.PFM_WEFI)
			{
				return null;
			}
			
			return found;
					
		}
	}

	/**
	 * ap must not be null, since its key fields are read directly.
	 */
	private WfProfile GetWeFiProfileByBeacon (BeaconItf ap)
	{
		TBeaconType type = ap.GetType ();
		Ssid ssid = ap.GetSsid ();
		TEncMode encMode = ap.GetEncMode ();
		return DoGetWeFiProfile (type, ssid, encMode);
	}

	/**
	 * Appends the name with no separator, so path must end with one: "/data/" gives
	 * "/data/profiles.txt".
	 */
	private String BuildFileName (String path)
	{
		StringBuilder sb = new StringBuilder (path);
		
		sb.append ("profiles.txt");
		return sb.toString ();
	}

	/**
	 * A missing file leaves the map empty. Any failure is logged as a crash report, and entries
	 * read before it stay in the map. The finally block closes the reader and file manager on
	 * every path, including the early return.
	 */
	private void Load ()
	{
		FileMgrItf	fileMgr = FileGlobals.GetFactory ().CreateFileMgr ();
		WfCsvReader 	reader = null;
		
		try
		{
			fileMgr.Open ();
			if (!fileMgr.FileExists (mFilename))
			{
				return;
			}
			
			reader = WfCsvReader.Create (fileMgr);
			reader.Open (mFilename);
			
			DoLoad (reader);			
		}
		catch (Throwable t)
		{
			WfLog.CreateCrashReport (TCrashReportType.CRT_EXCEPTION, "Failed to load profile mgr file", t, t.toString ());
		}
		finally
		{
			Close (fileMgr, reader);
		}
	}

	/**
	 * The first record must be exactly VERSION_LINE or the whole file is rejected. Each later
	 * record is parsed alone, so a malformed row is logged with its raw line and skipped while the
	 * rest still load.
	 */
	private void DoLoad (WfCsvReader reader) throws Exception
	{
		ArrayList<String> parts = reader.ReadRecord ();
		if (parts == null || parts.size () == 0)
		{
			throw new Exception ("Failed to read first line");
		}
		
		String version = parts.get (0);
		if (!version.equals (VERSION_LINE))
		{
			throw new Exception ("Bad version: " + version);
		}

		while (null != (parts = reader.ReadRecord ()))
		{
			try
			{
				WfProfile record = WfProfile.FromCsvRecord (parts);
				mProfiles.put (record, record);
			}
			catch (Throwable e)
			{
				WfLog.CreateCrashReport (TCrashReportType.CRT_EXCEPTION, "Failed to read profile", e, reader.GetLastReadLine ());
			}
		}
	}

	/**
	 * Rewrites the whole file from the map: the version line first, then one record per profile in
	 * the map's iteration order. Failures are logged, not thrown, so the caller sees no error and
	 * the map keeps its change even if the file was not written.
	 */
	private void Sync ()
	{
		FileMgrItf	fileMgr = FileGlobals.GetFactory ().CreateFileMgr ();
		WfCsvWriter 	writer = null;
		
		try
		{
			fileMgr.Open ();
			
			writer = WfCsvWriter.Create (fileMgr);
			writer.Replace (mFilename);
			
			WriteVersionLine (writer);
			WfHashMapIterator<WfProfile, WfProfile> iterator = CreateIterator ();
			while (iterator.hasNext ())
			{
				WfProfile profile = iterator.next ().getValue ();
				ArrayList<String> parts = profile.ToCsvRecord ();
				writer.WriteRecord (parts);
			}
		}
		catch (Throwable t)
		{
			WfLog.CreateCrashReport (TCrashReportType.CRT_EXCEPTION, "Failed to load profile mgr file", t, t.toString ());
		}
		finally
		{
			Close (fileMgr, writer);
		}
	}

	private static void WriteVersionLine (WfCsvWriter writer) throws IOException
	{
		ArrayList<String>	parts = new ArrayList<String> ();
		
		parts.add (VERSION_LINE);
		
		writer.WriteRecord (parts);
	}

	private WfHashMapIterator<WfProfile, WfProfile> CreateIterator ()
	{
		return new WfHashMapIterator<WfProfile, WfProfile> (mProfiles);
	}

	/**
	 * Closes the reader or writer before the file manager; the reader and writer closers swallow
	 * any exception, so the file manager is still closed.
	 */
	private static void Close (FileMgrItf fileMgr, WfCsvReader reader)
	{
		Close (reader);
		Close (fileMgr);
	}

	private static void Close (FileMgrItf fileMgr, WfCsvWriter writer)
	{
		Close (writer);
		Close (fileMgr);
	}

	private static void Close (FileMgrItf fileMgr)
	{
		if (fileMgr != null)
		{
			fileMgr.Close ();
		}
	}

	private static void Close (WfCsvWriter writer)
	{
		try
		{
			if (writer != null)
			{
				writer.Close ();
			}
		}
		catch (Throwable t)
		{
		}
	}

	private static void Close (WfCsvReader reader)
	{
		try
		{
			if (reader != null)
			{
				reader.Close ();
			}
		}
		catch (Throwable e)
		{
		}
	}
	
	private String											mFilename;
	private Map<WfProfile, WfProfile>	mProfiles;
	/**
	 * Shared, mutable lookup key; never put into mProfiles.
	 */
	private WfProfile										mKey;
	
	/**
	 * Must match the first record of the file exactly, or DoLoad rejects it.
	 */
	private static String VERSION_LINE = "VERSION 1";
}
