/*
 * Keeps a map from realm id to prefs, loaded once from a CSV file in dataDir when created and
 * rewritten in full whenever a value actually changes. The file holds a version line, then one
 * record per realm. Load and save errors are logged as crash reports, not thrown, so a bad file
 * leaves whatever records were read before the failure.
 */
package com.bratenor.core.opn;

import com.bratenor.ext.util.base.BaseUtilExt;
import com.bratenor.file.FileGlobals;
import com.bratenor.file.FileMgrItf;
import com.bratenor.file.WfCsvReader;
import com.bratenor.file.WfCsvWriter;
import com.bratenor.lang.util.WfHashMapIterator;
import com.bratenor.util.logger.TCrashReportType;
import com.bratenor.util.logger.WfLog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Map;

// does: maintains information set by the user about OPN realms, such that their values persist in a file
public class WfOpnRealmUserPrefsMgr
{
	private static final String FILENAME="realms_upref.csv";
	/**
	 * The first record of the file must match this exactly or loading stops.
	 */
	private static String VERSION_LINE="VERSION 1";

	private String mFilePath;
	private Map<String,WfOpnRealmUserPrefs> mPrefs;
	
	public static WfOpnRealmUserPrefsMgr Create(String dataDir)
	{
		WfOpnRealmUserPrefsMgr mgr=new WfOpnRealmUserPrefsMgr();
		
		mgr.Construct(dataDir);
		return mgr;
	}

	private WfOpnRealmUserPrefsMgr()
	{
	}
	
	private void Construct(String dataDir)
	{
		mPrefs=BaseUtilExt.createMap();
		mFilePath=BuildFilePath(dataDir);
		Load();
	}
	
	private String BuildFilePath(String dataDir)
	{
		// dataDir is joined with no separator, so it must end with one; "/data/" gives
		// "/data/realms_upref.csv".
		return new StringBuilder(dataDir).append(FILENAME).toString();
	}
	
	private void Load()
	{
		FileMgrItf mgr=FileGlobals.GetFactory().CreateFileMgr();
		WfCsvReader reader=null;
		
		try
		{
			mgr.Open();
			// A missing file simply means no saved prefs.
			if(mgr.FileExists(mFilePath))
			{
				reader=WfCsvReader.Create(mgr);
				reader.Open(mFilePath);
				DoLoad(reader);
			}
		}
		catch(Throwable t)
		{
			WfLog.CreateCrashReport(TCrashReportType.CRT_EXCEPTION, "Failed to load realm user prefs mgr file", t, t.toString());
		}
		finally
		{
			// The reader is closed before the file manager it was created from.
			Close(mgr, reader);
		}
		
	}

	private static void Close(FileMgrItf mgr, WfCsvReader reader)
	{
		Close(reader);
		Close(mgr);
	}

	private static void Close(FileMgrItf mgr, WfCsvWriter reader)
	{
		Close(reader);
		Close(mgr);
	}

	private static void Close(FileMgrItf mgr)
	{
		if(mgr!=null)
			mgr.Close();
	}

	private static void Close(WfCsvWriter writer)
	{
		try
		{
			if(writer!=null)
				writer.Close();
		}
		catch(Throwable t){}
	}

	private static void Close(WfCsvReader reader)
	{
		try
		{
			if(reader!=null)
				reader.Close();
		}
		catch(Throwable t){}
	}

	private void DoLoad(WfCsvReader reader) throws Exception
	{
		ArrayList<String> values;
		String versionLine;
		WfOpnRealmUserPrefs prefs;
		
		// Verify version line
		values=reader.ReadRecord();
		// Only the first field of the first record is checked; extra fields are ignored.
		if(values==null || values.size()==0)
			throw new Exception("Realm user prefs mgr: failed to read first line");
		versionLine=values.get(0);
		if(!versionLine.equals(VERSION_LINE))
			throw new Exception("Realm user prefs mgr: Bad version: "+versionLine);
		while(true)
		{
			values=reader.ReadRecord();
			// A null record marks end of file; a later record for the same realm id replaces an
			// earlier one.
			if(values==null)
				break;
			prefs=WfOpnRealmUserPrefs.CreateFromStringValues(values);
			String realmId=prefs.RealmId();
			mPrefs.put(realmId, prefs);
		}
	}
	
	public void OnSetAutoLogin(String realmId, boolean isAutoLogin)
	{
		// The file is rewritten only when the stored value actually changed.
		if(SetAutoLogin(realmId, isAutoLogin))
			Sync();
	}
	
	public void OnRemovePrefs(String realmId)
	{
		// The file is rewritten only if the realm had prefs to remove.
		if(RemovePrefs(realmId))
			Sync();
	}
	
	private boolean RemovePrefs(String realmId)
	{
		WfOpnRealmUserPrefs prefs=GetPrefs(realmId);
		if(prefs==null)
			return false;
		mPrefs.remove(realmId);
		return true;
	}

	private boolean SetAutoLogin(String realmId, boolean isAutoLogin)
	{
		WfOpnRealmUserPrefs prefs=GetPrefs(realmId);
		
		// A realm with no prefs yet always counts as a change, so its first choice is saved.
		if(prefs==null)
			CreatePrefs(realmId, isAutoLogin);
		else
		{
			if(prefs.AutoLogin()==isAutoLogin)
				return false;
			prefs.SetAutoLogin(isAutoLogin);
		}
		return true;
	}
	
	private WfOpnRealmUserPrefs CreatePrefs(String realmId, boolean isAutoLogin)
	{
		WfOpnRealmUserPrefs prefs;
		
		prefs=WfOpnRealmUserPrefs.Create(realmId);
		prefs.SetAutoLogin(isAutoLogin);
		SetPrefs(prefs);
		
		return prefs;
	}
	
	private WfOpnRealmUserPrefs GetPrefs(String realmId)
	{
		WfOpnRealmUserPrefs prefs=mPrefs.get(realmId);
		
		return prefs;
	}
	
	// return the prefs of the realm, or null if it has none
	public WfOpnRealmUserPrefsItf GetRealmUserPrefs(String realmId)
	{
		WfOpnRealmUserPrefs prefs=GetPrefs(realmId);
		return prefs==null ? null : prefs;
		
	}

	private void SetPrefs(WfOpnRealmUserPrefs prefs)
	{
		String key=prefs.RealmId();
		mPrefs.put(key, prefs);
	}

	private void Sync()
	{
		FileMgrItf mgr=FileGlobals.GetFactory().CreateFileMgr();
		WfCsvWriter writer=null;
		
		try
		{
			mgr.Open();
			writer=WfCsvWriter.Create(mgr);
			// The file is rewritten from scratch: the version line, then every record in map
			// iteration order.
			writer.Replace(mFilePath);
			WriteVersionLine(writer);
			WfOpnRealmUserPrefs info;
			WfHashMapIterator<String, WfOpnRealmUserPrefs> iter=CreateIterator();
			while(iter.hasNext())
			{
				info=iter.next().getValue();
				writer.WriteRecord(info.ToCsvRecord());
			}
		}
		catch(Throwable t)
		{
			WfLog.CreateCrashReport(TCrashReportType.CRT_EXCEPTION, "Failed to load realm user prefs mgr file", t, t.toString());
		}
		finally
		{
			Close(mgr, writer);
		}
		
	}
	
	private static void WriteVersionLine(WfCsvWriter writer) throws IOException
	{
		ArrayList<String> values;
		
		values=new ArrayList<String>();
		values.add(VERSION_LINE);
		writer.WriteRecord(values);
	}
	
	private WfHashMapIterator<String, WfOpnRealmUserPrefs> CreateIterator()
	{
		return new WfHashMapIterator<String, WfOpnRealmUserPrefs>(mPrefs);
	}
}
