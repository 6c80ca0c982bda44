package com.bratenor.net.fgate;

import com.bratenor.net.WfSocketItf;
import com.bratenor.types.hes.TConnType;
import com.bratenor.util.lang.lang.WfUnknownItf;
import com.bratenor.util.lang.xcpt.WfException;

/***
 * Floodgate inbound control added on top of WfFgSocketReportOnly
 * This implementation throws a WfException on start if either the download or upload is closed,
 * so the socket is not started
 */
public class WfFgSocket extends WfFgSocketReportOnly
{
    ///////////////////////////////////////////////////////////////////////////
    // Static Functions
    ///////////////////////////////////////////////////////////////////////////
    public static WfSocketItf Create( WfSocketItf actualSocket, WfFloodgateItf floodGate, TConnType connType )
    {
        // Only StartAsynchronously is gated. Send and Recv on a socket that has already started
        // keep working and keep reporting.
        return new WfFgSocket( actualSocket, floodGate, connType );
    }

    ///////////////////////////////////////////////////////////////////////////
    // Constructor & initializers
    ///////////////////////////////////////////////////////////////////////////
    @SuppressWarnings("UnusedDeclaration")
    private WfFgSocket( WfSocketItf actualSocket, WfFloodgateItf floodGate, TConnType connType )
    {
        super( actualSocket, floodGate, connType );
    }

    ///////////////////////////////////////////////////////////////////////////
    // WfSocketItf  - see detailed comments in WfSocketItf.java
    ///////////////////////////////////////////////////////////////////////////
    @Override
    public void StartAsynchronously( WfUnknownItf observer ) throws WfException
    {
        // Will throw if flood gate is closed
        ThrowIfFloodgateClosed( "Starting socket" );

        // Allowed, call parent
        super.StartAsynchronously( observer );
    }

    ///////////////////////////////////////////////////////////////////////////
    // Implementation helpers
    ///////////////////////////////////////////////////////////////////////////
    // Throw exception if the floodgate is closed for download or upload
    private void ThrowIfFloodgateClosed( String initiator ) throws WfException
    {
        // Both directions are checked. Unlike the HTTP wrapper, this throws a plain WfException,
        // not WfFloodgateException.
        if( mFloodgate.IsDownloadClosed( mConnType ) || mFloodgate.IsUploadClosed( mConnType ) )
            throw new WfException( new StringBuilder( initiator ).append( ": Floodgate is closed" ).toString() );
    }
}
