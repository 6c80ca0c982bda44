package cache;

import cache.type.TLocalCacheEffect;

import com.bratenor.core.MutableAccessPointItf;
import com.bratenor.util.logger.WfLog;
import com.bratenor.util.types.Ssid;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * What the device learned per SSID, kept across runs (ssid_cache.bin): captive logins that
 * succeeded or failed there. An access point of an SSID known to be captive is marked captive
 * before its own portal test runs.
 * File: int32 version, int32 count, count x (UTF SSID, int32 successes, int32 failures, int64 time).
 */
public class WfSsidCache
{
	private static final String mModule = "SsidCache";
	private static final String FILE_NAME = "ssid_cache.bin";
	private static final int FILE_VERSION = 1;
	private static final int MAX_ITEMS = 500;

	private final String mFullPath;
	private final Map<String, WfSsidCacheItem> mItems = new HashMap<String, WfSsidCacheItem>();

	public static WfSsidCache Create(String cacheDir)
	{
		String dir = (cacheDir == null) ? "" : cacheDir;
		if (dir.length() > 0 && !dir.endsWith("/"))
			dir = dir + "/";
		WfSsidCache cache = new WfSsidCache(dir + FILE_NAME);
		cache.Load();
		return cache;
	}

	private WfSsidCache(String fullPath)
	{
		mFullPath = fullPath;
	}

	public synchronized void OnCaptiveSuccessfulLogin(Ssid ssid)
	{
		if (ssid == null)
			return;
		WfSsidCacheItem item = GetOrAdd(ssid.toString());
		item.mCaptiveSuccesses++;
		item.mLastUpdate = System.currentTimeMillis();
		Save();
	}

	public synchronized void OnCaptiveLoginFailure(Ssid ssid)
	{
		if (ssid == null)
			return;
		WfSsidCacheItem item = GetOrAdd(ssid.toString());
		item.mCaptiveFailures++;
		item.mLastUpdate = System.currentTimeMillis();
		Save();
	}

	/**
	 * Marks the access point captive when captive logins were seen on its SSID.
	 * @return true if something was known about the SSID
	 */
	public synchronized boolean RestoreData(MutableAccessPointItf ap)
	{
		if (ap == null || ap.GetSsid() == null)
			return false;
		WfSsidCacheItem item = mItems.get(ap.GetSsid().toString());
		if (item == null)
			return false;
		if (item.mCaptiveSuccesses + item.mCaptiveFailures > 0 && !ap.IsCaptive())
			ap.SetIsCaptive(true, TLocalCacheEffect.ALC_DOES_NOT_AFFECT);
		return true;
	}

	private WfSsidCacheItem GetOrAdd(String ssid)
	{
		WfSsidCacheItem item = mItems.get(ssid);
		if (item == null)
		{
			if (mItems.size() >= MAX_ITEMS)
				DropOldest();
			item = WfSsidCacheItem.Create();
			mItems.put(ssid, item);
		}
		return item;
	}

	private void DropOldest()
	{
		String oldest = null;
		long oldestTime = Long.MAX_VALUE;
		for (Map.Entry<String, WfSsidCacheItem> e : mItems.entrySet())
		{
			if (e.getValue().mLastUpdate < oldestTime)
			{
				oldestTime = e.getValue().mLastUpdate;
				oldest = e.getKey();
			}
		}
		if (oldest != null)
			mItems.remove(oldest);
	}

	private void Load()
	{
		File file = new File(mFullPath);
		if (!file.exists())
			return;
		try
		{
			DataInputStream in = new DataInputStream(new FileInputStream(file));
			try
			{
				if (in.readInt() != FILE_VERSION)
					throw new IOException("Unknown version");
				int count = in.readInt();
				for (int i = 0; i < count; ++i)
				{
					String ssid = in.readUTF();
					WfSsidCacheItem item = WfSsidCacheItem.Create();
					item.mCaptiveSuccesses = in.readInt();
					item.mCaptiveFailures = in.readInt();
					item.mLastUpdate = in.readLong();
					mItems.put(ssid, item);
				}
			}
			finally
			{
				in.close();
			}
		}
		catch (IOException e)
		{
			WfLog.Warn(mModule, "SSID cache unreadable, starting empty: " + e.getMessage());
			mItems.clear();
		}
	}

	private void Save()
	{
		try
		{
			File file = new File(mFullPath);
			if (file.getParentFile() != null)
				file.getParentFile().mkdirs();
			DataOutputStream out = new DataOutputStream(new FileOutputStream(file));
			try
			{
				out.writeInt(FILE_VERSION);
				out.writeInt(mItems.size());
				for (Map.Entry<String, WfSsidCacheItem> e : mItems.entrySet())
				{
					out.writeUTF(e.getKey());
					out.writeInt(e.getValue().mCaptiveSuccesses);
					out.writeInt(e.getValue().mCaptiveFailures);
					out.writeLong(e.getValue().mLastUpdate);
				}
			}
			finally
			{
				out.close();
			}
		}
		catch (IOException e)
		{
			WfLog.Warn(mModule, "Failed to save SSID cache: " + e.getMessage());
		}
	}
}
