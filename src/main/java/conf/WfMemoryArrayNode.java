package conf;

import com.bratenor.util.lang.xcpt.WfException;

import java.util.ArrayList;

/* package private */ class WfMemoryArrayNode implements WfConfigArrayItf{
	private WfConfigKeyItf mNode;
	private ArrayList<WfConfigKeyItf> mArray;
	private WfMemoryConfigSupplierItf mBranchSupplier;

	public static WfMemoryArrayNode Create (WfMemoryConfigSupplierItf branchSupplier, WfConfigKeyItf node) throws WfException {
		WfMemoryArrayNode ret = new WfMemoryArrayNode(branchSupplier, node);
		ret.Construct();
		return ret;
	}

	// Add a sub node at the end of the array of sub nodes maintained by this node.
	// The name of the new sub node is taken from
	// WfMemoryConfigUtils.GetArrayKeyName() for the next free index.
	// The new created node is returned by this function.
	@Override
	public WfConfigKeyItf AddItem() throws WfException {
		int ix = mArray.size();
		String name = WfMemoryConfigUtils.GetArrayKeyName(ix);
		WfConfigKeyItf node = mNode.CreateSub(name);
		mArray.add(node);
		return node;
	}


	// The same as AddItem but with explicit specification of an index in
	// existing array. ix == array size is also allowed which acts exactly
	// as AddItem(). ix < array size is allowed which acts as insert before
	// the node which is at this ix. This results in correction of indices of
	// all nodes starting at new inserted node until the end of the array.
	@Override
	public WfConfigKeyItf AddItem(int ix) throws WfException{
		int n = mArray.size();
		if (ix < 0 || ix > n)
			throw new WfException("illegal index");
		if (ix == n)
			return AddItem();
		// 0 <= ix < n here, so existing items are shifted up before the new node takes ix.
		return ExpandIndices(ix);
	}


	// Retrieve a sub node of the array via its index.
	@Override
	public WfConfigKeyItf GetItem(int ix) throws WfException {
		int n = mArray.size();
		if (ix < 0 || ix >= n)
			throw new WfException("index is out of bounds");
		return mArray.get(ix);
	}


	// Get the number of elements in the array.
	// The elements are indexed from 0 to Size() - 1.
	@Override
	public int Size() {
		return mArray.size();
	}


	// Return true value when this node is 'opened'. Each call to Open() increases
	// internal reference counter. Each call to Close() decreases internal reference
	// counter. This function returns true for all calls in between 1st Open() and last
	// close().
	@Override
	public boolean IsOpen() {
		return mNode.IsOpen();
	}


	// Increase internal reference counter.
	@Override
	public void Open() throws WfException {
		mNode.Open();
	}


	// Decrease internal reference counter.
	@Override
	public void Close() {
		mNode.Close();
	}


	// Remove all array items from this node.
	@Override
	public void RemoveAll() throws WfException {
		// Removes from the highest index down to 0. An empty array only clears the list.
		int i = mArray.size() - 1;
		while (i >= 0){
			String name = WfMemoryConfigUtils.GetArrayKeyName(i);
			mNode.RemoveSub(name);
			--i;
		}
		mArray.clear();
	}


	// Remove the item at the given index and rename the following items
	// so that the indices stay contiguous.
	@Override
	public void RemoveItem(int ix) throws WfException {
		String name = WfMemoryConfigUtils.GetArrayKeyName(ix);
		mNode.RemoveSub(name);
		mArray.remove(ix);
		CollapseIndices(ix);
	}

	private WfMemoryArrayNode(WfMemoryConfigSupplierItf branchSupplier, WfConfigKeyItf node){
		mNode = node;
		mBranchSupplier = branchSupplier;
	}

	private void Construct() throws WfException {
		mArray = new ArrayList<WfConfigKeyItf>();
		FillChildNodes();
	}

	private void FillChildNodes() throws WfException{
		String parentPath = mNode.GetFullPath();
		int ix = 0;
		while (true){
			String name = WfMemoryConfigUtils.GetArrayKeyName(ix);
			// The first index with no node ends the array. Items after a gap are not picked up.
			WfConfigKeyItf childNode = WfMemoryConfigNode.GetNode(mBranchSupplier, parentPath, name);
			if (null == childNode)
				break;
			mArray.add(childNode);
			++ix;
		}
	}

	/**
	 * Runs after mArray.remove, so n is the new size. Ascending order renames into names just
	 * freed. e.g. removing 1 of 4: n=3, renames 2->1, then 3->2.
	 */
	private void CollapseIndices(int ix) throws WfException {
		String path = mNode.GetFullPath();
		int n = mArray.size();
		while (ix < n){
			int next = ix + 1;
			String oldName = WfMemoryConfigUtils.GetArrayKeyName(next);
			String newName = WfMemoryConfigUtils.GetArrayKeyName(ix);
			mBranchSupplier.RenameNode(path, oldName, newName);
			ix = next;
		}
	}

	// Shift the items from index ix on by one position and create
	// a new sub node at index ix.
	// Returns the added node

	private WfConfigKeyItf ExpandIndices(int ix) throws WfException{
		String path = mNode.GetFullPath();
		int n = mArray.size();

		// Descending order keeps each target name free. e.g. 3 items, insert at 1: renames 2->3,
		// then 1->2, then creates 1.
		int i=n-1;
		while (i >= ix){
			String oldName = WfMemoryConfigUtils.GetArrayKeyName(i);
			String newName = WfMemoryConfigUtils.GetArrayKeyName(i+1);
			mBranchSupplier.RenameNode(path, oldName, newName);
			--i;
		}

		String addedName = WfMemoryConfigUtils.GetArrayKeyName(ix);
		WfConfigKeyItf addedNode = mNode.CreateSub(addedName);
		mArray.add(ix, addedNode);  // add nodes in specified order into an array
		return addedNode;
	}
}
