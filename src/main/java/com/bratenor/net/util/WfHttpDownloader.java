package com.bratenor.net.util;

import com.bratenor.net.THttpProgressDecision;
import com.bratenor.net.TWfHttpResult;
import com.bratenor.net.WfHttpClientItf;
import com.bratenor.net.WfHttpDataReceiverItf;
import com.bratenor.net.WfNetGlobals;
import com.bratenor.net.fgate.TFloodgation;
import com.bratenor.types.hes.TConnType;
import com.bratenor.util.lang.lang.WfUnknownItf;
import com.bratenor.util.lang.xcpt.WfException;
import com.bratenor.util.logger.WfLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URI;

/**
 * Downloads one URL into a local file with an HTTP GET (floodgated on the given connection type).
 * Redirections are followed (up to MAX_REDIRECTS). The body goes to "<file>.part", which replaces
 * the file only when the whole body has arrived with a 2xx status.
 */
public class WfHttpDownloader implements WfHttpDataReceiverItf
{
    private static final String module = "HttpDownloader";
    static final int MAX_REDIRECTS = 5;

    public static WfHttpDownloader Create()
    {
        return new WfHttpDownloader();
    }

    private WfHttpDownloader()
    {
    }

    /**
     * Starts the download; the observer hears of its end exactly once, unless Cancel is called
     * first. Throws when a download of this object is running or the request can't be issued.
     */
    public void Start( String url, String filePath, WfHttpDownloaderObserverItf observer,
                       int timeoutMsec, TConnType connType, WfUnknownItf ctx ) throws WfException
    {
        synchronized( this )
        {
            if( mRunning )
                throw new WfException( "download already running: " + mUrl );
            mRunning = true;
            mOrigUrl = url;
            mFilePath = filePath;
            mObserver = observer;
            mTimeout = timeoutMsec;
            mConnType = connType;
            mCtx = ctx;
            mRedirects = 0;
        }
        try
        {
            Issue( url );
        }
        catch( WfException e )
        {
            synchronized( this )
            {
                mRunning = false;
            }
            throw e;
        }
    }

    /** Stops a running download; its observer is not called any more. */
    public void Cancel()
    {
        WfHttpClientItf client;
        synchronized( this )
        {
            if( !mRunning )
                return;
            mRunning = false;
            mGeneration++;
            client = mClient;
            CloseOutput();
            new File( PartPath() ).delete();
        }
        if( client != null )
            client.Cancel();
    }

    public synchronized boolean IsRunning()
    {
        return mRunning;
    }

    private void Issue( String url ) throws WfException
    {
        WfHttpClientItf client;
        Generation gen;
        synchronized( this )
        {
            mUrl = url;
            mCode = 0;
            mLocation = null;
            mBytes = 0;
            mWriteFailed = false;
            mGeneration++;
            client = WfNetGlobals.AllocateHttpClient( mConnType, TFloodgation.FGN_REPORT_AND_STOP_ON_LIMIT,
                                                      url.regionMatches( true, 0, "https:", 0, 6 ) );
            mClient = client;
            gen = new Generation( mGeneration );
        }
        WfLog.Debug( module, "GET " + url + " -> " + mFilePath );
        client.IssueHttpGet( url, this, mTimeout, gen, gen );
    }

    /** the request a callback belongs to; callbacks of an older request are dropped */
    private static class Generation implements WfUnknownItf
    {
        final int value;

        Generation( int value )
        {
            this.value = value;
        }
    }

    private boolean Current( WfUnknownItf context )
    {
        return mRunning && context instanceof Generation && ( (Generation) context ).value == mGeneration;
    }

    @Override
    public void HttpDataReceiver_OnFollowingRedirection( String actualUrl, WfUnknownItf context )
    {
    }

    @Override
    public THttpProgressDecision HttpDataReceiver_OnReturnCode( int retCode, String actualUrl, WfUnknownItf context )
    {
        synchronized( this )
        {
            if( !Current( context ) )
                return THttpProgressDecision.HPD_CANCEL;
            mCode = retCode;
        }
        if( WfNetUtils.isHttpOk( retCode ) || WfNetUtils.IsHttpAutoRedirection( retCode ) )
            return THttpProgressDecision.HPD_CONTINUE;
        WfLog.Warn( module, "HTTP " + retCode + " for " + actualUrl );
        return THttpProgressDecision.HPD_CANCEL;
    }

    @Override
    public THttpProgressDecision HttpDataReceiver_OnHeader( String name, String value, WfUnknownItf context )
    {
        int size = -1;
        WfHttpDownloaderObserverItf observer;
        synchronized( this )
        {
            if( !Current( context ) )
                return THttpProgressDecision.HPD_CANCEL;
            observer = mObserver;
            if( "Location".equalsIgnoreCase( name ) )
                mLocation = value;
            else if( "Content-Length".equalsIgnoreCase( name ) && WfNetUtils.isHttpOk( mCode ) )
            {
                try
                {
                    size = Integer.parseInt( value.trim() );
                }
                catch( NumberFormatException e )
                {
                    size = -1;
                }
            }
        }
        if( size >= 0 && observer != null )
            observer.HttpDownloader_OnSizeDetected( size, mCtx );
        return THttpProgressDecision.HPD_CONTINUE;
    }

    @Override
    public THttpProgressDecision HttpDataReceiver_OnBodyPart( byte[] data, int length, boolean last, WfUnknownItf context )
    {
        int soFar;
        WfHttpDownloaderObserverItf observer;
        synchronized( this )
        {
            if( !Current( context ) )
                return THttpProgressDecision.HPD_CANCEL;
            // the body of a redirection is not the file
            if( !WfNetUtils.isHttpOk( mCode ) || length <= 0 )
                return THttpProgressDecision.HPD_CONTINUE;
            try
            {
                if( mOut == null )
                {
                    File part = new File( PartPath() );
                    File dir = part.getParentFile();
                    if( dir != null )
                        dir.mkdirs();
                    mOut = new FileOutputStream( part );
                }
                mOut.write( data, 0, length );
            }
            catch( IOException e )
            {
                WfLog.Err( module, "Writing " + PartPath() + " failed: " + e.getMessage() );
                mWriteFailed = true;
                return THttpProgressDecision.HPD_CANCEL;
            }
            mBytes += length;
            soFar = mBytes;
            observer = mObserver;
        }
        if( observer != null )
            observer.HttpDownloader_OnDownloadProgress( soFar, mCtx );
        return THttpProgressDecision.HPD_CONTINUE;
    }

    @Override
    public void HttpDataReceiver_OnComplete( TWfHttpResult result, WfUnknownItf context )
    {
        String redirectTo = null;
        String reported;
        TWfHttpResult finalResult;
        WfHttpDownloaderObserverItf observer;
        synchronized( this )
        {
            if( !Current( context ) )
                return;
            CloseOutput();
            observer = mObserver;
            if( result == TWfHttpResult.WF_HTTP_OK && WfNetUtils.IsHttpAutoRedirection( mCode )
                && mLocation != null && mRedirects < MAX_REDIRECTS )
            {
                mRedirects++;
                redirectTo = Resolve( mUrl, mLocation );
            }
        }

        if( redirectTo != null )
        {
            if( observer != null )
                observer.HttpDownloader_OnRedirect( redirectTo, mCtx );
            try
            {
                Issue( redirectTo );
                return;
            }
            catch( WfException e )
            {
                WfLog.Warn( module, "Redirection to " + redirectTo + " failed: " + e.getMessage() );
                result = TWfHttpResult.WF_HTTP_GENERAL_ERROR;
            }
        }

        synchronized( this )
        {
            if( !mRunning )
                return;
            File part = new File( PartPath() );
            File target = new File( mFilePath );
            if( result == TWfHttpResult.WF_HTTP_OK && WfNetUtils.isHttpOk( mCode ) && !mWriteFailed )
            {
                try
                {
                    if( !part.exists() )
                        new FileOutputStream( part ).close();     // empty body
                    target.delete();
                    if( !part.renameTo( target ) )
                        throw new IOException( "rename to " + target + " failed" );
                    finalResult = TWfHttpResult.WF_HTTP_OK;
                }
                catch( IOException e )
                {
                    WfLog.Err( module, e.getMessage() );
                    finalResult = TWfHttpResult.WF_HTTP_GENERAL_ERROR;
                }
            }
            else
            {
                finalResult = ( result == TWfHttpResult.WF_HTTP_OK ) ? TWfHttpResult.WF_HTTP_GENERAL_ERROR : result;
            }
            if( finalResult != TWfHttpResult.WF_HTTP_OK )
                part.delete();
            reported = ( finalResult == TWfHttpResult.WF_HTTP_OK ) ? mFilePath : mOrigUrl;
            mRunning = false;
            mClient = null;
        }
        WfLog.Debug( module, "Download of " + mOrigUrl + " ended: " + finalResult + " (" + mBytes + " bytes)" );
        if( observer != null )
            observer.HttpDownloader_OnDownloadComplete( reported, finalResult, mCtx );
    }

    private static String Resolve( String base, String location )
    {
        try
        {
            return new URI( base ).resolve( location.trim() ).toString();
        }
        catch( Exception e )
        {
            return location.trim();
        }
    }

    private String PartPath()
    {
        return mFilePath + ".part";
    }

    private void CloseOutput()
    {
        if( mOut != null )
        {
            try
            {
                mOut.close();
            }
            catch( IOException e )
            {
                mWriteFailed = true;
            }
            mOut = null;
        }
    }

    private boolean mRunning;
    private int mGeneration;
    private String mOrigUrl;
    private String mUrl;
    private String mFilePath;
    private WfHttpDownloaderObserverItf mObserver;
    private int mTimeout;
    private TConnType mConnType;
    private WfUnknownItf mCtx;
    private WfHttpClientItf mClient;
    private int mRedirects;
    private int mCode;
    private String mLocation;
    private OutputStream mOut;
    private int mBytes;
    private boolean mWriteFailed;
}
