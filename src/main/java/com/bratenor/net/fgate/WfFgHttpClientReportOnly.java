package com.bratenor.net.fgate;

import com.bratenor.net.WfHttpClientItf;
import com.bratenor.net.WfHttpDataReceiverItf;
import com.bratenor.net.WfHttpDataSupplierItf;
import com.bratenor.types.hes.TConnType;
import com.bratenor.util.lang.lang.WfUnknownItf;
import com.bratenor.util.lang.xcpt.WfException;

/***
 * BW Control Interface implementation for HTTP Client Items
 */
public class WfFgHttpClientReportOnly implements WfHttpClientItf
{
    public static WfHttpClientItf Create( WfHttpClientItf actualClient,
                                           WfFloodgateItf floodGate, TConnType connType )
    {
        return new WfFgHttpClientReportOnly( actualClient, floodGate, connType );
    }

    /**
     * Package-private so WfFgHttpClient can extend it. WfNetGlobals only builds this wrapper once
     * it has checked that the floodgate is non-null.
     */
    WfFgHttpClientReportOnly( WfHttpClientItf actualClient,
                             WfFloodgateItf floodGate, TConnType connType )
    {
        mActualClient = actualClient;
        mFloodgate = floodGate;
        mConnType = connType;
    }

    ///////////////////////////////////////////////////////////////////
    // WfHttpClientItf methods
    ///////////////////////////////////////////////////////////////////

    @Override
    public void FollowRedirection(boolean follow)
    {
        // Configuration calls pass straight through with no traffic accounting.
        mActualClient.FollowRedirection( follow );
    }

    @Override
    public void SetRequestProperty( String key, String value )
    {
        mActualClient.SetRequestProperty( key, value );
    }

    @Override
    public void AddRequestProperty( String key, String value )
    {
        mActualClient.AddRequestProperty( key, value );
    }

    @Override
    public void IssueHttpGet( String url, WfHttpDataReceiverItf recvCallback, int timeoutMsec, WfUnknownItf httpObserver, WfUnknownItf userData ) throws WfException, WfFloodgateException
    {
        // Create a RX Recv object and supply it to the actual client
        WfHttpDataReceiverItf recvItf = WfFgHttpDataReceiver.Create( recvCallback, mFloodgate, mConnType );

        // Request For HTTP GET with newly created Recv object
        mActualClient.IssueHttpGet( url, recvItf, timeoutMsec, httpObserver, userData );
    }

    @Override
    public void IssueHttpGet( String url, WfHttpDataReceiverItf recvCallback,
                              int timeoutMsec, WfUnknownItf httpObserver, WfUnknownItf userData,
                              boolean ssl ) throws WfException, WfFloodgateException
    {
        // Create a RX Recv object and supply it to the actual client
        WfHttpDataReceiverItf recvItf = WfFgHttpDataReceiver.Create( recvCallback, mFloodgate, mConnType );

        // Request For HTTP GET with newly created Recv object
        mActualClient.IssueHttpGet( url, recvItf, timeoutMsec, httpObserver, userData, ssl );
    }

    @Override
    public void IssueHttpGetEx( String url, WfHttpDataReceiverItf recvCallback, int timeoutMsec,
                                TConnType connType,
                                WfUnknownItf httpObserver, WfUnknownItf userData ) throws WfException, WfFloodgateException
    {
        // Create a RX Recv object and supply it to the actual client
        WfHttpDataReceiverItf recvItf = WfFgHttpDataReceiver.Create( recvCallback, mFloodgate, mConnType );

        // Request For HTTP GET with newly created Recv object
        mActualClient.IssueHttpGetEx( url, recvItf, timeoutMsec, connType, httpObserver, userData );
    }

    @Override
    public void IssueHttpPost( String url, String contentType,
                               WfHttpDataSupplierItf dataSupplier, WfHttpDataReceiverItf recvCallback,
                               int timeoutMsec, WfUnknownItf httpObserver, WfUnknownItf userData ) throws WfException, WfFloodgateException
    {
        // Create RX and TX objects and supply them to the actual client
        WfHttpDataReceiverItf recvItf = WfFgHttpDataReceiver.Create( recvCallback, mFloodgate, mConnType );

        // Create a TX Supplier item and supply it to the actual client
        WfHttpDataSupplierItf suplItf = WfFgHttpSupplier.Create( dataSupplier, mFloodgate, mConnType );

        // Request For HTTP POST with newly created objects
        mActualClient.IssueHttpPost( url, contentType, suplItf, recvItf, timeoutMsec, httpObserver, userData );
    }

    @Override
    public void IssueHttpPostEx( String url, String contentType,
                                 WfHttpDataSupplierItf dataSupplier, WfHttpDataReceiverItf recvCallback,
                                 int timeoutMsec, TConnType connType, WfUnknownItf httpObserver, WfUnknownItf userData ) throws WfException, WfFloodgateException
    {
        // Create RX and TX objects and supply them to the actual client
        WfHttpDataReceiverItf recvItf = WfFgHttpDataReceiver.Create( recvCallback, mFloodgate, mConnType );

        // Create a TX Supplier item and supply it to the actual client
        WfHttpDataSupplierItf suplItf = WfFgHttpSupplier.Create( dataSupplier, mFloodgate, mConnType );

        // Request For HTTP POST with newly created objects
        mActualClient.IssueHttpPostEx( url, contentType, suplItf, recvItf, timeoutMsec, connType, httpObserver, userData );
    }

    @Override
    public boolean IsActive()
    {
        return mActualClient.IsActive();
    }

    @Override
    public void Cancel()
    {
        mActualClient.Cancel();
    }

    ///////////////////////////////////////////////////////////////////////
    // Fields
    ///////////////////////////////////////////////////////////////////////
    private WfHttpClientItf mActualClient;
    /**
     * Package-private so WfFgHttpClient can read them for its gate check.
     */
    WfFloodgateItf mFloodgate;
    TConnType mConnType;
}
