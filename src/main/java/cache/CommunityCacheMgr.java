/*
 * Manages a set of community-cache file managers whose files live under a "pids" directory and its
 * "built_in" subdirectory, and keeps them in step with a server. BuildServerRequest collects each
 * manager's partitions into one request. HandleServerResponse sorts the server's answer into
 * download, keep, remove and empty lists. Downloads go through CommunityCacheDownloadMgr into
 * temporary names. ProcessFiles then closes the managers, deletes the removed files, copies the
 * downloads to their real names and reloads everything. Lookups for access points and cells are
 * answered from the managers but refused while files are being read. Every step is serialised on
 * this object's lock through a small state machine, and observers are called outside the lock.
 */
package cache;

import cache.appcategory.WfAppCategoryFileMgr;
import cache.findwifi.TPidsState;
import cache.findwifi.WfFindWifiException;
import cache.findwifi.WfFindWifiFileMgr;
import cache.findwifi.WfFindWifiResultsHolder;
import cache.findwifi.WfPlaceSearch;
import cache.opa.WfOpaFileMgr;
import cache.opa.WfOpaRuleRecord;
import cache.opn.WfOpnCell;
import cache.opn.WfOpnFileMgr;
import cache.opn.WfOpnRealmRecord;
import cache.opn.WfOpnRecord;
import cache.opn.WfOpnWifi;
import cache.pub.WfPublicCacheBssidRecord;
import cache.pub.WfPublicCacheMgr;
import cache.qual.WfQualityCacheMgr;
import cache.qual.WfQualityCacheRecord;
import cache.type.TCacheLoadMode;
import cache.type.TCommCacheDownloadResult;
import cache.type.TLocalCacheEffect;
import cache.type.TPidFileType;

import com.bratenor.behave.BehaviorCacheDataProviderItf;
import com.bratenor.behave.BehaviorCacheFileDataItf;
import com.bratenor.core.MutableAccessPointItf;
import com.bratenor.core.impl.WfTypeStr;
import com.bratenor.core.type.TInitMode;
import com.bratenor.cross.factories.logger.CrossDevException;
import com.bratenor.ext.util.base.BaseUtilExt;
import com.bratenor.file.FileGlobals;
import com.bratenor.file.FileMgrItf;
import com.bratenor.file.WeFiFileUtils;
import com.bratenor.util.logger.TCrashReportType;
import com.bratenor.util.logger.WfLog;
import com.bratenor.net.TWfHttpResult;
import com.bratenor.net.util.WfCurrentConnectionsStatusItf;
import com.bratenor.time.TimeFactoryItf;
import com.bratenor.time.TimeGlobals;
import com.bratenor.time.WfTimerItf;
import com.bratenor.time.WfTimerObserverItf;
import com.bratenor.types.Bssid;
import com.bratenor.types.Wf3rdPartyInfoItf;
import com.bratenor.types.WfCellItf;
import com.bratenor.types.cache.TCacheType;
import com.bratenor.types.enc.TWpaAuthType;
import com.bratenor.types.hes.TCaptiveLoginType;
import com.bratenor.types.hes.TCategory;
import com.bratenor.types.hes.TCellTech;
import com.bratenor.types.hes.TPartitionAction;
import com.bratenor.types.opn.TOpnOperatorType;
import com.bratenor.types.opn.WfOpnCellItf;
import com.bratenor.types.opn.WfOpnWifiItf;
import com.bratenor.types.sys.WfDeviceAndOsItf;
import com.bratenor.util.lang.lang.WfStringUtils;
import com.bratenor.util.lang.xcpt.WfException;

import conf.WfConfigItf;

import find.TFindWifiResultType;
import find.WfMutableWifiPlaceItf;
import find.WfWifiPlaceItf;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Map;

import wefi.cl.CommCacheReq;
import wefi.cl.CommCacheRes;
import wefi.cl.ReqPartition;
import wefi.cl.ResPartition;
import wefi.cl.WeFiHesConv;

/**
 * This class is responsible for managing the Community Cache. It cares about: - Handling
 * requests to build server request and processing server responses - Loading the files at
 * startup (or on-demand) - Managing file reloading at runtime on server request
 *
 * On server response, this class's logic deviates a little from normal logical expectance
 * of reloading the one or more files specified in the response: In order to allow a
 * "semi-synchronous" operation, we process the files in a different fashion:
 * --------------------------- Management sequence on downloaded files ---------------------------
 * - When the server specifies files to download, this class will request for them (from
 * CommCacheDownloadMgr). - When the server specifies files to delete or keep, the info is
 * remembered until all new files are downloaded. This is where the different state comes
 * to help: While the files are being downloaded, the service uses the old "generation" of
 * files (the ones that existed before the server response). "Callers" won't know about the
 * fact files are being removed except for a change-notification that will be triggered to
 * them. - When all the new files exist in temporary names, this class will delete the files
 * marked for deletion, and then it will restore the original names of all the files that
 * have been downloaded.
 */
public class CommunityCacheMgr
        implements
        CommunityCacheItf,
        CommunityCacheDownloadMgrObserverItf,
        BehaviorCacheDataProviderItf,
        WfCacheFileMgrObserverItf,
        WfTimerObserverItf {
    private static final String mModule = "CommCache";
    private static final String PIDS_DIR = "pids";
    private static final String BUILT_IN_DIR = "built_in";
    /**
     * Budget in milliseconds for one download round: 600 * 1000 = 600000.
     * CommCacheDownload_OnFileDownloadStarts hands out whatever remains of it. The watchdog in
     * StartTimer is a separate timer that fires after 1200000 ms.
     */
    private static final long ALLOWED_DOWNLOAD_TIME = 600L * 1000L; // 10 minutes

    /**
     * READY accepts a server response and serves lookups. DOWNLOADING still serves lookups from
     * the existing files. READING_FILES and ASYNC_LOADING make IsProcessingFiles true, so lookups,
     * new requests and a second ProcessFiles are refused.
     */
    private enum TCommCacheState {
        CCS_READY, CCS_DOWNLOADING, CCS_READING_FILES, CCS_ASYNC_LOADING
    };

    /**
     * Relative names the server said to keep, each mapped to itself so membership is a map lookup;
     * null when the last response had none. It is passed to every manager's ReloadAndOpen and is
     * used to set keep flags on find-wifi files.
     */
    private Map<String, String> mKeepFiles;
    /**
     * Relative names the last response marked as empty; only checked for being non-empty here,
     * while the partitions themselves go into mActionsHolder.
     */
    private ArrayList<String> mEmptyFiles;
    /**
     * Partitions handed to the download manager; null when the last response asked for no
     * download.
     */
    private ArrayList<ResPartition> mDownloadRequests;
    /**
     * Unlike the other lists, this holds full paths (pids directory plus name). ProcessFiles takes
     * it and sets it back to null, so a later round does not repeat the same deletes.
     */
    private ArrayList<String> mRemoveFiles;
    /**
     * Number of managers still loading asynchronously. Each CacheFileMgr_OnAsyncLoadComplete
     * lowers it, and reaching zero returns the state to READY.
     */
    private int mNumAsync;
    /**
     * Per-response record of the keep, empty and find-wifi download partitions, rebuilt by
     * HandlePartitions and handed to the find-wifi manager in ProcessFiles.
     */
    private WfActionsHolder mActionsHolder;
    private String mPidsDirFullPath;
    private String mBuiltInFullPath;
    private FileMgrItf mFileMgr;
    private CommunityCacheDownloadMgr mDownloadMgr;
    private WfPublicCacheMgr mPublicCache;
    private WfQualityCacheMgr mQualityCache;
    private WfProvCacheMgr mProvCache;
    private WfOpaFileMgr mOpaCache;
    private WfOpnFileMgr mOpnCache;
    private WfFindWifiFileMgr mFindWifiCache;
    /**
     * Every file manager in creation order; loops over it drive requests, reloads, closing,
     * debugging and the check for which file names are wanted.
     */
    private ArrayList<WfCacheFilesMgr> mAllCaches;
    /**
     * Temporary paths of files downloaded successfully in the current round; null when the
     * response asked for no download.
     */
    private ArrayList<String> mDownloadedFiles;
    /**
     * Info on this round's successful downloads, reported in the next change notification and then
     * set to null.
     */
    private ArrayList<WfCacheFileInfoItf> mRecentFileList;
    /**
     * The first change notification reports every loaded file; later ones report only recent
     * downloads.
     */
    private boolean mFirstLoad = true;
    private ArrayList<CommunityCacheObserverItf> mObservers;
    private TCommCacheState mState = TCommCacheState.CCS_READY;
    private WfCacheConfigItf mCacheConfig;
    private WfDeviceAndOsItf mDeviceAndOs;
    /**
     * Local time at which the current round started, or 0 when no round is active.
     * TellObserversAllDownloadCompleted checks and clears it, so the completion callback fires at
     * most once per round.
     */
    private long mDownloadingStartTime;
    private WfAppCategoryFileMgr mAppCategoryCache;
    /**
     * Watchdog timer for the current download round, or null when none is running.
     */
    private WfTimerItf mTimer;

    //--------------------------------------------------------------------- interface functions
    public static void UpgradeFwProviderFile(String rootPath, String appVersion) throws WfException {
        // The provider file lives in the pids directory itself, while the OPN and app-category
        // upgrades below work in its built_in subdirectory. The path is built exactly as an open
        // manager builds it, so the upgrade touches the same files that are loaded later.
        String pidsDir = BuildPidsDir(rootPath);
        WfFindWifiFileMgr.UpgradeFwProviderFile(pidsDir, appVersion);
    }

    public static void UpgradeOpnFile(String rootPath, String appVersion) throws WfException {
        String builtInDir = BuildBuiltInDir(rootPath);
        WfOpnFileMgr.UpgradeOpnFile(builtInDir, appVersion);
    }

    public static void UpgradeAppCategoryFile(String rootPath, String appVersion) throws WfException {
        String builtInDir = BuildBuiltInDir(rootPath);
        WfAppCategoryFileMgr.UpgradeAppCategoryFile(builtInDir, appVersion);
    }

    /**
     * Two-phase creation: the constructor only stores the config and the device object, and
     * Construct does the work that can fail, closing everything before it rethrows. Files are not
     * loaded until the caller calls Activate.
     */
    public static CommunityCacheMgr CreateAndOpen(String rootPath,
            WfCacheConfigItf cacheConfig, WfCurrentConnectionsStatusItf connectionsStatusMgr,
            WfConfigItf config, TInitMode initCacheMode, WfDeviceAndOsItf deviceAndOs) throws WfException {
        CommunityCacheMgr res = new CommunityCacheMgr(cacheConfig, deviceAndOs);
        res.Construct(rootPath, connectionsStatusMgr, config, initCacheMode);
        return res;
    }

    /**
     * DoClose shuts every cache manager first and the file manager last, because the managers are
     * opened with that file manager.
     */
    public void Close() {
        synchronized (this) {
            DoClose();
        }
    }

    /**
     * Null is ignored. Duplicates are not filtered, so an observer registered twice gets every
     * callback twice.
     */
    public void RegisterObserver(CommunityCacheObserverItf observer) {
        synchronized (this) {
            if (observer != null) {
                mObservers.add(observer);
            }
        }
    }

    /**
     * The find-wifi calls delegate straight to the manager without taking this object's lock,
     * unlike the lookups further down.
     */
    public WfFindWifiResultsHolder SearchWifi(WfPlaceSearch searchData,
            TFindWifiResultType searchType)
            throws WfFindWifiException, Exception {
        return mFindWifiCache.SearchRecords(searchData, searchType);
    }

    public void SaveWiFiSearchResults(ArrayList<WfWifiPlaceItf> wifiRecords)
            throws WfFindWifiException, Exception {
        mFindWifiCache.SaveWiFiSearchResults(wifiRecords);
    }

    public void ClearSavedWiFiSearchResults() throws WfFindWifiException, Exception {
        mFindWifiCache.ClearSavedWiFiSearchResults();
    }

    public Long GetPidLastUpdate(int pid) throws WfFindWifiException, Exception {
        return mFindWifiCache.GetPidLastUpdate(pid);
    }

    public TPidsState IsPidSearchGridUpdated(ArrayList<Integer> pidList)
            throws WfFindWifiException, Exception {
        return mFindWifiCache.IsPidSearchGridUpdated(pidList);
    }

    public boolean IsSearchPidInFiles(Integer pid) {
        return mFindWifiCache.IsSearchPidInFiles(pid);
    }

    public void RestoreOpn(WfMutableWifiPlaceItf place) {
        WfOpnRecord opnRecord;
        WfOpnWifiItf opnDetails;

        // The lookup and the conversion both run under the lock. A missing record sets null
        // details on the place.
        synchronized (this) {
            opnRecord = mOpnCache.GetWifiRecord(place);
            opnDetails = OpnRecordToWifiObject(opnRecord, null);
        }
        place.SetOpnDetails(opnDetails);
    }

    /**
     * Takes the largest timestamp over all managers, starting from 0. For example, managers
     * reporting 5, 0 and 9 give 9, and an empty list or all non-positive values give 0.
     */
    public long NewestFileTimestamp() {
        long newestTimestamp = 0;

        synchronized (this) {
            for (int i = 0, size = mAllCaches.size(); i < size; ++i) {
                long timestamp = mAllCaches.get(i).NewestFileTimestamp();
                if (timestamp > newestTimestamp) {
                    newestTimestamp = timestamp;
                }
            }

            return newestTimestamp;
        }
    }

    /**
     * Managers are closed before the file manager they were opened with, and the file manager
     * field is set to null so IsOpen reports false afterwards.
     */
    private void DoClose() {
        CloseManagers();
        if (mFileMgr != null) {
            mFileMgr.Close();
            mFileMgr = null;
        }
    }

    private void CloseManagers() {
        // Managers may not exist yet when construction failed early
        if (mAllCaches == null) {
            return;
        }
        for (int i = 0, size = mAllCaches.size(); i < size; ++i) {
            mAllCaches.get(i).Close();
        }
    }

    private CommunityCacheMgr(WfCacheConfigItf cacheConfig, WfDeviceAndOsItf deviceAndOs) {
        super();
        mCacheConfig = cacheConfig;
        mDeviceAndOs = deviceAndOs;
    }

    private void Construct(String rootPath, WfCurrentConnectionsStatusItf connectionsStatusMgr,
            WfConfigItf config, TInitMode initCacheMode) throws WfException {
        // Created before the try because RegisterObserver inside it appends to this list.
        mObservers = new ArrayList<CommunityCacheObserverItf>();
        try {
            // Order matters: the paths come first because CreateFolders and the managers use them,
            // and the file manager must be open before CreateFolders calls MkDir.
            SetFullPath(rootPath);
            LoadConfig(config);
            CreateAndOpenFileMgr();
            CreateFolders();
            RegisterObserver(mCacheConfig.GetComCacheObserver());
            CreateManagers(connectionsStatusMgr, initCacheMode, config);
        } catch (Exception e) {
            Close(); // This also releases internal resources
            throw new WfException(e.toString());
        }
    }

    /**
     * Loads every manager under the lock. When all of them finished synchronously the state is
     * READY and the change is reported here. Otherwise the change is reported by
     * CacheFileMgr_OnAsyncLoadComplete when the last asynchronous manager finishes. Any failure
     * closes the whole object and rethrows as WfException.
     */
    @Override
    public void Activate() throws WfException {
        boolean allLoadedSync = false;

        try {
            synchronized (this) {
                LoadAllOrThrow();
                allLoadedSync = IsReady();
            }
        } catch (Exception e) {
            Close();
            throw new WfException(e.toString());
        }

        WfLog.Info(mModule,
                "Community Cache plain files loaded. Num async loading managers: "
                        + mNumAsync);
        if (allLoadedSync) {
            TellObserversOnChange("Loaded all comm-cache files. All of them are synchronic.");
        }
    }

    /**
     * While the loop runs, the state is READING_FILES, which blocks lookups. Unlike ReloadAll, an
     * exception from one manager stops the loop and propagates to Activate. The counter is reset
     * first, so afterwards it holds exactly the number of managers that went asynchronous in this
     * pass.
     */
    private void LoadAllOrThrow() throws WfException {
        synchronized (this) {
            SetState(TCommCacheState.CCS_READING_FILES);
            mNumAsync = 0;

            for (int i = 0, size = mAllCaches.size(); i < size; ++i) {
                ReloadCacheMgr(mAllCaches.get(i));
            }
            TCommCacheState state = (mNumAsync == 0) ? TCommCacheState.CCS_READY
                    : TCommCacheState.CCS_ASYNC_LOADING;
            SetState(state);
        }
    }

    /**
     * The caller holds the lock and sets the state around this call. A failing manager is logged
     * and crash-reported, and the remaining managers are still reloaded, so one bad file cannot
     * block the others.
     */
    private void ReloadAll() {
        mNumAsync = 0;
        for (int i = 0, size = mAllCaches.size(); i < size; ++i) {
            WfCacheFilesMgr nextMgr = mAllCaches.get(i);

            try {
                ReloadCacheMgr(nextMgr);
            } catch (Throwable t) {
                String errorInfo = "Failed to reload " + nextMgr.PrefixForDebug() + " Cache: "
                        + t.toString();
                WfLog.Warn(mModule, errorInfo);
                WfLog.CreateCrashReport(TCrashReportType.CRT_EXCEPTION,
                        "Failed to reload cache manager",
                        t, nextMgr.PrefixForDebug());
            }
        }
    }

    /**
     * Each manager reopens with the shared file manager, the pids directory and the keep map from
     * the last response. Only an asynchronous load needs counting; a synchronous one is complete
     * on return.
     */
    private void ReloadCacheMgr(WfCacheFilesMgr mgr) throws WfException {
        TCacheLoadMode mode = mgr.ReloadAndOpen(mFileMgr, mPidsDirFullPath, mKeepFiles);
        if (mode == TCacheLoadMode.CLM_ASYNCHRONIC) {
            ++mNumAsync;
            WfLog.Debug(mModule, "Asynchornous cache loading: "
                    + mgr.PrefixForDebug() + ". num=" + mNumAsync);
        }
    }

    /**
     * Creates a manager only when none exists, so calling this while one is open does nothing. An
     * exception is turned into its message; in that case a partly opened manager is closed and set
     * to null before a WfException is thrown, so IsOpen reports false.
     */
    private void CreateAndOpenFileMgr() throws WfException {
        String exceptionMessage = "";
        try {
            if (mFileMgr == null) {
                mFileMgr = FileGlobals.GetFactory().CreateFileMgr();
                mFileMgr.Open();
            }
        } catch (Exception e) {
            exceptionMessage = e.toString();
        }
        if (exceptionMessage.length() > 0) {
            if (mFileMgr != null) {
                mFileMgr.Close();
                mFileMgr = null;
            }
            throw new WfException(exceptionMessage);
        }
    }

    private void SetFullPath(String rootPath) throws WfException {
        mPidsDirFullPath = BuildPidsDir(rootPath);
        mBuiltInFullPath = BuildBuiltInDir(rootPath);
    }

    /**
     * Normalises the root, appends "pids" and normalises again. BuildBuiltInDir nests "built_in"
     * inside that result, so both directories hang off the same root.
     */
    private static String BuildPidsDir(String rootPath) throws WfException {
        String pathWithSlash = WeFiFileUtils.NormalizeDir(rootPath);
        return WeFiFileUtils.NormalizeDir(pathWithSlash + PIDS_DIR);
    }

    private static String BuildBuiltInDir(String rootPath) throws WfException {
        String pidsDir = BuildPidsDir(rootPath);
        return WeFiFileUtils.NormalizeDir(pidsDir + BUILT_IN_DIR);
    }

    private void LoadConfig(WfConfigItf config) throws WfException {
    }

    /**
     * The download manager comes first. The order of additions to mAllCaches fixes the order in
     * which partitions enter the server request and the order in which managers are reloaded and
     * closed.
     */
    private void CreateManagers(WfCurrentConnectionsStatusItf connectionsStatusMgr,
            TInitMode initCacheMode, WfConfigItf config) throws WfException {
        CreateDownloadMgr(connectionsStatusMgr);
        mAllCaches = new ArrayList<WfCacheFilesMgr>(0);
        mAllCaches.add(CreatePublicMgr());
        mAllCaches.add(CreateQualityMgr());
        mAllCaches.add(CreateProvMgr());
        mAllCaches.add(CreateOpnMgr());
        mAllCaches.add(CreateFindWifiMgr(initCacheMode, config));
        mAllCaches.add(CreateOpaMgr());
        mAllCaches.add(CreateAppCategoryMgr());
    }

    private void CreateDownloadMgr(WfCurrentConnectionsStatusItf connectionsStatusMgr) {
        mDownloadMgr = CommunityCacheDownloadMgr
                .Create(mPidsDirFullPath, connectionsStatusMgr, this);
    }

    private WfCacheFilesMgr CreatePublicMgr() throws WfException {
        // Only the public cache takes its file limit from the configuration; the other managers
        // below are created with fixed limits.
        int maxNumFiles = mCacheConfig.GetMaximumCategoryFiles();
        mPublicCache = WfPublicCacheMgr.Create(maxNumFiles, this);
        return mPublicCache;
    }

    private WfCacheFilesMgr CreateQualityMgr() throws WfException {
        int maxQualFiles = 1; // At the moment, only a single file is expected
        mQualityCache = WfQualityCacheMgr.Create(maxQualFiles, this);
        return mQualityCache;
    }

    private WfCacheFilesMgr CreateProvMgr() throws WfException {
        int maxProvFiles = 1; // max 1 file of this kind is expected
        mProvCache = WfProvCacheMgr.Create(maxProvFiles, this);
        return mProvCache;
    }

    private WfCacheFilesMgr CreateOpnMgr() throws WfException {
        int maxOpnFiles = 1; // max 1 file
        mOpnCache = WfOpnFileMgr.Create(maxOpnFiles, mBuiltInFullPath, this);
        return mOpnCache;
    }

    private WfCacheFilesMgr CreateOpaMgr() throws WfException {
        int maxOpaFiles = 1; // max 1 file
        mOpaCache = WfOpaFileMgr.Create(maxOpaFiles, this);
        return mOpaCache;
    }

    private WfCacheFilesMgr CreateAppCategoryMgr() throws WfException {
        int maxAppCategoryFiles = 1; // max 1 file
        mAppCategoryCache = WfAppCategoryFileMgr.Create(maxAppCategoryFiles, mBuiltInFullPath, this);
        return mAppCategoryCache;
    }

    private WfCacheFilesMgr CreateFindWifiMgr(TInitMode initCacheMode, WfConfigItf config)
            throws WfException {
        int maxFindWifiFiles = -1;
        mFindWifiCache = WfFindWifiFileMgr.Create(maxFindWifiFiles, this, initCacheMode, config);
        return mFindWifiCache;
    }

    /**
     * The pids directory is created first, since built_in lies inside it.
     */
    private void CreateFolders() throws IOException {
        mFileMgr.MkDir(mPidsDirFullPath);
        mFileMgr.MkDir(mBuiltInFullPath);
    }

    /**
     * Returns null, and sends nothing, while the state is READING_FILES or ASYNC_LOADING.
     * DOWNLOADING still builds a request, but HandleServerResponse ignores any answer until the
     * state is READY again. Each manager appends its own partitions, and the list is copied into
     * an array of exactly its size. The force flag is sent as 1 or 0 and the version is always 1.
     */
    @Override
    public CommCacheReq BuildServerRequest(boolean forceUpdate) {
        CommCacheReq res = null;

        synchronized (this) {
            if (IsProcessingFiles() == false) {
                WfLog.Debug(mModule, "Building server request");
                ArrayList<ReqPartition> allReq = new ArrayList<ReqPartition>();
                for (int i = 0, size = mAllCaches.size(); i < size; ++i) {
                    mAllCaches.get(i).BuildServerRequest(allReq);
                }

                res = new CommCacheReq();
                res.setPartitionElemReq(WeFiHesConv.FromList(allReq, AllocArray(allReq)));
                res.setForce(forceUpdate ? 1 : 0);
                res.setVersion(1);
            } else {
                String log = "Not sending comm-cache request to server: state=" + mState
                        + ",numAsync=" + mNumAsync;
                WfLog.Debug(mModule, log);
            }
        }
        return res;
    }

    /**
     * Runs only from READY; any other state drops the response. Under the lock it sorts the
     * partitions, applies the age limit, prepares the per-round lists and enters DOWNLOADING with
     * a start time. The download, or the no-download path, then runs outside the lock because it
     * calls the download manager and the observers.
     */
    @Override
    public void HandleServerResponse(CommCacheRes response) {
        int numFilesToDownload;

        if (response == null) {
            WfLog.Warn(mModule, "Got NULL Community Cache response");
            return;
        }

        WfLog.Debug(mModule, "Handling community cache server response");

        boolean hasRemove;
        synchronized (this) {
            if (IsReady() == false) {
                WfLog.Warn(mModule, "Got request to update, while already updating. Ignoring.");
                return;
            }
            HandlePartitions(response);
            HandleFileAgeLimit(response);

            numFilesToDownload = (mDownloadRequests == null) ? 0 : mDownloadRequests.size();
            if (numFilesToDownload > 0) {
                // Sized to the number of requested files. A fresh recent-file list starts each
                // round, so the change notification reports only this round's files.
                mDownloadedFiles = new ArrayList<String>(numFilesToDownload);
                mRecentFileList = new ArrayList<WfCacheFileInfoItf>();
            } else {
                mDownloadedFiles = null;
            }
            hasRemove = (mRemoveFiles != null) && (mRemoveFiles.size() > 0);
            // DOWNLOADING and a non-zero start time are set even when nothing will be downloaded.
            // TellObserversAllDownloadCompleted then sees an active round and notifies.
            SetState(TCommCacheState.CCS_DOWNLOADING);
            mDownloadingStartTime = Now();
        }

        if (numFilesToDownload > 0) {
            StartDownloading();
        } else {
            ///
            // If we don't have anything to download, then we still notify
            // we've started a download, emulating the usual sequence by writing
            // "no update" in the logs. Then we either conclude the sequence
            // by simply notifying and exiting, or continue to process files
            // that are not to download.
            ///
            TCommCacheDownloadResult result = TCommCacheDownloadResult.CCDR_NO_UPDATE_REQUIRED;
            TellObserversDownloadStarted("Pseudo comm cache download start");
            // This branch runs only when nothing is to be downloaded, so the helper decides purely
            // from the remove, keep and empty lists.
            boolean isTimeUpdate = ServerResponseOnlyTimeUpdate(hasRemove, numFilesToDownload);
            if (hasRemove || isTimeUpdate) { // Something still needs to be done
                String message = "comm-cache files: removed=" + hasRemove + ", onlyTimeUpdate="
                        + isTimeUpdate;
                ProcessFiles(result, message, isTimeUpdate);
            } else { // nothing at all, just update the state
                // The state is back to READY before observers are told, so an observer that calls
                // back sees a usable cache.
                synchronized (this) {
                    SetState(TCommCacheState.CCS_READY);
                }
                TellObserversAllDownloadCompleted(result);
            }
        }
    }

    /**
     * A limit of -1 leaves the find-wifi manager's current value unchanged; any other value,
     * including 0, replaces it. IsPidUpdated reads the value as minutes, so 0 makes every file
     * stale unless its timestamp lies in the future.
     */
    private void HandleFileAgeLimit(CommCacheRes res) {
        int fileAgeLimt;
        if (res == null) {
            return;
        }
        fileAgeLimt = res.getFileAgeLimt();
        WfLog.Debug(mModule, "Got fileAgeLimit from servr: " + fileAgeLimt);

        if (fileAgeLimt != -1) {
            mFindWifiCache.SetFileAgeLimit(fileAgeLimt);
        }
    }

    /* -------------------------------------------------------------------------------*
     * Only time update is done in case there is no required downloads and no removes *
     * and (only KEEP files or only EMPTY files or both)								*
     * -------------------------------------------------------------------------------*/
    private boolean ServerResponseOnlyTimeUpdate(boolean hasRemove, int numFilesToDownload) {
        boolean onlyTimeUpdate = false;
        boolean hasKeepFiles;
        boolean hasEmptyFiles;

        // The final expression reduces to: no download, no remove, and at least one keep or empty
        // file. For example, 0 downloads, no removes, 2 keeps and 0 empties gives true, while 0
        // keeps and 0 empties gives false.
        hasKeepFiles = (mKeepFiles != null) && (mKeepFiles.size() > 0);
        onlyTimeUpdate = ((numFilesToDownload == 0) && !hasRemove);
        hasEmptyFiles = (mEmptyFiles != null) && (mEmptyFiles.size() > 0);

        onlyTimeUpdate &= (hasKeepFiles && hasEmptyFiles) || hasKeepFiles || hasEmptyFiles;

        return onlyTimeUpdate;
    }

    /*------------------------------------------------------------------------------------------*
     * Checks whether a find wifi file that was last updated at the given GMT time is still		*
     * within the file age limit (in minutes) received from the server.							*
     *------------------------------------------------------------------------------------------*/
    public boolean IsPidUpdated(long gmtFileLastUpdateTime) {
        boolean ret = false;
        // The current time is read before the lock is taken, and only the age limit is read under
        // the lock.
        long gmtTime = GmtTime();
        int minutesDelay;

        synchronized (this) {
            minutesDelay = mFindWifiCache.GetFileAgeLimit();
            // 60L makes the product a long, so large minute values cannot overflow an int. For
            // example, a limit of 90 gives 5400000 ms, so a file stamped 80 minutes ago counts as
            // updated and one stamped 95 minutes ago does not.
            ret = (gmtTime - gmtFileLastUpdateTime) < (minutesDelay * 60L * 1000);
        }
        // The time strings are formatted only when the log level equals 4, so other levels skip
        // that work.
        if (WfLog.mLevel == 4) {
            TimeFactoryItf timeFactory = TimeGlobals.GetFactory();
            String gmtTimeFormated = timeFactory.TimeString(gmtTime);
            String fileLastUpdateTimeFormated = timeFactory.TimeString(gmtFileLastUpdateTime);
            String logMsg = "Check if PID is updated: " + "gmtTime=" + gmtTimeFormated
                    + " fileLastUpdate=" + fileLastUpdateTimeFormated + " fileAgeLimitMin="
                    + minutesDelay;
            WfLog.Debug(mModule, logMsg);
        }

        return ret;
    }

    /**
     * @return the current GMT time
     */
    private static long GmtTime() {
        // GMT time is used for file ages, while Now uses local time for the download budget; each
        // pair of compared values comes from the same clock.
        TimeFactoryItf timeFactory = TimeGlobals.GetFactory();
        long gmtTime = timeFactory.GmtTime();
        return gmtTime;
    }

    /**
     * The watchdog starts before the download request and the start time is refreshed. If anything
     * fails, the timer is cancelled, the start time is set to 0 so no all-complete notification
     * follows for this round, pending downloads are cancelled and a crash report is made.
     */
    private void StartDownloading() {
        try {
            StartTimer();
            synchronized (this) {
                mDownloadingStartTime = Now();
            }
            mDownloadMgr.DownloadFiles(mDownloadRequests);
        } catch (Throwable t) {
            CancelTimer();
            synchronized (this) {
                mDownloadingStartTime = 0;
            }
            mDownloadMgr.CancelAllDownloads();
            WfLog.CreateCrashReport(TCrashReportType.CRT_EXCEPTION,
                    "Failed to start comm cache download", t, "");
        }
    }

    private void StartTimer() throws WfException {
        synchronized (this) {
            // Any earlier timer is cancelled first, so at most one watchdog exists; when it fires,
            // timer_OnTime runs with this object as observer.
            CancelTimer();
            mTimer = TimeGlobals.GetFactory().CreateTimer();
            mTimer.Start(1200000L, this, null); // 20 minutes
        }
    }

    private void CancelTimer() {
        // The lock is re-entrant, so this works both from StartTimer, which already holds it, and
        // from callers that do not.
        synchronized (this) {
            if (mTimer != null) {
                mTimer.Cancel();
                mTimer = null;
            }
        }
    }

    private static String BadPartitionActionLog(TPartitionAction action) {
        return "Partition action " + action + " not yet supported";
    }

    private void HandlePartitions(CommCacheRes response) {
        // All per-response lists are reset and a fresh actions holder is made, so nothing carries
        // over from the previous response.
        mDownloadRequests = null;
        mKeepFiles = null;
        mRemoveFiles = null;
        mEmptyFiles = null;
        mActionsHolder = WfActionsHolder.Create();

        ArrayList<ResPartition> partitions = GetPartitions(response);
        if (partitions == null) {
            String log = "Community Cache response contains no partition update";
            WfLog.Debug(mModule, log);
        } else {
            // Walks from the last partition to the first, so each list holds its entries in the
            // reverse of the response order.
            for (int i = partitions.size(); i > 0; ) {
                ResPartition nextPartition = partitions.get(--i);
                HandleOnePartition(nextPartition);
            }
        }
    }

    /**
     * A null response gives null, and the array of result partitions is converted with
     * WeFiHesConv.ToList.
     */
    private static ArrayList<ResPartition> GetPartitions(CommCacheRes response) {
        if (response == null) {
            return null;
        }
        ResPartition[] resParts = response.getPartitionElemRes();
        return WeFiHesConv.ToList(resParts);
    }

    private void HandleOnePartition(ResPartition partition) {
        // The initial value only satisfies definite assignment; it is always replaced or the
        // method returns first.
        TPartitionAction action = TPartitionAction.PTA_REMOVE;

        String file = partition.getPidName();
        // Files that no manager wants are dropped before their action is even read.
        if (!AnyMgrCaresAboutFile(file)) {
            String log = "Server specifies a file to download, which is not supported: " + file
                    + ". Ignoring.";
            WfLog.Debug(mModule, log);
            return;
        }

        try {
            action = TPartitionAction.FromIntToEnum(partition.getAction());
            switch (action) {
                case PTA_DOWNLOAD:
                    AddToDownloadRequests(partition);
                    break;

                case PTA_KEEP:
                    AddToKeepList(partition);
                    break;

                case PTA_REMOVE:
                    AddToRemoveList(partition);
                    break;

                case PTA_EMPTY:
                    AddToEmptyList(partition);
                    break;

                // An action that converts but has no case here throws, and so does a value
                // FromIntToEnum rejects. Both are caught below, logged, and the partition is
                // skipped without stopping the others.
                default:
                    WfLog.Warn(mModule, BadPartitionActionLog(action));
                    throw (new WfException(BadPartitionActionLog(action)));
            }
        } catch (WfException e) {
            String log = "Server specified an unknown partition command for "
                    + partition.getPidName() +
                    ": " + partition.getAction();
            WfLog.Warn(mModule, log);
        }
    }

    private void AddToEmptyList(ResPartition partition) {
        if (mEmptyFiles == null) {
            mEmptyFiles = new ArrayList<String>();
        }
        String fileToKeep = partition.getPidName();
        mEmptyFiles.add(fileToKeep);
        // The name goes into the empty list for the time-update check, and the whole partition
        // goes into the holder for the find-wifi manager.
        mActionsHolder.AddEmptyFile(partition);
    }

    private void AddToDownloadRequests(ResPartition partition) {
        if (mDownloadRequests == null) {
            mDownloadRequests = new ArrayList<ResPartition>(0);
        }
        // Every download goes to the download manager, but only those the find-wifi manager wants
        // are recorded in the actions holder.
        mDownloadRequests.add(partition);

        if (mFindWifiCache.CaresAboutFile(partition.getPidName())) {
            mActionsHolder.AddDownloadReq(partition);
        }
    }

    private void AddToKeepList(ResPartition partition) {
        if (mKeepFiles == null) {
            mKeepFiles = BaseUtilExt.createMap();
        }
        String fileToKeep = partition.getPidName();
        // Using the name as both key and value collapses duplicate keep entries into one.
        mKeepFiles.put(fileToKeep, fileToKeep);
        mActionsHolder.AddKeepFile(partition);
    }

    private void AddToRemoveList(ResPartition partition) {
        if (mRemoveFiles == null) {
            mRemoveFiles = new ArrayList<String>(0);
        }
        // The full path is built here by appending the name to the pids directory, so
        // DeleteRemovedFiles can pass each entry straight to the file manager.
        String fileToRemove = new StringBuilder(mPidsDirFullPath).append(partition.getPidName())
                .toString();
        mRemoveFiles.add(fileToRemove);
    }

    /**
     * Returns false without touching the access point while files are being read. The |= operator
     * is not short-circuit, so all three lookups always run and the result is true if any of them
     * found or changed something.
     */
    @Override
    public boolean RestoreDetails(MutableAccessPointItf accessPoint) {
        boolean success;

        synchronized (this) {
            if (IsProcessingFiles()) {
                return false;
            }

            success = RestorePublic(accessPoint);
            success |= RestoreQuality(accessPoint);
            success |= RestoreOpn(accessPoint);
            return success;
        }
    }

    /**
     * Tries the OPN file record first, then third-party relationship info, and finally clears an
     * OPN left over from before. The result is true whenever the cell's OPN was set or cleared.
     */
    public boolean RestoreCellOpn(WfCellItf cell) {
        if (cell == null) {
            return false;
        }

        synchronized (this) {
            if (IsProcessingFiles()) {
                return false;
            }

            WfOpnRecord opnRecord;
            boolean exists;

            opnRecord = mOpnCache.GetCellRecord(cell);
            exists = (opnRecord != null);

            if (exists) {
                RestoreOpnDetails(cell, opnRecord);
                return true;
            }

			/*
             * When file has not details, we check if 3rd party info has relationship info.
			 */
            WfOpnCellItf details = ExtOpn(cell);
            if (details != null) {
                cell.SetOpn(details);
                return true;
            }

            if (cell.GetOpn() != null) {
                cell.SetOpn(null);
                return true;
            }

            return false;
        }
    }

    /**
     * Gathers every manager's items into one list under the lock, so the set cannot change halfway
     * through a reload.
     */
    public ArrayList<WfCacheFileItf> GetComCacheFilesDebugOnly() {
        ArrayList<WfCacheFileItf> allFiles = new ArrayList<WfCacheFileItf>();

        synchronized (this) {
            for (int i = 0, size = mAllCaches.size(); i < size; ++i) {
                WfCacheFilesMgr nextMgr = mAllCaches.get(i);
                nextMgr.GetCacheItemsDebug(allFiles);
            }
        }
        return allFiles;
    }

    /**
     * Returns the milliseconds left of the round's budget. For example, 240000 ms after the start
     * it returns 600000 - 240000 = 360000. With no active round (start time 0) the elapsed time is
     * huge and the floor of 1 applies.
     */
    @Override
    public int CommCacheDownload_OnFileDownloadStarts() {
        long elapasedTime;
        long res;

        synchronized (this) {
            elapasedTime = Now() - mDownloadingStartTime;
        }
        res = ALLOWED_DOWNLOAD_TIME - elapasedTime;
        // The floor of 1 keeps the result positive once the budget is spent; the cast to int is
        // safe because the value cannot exceed 600000.
        if (res > 1) {
            return (int) res;
        } else {
            return 1;
        }
    }

    @Override
    public void CommCacheDownload_OnAllDownloadsStart() {
        TellObserversDownloadStarted("Start community cache downloads");
    }

    @Override
    public void CommCacheDownload_OnFileDowloadComplete(String url, String filePath,
            TWfHttpResult httpResult) {
        // filePath is the temporary name; the reported name is derived from the restored original
        // path.
        String fileName = ExtractFileNameFromPath(filePath);

        synchronized (this) {
            // Only successful downloads are recorded for copying and reporting; failures are just
            // logged, though observers still hear about them below, outside the lock.
            if (httpResult == TWfHttpResult.WF_HTTP_OK) {
                WfLog.Debug(mModule, "Got new file: " + filePath);
                if (mDownloadedFiles == null) {
                    WfLog.Err(mModule,
                            "Got file while file list not initialized. This should not happen.");
                } else {
                    mDownloadedFiles.add(filePath);
                    AddFileInfoToRecentFileList(filePath, fileName, url, httpResult);
                }
            } else {
                String log = "Failed to download file: " + filePath
                        + ": " + httpResult;
                WfLog.Debug(mModule, log);
            }
        }
        TellObserversOneDownloadCompleted(url, fileName, httpResult);
    }

    /**
     * Maps the temporary path back to its original path and keeps only the name relative to the
     * cache directory.
     */
    private String ExtractFileNameFromPath(String filePath) {
        String originalFileName = RestoreOriginalFilePath(filePath);
        String fileNameOnly = WeFiComCacheUtils.GetRelativeName(originalFileName);
        return fileNameOnly;
    }

    private void AddFileInfoToRecentFileList(String filePath, String fileName, String url,
            TWfHttpResult httpResult) {
        // The last argument is true for files from a download; GetAllCacheFilesPath passes false
        // for files that were already on disk.
        WfCacheFileInfo fileInfo = WfCacheFileInfo.Create(fileName, WeFiComCacheUtils
                .RestoreOriginalFileName(filePath), url, httpResult, true);
        mRecentFileList.add(fileInfo);
    }

    private static String RestoreOriginalFilePath(String filePath) {
        return WeFiComCacheUtils.RestoreOriginalFileName(filePath);
    }

    @Override
    public void CommCacheDownload_OnAllDownloadsComplete(TCommCacheDownloadResult result) {
        String log = "Community cache files download complete. result="
                + WfTypeStr.TCommCacheDownloadResult_(result);
        WfLog.Info(mModule, log);
        ProcessFiles(result, "all files downloaded", false);
    }

    /**
     * Installs a response. A time-only update keeps every file in place, sets keep flags and
     * possibly reloads the find-wifi manager. A full update closes every manager, deletes and
     * copies files, then reloads all managers. The reload flag it ends with decides whether the
     * change is reported now or later by CacheFileMgr_OnAsyncLoadComplete.
     */
    private void ProcessFiles(TCommCacheDownloadResult result, String message,
            boolean isTimeUpdate) {
        WfActionsHolder actionsHolder;
        ArrayList<String> downloadedFiles;
        ArrayList<String> removeFiles;
        boolean reload = true;

        synchronized (this) {
            // Guards against starting a second pass while reading or asynchronous loading from an
            // earlier one is still under way.
            if (IsProcessingFiles()) {
                WfLog.Warn(mModule,
                        "ProcessFiles called when processing is already in progress. Ignoring.");
                return;
            }
            actionsHolder = mActionsHolder;
        }

        // The find-wifi manager is told the mode and given this round's actions before either
        // branch runs.
        mFindWifiCache.SetOnlyTimeUpdate(isTimeUpdate);
        mFindWifiCache.SetActionsHolder(actionsHolder);

        if (isTimeUpdate) {

            synchronized (this) {
                SetState(TCommCacheState.CCS_READING_FILES);
                boolean hasKeep = false;
                boolean empty = false;

                //////// update keep flag in files
                hasKeep |= UpdateKeepFlagInFiles(mFindWifiCache);
                empty = HasEmptyFiles();

                try {

                    if (hasKeep || empty) {
                        // Loading restarts only when there is something to apply; an asynchronous
                        // start raises the counter, so the later completion callback brings the
                        // state back to READY.
                        if (mFindWifiCache.StartLoading() == TCacheLoadMode.CLM_ASYNCHRONIC) {
                            mNumAsync = mNumAsync + 1;
                        }
                    }
                } catch (Throwable ex) {
                    Throwable t = ex;
                    String errorInfo = "Failed start loading findWifiCacheMgr when trying to update central db: "
                            + "only keep files";
                    WfLog.Warn(mModule, errorInfo);
                    WfLog.CreateCrashReport(TCrashReportType.CRT_EXCEPTION,
                            "Failed to load find wifi cache manager", t, t.getMessage());
                }

                // reload doubles as "report the change now"; with loading still in progress the
                // report waits for the completion callback.
                reload = (mNumAsync == 0) ? true : false;
                SetState(reload ? TCommCacheState.CCS_READY : TCommCacheState.CCS_ASYNC_LOADING);
            }
        } else {
            boolean mustReload;
            boolean fileMgrWasOpen;

            synchronized (this) {
                SetState(TCommCacheState.CCS_READING_FILES);
                // Snapshots are taken under the lock. Empty lists become null, so the helpers
                // below need one null check.
                downloadedFiles = NonEmptyList(mDownloadedFiles);
                removeFiles = NonEmptyList(mRemoveFiles);
                mRemoveFiles = null;
                // Remembers whether the file manager was open, so it can be closed again
                // afterwards and leave that state as it was.
                fileMgrWasOpen = IsOpen();
                if (fileMgrWasOpen == false) {
                    try {
                        CreateAndOpenFileMgr();
                        mustReload = true;
                    } catch (WfException e) {
                        String log = "Cannot create file mgr for updating files: " + e.toString();
                        WfLog.Err(mModule, log);
                        mustReload = false; // Nothing to reload...
                    }
                } else {
                    mustReload = true; // file manager is already open
                }

                if (mustReload) {
                    // We can simply close the managers and re-load everything when we're done
                    CloseManagers();
                } else {
                    /* The file manager could not be opened, so no files are
					 * processed and the state is set back to ready
					 */
                    reload = false;
                    SetState(TCommCacheState.CCS_READY);
                }
            }
            if (mustReload) {

                // Delete the files the server asked to remove
                DeleteRemovedFiles(removeFiles);
                // We can now rename the downloaded files
                RenameDownloadedFiles(downloadedFiles);

                synchronized (this) {
                    // Each manager reopens on the new set of files, and the counter is rebuilt
                    // from scratch by ReloadAll.
                    ReloadAll();
                    if (!fileMgrWasOpen) {
                        /* If we were not open at the beginning of the operation, this
						 * means we should close the file manager. As if no operation had
						 * been executed at all...
						 */
                        DoClose();
                    }
                    reload = (mNumAsync == 0) ? true : false;
                    SetState(reload ? TCommCacheState.CCS_READY
                            : TCommCacheState.CCS_ASYNC_LOADING);
                }
            }
        }
        ConcludeFilesProccessing(result, message, reload);
    }

    private boolean HasEmptyFiles() {

        boolean ret = false;

        if (mActionsHolder != null) {
            ret = mActionsHolder.HasEmptyFiles();
        }

        return ret;
    }

    /**
     * Sets each file's keep flag from the keep map, which also clears the flag on files not
     * listed. It returns true if at least one file is kept.
     */
    private boolean UpdateKeepFlagInFiles(WfCacheFilesMgr cacheFileMgr) {
        boolean ret = false;
        ArrayList<WfCacheFileItf> cacheFiles = cacheFileMgr.GetFiles();

        int numFiles = cacheFiles.size();
        for (int i = 0; i < numFiles; i++) {
            WfCacheFileItf nextCacheFile = cacheFiles.get(i);
            String fileName = nextCacheFile.GetRelativeName();
            boolean keepFile = WfCacheFilesMgr.ExistsInMap(mKeepFiles, fileName);
            nextCacheFile.SetKeepFlag(keepFile);
            ret = keepFile || ret;
        }

        return ret;
    }

    /**
     * The all-complete notice is always attempted but is only sent while a round is active. The
     * change notice, with the extended message, is sent only when files were reloaded.
     */
    private void ConcludeFilesProccessing(TCommCacheDownloadResult result, String message,
            boolean reloadedFiles) {
        TellObserversAllDownloadCompleted(result);

        if (reloadedFiles) {
            message = message + ", and all files reloaded";
            TellObserversOnChange(message);
        }
    }

    /**
     * Keeps only the infos whose path some manager now holds without error. For example, with
     * three downloads of which one is held by no manager, two are reported; null input gives an
     * empty list.
     */
    private ArrayList<WfCacheFileInfoItf> DecideOnFilesToReport(
            ArrayList<WfCacheFileInfoItf> fileInfoList) {
        ArrayList<WfCacheFileInfoItf> res = new ArrayList<WfCacheFileInfoItf>();
        WfCacheFileInfoItf nextFileInfo;
        String filePath;
        WfCacheFilesMgr nextCache;
        boolean found;

        if (fileInfoList == null) {
            return res;
        }

        int numFiles = fileInfoList.size();
        int numCaches = mAllCaches.size();
        for (int i = 0; i < numFiles; ++i) {
            nextFileInfo = fileInfoList.get(i);
            filePath = nextFileInfo.GetFilePath();
            found = false;
            // Stops at the first manager that holds the path, so each file is reported at most
            // once.
            for (int j = 0; (j < numCaches) && (found == false); ++j) {
                nextCache = mAllCaches.get(j);
                found = nextCache.ContainsFileWithNoErr(filePath);
            }
            if (found) {
                res.add(nextFileInfo);
            }
        }

        return res;
    }

    /**
     * A call when the counter is already zero changes nothing. The one that brings it to zero
     * returns the state to READY and reports the change; the success flag does not affect the
     * counting.
     */
    @Override
    public void CacheFileMgr_OnAsyncLoadComplete(WfCacheFilesMgrItf sender, boolean success) {
        WfLog.Info(mModule,
                "Async load completed for cache files of type: " + sender.PrefixForDebug()
                        + ",success=" + success + ",numAsync=" + mNumAsync);
        boolean wasReady;

        synchronized (this) {
            if (mNumAsync > 0) {
                wasReady = false;
                --mNumAsync;
                if (mNumAsync == 0) {
                    SetState(TCommCacheState.CCS_READY);
                    wasReady = true;
                }
            } else {
                wasReady = false;
            }
        }

        if (wasReady) {
            TellObserversOnChange("Finished loading all async managers");
        }
    }

    /**
     * These accessors take the lock, so they never run while a reload has the managers closed.
     */
    public ArrayList<WfOpnRealmRecord> CloneRealmList() {
        synchronized (this) {
            return mOpnCache.CloneRealmList();
        }
    }

    public Map<String, ArrayList<WfOpnRecord>> CloneOpnWifiHash() {
        synchronized (this) {
            return mOpnCache.CloneOpnWifiHash();
        }
    }

    public ArrayList<WfOpaRuleRecord> CloneOpaRecordsList() {
        synchronized (this) {
            return mOpaCache.CloneOpaRuleList();
        }
    }

    public Map<String, String> GetAppCategoryRecordsList() {
        synchronized (this) {
            return mAppCategoryCache.GetAppCategoryRecordsList();
        }
    }

    /*---------------------------------------------------------------------------*
     * Observer notification												     *
     *---------------------------------------------------------------------------*/

    private void TellObserversDownloadStarted(String message) {
        WfLog.Info(mModule, message);
        // Observers are called on a snapshot taken under the lock, so callbacks run without
        // holding it and may register observers without disturbing the loop.
        ArrayList<CommunityCacheObserverItf> duplicate = DuplicateObserverList();
        if (duplicate != null) {
            for (int i = 0, size = duplicate.size(); i < size; ++i) {
                duplicate.get(i).CommCache_OnDownloadStart();
            }
        }
    }

    private void TellObserversOneDownloadCompleted(String url, String fileName,
            TWfHttpResult httpResult) {
        ArrayList<CommunityCacheObserverItf> duplicate = DuplicateObserverList();
        if (duplicate != null) {
            for (int i = 0, size = duplicate.size(); i < size; ++i) {
                duplicate.get(i).CommCache_OnDowloadComplete(url, fileName, httpResult);
            }
        }
    }

    private void TellObserversAllDownloadCompleted(TCommCacheDownloadResult result) {
        WfLog.Info(mModule,
                "CommCache all download completed. Message: "
                        + WfTypeStr.TCommCacheDownloadResult_(result));
        boolean wasDownloading;

        // The start time is read and cleared in one locked step, so a second call in the same
        // round, such as the watchdog firing after completion, stays silent.
        synchronized (this) {
            wasDownloading = (mDownloadingStartTime > 0);
            mDownloadingStartTime = 0;
        }
        // The watchdog is cancelled even when no round was active.
        CancelTimer();

        if (wasDownloading) {
            ArrayList<CommunityCacheObserverItf> duplicate = DuplicateObserverList();
            if (duplicate != null) {
                for (int i = 0, size = duplicate.size(); i < size; ++i) {
                    duplicate.get(i).CommCache_OnAllDownloadsComplete(result);
                }
            }
        }
    }

    private void TellObserversOnChange(String message) {
        WfLog.Info(mModule, "Notifying comm-cache change: " + message);
        ArrayList<WfCacheFileInfoItf> recentlyDownloaded;
        ArrayList<WfCacheFileInfoItf> actualDownloaded = null;
        ArrayList<CommunityCacheObserverItf> duplicate;

        synchronized (this) {
            // The first notification, usually from Activate or the end of asynchronous loading,
            // lists every loaded file; after that only this round's downloads that a manager now
            // holds are reported, and the recent list is cleared.
            if (mFirstLoad) {
                actualDownloaded = GetAllCacheFilesPath();
                mFirstLoad = false;
            } else {
                recentlyDownloaded = NonEmptyCacheFileInfoList(mRecentFileList);
                actualDownloaded = DecideOnFilesToReport(recentlyDownloaded);
                mRecentFileList = null;
            }
        }

        duplicate = DuplicateObserverList();
        if (duplicate != null) {
            for (int i = 0, size = duplicate.size(); i < size; ++i) {
                duplicate.get(i).CommCache_OnChange(actualDownloaded);
            }
        }
    }

    /**
     * Describes every file currently held by every manager, with an empty URL, an OK result and
     * the downloaded flag false.
     */
    private ArrayList<WfCacheFileInfoItf> GetAllCacheFilesPath() {
        int size = mAllCaches.size();
        ArrayList<WfCacheFileInfoItf> ret = new ArrayList<WfCacheFileInfoItf>();

        for (int i = 0; i < size; ++i) {
            WfCacheFilesMgr cacheFileMgr = mAllCaches.get(i);
            ArrayList<WfCacheFileItf> cacheFiles = cacheFileMgr.GetFiles();
            int numFiles = cacheFiles.size();

            for (int j = 0; j < numFiles; ++j) {
                WfCacheFileItf nextCacheFile = cacheFiles.get(j);
                String fileName = nextCacheFile.GetFullPath();
                String relativeName = ExtractFileNameFromPath(fileName);
                WfCacheFileInfo info = WfCacheFileInfo.Create(relativeName, fileName,
                        WfStringUtils.NullString(), TWfHttpResult.WF_HTTP_OK, false);
                ret.add(info);
            }
        }

        return ret;
    }

    /**
     * Copies the observer list under the lock; the result is null only when the list was never
     * created.
     */
    private ArrayList<CommunityCacheObserverItf> DuplicateObserverList() {
        ArrayList<CommunityCacheObserverItf> duplicate = null;
        synchronized (this) {
            if (mObservers != null) {
                int size = mObservers.size();
                duplicate = new ArrayList<CommunityCacheObserverItf>(size);

                for (int i = 0; i < size; ++i) {
                    duplicate.add(mObservers.get(i));
                }
            }
        }
        return duplicate;
    }

    /**
     * Each temporary file is copied to its original name only when some manager wants that name.
     * If the copy fails, the half-written real file is deleted. The temporary file is deleted in
     * every case, so unwanted downloads are simply dropped.
     */
    private void RenameDownloadedFiles(ArrayList<String> downloadedFiles) {
        if (downloadedFiles == null) {
            return;
        }

        for (int i = 0, size = downloadedFiles.size(); i < size; ++i) {
            String tmpName = downloadedFiles.get(i);
            String realName = RestoreOriginalFilePath(tmpName);
            if (AnyMgrCaresAboutFile(realName)) {
                try {
                    mFileMgr.CopyFile(tmpName, realName);
                } catch (IOException e) {
                    DeleteFile(realName);
                }
            }
            DeleteFile(tmpName);
        }
    }

    /**
     * Entries are already full paths built by AddToRemoveList.
     */
    private void DeleteRemovedFiles(ArrayList<String> removeFiles) {
        if (removeFiles == null) {
            return;
        }

        for (int i = 0, size = removeFiles.size(); i < size; ++i) {
            String nextFileName = removeFiles.get(i);
            String log = "Deleting file at server request: " + nextFileName;
            WfLog.Debug(mModule, log);
            DeleteFile(nextFileName);
        }
    }

    /**
     * A failed delete is only logged, so one stubborn file does not stop the other deletes or
     * renames.
     */
    private void DeleteFile(String fileName) {
        try {
            mFileMgr.DeleteFile(fileName);
        } catch (IOException e) {
            String log = "Failed to delete file " + fileName + ": " + e.toString();
            WfLog.Warn(mModule, log);
        }
    }

    /**
     * Only adds information and never clears it. Captive status is set when the record says
     * captive and the access point is not yet marked, the login type only when it is known, and
     * the category only when it is not CTG_NONE. The community-public cache type is added whenever
     * a record exists.
     */
    private boolean RestorePublic(MutableAccessPointItf accessPoint) {
        boolean found;

        Bssid bssid = accessPoint.GetBssid();
        WfPublicCacheBssidRecord bssidRecord = mPublicCache.GetFromCache(bssid);
        found = (bssidRecord != null);

        if (found) {
            boolean isCaptive = bssidRecord.GetIsCaptive();
            TCaptiveLoginType captiveType = bssidRecord.GetCaptiveInfo();
            int categoryCode = bssidRecord.GetCategoryCode();
            TCategory category = CodeToCategory(categoryCode);

            if (isCaptive) {
                if (accessPoint.IsCaptive() == false) {
                    accessPoint.SetIsCaptive(true, TLocalCacheEffect.ALC_DOES_NOT_AFFECT);
                }
                if (captiveType != TCaptiveLoginType.CLT_UNKNOWN) {
                    accessPoint.SetLoginType(captiveType, TLocalCacheEffect.ALC_DOES_NOT_AFFECT);
                }
            }
            if (category != TCategory.CTG_NONE) {
                accessPoint.SetCategory(category, TLocalCacheEffect.ALC_DOES_NOT_AFFECT);
            }

            accessPoint.AddCacheType(TCacheType.CTP_COMMUNITY_PUBLIC);
        }

        return found;
    }

    /**
     * A quality record always restores scores and tags the access point; no record leaves it
     * unchanged.
     */
    private boolean RestoreQuality(MutableAccessPointItf accessPoint) {
        boolean found;

        Bssid bssid = accessPoint.GetBssid();
        WfQualityCacheRecord bssidRecord = mQualityCache.GetFromCache(bssid);
        found = (bssidRecord != null);

        if (found) {
            RestoreQualityFromRecord(accessPoint, bssidRecord);
        }

        return found;
    }

    /**
     * Same order as RestoreCellOpn: file record, then third-party relationship, then clearing an
     * OPN left over from before, each counting as a change.
     */
    private boolean RestoreOpn(MutableAccessPointItf accessPoint) {
        boolean success = false;
        WfOpnWifiItf opnDetails;
        WfOpnRecord opnRecord = mOpnCache.GetWifiRecord(accessPoint);
        boolean exists = (opnRecord != null);

        if (exists) {
            RestoreOpnDetails(accessPoint, opnRecord);
            success = true;
        } else {
			/*
			 * When file has not details, we check if 3rd party info has relationship info.
			 */
            opnDetails = ExtOpn(accessPoint);
            if (opnDetails != null) {
                accessPoint.SetOpn(opnDetails, TLocalCacheEffect.ALC_DOES_NOT_AFFECT);
                return true;
            }

            if (accessPoint.GetOpnDetails() != null) {
                accessPoint.SetOpn(null, TLocalCacheEffect.ALC_DOES_NOT_AFFECT);
                return true;
            }
        }

        return success;
    }

    private void RestoreOpnDetails(MutableAccessPointItf accessPoint, WfOpnRecord opnRecord) {
        WfOpnWifiItf opnDetails = OpnRecordToWifiObject(opnRecord, accessPoint.Get3rdPartyInfo());
        accessPoint.SetOpn(opnDetails, TLocalCacheEffect.ALC_DOES_NOT_AFFECT);
    }

    private void RestoreOpnDetails(WfCellItf cell, WfOpnRecord opnRecord) {
        cell.SetOpn(OpnRecordToCellObject(opnRecord, cell.Get3rdPartyInfo()));
    }

    /**
     * Returns null when there is no record or when its realm index resolves to no realm. The
     * operator type may be overridden by third-party info. When IsWpa2fallback holds for this
     * device's EAP-SIM support and home carrier, the record's fallback auth type is used and terms
     * acceptance is not required.
     */
    public WfOpnWifiItf OpnRecordToWifiObject(WfOpnRecord record, Wf3rdPartyInfoItf thirdParty) {
        if (record == null) {
            return null;
        }

        WfOpnRealmRecord realmRecord = mOpnCache.GetRealmRecord(record.GetRealmIndex());
        if (realmRecord == null) {
            WfLog.Err(mModule, "Possible problem in OPN file: Could not get realm at index "
                    + record.GetRealmIndex());
            return null;
        }
        String realm = realmRecord.GetName();

        TOpnOperatorType opnType = DecideOpnType(record, thirdParty);
        ArrayList<String> acceptedRealms = BuildOtherAcceptedRealmsList(record
                .GetOtherAcceptedRealmIndexes());
        TWpaAuthType wpaAuthType = record.GetWpaAuthType();
        boolean acceptTerms = record.GetAcceptTermsRequired();

        if (record.IsWpa2fallback(mDeviceAndOs.SupportsEapSim(),
                mDeviceAndOs.GetHomeCarrier())) {
            wpaAuthType = record.GetWpaFallback();
            acceptTerms = false;
        }

        WfOpnWifiItf opnObject =
                WfOpnWifi.Create(record.GetCanonicalName(), record.GetOpnDisplayName(), opnType,
                        realm,
                        record.GetNetworkId(), record.AutoSignInAllowed(), record.GetIsAutoConnect(),
                        wpaAuthType, acceptTerms, record.GetOpex(), record.GetCapex(), acceptedRealms);

        return opnObject;
    }

    /**
     * Returns null for a null or empty index list. Indexes with no realm are skipped, so the
     * result can be shorter than the input, or even empty.
     */
    private ArrayList<String> BuildOtherAcceptedRealmsList(ArrayList<Integer> realmIndexList) {
        if (realmIndexList == null) {
            return null;
        }
        int size = realmIndexList.size();
        if (size == 0) {
            return null;
        }

        ArrayList<String> ret = new ArrayList<String>();
        WfOpnRealmRecord nextRecord;
        Integer nextIndex;

        for (int i = 0; i < size; ++i) {
            nextIndex = realmIndexList.get(i);
            nextRecord = mOpnCache.GetRealmRecord(nextIndex.intValue());
            if (nextRecord != null) {
                ret.add(nextRecord.GetName());
            }
        }

        return ret;
    }

    /**
     * Cells carry no realm or auth data, only name, operator type, network id, opex and capex.
     */
    private WfOpnCellItf OpnRecordToCellObject(WfOpnRecord record, Wf3rdPartyInfoItf thirdPartyInfo) {
        if (record == null) {
            return null;
        }

        TOpnOperatorType opnType = DecideOpnType(record, thirdPartyInfo);
        WfOpnCellItf opnObject = WfOpnCell.Create(record.GetCanonicalName(), opnType, record
                .GetNetworkId(),
                record.GetOpex(), record.GetCapex());

        return opnObject;
    }

    /**
     * Builds a placeholder OPN from third-party info alone, for a network with a relationship but
     * no file record. It returns null when there is no info or the relationship is OPN_NONE.
     */
    private static WfOpnWifiItf ExtOpn(MutableAccessPointItf accessPoint) {
        Wf3rdPartyInfoItf thirdParty = accessPoint.Get3rdPartyInfo();
        if (thirdParty == null) {
            return null;
        }

        TOpnOperatorType type = thirdParty.GetRelationship();
        if (type == TOpnOperatorType.OPN_NONE) {
            return null;
        }
		/*
		 * We create an OPN wifi opnObject, that represents a WiFi who has
		 * relationship but no other data available.
		 */

        String ssid = accessPoint.GetSsid().toString();
        String canonicalName = "/WLAN/" + ssid + "/*/*";
        String opnDisplayName = ssid;
        String realm = "No account";

        byte networkId = -1;

        /*
         * The WiFi is built with: - auto-connect == true - auto-signIn == true -
		 * wpaAuthType == WAT_DONT_CONNECT
		 */
        boolean autoConnect = true;
        boolean autoSignIn = true;
        TWpaAuthType wpaAuthType = TWpaAuthType.WAT_DONT_CONNECT;
        boolean acceptTermsRequired = false;
        float opex = 0.0f;
        float capex = 0.0f;
        ArrayList<String> acceptedRealms = null;

        WfOpnWifiItf opnDetails = WfOpnWifi.Create(canonicalName, opnDisplayName, type, realm,
                networkId, autoSignIn, autoConnect, wpaAuthType, acceptTermsRequired, opex, capex, acceptedRealms);

        return opnDetails;
    }

    /**
     * The cell version of the placeholder: same null rules, with a canonical name built from the
     * cell's identifiers and zero costs.
     */
    private static WfOpnCellItf ExtOpn(WfCellItf cell) {
        Wf3rdPartyInfoItf thirdParty = cell.Get3rdPartyInfo();
        if (thirdParty == null) {
            return null;
        }

        TOpnOperatorType type = thirdParty.GetRelationship();
        if (type == TOpnOperatorType.OPN_NONE) {
            return null;
        }

        String canonicalName = CreateCanonicalName(cell);
        byte networkId = -1;
        float opex = 0.0f;
        float capex = 0.0f;

        WfOpnCellItf opnObject = WfOpnCell.Create(canonicalName, type, networkId, opex, capex);
        return opnObject;
    }

    /**
     * A third-party relationship wins over the file's type unless it is OPN_NONE. For example, a
     * record of type A with a third-party relationship B gives B and logs the change; a
     * relationship equal to A or OPN_NONE keeps A.
     */
    private static TOpnOperatorType DecideOpnType(WfOpnRecord record, Wf3rdPartyInfoItf thirdParty) {
        TOpnOperatorType recordType = record.GetOperatorType();
        TOpnOperatorType usedType = recordType;

        if (thirdParty != null) {
            TOpnOperatorType thirdPartyRelationship = thirdParty.GetRelationship();
            if ((thirdPartyRelationship != TOpnOperatorType.OPN_NONE)
                    && (thirdPartyRelationship != recordType)) {
                String fileWethodOverwritten = "OPN type overwritten by 3rd party info for "
                        + record.GetCanonicalName() + ": " + recordType + "->"
                        + thirdPartyRelationship;
                WfLog.Debug(mModule, fileWethodOverwritten);
                usedType = thirdPartyRelationship;
            }
        }

        return usedType;
    }

    private void RestoreQualityFromRecord(MutableAccessPointItf accessPoint,
            WfQualityCacheRecord bssidRecord) {
        // Layout implied by the indexes: N per-slice Wi-Fi scores, then the Wi-Fi average at N,
        // then N cell scores from N+1, then the cell average at 2N+1. With N = 24 and slice 5, the
        // Wi-Fi score is at 5, the cell score at 30, and the averages at 24 and 49, so the array
        // needs at least 2N+2 entries.
        byte[] scores = bssidRecord.GetHistoricScores();
        int numTimeSlices = mQualityCache.GetNumTimeSlices();
        int currentTimeSlice = mQualityCache.GetTimeSliceIndex();
        int wifiScoreIndex = currentTimeSlice;
        int cellScoreIndex = CellScoreIndex(currentTimeSlice);
        byte wifiScore = scores[wifiScoreIndex];
        byte cellScore = scores[cellScoreIndex];
        // -1 marks a missing score. If either current score exists, each missing side falls back
        // to its own average; if both are missing, both averages are used.
        boolean hasCurrent = ((wifiScore != -1) || (cellScore != -1));
        byte avgWifi;
        byte avgCell;
        int restoredWifi;
        int restoredCell;

        // The average scores follow the per-time-slice scores
        avgWifi = scores[numTimeSlices];
        avgCell = scores[CellScoreIndex(numTimeSlices)];

        if (hasCurrent) {
            restoredWifi = (wifiScore == -1) ? avgWifi : wifiScore;
            restoredCell = (cellScore == -1) ? avgCell : cellScore;
        } else {
            restoredWifi = avgWifi;
            restoredCell = avgCell;
        }
        accessPoint.SetHistoricQuality(restoredWifi, restoredCell);
        accessPoint.AddCacheType(TCacheType.CTP_COMMUNITY_QUALITY);
    }

    /**
     * The cell block starts one past the Wi-Fi average, so the Wi-Fi index plus N + 1 lands on the
     * matching cell slot.
     */
    private int CellScoreIndex(int wifiScoreIndex) {
        int numTimeSlices = mQualityCache.GetNumTimeSlices();
        return wifiScoreIndex + numTimeSlices + 1;
    }

    /**
     * Codes the enum does not accept become CTG_OTHER instead of failing the lookup.
     */
    private static TCategory CodeToCategory(int categoryCode) {
        TCategory res;

        try {
            res = TCategory.FromIntToEnum(categoryCode);
        } catch (WfException e) {
            res = TCategory.CTG_OTHER;
        }

        return res;
    }

    // -------------------------- BehaviorCacheProvider interface
    @Override
    public ArrayList<BehaviorCacheFileDataItf> BehaviorCacheDataProvider_GetCacheFiles(
            String prefix) {
        // Returns null when the prefix maps to no manager. Otherwise one entry per file with its
        // relative name, id and server timestamp.
        WfCacheFilesMgr manager;

        synchronized (this) {
            manager = GetMgrByPrefix(prefix);
            if (manager == null) {
                return null;
            }

            ArrayList<WfCacheFileItf> files = manager.GetFiles();
            int size = files.size();

            // Capacity is at least 1, since an empty manager yields a size of 0.
            ArrayList<BehaviorCacheFileDataItf> res = new ArrayList<BehaviorCacheFileDataItf>(
                    (size > 0) ? size : 1);

            for (int i = 0; i < size; ++i) {
                WfCacheFileItf next = files.get(i);
                BehaviorCacheFileDataItf behaveFileData = CommCacheBehaveFileData.Create(
                        next.GetRelativeName(),
                        next.GetFileId(), next.GetServerTimeStamp());
                res.add(behaveFileData);
            }

            return res;
        }
    }

    /**
     * Takes the group id of the provisioning file with the greatest server timestamp; on a tie the
     * earlier file wins because the comparison is strict. With no files it returns -1.
     */
    @Override
    public int BehaviorCacheDataProvider_GetGroupId() {
        int groupId;

        synchronized (this) {
            ArrayList<WfCacheFileItf> provFiles = mProvCache.GetFiles();
            int size = provFiles.size();
            groupId = -1;
            long maxTimestamp = -1;
            for (int i = 0; i < size; ++i) {
                WfProvCacheFileReader nextProv = WfProvCacheFileReader.UpCast(provFiles.get(i));
                long nextTimestamp = nextProv.GetServerTimeStamp();
                if (nextTimestamp > maxTimestamp) {
                    groupId = nextProv.GetGroupId();
                    maxTimestamp = nextTimestamp;
                }
            }
        }
        return groupId;
    }

    private WfCacheFilesMgr GetMgrByPrefix(String prefix) {
        TPidFileType type = WeFiComCacheUtils.GetPrefixType(prefix);
        return GetMgrByType(type);
    }

    /**
     * Only five file types map to a manager; OPA, app category and any other type give null.
     */
    private WfCacheFilesMgr GetMgrByType(TPidFileType type) {
        WfCacheFilesMgr mgr;

        switch (type) {
            case PFT_PROVISIONING:
                mgr = mProvCache;
                break;

            case PFT_PUBLIC_ENCRYPTED:
                mgr = mPublicCache;
                break;

            case PFT_QUALITY_ENCRYPTED:
                mgr = mQualityCache;
                break;

            case PFT_FIND_WIFI:
                mgr = mFindWifiCache;
                break;

            case PFT_OPN:
                mgr = mOpnCache;
                break;

            default:
                mgr = null;
        }

        return mgr;
    }

	/*---------------------------------------------------------*
	 * Utilities												*
	 *---------------------------------------------------------*/

    private boolean AnyMgrCaresAboutFile(String relativeName) {
        // The first manager that wants the name ends the search.
        for (int i = 0, size = mAllCaches.size(); i < size; ++i) {
            WfCacheFilesMgr nextMgr = mAllCaches.get(i);
            if (nextMgr.CaresAboutFile(relativeName)) {
                return true;
            }
        }
        return false;
    }

    private boolean IsOpen() {
        synchronized (this) {
            return (mFileMgr != null);
        }
    }

    /**
     * Only READING_FILES and ASYNC_LOADING count as processing. DOWNLOADING does not, so lookups
     * keep using the old files while new ones download.
     */
    private boolean IsProcessingFiles() {
        synchronized (this) {
            if (IsReady()) {
                return false;
            }
            return ((mState == TCommCacheState.CCS_READING_FILES)
                    || (mState == TCommCacheState.CCS_ASYNC_LOADING));
        }
    }

    /**
     * True in every state except READY, including DOWNLOADING.
     */
    @Override
    public boolean IsUpdating() {
        synchronized (this) {
            boolean res = !IsReady();
            return res;
        }
    }

    /**
     * After the watchdog period it cancels the downloads, forces READY and reports a general
     * failure. That report is sent only if the round had not already completed.
     */
    @Override
    public void timer_OnTime(Object data) {
        WfLog.Warn(mModule, "Timeout loading community cache files");
        mDownloadMgr.CancelAllDownloads();
        synchronized (this) {
            // The timer has already fired, so it is dropped without calling Cancel.
            mTimer = null;
            SetState(TCommCacheState.CCS_READY);
        }
        TellObserversAllDownloadCompleted(TCommCacheDownloadResult.CCDR_GENERAL_FAILURE);
    }

    private boolean IsReady() {
        return (mState == TCommCacheState.CCS_READY);
    }

    /**
     * Does no locking of its own; every caller in this class already holds the lock.
     */
    private void SetState(TCommCacheState state) {
        WfLog.Info(mModule, "Set comm-cache state: " + state);
        mState = state;
    }

    /**
     * Turns an empty list into null, so callers need one check for "nothing to do".
     */
    private static ArrayList<String> NonEmptyList(ArrayList<String> list) {
        if (list == null) {
            return null;
        }

        int size = list.size();
        return (size != 0) ? list : null;
    }

    /**
     * Builds a canonical name from the cell's identifiers. For example, a GSM cell with PLMN
     * 310260, LAC 1234 and CID 5678 gives "/3GPP/310260/1234/5678". A null cell gives an empty
     * string.
     */
    private static String CreateCanonicalName(WfCellItf cell) {
        StringBuilder canonicalName = new StringBuilder("");

        if (cell != null) {
            TCellTech tech = cell.GetTech();
            switch (tech) {
                case CTC_CDMA:
                    canonicalName.append("/3GPP2");
                    canonicalName.append("/");
                    canonicalName.append(cell.GetCdmaSid());
                    canonicalName.append("/");
                    canonicalName.append(cell.GetCdmaNid());
                    canonicalName.append("/");
                    canonicalName.append(cell.GetCdmaBsid());
                    break;

                case CTC_GSM:
                    canonicalName.append("/3GPP");
                    canonicalName.append("/");
                    canonicalName.append(cell.GetGsmPlmn());
                    canonicalName.append("/");
                    canonicalName.append(cell.GetGsmLac());
                    canonicalName.append("/");
                    canonicalName.append(cell.GetGsmCid());
                    break;

                // Any other technology files a developer crash report, and the returned name
                // becomes the "Cell tech = ..." text.
                default:
                    CrossDevException e = new CrossDevException("Bad cell tech");
                    canonicalName.setLength(0);
                    canonicalName.append("Cell tech = ");
                    canonicalName.append(tech);
                    WfLog.CreateCrashReport(TCrashReportType.CRT_DEVELOPER, "Bad cell tech", e,
                            canonicalName.toString());
                    break;
            }
        }

        return canonicalName.toString();
    }

    private static ArrayList<WfCacheFileInfoItf> NonEmptyCacheFileInfoList(
            ArrayList<WfCacheFileInfoItf> list) {
        if (list == null) {
            return null;
        }

        int size = list.size();
        return (size != 0) ? list : null;
    }

    /**
     * The array is only allocated here to the list's size; WeFiHesConv.FromList fills it.
     */
    private static ReqPartition[] AllocArray(ArrayList<ReqPartition> allReq) {
        if (allReq == null) {
            return null;
        } else {
            return new ReqPartition[allReq.size()];
        }
    }

    /**
     * Local time, used with mDownloadingStartTime for the download budget; file ages use GmtTime
     * instead.
     */
    private static long Now() {
        TimeFactoryItf timeFactory = TimeGlobals.GetFactory();
        return timeFactory.LocalTime();
    }
}
