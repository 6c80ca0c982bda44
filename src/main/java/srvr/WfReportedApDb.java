package srvr;

import com.bratenor.file.FileMgrItf;
import com.bratenor.types.Bssid;
import com.bratenor.util.logger.WfLog;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Persistent store of the access points reported to the server (file reported_aps.bin under the
 * WeFi root). Each open loads the file, changes are kept in memory and written back when the last
 * transaction ends successfully, or on Close when no transaction is open.
 * File: int32 version, int32 count, then count x (6-byte BSSID, int64 time stamp).
 */
public class WfReportedApDb
{
	private static final String mModule = "WfReportedApDb";
	private static final String FILE_NAME = "reported_aps.bin";
	private static final int FILE_VERSION = 1;
	private static final int BSSID_LEN = 6;

	private final String mFullPath;
	private Map<String, WfReportedApRecord> mRecords; // by BSSID string, null while closed
	private Map<String, WfReportedApRecord> mBeforeTransaction;
	private int mTransactionDepth;
	private boolean mTransactionSuccessful;
	private boolean mDirty;

	public static WfReportedApDb Create(String rootDir)
	{
		String dir = (rootDir == null) ? "" : rootDir;
		if (dir.length() > 0 && !dir.endsWith("/"))
			dir = dir + "/";
		return new WfReportedApDb(dir + FILE_NAME);
	}

	private WfReportedApDb(String fullPath)
	{
		mFullPath = fullPath;
	}

	public boolean IsOpen()
	{
		return mRecords != null;
	}

	public void OpenForUpdate(FileMgrItf fileMgr) throws IOException
	{
		if (IsOpen())
			return;
		mRecords = new LinkedHashMap<String, WfReportedApRecord>();
		mTransactionDepth = 0;
		mDirty = false;
		File file = new File(mFullPath);
		if (!file.exists())
			return;
		DataInputStream in = new DataInputStream(new FileInputStream(file));
		try
		{
			int version = in.readInt();
			if (version != FILE_VERSION)
				throw new IOException("Unknown reported APs file version " + version);
			int count = in.readInt();
			for (int i = 0; i < count; ++i)
			{
				byte[] mac = new byte[BSSID_LEN];
				in.readFully(mac);
				long time = in.readLong();
				Bssid bssid = new Bssid(mac, BSSID_LEN);
				mRecords.put(bssid.toString(), WfReportedApRecord.Create(bssid, time));
			}
		}
		catch (IOException e)
		{
			WfLog.Warn(mModule, "Reported APs file unreadable, starting empty: " + e.getMessage());
			mRecords.clear();
			mDirty = true;
		}
		finally
		{
			in.close();
		}
	}

	public void Close()
	{
		if (!IsOpen())
			return;
		if (mTransactionDepth > 0) // an open transaction that never succeeded is dropped
		{
			mRecords = mBeforeTransaction;
			mTransactionDepth = 0;
		}
		try
		{
			Flush();
		}
		catch (IOException e)
		{
			WfLog.Warn(mModule, "Failed to save reported APs: " + e.getMessage());
		}
		mRecords = null;
		mBeforeTransaction = null;
	}

	public void BeginTransaction()
	{
		ThrowIfClosed();
		if (mTransactionDepth == 0)
		{
			mBeforeTransaction = new LinkedHashMap<String, WfReportedApRecord>(mRecords);
			mTransactionSuccessful = false;
		}
		++mTransactionDepth;
	}

	public void SetTransactionSuccessful()
	{
		ThrowIfClosed();
		mTransactionSuccessful = true;
	}

	public void EndTransaction() throws IOException
	{
		ThrowIfClosed();
		if (mTransactionDepth == 0)
			return;
		if (--mTransactionDepth > 0)
			return;
		if (mTransactionSuccessful)
			Flush();
		else
			mRecords = mBeforeTransaction;
		mBeforeTransaction = null;
	}

	/**
	 * The records ordered by time stamp, oldest first.
	 */
	public ArrayList<WfReportedApRecord> GetRecordsList()
	{
		ThrowIfClosed();
		ArrayList<WfReportedApRecord> list = new ArrayList<WfReportedApRecord>();
		for (WfReportedApRecord rec : mRecords.values())
			list.add(WfReportedApRecord.Create(rec.getBssid(), rec.getTimeStamp()));
		Collections.sort(list, new Comparator<WfReportedApRecord>() {
			public int compare(WfReportedApRecord a, WfReportedApRecord b) {
				return Long.compare(a.getTimeStamp(), b.getTimeStamp());
			}
		});
		return list;
	}

	public void Add(WfReportedApRecord record)
	{
		ThrowIfClosed();
		mRecords.put(Key(record), WfReportedApRecord.Create(record.getBssid(), record.getTimeStamp()));
		mDirty = true;
	}

	public void Remove(WfReportedApRecord record)
	{
		ThrowIfClosed();
		if (mRecords.remove(Key(record)) != null)
			mDirty = true;
	}

	public void RemoveAll()
	{
		ThrowIfClosed();
		mRecords.clear();
		mDirty = true;
	}

	public void ChangeTimeStamp(WfReportedApRecord record)
	{
		ThrowIfClosed();
		WfReportedApRecord stored = mRecords.get(Key(record));
		if (stored == null)
			mRecords.put(Key(record), WfReportedApRecord.Create(record.getBssid(), record.getTimeStamp()));
		else
			mRecords.put(Key(record), WfReportedApRecord.Create(stored.getBssid(), record.getTimeStamp()));
		mDirty = true;
	}

	/**
	 * Removes every record reported before the given time stamp.
	 */
	public void removeOldTimeStamp(long oldestTimeStamp)
	{
		ThrowIfClosed();
		ArrayList<String> old = new ArrayList<String>();
		for (Map.Entry<String, WfReportedApRecord> e : mRecords.entrySet())
			if (e.getValue().getTimeStamp() < oldestTimeStamp)
				old.add(e.getKey());
		for (String key : old)
			mRecords.remove(key);
		if (!old.isEmpty())
			mDirty = true;
	}

	private static String Key(WfReportedApRecord record)
	{
		if (record == null || record.getBssid() == null)
			throw new IllegalArgumentException("Record without BSSID");
		return record.getBssid().toString();
	}

	private void ThrowIfClosed()
	{
		if (!IsOpen())
			throw new IllegalStateException("Reported APs DB is not open");
	}

	private void Flush() throws IOException
	{
		if (!mDirty)
			return;
		File file = new File(mFullPath);
		File parent = file.getParentFile();
		if (parent != null && !parent.exists())
			parent.mkdirs();
		File tmp = new File(mFullPath + ".tmp");
		DataOutputStream out = new DataOutputStream(new FileOutputStream(tmp));
		try
		{
			out.writeInt(FILE_VERSION);
			out.writeInt(mRecords.size());
			for (WfReportedApRecord rec : mRecords.values())
			{
				byte[] mac = rec.getBssid().Value();
				byte[] fixed = new byte[BSSID_LEN];
				System.arraycopy(mac, 0, fixed, 0, Math.min(BSSID_LEN, mac.length));
				out.write(fixed);
				out.writeLong(rec.getTimeStamp());
			}
		}
		finally
		{
			out.close();
		}
		if (!tmp.renameTo(file))
		{
			file.delete();
			if (!tmp.renameTo(file))
				throw new IOException("Cannot write " + mFullPath);
		}
		mDirty = false;
	}
}
