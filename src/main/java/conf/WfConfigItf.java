package conf;

import com.bratenor.util.lang.xcpt.WfException;

import conf.wrap.WfConfigWrapperItf;

/**
 * The layered configuration: branches of keys addressed by absolute paths ("/wefi/general/..."),
 * each branch given by one supplier.
 */
public interface WfConfigItf {

	// null when the key does not exist
	WfConfigKeyItf GetItemByAbsolutePath(String entryPath) throws WfException;
	// creates the missing levels
	WfConfigKeyItf CreateByAbsolutePath(String entryPath) throws WfException;

	// A branch is given by one supplier, the root key of the branch.
	boolean HasSupplier(String branchPath);
	void AddSupplier(String branchPath, WfConfigKeyItf supplier) throws WfException;

	// key is the full path of a value ("<key path>/<value name>") or of a key above it.
	void AddObserver(String key, WfConfigObserverItf observer) throws WfException;
	void RemoveObserver(String observedKey, WfConfigObserverItf observer);

	void SetBoolean(String branchPath, String valueName, boolean value) throws WfException;
	boolean GetBoolean(String branchPath, String valueName, boolean defaultValue);
	boolean GetBoolean(WfConfigKeyItf key, String valueName, boolean defaultValue);
	void SetInt32(String branchPath, String valueName, int value) throws WfException;
	int GetInt32(String branchPath, String valueName, int defaultValue);
	int GetInt32(WfConfigKeyItf key, String valueName, int defaultValue);
	void SetInt64(String branchPath, String valueName, long value) throws WfException;
	long GetInt64(String branchPath, String valueName, long defaultValue);
	long GetInt64(WfConfigKeyItf key, String valueName, long defaultValue);
	void SetString(String branchPath, String valueName, String value) throws WfException;
	String GetString(String branchPath, String valueName, String defaultValue);
	String GetString(WfConfigKeyItf key, String valueName, String defaultValue);

	WfConfigValueItf CreateValue(TConfigValueType type);
	WfConfigNameValueItf CreateNameValue(String name, WfConfigValueItf value);
	WfConfDefaultsItf GetDefaults();
	WfConfigWrapperItf GetWrapper();
}
