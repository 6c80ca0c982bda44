/*
 * Provides one process-wide configuration object that maps slash-separated absolute paths onto
 * registered branch suppliers and reads and writes typed values under them. Create builds it once.
 * On startup it moves legacy files into the root dir, lets the caller register branch suppliers,
 * then loads the mandatory branches. A path lookup finds the single supplier whose branch prefixes
 * the path, then walks sub-keys one level at a time, opening and closing each parent. Typed
 * getters fall back to the caller's default and log failures, while setters create missing levels
 * and throw; change notifications are queued and Activate asks the queue to notify observers.
 */
package conf;

import com.bratenor.file.DirEntryElement;
import com.bratenor.file.FileGlobals;
import com.bratenor.file.FileMgrItf;
import com.bratenor.file.TDirEntryFilter;
import com.bratenor.file.WeFiFileUtils;
import com.bratenor.file.WfBinFileWriter;
import com.bratenor.util.logger.WfLog;
import com.bratenor.util.lang.xcpt.WfException;

import conf.wrap.WfConfigWrapper;
import conf.wrap.WfConfigWrapperItf;

import java.io.IOException;
import java.util.ArrayList;

public class WfConfig implements WfConfigInternalItf, WfConfigNotifyItf {

	/**
	 * Assigned only after Construct returns, so if construction throws it stays null and Create
	 * may be called again.
	 */
	private static WfConfig mTheInstance = null;
	private static final String module = "WfConfig";
	// Root dir of all files
	private String mWefiRootDir;
	private WfConfigNotifQueue mNotifQueue;
	private WfConfDefaultsItf mDefaults;
	/**
	 * No branch path here is a string prefix of another (AddSupplier enforces this), so at most
	 * one supplier can match in GetSupplier.
	 */
	private ArrayList<WfConfigSupplier> mSuppliers;

	/**
	 * Throws until Create has completed successfully; it never creates the instance lazily.
	 */
	public static WfConfig GetInstance() {
		if (mTheInstance == null)
			throw new NullPointerException("WfConfig was not initialized");
		return mTheInstance;
	}

	// if branchInit == null, mandatory branches will be loaded only
	public static WfConfig Create(WfConfigInitItf branchInit,
			String wefiDir, WfConfDefaultsItf defaults) throws WfException {
		if (mTheInstance != null)
			throw new IllegalStateException("WfConfig already created");
		// Builds the global lock object only if it is absent, so repeated calls are harmless.
		WfConfigCritical.Create();
		// HandleBackwardCompatibility later cuts off the last character as a separator, as in
		// "/data/wefi/".
		wefiDir = WeFiFileUtils.NormalizeDir(wefiDir);
		WfConfig conf = new WfConfig(wefiDir);
		// Construct runs before mTheInstance is set, so branchInit callbacks must use the passed
		// instance: GetInstance would still throw inside them.
		conf.Construct(branchInit, defaults);
		mTheInstance = conf;
		return conf;
	}

	@Override
	public WfConfigKeyItf GetItemByAbsolutePath(String entryPath)
			throws WfException {
		return GetKeyByAbsolutePath(entryPath, false);
	}

	@Override
	public WfConfigKeyItf CreateByAbsolutePath(String entryPath)
			throws WfException {
		// Unlike GetItemByAbsolutePath, this throws when no supplier covers the path, and it
		// creates missing levels instead of returning null.
		return GetKeyByAbsolutePath(entryPath, true);
	}

	@Override
	public boolean HasSupplier(String branchPath) {
		return GetSupplier(branchPath) != null;
	}

	@Override
	public void AddSupplier(String branchPath, WfConfigKeyItf supplier)
			throws WfException {
		// Normalizing first makes "/a/" and "/a" compare as the same branch.
		String normalizedPath = VerifyBranchValidityAndNormalize("AddSupplier", branchPath);
		int count = mSuppliers.size();
		// Uses a plain string-prefix test, so with "/net" registered, both "/net/wifi" and
		// "/network" are rejected.
		for (int i = 0; i < count; ++i) {
			String otherBranchPath = mSuppliers.get(i).GetPath();
			if (EitherBranchContainsTheOther(otherBranchPath, normalizedPath))
				throw new IllegalArgumentException("AddSupplier: cannot add branch\":" + 
						branchPath + "\", because it has a containment relation " +
						"with another branch: \"" + otherBranchPath + "\".");
		}
		WfConfigSupplier sup = WfConfigSupplier.Create(normalizedPath, supplier);
		mSuppliers.add(sup);
	}

	@Override
	public void Activate() {
		mNotifQueue.NotifyObservers();
	}

	private WfConfig(String wefiDir) {
		mWefiRootDir = wefiDir;
		// Stays null until Construct runs, so supplier lookups are only valid after construction.
		mSuppliers = null;
	}

	private void Construct(WfConfigInitItf branchInit,
			WfConfDefaultsItf defaults) throws WfException {
		mDefaults = defaults;
		// Created before branchInit runs, because that callback registers branches through
		// AddSupplier.
		mSuppliers = new ArrayList<WfConfigSupplier>();
		WfLog.Debug(module, "WfConfDefaults: " + defaults.toString());
		mNotifQueue = WfConfigNotifQueue.Create();
		// Files that were stored next to the root dir with its name as prefix
		// are moved into the root dir, once.
		HandleBackwardCompatibility();
		if (branchInit != null)
			branchInit.WfConfigInit_InitBranches(this);
		// Runs last, after the caller's branches are registered, with the SSL flag taken from the
		// defaults.
		LoadAndVerifyMandatoryBranches(defaults.IsSslProtocol());
	}

	private void HandleBackwardCompatibility() {
		int len = mWefiRootDir.length();
		if (len <= 1)
			return; // nothing to do: path is only slash or shorter;
		// Searches from len-2 to skip the trailing separator: "/data/wefi/" has len 11, and
		// lastIndexOf('/', 9) gives 5. A dir such as "wefi/" with no earlier separator returns
		// here.
		int i = mWefiRootDir.lastIndexOf(WeFiFileUtils.Slash(), len - 2);
		if (i < 0)
			return;
		// Find parent folder and dir name (without slashes):
		String parentFolder = mWefiRootDir.substring(0, i + 1);
		// With "/data/wefi/": parentFolder is "/data/" and rootDirName is "wefi".
		String rootDirName = mWefiRootDir.substring(i + 1, len - 1);
		final FileMgrItf fileManager = FileGlobals.GetFactory().CreateFileMgr();
		// The indicator sits inside the root dir, and its existence alone marks the migration as
		// done, so it runs at most once after success.
		final String bcDoneFilePath = mWefiRootDir + "bc_4_3_0_47.ind";
		try {
			fileManager.Open();
			if (!fileManager.FileExists(bcDoneFilePath)) {
				ArrayList<DirEntryElement> entries = fileManager.EnumFolderContents(parentFolder, TDirEntryFilter.FILES_ONLY);
				MoveEntries(fileManager, entries, parentFolder, rootDirName);
				MarkBcDone(fileManager, bcDoneFilePath);
			}
		} catch (Throwable e) {
			WfLog.Warn(module, "Backward compatibility failed: " + e.toString());
		} finally {
			fileManager.Close();
		}
	}

	private static void MarkBcDone(FileMgrItf fileManager, String doneIndicatofFileName) {
		// Only the existence of this file is checked later. A failed write is logged, so the move
		// is attempted again on the next start.
		WfBinFileWriter writer = WfBinFileWriter.Create(fileManager);
		try {
			writer.Replace(doneIndicatofFileName);
			writer.Close();
		} catch (Throwable e) {
			WfLog.Warn(module, "Failed to write BC indicator file " +
					doneIndicatofFileName + ": " + e.toString());
		}
	}

	// rootDirName is the name of the root dir's last folder
	private void MoveEntries(FileMgrItf fileManager, ArrayList<DirEntryElement> entries,
			String parentFolder, String rootDirName) {
		ArrayList<String> srcList = CreateStringList(); // Files to copy;
		ArrayList<String> dstList = CreateStringList(); // Destinations
		FillBadFileNames(fileManager, entries, parentFolder, rootDirName, srcList, dstList);
		// All-or-nothing: after a full copy, the sources are deleted; after any failure, the
		// copies are deleted and the originals stay.
		boolean success = false;
		try {
			Copy(fileManager, srcList, dstList);
			success = true;
		} catch (Throwable e) {}
		if (success)
			Delete(fileManager, srcList);
		else
			Delete(fileManager, dstList);
	}

	// Accumulate pairs of files -- src: dir name directly followed by file name; dst: with a slash between them.
	private static void FillBadFileNames(FileMgrItf fileManager,
			ArrayList<DirEntryElement> entries, String parentFolder, String rootDirName,
			ArrayList<String> srcList, ArrayList<String> dstList) {
		int count = entries.size();
		for (int i = 0; i < count; ++i) {
			DirEntryElement element = entries.get(i);
			if (!element.IsFile())
				continue;
			String fileName = element.GetName();
			// Example: "wefisettings.dat" in "/data/" gives src "/data/wefisettings.dat" and dst
			// "/data/wefi/settings.dat".
			if (fileName.indexOf(rootDirName) == 0 && rootDirName.length() < fileName.length() + 1) {
				StringBuilder srcName = new StringBuilder(parentFolder).append(fileName);
				String nameInRootDir = fileName.substring(rootDirName.length());
				StringBuilder dstName = new StringBuilder(parentFolder).append(rootDirName).
						append(WeFiFileUtils.Slash()).append(nameInRootDir);
				srcList.add(srcName.toString());
				dstList.add(dstName.toString());
			}
		}
	}

	private static void Copy(FileMgrItf fileManager, ArrayList<String> srcList,
			ArrayList<String> dstList) throws Exception {
		int count = srcList.size();
		// Index i of each list must describe one pair; a mismatch throws, and MoveEntries then
		// deletes the destinations.
		if (count != dstList.size())
			throw new WfException("BC cannot copy files because of an internal error: srcList and dstList are of different sizes");
		for (int i = 0; i < count; ++i) {
			String srcName = srcList.get(i);
			String dstName = dstList.get(i);
			// Stops at the first failing copy; MoveEntries removes the copies already made.
			fileManager.CopyFile(srcName, dstName);
		}
	}
	
	private static void Delete(FileMgrItf fileManager, ArrayList<String> filePathes) {
		int count = filePathes.size();
		for (int i = 0; i < count; ++i) {
			String filePath = filePathes.get(i);
			// Each IOException is logged and the loop goes on, so one undeletable file does not
			// stop the rest.
			try {
				fileManager.DeleteFile(filePath);
			} catch (IOException e) {
				WfLog.Warn(module, "Failed to delete file " + filePath + ": " + e.toString());
			}
		}
	}

	private static ArrayList<String> CreateStringList() {
		return new ArrayList<String>();
	}

	/**
	 * Symmetric check: the order of the two arguments does not matter.
	 */
	private static boolean EitherBranchContainsTheOther(String branch1,
			String branch2) {
		// indexOf operates on chars, not on string partitions,
		// so if brach1 is 'abc', and branch2 is 'abcdef' or vice versa,
		// containment will exist even though 'abc' and 'abcdef' are different.
		// Therefore we first normalize the branches such that each branch:
		//  1. Always starts with slash
		//  2. Never ends with a slash unless it's just a slash.
			return branch1.indexOf(branch2) == 0 || branch2.indexOf(branch1) == 0;
	}

	private WfConfigKeyItf GetKeyByAbsolutePath(String path, boolean create)
			throws WfException {
		// Lookup uses the normalized path, but the index checks below use the raw path, which may
		// still end with one slash.
		String normalizedPath = VerifyBranchValidityAndNormalize("GetItemByAbsolutePath", path);
		WfConfigSupplier supplier = GetSupplier(normalizedPath);
		if (supplier == null) { // Not supplied branch. Assume it's not there.
			if (create)
				throw new WfException("Cannot create key \"" + path + "\": No branch supplier was set for it");
			return null;
		}
		WfConfigKeyItf rootKey = supplier.GetRootKey();
		String supplierPath = supplier.GetPath();
		// Example: supplier "/net" and path "/net/wifi/ssid" give startIndex 4; the '/' there is
		// skipped, and RecursiveGet walks "wifi" then "ssid".
		int startIndex = supplierPath.length();
		if (path.length() <= startIndex)
			return rootKey; // root key is exactly what was requested
		if (path.charAt(startIndex) != '/')
			throw new WfException("Path \"" + path + "\" is not separated from branch \""
						+ supplierPath + "\" by a '/'");
		// Skip the separator. "/net/" then has length equal to startIndex and returns the root
		// key.
		++startIndex;
		if (path.length() <= startIndex) {
			return rootKey; // in case that path ended with a slash
		}
		return RecursiveGet(rootKey, normalizedPath, startIndex, create);
	}

	private WfConfigKeyItf RecursiveGet(WfConfigKeyItf rootKey,
			String wholePath, int startIndex, boolean create) throws WfException {
		int wholeLen = wholePath.length();
		WfConfigKeyItf key = rootKey;
		WfConfigKeyItf subKey = null;
		// Iterate through all key levels of wholePath and validate that
		// levels exist in nested manner.
		while (startIndex < wholeLen && key != null) {
			// Each level ends at the next '/' or at the end of the path. The normalized path has
			// no trailing slash, so the last level is never empty.
			int endIndex = wholePath.indexOf('/', startIndex);
			if (endIndex < 0)
				endIndex = wholeLen;
			String levelName = wholePath.substring(startIndex, endIndex);
			// Go to the next branch
			try {
				// The parent is open only while its child is fetched or created, and it is closed
				// in finally even if that throws. The returned key is not opened here; callers
				// open it themselves.
				key.Open();
				subKey = key.GetSub(levelName); // Try to get next inner key
				// Without create, a missing level leaves subKey null, which ends the loop and
				// makes the result null.
				if (subKey == null && create) {
						subKey = key.CreateSub(levelName);
				}
			} finally {
				key.Close(); // We're done with the current parent
			}
			key = subKey;
			startIndex = endIndex + 1;
		}
		return subKey; // return most inner key, null if not found
	}

	private WfConfigSupplier GetSupplier(String branchPath) {
		int supCount = mSuppliers.size();
		for (int i = 0; i < supCount; ++i) {
			WfConfigSupplier supplier = mSuppliers.get(i);
			String supName = supplier.GetPath();
			// Returns the first supplier whose branch equals branchPath or is one of its
			// ancestors. If none matches, the result is null.
			if (branchPath.indexOf(supName) == 0) {
				// Supplier supName supplies exactly branchPath or its descendant
				int supNameLen = supName.length();
				// But it is possible that supName is just partial name of branchPath. 
				// eg: branchPath=/a/b PartOfAnotherName=/a/bcd.
				// For that, check that supName+1 is exactly branchPath or its parent:
				if (branchPath.length() == supNameLen)
					return supplier;
				if (branchPath.charAt(supNameLen) == '/')
					return supplier;
			}
		}
		return null;
	}
	
	/**
	 * Rejects "", "a/b" and "/a//b" with IllegalArgumentException, not WfException, and strips one
	 * trailing slash: "/a/b/" becomes "/a/b", and "/" becomes "".
	 */
	private String VerifyBranchValidityAndNormalize(String methodName, String branchPath) {
		if (branchPath.length() == 0)
			throw new IllegalArgumentException(methodName + ": Illegal branch length: 0");
		if (branchPath.charAt(0) != '/') {
			throw new IllegalArgumentException(methodName + ": Illegal branch\":" +
					branchPath + "\". Branch must start with a slash (/).");
		}
		if (branchPath.indexOf("//") >= 0) {
			throw new IllegalArgumentException(methodName + ": Illegal branch\":" + branchPath +
					"\". Branch must not contain two consecutive slashes (//).");
		}
		StringBuilder normalized = new StringBuilder(branchPath); // Create a modifiable copy
		if (branchPath.charAt(branchPath.length() - 1) == '/') {
			normalized.setLength(normalized.length() - 1); // decrement len by 1, and thus cut '/' from end
		}
		return normalized.toString();
	}

	private void LoadAndVerifyMandatoryBranches(boolean isSsl) throws WfException {
		WfCpInitConfig.LoadBranches(this, this, mWefiRootDir, isSsl);
	}

    //****************************** Easy access methods ******************************//
	@Override
	public WfConfigWrapperItf GetWrapper() {
		// Builds a new wrapper on every call.
		return WfConfigWrapper.Create(this);
	}

	@Override
	public WfConfigValueItf CreateValue(TConfigValueType type) {
		WfConfigValue value;
		
		// Only the three value types are supported; each starts at zero or an empty string, and
		// any other type throws.
		switch (type) {
		case CVT_INT32: value = WfConfigValue.Create(0); break;
		case CVT_INT64: value = WfConfigValue.Create(0L); break;
		case CVT_STRING: value = WfConfigValue.Create(""); break;
		default: throw new IllegalArgumentException();
		}
		return value;
	}

	@Override
	public WfConfigNameValueItf CreateNameValue(String name, WfConfigValueItf value) {
		return WfMemoryNameValue.Create(name, value);
	}
	
	@Override
	public void AddObserver(String key, WfConfigObserverItf observer) throws WfException {
		mNotifQueue.AddObserver(key, observer);
	}

	@Override
	public void RemoveObserver(String observedKey, WfConfigObserverItf observer) {
		mNotifQueue.RemoveObserver(observedKey, observer);
	}

	@Override
	public void SetBoolean(String branchPath, String valueName, boolean value)
			throws WfException {
		// Booleans are stored as int32 1 or 0; GetBoolean treats any nonzero value as true.
		int intVal = value ? 1 : 0;
		SetInt32(branchPath, valueName, intVal);
	}

	@Override
	public boolean GetBoolean(String branchPath, String valueName, boolean defaultValue) {
		int intVal = defaultValue ? 1 : 0;
		intVal = GetInt32(branchPath, valueName, intVal);
		return intVal != 0;
	}
	
	@Override
	public boolean GetBoolean(WfConfigKeyItf key, String valueName, boolean defaultValue) {
		int intVal = defaultValue ? 1 : 0;
		intVal = GetInt32(key, valueName, intVal);
		return intVal != 0;
	}

	/**
	 * Sets an int32 entry to the config.
	 * @param branchPath - Legal config key branch.
	 * @param valueName - Legal config key name.
	 * @param value - Any legal int32 value.
	 * @throws WfException - If branchPath is illegal, or any other config exception, including
	 *    when: valueName is illegal.
	 */
	@Override
	public void SetInt32(String branchPath, String valueName, int value)
			throws WfException {
		// Missing levels are created, and a path with no supplier throws WfException. The key is
		// opened and closed around the single write.
		WfConfigKeyItf key = CreateByAbsolutePath(branchPath);
		key.Open();
		try {
			key.SetInt32(valueName, value);
		} finally {
			key.Close();
		}
	}

	@Override
	public int GetInt32(String branchPath, String valueName, int defaultValue) {
		WfConfigKeyItf key = null;
		try {
			// An unsupplied or missing branch yields a null key and silently returns the default.
			// Any Exception is logged and also returns the default.
			key = GetItemByAbsolutePath(branchPath);
			if (key != null) {
				key.Open();
				Integer intVal = key.GetInt32(valueName);
				if (intVal != null)
					defaultValue = intVal.intValue();
			}
		} catch(Exception e) {
			WfLog.Warn(module, "Failed to get int32 at " + branchPath + ": " + e.toString());
		} finally {
			// Closed only if the lookup found a key; the finally block runs on both the normal and
			// the failure path.
			if (key != null)
				key.Close();
		}
		return defaultValue;
	}
	
	@Override
	public int GetInt32(WfConfigKeyItf key, String valueName, int defaultValue) {
		try {
			// This overload neither opens nor closes the key; the caller manages that. A null key
			// is thrown, caught and logged as "Null", and the default is returned.
			if (key == null)
				throw new NullPointerException("Attempted to get value " + valueName + " from Null key");
			Integer intVal = key.GetInt32(valueName);
			if (intVal != null)
				defaultValue = intVal.intValue();
		} catch (Throwable e) {
			WfLog.Warn(module, "Failed to get int32 value (" + valueName + ") from " +
					KeyFullPath(key) + ": " + e.toString());
		}
		return defaultValue;
	}

	@Override
	public void SetInt64(String branchPath, String valueName, long value)
			throws WfException {
		// Same contract as SetInt32, but the value is 64-bit.
		WfConfigKeyItf key = CreateByAbsolutePath(branchPath);
		key.Open();
		try {
			key.SetInt64(valueName, value);
		} finally {
			key.Close();
		}
	}

	@Override
	public long GetInt64(String branchPath, String valueName, long defaultValue) {
		WfConfigKeyItf key = null;
		try {
			key = GetItemByAbsolutePath(branchPath);
			if (key != null) {
				key.Open();
				// A null result means the value is absent, so the default is kept.
				Long intVal = key.GetInt64(valueName);
				if (intVal != null)
					defaultValue = intVal.longValue();
			}
		} catch(Exception e) {
			WfLog.Warn(module, "Failed to get int64 at " + branchPath + ": " + e.toString());
		} finally {
			if (key != null)
				key.Close();
		}
		return defaultValue;
	}
	
	@Override
	public long GetInt64(WfConfigKeyItf key, String valueName, long defaultValue) {
		try {
			if (key == null)
				throw new NullPointerException("Attempted to get value " + valueName + " from Null key");
			// Unlike the path overload, this catches Throwable, so errors are also logged and the
			// default is returned.
			Long intVal = key.GetInt64(valueName);
			if (intVal != null)
				defaultValue = intVal.longValue();
		} catch (Throwable e) {
			WfLog.Warn(module, "Failed to get int64 value (" + valueName + ") from " +
					KeyFullPath(key) + ": " + e.toString());
		}
		return defaultValue;
	}

	@Override
	public void SetString(String branchPath, String valueName, String value)
			throws WfException {
		// Creates any missing levels before the write; WfException comes from a missing supplier
		// or from the key.
		WfConfigKeyItf key = CreateByAbsolutePath(branchPath);
		key.Open();
		try {
			key.SetString(valueName, value);
		} finally {
			key.Close();
		}
	}

	@Override
	public String GetString(String branchPath, String valueName, String defaultValue) {
		WfConfigKeyItf key = null;
		try {
			key = GetItemByAbsolutePath(branchPath);
			if (key != null) {
				key.Open();
				// A null string from the key keeps the caller's default; an empty string replaces
				// it.
				String val = key.GetString(valueName);
				if (val != null)
					defaultValue = val;
			}
		} catch(Exception e) {
			WfLog.Warn(module, "Failed to get string at " + branchPath + ": " + e.toString());
		} finally {
			if (key != null)
				key.Close();
		}
		return defaultValue;
	}

	@Override
	public String GetString(WfConfigKeyItf key, String valueName, String defaultValue) {
		try {
			if (key == null)
				throw new NullPointerException("Attempted to get value " + valueName + " from Null key");
			String val = key.GetString(valueName);
			if (val != null)
				defaultValue = val;
		} catch (Throwable e) {
			WfLog.Warn(module, "Failed to get string value (" + valueName + ") from " +
					KeyFullPath(key) + ": " + e.toString());
		}
		return defaultValue;
	}

	@Override
	public void WfConfigNotify_OnChange(String keyPath, WfConfigValueItf oldValue,
			WfConfigValueItf newValue) {
		// Only queues the change here; observers are notified when Activate runs NotifyObservers.
		mNotifQueue.AddItem(keyPath, oldValue, newValue);
	}
	
	private static String KeyFullPath(WfConfigKeyItf key) {
		// Gives log messages a readable name when the getters receive a null key.
		if (key == null)
			return "Null";
		return key.GetFullPath();
	}

	@Override
	public WfConfDefaultsItf GetDefaults() {
		// Returns the defaults object passed to Create, unchanged.
		return mDefaults;
	}
}
