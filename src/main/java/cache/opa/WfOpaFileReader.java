/*
 * Loads a rules file written by WfOpaFileCreator into memory through the SQLite factory registered
 * in WfSqliteGlobals. CreateLoadAndClose does all the work: it records the file's modification
 * time, opens the database read-only, reads the globals row, converts every rules row into a
 * WfOpaRuleRecord, and closes the database whatever happens. Any failure is logged as a crash
 * report and sets the error flag instead of throwing, so callers must check HasError before using
 * the list or timestamps. Open and Close do nothing, since nothing stays open after loading.
 */
package cache.opa;

import cache.WeFiComCacheUtils;
import cache.WfCacheFileItf;

import com.bratenor.file.FileMgrItf;
import com.bratenor.util.logger.TCrashReportType;
import com.bratenor.util.logger.WfLog;
import com.bratenor.sqlite.WfSqliteCursorItf;
import com.bratenor.sqlite.WfSqliteDbItf;
import com.bratenor.sqlite.WfSqliteFactoryItf;
import com.bratenor.sqlite.WfSqliteGlobals;
import com.bratenor.util.lang.lang.WfStringUtils;
import com.bratenor.util.lang.xcpt.WfException;

import java.util.ArrayList;

public class WfOpaFileReader implements
WfCacheFileItf
{
	private static final String module = "OpaFile";
	
	private long mServerTimestamp;
	private int mDbVersion;
	private String mFullPath;
	private boolean mErrorFlag;
	private boolean mKeepFlag;
	private long mModificationTimeOnLocalFileSystem;

	private ArrayList<WfOpaRuleRecord> mOpaRecords;

	public static WfOpaFileReader CreateLoadAndClose(FileMgrItf aFileMgrItf, String aFullPath)
	{
		WfOpaFileReader file = new WfOpaFileReader(aFullPath);
		file.Construct(aFileMgrItf);
		return file;
	}

	/**
	 * A plain cast: passing a different WfCacheFileItf implementation throws ClassCastException.
	 */
	public static WfOpaFileReader UpCast(WfCacheFileItf aBaseFile)
	{
		return (WfOpaFileReader)aBaseFile;
	}

	private WfOpaFileReader(String aFullPath)
	{
		mFullPath = aFullPath;
	}

	private void Construct(FileMgrItf aFileMgrItf)
	{
		try
		{
			mModificationTimeOnLocalFileSystem = aFileMgrItf.GetLastModificationTimeInMillisSince1970UTC(mFullPath);
			LoadFile();
		}
		catch (Throwable t)
		{
			// Throwable is caught, so even a missing factory or a bad row ends here and only marks
			// the file as failed; fields loaded before the failure keep their values.
			WfLog.CreateCrashReport(TCrashReportType.CRT_EXCEPTION, module, t, ": Error loading " + WeFiComCacheUtils.GetRelativeName(mFullPath));
			SetError(true);
		}
	}

	private void LoadFile() throws Exception
	{
		WfSqliteDbItf db = OpenReadOnly();
		try
		{
			// Globals are read first, so an empty globals table stops the load before the rules
			// list is created, leaving it null.
			LoadGlobals(db);
			LoadOpaRecords(db);
		}
		finally
		{
			CloseDb(db);
		}
	}

	private void LoadOpaRecords(WfSqliteDbItf aDb) throws Exception
	{
		// Column order here fixes the indexes 0 to 7 that CursorToRecord reads.
		ArrayList<String> cols = RulesTableCols();

		String selection = WfStringUtils.NullString();
		String groupBy = WfStringUtils.NullString();
		String orderBy = WfStringUtils.NullString();
		String limit = WfStringUtils.NullString();
		WfLog.Debug(module, QueryLog(WfOpaCommon.TBL_RULES, cols, selection, orderBy, limit));
		WfSqliteCursorItf cursor = aDb.Query(WfOpaCommon.TBL_RULES, cols, selection, groupBy, orderBy, limit);
		WfLog.Debug(module, new StringBuilder("Got ").append(cursor.GetCount()).append(" OPA records from ").append(GetRelativeName()).append(". Converting..."));
		try
		{
			DoLoadOpaRecords(cursor);
			WfLog.Debug(module, "OPA records converted");
		}
		finally
		{
			cursor.Close();
		}
	}

	private void DoLoadOpaRecords(WfSqliteCursorItf aCursor) throws Exception
	{
		// The list is assigned before the loop, so a row that fails conversion leaves the rows
		// read so far in it while Construct flags the error.
		mOpaRecords = new ArrayList<WfOpaRuleRecord>(0);
		while (aCursor.MoveToNext())
		{
			WfOpaRuleRecord rec = CursorToRecord(aCursor);
			mOpaRecords.add(rec);
		}
		LogList(mOpaRecords);
	}

	/**
	 * Returns the internal list itself, or null when loading stopped before the rules query.
	 */
	public ArrayList<WfOpaRuleRecord> GetOpaRecordsList()
	{
		return mOpaRecords;
	}

	private static void LogList(ArrayList<WfOpaRuleRecord> venueRecords)
	{
		// Only at noise log level
		if (WfLog.mLevel >= 5)
		{
			int size = SafeSize(venueRecords);
			for (int i =0;i < size; ++i)
			{
				WfLog.Noise(module, venueRecords.get(i).toString());
			}
		}
	}

	private static int SafeSize(ArrayList<WfOpaRuleRecord> venueRecords)
	{
		if (venueRecords == null)
		{
			return 0;
		}
		return venueRecords.size();
	}

	/**
	 * Indexes follow RulesTableCols; WfOpaRuleRecord.Create validates each row and throws on a
	 * blank app id, a blank network id or a canonical-name error, which aborts the whole load.
	 */
	private static WfOpaRuleRecord CursorToRecord(WfSqliteCursorItf aCursor) throws Exception
	{
		String appName = Col2String(aCursor, 0);
		String appId = Col2String(aCursor, 1);
		String netName = Col2String(aCursor, 2);
		String netId = Col2String(aCursor, 3);
		TDelaySwitch delaySwitch = Col2TDelaySwitch(aCursor, 4);
		TOpaNotifType notification = Col2TOpaNotifType(aCursor, 5);

		String notifText = Col2String(aCursor, 6);

		String notifTitle = Col2String(aCursor, 7);

		WfOpaRuleRecord simpleVenue = WfOpaRuleRecord.Create(appName, appId, netName, netId, delaySwitch, notification, notifText, notifTitle);
		return simpleVenue;
	}

	private static TOpaNotifType Col2TOpaNotifType(WfSqliteCursorItf aCursor, int aIx) throws Exception
	{
		// FromIntToEnum throws for an integer with no matching constant, which also aborts the
		// load.
		int val = aCursor.GetInt32(aIx);
		TOpaNotifType v = TOpaNotifType.FromIntToEnum(val);
		return v;
	}

	private static TDelaySwitch Col2TDelaySwitch(WfSqliteCursorItf aCursor, int aIx) throws Exception
	{
		int val = aCursor.GetInt32(aIx);
		TDelaySwitch v = TDelaySwitch.FromIntToEnum(val);
		return v;
	}

	/**
	 * Turning NULL into an empty string means a row with a notification type above zero and a NULL
	 * text fails validation in Create.
	 */
	private static String Col2String(WfSqliteCursorItf aCursor, int aIx) throws Exception
	{
		String val = aCursor.GetString(aIx);
		if (val == null)
		{
			/*
			 * TEXT fields can be NULL
			 */
			return "";
		}
		return val;
	}

	private ArrayList<String> RulesTableCols()
	{
		ArrayList<String> cols = new ArrayList<String>();
		cols.add(WfOpaCommon.COL_APP_NAME);
		cols.add(WfOpaCommon.COL_APP_ID);

		cols.add(WfOpaCommon.COL_NET_NAME);
		cols.add(WfOpaCommon.COL_NET_ID);
		cols.add(WfOpaCommon.COL_DELAY_SWITCH);
		cols.add(WfOpaCommon.COL_NOTIFICATION);
		cols.add(WfOpaCommon.COL_NOTIFICATION_TEXT);
		cols.add(WfOpaCommon.COL_NOTIFICATION_TITLE);

		return cols;
	}

	/**
	 * Builds only a debug log line; the query itself receives the same arguments separately.
	 */
	private static String QueryLog(String aFullTableName, ArrayList<String> aColumns, String aSelection, String aOrderBy, String aLimit)
	{
		StringBuilder sb = new StringBuilder("Asking query: ");
		sb.append("table=").append(aFullTableName).append(",cols=");
		AppendColumns(sb, aColumns);
		sb.append(",selection=").append(aSelection);
		sb.append(",orderBy=").append(aOrderBy);
		sb.append(",limit=").append(aLimit);
		return sb.toString();
	}

	private static void AppendColumns(StringBuilder aOut, ArrayList<String> aColumns)
	{
		if (aColumns == null)
		{
			aOut.append(WfStringUtils.NullString());
			return;
		}
		aOut.append('(');
		int size = aColumns.size();
		for (int i = 0; i < size; i++)
		{
			if (i > 0)
			{
				aOut.append(',');
			}
			aOut.append(aColumns.get(i));
		}
	}

	private WfSqliteDbItf OpenReadOnly() throws  Exception
	{
		// The factory is a global set elsewhere; without it loading fails with WfException, which
		// Construct catches.
		WfSqliteFactoryItf factory = WfSqliteGlobals.GetFactory();
		if (factory == null)
		{
			throw new WfException("SQLite factory not set");
		}
		return factory.OpenReadOnly(mFullPath);
	}

	private static void CloseDb(WfSqliteDbItf aDb)
	{
		// Null is tolerated so the finally block in LoadFile can always call this.
		if (aDb != null)
		{
			try
			{
				aDb.Close();
			}
			catch (Exception e)
			{
				// Close failures are ignored
			}
		}
	}

	private void LoadGlobals(WfSqliteDbItf aDb) throws Exception
	{
		ArrayList<String> cols = GlobalTableCols();

		String selection = WfStringUtils.NullString();
		String groupBy = WfStringUtils.NullString();
		String orderBy = WfStringUtils.NullString();
		String limit = WfStringUtils.NullString();
		WfSqliteCursorItf cursor = aDb.Query(WfOpaCommon.TBL_GLOBALS, cols, selection, groupBy, orderBy, limit);
		try
		{
			// Only the first row is read; further rows are ignored, and no row at all is an error.
			if (!cursor.MoveToNext())
			{
				throw new WfException("Globals table should contain a single row, but contains none");
			}
			// Indexes 0 and 1 follow GlobalTableCols: db_ver, then timestamp.
			mDbVersion = cursor.GetInt32(0);
			mServerTimestamp = cursor.GetInt64(1);
		}
		finally
		{
			cursor.Close();
		}
	}

	private ArrayList<String> GlobalTableCols()
	{
		ArrayList<String> cols = new ArrayList<String>();
		cols.add(WfOpaCommon.COL_DB_VER);
		cols.add(WfOpaCommon.COL_TIMESTAMP);
		return cols;
	}

	public int GetDbVersion()
	{
		return mDbVersion;
	}

	@Override
	public String GetFullPath()
	{
		return mFullPath;
	}

	@Override
	public boolean HasError()
	{
		return mErrorFlag;
	}

	@Override
	public void SetError(boolean aCondition)
	{
		mErrorFlag = aCondition;
	}

	@Override
	public String GetRelativeName()
	{
		return WeFiComCacheUtils.GetRelativeName(mFullPath);
	}

	/**
	 * This is the time the writer stored in globals when it committed, not the local file time.
	 */
	@Override
	public long GetServerTimeStamp()
	{
		return mServerTimestamp;
	}

	/**
	 * @return the modificationTimeOnLocalFileSystem
	 */
	@Override
	public long GetModificationTimeOnLocalFileSystem()
	{
		return mModificationTimeOnLocalFileSystem;
	}

	/**
	 * @return the mKeepFlag
	 */
	@Override
	public boolean GetKeepFlag()
	{
		return mKeepFlag;
	}

	/**
	 * @param aKeepFlag the aKeepFlag to set
	 */
	@Override
	public void SetKeepFlag(boolean aKeepFlag)
	{
		mKeepFlag = aKeepFlag;
	}

	/**
	 * Nothing to release: the database is already closed at the end of loading.
	 */
	@Override
	public void Close()
	{
	}

	/**
	 * Returns the constant 0 for every instance.
	 */
	@Override
	public int GetFileId()
	{
		return 0;
	}

	/**
	 * Does nothing; loading happens only in CreateLoadAndClose.
	 */
	@Override
	public void Open(FileMgrItf aFileMgrItf) throws WfException
	{
	}

}
