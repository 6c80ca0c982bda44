/*
 * Stores behavior records on disk as two files built from one base name: an items file of records,
 * each preceded by an int record type, and a meta file holding the format version and the record
 * count. Changes go through a transaction. StartTransaction copies both files to backups and
 * creates an update flag file, Add (allowed only inside a transaction) rewrites the meta header
 * with the count plus one and then appends the record, and CommitTransaction deletes the flag.
 * Rollback copies the backups back. Create runs Load, which restores the backups if a flag file
 * was left over and then reads the meta header, recreating or purging the files when it is missing
 * or unreadable. GetData reads exactly the counted records, groups them by type and hands them to
 * a ReqBehaviorV10 as session arrays.
 */
package com.bratenor.behave;

import com.bratenor.behave.debug.WfDebugInfoItf;
import com.bratenor.behave.debug.WfDebugInfoMgr;
import com.bratenor.file.FileMgrItf;
import com.bratenor.file.TOpenPos;
import com.bratenor.file.WfBinFileReader;
import com.bratenor.file.WfBinFileWriter;
import com.bratenor.util.logger.TCrashReportType;
import com.bratenor.util.logger.WfLog;

import java.io.EOFException;
import java.io.IOException;
import java.util.ArrayList;

import wefi.cl.CellSession;
import wefi.cl.EventReq;
import wefi.cl.NoConnSession;
import wefi.cl.ReqBehaviorV10;
import wefi.cl.WifiSession;
import wefi.cl.WimaxSession;

public class Storage
{
	private static final String module = "Storage";

	// File names
	private static final String backupSuffix = ".back";
	private static final String updateInProgressSuffix = ".update";
	private static final String metaSuffix = ".meta";

	/**
	 * Mirrors the count in the meta file. GetData reads exactly this many records from the items
	 * file, so it must agree with what Add has appended.
	 */
	private int					mNumItems;
	/**
	 * All five names come from ConstructFileNames. For example, base "b" gives "b", "b.back",
	 * "b.update", "b.meta" and "b.meta.back".
	 */
	private String				mFileName;
	private String				mBackupFileName;
	private String				mUpdateInProgressFileName;
	private String				mMetaFileName;
	private String				mMetaBackupFileName;

	// True iff in the middle of a transaction (between StartTransaction() and Commit/RollbackTransaction() )
	private boolean				mInTransaction;

	/**
	 * Construct fails only when Load fails, so a null return means the stored files could not be
	 * brought to a usable state.
	 */
	public static Storage Create (String behaviorFileName, FileMgrItf fileMgr)
	{
		Storage	storage;
		int		rc;

		storage = new Storage();
		rc = storage.Construct (behaviorFileName, fileMgr);

		return ((rc == 0) ? storage : null);
	}

	/**
	 * Start a transaction: back up the files and create the update-in-progress flag file.
	 *
	 * Not thread-safe.
	 *
	 * @return 0 on success, otherwise error code.
	 */
	public int StartTransaction (FileMgrItf fileMgr)
	{
		int		err;
		int		rc;
		WfBinFileWriter	metaFileWriter = null;

		// A nested start is rejected with -1018 before any file is touched, so the backups of the
		// outer transaction are not overwritten.
		if (mInTransaction)
		{
			return -1018;
		}

		// err records which step was running (-1019 meta copy, -1020 items copy, -1021 writer
		// creation, -1022 flag creation). It only appears in the log, because the IOException path
		// returns -1024 whatever the step.
		err = -1019;

		try
		{
			// Copy backup files and create update-in-progress flag file
			fileMgr.CopyFile (mMetaFileName, mMetaBackupFileName);

			err = -1020;

			// The items file can be absent, since CreateEmptyItemsFile deletes it, so it is backed
			// up only if present. The meta copy has no such check.
			if (fileMgr.FileExists(mFileName))
				fileMgr.CopyFile (mFileName, mBackupFileName);

			err = -1021;
			metaFileWriter = WfBinFileWriter.Create (fileMgr);
			err = -1022;
			// The flag holds no data. Load and RollbackWithoutClose only test whether it exists.
			metaFileWriter.Replace (mUpdateInProgressFileName);

			err = 0;
		}
		catch (IOException e)
		{
			WfLog.Err (module, new StringBuilder("StartTransaction failed with err ")
					   .append(err)
					   .append(": ")
					   .append(e.toString()));
			rc = -1024;
			CloseWriteFile (metaFileWriter);
			return rc;
		}
		catch (Throwable t)
		{
			WfLog.Err (module, new String ("StartTransaction got unexpected throwable: ").concat(t.toString()));
			rc = -1027;
			CloseWriteFile (metaFileWriter);
			return rc;
		}

		CloseWriteFile (metaFileWriter);

		if (0 == err)
		{
			mInTransaction = true;
		}

		return err;
	}

	/**
	 * Commit a transaction.
	 *
	 * Not thread-safe.
	 *
	 * @return 0 on success, otherwise error code.
	 */
	public int CommitTransaction (FileMgrItf fileMgr)
	{
		if (!mInTransaction)
		{
			return -1023;
		}

		// Commit only deletes the flag. The backups stay on disk and are overwritten by the next
		// StartTransaction.
		CloseTransaction (fileMgr);

		return 0;
	}

	/**
	 * Rollback a transaction.
	 *
	 * Not thread-safe.
	 *
	 */
	public void Rollback (FileMgrItf fileMgr)
	{
		// Outside a transaction this does nothing.
		if (mInTransaction)
		{
			// Restores the backups, then deletes the flag file and ends the transaction through
			// CloseTransaction.
			RollbackWithoutClose (fileMgr);
			CloseTransaction (fileMgr);
		}
	}

	/**
	 * Initialize the sessions array of the input behavior object from the stored items.
	 *
	 * @param behavior [out] The behavior object to initialize.
	 * @param timeMs [in] The time of when the sessions are collected.
	 * @param sessAdjuster [in] Adjusts the sessions before putting them in the behavior object.
	 * @return 0 if successful, otherwise error code.
	 */
	public int GetData (ReqBehaviorV10 behavior, long timeMs, SessionAdjuster sessAdjuster, FileMgrItf fileMgr)
	{
		int rc;
		WfBinFileReader file_reader = null;

		try
		{
			file_reader = WfBinFileReader.Create (fileMgr);
			// The items file is opened even when mNumItems is 0. An open failure falls into the
			// Throwable catch and returns -1033.
			file_reader.Open (mFileName);

			// Read all data, process it, and place it into the behavior structure
			rc = DoGetData (file_reader, behavior, timeMs, sessAdjuster);

			// A nonzero rc means a record could not be parsed. Resetting the meta count to zero
			// and deleting the items file stops the same bad data from being read on every later
			// call.
			if (0 != rc)
			{
				// In case of bad data, will also delete the data file
				CreateEmptyItemsFile(fileMgr);
			}
		}
		catch (Throwable t)
		{
			WfLog.Err(module, "GetData() failed: " + t.toString());
			WfLog.CreateCrashReport (TCrashReportType.CRT_EXCEPTION, "Failed to read behavior storage", t, "");
			// Any throwable ends here with -1033. The finally block still closes the reader.
			rc = -1033;
		}
		finally
		{
			CloseReadFile (file_reader);
		}

		return rc;
	}

	/**
	 * Get num of items currently written to file.
	 *
	 * Not thread-safe.
	 *
	 * @return Num items in file.
	 */
	public int NumItems()
	{
		return mNumItems;
	}

	private Storage()
	{
		mFileName = null;
		mBackupFileName = null;
		mUpdateInProgressFileName = null;
		mMetaFileName = null;
		mMetaBackupFileName = null;
		mNumItems = 0;
		mInTransaction = false;
	}

	/**
	 * @brief Purge data: delete file and create empty one.
	 *
	 */
	public void PurgeData (FileMgrItf fileMgr) throws IOException
	{
		WfLog.Debug (module, "Purging data");
		DoPurgeData (fileMgr);
	}

	/**
	 * Errors from the three deletions are ignored. Only a failure to write the new empty meta file
	 * is reported, as an IOException.
	 */
	private void DoPurgeData (FileMgrItf fileMgr) throws IOException
	{
		DeleteFile (fileMgr, mFileName); // Ignore errors
		DeleteFile (fileMgr, mMetaFileName);
		DeleteFile (fileMgr, mUpdateInProgressFileName);

		if (0 != CreateEmptyItemsFile (fileMgr))
		{
			throw new IOException ("Failed to create empty file");
		}
	}

	private void DeleteFile (FileMgrItf fileMgr, String fileName)
	{
		try
		{
			fileMgr.DeleteFile (fileName);
		}
		catch (IOException e)
		{
			// Ignore
		}
	}

	private int Construct (String behaviorFileName, FileMgrItf fileMgr)
	{
		int				rc;

		rc = ConstructFileNames (behaviorFileName);

		if (rc != 0)
			return rc;

		rc = Load (fileMgr);

		return rc;
	}

	/**
	 * Always returns 0. Construct checks the value anyway.
	 */
	private int ConstructFileNames (String behaviorFileName)
	{
		mFileName = behaviorFileName;
		mBackupFileName = behaviorFileName;
		mBackupFileName += backupSuffix;
		mUpdateInProgressFileName = behaviorFileName;
		mUpdateInProgressFileName += updateInProgressSuffix;
		mMetaFileName = behaviorFileName;
		mMetaFileName += metaSuffix;
		mMetaBackupFileName = mMetaFileName;
		mMetaBackupFileName += backupSuffix;

		return 0;
	}

	/**
	 * Writes a fresh meta header with count 0, then deletes the items file and the flag file. If
	 * the header write or a deletion throws, the result is -1026 and mNumItems keeps its old
	 * value.
	 */
	private int CreateEmptyItemsFile (FileMgrItf fileMgr)
	{
		WfBinFileWriter		meta_writer;
		int					rc;

		meta_writer = null;

		try
		{
			meta_writer = WfBinFileWriter.Create (fileMgr);
			meta_writer.Replace (mMetaFileName);
			meta_writer.WriteInt32 (TFileVersion.fileVersion);
			meta_writer.WriteInt32 (0); // mNumItems - initially 0

			fileMgr.DeleteFile (mFileName);
			fileMgr.DeleteFile (mUpdateInProgressFileName);

			rc = 0;
		}
		catch (IOException e)
		{
			// Failed
			WfLog.Err (module, "CreateEmptyItemsFile() failed: " + e.toString());
			rc = -1026;
		}
		finally
		{
			CloseWriteFile (meta_writer);
		}

		if (0 == rc)
		{
			mNumItems = 0;
		}

		return rc;
	}

	/**
	 * A flag file left behind means a transaction never finished, so the backups are restored
	 * before the meta file is checked. The flag itself is not deleted here.
	 */
	private int Load (FileMgrItf fileMgr)
	{
		boolean		metaCreated;
		int			rc;

		metaCreated = false;
		rc = 0;

		try
		{
			if (fileMgr.FileExists (mUpdateInProgressFileName))
			{
				// Update in progress - need to rollback
				RollbackWithoutClose (fileMgr);
			}

			metaCreated = fileMgr.FileExists (mMetaFileName);
		}
		catch (IOException e)
		{
			// If checking for a file fails, loading is skipped entirely and Create returns null.
			rc = -1036;
		}

		if (rc == 0)
		{
			rc = DoLoad (metaCreated, fileMgr);
		}

		return rc;
	}

	/**
	 * Load the storage - check all leftovers and verify all data.
	 * Purge data in case something is not good.
	 *
	 * @param itemFileInitialized [in] true = meta file exists.
	 * @return Error code.
	 */
	private int DoLoad(boolean	itemFileInitialized, FileMgrItf	fileMgr)
	{
		int							rc;
		WfBinFileReader			reader;

		rc = 0;
		reader = null;

		// A missing meta file is treated as a first run and gets an empty header with count 0.
		if (!itemFileInitialized)
		{
			rc = CreateEmptyItemsFile (fileMgr);

			if (rc != 0)
			{
				return rc;
			}
		}

		reader = WfBinFileReader.Create (fileMgr);

		rc = DoLoad (fileMgr, reader);
		CloseReadFile (reader);

		// A meta file that can't be read is not fatal: the storage is purged and reported as
		// loaded and empty. Only a failed purge returns -1040.
		if (rc != 0)
		{
			try
			{
				PurgeData (fileMgr);
				rc = 0;
			}
			catch (IOException e)
			{
				WfLog.Warn (module, new StringBuilder("Failed to purge data: ").append(e.toString()));
				rc = -1040;
			}
		}

		return rc;
	}

	private int DoLoad(FileMgrItf fileMgr, WfBinFileReader reader)
	{
		int		fileVersion;

		try
		{
			// The header is two ints: the version, then the item count.
			reader.Open (mMetaFileName);
			fileVersion = reader.ReadInt32();

			// Only the exact current version is accepted. Files from an earlier version are not
			// migrated; they are replaced with an empty store.
			if (fileVersion == TFileVersion.fileVersion)
			{
				// OK
				mNumItems = reader.ReadInt32();
			}
			else
			{
				// Meta file corrupted or missing
				WfLog.Err (module, "Meta file corrupted or missing. Creating empty file...");

				if (0 != CreateEmptyItemsFile(fileMgr))
				{
					throw new IOException ("Failed to create empty file");
				}
			}
		}
		catch (IOException e)
		{
			WfLog.Err(module, new String("Failed to read from meta file: ").concat(e.toString()));
			WfLog.CreateCrashReport (TCrashReportType.CRT_EXCEPTION, "Failed to read from meta file", e, "");
			return -1034;
		}
		finally
		{
			CloseReadFile (reader);
		}

		return 0;
	}

	/**
	 * Read all items. Group by type
	 *
	 * @param file_reader [in] The input file reader, from which data is read.
	 * @return Error code.
	 */
	private int DoGetData
	(
			WfBinFileReader	file_reader,
			ReqBehaviorV10	behavior,
			long			timeMs,
			SessionAdjuster	sessAdjuster
	)
	throws IOException
	{
		// Records are gathered into per-type lists in file order. The arrays are set on behavior
		// only after every counted record has been read, so a failed read leaves behavior
		// untouched. A type with no records leaves its setter uncalled.
		ArrayList<WifiSession> wifis;
		ArrayList<CellSession> cells;
		ArrayList<WimaxSession> wimaxs;
		ArrayList<NoConnSession> noConns;
		ArrayList<EventReq> events;

		wifis = new ArrayList<WifiSession>();
		cells = new ArrayList<CellSession>();
		wimaxs = new ArrayList<WimaxSession>();
		noConns = new ArrayList<NoConnSession>();
		events = new ArrayList<EventReq>();

		try
		{
			WfDebugInfoItf	dbgInfoMgr;
			dbgInfoMgr = WfDebugInfoMgr.GetInstance();

			// The loop trusts mNumItems. Any records past that count are never read.
			for (int i = 0; i < mNumItems; i++)
			{
				long connId = ReadItem (file_reader, behavior, wifis, cells, wimaxs, noConns, events, timeMs, sessAdjuster);
				// ReadEvent returns the all-ones long, which is -1 and fails this test. So only
				// positive measurement connection ids reach the debug info manager.
				if (connId > 0)
				{
					dbgInfoMgr.AddSentMeasureId(connId);
				}
			}
		}
		catch (Throwable t)
		{
			WfLog.Err(module, "DoGetData() failed: " + t.toString());
			WfLog.CreateCrashReport (TCrashReportType.CRT_EXCEPTION, "Failed to read behavior data (corrupted file?)", t, "");
			return -1037;
		}

		if (wifis.size() > 0)
		{
			WifiSession[] params_session = new WifiSession[wifis.size()];
			wifis.toArray(params_session);
			behavior.setWifiSessions(params_session);
		}

		if (cells.size() > 0)
		{
			CellSession[] params_session = new CellSession[cells.size()];
			cells.toArray(params_session);
			behavior.setCellSessions(params_session);
		}

		if (wimaxs.size() > 0)
		{
			WimaxSession[] params_session = new WimaxSession[wimaxs.size()];
			wimaxs.toArray(params_session);
			behavior.setWimaxSessions(params_session);
		}

		if (noConns.size() > 0)
		{
			NoConnSession[] params_session = new NoConnSession[noConns.size()];
			noConns.toArray(params_session);
			behavior.setNoConnSessions(params_session);
		}

		if (events.size() > 0)
		{
			EventReq[] params_session = new EventReq[events.size()];
			events.toArray(params_session);
			behavior.setEventList(params_session);
		}

		return 0;
	}

	private long ReadItem
	(
			WfBinFileReader file_reader,
			ReqBehaviorV10 params,
			ArrayList<WifiSession> wifis,
			ArrayList<CellSession> cells,
			ArrayList<WimaxSession> wimaxs,
			ArrayList<NoConnSession> noConns,
			ArrayList<EventReq> events,
			long timeMs,
			SessionAdjuster sessAdjuster
	)
			throws IOException
	{
		long connectionId;
		// This is the recordType that Add wrote just ahead of each record.
		int type = file_reader.ReadInt32();

		// Record types: 1 Wi-Fi, 2 event, 3 cell, 4 WiMAX, 5 no-conn
		switch (type)
		{
			case 1:
			{
				connectionId = ReadMeasurement (file_reader, wifis, timeMs, sessAdjuster);
				break;
			}

			case 2:
			{
				connectionId = ReadEvent (file_reader, events, timeMs);
				break;
			}

			case 3:
			{
				connectionId = ReadCellMeasurement (file_reader, cells, timeMs, sessAdjuster);
				break;
			}

			case 4:
			{
				connectionId = ReadWimaxMeasurement (file_reader, wimaxs, timeMs, sessAdjuster);
				break;
			}

			case 5:
			{
				connectionId = ReadNoConnMeasurement (file_reader, noConns, timeMs, sessAdjuster);
				break;
			}

			default:
			{
				// Add stores no record length, so an unknown type can't be skipped. Throwing
				// aborts the whole read, and GetData then resets the store.
				throw new IOException("Unknown record type: " + type);
			}
		}

		return connectionId;
	}


	/**
	 * Reads one Wi-Fi record and fills in its groups from the adjuster when the record has none.
	 * It then adds the converted session and returns the record's connection id for the debug
	 * registration in DoGetData.
	 */
	private long ReadMeasurement (WfBinFileReader file_reader, ArrayList<WifiSession> wifis, long timeMs, SessionAdjuster sessAdjuster)
			throws EOFException, IOException
	{
		long connectionId;
		WifiMeasurement msr;
		msr = WifiMeasurement.Create();
		msr.FromFile (file_reader, timeMs);
		sessAdjuster.AdjustWifiSession(msr);
		wifis.add(msr.ToHessian());
		connectionId = msr.connectionId;
		return connectionId;
	}

	private long ReadCellMeasurement (WfBinFileReader file_reader, ArrayList<CellSession> cells, long timeMs, SessionAdjuster sessAdjuster)
			throws EOFException, IOException
	{
		long connectionId;
		CellMeasurement msr;
		msr = CellMeasurement.Create();
		msr.FromFile (file_reader, timeMs);
		sessAdjuster.AdjustCellSession(msr);
		cells.add(msr.ToHessian());
		connectionId = msr.connectionId;
		return connectionId;
	}

	private long ReadWimaxMeasurement
	(
			WfBinFileReader file_reader,
			ArrayList<WimaxSession> wimaxs,
			long timeMs,
			SessionAdjuster sessAdjuster
	)
			throws EOFException, IOException
	{
		long connectionId;
		WimaxMeasurement msr;
		msr = WimaxMeasurement.Create();
		msr.FromFile (file_reader, timeMs);
		sessAdjuster.AdjustWimaxSession(msr);
		wimaxs.add(msr.ToHessian());
		connectionId = msr.connectionId;
		return connectionId;
	}

	private long ReadNoConnMeasurement
	(
			WfBinFileReader file_reader,
			ArrayList<NoConnSession> noConns,
			long timeMs,
			SessionAdjuster sessAdjuster
	)
			throws EOFException, IOException
	{
		long connectionId;
		NoConnMeasurement msr;
		msr = NoConnMeasurement.Create();
		msr.FromFile (file_reader, timeMs);
		sessAdjuster.AdjustNoConnSession(msr);
		noConns.add(msr.ToHessian());
		connectionId = msr.connectionId;
		return connectionId;
	}

	/**
	 * Events are not passed through the SessionAdjuster, unlike the four measurement types.
	 */
	private long ReadEvent (WfBinFileReader file_reader, ArrayList<EventReq> events, long timeMs)
			throws IOException
	{
		Event event;
		event = Event.Create();
		event.FromFile (file_reader, timeMs);
		events.add(event.ToHessian());
        // Connection id of no use for event
        return 0xffffffffffffffffL;
	}

	/**
	 * Close the input file
	 *
	 * Not thread-safe.
	 *
	 */
	private static void CloseReadFile (WfBinFileReader reader)
	{
		if (null != reader)
		{
			try
			{
				reader.Close();
			}
			catch (IOException e)
			{
				// Ignore
			}
		}
	}

	/**
	 * Close the output file
	 *
	 * Not thread-safe.
	 *
	 */
	private static void CloseWriteFile (WfBinFileWriter writer)
	{
		if (null != writer)
		{
			try
			{
				writer.Close();
			}
			catch (IOException e)
			{
				// Ignore
			}
		}
	}

	private void CloseTransaction (FileMgrItf fileMgr)
	{
		if (mInTransaction)
		{
			DeleteFile (fileMgr, mUpdateInProgressFileName);
			mInTransaction = false;
		}
	}

	/**
	 * Restores only while the flag exists, and each backup only if it exists. IOExceptions are
	 * swallowed, so a restore can stop partway without any report. The flag is left for
	 * CloseTransaction or CreateEmptyItemsFile to delete.
	 */
	private void RollbackWithoutClose (FileMgrItf fileMgr)
	{
		try
		{
			if (fileMgr.FileExists(mUpdateInProgressFileName))
			{
				if (fileMgr.FileExists(mBackupFileName))
					fileMgr.CopyFile (mBackupFileName, mFileName);

				if (fileMgr.FileExists(mMetaBackupFileName))
					fileMgr.CopyFile (mMetaBackupFileName, mMetaFileName);
			}
		}
		catch (IOException e)
		{
			// Ignore
		}
	}

	/**
	 * The meta header is rewritten before the record is appended. If the append fails, the meta
	 * file may already hold the higher count while mNumItems does not, and a Rollback copies both
	 * backups back to their state at StartTransaction.
	 */
	public int Add (StorageItemItf item, int recordType, FileMgrItf fileMgr)
	{
		int rc;
		if (!mInTransaction)
		{
			return -1025;
		}
		rc = 0;

		WfBinFileWriter writer;
		WfBinFileWriter metaWriter;
		writer = null;
		metaWriter = null;

		try
		{
			int numItems;

			// Update meta file
			metaWriter = WfBinFileWriter.Create (fileMgr);
			metaWriter.Open (mMetaFileName);
			// For example, with 3 stored items the header becomes version then 4, the record is
			// appended as the fourth, and mNumItems becomes 4 only after both writes succeed.
			numItems = mNumItems + 1;
			metaWriter.WriteInt32 (TFileVersion.fileVersion);
			metaWriter.WriteInt32 (numItems);

			writer = WfBinFileWriter.Create(fileMgr);
			// Opened at END so earlier records stay in place and the new type tag and record
			// follow them.
			writer.OpenEx (mFileName, TOpenPos.END);
			writer.WriteInt32 (recordType);
			item.ToFile (writer);
			mNumItems = numItems;
		}
		catch (IOException e)
		{
			WfLog.Err (module, "DoAdd() failed: " + e.toString());
			WfLog.CreateCrashReport(TCrashReportType.CRT_EXCEPTION, "DoAdd() failed", e, "");
			rc = -1031;
		}
		finally
		{
			CloseWriteFile (writer);
			CloseWriteFile (metaWriter);
		}

		return rc;
	}
}
