package cache;

import com.bratenor.file.FileGlobals;
import com.bratenor.file.FileMgrItf;
import com.bratenor.util.logger.WfLog;
import com.bratenor.util.lang.xcpt.WfException;

import java.io.IOException;

/**
 * Cache files shipped with the app (OPN, app categories) are copied into the built-in folder and
 * used until the server sends a file of that type.
 */
public class WfBuiltInCacheFiles
{
	private static final String mModule = "CommCache";

	/**
	 * Copies srcFullPath into builtInDir under its own name, unless the copy there is as new.
	 */
	public static void Upgrade(String builtInDir, String srcFullPath) throws WfException
	{
		if (builtInDir == null || srcFullPath == null)
			return;
		String dir = builtInDir.endsWith("/") ? builtInDir : builtInDir + "/";
		String dst = dir + WeFiComCacheUtils.GetRelativeName(srcFullPath);
		FileMgrItf fileMgr = FileGlobals.GetFactory().CreateFileMgr();
		try
		{
			fileMgr.Open();
			if (!fileMgr.FileExists(srcFullPath))
			{
				WfLog.Warn(mModule, "Built-in cache file not found: " + srcFullPath);
				return;
			}
			if (fileMgr.FileExists(dst)
					&& fileMgr.GetLastModificationTimeInMillisSince1970UTC(dst) >= fileMgr.GetLastModificationTimeInMillisSince1970UTC(srcFullPath))
				return;
			if (!fileMgr.FolderExists(dir))
				fileMgr.MkDir(dir);
			fileMgr.CopyFile(srcFullPath, dst);
			WfLog.Info(mModule, "Built-in cache file installed: " + dst);
		}
		catch (IOException e)
		{
			throw new WfException(e.toString());
		}
		finally
		{
			fileMgr.Close();
		}
	}
}
