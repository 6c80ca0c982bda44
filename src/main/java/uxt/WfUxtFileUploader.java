/*
 * Finds measurement files in one directory whose names match a prefix and suffix, queues them in
 * sorted order and uploads them one at a time through WfBehaveMeta.UploadFile, which reports each
 * result back through BehaviorFileUploadStatus_OnComplete. A run starts when the hourly due time
 * has passed (checked by StartScheduledHourlyFileUploadIfTimeArrived, which runs the upload on
 * another thread), when Wi-Fi connects, or when the upload server changes. A non-empty queue means
 * a run is in progress; each success deletes the head file and moves on, rescanning the directory
 * once the queue is empty. A failure starts a retry timer whose callback uploads the head again,
 * up to a retry limit. The hour count of the last scheduled upload is kept in a small binary file
 * so the schedule survives restarts, and files deleted during a scan for size or age are reported
 * to the behavior manager as counts.
 */
package uxt;

import com.bratenor.behave.BehaviorFileUploadStatusItf;
import com.bratenor.behave.BehaviorMgrItf;
import com.bratenor.behave.debug.WfDebugInfoItf;
import com.bratenor.behave.debug.WfDebugInfoMgr;
import com.bratenor.behave.meta.WfBehaveMeta;
import com.bratenor.behave.notif.TUxtDeleteReason;
import com.bratenor.behave.notif.UxtMeasurementsDeleted;
import com.bratenor.file.DirEntryElement;
import com.bratenor.file.FileGlobals;
import com.bratenor.file.FileMgrItf;
import com.bratenor.file.ReadFileItf;
import com.bratenor.file.TDirEntryFilter;
import com.bratenor.file.WfBinFileReader;
import com.bratenor.file.WfBinFileWriter;
import com.bratenor.lang.thrd.ThreadsGlobals;
import com.bratenor.lang.thrd.WfAsyncItf;
import com.bratenor.util.logger.TCrashReportType;
import com.bratenor.util.logger.WfLog;
import com.bratenor.time.TimeFactoryItf;
import com.bratenor.time.TimeGlobals;
import com.bratenor.time.WfTimerObserverItf;
import com.bratenor.util.lang.lang.WfStringUtils;
import com.bratenor.util.lang.xcpt.WfException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;

/**
 * Implements the upload status callback that drives the queue, the timer observer used for
 * retries, and the async operation used to run a scheduled upload off the caller's thread.
 */
public class WfUxtFileUploader implements BehaviorFileUploadStatusItf, WfTimerObserverItf, WfAsyncItf
{
    /**
     * Base delay of each retry timer in ScehduleAnotherUpload, to which the value from
     * GetRandomTimeWithinMilli is added.
     */
    private static final int    MIN_SCHEDULE_UPLOAD_RETRY_MILLI = 45000;
    private static final int    MAX_SCHEDULE_UPLOAD_RETRY_MILLI = 15000; 
    /**
     * ScehduleAnotherUpload gives up once mUploadRetries is greater than this, so counting from 0
     * it starts at most six retry timers before clearing the queue.
     */
    private static final int    MAX_UPLOAD_RETRIES = 5;
    /**
     * Passed as the interval to Hours so that file age is measured in whole hour counts.
     */
    private static final long   ONE_HOUR_IN_MINUTES = 60;
    /**
     * Resolved against mDir by FullPath; the file holds a single Int64 hour count written by
     * PersistFileUploadHour.
     */
    private static final String FILE_UPLOAD_HOUR_REL_FILE_PATH = "data/file_upload_hour.bin";
    
    private static final String module = "UXT";

    //==================== Instance Data =====================
    private String                  mDir; 
    /**
     * Only files whose names start with this prefix and end with mFileNameSuffix are queued by a
     * directory scan.
     */
    private String                  mFileNamePrefix; 
    private String                  mFileNameSuffix;
    private WfUxtParamsItf          mParams; 
    private BehaviorMgrItf          mBehaviorMgr; 
    private String                  mFileNameSuffixNoCnc;
    /**
     * Files waiting to be uploaded, sorted by WfUxtFileEntryComparator; element 0 is the file
     * being uploaded now, and it stays in the queue until its completion callback removes it.
     */
    private ArrayList<WfUxtFileEntry> mUploadQueue;
    /**
     * Consecutive failed uploads; reset to 0 on a success or when the retry limit is reached.
     */
    private int                     mUploadRetries;
    private WfUxtUploaderObserver   mUxtUpObs;
    private WfDebugInfoItf          mDebugInfoMgr;
    /**
     * Local time in milliseconds when the next scheduled upload is due; 0 means none is scheduled.
     */
    private long                    mHourlyFileUploadLocalTimeMilli;
    /**
     * Set from outside through SetWifiConnected and SetCellConnected and read by
     * CanUploadOverCurrentConnection.
     */
    private boolean                 mIsWifiConnected;
    private boolean                 mIsCellConnected;
    /**
     * Files deleted in the current scan because of size or age; reset at the start of each scan
     * and reported by NotifyDeletedFiles.
     */
    private int                     mOversizedFileCount;
    private int                     mAgedFileCount;
    private WfUxtHttpUrlBuilderItf     mHttpUrlBuilder;

    
    /**
     * Construct runs after the constructor because it reads mParams and mDir, both of which the
     * constructor sets.
     */
    public static WfUxtFileUploader Create(String dir, String fileNamePrefix, String fileNameSuffix, 
            WfUxtParamsItf params, BehaviorMgrItf behaviorMgr, String fileNameSuffixNoCnc, WfUxtUploaderObserver obs,
            WfUxtHttpUrlBuilderItf httpUrlBuilder) {
        WfUxtFileUploader uploader = new WfUxtFileUploader(dir, fileNamePrefix, fileNameSuffix,
            params, behaviorMgr, fileNameSuffixNoCnc, obs, httpUrlBuilder);
        
        uploader.Construct();
        return uploader;
    }
    
    /**
     * Only later directory scans see the new prefix; entries already in the queue keep their
     * names.
     */
    public void UpdateFilePrefix(String fileNamePrefix){
        this.mFileNamePrefix = fileNamePrefix;
    }
    
    private void Construct(){
        mUploadQueue = new ArrayList<WfUxtFileEntry>();
        InitHourlyFileUploadTime();
    }
    
    private void InitHourlyFileUploadTime()
    {
        // 0 is what LoadPersistentFileUploadHour returns when the file is missing or unreadable,
        // and in that case nothing is scheduled here.
        long hours = LoadPersistentFileUploadHour();
        if (hours != 0)
        {
            // Schedules only when the current hour count has passed the stored one; for example a
            // stored 100 and a current 101 set a new due time, while a current 100 leaves none
            // until ScheduleHourlyFileUpload is called.
            if (Hours(LocalTime(), mParams.GetInterval()) > hours)
                SetHourlyFileUploadLocalTimeMilli();
        }
    }
    
    //======================================================
    //==================== Interface ====================
    //======================================================

    //--------------- Construction ---------------  
    private WfUxtFileUploader(String dir, String fileNamePrefix, String fileNameSuffix, WfUxtParamsItf params,
            BehaviorMgrItf behaviorMgr, String fileNameSuffixNoCnc, WfUxtUploaderObserver obs, WfUxtHttpUrlBuilderItf httpUrlBuilder) {
        mDir = dir;
        mFileNamePrefix = fileNamePrefix;
        mFileNameSuffix = fileNameSuffix;
        mParams = params;
        mBehaviorMgr = behaviorMgr;
        mFileNameSuffixNoCnc = fileNameSuffixNoCnc;
        mUxtUpObs = obs;
        mDebugInfoMgr = WfDebugInfoMgr.GetInstance();
        mHttpUrlBuilder = httpUrlBuilder;
    }
    
    public void UpdateFileSufix(String fileNameSufix){
        synchronized (this) {
            this.mFileNameSuffix = fileNameSufix;
        }        
    }
    
    //------- scheduling file upload --------------  
    public void  ScheduleHourlyFileUpload(String fileName)
    {
        WfLog.Debug(module, "ScheduleHourlyFileUpload, fileName="+fileName);
        // EnqueueUploadFile adds the name only while a run is in progress; when idle, the file is
        // found by the next directory scan if its name matches the pattern.
        EnqueueUploadFile(fileName);
        // Overwrites any earlier due time with now plus a random offset within one interval.
        SetHourlyFileUploadLocalTimeMilli();
    }

    public void  StartScheduledHourlyFileUploadIfTimeArrived()
    {
        // A true result also clears the due time, so each scheduled time starts at most one
        // launch.
        if (TimeForScheduledHourlyFileUpload())
        {
            try
            {
                WfLog.Debug(module, "Launching UXT file upload in another thread");
                // StartLongOperation then calls UploadAllFiles on the new thread, so the directory
                // scan does not block this caller.
                ThreadsGlobals.GetFactory().LaunchAsyncOperation(this);
            }
            catch (Throwable th)
            {
                WfLog.CreateCrashReport(TCrashReportType.CRT_EXCEPTION,
                        "Failed to create thread for uploading UXT file", th, th.getMessage());
            }
        }
    }

    //------- file upload launching --------------       
    //-- WfAsync implementation
    @Override
    public int    StartLongOperation()
    {
        UploadAllFiles();
        return 0;
    }

    //---------------- parameter update -----------------    
    public void    OnParamsChangeComplete()
    {
        // The flag is cleared before the run starts, and the run happens on the calling thread.
        if (mParams.UploadServerChanged())
        {
            mParams.MarkUploadServerUnchanged();
            WfLog.Debug(module, "Params changed uploading all files");
            UploadAllFiles();
        }        
    }

    
    //======================================================
    //==================== Implementation ====================
    //======================================================
        
    //----------- scheduling hourly end ------------    
    
    /**
     * Check if the time has come to do the hourly file up scheduled by earlier call(s) to 
     * ScheduleHourlyFileUpload.
     * @return    true if upload should be started
     */
    private boolean    TimeForScheduledHourlyFileUpload()
    {
        synchronized (this) {
            // The check, the reset to 0 and the persisting of the hour all happen under the lock,
            // so of two concurrent callers only one sees true.
            if (mHourlyFileUploadLocalTimeMilli > 0 && mHourlyFileUploadLocalTimeMilli < LocalTime())
            {
                mHourlyFileUploadLocalTimeMilli = 0;
                PersistFileUploadHour();
                return true;
            }
            return false;
        }                    
    }

    private void PersistFileUploadHour()
    {
        // InitHourlyFileUploadTime compares the stored count with the current one after a restart.
        long hours = Hours(LocalTime(), mParams.GetInterval());
        FileMgrItf fileMgr = FileGlobals.GetFactory().CreateFileMgr();
        String fileName = FileUploadHourFullPath();
        WfBinFileWriter writer = null;
        // These flags record how far the write got, so Close knows which steps to undo.
        boolean mgrOpened = false;
        boolean fileReplaced = false;
        boolean fileClosed = false;
        try
        {
            fileMgr.Open();
            mgrOpened = true;
            fileMgr.MkParentDir(fileName);
            writer = WfBinFileWriter.Create(fileMgr);
            writer.Replace(fileName);
            fileReplaced = true;
            // WriteInt64 must return before fileClosed is set; if it throws, Close deletes the
            // partly written file.
            writer.WriteInt64(hours);
            fileClosed = true;
        }
        catch(Throwable th)
        {
            WfLog.Err(module, "Persisting file upload hour failed: "+th.toString());
        }
        finally{         
            Close(fileMgr, mgrOpened, writer, fileReplaced, fileName, fileClosed);
        }    
    }

    private String FileUploadHourFullPath()
    {
        return FullPath(FILE_UPLOAD_HOUR_REL_FILE_PATH);
    }

    /**
     * Closes the writer only if Replace succeeded, deletes the file when the write did not finish,
     * and closes the manager only if it was opened; errors from closing and deleting are ignored.
     */
    private void Close(FileMgrItf fileMgr, boolean mgrOpened, WfBinFileWriter writer, boolean fileReplaced,
        String fileName, boolean fileClosed)
    {
        if (fileReplaced)
        {
            try
            {
                writer.Close();
            }
            catch (IOException e)
            {
                ;
            }
        }
        if (mgrOpened)
        {
            if (!fileClosed)
            {
                try
                {
                    fileMgr.DeleteFile(fileName);
                }
                catch (IOException e)
                {
                    ;
                }
            }
            fileMgr.Close();
        }
    }
    
    /**
     * Returns 0 when the file does not exist or any step throws; callers treat 0 as nothing
     * persisted.
     */
    private long LoadPersistentFileUploadHour()
    {
        FileMgrItf mg = FileGlobals.GetFactory().CreateFileMgr();
        WfBinFileReader r = null;
        long hours = 0;
        try
        {
            mg.Open();
            String fullFileName = FileUploadHourFullPath();
            if (mg.FileExists(fullFileName))
            {
                r = WfBinFileReader.Create(mg);
                r.Open(fullFileName);
                hours = r.ReadInt64();
                WfLog.Debug(module, "LoadPersistentFileUploadHour="+hours);
            }
            else
                WfLog.Debug(module, "LoadPersistentFileUploadHour: no file");
        }
        catch (Throwable e)
        {
            WfLog.Warn(module, "Failed to load persistent file upload hour."+e.toString());
        }
        finally
        {
            Close(mg, r);
        }
        return hours;
    }

    /**
     * Either argument may be null: r stays null when the file did not exist or reader creation
     * failed.
     */
    private static void Close(FileMgrItf fileMgr, WfBinFileReader r)
    {
        if (r != null )
        try
        {
            r.Close();
        }
        catch (IOException e)
        {
            ;
        }
        if (fileMgr != null)
            fileMgr.Close();
    }

    //----------- file upload ------------    
    
    private void UploadAllFiles()
    {
        // The enabled and host checks run without the lock; the in-progress check and the rescan
        // share one lock, so two triggers cannot both rebuild the queue, and the upload itself
        // starts after the lock is released.
        if (!mParams.Enabled())
        {
            mDebugInfoMgr.AddDebugInfoLine("UXT disabled: upload of all files skipped.");
            WfLog.Debug(module, "UXT disabled: upload of all files skipped.");
            return;
        }
        if (mParams.GetHost() == null)
        {   
            mDebugInfoMgr.AddDebugInfoLine("UXT cannot upload file: Upload URL not set yet");
            WfLog.Debug(module, "UXT cannot upload file: Upload URL not set yet");
            return;
        }
        synchronized (this) {
            if (IsUploadInProgress())
            {
                mDebugInfoMgr.AddDebugInfoLine("UploadAllFiles called while uploading. Ignored.");
                WfLog.Debug(module, "UploadAllFiles called while uploading. Ignored.");
                return;
            }
            // Rebuilds the whole queue from the directory, dropping any entries it held.
            CheckForUploadFiles();
        }
        // If the scan queued nothing, FirstFileInUploadQueue returns WfStringUtils.NullString()
        // and UploadNextFile uploads only when that is not null.
        UploadNextFile();
    }

    private void    UploadNextFile()
    {   
    // Without a usable connection the queue is cleared, which ends the run; the next trigger
    // rescans the directory from the start.
    if (CanUploadOverCurrentConnection()) {
        String fileName = FirstFileInUploadQueue();
        if (fileName != null)
            DoUpload(FullPath(fileName));
    } else {
        ClearUploadQueue();
    }
   }

    
    private String FullPath(String fileName)
    {
        // No separator is inserted, so mDir must already end with one for the paths to be valid.
        return mDir+fileName;
    }
    
    private void DoUpload(String fullFileName)
    {
        String url = BuildUrl();
        WfLog.Debug(module, "Upload: file="+fullFileName+", url="+url);
        // This object is passed as the status listener, so the result arrives in
        // BehaviorFileUploadStatus_OnComplete, which decides the next step.
        WfBehaveMeta.UploadFile(fullFileName, url, this);
    }

    private String BuildUrl()
    {
        String url;
       
        String host = mParams.GetHost();
        String path = mParams.GetPath();
        int port = mParams.GetPort();
        url = mHttpUrlBuilder.ReplaceHostAndBuildUrlBySecurity(host,path,port);
        return url;
    }

    
    //----------- queueing ---------------
    
    private void EnqueueUploadFile(String name)
    {
        synchronized (this) {
            // With an empty queue the method returns without adding the name.
            if (!IsUploadInProgress())
                return;
            AddToUploadQueue(name);
        }
    }

    private String FirstFileInUploadQueue()
    {
        // WfStringUtils.NullString() is returned as is when the queue is empty.
        String name = WfStringUtils.NullString();
        synchronized (this) {
            if (!mUploadQueue.isEmpty())
                name = mUploadQueue.get(0).GetName();
            return name;
        }
    }
    
    /**
     * Removes at most the first entry with an equal name and returns the argument unchanged; an
     * empty queue or no match changes nothing.
     */
    private String RemoveFileFromUploadQueue(String name)
    {
        synchronized (this) {
            if (!mUploadQueue.isEmpty())
            {
                try {               
                    int size = mUploadQueue.size();
                    for (int i=0; i<size; i++){
                        WfUxtFileEntry item = mUploadQueue.get(i);
                        if (item.GetName().equals(name)){
                            // The loop stops right after removal, so the shift of later indexes
                            // never matters.
                            mUploadQueue.remove(i);
                            break;
                        }
                    }
                }
                catch(Exception ex){
                    WfLog.Err(module,"Cant remove file from upload queue: file= "+name
                            +", err="+ex.getMessage());
                }
            }        
            return name;
        }
    }

    private void AddToUploadQueue(String name)
    {
        synchronized (this) {
            try {           
                // If WfUxtFileEntry.Create throws, the error is logged and the name is not queued.
                WfUxtFileEntry fe = WfUxtFileEntry.Create(name);
                mUploadQueue.add(fe);                
            }catch(WfException ex){
                WfLog.Err(module,"Cant add file to upload queue: file= "+name
                        +", err="+ex.getMessage());
            }catch(Exception ex){
                WfLog.Err(module,"Cant add file to upload queue: file= "+name
                        +", err="+ex.getMessage());
            }
        }
    }

    //----------- checking for upload ---------------
    
    private void CheckForUploadFile(String name, FileMgrItf fileMgr)
    {
        // A matching file is queued only if it is neither too large nor too old; otherwise it is
        // deleted from disk. Files that do not match are left on disk untouched.
        if (FileNameMatchesUploadPattern(name)) {
            String fullName = FullPath(name); 
            if (!FileSizeExceeded(fullName, fileMgr) && !FileIsAged(fullName, fileMgr))
                AddToUploadQueue(name);
            else
                DeleteFile(fullName, fileMgr);
        }
        else
        {
            String msg = "CheckForUploadFile - not uploading file - file name doesn't match a valid name for upload"+
                    ", file name="+name; 
            mDebugInfoMgr.AddDebugInfoLine(msg);
            WfLog.Debug(module, msg);
        }
        
    }

    private boolean FileSizeExceeded(String fullFileName, FileMgrItf fileMgr)
    {
        int maxSize = mParams.GetMaxSize();
        // -1 turns the size limit off.
        if (maxSize == -1)
        {
            return false;
        }
        // FileSize returns 0 when the file cannot be read, so an unreadable file never counts as
        // oversized.
        int size = FileSize(fullFileName, fileMgr);
        boolean res = size > maxSize;
        if (res)
        {
            String msg = "FileSizeExceeded - not uploading file and delete it"+
            ", file name="+fullFileName+": size "+size+" exceeds max "+maxSize; 
            mDebugInfoMgr.AddDebugInfoLine(msg);
            WfLog.Warn(module, msg);
            mOversizedFileCount++;
        }
        return res; 
    }

    /**
     * Returns 0 when allocating, opening or sizing fails; the file is closed whenever it was
     * allocated, even after a failure.
     */
    private int FileSize(String fullFileName, FileMgrItf fileMgr)
    {
        int size = 0;
        ReadFileItf file = null;
        try
        {
            file = fileMgr.AllocateReadFile();
            file.Open(fullFileName);
            size = file.GetSize();
        }
        catch (Exception e)
        {
            WfLog.Warn(module, "read file exception: "+e.getMessage());
        }
        if (file != null)
        {
            try
            {
                file.Close();
            }
            catch (Exception e)
            {
                WfLog.Warn(module, "close file exception: "+e.getMessage());
            }
        }
        return size;
    }

    /**
     * Returns true only when the manager reported no IOException.
     */
    private boolean DeleteFile(String fullFileName, FileMgrItf fileMgr)
    {
        boolean deleted = false;
        try
        {
            fileMgr.DeleteFile(fullFileName);
            deleted = true;
        }
        catch (IOException e)
        {
            WfLog.Warn(module, "Failed to delete file " + fullFileName + ": " + e.toString()); 
        }
        return deleted;
    }
    
    private static long FileUpdateTime(String fullName, FileMgrItf fileMgr)
    {
        try
        {
            // The UTC modification time is moved into local time by adding the current offset
            // LocalTime() - GmtTime(); with local time two hours ahead this adds 7,200,000 ms.
            // Returns 0 when the time cannot be read.
            long gmtTime = fileMgr.GetLastModificationTimeInMillisSince1970UTC(fullName);
            long localTime = gmtTime + (LocalTime() - GmtTime());
            return localTime;
        }
        catch (IOException e)
        {
            WfLog.Warn(module, "Get file modification time exception: " + e.getMessage());
            return 0;
        }
    }

    private boolean FileIsAged(String fullName, FileMgrItf fileMgr)
    {
        long updateTime = FileUpdateTime(fullName, fileMgr);
        // An unknown modification time never marks a file as aged.
        if (updateTime == 0)
            return false;
        // Age is the difference of two hour counts; with a file count of 1000, a current count of
        // 1050 and a max of 48, age 50 > 48 and the file is aged, while an age of exactly 48 is
        // not.
        long fileCreationHours = Hours(updateTime, ONE_HOUR_IN_MINUTES);
        long nowHours = Hours(LocalTime(), ONE_HOUR_IN_MINUTES);
        long age = nowHours - fileCreationHours;
        boolean ret = age > mParams.GetMaxAgeHours();
        WfLog.Debug(module, fullName + " ,aged="+ret+ ". created=" + TimeString(updateTime)+",age="+age+",max="+mParams.GetMaxAgeHours()+",fileCreationHours="+fileCreationHours+",nowHours="+nowHours);
        if (ret)
        {
            mAgedFileCount++;
            String msg = "FileIsAged - not uploading file and delete it" +
                    ", file name=" + fullName + " is aged. created=" + TimeString(updateTime)+",age="+age+",max="+mParams.GetMaxAgeHours(); 
            mDebugInfoMgr.AddDebugInfoLine(msg);
            WfLog.Debug(module, msg);
        }
        return ret;
    }
    
    
    private boolean FileNameMatchesUploadPattern(String name)
    {
        // Both the prefix and the suffix are tested.
        boolean res = name.startsWith(mFileNamePrefix) && name.endsWith(mFileNameSuffix);
        // The mismatch is logged here and again by CheckForUploadFile, which also adds it to the
        // debug info.
        if (!res)
            WfLog.Debug(module, "Bad upload file name "+name+": should start with \""+mFileNamePrefix+
                    "\" and end with \""+mFileNameSuffix+"\"");
        return res;
    }

    /**
     * Returns null when Open throws; callers must check for null and close the manager they get.
     */
    private FileMgrItf OpenFileMgr()
    {
        FileMgrItf fileMgr = FileGlobals.GetFactory().CreateFileMgr(); 
        try {
            fileMgr.Open();
            return fileMgr;
        } catch (IOException e) {
            WfLog.Warn(module, "Open file mgr exception: "+e.getMessage());
            return null;
        }
    }

    /**
     * Runs the scan with its own manager and closes it afterwards; if the manager cannot be
     * opened, the queue is left as it was.
     */
    private void    CheckForUploadFiles()
    {
        synchronized (this) {
            FileMgrItf fileMgr = OpenFileMgr();
            if (fileMgr != null)
            {
                CheckForUploadFiles(fileMgr);
                fileMgr.Close();
            }
        }
    }
    
    /**
     * Called only after enumeration succeeds, so a failed enumeration sends no notifications.
     */
    private void ClearDeletedFilesNotificationCounters()
    {
        mOversizedFileCount = 0;
        mAgedFileCount = 0;
    }

    /**
     * Sends one notification per reason carrying the count for this scan, and none for a reason
     * whose count is 0.
     */
    private void NotifyDeletedFiles()
    {
        if (mOversizedFileCount > 0)
        {
            UxtMeasurementsDeleted deleted = new UxtMeasurementsDeleted(LocalTime(), TUxtDeleteReason.UDR_FILE_SIZE_EXCEEDED, mOversizedFileCount);
            mBehaviorMgr.Notify(deleted); 
        }
        if (mAgedFileCount > 0)
        {
            UxtMeasurementsDeleted deleted = new UxtMeasurementsDeleted(LocalTime(), TUxtDeleteReason.UDR_FILE_AGED, mAgedFileCount);
            mBehaviorMgr.Notify(deleted); 
        }
    }

    private void CheckForUploadFiles(FileMgrItf fileMgr)
    {
        synchronized (this) {
            // The queue is cleared before enumerating, so if enumeration fails the queue stays
            // empty and no upload follows.
            ClearUploadQueue();
            ArrayList<DirEntryElement>      dirEntries = null;
            
            if ((dirEntries = EnumarateFiles(fileMgr)) != null)
            {
                ClearDeletedFilesNotificationCounters();
                int size = dirEntries.size();
                if (size > 0)
                {
                    //--- checking which files need to be uploaded
                    for (int i=0; i<size; i++){
                        DirEntryElement dirEntry = dirEntries.get(i);
                        String fn = dirEntry.GetName();
                        CheckForUploadFile(fn, fileMgr);
                    }
                    // sorting the files in the upload queue
                    WfUxtFileEntryComparator comparator = WfUxtFileEntryComparator.Create();
                    // Sorting happens after all files are checked, so the head of the queue is the
                    // first entry in comparator order.
                    Collections.sort(mUploadQueue, comparator);
                }
                // Also runs for an empty directory, where both counts are 0 and nothing is sent.
                NotifyDeletedFiles();
            }
        }
    }
        
    //------ file enumeration --------------------
    
    private ArrayList<DirEntryElement> EnumarateFiles(FileMgrItf fileMgr)
    {
        try
        {
            WfLog.Debug(module, "Enumerating files in UXT folder");
            // Subdirectories are skipped; an IOException makes the method return null, which
            // CheckForUploadFiles treats as nothing to scan.
            return fileMgr.EnumFolderContents(mDir, TDirEntryFilter.FILES_ONLY);
        } catch (IOException e) {
            WfLog.Warn(module, "Exception during file enumeration: "+e.getMessage());
        }
        return null;
    }
   
    //---------- uploading progress -------------
    
    private boolean    IsUploadInProgress()
    {
        synchronized (this) {
            // A non-empty queue is the only marker of a run in progress.
            return mUploadQueue.size() > 0 ? true : false;
        }
    }

    //-------------- BehaviorFileUploadStatusItf upload done / failed ------------    
    @Override
    public void    BehaviorFileUploadStatus_OnComplete(String uploadResultMessage)
    {
        // The head of the queue is taken as the file just uploaded; success means the trimmed
        // result message equals that name exactly, for example the message " data1.bin\n" matches
        // the head "data1.bin".
        String fileName = FirstFileInUploadQueue();
        if (FileUploadSucceeded(fileName, uploadResultMessage))
        {
            WfLog.Debug(module, "File upload succeeded: "+fileName);
            // Copying, the debug copy and the observer notice all come before DeleteUploadedFile,
            // because that call removes the source file.
            CopyFileToExternalStorage(fileName);
            String fileNameWithPath = FullPath(fileName);
            mDebugInfoMgr.CopyFile(fileNameWithPath);
            NotifyFileUploaded(fileName);
            // A success resets the retry count, so each file gets a fresh set of retries.
            ClearFailureHandlingData();
            DeleteUploadedFile();
            // When the queue is empty, MoreFilesToUpload rescans, so files written during the run
            // are uploaded in the same run.
            if (MoreFilesToUpload())
                UploadNextFile();
            else{
                WfLog.Debug(module, "All UXT files successfully uploaded");
                ClearUploadQueue();
            }
        }
        else
        {
            WfLog.Warn(module, "File upload failed: "+fileName+", err msg="+uploadResultMessage);
            // A "File missing" error for this file drops it from the queue so the retry moves on
            // to the next file; any other failure retries the same head.
            if (FileUploadFailedDueToFileMissing(fileName, uploadResultMessage))
                RemoveFileFromUploadQueue(fileName);
           ScehduleAnotherUpload();
        }
    }

    private void NotifyFileUploaded(String fileName)
    {
        // The observer is optional and is called only when the params ask for sent-file
        // notifications.
        if (mUxtUpObs != null && mParams.GetNotifUxtFileSent())
            mUxtUpObs.UxtUploader_OnUxtFileUploaded(fileName);
    }

    private void    CopyFileToExternalStorage(String fileName)
    {
        String ed = mParams.GetExternalPath();
        // A null or empty external path turns copying off; a failed copy is logged and does not
        // stop the rest of the success handling.
        if (ed != null && !ed.isEmpty())
        {
            String src = FullPath(fileName);
            String dst = ed + "/" + fileName;
            FileMgrItf fileMgr = OpenFileMgr();
            if (fileMgr == null)
                return;
            try
            {
                fileMgr.CopyFile(src, dst);
            }
            catch (IOException e)
            {
                WfLog.Err(module, "Failed to copy UXT file. src=" + src + ", dst=" + dst + ", error: " + e.toString());
            }
            fileMgr.Close();
        }
    }

    /**
     * Returns true at once if entries remain; otherwise rescans the directory and reports whether
     * the scan queued anything.
     */
    private boolean     MoreFilesToUpload()
    {
        synchronized (this) {
            if (!mUploadQueue.isEmpty())
                return true;
            else{
                CheckForUploadFiles();
                return !mUploadQueue.isEmpty();
            }
        }
    }

    private void    DeleteUploadedFile()
    {
        synchronized (this) {
            // Reading the head and removing it run under one lock, so the entry deleted from disk
            // is the one taken out of the queue.
            String fileName = FirstFileInUploadQueue();
            DeleteFile(fileName);
            RemoveFirstFileInUploadQueue();
        }
    }

    private void    DeleteFile(String fileName)
    {
        String fullFileName = FullPath(fileName);
        FileMgrItf fileMgr = OpenFileMgr();
        if (fileMgr != null)
        {
            DeleteFile(fullFileName, fileMgr);
            fileMgr.Close();
        }
        else
            WfLog.Warn(fileName, "File mgr open failure, can't remove "+fullFileName);
    }

        
    private void    RemoveFirstFileInUploadQueue()
    {
        synchronized (this) {
            // The queue must not be empty here, since ArrayList.remove(0) throws
            // IndexOutOfBoundsException on an empty list.
            mUploadQueue.remove(0);
        }        
    }

    
    private static boolean    FileUploadSucceeded(String fileName, String uploadResultMessage)
    {
        // uploadResultMessage must not be null, because trim is called on it; a null fileName
        // gives false.
        return uploadResultMessage.trim().equals(fileName);
    }

    private static boolean FileUploadFailedDueToFileMissing(String fileName, String uploadResultMessage)
    {
        String trimmedMessage = uploadResultMessage.trim();
        // Both the file name and the text "File missing" must appear in the trimmed message; for
        // "upload of a.bin: File missing" and fileName "a.bin" the result is true.
        boolean sameFile = trimmedMessage.indexOf(fileName.trim()) >= 0 ? true : false; 
        boolean fileMissing = trimmedMessage.indexOf("File missing") >= 0 ? true : false;
        boolean fileMissingError = sameFile && fileMissing ? true : false;
        WfLog.Debug(module, "Failed to Upload File - File Missing," +
                "file name= "+fileName+",uploadResultMessage="+uploadResultMessage
                +", sameFile="+sameFile+",fileMissing="+fileMissing);
        return fileMissingError;
    }

        
    //--------- connectivity ------------------------
    
    private boolean IsCellConnected(){
        return mIsCellConnected;
    }
    
    public void SetCellConnected(boolean isConnected) {
        mIsCellConnected = isConnected;
    }
    
    private boolean IsWifiConnected() {
        return mIsWifiConnected;
    }
    
    /**
     * Connecting Wi-Fi starts a full run on the caller's thread; losing it stops nothing directly,
     * but the next UploadNextFile then clears the queue unless cell upload is allowed.
     */
    public void SetWifiConnected(boolean isWifiConnected) {
        synchronized (this) {
            mIsWifiConnected = isWifiConnected;
        }
        if (isWifiConnected){
            UploadAllFiles();
        }
    }
    
    /**
     * Wi-Fi is always accepted; cell is accepted only when the params allow it and the cell flag
     * is set.
     */
    private boolean CanUploadOverCurrentConnection() {
        synchronized (this) {
            if (IsWifiConnected()) {
                return true;
            } else if (mParams.UseCell() && IsCellConnected()) {
                return true;
            }
        }
        WfLog
                .Debug(module, "Uploading over current connection not allowed,useCell="
                        + mParams.UseCell() + ",cellConnected=" + IsCellConnected());
        return false;
    }
    //--------- wrapper methods  ----------------------
    
    private long    Hours(long milli, long interval)
    {
        // The interval is in minutes, matching SetHourlyFileUploadLocalTimeMilli and
        // ONE_HOUR_IN_MINUTES.
        return WfUxtUtils.HoursSinceEpoc(milli, interval);
    }

    private static long    LocalTime()
    {
        return TimeGlobals.GetFactory().LocalTime();
    }
    private static long GetRandomTimeWithinMilli(long limitMilli)
    {
        return TimeGlobals.GetFactory().GetRandomTimeWithinMilli(limitMilli);
    }

    private static long    GmtTime()
    {
        return TimeGlobals.GetFactory().GmtTime();
    }

    private static String TimeString(long time) 
    {
        return TimeGlobals.GetFactory().TimeString(time);
    }


    private void    ScehduleAnotherUpload()
    {
        synchronized (this) {
            // At the limit both the queue and the retry count are cleared, so the next trigger
            // starts with a fresh scan.
            if (mUploadRetries > MAX_UPLOAD_RETRIES)
            {
                WfLog.Warn(module, "Upload retries count exceeds allowd max of "+MAX_UPLOAD_RETRIES+". Upload Failed.");
                ClearUploadQueue();
                ClearFailureHandlingData();
                return;
            }
        }
        TimeFactoryItf timeFactory = TimeGlobals.GetFactory();
        long after = MIN_SCHEDULE_UPLOAD_RETRY_MILLI+GetRandomTimeWithinMilli(-30000L);
        try {
            // The timer calls timer_OnTime on this object with a null user object, and the retry
            // count grows only after the timer has started.
            timeFactory.CreateTimer().Start(after, this, null);
            WfLog.Debug(module, "Upload retry scheduled in "+after+" millisecs.");
            
            synchronized (this) {
                mUploadRetries++;
            }
        } catch (WfException e) {
            WfLog.Warn(module, "Upload schduling failed due to a CreateTimer exception: "+e.getMessage());
        }
    }

    //-- WfTimerObserverItf implementation
    @Override
    public void    timer_OnTime(Object userObject)
    {
        WfLog.Debug(module, "The upload retry timer fired.");
        // retry the upload. if upload fails then 
        // schedule another event.
        UploadNextFile();
    }

    //----------- hourly scheduling ------------
    
    
    private void SetHourlyFileUploadLocalTimeMilli()
    {
        long interval = mParams.GetInterval();
        // Converts the interval from minutes to milliseconds; 60 minutes gives 3,600,000, and the
        // due time is now plus a random offset within that span.
        long intervalMilli = interval*60*1000; 
        long randomTimeWithinInterval = GetRandomTimeWithinMilli(intervalMilli);
        long localTime = LocalTime();
        mHourlyFileUploadLocalTimeMilli = localTime + randomTimeWithinInterval;
        WfLog.Debug(module, "Next hourly file upload scheduled to "+TimeString(mHourlyFileUploadLocalTimeMilli)+
                " (intervalMilli="+intervalMilli+", randomTimeWithinInterval="+randomTimeWithinInterval+
                ", localTime="+TimeString(localTime)+"["+localTime+"])");        
    }

    //------ upload failure handling --------
    
    private void    ClearFailureHandlingData()
    {
        synchronized (this) {
            // Called after a success and when giving up, so retries are counted per failing
            // stretch.
            mUploadRetries = 0;
        }
    }

    private void ClearUploadQueue()
    {
        synchronized (this) {    
            // Emptying the queue marks no upload in progress, so UploadAllFiles can start a new
            // run.
            mUploadQueue.clear();
        }
    }    
}
