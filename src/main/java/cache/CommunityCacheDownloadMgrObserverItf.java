package cache;

import cache.type.TCommCacheDownloadResult;

import com.bratenor.net.TWfHttpResult;

public interface CommunityCacheDownloadMgrObserverItf
{
	void CommCacheDownload_OnAllDownloadsStart();
	/**
	 * @return the time in ms the next file may take
	 */
	int CommCacheDownload_OnFileDownloadStarts();
	void CommCacheDownload_OnFileDowloadComplete(String url, String filePath, TWfHttpResult result);
	void CommCacheDownload_OnAllDownloadsComplete(TCommCacheDownloadResult result);
}
