package com.bratenor.net.util;

import com.bratenor.net.TWfHttpResult;
import com.bratenor.util.lang.lang.WfUnknownItf;

/**
 * Events of a WfHttpDownloadMgr queue.
 */
public interface WfHttpDownloadMgrObserverItf extends WfUnknownItf
{
    /** A file download is about to start; the answer is its time limit in milliseconds. */
    int WfHttpDownloadMgr_BeforeFileDownload();

    void WfHttpDownloadMgr_OnDownloadComplete( String url, String localPath, TWfHttpResult result );

    /** the queue has run empty */
    void WfHttpDownloadMgr_OnAllDownloadsComplete();
}
