package cache;

import cache.type.TCommCacheDownloadResult;

import com.bratenor.net.TWfHttpResult;

import java.util.ArrayList;

public interface CommunityCacheObserverItf
{
	void CommCache_OnChange(ArrayList<WfCacheFileInfoItf> changedItems);
	void CommCache_OnAllDownloadsComplete(TCommCacheDownloadResult result);
	void CommCache_OnDowloadComplete(String fileName, String urlUsed, TWfHttpResult result);
	void CommCache_OnDownloadStart();
	void CommCache_OnLoadComplete();
	void CommCache_OnLoadStart();
}
