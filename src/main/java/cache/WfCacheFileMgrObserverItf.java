package cache;

import com.bratenor.util.lang.lang.WfUnknownItf;

/**
 * Interface to implement to receive async callbacks
 * when an async load operation has finished.
 *
 */
public interface WfCacheFileMgrObserverItf extends WfUnknownItf
{
    /**
     * Called after async load operation has finished.
     */
    public void CacheFileMgr_OnAsyncLoadComplete(WfCacheFilesMgrItf mgr, boolean bError);
}
