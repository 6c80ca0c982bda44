/*
 * Keeps access-point details in a map keyed by Bssid, persisted to a binary cache file under the
 * given directory. Create builds the map and loads the file; UpdateAp merges access points into
 * stored items and marks the cache dirty; RestoreDetails copies a stored item back onto a mutable
 * access point. Sync writes the map only when it is dirty and either forced or at least a minute
 * has passed since the last write. Every insert first trims the map by timestamp order, so it
 * never holds more than mMaxItems entries.
 */
package cache;

import com.bratenor.core.MutableAccessPointItf;
import com.bratenor.ext.util.base.BaseUtilExt;
import com.bratenor.file.FileGlobals;
import com.bratenor.file.FileMgrItf;
import com.bratenor.file.WfBinFileReader;
import com.bratenor.file.WfBinFileWriter;
import com.bratenor.lang.util.WfHashMapIterator;
import com.bratenor.util.logger.WfLog;
import com.bratenor.time.TimeGlobals;
import com.bratenor.types.Bssid;
import com.bratenor.types.core.AccessPointItf;
import com.bratenor.util.lang.xcpt.WfException;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;

public class ApCache implements ApCacheItf {
	
	private static final String mModule = "ApCache";
	private static final String mCacheFile = "ap_cache.bin";
	/**
	 * In milliseconds (60,000); a non-forced Sync within this interval after the last write is
	 * skipped.
	 */
	private static final long mSyncThreashold = 60 * 1000; // 1 minute
	/**
	 * Written as the first int of the file; a file starting with any other value is not read, and
	 * the cache starts empty.
	 */
	private static final int mExpectedFileVersion = -178323453;
	
	/**
	 * Used when the configured size is zero or negative.
	 */
	private static int MAX_ITEMS_DEFAULT = 1000;
	private int mMaxItems;

	private String mCacheFileName;
	private boolean mDirty;
	private long mLastSync;	
	private Map<Bssid, ApCacheItem> mMap;
	private ApCacheItemComparator mCompareTimestamp;

	public static ApCacheItf Create(String localCacheDir, WfCacheConfigItf config) throws WfException
	{
		ApCache obj =  new ApCache();
		obj.Construct(localCacheDir, config);
		return obj;
	}
	
	private void Construct(String localCacheDir, WfCacheConfigItf config) throws WfException
	{
		WfLog.Info(mModule, "Constructing AP Cache");
		mMaxItems = ValidateCacheSize(config.GetMaxApCacheSize());
		mCompareTimestamp = new ApCacheItemComparator();
		// make sure we don't rehash underlying hashmap 
		mMap = BaseUtilExt.createMap(mMaxItems * 2);
		mCacheFileName = localCacheDir + mCacheFile;
		// Load runs before the dirty flag and sync time are reset, so items read from disk are not
		// treated as unsaved and the first non-forced Sync waits the full interval. Only a failure
		// to open the file manager escapes from Load.
		Load();
		mDirty = false;
		mLastSync = GmtTime();
		WfLog.Info(mModule, "AP Cache constructed");
	}
	
	private static int ValidateCacheSize(int cacheSize)
	{
		// For example, 0 or -5 gives 1000, while 500 stays 500.
		return (cacheSize > 0 ? cacheSize : MAX_ITEMS_DEFAULT);
	}

	private ApCache(){		
	}
		
	@Override
	public synchronized void UpdateAp(AccessPointItf ap, int dirtyType) {
		if (ap == null) {
			return;
		}
		Bssid bssid = ap.GetBssid();
		ApCacheItem apCacheItem = mMap.get(bssid);
		if (apCacheItem == null) {
			apCacheItem = ApCacheItem.Create();
			mDirty = true;
		}
		mDirty |= apCacheItem.FromAccessPoint(ap, dirtyType, GmtTime());
		// Trimming inside PutInMap may drop this very entry, but the put that follows re-adds it.
		PutInMap(bssid, apCacheItem);
	}

	@Override
	public boolean Remove(AccessPointItf ap) {
		if (ap == null) {
			return false;
		}
		Bssid bssid = ap.GetBssid();
		boolean removed;
		// The check and the removal share one lock, so the result matches what was actually
		// removed.
		synchronized (this) {
			removed = mMap.containsKey(bssid);
			RemoveFromMap(bssid);
		}
		return removed;
	}

	@Override
	public boolean RestoreDetails(MutableAccessPointItf mutableAp) {
		if (mutableAp == null)
		{
			return false;
		}
		Bssid mac = mutableAp.GetBssid();	
		ApCacheItem val;
		// Only the lookup is locked; the conversion runs on the item outside the lock.
		synchronized (this) {
			val = mMap.get(mac); 
		}
		if (val != null) 
		{
			try
			{
				FromCacheItemToAp(val, mutableAp);
			}
			catch (WfException e)
			{
				WfLog.Warn(mModule, "Data corrupted for AP and will be ignored: " + mac.toString());
				WfLog.Warn(mModule, "       Error is: " + e.toString());
				// remove corrupted item from cache
				Remove(mutableAp);
			}
			return true;
		} 
		else 
		{
			return false;
		}
	}

	private void PutInMap(Bssid bssid, ApCacheItem apCacheItem) {
		// Trimming before the insert keeps the size at most mMaxItems after it.
		RemoveAgedItems();
		synchronized (this)
		{
			mMap.put(bssid, apCacheItem);
		}
	}

	private void RemoveFromMap(Bssid bssid) {
		synchronized (this)
		{
			mMap.remove(bssid);
		}
	}

	private void FromCacheItemToAp(ApCacheItem from, MutableAccessPointItf to) throws WfException 
	{		
		from.ToAccessPoint(to, GmtTime());
	}


	@Override
	public void Sync(boolean forceSync) throws WfException {
		synchronized (this) {	
			long sinceLastSync = GmtTime() - mLastSync;
			WfLog.Debug(mModule, "Sync local cache, force=" + forceSync + 
					"dirty=" + mDirty + 
					",since=" + sinceLastSync + 
					",threshold=" + mSyncThreashold);

			// A clean cache is never written, even when the sync is forced.
			if(!mDirty){
				return;
			}
			if(!forceSync && sinceLastSync < mSyncThreashold){
				return;
			}
		
			// If Save throws, mDirty and mLastSync stay unchanged, so the next Sync tries again.
			Save();
			mDirty = false;
			mLastSync = GmtTime();
		}
	}

	private void Load() throws WfException
	{
		WfLog.Info(mModule, "AP Cache Start loading");
		FileMgrItf fileMgr = CreateFileMgr();
		WfBinFileReader reader = null; 
		try 
		{					
			reader = WfBinFileReader.Create(fileMgr);
			reader.Open(mCacheFileName);
			ReadContents(reader);
			WfLog.Info(mModule, "AP Cache loaded successfully");
		} 
		catch (FileNotFoundException e)
		{
			// A missing file is normal before the first Save and leaves the cache empty.
			WfLog.Noise(mModule, "AP Cache file does not exist (yet)");
		}
		catch (IOException e) 
		{
			// Items read before the failure stay in the map.
			WfLog.Warn(mModule, "AP Cache loading failed: " + e.toString());
		}
		finally {
			CloseReadFile(fileMgr, reader);
		}
	}

	private void ReadContents(WfBinFileReader reader)
            throws IOException {
		WfLog.Noise(mModule, "Reading local cache");
		int fileVersion = reader.ReadInt32();
		if (fileVersion != mExpectedFileVersion)
		{
			WfLog.Warn(mModule, "AP Cache file has an unexpected version. read operation aborted");
			return;
		}
		int cacheItems = reader.ReadInt32();
		WfLog.Noise(mModule, "Number of items in cache: " + cacheItems);
		int thresholdMax = mMaxItems;
		// A stored count above the limit is clamped: with a count of 1500 and a limit of 1000,
		// only the first 1000 items are read and the rest of the file is ignored.
		if (cacheItems >= thresholdMax)
		{
			cacheItems = thresholdMax; 
		}
		for (int i = 0; i < cacheItems; ++i) {
			ApCacheItem item = ApCacheItem.Create();
			item.FromFile(reader);
			WfLog.Noise(mModule, "Loaded local cache item: " + item.toString());
			PutInMap(item.GetBssid(), item);
		}
		WfLog.Noise(mModule, "Done loading local cache");
	}


	private void Save() throws WfException
	{
		WfLog.Debug(mModule, "Saving ApCache");
		// Trimming first makes the count written below match the items written.
		RemoveAgedItems();

		FileMgrItf fileMgr = CreateFileMgr();
		WfBinFileWriter writer = null; 
		try {
			writer  = WfBinFileWriter.Create(fileMgr);
			writer.Open(mCacheFileName);
			SaveContents(writer);
		} catch (IOException e) {
			WfLog.Warn(mModule, "Failed to save AP Cache: " + e.toString());
			// The finally block still closes the writer and releases the file manager before this
			// exception leaves.
			throw new WfException(e.toString());
		} finally {
			CloseWriteFile(fileMgr, writer);
		}		
	}

	private void SaveContents(WfBinFileWriter writer) throws IOException
	{
		int size = mMap.size();
		WfLog.Noise(mModule, "Saving local cache. Num items=" + size);
		writer.WriteInt32(mExpectedFileVersion);
		// The reader relies on this count to know how many items follow.
		writer.WriteInt32(size);
		WfHashMapIterator<Bssid, ApCacheItem> it = CreateIterator();

		ApCacheItem item =null;
		while (it.hasNext()) 
		{
			item = it.next().getValue();
			item.ToFile(writer);
			// Checking the level first avoids building item strings that would not be logged.
			if (WfLog.mLevel >= 5) {
				WfLog.Noise(mModule, "Saved to local cache: " + item.toString());
			}
		}	
		if (WfLog.mLevel >= 5) {
			WfLog.Noise(mModule, "Done saving local cache");
		}
	}
	
	private void RemoveAgedItems()
	{
		synchronized (this)
		{
			int cacheSize = mMap.size();
			// Example: with a limit of 1000 and 1000 entries, the threshold is 750, so indices 999
			// down to 750 (250 entries) are removed, leaving 750.
			if (cacheSize >= mMaxItems)
			{
				WfLog.Debug(mModule, "AP Cache size is bigger than threashold. removing aged items. cache size: " + cacheSize);
				ArrayList<ApCacheItem> sortedItemList = PutAllItemsInList();
				Collections.sort(sortedItemList, mCompareTimestamp); // in place sort using comparator
				int sortedItemListSize = sortedItemList.size(); // sortedItemListSize == cacheSize
				// keep the first 75% of the sorted items, drop the rest
				int threashold = (int)(sortedItemListSize * 0.75);
				for (int i = sortedItemListSize - 1; i >= threashold; --i)
				{
					Bssid bssid = sortedItemList.get(i).GetBssid();
					mMap.remove(bssid);
				}
			}
		}
	}
	
	private ArrayList<ApCacheItem> PutAllItemsInList()
	{
		ArrayList<ApCacheItem> res;
		synchronized (this)
		{
			// Presizing the list to the map size lets it take every value without growing.
			int sz = mMap.size();
			res = CreateItemList(sz);
			WfHashMapIterator<Bssid, ApCacheItem> it = CreateIterator();
			while (it.hasNext()) 
			{
				ApCacheItem apCacheItem = it.next().getValue(); 
				res.add(apCacheItem);
			}
		}
		return res;
	}
	
	private WfHashMapIterator<Bssid, ApCacheItem> CreateIterator()
	{
		return new WfHashMapIterator<Bssid, ApCacheItem>(mMap);		
	}
		
	private static ArrayList<ApCacheItem> CreateItemList(int sz)
    {
		return new ArrayList<ApCacheItem>(sz);
    } 

	/**
	 * IOException from opening is rethrown as WfException. It is the only failure Load passes to
	 * callers; Save also rethrows write failures.
	 */
	private FileMgrItf CreateFileMgr() throws WfException {
		FileMgrItf fileMgr = FileGlobals.GetFactory().CreateFileMgr();
		try {
			fileMgr.Open();
		} catch (IOException ie) {
			throw new WfException(ie.toString());
		}
		return fileMgr;
	}

	private static void ReleaseFileMgr(FileMgrItf fileMgr) throws WfException {
		if (fileMgr != null) {
			FileGlobals.GetFactory().ReleaseFileMgr(fileMgr);
		}
	}

	/**
	 * Closes the reader before the file manager and ignores close errors, so a cleanup failure
	 * cannot replace the exception from the try block.
	 */
	private static void CloseReadFile(FileMgrItf fileMgr, WfBinFileReader reader) {
		if (reader != null) {
			try {
				reader.Close();
			} catch (IOException e) {			
			}
		}
		if (fileMgr != null) {
			fileMgr.Close();
			try {
				ReleaseFileMgr(fileMgr);
			} catch (WfException e) {
			}
		}
	}

	/**
	 * Same order and error handling as CloseReadFile, for the writer.
	 */
	private static void CloseWriteFile(FileMgrItf fileMgr, WfBinFileWriter writer) {
		if (writer != null) {
			try {
				writer.Close();
			} catch (IOException e) {			
			}
		}
		if (fileMgr != null) {
			fileMgr.Close();
			try {
				ReleaseFileMgr(fileMgr);
			} catch (WfException e) {
			}
		}
	}
	
	
	/**
	 * All item timestamps and sync times come from this GMT clock, so their comparisons stay
	 * consistent.
	 */
	private static long GmtTime(){
		 return TimeGlobals.GetFactory().GmtTime();
	}

}
