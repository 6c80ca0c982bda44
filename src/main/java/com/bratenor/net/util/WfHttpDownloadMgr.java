package com.bratenor.net.util;

import com.bratenor.net.TWfHttpResult;
import com.bratenor.types.hes.TConnType;
import com.bratenor.util.base.WeFiTimeType;
import com.bratenor.util.lang.lang.WfUnknownItf;
import com.bratenor.util.lang.xcpt.WfException;
import com.bratenor.util.logger.WfLog;

import java.util.LinkedList;

/**
 * A queue of HTTP file downloads run one at a time. Before each file the observer gives its time
 * limit; OnTimePolling stops a download that went past it (result WF_HTTP_TIMEOUT). Downloads go
 * over Wi-Fi when it has an IP connection, else over the cell.
 */
public class WfHttpDownloadMgr implements WfHttpDownloaderObserverItf
{
    private static final String module = "HttpDownloadMgr";

    public static WfHttpDownloadMgr Create( WfCurrentConnectionsStatusItf connectionsStatus,
                                            WfHttpDownloadMgrObserverItf observer )
    {
        return new WfHttpDownloadMgr( connectionsStatus, observer );
    }

    private WfHttpDownloadMgr( WfCurrentConnectionsStatusItf connectionsStatus, WfHttpDownloadMgrObserverItf observer )
    {
        mConnectionsStatus = connectionsStatus;
        mObserver = observer;
    }

    private static class Item
    {
        final String url;
        final String localPath;

        Item( String url, String localPath )
        {
            this.url = url;
            this.localPath = localPath;
        }
    }

    /**
     * Queues a download; locFromEnd places it that many items before the end of the waiting queue.
     * Starts it at once when nothing is downloading.
     */
    public void Enqueue( String url, String localPath, int locFromEnd ) throws WfException
    {
        if( url == null || localPath == null )
            throw new WfException( "url and local path needed" );
        synchronized( this )
        {
            int pos = Math.max( 0, mQueue.size() - Math.max( 0, locFromEnd ) );
            mQueue.add( pos, new Item( url, localPath ) );
            if( mCurrent != null )
                return;
        }
        StartNext();
    }

    /** Drops the waiting downloads and stops the running one, without telling the observer. */
    public void CancelAllDownloads()
    {
        WfHttpDownloader running;
        synchronized( this )
        {
            mQueue.clear();
            running = mDownloader;
            mDownloader = null;
            mCurrent = null;
        }
        if( running != null )
            running.Cancel();
    }

    /** Stops the running download when it has gone past its time limit. */
    public void OnTimePolling( long timestamp )
    {
        WfHttpDownloader late = null;
        Item item = null;
        synchronized( this )
        {
            if( mCurrent != null && WeFiTimeType.currentTimeMillis() > mDeadline )
            {
                late = mDownloader;
                item = mCurrent;
            }
        }
        if( late != null )
        {
            WfLog.Warn( module, "Download timed out: " + item.url );
            late.Cancel();
            if( Finished( late, item, TWfHttpResult.WF_HTTP_TIMEOUT ) )
                StartNext();
        }
    }

    private void StartNext()
    {
        while( true )
        {
            Item item;
            WfHttpDownloader downloader;
            synchronized( this )
            {
                if( mCurrent != null )
                    return;
                item = mQueue.poll();
                if( item == null )
                    return;
                mCurrent = item;
                mDeadline = Long.MAX_VALUE;
                downloader = WfHttpDownloader.Create();
                mDownloader = downloader;
            }
            int timeout = mObserver.WfHttpDownloadMgr_BeforeFileDownload();
            synchronized( this )
            {
                if( mCurrent != item )
                    return;     // cancelled meanwhile
                mDeadline = WeFiTimeType.currentTimeMillis() + timeout;
            }
            try
            {
                downloader.Start( item.url, item.localPath, this, timeout, ConnType(), new ItemContext( downloader, item ) );
                return;
            }
            catch( Exception e )
            {
                WfLog.Warn( module, "Could not start download of " + item.url + ": " + e.getMessage() );
                if( !Finished( downloader, item, TWfHttpResult.WF_HTTP_GENERAL_ERROR ) )
                    return;
            }
        }
    }

    private TConnType ConnType()
    {
        if( mConnectionsStatus == null || mConnectionsStatus.GetHasWiFiIpConnection() )
            return TConnType.CNT_WIFI;
        return mConnectionsStatus.GetIsCellConnected() ? TConnType.CNT_CELL : TConnType.CNT_WIFI;
    }

    /**
     * Reports the end of the current item (once) and starts the next one from a caller that does
     * not loop itself. Returns true when more items wait.
     */
    private boolean Finished( WfHttpDownloader downloader, Item item, TWfHttpResult result )
    {
        boolean allDone;
        synchronized( this )
        {
            if( mDownloader != downloader || mCurrent != item )
                return false;
            mDownloader = null;
            mCurrent = null;
            allDone = mQueue.isEmpty();
        }
        mObserver.WfHttpDownloadMgr_OnDownloadComplete( item.url, item.localPath, result );
        if( allDone )
        {
            mObserver.WfHttpDownloadMgr_OnAllDownloadsComplete();
            return false;
        }
        return true;
    }

    private static class ItemContext implements WfUnknownItf
    {
        final WfHttpDownloader downloader;
        final Item item;

        ItemContext( WfHttpDownloader downloader, Item item )
        {
            this.downloader = downloader;
            this.item = item;
        }
    }

    @Override
    public void HttpDownloader_OnSizeDetected( int size, WfUnknownItf ctx )
    {
    }

    @Override
    public void HttpDownloader_OnRedirect( String url, WfUnknownItf ctx )
    {
        WfLog.Debug( module, "Redirected to " + url );
    }

    @Override
    public void HttpDownloader_OnDownloadProgress( int transferredBytesSoFar, WfUnknownItf ctx )
    {
    }

    @Override
    public void HttpDownloader_OnDownloadComplete( String urlOrFileName, TWfHttpResult result, WfUnknownItf ctx )
    {
        ItemContext ic = (ItemContext) ctx;
        if( Finished( ic.downloader, ic.item, result ) )
            StartNext();
    }

    private final WfCurrentConnectionsStatusItf mConnectionsStatus;
    private final WfHttpDownloadMgrObserverItf mObserver;
    private final LinkedList<Item> mQueue = new LinkedList<Item>();
    private Item mCurrent;
    private WfHttpDownloader mDownloader;
    private long mDeadline;
}
