package cache.pub;

import cache.WeFiComCacheUtils;
import cache.WfCacheFileItf;
import cache.WfCacheFileMgrObserverItf;
import cache.WfEncryptedCacheFilesMgr;
import cache.type.TPidFileType;

import com.bratenor.file.FileMgrItf;
import com.bratenor.types.Bssid;
import com.bratenor.util.logger.WfLog;
import com.bratenor.util.lang.xcpt.WfException;

import java.util.ArrayList;

/**
 * Manages the public-info cache files (PE_*).
 */
public class WfPublicCacheMgr extends WfEncryptedCacheFilesMgr
{
	private static final String mModule = "CommCache";

	public static WfPublicCacheMgr Create(int maxFiles, WfCacheFileMgrObserverItf observer) throws WfException
	{
		WfPublicCacheMgr mgr = new WfPublicCacheMgr(maxFiles, observer);
		mgr.Construct();
		return mgr;
	}

	private WfPublicCacheMgr(int maxFiles, WfCacheFileMgrObserverItf observer)
	{
		super(maxFiles, observer);
	}

	public boolean CaresAboutFile(String fileName)
	{
		return WeFiComCacheUtils.GetPidType(fileName) == TPidFileType.PFT_PUBLIC_ENCRYPTED;
	}

	public String PrefixForDebug()
	{
		return WeFiComCacheUtils.GetPrefix(TPidFileType.PFT_PUBLIC_ENCRYPTED);
	}

	public boolean PostLoadValidity(WfCacheFileItf file, int index)
	{
		return true;
	}

	public WfCacheFileItf CreateAndOpenFile(FileMgrItf fileMgr, int index, String fullFileName) throws WfException
	{
		return WfPublicCacheFileReader.CreateAndOpen(fileMgr, fullFileName, GetCipher(index), GetKey());
	}

	/**
	 * The record of the BSSID from the newest file that holds it, or null.
	 */
	public WfPublicCacheBssidRecord GetFromCache(Bssid bssid)
	{
		if (IsReloading())
			return null;
		ArrayList<WfCacheFileItf> files = GetFiles();
		for (int i = 0, n = files.size(); i < n; ++i)
		{
			WfCacheFileItf file = files.get(i);
			if (file.HasError())
				continue;
			try
			{
				WfPublicCacheBssidRecord rec = WfPublicCacheFileReader.UpCast(file).GetRecord(bssid);
				if (rec != null)
					return rec;
			}
			catch (WfException e)
			{
				WfLog.Warn(mModule, "Public cache lookup failed in " + file.GetRelativeName() + ": " + e.getMessage());
			}
		}
		return null;
	}
}
