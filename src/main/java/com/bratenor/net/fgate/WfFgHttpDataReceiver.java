package com.bratenor.net.fgate;

import com.bratenor.net.THttpProgressDecision;
import com.bratenor.net.TWfHttpResult;
import com.bratenor.net.WfHttpDataReceiverItf;
import com.bratenor.types.hes.TConnType;
import com.bratenor.util.lang.lang.WfUnknownItf;

/**
 * Passes every callback to the caller's receiver and counts the body bytes received into the
 * floodgate.
 */
class WfFgHttpDataReceiver implements WfHttpDataReceiverItf
{
    static WfHttpDataReceiverItf Create( WfHttpDataReceiverItf actual, WfFloodgateItf floodGate, TConnType connType )
    {
        return new WfFgHttpDataReceiver( actual, floodGate, connType );
    }

    private WfFgHttpDataReceiver( WfHttpDataReceiverItf actual, WfFloodgateItf floodGate, TConnType connType )
    {
        mActual = actual;
        mFloodgate = floodGate;
        mConnType = connType;
    }

    @Override
    public void HttpDataReceiver_OnFollowingRedirection( String actualUrl, WfUnknownItf context )
    {
        mActual.HttpDataReceiver_OnFollowingRedirection( actualUrl, context );
    }

    @Override
    public THttpProgressDecision HttpDataReceiver_OnReturnCode( int retCode, String actualUrl, WfUnknownItf context )
    {
        return mActual.HttpDataReceiver_OnReturnCode( retCode, actualUrl, context );
    }

    @Override
    public THttpProgressDecision HttpDataReceiver_OnHeader( String name, String value, WfUnknownItf context )
    {
        return mActual.HttpDataReceiver_OnHeader( name, value, context );
    }

    @Override
    public THttpProgressDecision HttpDataReceiver_OnBodyPart( byte[] data, int length, boolean last, WfUnknownItf context )
    {
        if( length > 0 )
        {
            mFloodgate.OnDownloadedBytes( mConnType, length );
        }
        return mActual.HttpDataReceiver_OnBodyPart( data, length, last, context );
    }

    @Override
    public void HttpDataReceiver_OnComplete( TWfHttpResult result, WfUnknownItf context )
    {
        mActual.HttpDataReceiver_OnComplete( result, context );
    }

    private final WfHttpDataReceiverItf mActual;
    private final WfFloodgateItf mFloodgate;
    private final TConnType mConnType;
}
