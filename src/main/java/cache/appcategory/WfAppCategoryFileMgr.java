package cache.appcategory;

import cache.WeFiComCacheUtils;
import cache.WfBuiltInCacheFiles;
import cache.WfCacheFileItf;
import cache.WfCacheFileMgrObserverItf;
import cache.WfSimpleCacheFilesMgr;
import cache.type.TCacheLoadMode;
import cache.type.TPidFileType;

import com.bratenor.file.FileMgrItf;
import com.bratenor.util.lang.xcpt.WfException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Manages the app-category files (AppCat_*); the built-in file is used while the server has sent
 * none.
 */
public class WfAppCategoryFileMgr extends WfSimpleCacheFilesMgr
{
	private final String mBuiltInDir;

	public static WfAppCategoryFileMgr Create(int maxFiles, String builtInDir, WfCacheFileMgrObserverItf observer) throws WfException
	{
		WfAppCategoryFileMgr mgr = new WfAppCategoryFileMgr(maxFiles, builtInDir, observer);
		mgr.Construct();
		return mgr;
	}

	public static void UpgradeAppCategoryFile(String builtInDir, String srcFullPath) throws WfException
	{
		WfBuiltInCacheFiles.Upgrade(builtInDir, srcFullPath);
	}

	private WfAppCategoryFileMgr(int maxFiles, String builtInDir, WfCacheFileMgrObserverItf observer)
	{
		super(maxFiles, observer);
		mBuiltInDir = builtInDir;
	}

	@Override
	public TCacheLoadMode ReloadAndOpen(FileMgrItf mgr, String srcDir, Map<String, String> filesNotToBeDeleted) throws WfException
	{
		TCacheLoadMode mode = super.ReloadAndOpen(mgr, srcDir, filesNotToBeDeleted);
		if (GetFiles().isEmpty() && mBuiltInDir != null && !mBuiltInDir.equals(srcDir))
			mode = super.ReloadAndOpen(mgr, mBuiltInDir, null);
		return mode;
	}

	public boolean CaresAboutFile(String fileName)
	{
		return WeFiComCacheUtils.GetPidType(fileName) == TPidFileType.PFT_APP_CATEGORY;
	}

	public String PrefixForDebug()
	{
		return WeFiComCacheUtils.GetPrefix(TPidFileType.PFT_APP_CATEGORY);
	}

	public boolean PostLoadValidity(WfCacheFileItf file, int index)
	{
		return true;
	}

	public WfCacheFileItf CreateAndOpenFile(FileMgrItf fileMgr, int index, String fullFileName) throws WfException
	{
		return WfAppCategoryFileReader.CreateLoadAndClose(fileMgr, fullFileName);
	}

	/**
	 * app name -> category of the newest good file (a copy), empty when there is none.
	 */
	public Map<String, String> GetAppCategoryRecordsList()
	{
		ArrayList<WfCacheFileItf> files = GetFiles();
		if (files != null)
		{
			for (int i = 0, n = files.size(); i < n; ++i)
			{
				if (files.get(i).HasError())
					continue;
				Map<String, String> map = WfAppCategoryFileReader.UpCast(files.get(i)).GetAppCategoriesRecordsList();
				if (map != null)
					return new HashMap<String, String>(map);
			}
		}
		return new HashMap<String, String>();
	}
}
