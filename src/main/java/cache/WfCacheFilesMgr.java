/*
 * Scans a directory for cache files, loads them and prunes the set. ReloadAndOpen stores the file
 * manager, then LoadFromDir clears the current lists, builds a candidate list sorted kept-first
 * then newest-first, and returns the mode chosen by StartLoading. LoadSynchronously opens each
 * candidate and splits the results into good and error lists. It then drops files that fail
 * PostLoadValidity or exceed mMaxFiles, and deletes every collected path from disk. Construct must
 * run before any other call, and ReloadAndOpen must run before loading, because mFiles and
 * mFileMgr are only set there.
 */
package cache;

import cache.type.TCacheLoadMode;

import com.bratenor.file.DirEntryElement;
import com.bratenor.file.FileMgrItf;
import com.bratenor.file.TDirEntryFilter;
import com.bratenor.util.logger.TCrashReportType;
import com.bratenor.util.logger.WfLog;
import com.bratenor.util.lang.xcpt.WfException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;

import wefi.cl.ReqPartition;

/**
 * Manages a set of cache file elements.
 *
 */
public abstract class WfCacheFilesMgr implements WfCacheFilesMgrItf
{
    private static final String mModule = "CommCache";

    WfCacheFilesMgr(int maxFiles, WfCacheFileMgrObserverItf observer)
    {
        this.mMaxFiles = maxFiles;
        this.mObserver = observer;
    }

    void Construct() throws WfException
    {
        // Until this runs mFiles is null, and Close, GetFiles and ReloadAndOpen would fail on it.
        this.mFiles = new ArrayList<WfCacheFileItf>();
    }

	public TCacheLoadMode ReloadAndOpen(FileMgrItf mgr, String srcDir, Map<String, String> filesNotToBeDeleted)
			throws WfException {
        // Stored for later use by LoadCandidateList, FileTimestamp, LoadAllCandidates and
        // DeleteUnwantedFiles.
        mFileMgr = mgr;
		return LoadFromDir(srcDir, filesNotToBeDeleted);
    }

    public void Close()
    {
        // Only good files are closed here. Error files are already closed when they are found
        // during loading.
        for (int i = 0, n = mFiles.size(); i < n; ++i)
        {
        	WfCacheFileItf file = mFiles.get(i);
            file.Close();
        }
    }

    public void BuildServerRequest(ArrayList<ReqPartition> reqPartitions)
    {
        WfLog.Debug(mModule, new StringBuilder(PrefixForDebug()).append(": ")
                .append(SafeSize(mFiles)).append(" good files, ")
                .append(SafeSize(mErrorFiles)).append(" bad files"));

        // Good files are appended first, then error files, to the caller's list.
        AddFilesToServerRequest(reqPartitions, mFiles);
        AddFilesToServerRequest(reqPartitions, mErrorFiles);
    }

    public int MaxFiles()
    {
        return mMaxFiles;
    }

    public ArrayList<WfCacheFileItf> GetFiles()
    {
        return mFiles;
    }

    public void GetCacheItemsDebug(ArrayList<WfCacheFileItf> list_out)
    {
        AddFilesFromListForDebug(list_out, mFiles);
        AddFilesFromListForDebug(list_out, mErrorFiles);
    }

    public long NewestFileTimestamp()
    {
        return mNewestFileTimestamp;
    }

	public boolean ContainsFileWithNoErr(String name) {
		String relative_name = WeFiComCacheUtils.GetRelativeName(name);
		// Files this manager does not handle are rejected by name before the full paths are
		// compared exactly.
		if (!CaresAboutFile(relative_name))
			return false;
		ArrayList<WfCacheFileItf> files = GetFiles();

		for (int i = 0, n = files.size(); i < n; ++i) {
			WfCacheFileItf file = files.get(i);

			// The error flag is checked again because the interface lets it change after loading.
			if (file.GetFullPath().equals(name) && !file.HasError()) {
				return true;
			}
		}
		return false;
	}

    protected WfCacheFileMgrObserverItf GetObserver()
    {
        return mObserver;
    }

    private static void AddFilesFromListForDebug(ArrayList<WfCacheFileItf> list_out,
                                               ArrayList<WfCacheFileItf> files)
    {
        int n = SafeSize(files);
        for (int i = 0; i < n; ++i)
        {
            list_out.add(files.get(i));
        }
    }

    protected int NumCandidates()
    {
        // Returns zero both before a scan and after LoadSynchronously has discarded the
        // candidates.
        return (mCandidates == null) ? 0 : mCandidates.size();
    }

    protected void LoadSynchronously()
    {
        // The order matters: LoadFiles fills mRemovalList and DeleteUnwantedFiles consumes it.
        // Candidates are dropped last, so NumCandidates then returns 0.
        LoadFiles();
        DeleteUnwantedFiles();
        mCandidates = null;
    }

    /**
     * Add all files from file list to server request list
     */	
    private void AddFilesToServerRequest(ArrayList<ReqPartition> requests,
                                         ArrayList<WfCacheFileItf> files)
    {
        int n = SafeSize(files);
        for (int i = 0; i < n; ++i)
        {
            WfCacheFileItf file = files.get(i);
            AddOneFileToServerRequest(requests, file);
        }		
    }

    /**
     * Add single member of file list to list of REST requests
     */
    private static void AddOneFileToServerRequest(ArrayList<ReqPartition> requests, WfCacheFileItf file)
    {
        String name = file.GetRelativeName();
        long timeStamp = file.GetServerTimeStamp();
        int hasErrorAsInt;
        if (file.HasError())
        {
            // erroneous files are requested again from scratch
            hasErrorAsInt = 1;
            // A bad file is sent with time stamp 0 and an error indication of 1, so one with
            // server stamp 500 is requested as stamp 0.
            timeStamp = 0;
        }
        else
        {
            hasErrorAsInt = 0;
        }
        requests.add(CreateReqPartition(name, timeStamp, hasErrorAsInt));
    }

    private static ReqPartition CreateReqPartition(String name, long timeStamp, int hasErrorAsInt)
    {
        ReqPartition partition = new ReqPartition();
        partition.setPidName(name);
        partition.setTimeStamp(timeStamp);
        partition.setErrIndication(hasErrorAsInt);
        return partition;
    }

    /**
     * Reloads files from given directory. Overwrites existing file list.
     *
     */
	private TCacheLoadMode LoadFromDir(String srcDir, Map<String, String> filesNotToBeDeleted) throws WfException {
		WfLog.Debug(mModule, new StringBuilder("Searching for ").append(PrefixForDebug()).append(" files in : ").append(srcDir));
		// Clearing closes all good files and empties both lists. mNewestFileTimestamp is not
		// reset, so it keeps the largest value seen across reloads.
		ClearFileList();
		try {
			LoadCandidateList(srcDir, filesNotToBeDeleted);
		} catch (IOException e) {
			throw new WfException(e.toString());
		}

		TCacheLoadMode mode = StartLoading();
		return mode;
	}

    private void ClearFileList()
    {
        // Files are closed before the list is cleared so their handles are released.
        Close();
        mFiles.clear();
        if (mErrorFiles != null)
        {
            mErrorFiles.clear();
            mErrorFiles = null;
        }
    }

    private void DeleteUnwantedFiles()
    {
        if (mRemovalList == null)
            return;

        for (int i = mRemovalList.size() - 1; i >= 0; --i)
        {
            String name = mRemovalList.get(i);
            WfLog.Debug(mModule, new StringBuilder("Deleting comm cache file: ").append(name));
            // A failed delete is only logged. The path is still dropped, because the list is
            // discarded afterwards.
            DeleteFileNoThrow(mFileMgr, name);
        }

        mRemovalList = null;
    }

    private void DeleteFileNoThrow(FileMgrItf fileMgr, String pFile)
    {
        try
        {
            fileMgr.DeleteFile(pFile);
        }
        catch (IOException e)
        {
            WfLog.Warn(mModule, new StringBuilder("Failed to delete \"").append(pFile).append("\": ").append(e.toString()));
        }
    }

    private void LoadFiles()
    {
        LoadAllCandidates();
        MarkInvalidFilesForDeletion();
        MarkExcessFilesForDeletion();
    }


    /**
     * Loads all files from the candidate list. Marks files,
     * that couldn't be loaded for deletion.
     *
     * Creates file list which contains erroneous (bad) files and
     * uncorrupted files.
     */
    private void LoadAllCandidates()
    {
        for (int i = 0, n = mCandidates.size(); i < n; ++i)
        {
            WfCacheFileEntry entry = mCandidates.get(i);

            String fullPath = entry.GetFullPath();
            WfCacheFileItf file;
            try
            {
            	// The candidate index i is passed in, so it follows the sorted order.
            	file = CreateAndOpenFile(mFileMgr, i, fullPath);
                WfLog.Info(mModule, new StringBuilder("Loaded \"").append(file.GetRelativeName()).append("\""));
            }
            catch (Throwable e)
            {
                // log an error, don't stop loading
                WfLog.Warn(mModule, new StringBuilder("Failed to load \"").append(fullPath).append("\": ").append(e.toString()));
                WfLog.CreateCrashReport(TCrashReportType.CRT_EXCEPTION, "Failed to load a community cache file", e, fullPath);
                // Catching Throwable means any failure, including runtime errors, only skips this
                // file, files a crash report and schedules the path for deletion.
                file = null;
            }
            if (file == null)
            {
                // unable to load this file, remove it later...
                MarkFilenameForDeletion(fullPath);
                continue;
            }
            if (file.HasError())
            {
                WfLog.Warn(mModule, new StringBuilder("File has error: ").append(fullPath));
                
                // Error files are closed but kept in mErrorFiles so BuildServerRequest can ask for
                // them again, while their files on disk are still deleted.
                file.Close();
                
                AddToErrorFiles(file);
                MarkFilenameForDeletion(fullPath);
                continue;
            }
            if (entry.ShouldKeep())
            {
                file.SetKeepFlag(true);
            }
            // mFiles keeps the sorted candidate order, which MarkExcessFilesForDeletion relies on.
            AddToCacheFiles(file);
        }
    }

    /**
     * Scans through already loaded files and marks
     * all files for deletion, that have become invalid
     * inbetween.
     */
    private void MarkInvalidFilesForDeletion()
    {
        int i = 0;
        // i only advances when the file stays, because MarkForDeletion removes index i and shifts
        // the next file into it.
        while (i < mFiles.size())
        {
            WfCacheFileItf file = mFiles.get(i);

            if (PostLoadValidity(file, i))
            {
                ++i;
            }
            else
            {
                // entry is no longer valid
                WfLog.Info(mModule, new StringBuilder("File ").append(file.GetRelativeName())
                        .append(" is not (or no longer) valid. Removing it."));
                MarkForDeletion(file, i);
            }
        }
    }

    /**
     * Marks the files beyond the maximum number of files for
     * deletion. The oldest files are at the end of the list.
     */
    private void MarkExcessFilesForDeletion()
    {
        // Walks backward from the end so removals don't shift the indices still to be visited.
        // With 7 files and mMaxFiles 5, indices 6 and 5 are removed. Kept files sort first, so
        // they survive unless more than mMaxFiles of them are kept.
        for (int i = mFiles.size() - 1; i >= mMaxFiles; --i)
        {
            WfCacheFileItf file = mFiles.get(i);
            WfLog.Info(mModule, new StringBuilder("File ").append(file.GetRelativeName())
                    .append(" removed, because there are newer files"));
            MarkForDeletion(file, i);
        }

    }

    /**
     * Closes a community cache file, removes it from the
     * file list and marks it for deletion.
     *
     */
    private void MarkForDeletion(WfCacheFileItf file, int index)
    {
        // The path is read before Close and removal from the list.
        String fullPath = file.GetFullPath();
        file.Close();
        mFiles.remove(index);
        MarkFilenameForDeletion(fullPath);
    }

    private void MarkFilenameForDeletion(String fullPath)
    {
        if (null == mRemovalList)
            mRemovalList = NewStringList();
        mRemovalList.add(fullPath);
    }

    /**
     * Adds the files, that shall be loaded, to the candidate list
     * and sorts it.
     */
    private void LoadCandidateList(String srcDir, Map<String, String> filesNotToBeDeleted) throws IOException
    {
        mCandidates = new ArrayList<WfCacheFileEntry>(0);
        ArrayList<DirEntryElement> dirEntris = mFileMgr.EnumFolderContents(srcDir, TDirEntryFilter.FILES_ONLY);

        for (int i = 0, n = dirEntris.size(); i < n; ++i)
        {
            String fileName = dirEntris.get(i).GetName();
            if (!CaresAboutFile(fileName))
                continue;

            InsertCandidate(srcDir, fileName, filesNotToBeDeleted);
        }

        WfCacheFileEntryComparator sorter = WfCacheFileEntryComparator.Create();
        // Candidates are sorted kept-first, then by newer modification time. Files whose time
        // can't be read have 0 and sort last within their group.
        Collections.sort(mCandidates, sorter);
    }

    /**
     * Inserts the given file to an unsorted candidate list. The candidate list is
     * sorted later once it is complete.
     */
	private void InsertCandidate(String srcDir, String fileName, Map<String, String> filesNotToBeDeleted) {
		WfLog.Info(mModule, new StringBuilder("Adding ").append(PrefixForDebug()).append(" file candidate: ").append(fileName));
		// This is plain concatenation, so srcDir must end with a separator: "/c/" and "PE_1" give
		// "/c/PE_1".
		String fullPath = srcDir + fileName;
        // Keep status is looked up by bare file name, not by full path.
        boolean keep = ExistsInMap(filesNotToBeDeleted, fileName);
        long lastMod = FileTimestamp(fullPath);
        // Tracks the newest time over all candidates, including ones that later fail to load.
        if (lastMod > mNewestFileTimestamp) {
            mNewestFileTimestamp = lastMod;
        }
        WfCacheFileEntry entry = WfCacheFileEntry.Create(fullPath, lastMod, keep);
        mCandidates.add(entry);
	 }	    	    

    /**
     * @return last modification time of the file, 0 if it can't be read
     */
    private long FileTimestamp(String path)
    {
        long lastMod = 0;
		try {
			lastMod = mFileMgr.GetLastModificationTimeInMillisSince1970UTC(path);
		} catch (IOException e) {
		}
        return lastMod;
    }
	   
    public static boolean ExistsInMap(Map<String, String> map, String key)
    {
        // A null map means no file is protected.
        if (map == null)
        {
            return false;
        }
        else
        {
            return map.containsKey(key);
        }
    }

    private static ArrayList<String> NewStringList()
    {
        return new ArrayList<String>();
    }

    private FileMgrItf mFileMgr;
	/**
	 * Only set between LoadCandidateList and the end of LoadSynchronously.
	 */
	private ArrayList<WfCacheFileEntry> mCandidates;

    private ArrayList<WfCacheFileItf> mFiles;
    /**
     * Stays null while no file has had an error, which is why readers use SafeSize.
     */
    private ArrayList<WfCacheFileItf> mErrorFiles;
    /**
     * Null when nothing is pending deletion; it is reset to null after each delete pass.
     */
    private ArrayList<String> mRemovalList;
    private WfCacheFileMgrObserverItf mObserver;
    private long mNewestFileTimestamp;
    private int mMaxFiles;

    private void AddToCacheFiles(WfCacheFileItf file){
        mFiles.add(file);
    }

    private void AddToErrorFiles(WfCacheFileItf file){
        if(mErrorFiles == null){
            mErrorFiles = new ArrayList<WfCacheFileItf>();
        }
        mErrorFiles.add(file);
    }

    private static int SafeSize(ArrayList<WfCacheFileItf> list)
    {
        // A null list counts as empty, which covers mErrorFiles before any error file exists.
        if(list == null){
            return 0;
        }
        return list.size();
    }
}
