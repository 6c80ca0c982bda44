/*
 * Keeps the Find Wi-Fi cache files and a central database built from them, and serves searches and
 * saved-result updates from that database. The base cache manager finds and loads candidate files,
 * selected by CaresAboutFile and read by CreateAndOpenFile. ReloadAndOpen creates the central
 * database the first time it is called, and StartLoading runs the reload either in line or on
 * another thread through StartLongOperation. That thread merges the loaded files into the database
 * under the object lock. Searches, saves, clears and pid queries take the same lock and throw
 * WfFindWifiException while the database is missing or, for reads, holds no data.
 */
package cache.findwifi;

import cache.WeFiComCacheUtils;
import cache.WfActionsHolder;
import cache.WfCacheFileItf;
import cache.WfCacheFileMgrObserverItf;
import cache.WfSimpleCacheFilesMgr;
import cache.type.TCacheLoadMode;
import cache.type.TPidFileType;

import com.bratenor.core.type.TInitMode;
import com.bratenor.file.FileGlobals;
import com.bratenor.file.FileMgrItf;
import com.bratenor.lang.thrd.ThreadsFactoryItf;
import com.bratenor.lang.thrd.ThreadsGlobals;
import com.bratenor.lang.thrd.WfAsyncItf;
import com.bratenor.util.logger.TCrashReportType;
import com.bratenor.util.logger.WfLog;
import com.bratenor.util.lang.xcpt.WfException;

import conf.WfConfigItf;

import find.TFindWifiResultType;
import find.WfWifiPlaceItf;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Map;

public class WfFindWifiFileMgr extends WfSimpleCacheFilesMgr implements WfAsyncItf
{
	/**
	 * Used by Create whenever the caller passes zero or a negative file count.
	 */
	private final static int MAX_FILES_DEFAULT= 19;
	private final static String module= "FindWifi";
	/**
	 * 7*24*60 = 10080 minutes, one week; Construct replaces it with the configured value, using
	 * this as the default.
	 */
	private static int mFileAgeLimit= 7*24*60; // Minutes
    // set when only the central database time needs updating; the files are not re-read
    private boolean mOnlyTimeUpdate= false;
	/**
	 * Null until the first ReloadAndOpen, so every operation that needs it checks it first.
	 */
	private WfFindWifiDb mCentralDb;
    private WfConfigItf mConfig;
	private WfActionsHolder mActionsHolder;
    /**
     * True only when the init mode is INM_FIRST_RUN_AFTER_INSTALL; it is passed once to
     * WfFindWifiDb.Create and then cleared.
     */
    private boolean mFirstRun;

	public static void UpgradeFwProviderFile(String src, String dst) throws WfException
	{
		WfFindWifiDb.UpgradeFwProviderFile(src, dst);
	}
	
	/**
	 * Two-step creation: the constructor stores the config, and Construct then needs it to read
	 * the age limit, so callers must use this factory and not the constructor alone.
	 */
	public static WfFindWifiFileMgr Create(int maxFiles, WfCacheFileMgrObserverItf observer, 
                                                            TInitMode initMode,  WfConfigItf conf)
    throws WfException
     {
        if( maxFiles <= 0 ) {
            // For example, Create(0, ...) or Create(-3, ...) both give a manager limited to 19
            // files.
            maxFiles= MAX_FILES_DEFAULT;
        }
        WfFindWifiFileMgr instance= new WfFindWifiFileMgr(maxFiles, observer, initMode, conf);
        instance.Construct();
        return instance;
    }

	@Override
	public TCacheLoadMode ReloadAndOpen(FileMgrItf fileMgr, String newPath, Map<String,String> files)
	throws WfException
	{
		// The central database is opened lazily from the first reload path and is never created
		// again on later reloads.
		if(mCentralDb == null){
			mCentralDb= WfFindWifiDb.Create(newPath, mFirstRun);
			//set first run to false
			mFirstRun= false;
		}

		return super.ReloadAndOpen(fileMgr, newPath, files);
	}
	
	/** search the central Find Wi-Fi database */
	public WfFindWifiResultsHolder SearchRecords(WfPlaceSearch place, TFindWifiResultType searchType)
	throws WfFindWifiException, Exception
	{
		WfLog.Debug(module, "Find Wi-Fi file mgr: Search requested, obtaining lock...");
		synchronized(this){
			WfLog.Debug(module, "Find Wi-Fi file mgr: Lock obtained");
			// A database that exists but has no data is treated the same as no database, so
			// callers see FWR_NO_FILES until a load has filled it.
			if (mCentralDb == null || !mCentralDb.DataExists()) {
				throw new WfFindWifiException(TFindWifiExceptionReason.FWR_NO_FILES, "Search engine not ready: No data available");
			}
			// The current age limit in minutes goes with each search, so a later SetFileAgeLimit
			// affects following searches.
			WfFindWifiResultsHolder results= mCentralDb.SearchRecords(place, searchType, mFileAgeLimit);
			WfLog.Debug(module, "Find Wi-Fi file mgr: Returning results and releasing lock");
			return results;
		}
	}

	public void SaveWiFiSearchResults(ArrayList<WfWifiPlaceItf> wifis)
	
			throws WfFindWifiException, Exception
	{
		// The file manager is created before the lock is taken; the finally block below closes it
		// together with the database even when the save throws.
		FileMgrItf fileMgr= FileGlobals.GetFactory().CreateFileMgr();
		WfLog.Debug(module, "Find Wi-Fi file mgr: Save WiFi search Results requested, obtaining lock...");
		synchronized(this){
			WfLog.Debug(module, "Find Wi-Fi file mgr: Lock obtained");
			if(mCentralDb == null) {
				throw new WfFindWifiException(TFindWifiExceptionReason.FWR_GENERAL_ERROR, "Cant save search results, central is not initialize");
			}
			try{
				mCentralDb.OpenForUpdate(fileMgr);
				mCentralDb.SaveWiFiSearchResults(wifis);
			}
			finally{
				mCentralDb.Close();
				fileMgr.Close();
			}
			WfLog.Debug(module, "Find Wi-Fi file mgr: releasing lock");
		}
	}
	
	public void ClearSavedWiFiSearchResults()
	throws WfFindWifiException, Exception
	{
		FileMgrItf fileMgr= FileGlobals.GetFactory().CreateFileMgr();
		WfLog.Debug(module, "Find Wi-Fi file mgr: Clear saved WiFiSearch results requested, obtaining lock...");
		synchronized(this){
			WfLog.Debug(module, "Find Wi-Fi file mgr: Lock obtained");
			if (mCentralDb == null) {
				throw new WfFindWifiException(TFindWifiExceptionReason.FWR_GENERAL_ERROR, "Cant erase search results, central is not initialize");
			}
			try{
				mCentralDb.OpenForUpdate(fileMgr);
				mCentralDb.ClearSavedWiFiSearchResults();
			}
			finally{
				mCentralDb.Close();
				fileMgr.Close();
			}
			WfLog.Debug(module, "Find Wi-Fi file mgr: releasing lock");
		}
	}
	
	public void SetFileAgeLimit(int minutes)
	{
		WfLog.Debug(module, new StringBuilder("SetFileAgeLimit(").append(minutes).append("): obtaining lock..."));
		synchronized(this)
		{
			WfLog.Debug(module, "SetFileAgeLimit : Lock obtained");
			mFileAgeLimit= minutes;
			WfLog.Debug(module, "SetFileAgeLimit : Releasing lock");
		}
		// The config write happens after the lock is released, and a config failure is only
		// logged, so the in-memory limit still changes when persisting fails.
		SetFileAgeLimitConf(minutes);
	}

	public int GetFileAgeLimit(){
		int retVal= 0;
		WfLog.Debug(module, "GetFileAgeLimit: obtaining lock..."); 
		synchronized(this){
			WfLog.Debug(module, "GetFileAgeLimit: Lock obtained.");
			retVal= mFileAgeLimit;
			WfLog.Debug(module, "GetFileAgeLimit : Releasing lock");
		}
		WfLog.Debug(module, new StringBuilder("returned FileAgeLimit: ").append(retVal));
		return retVal;
	}
	
    private int GetFileAgeLimtFromConf() throws WfException{
        String path= FindWifiConfigPath();
        // The current field value is the fallback when the config has no entry, so a missing key
        // keeps the one-week default.
        return mConfig.GetInt32(path, "file_age_Limit", mFileAgeLimit);
    }

    private void SetFileAgeLimitConf(int fileAge){
    	String path= FindWifiConfigPath();
    	try{
            mConfig.SetInt32(path, "file_age_Limit", fileAge);
    	}
    	catch(WfException ex){
    		WfLog.Err(module, new StringBuilder("Failed to set file age limit in to conf file: ").append(ex.getMessage()));
    	}
    }
    
    private static String FindWifiConfigPath(){
    	 StringBuilder path= new StringBuilder("/wefi/runtime").append('/').append("findwifi");
    	 return path.toString();
    }
    
	public Long GetPidLastUpdate(int pid) throws WfFindWifiException, Exception {
		WfLog.Debug(module, "Find Wi-Fi file mgr: Get pid last update time, obtaining lock...");
		synchronized(this){
			WfLog.Debug(module, "Find Wi-Fi file mgr: Get pid last update time: Obtained lock");
			if (mCentralDb == null || !mCentralDb.DataExists()) {
				throw new WfFindWifiException(TFindWifiExceptionReason.FWR_NO_FILES, "Search engine not ready: No data available");
			}
			// Same data-ready check as SearchRecords, so the pid time can only be read after files
			// have been merged.
			Long lastUpdate= mCentralDb.GetPidLastUpdate(pid);
			WfLog.Debug(module, "Find Wi-Fi file mgr: Returning pid last update and releasing lock");
			return lastUpdate;
			
		}
	}
	
	public TPidsState IsPidSearchGridUpdated(ArrayList<Integer> required) throws WfFindWifiException, Exception {
		WfLog.Debug(module, "Find Wi-Fi file mgr: is pid search grid is updated, obtaining lock...");
		synchronized(this){
			WfLog.Debug(module, "Find Wi-Fi file mgr: is pid search grid is updated: Obtained lock");
			if (mCentralDb == null || !mCentralDb.DataExists()) {
				throw new WfFindWifiException(TFindWifiExceptionReason.FWR_NO_FILES, "Search engine not ready: No data available");
			}
			// The grid state is judged against the current age limit, so the same pids may turn
			// stale when the limit is lowered.
			TPidsState state= mCentralDb.IsPidSearchGridUpdated(required, mFileAgeLimit);
			WfLog.Debug(module, "Find Wi-Fi file mgr: Returning grid update status and releasing lock");
			return state;
			
		}
	}

	@Override
	public TCacheLoadMode StartLoading() throws WfException {
		ThreadsFactoryItf thrFactory= ThreadsGlobals.GetFactory();
		
		// With no candidate files and no time-only update there is nothing to merge, so the caller
		// is told to proceed synchronously and no thread is started.
		if (NumCandidates() == 0 && !mOnlyTimeUpdate) {
			return TCacheLoadMode.CLM_SYNCHRONIC;
		}
        WfLog.Debug(module, "Launching Find Wi-Fi file reloading in another thread");
        // Hands this object to the thread factory; StartLongOperation below is its WfAsyncItf
        // entry point.
        thrFactory.LaunchAsyncOperation(this);
        return TCacheLoadMode.CLM_ASYNCHRONIC;
	}

    public void SetOnlyTimeUpdate(boolean onlyTime) {
        WfLog.Debug(module, new StringBuilder("SetOnlyTimeUpdate(").append(onlyTime).append(")"));
        mOnlyTimeUpdate= onlyTime;
    }

	/////////////////////////// Start: From WfAsyncItf /////////////////////////////
	@Override
	public int StartLongOperation() {
		// Stays false unless both the file load and the database merge finish without throwing.
		boolean fileLoadSucceeded= false;
        WfLog.Debug(module, "Start reloading Find Wi-Fi files");
        try{
        	//files are re-read only when not just updating the time
    		if(!mOnlyTimeUpdate){
    		    // File loading runs outside the lock; only the merge below holds it, so searches
    		    // are blocked just for the database update.
    		    super.LoadSynchronously();
    		}
    		
    		WfLog.Debug(module, "Updating central database, obtaining lock...");
        	synchronized(this){
        		WfLog.Debug(module, "Updating central database: Lock obtained");
        		UpdateCentralDb(mOnlyTimeUpdate);
            	WfLog.Debug(module, "Updating central database done, releasing lock.");
        	}
        	fileLoadSucceeded= true;
        }
        catch(Throwable ex){
        	WfLog.CreateCrashReport(TCrashReportType.CRT_EXCEPTION,
        			"Failed to load Find Wi-Fi file mgr", ex, "");
        }
        WfCacheFileMgrObserverItf observer= GetObserver();
        if( observer != null ){
           // Called whether the load worked or not; the method itself always returns 0.
           observer.CacheFileMgr_OnAsyncLoadComplete(this, fileLoadSucceeded);
        }
        return 0;
	}
	/////////////////////////// End: From WfAsyncItf /////////////////////////////

	////////////////////////// Start: From WfSimpleCacheFilesMgr : used for Reloading ////////////////////////
	@Override
	public boolean CaresAboutFile(String fileName) {
		boolean cares= false;
		TPidFileType pidType= WeFiComCacheUtils.GetPidType(fileName);
		
		// Both conditions must hold: the name maps to the Find Wi-Fi pid type and ends with
		// ".bin", compared case-sensitively.
		if ((pidType == TPidFileType.PFT_FIND_WIFI)){
			//check if the file ends with ".bin"
			int lenght= fileName.length();
			// Names shorter than four characters cannot carry the extension; for "a.bin" (length
			// 5) the substring is taken from index 1 to 5, which is ".bin".
			if(lenght >= 4){
                String ext= fileName.substring(lenght -4, lenght);
                if(ext.compareTo(".bin") == 0){
                	cares= true;
                }
			}
		}
		return cares;
	}

	@Override
	public WfCacheFileItf CreateAndOpenFile(FileMgrItf fileMgr, int index, String fileName)
	throws WfException {
		// The index argument is not used; the reader loads the file and closes it before
		// returning.
		return WfFindWifiFileReader.CreateLoadAndClose(fileMgr, fileName);
	}


	@Override
	public String PrefixForDebug() {
		return WeFiComCacheUtils.GetPrefix(TPidFileType.PFT_FIND_WIFI);
	}

	@Override
	public boolean PostLoadValidity(WfCacheFileItf file, int index) {
		// Every loaded file is kept; no check follows the load.
		return true;
	}
    ////////////////////////////// End : From WfSimpleCacheFilesMgr : used for Reloading ////////////////////////

	private WfFindWifiFileMgr(int maxFiles, WfCacheFileMgrObserverItf observer
                                            , TInitMode initMode, WfConfigItf conf)
    {
		super(maxFiles, observer);
        mFirstRun= initMode == TInitMode.INM_FIRST_RUN_AFTER_INSTALL;
		mConfig= conf;
    }
	
	
	@Override
	protected void Construct() throws WfException
	{
		super.Construct();
        // Must follow super.Construct and needs mConfig from the constructor; a config read error
        // propagates out of Create.
        mFileAgeLimit= GetFileAgeLimtFromConf();
	}

	/** copy data from local files to central Find Wi-Fi database */
	private void UpdateCentralDb(boolean timeOnly)
	{
		// Without a central database there is nowhere to merge to, so loaded files are left
		// untouched.
		if(mCentralDb == null){
			return;
		}

		ArrayList<WfFindWifiFileReader> localFiles= GetAllFiles();
		FileMgrItf fileMgr= FileGlobals.GetFactory().CreateFileMgr();
		try{
			fileMgr.Open();
		}
		catch(IOException ex){
			WfLog.Err(module, new StringBuilder("Cannot update Find Wi-Fi DB: cannot open file manager: ").append(ex.toString()));
			// Returning here skips the finally below, so mActionsHolder is kept for a later
			// update.
			return;
		}
		WfLog.Debug(module, "Updating central database");
		try{
			// When the database opens for update, the files are merged, or only their times are
			// merged when timeOnly is set; when it does not open, the local files are deleted
			// instead.
			if(mCentralDb.OpenForUpdate(fileMgr)){
				mCentralDb.IntegrateFiles(localFiles, timeOnly, mActionsHolder);
			}
			else{
				DeleteFiles(localFiles, fileMgr);
			}
		}
		catch(Exception ex){
			WfLog.Err(module, new StringBuilder("Failed to update Find Wi-Fi DB: ").append(ex.toString()));
		}
		finally{
			mCentralDb.Close();
			fileMgr.Close();
            // The actions holder is cleared after every merge attempt, so each holder set through
            // SetActionsHolder serves one update.
            mActionsHolder= null;
		}
		WfLog.Debug(module, "Updating central database done");
	}
	
	private void DeleteFiles(ArrayList<WfFindWifiFileReader> files, FileMgrItf fileMgr) {
		int count= files.size();
		WfLog.Debug(module, new StringBuilder("Deleting fw files, count= ").append(count));
		for(int i= 0; i < count; i++){
			WfFindWifiFileReader file= files.get(i);
			String fullPath= file.GetFullPath();
			try{
				// Provider files are kept; only the other Find Wi-Fi files are removed from disk.
				if(WfFindWifiDb.IsFwProviderFile(file) == false) {
					fileMgr.DeleteFile(fullPath);
					WfLog.Debug(module, new StringBuilder(" Deleting file: ").append(fullPath));
				}
			}
			catch(IOException ex){
				// A failed delete is logged and the loop moves on to the next file.
				WfLog.Debug(module, new StringBuilder("Failed to delete fw file: ").append(fullPath).append(" error: ").append(ex.getMessage()));
			}
		}
	}

	private ArrayList<WfFindWifiFileReader> GetAllFiles(){
		ArrayList<WfCacheFileItf> files= GetFiles();
		int count= files.size();
		ArrayList<WfFindWifiFileReader> rdrFiles= new ArrayList<WfFindWifiFileReader>(count);
		for(int i= 0; i < count; i++){
			WfCacheFileItf file= files.get(i);
			// Each cached file is converted with UpCast into a new list; the base manager's list
			// is not changed.
			rdrFiles.add(WfFindWifiFileReader.UpCast(file));
		}
		return rdrFiles;
	}
	
	
	public boolean IsSearchPidInFiles(Integer searchPid){
		// Null and -1 both mean no specific pid, so they are reported as present without looking
		// at the files.
		if(searchPid == null){
			return true;
		}
		int pid= searchPid.intValue();
		//-1 means all pids is supported
		if(pid == -1){
			return true;
		}
		
		boolean isFileForSearchPidExists= true;
		synchronized (this) {
			ArrayList<WfFindWifiFileReader> localFiles= GetAllFiles();
			// With no loaded files the scan finds nothing, so any real pid returns false.
			if(!IsPidInFiles(localFiles, pid)){
				isFileForSearchPidExists= false;
			}
		}

		return isFileForSearchPidExists;
	}
	
	private boolean IsPidInFiles(ArrayList<WfFindWifiFileReader> files, int searchPid){
		boolean containsSearchPid= false;
		
		int count=files.size();
		for(int i= 0; i < count; i++){
			WfFindWifiFileReader file= files.get(i);
			// Stops at the first file whose id equals the pid; duplicates make no difference.
			if(file.GetFileId() == searchPid){
				containsSearchPid= true;
				break;
			}
		}
		
		return containsSearchPid;
	}

    public void SetActionsHolder(WfActionsHolder actionsHolder)
    {
        synchronized(this){
            // The holder is used by the next UpdateCentralDb and cleared there.
            mActionsHolder= actionsHolder;
        }
    }

}
