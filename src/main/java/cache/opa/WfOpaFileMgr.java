package cache.opa;

import cache.WeFiComCacheUtils;
import cache.WfCacheFileItf;
import cache.WfCacheFileMgrObserverItf;
import cache.WfSimpleCacheFilesMgr;
import cache.type.TPidFileType;

import com.bratenor.file.FileMgrItf;
import com.bratenor.util.lang.xcpt.WfException;

import java.util.ArrayList;

/**
 * Manages the app-rule files (OPA_*).
 */
public class WfOpaFileMgr extends WfSimpleCacheFilesMgr
{
	public static WfOpaFileMgr Create(int maxFiles, WfCacheFileMgrObserverItf observer) throws WfException
	{
		WfOpaFileMgr mgr = new WfOpaFileMgr(maxFiles, observer);
		mgr.Construct();
		return mgr;
	}

	private WfOpaFileMgr(int maxFiles, WfCacheFileMgrObserverItf observer)
	{
		super(maxFiles, observer);
	}

	public boolean CaresAboutFile(String fileName)
	{
		return WeFiComCacheUtils.GetPidType(fileName) == TPidFileType.PFT_OPA;
	}

	public String PrefixForDebug()
	{
		return WeFiComCacheUtils.GetPrefix(TPidFileType.PFT_OPA);
	}

	public boolean PostLoadValidity(WfCacheFileItf file, int index)
	{
		return true;
	}

	public WfCacheFileItf CreateAndOpenFile(FileMgrItf fileMgr, int index, String fullFileName) throws WfException
	{
		return WfOpaFileReader.CreateLoadAndClose(fileMgr, fullFileName);
	}

	/**
	 * The rules of the newest good file (a copy), empty when there is none.
	 */
	public ArrayList<WfOpaRuleRecord> CloneOpaRuleList()
	{
		ArrayList<WfCacheFileItf> files = GetFiles();
		if (files != null)
		{
			for (int i = 0, n = files.size(); i < n; ++i)
			{
				if (files.get(i).HasError())
					continue;
				ArrayList<WfOpaRuleRecord> rules = WfOpaFileReader.UpCast(files.get(i)).GetOpaRecordsList();
				if (rules != null)
					return new ArrayList<WfOpaRuleRecord>(rules);
			}
		}
		return new ArrayList<WfOpaRuleRecord>();
	}
}
