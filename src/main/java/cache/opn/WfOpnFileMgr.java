package cache.opn;

import cache.WeFiComCacheUtils;
import cache.WfBuiltInCacheFiles;
import cache.WfCacheFileItf;
import cache.WfCacheFileMgrObserverItf;
import cache.WfSimpleCacheFilesMgr;
import cache.type.TCacheLoadMode;
import cache.type.TPidFileType;

import com.bratenor.file.FileMgrItf;
import com.bratenor.types.WfCellItf;
import com.bratenor.types.core.AccessPointItf;
import com.bratenor.util.lang.xcpt.WfException;

import find.WfWifiPlaceItf;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Manages the operator-partner-network file (OPN13_*); the built-in file is used while the server
 * has sent none.
 */
public class WfOpnFileMgr extends WfSimpleCacheFilesMgr
{
	private final String mBuiltInDir;

	public static WfOpnFileMgr Create(int maxFiles, String builtInDir, WfCacheFileMgrObserverItf observer) throws WfException
	{
		WfOpnFileMgr mgr = new WfOpnFileMgr(maxFiles, builtInDir, observer);
		mgr.Construct();
		return mgr;
	}

	public static void UpgradeOpnFile(String builtInDir, String srcFullPath) throws WfException
	{
		WfBuiltInCacheFiles.Upgrade(builtInDir, srcFullPath);
	}

	private WfOpnFileMgr(int maxFiles, String builtInDir, WfCacheFileMgrObserverItf observer)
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
		return WeFiComCacheUtils.GetPidType(fileName) == TPidFileType.PFT_OPN;
	}

	public String PrefixForDebug()
	{
		return WeFiComCacheUtils.GetPrefix(TPidFileType.PFT_OPN);
	}

	public boolean PostLoadValidity(WfCacheFileItf file, int index)
	{
		return true;
	}

	public WfCacheFileItf CreateAndOpenFile(FileMgrItf fileMgr, int index, String fullFileName) throws WfException
	{
		return WfOpnFileReader.CreateLoadAndClose(fileMgr, fullFileName);
	}

	private WfOpnFileReader Current()
	{
		ArrayList<WfCacheFileItf> files = GetFiles();
		if (files == null)
			return null;
		for (int i = 0, n = files.size(); i < n; ++i)
			if (!files.get(i).HasError())
				return WfOpnFileReader.UpCast(files.get(i));
		return null;
	}

	public WfOpnRecord GetWifiRecord(AccessPointItf ap)
	{
		WfOpnFileReader file = Current();
		return (file == null) ? null : file.GetWifiRecord(ap);
	}

	public WfOpnRecord GetWifiRecord(WfWifiPlaceItf place)
	{
		WfOpnFileReader file = Current();
		return (file == null) ? null : file.GetWifiRecord(place);
	}

	public WfOpnRecord GetCellRecord(WfCellItf cell)
	{
		WfOpnFileReader file = Current();
		return (file == null) ? null : file.GetCellRecord(cell);
	}

	/**
	 * The realm at the given index (its position in the file's realm list), or null.
	 */
	public WfOpnRealmRecord GetRealmRecord(int index)
	{
		WfOpnFileReader file = Current();
		if (file == null || file.GetAllRealms() == null)
			return null;
		ArrayList<WfOpnRealmRecord> realms = file.GetAllRealms();
		return (index >= 0 && index < realms.size()) ? realms.get(index) : null;
	}

	public ArrayList<WfOpnRealmRecord> CloneRealmList()
	{
		WfOpnFileReader file = Current();
		if (file == null || file.GetAllRealms() == null)
			return new ArrayList<WfOpnRealmRecord>();
		return new ArrayList<WfOpnRealmRecord>(file.GetAllRealms());
	}

	public Map<String, ArrayList<WfOpnRecord>> CloneOpnWifiHash()
	{
		Map<String, ArrayList<WfOpnRecord>> result = new HashMap<String, ArrayList<WfOpnRecord>>();
		WfOpnFileReader file = Current();
		if (file == null || file.GetAllOpnWifis() == null)
			return result;
		for (Map.Entry<String, ArrayList<WfOpnRecord>> e : file.GetAllOpnWifis().entrySet())
			result.put(e.getKey(), new ArrayList<WfOpnRecord>(e.getValue()));
		return result;
	}
}
