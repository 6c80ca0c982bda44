/*
 * Holds one configuration key in memory: a map of named int, long and string values, plus a full
 * path under which the branch supplier stores the key and its sub-keys. A sub-key lives in the
 * supplier under parent path + '/' + name rather than in this object, so creating, finding and
 * removing one go through the supplier. Every accessor needs the key to be opened first, and
 * Open/Close keep a count whose first open and last close are reported to the supplier. Setters
 * record each real change and set the dirty flag. Close hands the recorded changes to the
 * supplier's change notifier outside the shared global lock.
 */
package conf;

import com.bratenor.ext.util.base.BaseUtilExt;
import com.bratenor.lang.util.WfHashMapIterator;
import com.bratenor.util.lang.xcpt.WfException;

import java.util.ArrayList;
import java.util.Map;

/* package private */ class WfMemoryConfigNode  implements WfConfigKeyItf
{
	private Map<String,WfConfigValue> mValues;
	private String mFullPath;
	private int mOpenCount;
	private WfMemoryConfigSupplierItf mBranchSupplier;
	private WfConfigItf mConfig;
	private WfConfigCritical mConfigCritical;
	/**
	 * Set by every mutation; the owning supplier reads it through IsDirty to decide whether to
	 * persist.
	 */
	private boolean mDirty = false;
	/**
	 * Changes recorded since the last Close; null when there are none.
	 */
	private ArrayList<WfConfigChange> mChangedValues;


	/**
	 * Two-step construction: the constructor stores fields and Construct creates the value map.
	 */
	public static WfMemoryConfigNode Create(String fullPath, WfMemoryConfigSupplierItf branchSupplier, WfConfigItf config){
		WfMemoryConfigNode ret = new WfMemoryConfigNode(fullPath, branchSupplier, config);
		ret.Construct();
		return ret;
	}


	@Override
	public void Close() {

		ArrayList<WfConfigChange> changedValues;
		boolean toClose;
		synchronized(mConfigCritical){
			// Only the close that takes the count from 1 to 0 is the last close; extra closes at
			// zero do not push the count below zero.
			toClose = (mOpenCount == 1);
			if (mOpenCount > 0)
				--mOpenCount;
			changedValues = mChangedValues;
			// The pending list is taken and cleared under the lock, so each change is delivered
			// exactly once, even by a close that is not the last.
			mChangedValues = null;
		}
		// Called outside the lock; the supplier's ChildIsClosed takes the lock itself and may
		// persist the branch.
		if (toClose)
			mBranchSupplier.ChildIsClosed();

		if (null == changedValues)
			return;

		WfConfigNotifyItf notifier = mBranchSupplier.GetChangeNotifier();
		int n = changedValues.size();
		for (int i=0; i < n; i++){
			WfConfigChange chg = changedValues.get(i);
			// Notifications run after the lock is released, so a listener can read the
			// configuration without deadlocking.
			notifier.WfConfigNotify_OnChange(chg.GetFullPath(), chg.GetOldValue(), chg.GetNewValue());
		}
	}


	@Override
	public WfConfigKeyItf CreateSub(String name) throws WfException {

		synchronized(mConfigCritical){
			ThrowIfClosed();
	
			// Returns the existing node when one is already stored under that path; the node is
			// marked dirty either way.
			WfConfigKeyItf node = CreateSubNode(name);
	
			mDirty = true;
			return node;
		}
	}


	@Override
	public boolean RemoveSub(String name) throws WfException {

		synchronized(mConfigCritical){
			ThrowIfClosed();
	
			// Dirty is set only when the supplier actually removed a node.
			boolean ret = RemoveSubNode(name);
			if (ret)
				mDirty = true;
			return ret;
		}
	}


	@Override
	public WfConfigArrayItf CreateSubArray(String name) throws WfException {

		synchronized(mConfigCritical){
			ThrowIfClosed();
	
			WfConfigKeyItf node = CreateSubNode(name);
	
			mDirty = true;
			// The array wrapper scans the node's existing indexed children when it is built, so an
			// existing node keeps its items.
			WfConfigArrayItf nodeArray = WfMemoryArrayNode.Create(mBranchSupplier, node);
			return nodeArray;
		}
	}


	@Override
	public WfConfigArrayItf GetSubArray(String name) throws WfException {

		synchronized(mConfigCritical){
			ThrowIfClosed();
	
			WfConfigKeyItf node = GetSubNode(name);
	
			// A missing sub-key gives null, not an empty array.
			if (null == node)
				return null;
			WfConfigArrayItf nodeArray = WfMemoryArrayNode.Create(mBranchSupplier, node);
			return nodeArray;
		}
	}


	@Override
	public Integer GetInt32(String name) throws WfException{
		synchronized(mConfigCritical){
			ThrowIfClosed();
			WfConfigValue val = GetValue(name);
			// An absent name gives null; the same holds for GetInt64 and GetString.
			if (null == val)
				return null;
			return val.GetInt32();
		}
	}


	@Override
	public Long GetInt64(String name) throws WfException{
		synchronized(mConfigCritical){
			ThrowIfClosed();
			WfConfigValue val = GetValue(name);
			if (null == val)
				return null;
			return val.GetInt64();
		}
	}


	@Override
	public String GetString(String name) throws WfException{
		synchronized(mConfigCritical){
			ThrowIfClosed();
			WfConfigValue val = GetValue(name);
			if (null == val)
				return null;
			return val.GetString();
		}
	}


	@Override
	public WfConfigKeyItf GetSub(String name) throws WfException{
		synchronized(mConfigCritical){
			ThrowIfClosed();
			return GetSubNode(name);
		}
	}


	@Override
	public boolean IsOpen() {
		// Read without the lock, so the answer can be stale while another thread opens or closes
		// the key.
		return mOpenCount > 0;
	}


	@Override
	public void Open() throws WfException {

		boolean toOpen;
		synchronized(mConfigCritical){
			++mOpenCount;
			// Open does not require the key to be open; only the first open is reported to the
			// supplier, outside the lock.
			toOpen = (mOpenCount == 1);
		}
		if (toOpen)
			mBranchSupplier.ChildIsOpened();
	}


	@Override
	public void SetInt32(String name, int newValue) throws WfException{
		synchronized(mConfigCritical){
			ThrowIfClosed();
			WfConfigValue val = GetValue(name);
			WfConfigValueItf oldVal;
			if (val == null){
				val = WfConfigValue.Create(newValue);
				PutValue(name,val);
				// A new name is reported with a null old value.
				oldVal = null; // Value does not yet exist
			}else {
				int oldIntVal = val.GetInt32();
				// Setting an equal value is a no-op: nothing is marked dirty and no change is
				// recorded.
				if (oldIntVal == newValue)
					return;
				// The old and new values are reported as separate value objects built by the
				// config, not as the stored val.
				oldVal = mConfig.CreateValue(TConfigValueType.CVT_INT32);
				oldVal.SetInt32(oldIntVal);
				val.SetInt32(newValue);
			}

			WfConfigValueItf newVal = mConfig.CreateValue(TConfigValueType.CVT_INT32);
			newVal.SetInt32(newValue);

			mDirty = true;
			AddChange(name, oldVal, newVal);
		}
	}


	@Override
	public void SetInt64(String name, long newValue) throws WfException{
		synchronized(mConfigCritical){
			ThrowIfClosed();
			WfConfigValue val = GetValue(name);
			WfConfigValueItf oldVal;
			if (val == null){
				val = WfConfigValue.Create(newValue);
				PutValue(name,val);
				oldVal = null; // Value does not yet exist
			}else {
				long oldIntVal = val.GetInt64();
				if (oldIntVal == newValue)
					return;
				oldVal = mConfig.CreateValue(TConfigValueType.CVT_INT64);
				oldVal.SetInt64(oldIntVal);
				val.SetInt64(newValue);
			}

			WfConfigValueItf newVal = mConfig.CreateValue(TConfigValueType.CVT_INT64);
			newVal.SetInt64(newValue);

			mDirty = true;
			AddChange(name, oldVal, newVal);
		}
	}


	@Override
	public void SetString(String name, String newValue) throws WfException{
		synchronized(mConfigCritical){
			ThrowIfClosed();

			// New value string == null means 'delete the value'
			if (null == newValue){
				// A null string deletes the value; the removal is not recorded as a change, so no
				// listener hears of it.
				RemoveValue(name);
				return;
			}

			WfConfigValue val = GetValue(name);
			WfConfigValueItf oldVal;
			if (val == null){
				val = WfConfigValue.Create(newValue);
				PutValue(name,val);
				oldVal = null; // value does not yet exist
			}else {
				String oldStrVal = val.GetString();
				// equals on the stored string decides whether anything changed, so "a" replaced by
				// "a" does nothing.
				if (oldStrVal.equals(newValue))
					return;
				oldVal = mConfig.CreateValue(TConfigValueType.CVT_STRING);
				oldVal.SetString(oldStrVal);
				val.SetString(newValue);
			}

			WfConfigValueItf newVal = mConfig.CreateValue(TConfigValueType.CVT_STRING);
			newVal.SetString(newValue);
			mDirty = true;
			AddChange(name, oldVal, newVal);
		}
	}


	@Override
	public void RemoveValue(String name) throws WfException{
		synchronized(mConfigCritical){
			ThrowIfClosed();
			// Marks the node dirty even when the name was absent, and records no change.
			mValues.remove(name);
			mDirty = true;
		}
	}


	@Override
	public String GetFullPath() {
		return mFullPath;
	}


	@Override
	public ArrayList<WfConfigNameValueItf> GetValues() throws WfException{
		// The list is a snapshot built under the lock, in the order the map iterator yields
		// entries.
		ArrayList<WfConfigNameValueItf> retVals = new ArrayList<WfConfigNameValueItf>();
		synchronized(mConfigCritical){
			WfHashMapIterator<String,WfConfigValue> nodeItr = CreateValueIterator();
			while (nodeItr.hasNext()){
				Map.Entry<String,WfConfigValue> entry = nodeItr.next();
				WfConfigValue cVal = entry.getValue();
				String key = entry.getKey();
				WfConfigNameValueItf nameVal = mConfig.CreateNameValue(key, cVal);
				retVals.add(nameVal);
			}
		}
		return retVals;
	}

	// Puts a value read from the branch's file. Loading is no change: nothing is recorded or told.
	void LoadValue(String name, WfConfigValue value) {
		synchronized(mConfigCritical){
			PutValue(name, value);
		}
	}

	// For switching a branch from relative to global mode and vice versa
	// Just update the full path
	public void UpdateFullPath(String newPath) {
		synchronized(mConfigCritical){
			mFullPath = newPath;
			// The new path also changes the header written on the next persist, hence the dirty
			// mark.
			mDirty = true;
		}
	}


	// Has been changed since construction or set to not dirty (e.g. by 'persist')
	public boolean IsDirty() {
		// Read without the lock.
		return mDirty;}


	// Acknowledge the call for 'persist()'
	public void ClearDirtyFlag() {
		synchronized(mConfigCritical){
			mDirty = false;
		}
	}

	// Implementation specific

	private String SubName(String name) {
		// <sub-branch path> == <mother node path> '/' <child name>
		char[] sub = new char[GetFullPath().length() + 1 + name.length()];
		// For example, a node at "net" with child name "wifi" gives "net/wifi".
		char[] parent = GetFullPath().toCharArray();
		int i = 0;
		for (char c : parent) {
			sub[i++] = c;
		}
		sub[i++] = '/';
		for (char c : name.toCharArray()) 
			sub[i++] = c;
		return new String(sub);
	}

	private WfMemoryConfigNode(String fullPath, WfMemoryConfigSupplierItf branchSupplier, WfConfigItf config){
		mConfig = config;
		mFullPath = fullPath;
		mOpenCount = 0;
		mBranchSupplier = branchSupplier;
		// Every node shares one global lock with the suppliers, so a lock held by one key blocks
		// all others.
		mConfigCritical = WfConfigCritical.mGlobalCritical;
	}

	private void Construct(){
		mValues = BaseUtilExt.createMap();
	}

	private WfHashMapIterator<String,WfConfigValue> CreateValueIterator(){
		return new WfHashMapIterator<String,WfConfigValue>(mValues);
	}


	private WfConfigKeyItf CreateSubNode(String name) throws WfException{
		WfConfigKeyItf node = AddNode(name);
		mDirty = true;
		return node;
	}

	private boolean RemoveSubNode(String name) throws WfException{
		// Remove the sub-node STARTING in this branch
		String subName = SubName(name);
		// The supplier is handed the full child path, so removal works on the supplier's stored
		// nodes rather than on this object.
		boolean ret = mBranchSupplier.RemoveNode(subName);
		if (ret)
			mDirty = true;
		return ret;
	}

	private WfConfigKeyItf GetSubNode(String name) throws WfException{
		// Returns null when no node is stored under the child path.
		return GetNode(mBranchSupplier, mFullPath, name);
	}

	private void ThrowIfClosed() throws WfException {
		// Applies even to reads: a key must be opened before any value or sub-key is touched.
		if (mOpenCount == 0)
			throw new WfException("key is not opened");
	}

	private WfConfigKeyItf AddNode(String name){
		String subName = SubName(name);
		// Get-or-create: an existing node under the child path is reused, so creating a sub-key
		// twice yields the same node.
		WfConfigKeyItf subNode = mBranchSupplier.GetNode(subName);
		if (null == subNode){
			subNode = Create(subName, mBranchSupplier, mConfig);
			mBranchSupplier.PutNode(subName, subNode);
		}
		return subNode;
	}


	private WfConfigValue GetValue(String key) {
		return mValues.get(key);
	}


	private void PutValue(String key, WfConfigValue val) {
		mValues.put(key, val);
	}

	/**
	 * Builds parent path + '/' + name for any parent path, so WfMemoryArrayNode can find indexed
	 * children without an instance of this class.
	 */
	public static WfConfigKeyItf GetNode(WfMemoryConfigSupplierItf branchSupplier, String parentPath, String name) throws WfException {
		// <sub-branch path> == <mother node path> '/' <child name>
		char[] sub = new char[parentPath.length() + 1 + name.length()];
		char[] parent = parentPath.toCharArray();
		int i = 0;
		for (char c : parent) {
			sub[i++] = c;
		}
		sub[i++] = '/';
		for (char c : name.toCharArray()) 
			sub[i++] = c;

		String subName = new String(sub);

		return branchSupplier.GetNode(subName);
	}

	private void AddChange(String name, WfConfigValueItf oldVal, WfConfigValueItf newVal) throws WfException{
		// The list is created on the first change after each Close.
		if (null == mChangedValues)
			mChangedValues = new ArrayList<WfConfigChange>();
		// <node path> '/' <name>
		char[] nodePath = new char[GetFullPath().length() + 1 + name.length()];
		char[] parent = GetFullPath().toCharArray();
		int i = 0;
		for (char c : parent) {
			nodePath[i++] = c;
		}
		nodePath[i++] = '/';
		for (char c : name.toCharArray()) 
			nodePath[i++] = c;
		// The change is keyed by node path plus value name; for example, "net" and "retries" give
		// "net/retries".
		String fullName = new String(nodePath);
		WfConfigChange chg = WfConfigChange.Create(fullName, oldVal, newVal);
		mChangedValues.add(chg);
	}
}
