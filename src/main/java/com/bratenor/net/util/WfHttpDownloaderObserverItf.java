package com.bratenor.net.util;

import com.bratenor.net.TWfHttpResult;
import com.bratenor.util.lang.lang.WfUnknownItf;

/**
 * Progress of a WfHttpDownloader, called on the download's thread.
 */
public interface WfHttpDownloaderObserverItf extends WfUnknownItf
{
    /** the Content-Length of the file */
    void HttpDownloader_OnSizeDetected( int size, WfUnknownItf ctx );

    /** the download goes on at url */
    void HttpDownloader_OnRedirect( String url, WfUnknownItf ctx );

    void HttpDownloader_OnDownloadProgress( int transferredBytesSoFar, WfUnknownItf ctx );

    /** once per Start: the local file name on success, the URL otherwise */
    void HttpDownloader_OnDownloadComplete( String urlOrFileName, TWfHttpResult result, WfUnknownItf ctx );
}
