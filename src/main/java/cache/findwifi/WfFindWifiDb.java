/*
 * Keeps a writable SQLite central database for Find Wi-Fi with three tables: place rows taken from
 * server files, one pids row per file id holding its last update time and status, and
 * saved_searches for places the user stores. Create builds the object and OpenForUpdate must open
 * it before any update. IntegrateFiles then deletes rows of pids that do not belong to already
 * handled files and refreshes kept pids. When the caller says the central database did not exist
 * before, it also inserts each server file's places and copies provider files aside into a
 * separate reader. SearchRecords merges local, provider and saved results, removes duplicates,
 * sorts them and trims them to a limit, while IsPidSearchGridUpdated reads the pids table to judge
 * whether the needed files are present and fresh.
 */
package cache.findwifi;

import cache.WeFiComCacheUtils;
import cache.WfActionsHolder;
import cache.WfFileActionHolder;

import com.bratenor.ext.util.base.BaseUtilExt;
import com.bratenor.file.FileGlobals;
import com.bratenor.file.FileMgrItf;
import com.bratenor.lang.util.WfHashMapIterator;
import com.bratenor.util.logger.TCrashReportType;
import com.bratenor.util.logger.WfLog;
import com.bratenor.sqlite.WfSqliteCursorItf;
import com.bratenor.sqlite.WfSqliteDbItf;
import com.bratenor.sqlite.WfSqliteFactoryItf;
import com.bratenor.sqlite.WfSqliteGlobals;
import com.bratenor.sqlite.WfSqliteValue;
import com.bratenor.time.TimeFactoryItf;
import com.bratenor.time.TimeGlobals;
import com.bratenor.types.core.TLanguage;
import com.bratenor.types.hes.TCategory;
import com.bratenor.types.hes.TFileStatus;
import com.bratenor.util.lang.lang.WfStringUtils;
import com.bratenor.util.lang.xcpt.WfException;

import find.TFindWifiResultType;
import find.WfWifiPlaceItf;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;

// Central Find Wi-Fi database: server places, pids state and user saved searches
public class WfFindWifiDb extends WfFindWifiFileReader {
	/**
	 * Log tag for this class; a few calls pass the same text as a literal.
	 */
	private final static String module = "FindWifi";
	/**
	 * Relative names that IsFwProviderFile compares exactly; a file with either name is copied to
	 * the provider file path instead of being inserted into the place table.
	 */
	private static final String FW_TRUCONNECT_BIN = "FW_TruConnect.bin";
	private static final String FW_TWC_BIN = "FW_TWC.bin";
	/**
	 * Ceiling on results per search: SearchLimit replaces any limit that is zero, negative or
	 * above this value, and a null search uses it directly.
	 */
	private static final int HARD_RESULT_LIMIT = 1000;
	/**
	 * SaveWiFiSearchResults refuses a new batch once the saved count has reached this number; the
	 * check runs before inserting, so one batch can take the count past it.
	 */
	private static final int USER_CACHE_SIZE_LIMIT = 50000;
	/**
	 * Writable handle, set only when DoOpenForUpdate keeps the database and cleared by Close; the
	 * update methods throw IllegalStateException when it is null or closed.
	 */
	private WfSqliteDbItf mDb;
	/**
	 * Becomes true once DoOpenForUpdate keeps an open database; nothing here resets it.
	 */
	private boolean mDataExists;
	/**
	 * Reader over the stored provider file at mFwProviderFilename; null until HandleFwProviderFile
	 * builds it, and SearchRecords checks it to decide on a provider search.
	 */
	private WfFindWifiFileReader mFwProviderGlobalFile;
	/**
	 * Pid under which the provider file's pids row is looked up; Construct sets it to 0, the id
	 * IsPidSearchGridUpdated treats as global.
	 */
	private Integer mGlobalPid;
	/**
	 * Full path, dbFolder plus provider.bin, that every provider copy targets and that the
	 * provider reader opens.
	 */
	private String mFwProviderFilename;
	/**
	 * While true, the first open of an existing central file checks its schema; DoOpenForUpdate
	 * clears it both when it recreates the file and when it keeps the database.
	 */
	private boolean mFirstRun;

	/**
	 * Takes a provider file from an installation package, derives its name from the text after the
	 * last '/', and copies it to dbFolder plus that name only when NewFileIsMoreRecent allows it,
	 * creating dbFolder if missing. An IOException from the file manager is rethrown as
	 * WfException, and the manager is closed on every path.
	 */
	public static void UpgradeFwProviderFile(String dbFolder, String newFwProviderFileFullPath) throws WfException {
		if (newFwProviderFileFullPath == null) {
			// nothing to do
			return;
		}
		// dbFolder is joined directly to the name, so it must already end with a separator.
		StringBuilder resultFileFullname = new StringBuilder(dbFolder);
		int lastFolderDelimiterPos = newFwProviderFileFullPath.lastIndexOf('/');
		int filePathLength = newFwProviderFileFullPath.length();
		String fwProviderFileName;
		// Needs a '/' after index 0 with at least one character after it. Example: "/pkg/file.bin"
		// has its slash at 4 and length 13, giving "file.bin"; "name.bin" with no slash, or "dir/"
		// where length minus position is 1, both give "Unknown".
		if (lastFolderDelimiterPos > 0 && (filePathLength - lastFolderDelimiterPos) > 1) {
			fwProviderFileName = newFwProviderFileFullPath.substring(lastFolderDelimiterPos + 1, filePathLength);
		} else {
			fwProviderFileName = "Unknown";
		}
		WfLog.Debug("FindWifi", "UpgradeFwProviderFile" + " " + newFwProviderFileFullPath + " " + "fwProviderFileName=" + fwProviderFileName + "," + "lastSlash=" + lastFolderDelimiterPos + ","
				+ "filePathLength=" + filePathLength);
		resultFileFullname.append(fwProviderFileName);
		final String resultFileFullnameStr = resultFileFullname.toString();

		// copy new file to central folder if it is more recent
		FileMgrItf fileMgr = FileGlobals.GetFactory().CreateFileMgr();
		try {
			// The manager is opened before the timestamp checks and the copy; the finally block
			// closes it even after the early return.
			fileMgr.Open();
			if (!NewFileIsMoreRecent(fileMgr, resultFileFullnameStr, newFwProviderFileFullPath)) {
				// not using the package file
				return;
			}
			if (!fileMgr.FolderExists(dbFolder)) {
				fileMgr.MkDir(dbFolder);
			}
			fileMgr.CopyFile(newFwProviderFileFullPath, resultFileFullnameStr);
		} catch (IOException err) {
			throw new WfException(err.toString());
		} finally {
			Close(fileMgr);
		}
	}

	/**
	 * Both paths are dbFolder with a fixed name appended, so dbFolder needs a trailing separator.
	 * Construct runs right after the constructor to set the global pid. The returned object is not
	 * open yet; OpenForUpdate must follow before any update.
	 */
	public static WfFindWifiDb Create(String dbFolder, boolean isFirstRun) {
		StringBuilder centralDbFilenName = new StringBuilder(dbFolder).append("fwcentral.bin");
		StringBuilder fwProviderFileName = new StringBuilder(dbFolder).append("provider.bin");
		WfFindWifiDb result = new WfFindWifiDb(centralDbFilenName.toString(), fwProviderFileName.toString(), isFirstRun);
		result.Construct();
		return result;
	}

	private void Construct() {
		mGlobalPid = 0;// search with pid 0 in order to maintain last update for global provider file
	}

	private WfFindWifiDb(String centralDbFileName, String fwProviderFileName, boolean isFirstRun) {
		// mFullPath, which OpenForUpdate and DoOpenForUpdate use, comes from this super call.
		super(centralDbFileName, false); // for local search only
		mFwProviderFilename = fwProviderFileName;
		mFirstRun = isFirstRun;
	}

	public boolean DataExists() {
		return (mDataExists);
	}

	/**
	 * Returns true when mDb is left open for updates. Returns false when an incompatible central
	 * file was deleted and recreated on the first run; mDb then stays unset, so OpenForUpdate must
	 * be called again before updating.
	 */
	public boolean OpenForUpdate(FileMgrItf fm) throws IOException, Exception {
		// PreCondtion: (mDb == null,mDb.IsOpen() == false)
		if (IsOpen()) {
			throw new IllegalStateException("File already open");
		} else {
			// The existence check runs before the SQLite open, which would create the file, so it
			// tells DoOpenForUpdate whether the tables must be built.
			boolean fileExist = fm.FileExists(mFullPath);
			return (DoOpenForUpdate(fm, fileExist));
		}

	}

	/**
	 * An exception from IsOpen counts as closed, so the precondition check itself does not throw
	 * for that reason.
	 */
	private boolean IsOpen() {
		try {
			return mDb != null && mDb.IsOpen();
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * Order matters: pruning and keep updates run first on every call, and both throw if the
	 * database is closed. New file content is added only when centralDbExistBefore is false.
	 * Provider files are copied aside and other files have their places inserted; a failure on one
	 * server file is reported and the loop goes on. Any name still left in the download request
	 * map afterward gets a pids row marked not updated.
	 */
	public void IntegrateFiles(ArrayList<WfFindWifiFileReader> files, boolean centralDbExistBefore, WfActionsHolder actions) throws Exception {
		WfLog.Debug(module, "Integrating " + files.size() + " files");
		DeleteEntriesOfRemovedPids(files, actions);
		UpdatePidsKeepTime(files, actions);
		if (!centralDbExistBefore) {
			// Cleared so that only a provider file handled in this pass sets a new reader.
			mFwProviderGlobalFile = null;
			Map<String, String> downloadRequests = GetDownloadRequestsOrNull(actions);
			// add new files to the DB
			// remove them from the hashmap
			int size = files.size();
			for (int i = 0; i < size; ++i) {
				WfFindWifiFileReader file = files.get(i);
				if (IsFwProviderFile(file)) {
					HandleFwProviderFile(file);
					RemoveFileFromDownloadRequests(file, downloadRequests);
				} else {
					try {
						// AddServerFile removes the file from downloadRequests only after its
						// transaction ends normally, so a file that throws here stays in the map
						// and is later recorded as not updated.
						AddServerFile(file, downloadRequests);
					} catch (Exception err) {
						WfLog.CreateCrashReport(TCrashReportType.CRT_EXCEPTION, module, err, ": Failed to add Find Wi-Fi file " + file.GetRelativeName());
					}
				}

			}
			HandleLeftDownloadRequests(downloadRequests);
		}
	}

	/**
	 * A null actions holder gives null, and the download request helpers treat null as nothing to
	 * do.
	 */
	private Map<String, String> GetDownloadRequestsOrNull(WfActionsHolder actions) {
		return (actions != null) ? actions.GetDownloadRequests() : null;
	}

	/**
	 * Each key left in the map is a file name whose pid GetFileId parses; all rows go into one
	 * transaction with the same GMT time. Example: a remaining key whose pid parses to 77 gets the
	 * row (77, now, FST_FILE_NOT_UPDATED), so IsPidUpdated later reports pid 77 as not updated.
	 */
	private void HandleLeftDownloadRequests(Map<String, String> downloadRequests) throws Exception {
		if (downloadRequests != null) {
			WfHashMapIterator<String, String> iter = new WfHashMapIterator<String, String>(downloadRequests);
			final long gmtTime = GmtTime();
			// Add information for all left files to pids table
			mDb.BeginTransaction();
			try {
				WfLog.Debug(module, "Inserting an un sussecfull files download request: " + downloadRequests.size());
				while (iter.hasNext()) {
					Map.Entry<String, String> downloadRequestEntry = iter.next();
					String fileName = downloadRequestEntry.getKey();
					int pid = GetFileId(fileName);
					Map<String, WfSqliteValue> pidsRow = CreatePidRow(pid, gmtTime, TFileStatus.FST_FILE_NOT_UPDATED);
					mDb.Insert("pids", pidsRow);
					WfLog.Debug(module, "Inserting file pid " + pid + " as not updated to pids table since download failed");
				}
				// Reached only after every insert returned; an exception skips this line, and
				// EndTransaction in finally still runs.
				mDb.SetTransactionSuccessful();
			} finally {
				mDb.EndTransaction();
			}
		}
	}

	private void RemoveFileFromDownloadRequests(WfFindWifiFileReader file, Map<String, String> downloadRequests) {
		if (downloadRequests != null) {
			downloadRequests.remove(file.GetRelativeName());
		}
	}

	/**
	 * Compares the relative name exactly with the two provider constants; no other name counts.
	 */
	public static boolean IsFwProviderFile(WfFindWifiFileReader file) {
		final String fileName = file.GetRelativeName();
		return fileName.equals(FW_TWC_BIN) || fileName.equals(FW_TRUCONNECT_BIN);
	}

	/**
	 * Builds one where clause from the ids of files already marked handled and deletes the
	 * non-matching rows from place and pids. This runs before new files are added and marked, so
	 * only pids of files handled earlier survive this step. Delete failures are reported, not
	 * thrown, but a closed database still throws; with null actions nothing is deleted.
	 */
	private void DeleteEntriesOfRemovedPids(ArrayList<WfFindWifiFileReader> files, WfActionsHolder actions) throws Exception {
		// Remove old PIDS entries - not a critical operation
		if ((mDb == null) || !mDb.IsOpen()) {
			throw new IllegalStateException(getClass().getSimpleName() + ": Cannot add server file because database is closed");
		}
		if (actions == null) {
			return;
		}
		final String removeIrrelevant = BuildRemoveIrrelevant(files);
		WfLog.Debug(module, "Removing entries of non-existing PIDS: " + "whereClause=" + removeIrrelevant);
		RemoveOldEntriesFromTable("place", removeIrrelevant);
		RemoveOldEntriesFromTable("pids", removeIrrelevant);
	}

	/**
	 * Delete errors become a crash report, so a failure on one table does not stop the other table
	 * or the integration.
	 */
	private void RemoveOldEntriesFromTable(String talbleName, String removeIrrelevant) {
		try {
			mDb.Delete(talbleName, removeIrrelevant);
		} catch (Exception err) {
			WfLog.CreateCrashReport(TCrashReportType.CRT_EXCEPTION, module, err, "Failed to remove old entries from Find Wi-Fi DB table " + talbleName + ",whereClause=" + removeIrrelevant);
		}

	}

	/**
	 * Requires an open database even when actions is null; with actions it first refreshes kept
	 * pids and then inserts rows for empty files.
	 */
	private void UpdatePidsKeepTime(ArrayList<WfFindWifiFileReader> files, WfActionsHolder actions) throws Exception {
		if ((mDb == null) || !mDb.IsOpen()) {
			throw new IllegalStateException(getClass().getSimpleName() + ": Cannot update pids table because database is closed");
		}

		if (actions == null) {
			return;
		}
		DoUpdatePidsKeepTime(files, actions);
		InsertEmptyPids(actions);
	}

	/**
	 * For each file whose keep flag is set, updates the pids row matching the file's id to the
	 * current GMT time and to the status stored for that file name in the keep actions, or 0 if
	 * there is none. A failure on one file is reported and the rest continue, and the transaction
	 * is still marked successful. Returns early when there are no keep actions.
	 */
	private void DoUpdatePidsKeepTime(ArrayList<WfFindWifiFileReader> files, WfActionsHolder actions) throws Exception {
		final int size = files.size();
		final Map<String, WfFileActionHolder> keepFiles = actions.GetKeepActions();
		if (keepFiles == null) {
			WfLog.Debug(module, "Exiting DoUpdatePidsKeepTime - no keep actions");
			return;
		}

		mDb.BeginTransaction();
		try {
			for (int i = 0; i < size; ++i) {
				final WfFindWifiFileReader file = files.get(i);
				final boolean keepFlag = file.GetKeepFlag();
				if (keepFlag) {
					final String whereClause = CreatePidSingleWhereClause();
					ArrayList<String> whereArgs = CreateSingleWhereArgs(file);
					WfLog.Debug(module, "Updating PIDS entries last update time and updated value: " + "whereClause=" + whereClause);
					if (whereClause != null) {
						
						// The status is looked up by relative name while the where clause uses the
						// numeric file id; both must describe the same file.
						final Map<String, WfSqliteValue> row = GetPidUpdateValue(keepFiles, file.GetRelativeName());
						try {
							int numUpdated = mDb.DoUpdate("pids", row, whereClause, whereArgs);
							WfLog.Debug(module, "Number of updated PIDs:" + numUpdated);
						} catch (Exception err) {
							WfLog.CreateCrashReport(TCrashReportType.CRT_EXCEPTION, module, err, ": Failed to update pids last update time and value");
						}
					}
				}
			}
			mDb.SetTransactionSuccessful();
		} finally {
			mDb.EndTransaction();
		}
	}

	/**
	 * Inserts a pids row marked FST_FILE_UPDATED, all with the same timestamp, for each name in
	 * the empty actions list, parsing each pid from the name; these files add no place rows. The
	 * HasEmptyFiles check only logs; the null check on the list is what skips the work.
	 */
	private void InsertEmptyPids(WfActionsHolder actions) throws Exception {
		if (!actions.HasEmptyFiles()) {
			WfLog.Debug(module, "No empty pids to insert, returning.");
		}
		ArrayList<String> emptyPids = actions.GetEmptyActions();
		// add information for all empty files
		// there should be nothing to remove in the places table
		if (emptyPids != null) {
			final int size = emptyPids.size();
			final long gmtTime = GmtTime();
			try {
				mDb.BeginTransaction();
				for (int i = 0; i < size; ++i) {
					final String fileName = emptyPids.get(i);
					int pid = GetFileId(fileName);
					WfLog.Debug(module, "Inserting empty pid " + pid);
					final Map<String, WfSqliteValue> values = CreatePidRow(pid, gmtTime, TFileStatus.FST_FILE_UPDATED);
					mDb.Insert("pids", values);
				}
				mDb.SetTransactionSuccessful();
			} finally {
				mDb.EndTransaction();
			}
		}
	}

	/**
	 * Parses the pid taken from the file name; any text Integer.valueOf rejects, null included,
	 * becomes 0, the same value used for the global pid.
	 */
	private int GetFileId(final String fileName) {
		String pidStr = WeFiComCacheUtils.GetPidFromFwFile(fileName);
		int pid;
		try {
			pid = Integer.valueOf(pidStr);
		} catch (NumberFormatException e) {
			pid = 0;
		}
		return pid;
	}

	/**
	 * Produces "pid=?"; the one argument comes from CreateSingleWhereArgs.
	 */
	private static String CreatePidSingleWhereClause() {
		return "" + PidColumn() + "=?";
	}

	/**
	 * Holds the file id as text, the single argument for the "pid=?" placeholder.
	 */
	private ArrayList<String> CreateSingleWhereArgs(WfFindWifiFileReader file) {
		ArrayList<String> whereArgs = new ArrayList<String>(0);
		whereArgs.add("" + file.GetFileId());
		return whereArgs;
	}

	/**
	 * New values for a kept pid: last_update set to now and updated taken from the keep actions
	 * through GetUpdatedValue.
	 */
	private Map<String, WfSqliteValue> GetPidUpdateValue(final Map<String, WfFileActionHolder> files, String relativeFileName) {
		final Map<String, WfSqliteValue> values = BaseUtilExt.createMap();
		final int updated = GetUpdatedValue(files, relativeFileName);
		SetValue(values, LastUpdateColumn(), GmtTime());
		SetValue(values, UpdatedColumn(), updated);
		return values;
	}

	/**
	 * Returns the integer form of the status stored under this name, or 0 when the map has no
	 * entry for it.
	 */
	private static int GetUpdatedValue(final Map<String, WfFileActionHolder> files, String relativeFileName) {
		final WfFileActionHolder fileActionHolder = files.get(relativeFileName);
		return (fileActionHolder != null) ? fileActionHolder.mFileStatus.FromEnumToInt() : 0;
	}

	/**
	 * Skips files already marked handled. Otherwise reads every record of the file through a null
	 * search, inserts each as a place row tagged with the file's id, and adds one pids row marked
	 * updated, all in one transaction. Only after that does the file leave downloadRequests and
	 * get marked handled, so an exception in between leaves both as they were.
	 */
	private void AddServerFile(WfFindWifiFileReader file, Map<String, String> downloadRequests) throws Exception {
		final ArrayList<WfWifiPlaceRecord> records;
		if ((mDb == null) || !mDb.IsOpen()) {
			throw new IllegalStateException(getClass().getSimpleName() + ": Cannot add server file because database is closed");
		}
		if (file.IsHandled()) {
			WfLog.Debug(module, "File " + file.GetRelativeName() + " already handled before");
			return;
		}
		records = file.SearchRecords(null);
		final int pid = file.GetFileId();
		final long gmtTime = GmtTime();
		final int n = records.size();
		WfLog.Debug(module, "Adding records from " + file.GetRelativeName() + ": num=" + n);
		mDb.BeginTransaction();
		try {
			for (int i = 0; i < n; ++i) {
				final WfWifiPlaceRecord rec = records.get(i);
				final Map<String, WfSqliteValue> values = RecordToValues(rec, pid);
				mDb.Insert("place", values);
			}
			// The pids row goes in after the places, inside the same transaction, so the success
			// mark covers both.
			final Map<String, WfSqliteValue> values = CreatePidRow(pid, gmtTime, TFileStatus.FST_FILE_UPDATED);
			mDb.Insert("pids", values);
			mDb.SetTransactionSuccessful();
		} finally {
			mDb.EndTransaction();
		}
		RemoveFileFromDownloadRequests(file, downloadRequests);
		MarkServerFileAsHandled(file);
	}

	/**
	 * Builds a pids row from the pid, last_update time and the integer form of status.
	 */
	private Map<String, WfSqliteValue> CreatePidRow(final int pid, final long gmtTime, TFileStatus status) {
		final Map<String, WfSqliteValue> pidsRow = BaseUtilExt.createMap();
		SetValue(pidsRow, PidColumn(), pid);
		SetValue(pidsRow, LastUpdateColumn(), gmtTime);
		SetValue(pidsRow, UpdatedColumn(), status.FromEnumToInt());

		return pidsRow;
	}

	/**
	 * Column names shared by table creation, row building and where clauses; a change here reaches
	 * all of them.
	 */
	private static String UpdatedColumn() {
		return "updated";
	}

	private static String LastUpdateColumn() {
		return "last_update";
	}

	private static String PidColumn() {
		return "pid";
	}

	/**
	 * When the file is not yet handled, copies it to mFwProviderFilename and inserts its pids row
	 * marked updated, outside any transaction. On any Throwable it reports and returns, leaving
	 * mFwProviderGlobalFile null and the file unmarked. Both when the file was already handled and
	 * after a successful copy it opens a reader over the stored copy, and that reader is what
	 * enables provider search.
	 */
	private void HandleFwProviderFile(WfFindWifiFileReader file) {
		if (file.IsHandled()) {
			WfLog.Debug(module, "File " + file.GetRelativeName() + " already handled before");
		} else {
			mFwProviderGlobalFile = null;
			// Note: Fw Provider places are kept in a separate provider file
			// therefore no need to insert them into the places table
			// only need to copy the file from the received server folder
			// to the FW central folder
			try {
				CopyFwProviderFile(file);
				final long gmtTime = GmtTime();
				// Do as if we inserted a file
				final Map<String, WfSqliteValue> pidsRow = CreatePidRow(file.GetFileId(), gmtTime, TFileStatus.FST_FILE_UPDATED);
				mDb.Insert("pids", pidsRow);
			} catch (Throwable err) {
				final String dir = file.GetRelativeName();
				WfLog.CreateCrashReport(TCrashReportType.CRT_EXCEPTION, "Failed to replace FW provider global file " + dir, err, "");
				return;
			}
			MarkServerFileAsHandled(file);
		}
		mFwProviderGlobalFile = CreateSimpleReader(mFwProviderFilename);
	}

	private static long GmtTime() {
		return TimeGlobals.GetFactory().GmtTime();
	}

	/**
	 * Copies from the received file's full path to the single stored provider path.
	 */
	private void CopyFwProviderFile(WfFindWifiFileReader file) throws IOException {
		final FileMgrItf fileMgr = FileGlobals.GetFactory().CreateFileMgr();
		try {
			// Note: the file mgr is not opened for CopyFile,
			// we just make sure to close it when we're done.
			fileMgr.CopyFile(file.GetFullPath(), mFwProviderFilename);
		} finally {
			Close(fileMgr); // Note: safe close also checks for null
		}
	}

	/**
	 * A marking failure is only reported; the file then stays unhandled, so BuildRemoveIrrelevant
	 * does not keep its pid and a later integration may process it again.
	 */
	private static void MarkServerFileAsHandled(WfFindWifiFileReader file) {
		try {
			file.MarkHandled();
		} catch (Exception e) {
			WfLog.CreateCrashReport(TCrashReportType.CRT_EXCEPTION, module, e, ": Mark file as handled failed: " + file.GetFullPath());
		}
	}

	/**
	 * Joins a "pid<>id" term for each handled file with AND. Example: handled files with ids 12
	 * and 34 give "pid<>12 AND pid<>34", which selects every row whose pid is neither; unhandled
	 * files add no term.
	 */
	private static String BuildRemoveIrrelevant(ArrayList<WfFindWifiFileReader> files) {
		StringBuilder sb = new StringBuilder("");
		final int size = files.size();
		for (int i = 0; i < size; ++i) {
			final WfFindWifiFileReader file = files.get(i);
			if (file.IsHandled()) {
				if (sb.length() > 0) {
					sb.append(" AND ");
				}
				sb.append(PidColumn());
				sb.append("<>");
				sb.append(file.GetFileId());
			}
		}
		// null "whereClause" - delete all rows signature
		return (sb.length() > 0) ? sb.toString() : WfStringUtils.NullString();
	}

	/**
	 * Maps a record and its venue to the place columns; enum fields are stored as their integer
	 * forms and captive as 1 or 0. SaveWiFiSearchResults passes pid -1.
	 */
	private static Map<String, WfSqliteValue> RecordToValues(WfWifiPlaceRecord record, int pid) {
		Map<String, WfSqliteValue> values = BaseUtilExt.createMap();
		WfVenueRecord venue = record.GetVenue();
		SetValue(values, "ssid", record.GetSsid());
		SetValue(values, "enc", record.GetEncMode().fromEnumToInt());
		SetValue(values, "category", record.GetCategory().fromEnumToInt());
		SetValue(values, "captive", record.GetIsCaptive());
		SetValue(values, "name", venue.GetName());
		SetValue(values, "lat", venue.GetLatitude());
		SetValue(values, "lon", venue.GetLongitude());
		SetValue(values, "loctype", venue.GetLocationType().fromEnumToInt());
		SetValue(values, "country", venue.GetCountry());
		SetValue(values, "state", venue.GetState());
		SetValue(values, "city", venue.GetCity());
		SetValue(values, "street", venue.GetStreet());
		SetValue(values, "zipcode", venue.GetZipCode());
		SetValue(values, PidColumn(), pid);
		SetValue(values, "gmt_create_time", record.GetCreateTime());
		return values;
	}

	/**
	 * The overloads pick the value type: int and long become integer values, double a real and
	 * String text.
	 */
	private static void SetValue(Map<String, WfSqliteValue> values, String name, long value) {
		values.put(name, WfSqliteValue.CreateInteger(value));
	}

	private static void SetValue(Map<String, WfSqliteValue> values, String name, int value) {
		values.put(name, WfSqliteValue.CreateInteger(value));
	}

	private static void SetValue(Map<String, WfSqliteValue> values, String name, double value) {
		values.put(name, WfSqliteValue.CreateReal(value));
	}

	/**
	 * Stored as integer 1 or 0 to fit the INTEGER NOT NULL captive column.
	 */
	private static void SetValue(Map<String, WfSqliteValue> values, String name, boolean value) {
		SetValue(values, name, value ? 1 : 0);
	}

	private static void SetValue(Map<String, WfSqliteValue> values, String name, String value) {
		values.put(name, WfSqliteValue.CreateText(value));
	}

	/**
	 * Opens or creates the file. An existing file is used as it is, except on the first run, when
	 * it is checked for the gmt_create_time column; a new file gets all three tables. Example:
	 * first run, file exists, the query fails, so the file is closed, deleted, recreated with new
	 * tables, closed again, and false is returned without setting mDb.
	 */
	private boolean DoOpenForUpdate(FileMgrItf fm, final boolean fileExist) throws Exception {
		WfSqliteFactoryItf factory = WfSqliteGlobals.GetFactory();
		WfLog.Debug(module, "opening central DB. fileExistedBefore=" + fileExist + ", firstRun=" + mFirstRun);

		if (factory == null) {
			throw new IllegalStateException(getClass().getSimpleName() + ": SQLite factory was not set");
		} else {
			WfSqliteDbItf db = factory.OpenOrCreateWriteable(mFullPath);
			if (fileExist) {
				if (mFirstRun) {
					boolean compatible = CompatibleCentralFile(db);
					WfLog.Debug(module, "DbOpenForUpdate: compatibleCentralFile=" + compatible);
					if (!compatible) {
						WfLog.Debug(module, "DbOpenForUpdate: delete out dated central file and createing a new one");
						// Closed before it is deleted so the file is not removed while this handle
						// still has it open.
						Close(db);
						fm.DeleteFile(mFullPath);
						db = factory.OpenOrCreateWriteable(mFullPath);
						CreateAllTabelsOrThrow(db, fm);
						Close(db);
						mFirstRun = false;
						return false;
					}
				}
			} else {
				CreateAllTabelsOrThrow(db, fm);
			}
			// Only this path keeps the handle, and it is the only place mDataExists becomes true.
			mDb = db;
			mDataExists = true;
			mFirstRun = false;
			return true;
		}
	}

	/**
	 * On any failure, Errors included, the database is closed and its file deleted, so the next
	 * open finds no file and builds all tables again; the failure is then thrown as a WfException.
	 */
	private void CreateAllTabelsOrThrow(final WfSqliteDbItf db, FileMgrItf fm) throws WfException, Exception {
		try {
			CreateAllTables(db);
		} catch (Throwable e) {
			// being safe because table creation failed
			Close(db);
			fm.DeleteFile(mFullPath);
			WfLog.CreateCrashReport(TCrashReportType.CRT_EXCEPTION, module, e, ": DoOpenForUpdate");
			// propagate failure
			throw new WfException(getClass().getSimpleName() + ": Failed to create table: " + e.toString());
		}
	}

	/**
	 * Returns true only if a query for gmt_create_time on place succeeds; any exception, such as
	 * one from a missing column or table, means incompatible. The cursor is closed either way and
	 * close errors are ignored.
	 */
	private boolean CompatibleCentralFile(WfSqliteDbItf db) {
		// strategy: check if central database has the updated scheme using the create time column
		final String table = "place";
		final ArrayList<String> columns = CreateTimeColumn();
		WfSqliteCursorItf cursor = null;
		final String selection = WfStringUtils.NullString(); // no where clause
		final String groupBy = WfStringUtils.NullString();
		final String having = WfStringUtils.NullString();
		final String orderBy = WfStringUtils.NullString();
		boolean success = false;
		try {
			cursor = db.Query(table, columns, selection, groupBy, having, orderBy);
			WfLog.Debug(module, "Create time column exists in central db");
			success = true;
		} catch (Exception err) {
			WfLog.Debug(module, "Create time column dosn't exists in central db");
			success = false;
		} finally {
			if (cursor != null) {
				try {
					cursor.Close();
				} catch (Exception e) {
					// nothing to do - failure on closing the cursor.
				}
				cursor = null;
			}
		}
		return success;
	}

	private ArrayList<String> CreateTimeColumn() {
		ArrayList<String> columns = new ArrayList<String>();
		columns.add("gmt_create_time");
		return columns;
	}

	/**
	 * Creates place, pids and saved_searches in that order; a failure partway leaves the earlier
	 * tables behind, which CreateAllTabelsOrThrow handles by deleting the file.
	 */
	private void CreateAllTables(final WfSqliteDbItf db) throws Exception {
		final String qPlaceTable = CreateTableSql();
		final String qPidsTable = CreatePidsTableSql();
		final String qSearchesTable = CreateSavedSearchesTableSql();
		db.ExecSql(qPlaceTable);
		db.ExecSql(qPidsTable);
		db.ExecSql(qSearchesTable);
	}

	/**
	 * Every column except the address parts is NOT NULL, so RecordToValues must supply them all,
	 * including gmt_create_time, the column CompatibleCentralFile checks for.
	 */
	private static String CreateTableSql() {
		return "CREATE TABLE " +
				"place" +
				" ( " +
				WfFindWifiCommon.IdColumn("place") +
				" INTEGER PRIMARY KEY" +
				",ssid TEXT NOT NULL" +
				",enc INTEGER NOT NULL" +
				",category INTEGER NOT NULL" +
				",captive INTEGER NOT NULL" +
				",name TEXT NOT NULL" +
				",lat REAL NOT NULL" +
				",lon REAL NOT NULL" +
				",loctype INTEGER NOT NULL" +
				",country TEXT" + ",state TEXT" + ",city TEXT" + ",street TEXT" + ",zipcode TEXT" + "," + PidColumn() + " INTEGER NOT NULL" + ",gmt_create_time"
				+ " INTEGER NOT NULL" + ");";
	}

	/**
	 * pid is the INTEGER PRIMARY KEY, so each pid has at most one row; inserting an existing pid
	 * conflicts, while kept pids are changed through DoUpdate. Output: "CREATE TABLE pids ( pid
	 * INTEGER PRIMARY KEY,last_update INTEGER NOT NULL,updated INTEGER NOT NULL);".
	 */
	private static String CreatePidsTableSql() {
		StringBuilder sb = new StringBuilder("CREATE TABLE ");
		sb.append("pids").append(" ( ").append("");
		sb.append(PidColumn()).append(" INTEGER PRIMARY KEY");
		sb.append(",").append(LastUpdateColumn()).append(" INTEGER NOT NULL");
		sb.append(",").append(UpdatedColumn()).append(" INTEGER NOT NULL");
		sb.append(");");
		return sb.toString();
	}
	
	//saved_searches
	private String CreateSavedSearchesTableSql() {
		// Same columns as place, so rows from RecordToValues fit both tables; saved rows carry pid
		// -1.
		return "CREATE TABLE " +
				SavedSearchesTable() +
				" ( " +
				WfFindWifiCommon.IdColumn("saved_searches") +
				" INTEGER PRIMARY KEY" +
				",ssid TEXT NOT NULL" +
				",enc INTEGER NOT NULL" +
				",category INTEGER NOT NULL" +
				",captive INTEGER NOT NULL" +
				",name TEXT NOT NULL" +
				",lat REAL NOT NULL" +
				",lon REAL NOT NULL" +
				",loctype INTEGER NOT NULL" +
				",country TEXT" + ",state TEXT" + ",city TEXT" + ",street TEXT" + ",zipcode TEXT" + "," + PidColumn() + " INTEGER NOT NULL" + ",gmt_create_time"
				+ " INTEGER NOT NULL" + ");";
	}

	// Not supported by this class
	@Override
	public void Open(FileMgrItf fm) throws WfException {
		// Always throws, so the inherited open path cannot be used on this class.
		throw new WfException("WfFindWifiDb: Open not supported. Use either OpenForUpdate or Search");
	}

	@Override
	public void Close() {
		// Leaves mDb null so IsOpen and the update checks treat the database as closed.
		Close(mDb);
		mDb = null;
	}

	/**
	 * Closes only an open handle and ignores any error, so cleanup paths can call it without
	 * throwing.
	 */
	private static void Close(WfSqliteDbItf db) {
		try {
			if (db != null && db.IsOpen()) {
				db.Close();
			}
		} catch (Exception e) {
			// ignore failure on close
		}
	}

	/**
	 * Provider results count only when the provider reader exists and reports no error. When they
	 * count, a long-range search skips the local place search; saved searches are always included.
	 * All sources get the same rebuilt search with a clamped limit, and Unify merges, dedupes,
	 * sorts and trims the results. Example: provider available and long range gives null local
	 * results, with provider and saved results searched.
	 */
	public WfFindWifiResultsHolder SearchRecords(WfPlaceSearch search, TFindWifiResultType resultType, int fileAgeLimit) throws WfFindWifiException, Exception {

		final boolean globalSearch = IsGlobalResultsAvilable();
		final boolean longRange = WfPlaceSearch.IsLongRange(search);
		final WfPlaceSearch modifiedSearch = ModifiedSearch(search);
		WfLog.Debug("FindWifi", "Search: longRange=" + longRange + ",global=" + globalSearch);

		// Long range searches skip the local data when the global file is available
		ArrayList<WfWifiPlaceRecord> localResult = (globalSearch && longRange) ? null : super.SearchRecords(modifiedSearch);
		ArrayList<WfWifiPlaceRecord> globalResult = globalSearch ? mFwProviderGlobalFile.SearchRecords(modifiedSearch) : null;
		ArrayList<WfWifiPlaceRecord> userResult = super.SearchUserSavedRecords(modifiedSearch);
		ArrayList<WfWifiPlaceRecord> allResults = Unify(modifiedSearch, localResult, globalResult, userResult);
		// now wrap in a SearchResults interface
		WfFindWifiResultsHolder holder = WfFindWifiResultsHolder.Create(allResults, resultType);
		WfLog.Debug("FindWifi", "Returning " + ListSize(allResults) + " results");
		LogList(allResults);
		return holder;
	}

	/**
	 * Compares the size of SearchUserSavedRecords(null) with USER_CACHE_SIZE_LIMIT before
	 * inserting. Example: with 49,990 saved rows and a batch of 100 the check passes and 50,090
	 * rows result; the next call throws WfFindWifiException. Each result's record goes in with pid
	 * -1 in one transaction.
	 */
	public void SaveWiFiSearchResults(ArrayList<WfWifiPlaceItf> searchResults) throws Exception {
		// Store place search results in user cache
		if ((mDb == null) || !mDb.IsOpen()) {
			throw new IllegalStateException(getClass().getSimpleName() + ": Cannot add search results because database is closed");
		}

		if (super.SearchUserSavedRecords(null).size() >= USER_CACHE_SIZE_LIMIT) {
			throw new WfFindWifiException(TFindWifiExceptionReason.FWR_USER_CACHE_ERROR, "user cache size limit exceded");
		}

		final int size = searchResults.size();
		mDb.BeginTransaction();
		try {
			for (int i = 0; i < size; ++i) {
				final WfWifiPlaceRecord rec = searchResults.get(i).GetPlaceRecord();
				final Map<String, WfSqliteValue> values = RecordToValues(rec, -1);
				mDb.Insert(SavedSearchesTable(), values);
			}
			mDb.SetTransactionSuccessful();
		} finally {
			mDb.EndTransaction();
		}
	}

	/**
	 * Deletes every saved_searches row by passing the no-where value; errors are reported and
	 * rethrown as WfFindWifiException with FWR_USER_CACHE_ERROR.
	 */
	public void ClearSavedWiFiSearchResults() throws WfFindWifiException, Exception {
		// Remove all saved place search results from user cache
		if ((mDb == null) || !mDb.IsOpen()) {
			throw new IllegalStateException(getClass().getSimpleName() + ": Cannot add search results because database is closed");
		}

		try {
			mDb.Delete(SavedSearchesTable(), WfStringUtils.NullString());
		} catch (Exception err) {
			WfLog.CreateCrashReport(TCrashReportType.CRT_EXCEPTION, module, err, "Failed to remove user cache data from Find Wi-Fi DB table " + SavedSearchesTable());
	        // propagate failure
	        throw new WfFindWifiException(TFindWifiExceptionReason.FWR_USER_CACHE_ERROR, "Cant clear find wifi user cache talbe err="+err.getMessage());					
		}
	}

	private String SavedSearchesTable() {
		return "saved_searches";
	}

	/**
	 * Stricter than IsFwProviderFileFound: a reader that reports an error turns provider search
	 * off.
	 */
	private boolean IsGlobalResultsAvilable() {
		final boolean result = (mFwProviderGlobalFile != null) && !mFwProviderGlobalFile.HasError();
		return result;
	}

	@Override
	public Long GetPidLastUpdate(int pid) throws Exception {
		WfLog.Debug(module, "Get last update: PID=" + pid);
		Long lastUpdate = super.GetPidLastUpdate(pid);
		if (lastUpdate != null) {
			WfLog.Debug(module, "Returning last update: " + "PID=" + pid + ", " + "lastUpdate=" + lastUpdate);
		}
		return lastUpdate;
	}

	/**
	 * Trace: pids {0: updated 10 min ago, 5: updated 90 min ago}, allPids [0,5], expiration 60
	 * gives a fresh global row; size 2 runs the loop, 0 is skipped, 5 is stale, result
	 * PDS_LOCAL_NOT_FRESH. With allPids [0,7] and no row for 7 the result is PDS_GLOBAL_FREASH. An
	 * empty allPids returns PDS_LOCAL_FRESH.
	 */
	public TPidsState IsPidSearchGridUpdated(ArrayList<Integer> allPids, int expirationMin) throws Exception {
		WfLog.Debug(module, "Checking if search grid is updated");
		// Method:
		// (1) retrieve all pids states - if there are none
		// return PDS_NO_FILES
		// (2) a single pid means a global search only - return the global status
		// (3) iterate over all non zero pids and find a matching state
		// (4) if no matching state exists - return the global status
		// (5) if any pid is not updated or not fresh - return PDS_LOCAL_NOT_FRESH
		final Map<Integer, WfPidState> pidsTable = super.GetPidsState();
		if (pidsTable == null) {
			WfLog.Debug(module, "No pids found in pids table");
			return TPidsState.PDS_NO_FILES;
		}
		// the global provider file uses the fixed pid 0
		final long currTime = GmtTime();
		final WfPidState globalPidState = pidsTable.get(mGlobalPid);
		final int allPidsSize = allPids.size();
		// Holds the IsPidUpdated result for the global pid, so true means updated and fresh; it
		// stays false when pid 0 has no row.
		boolean globalExpired = false;
		if (((globalPidState != null))) {
			globalExpired = IsPidUpdated(globalPidState, mGlobalPid, expirationMin, currTime);
			// A single-pid request is answered from the global row alone, whichever pid it names.
			if (allPidsSize == 1) {
				// only global search
				// return the global status
				return (globalExpired ? TPidsState.PDS_GLOBAL_FREASH : TPidsState.PDS_GLOBAL_NOT_FREASH);
			}
		}
		TPidsState pidsState = TPidsState.PDS_LOCAL_FRESH;
		for (int i = 0; i < allPidsSize; ++i) {
			final Integer pid = allPids.get(i);
			// Pid 0 is the global file, already judged above.
			if (pid.intValue() == 0) {
				continue;
			}
			final WfPidState pidState = pidsTable.get(pid);
			if (pidState == null) {
				// pid not found
				WfLog.Debug(module, "Pid: " + pid.intValue() + ", was not found in pids table");
				// A missing local pid ends the scan at once and returns the global status, even if
				// an earlier pid was stale.
				return GlobalState(globalExpired);
			}
			if (!IsPidUpdated(pidState, pid, expirationMin, currTime)) {
				pidsState = TPidsState.PDS_LOCAL_NOT_FRESH;
			}
		}
		return pidsState;
	}

	private TPidsState GlobalState(boolean globalUpdated) {
		if (globalUpdated) {
			return TPidsState.PDS_GLOBAL_FREASH;
		} else {
			return TPidsState.PDS_GLOBAL_NOT_FREASH;
		}
	}

	/**
	 * Only FST_FILE_NOT_UPDATED, or FST_FILE_UPDATED older than the limit, count as not updated;
	 * any other status passes whatever its age.
	 */
	private boolean IsPidUpdated(WfPidState pidState, Integer pid, int expirationMin, long currTime) {
		if (pidState.mFileStatus == TFileStatus.FST_FILE_NOT_UPDATED) {
			WfLog.Debug(module, "Pid: " + pid.intValue() + ", is not updated");
			return false;
		}
		if ((pidState.mFileStatus == TFileStatus.FST_FILE_UPDATED) && !IsFileFresh(expirationMin, pidState.mLastUpdate, currTime)) {
			WfLog.Debug(module, "Pid: " + pid.intValue() + ", is updated but not fresh");
			return false;
		}
		return true;
	}

	// expirationMin is the allowed file age in minutes
	private boolean IsFileFresh(int expirationMin, long fileLastUpdate, long gmtTime) {
		// 60L makes the product a long before the next multiplication, so large minute values do
		// not overflow int. Example: 30 minutes gives 1,800,000 ms; a file updated 20 minutes ago
		// (1,200,000 ms) is fresh, and one updated exactly 30 minutes ago is not, since the
		// comparison is strict.
		long expirationMillis = expirationMin * 60L * 1000;
		final boolean result = gmtTime - fileLastUpdate < expirationMillis;

		// The time strings are built only when the log level is exactly 4.
		if (WfLog.mLevel == 4) {
			final TimeFactoryItf timeFactory = TimeGlobals.GetFactory();
			final String gmtTimeStr = timeFactory.TimeString(gmtTime);
			final String lastUpdateStr = timeFactory.TimeString(fileLastUpdate);
			WfLog.Debug(module, "Check if PID is updated: " + "gmtTime=" + gmtTimeStr + " " + "fileLastUpdate=" + lastUpdateStr + " " + "fileAgeLimitMin=" + expirationMin);
		}

		return result;
	}

	private static void LogList(ArrayList<WfWifiPlaceRecord> allResults) {
		if (WfLog.mLevel >= 5) { // Noise
			final int size = SafeSize(allResults);
			for (int i = 0; i < size; ++i) {
				WfLog.Noise(module, allResults.get(i).toString());
			}
		}
	}

	/**
	 * Rebuilds the search through WfPlaceSearch.Create, copying each field of the caller's search
	 * except the result limit, which SearchLimit clamps. A null search becomes a default with
	 * NullString text filters, proximity order, English and the hard limit.
	 */
	private WfPlaceSearch ModifiedSearch(WfPlaceSearch search) {
		if (search == null) {
			final String nullStr = WfStringUtils.NullString();
			search = WfPlaceSearch.Create(nullStr, nullStr, nullStr, nullStr, nullStr, TCategory.CTG_NONE, false, TLocationType.LCT_INDOOR, false, null, HARD_RESULT_LIMIT, true, true,
					null, TOrderBy.ORB_PROXIMITY,
					null, null, null,
					TLanguage.ENGLISH, null);
		} else {
			search = WfPlaceSearch.Create(search.GetCountry(), search.GetState(), search.GetCity(), search.GetStreet(), search.GetZipCode(), search.GetCategory(),
					search.IsCategoryRelevant(), search.GetLocationType(), search.IsLocationTypeRelevant(), search.GetVicinity(),
					SearchLimit(search), search.IsIncludeSecure(), search.IsIncludeCaptive(), search.GetSsidMatch(), search.GetOrderBy(), search.GetFromTime(), search.GetToTime(),
					search.GetFreeTextMatch(), search.GetLanguage(),
					search.GetExcludeSsids());
		}
		return search;
	}

	/**
	 * Returns null only when all three inputs are null. Records go into the map with themselves as
	 * value in the order local, provider, saved, so for two records the map treats as equal keys,
	 * the object from the later source is the one returned. The list is then sorted and cut to the
	 * search limit.
	 */
	private ArrayList<WfWifiPlaceRecord> Unify(WfPlaceSearch search, ArrayList<WfWifiPlaceRecord> localResults, ArrayList<WfWifiPlaceRecord> globalResults,
			ArrayList<WfWifiPlaceRecord> userResult) {
		WfLog.Debug("FindWifi", "Unifying local results (" + ListSize(localResults) + ") and global results (" + ListSize(globalResults) + ")");
		if ((localResults != null) || (globalResults != null) || userResult != null) {
			Map<WfWifiPlaceRecord, WfWifiPlaceRecord> unified = CreateDistinctRecordMap();
			FromListToMap(localResults, unified);
			FromListToMap(globalResults, unified);
			FromListToMap(userResult, unified);
			ArrayList<WfWifiPlaceRecord> listResult = FromMapToList(unified);
			WfLog.Debug("FindWifi", "Unified list size: (" + ListSize(listResult) + ")");
			RemoveExtraResults(listResult, search);
			return listResult;
		} else {
			return null;
		}

	}

	private static String ListSize(ArrayList<WfWifiPlaceRecord> list) {
		return (list == null) ? "Null" : list.size() + "";
	}

	/**
	 * Map.put replaces the value for an existing equal key, which is how later lists override
	 * earlier ones.
	 */
	private static void FromListToMap(ArrayList<WfWifiPlaceRecord> list, Map<WfWifiPlaceRecord, WfWifiPlaceRecord> distinctMap) {
		final int size = SafeSize(list);
		for (int i = 0; i < size; ++i) {
			final WfWifiPlaceRecord record = list.get(i);
			distinctMap.put(record, record);
		}
	}

	/**
	 * Numbers records 0, 1, 2 and on in the map's iteration order, so the numbers follow that
	 * order rather than the order of the sources.
	 */
	private static ArrayList<WfWifiPlaceRecord> FromMapToList(Map<WfWifiPlaceRecord, WfWifiPlaceRecord> hashMap) {
		int pseudoRandom = 0;
		ArrayList<WfWifiPlaceRecord> result = CreateRecordList();
		WfHashMapIterator<WfWifiPlaceRecord, WfWifiPlaceRecord> iter = CreateHashIterator(hashMap);
		while (iter.hasNext()) {
			Map.Entry<WfWifiPlaceRecord, WfWifiPlaceRecord> next = iter.next();
			WfWifiPlaceRecord value = next.getValue();
			// assign a pseducorandom number to achieve "random line up" incase required
			value.SetPseudoRandom(pseudoRandom);
			++pseudoRandom;
			result.add(value);
		}
		return result;
	}

	/**
	 * search is never null here because ModifiedSearch always builds one. Sorts by distance only
	 * when the search orders by PSO_BY_DISTANCE, otherwise with the random comparator, then drops
	 * items from the end until the size is at most GetMaxResults. Example: 1,200 unified records
	 * with a limit of 1,000 lose the last 200 after sorting.
	 */
	private static void RemoveExtraResults(ArrayList<WfWifiPlaceRecord> list, WfPlaceSearch search) {
		Collections.sort(list, (WfPlaceSearch.GetOrderBy(search) == TPlaceSearchOrderBy.PSO_BY_DISTANCE) ? WfWifiPlaceRecordByDistance.Create() : WfWifiPlaceRecordByRandom.Create());
		final int maxResults = search.GetMaxResults();
		int i = list.size();
		while (i > maxResults) {
			--i;
			list.remove(i);
		}
	}

	private static int SafeSize(ArrayList<WfWifiPlaceRecord> list) {
		return list != null ? list.size() : 0;
	}

	private static Map<WfWifiPlaceRecord, WfWifiPlaceRecord> CreateDistinctRecordMap() {
		return BaseUtilExt.createMap();
	}

	private static ArrayList<WfWifiPlaceRecord> CreateRecordList() {
		return new ArrayList<WfWifiPlaceRecord>();
	}

	private static WfHashMapIterator<WfWifiPlaceRecord, WfWifiPlaceRecord> CreateHashIterator(Map<WfWifiPlaceRecord, WfWifiPlaceRecord> hashMap) {
		return new WfHashMapIterator<WfWifiPlaceRecord, WfWifiPlaceRecord>(hashMap);
	}

	/**
	 * Example: 0 or -5 gives 1000, 250 stays 250, 5000 becomes 1000.
	 */
	private static int SearchLimit(WfPlaceSearch search) {
		if (search == null) {
			return HARD_RESULT_LIMIT;
		}
		final int maxResult = search.GetMaxResults();
		if ((maxResult <= 0) || (maxResult > HARD_RESULT_LIMIT)) {
			return HARD_RESULT_LIMIT;
		}
		return maxResult;
	}

	/**
	 * Decides whether the package file should replace the stored one. If both exist, true only
	 * when the new file's server timestamp is strictly greater, so equal stamps keep the old file.
	 * If only the new one exists, true; if only the old one exists or neither does, false.
	 */
	private static boolean NewFileIsMoreRecent(FileMgrItf fileMgr, String oldFilePath, String newFilePath) throws WfException, IOException {
		boolean result = false;
		final boolean oldExistedBefore = fileMgr.FileExists(oldFilePath);
		final boolean newFileExists = fileMgr.FileExists(newFilePath);
		WfLog.Info(module, "NewFileIsMoreRecent:" + "oldFilePath=" + oldFilePath + "," + "newFilePath=" + newFilePath + "," + "oldExists=" + oldExistedBefore + "," + "newExists=" + newFileExists);
		if (oldExistedBefore) {
			if (newFileExists) {
				final long oldTimeStamp = ServerTimestamp(fileMgr, oldFilePath);
				final long newTimeStamp = ServerTimestamp(fileMgr, newFilePath);
				if (newTimeStamp > oldTimeStamp) {
					// ok we'll use the new file
					WfLog.Info(module, "FW provider file from upgrade package is more recent than existing one");
					result = true;
				} else {
					WfLog.Info(module, "FW provider file from upgrade package is NOT more recent than existing one");
				}
			}
		} else if (newFileExists) {
			WfLog.Info(module, "There was no FW provider file before. Using the one from installation package");
			result = true;
		} else {
			WfLog.Warn(module, "There was no FW provider file before. But package does not contain a new file.");
		}
		return result;
	}

	/**
	 * Loads the whole file through CreateLoadAndClose just to read the server timestamp stored in
	 * it.
	 */
	private static long ServerTimestamp(FileMgrItf fm, String fileName) {
		final WfFindWifiFileReader fwFile = WfFindWifiFileReader.CreateLoadAndClose(fm, fileName);
		final long result = fwFile.GetServerTimeStamp();
		return result;
	}

	private static void Close(FileMgrItf fm) {
		if (fm != null) {
			fm.Close();
		}
	}

	/**
	 * True once HandleFwProviderFile has built a reader, even one that reports an error;
	 * IsGlobalResultsAvilable also checks for that error.
	 */
	public boolean IsFwProviderFileFound() {
		return mFwProviderGlobalFile != null;
	}
}
