/*
 * Wraps an HTTP client so that each GET and POST request is refused while the floodgate is closed
 * for this connection type. It extends the report-only wrapper, which counts traffic through
 * wrapped receivers and suppliers. The five Issue methods here first call ThrowIfFloodgateClosed
 * and only then delegate to super. Other methods, such as Cancel and FollowRedirection, are
 * inherited unchanged. WfNetGlobals.AllocateHttpClient builds this class for any mode other than
 * none or report-only, and only when a global floodgate is set.
 */
package com.bratenor.net.fgate;

import com.bratenor.net.WfHttpClientItf;
import com.bratenor.net.WfHttpDataReceiverItf;
import com.bratenor.net.WfHttpDataSupplierItf;
import com.bratenor.types.hes.TConnType;
import com.bratenor.util.lang.lang.WfUnknownItf;
import com.bratenor.util.lang.xcpt.WfException;

/***
 * Floodgate inbound control added on top of WfFgHttpClientReportOnly
 * This implementation throws a WfFloodgateException if either the download or upload is closed,
 * so the request is not issued
 */
public class WfFgHttpClient extends WfFgHttpClientReportOnly
{
    /**
     * The constructor is private, so callers outside the class build one only here; the result is
     * typed as the plain client interface.
     */
    public static WfHttpClientItf Create( WfHttpClientItf actualClient,
                                           WfFloodgateItf floodGate, TConnType connType )
    {
        return new WfFgHttpClient( actualClient, floodGate, connType );
    }

    private WfFgHttpClient( WfHttpClientItf actualClient,
                             WfFloodgateItf floodGate, TConnType connType )
    {
        super( actualClient, floodGate, connType );
    }

    ///////////////////////////////////////////////////////////////////
    // WfHttpClientItf methods
    ///////////////////////////////////////////////////////////////////

    @Override
    public void IssueHttpGet( String url, WfHttpDataReceiverItf recvCallback, int timeoutMsec,
                              WfUnknownItf httpObserver, WfUnknownItf userData ) throws WfException, WfFloodgateException
    {
        // The check comes before super, so a refused request creates no receiver or supplier
        // wrapper and never reaches the actual client.
        ThrowIfFloodgateClosed( "IssueHttpGet" );

        // Allowed, call parent
        super.IssueHttpGet( url, recvCallback, timeoutMsec, httpObserver, userData );
    }

    @Override
    public void IssueHttpGet( String url, WfHttpDataReceiverItf recvCallback, int timeoutMsec,
                              WfUnknownItf httpObserver, WfUnknownItf userData, boolean ssl ) throws WfException, WfFloodgateException
    {
        ThrowIfFloodgateClosed( "IssueHttpGet" );

        super.IssueHttpGet( url, recvCallback, timeoutMsec, httpObserver, userData, ssl );
    }

    @Override
    public void IssueHttpGetEx( String url, WfHttpDataReceiverItf recvCallback, int timeoutMsec,
                                TConnType connType,
                                WfUnknownItf httpObserver, WfUnknownItf userData ) throws WfException, WfFloodgateException
    {
        // The check uses mConnType from construction, not the connType argument, which is only
        // passed on to the actual client.
        ThrowIfFloodgateClosed( "IssueHttpGetEx" );

        // Allowed, call parent
        super.IssueHttpGetEx( url, recvCallback, timeoutMsec, connType, httpObserver, userData );
    }

    @Override
    public void IssueHttpPost( String url, String contentType,
                               WfHttpDataSupplierItf dataSupplier, WfHttpDataReceiverItf recvCallback,
                               int timeoutMsec, WfUnknownItf httpObserver, WfUnknownItf userData ) throws WfException, WfFloodgateException
    {
        ThrowIfFloodgateClosed( "IssueHttpPost" );

        // Allowed, call parent
        super.IssueHttpPost( url, contentType, dataSupplier, recvCallback, timeoutMsec, httpObserver, userData );
    }

    @Override
    public void IssueHttpPostEx( String url, String contentType,
                                 WfHttpDataSupplierItf dataSupplier, WfHttpDataReceiverItf recvCallback,
                                 int timeoutMsec, TConnType connType, WfUnknownItf httpObserver, WfUnknownItf userData ) throws WfException, WfFloodgateException
    {
        ThrowIfFloodgateClosed( "IssueHttpPostEx" );

        // Allowed, call parent
        super.IssueHttpPostEx( url, contentType, dataSupplier, recvCallback, timeoutMsec, connType, httpObserver, userData );
    }

    // Throw exception if the floodgate is closed for download or upload
    private void ThrowIfFloodgateClosed( String initiator ) throws WfFloodgateException
    {
        // A closed floodgate in either direction is enough to refuse; the message reads, for
        // example, "IssueHttpPost: Floodgate is closed".
        if( mFloodgate.IsDownloadClosed( mConnType )  || mFloodgate.IsUploadClosed( mConnType )  )
            throw new WfFloodgateException( new StringBuilder( initiator ).append( ": Floodgate is closed" ).toString() );
    }
}
