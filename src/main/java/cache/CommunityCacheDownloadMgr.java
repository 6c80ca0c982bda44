package cache;

import cache.type.TCommCacheDownloadResult;

import com.bratenor.core.net.WfHttpUtils;
import com.bratenor.core.net.trfc.WfTrafficReduction;
import com.bratenor.util.logger.WfLog;
import com.bratenor.net.TWfHttpResult;
import com.bratenor.net.util.WfCurrentConnectionsStatusItf;
import com.bratenor.net.util.WfHttpDownloadMgr;
import com.bratenor.net.util.WfHttpDownloadMgrObserverItf;
import com.bratenor.time.TimeGlobals;
import com.bratenor.time.WfTimePollingThreadObserverItf;

import java.util.ArrayList;

import wefi.cl.ResPartition;

/**
 * Manages HTTP download of cache files.
 */
public class CommunityCacheDownloadMgr  implements
	WfHttpDownloadMgrObserverItf,
	WfTimePollingThreadObserverItf
{
	private static final String mModule = "CommCache"; 
	
	/******************************************
	 * Member variables
	 ******************************************/
	private String mRootDir;
	private WfHttpDownloadMgr mDownloadMgr;
	private CommunityCacheDownloadMgrObserverItf mObserver;
	private boolean mHandlingServerResponse = false;
	private TCommCacheDownloadResult mDownloadResult = TCommCacheDownloadResult.CCDR_SUCCESS;
	private int mFileQueueLocFromEnd = 0;

	/**
	 * CommunityCacheDownloadMgr constructor
	 * @param rootDir: download directory for the cache files
	 * @param connectionsStatus: status of the existing connection
	 * @param observer: observer to which file download info should be passed
	 */
	public static CommunityCacheDownloadMgr Create(String rootDir, WfCurrentConnectionsStatusItf connectionsStatus, CommunityCacheDownloadMgrObserverItf observer) {
		CommunityCacheDownloadMgr instance = new CommunityCacheDownloadMgr(rootDir,observer);
		instance.Construct(connectionsStatus);
		return instance;
	}

	/**
	 * Private constructor
	 * @param rootDir: download directory for the cache files
	 * @param observer: observer to which file download info should be passed
	 */
	private CommunityCacheDownloadMgr(String rootDir, CommunityCacheDownloadMgrObserverItf observer) {
		mRootDir = rootDir;
		mObserver = observer;
	}

	/**
	 * Perform initialization steps for CommunityCacheDownloadMgr
	 * @param connectionsStatus: status of the existing connection  
	 */
	private void Construct(WfCurrentConnectionsStatusItf connectionsStatus) {
		mDownloadMgr = WfHttpDownloadMgr.Create(connectionsStatus, this);
		RegisterForTimePolling();
	}
	
	/**
	 * Registers this CommunityCacheDownloadMgr for time polling
	 */
	private void RegisterForTimePolling() {
		TimeGlobals.GetFactory().AddTimePollingThreadObserver(this);
	}
	
	/**
	 * Called before downloading of a file starts
	 * @return the observer's answer
	 */
	@Override
	public int WfHttpDownloadMgr_BeforeFileDownload() {
		return TellObserverFileDownloadStarts();
	}

	/**
	 * Called when an individual file download has been completed
	 * @param url: file URL
	 * @param localPath: local file path
	 * @param enmResult: result of the download (TWfHttpResult)
	 */
	@Override
	public void WfHttpDownloadMgr_OnDownloadComplete(
			String url, 
			String localPath, 
			TWfHttpResult enmResult) {
		
		if (enmResult != TWfHttpResult.WF_HTTP_OK) {
			WfLog.Warn(mModule, "Failed to download " + UrlRelativeName(url) + ": " + String.valueOf(enmResult));
		}
		WfLog.Info(mModule, "Download completed: " + UrlRelativeName(url));
		TellObserverFileDownloadComplete(url, localPath, enmResult);
	}

	/**
	 * Called when all file download have been completed
	 */
	@Override
	public void WfHttpDownloadMgr_OnAllDownloadsComplete() {
		WfLog.Info(mModule, "Completed downloading community cache files");
		WfTrafficReduction.GetInstance().CommunityCacheFilesDownloadCompleted();
		TellObserverAllDownloadsCompleted();
	}

	/**
	 * Called when new community cache files are available to be download from the server
	 * @param list: files list
	 */
	public void DownloadFiles(ArrayList<ResPartition> list)
	{
		synchronized(this) {
			if (mHandlingServerResponse) {
				WfLog.Warn(mModule, "Cannot handle response, because already handling a previous list");
				return;
			}
			mDownloadResult = TCommCacheDownloadResult.CCDR_SUCCESS;
			if (null == list) {
				mDownloadResult = TCommCacheDownloadResult.CCDR_NO_UPDATE_REQUIRED;
			} else if (!WfTrafficReduction.GetInstance().CanDownloadCommunityCacheFiles()) {
				WfLog.Debug(mModule, "Cache file traffic limit reached - download skipped");
				mDownloadResult = TCommCacheDownloadResult.CCDR_BLOCKED_BY_TRAFFIC_REDUCTION;
			} else {
				mHandlingServerResponse = true;
			}
		}
		
		TellObserverAllDownloadsStart();
		
		int numQueued = 0;
		mFileQueueLocFromEnd = 0;
		if (mDownloadResult == TCommCacheDownloadResult.CCDR_SUCCESS) {
			int listLen = list.size();
			WfLog.Debug(mModule, "Server list specifies " + listLen + " files");
			for (int i = 0; i < listLen; i++) {
				ResPartition pi = list.get(i);
				if (HandleResPartition(pi)) {
					numQueued++;
				} else {
					WfLog.Warn(mModule, "Bad partition item: index=" + i + ", name=" + pi.getPidName() + ", url=" + pi.getUrl());
					mDownloadResult = TCommCacheDownloadResult.CCDR_GENERAL_FAILURE;
				}
			}
			
			WfLog.Debug(mModule, "Downloading " + numQueued + " files");
		}
		if (numQueued == 0) {
			TellObserverAllDownloadsCompleted();
		}
	}

	/**
	 * Stops any downloads in progress
	 */
	public void CancelAllDownloads() {
		mDownloadMgr.CancelAllDownloads();
		synchronized(this) {
			mHandlingServerResponse = false;
		}
	}
	
	/**
	 * Handles time polling by making the WfHttpDownloadMgr perform secondary operations (e.g. time-outs)
	 * @param timestamp: current time
	 */
	@Override
	public void TimePollingThread_OnPolling(long timestamp) {
		mDownloadMgr.OnTimePolling(timestamp);
	}
	
	/**
	 * Get file name from its URL
	 * @param url: file URL
	 * @return file name
	 */
	private static String UrlRelativeName(String url) {
		if (null == url) {
			return "null";
		}
		
		int index = url.lastIndexOf('/');
		return url.substring(index+1,url.length());
	}
	
	/**
	 * Enqueues the download of a single resource partition
	 * @param resPartition a populated ResPartition
	 * @return true if the download was enqueued
	 */
	private boolean HandleResPartition(ResPartition resPartition) {
		if (null == resPartition) {
			return false;
		}
		String pidName = resPartition.getPidName();
		if (null == pidName || pidName.length() == 0) {
			return false;
		}
		String url = resPartition.getUrl();
		if (null == url || url.length() == 0) {
			return false;
		}

		if (!EnqueueFileDownload(url,pidName,LocalTime())) {
			return false;
		}
		return true;
	}
	
	/**
	 * Tells observer about all downloads starting
	 */
	private void TellObserverAllDownloadsStart() {
		mObserver.CommCacheDownload_OnAllDownloadsStart();
	}
	
	/**
	 * Tells observer about an individual download starting
	 */
	private int TellObserverFileDownloadStarts() {
		return mObserver.CommCacheDownload_OnFileDownloadStarts();
	}
	
	/**
	 * Tells observer about an individual download completion
	 * @param url: file URL
	 * @param localPath: local file path
	 * @param enmResult: result of the download (TWfHttpResult)	 */
	private void TellObserverFileDownloadComplete(String url, String localPath, TWfHttpResult enmResult) {
		synchronized(this) {
			if (enmResult != TWfHttpResult.WF_HTTP_OK) {
				mDownloadResult = TCommCacheDownloadResult.CCDR_GENERAL_FAILURE;
			}
		}
		mObserver.CommCacheDownload_OnFileDowloadComplete(url, localPath, enmResult);
	}
	
	/**
	 * Tells observer about all downloads completion
	 */
	private void TellObserverAllDownloadsCompleted() {
		synchronized(this) {
			mHandlingServerResponse = false;
		}
		mObserver.CommCacheDownload_OnAllDownloadsComplete(mDownloadResult);
	}

	/**
	 * Enqueues an HTTP download request for a single community cache file
	 * @param urlDir the directory URL (URL of the file without the last name-component)
	 * @param pidName the name/id of the file in question
	 * @param timeNow the current time (for the HTTP cache breaker)
	 */
	private boolean EnqueueFileDownload(String urlDir, String pidName, long timeNow) {
		String localPathName = WeFiComCacheUtils.PickTemporaryName(mRootDir + pidName);
		String url = FullUrl(urlDir, pidName, timeNow);
		boolean enqueued;

		try {
			WfLog.Info(mModule, "Enqueuing download of community cache file " + 
					pidName + " (url=" + url + ", urlDir=" + urlDir + ")");
			mDownloadMgr.Enqueue(url, localPathName, mFileQueueLocFromEnd);
			enqueued = true;
		}
		catch(Exception e) {
			WfLog.Err(mModule,"Failed to enqueue item: " + e.getMessage());
			enqueued = false;
		}

		if ((null != url) && url.contains("FW_TWC.bin")) {
			// Files enqueued from now on are placed one before the end of the queue.
			mFileQueueLocFromEnd = 1;
		}
		
		return enqueued;
	}

	/**
	 * Easy way for getting a full URL from a directory URL and a file name
	 * @param urlDir the directory URL (URL of the file without the last name-component)
	 * @param pidName the name/id of the file in question
	 * @param timeNow the current time (for the HTTP cache breaker)
	 */
	private static String FullUrl(String urlDir, String pidName, long timeNow) {
		StringBuilder sb = new StringBuilder("");

		/*
		 * Edit the URL according to the link security level prior to downloading
		 * the community cache files.
		 */
		sb.append(WfHttpUtils.EditUrlBySecurity(urlDir));
		sb.append(pidName);
		if (pidName.indexOf('?') < 0) {
			sb.append('?');
		} else {
			sb.append('&');
		}
		sb.append("cacheBreak=").append(timeNow);
		return sb.toString();
	}

	/**
	 * Gets the local time of this platform
	 */
	private static long LocalTime() {
		return TimeGlobals.GetFactory().LocalTime();
	}
}
