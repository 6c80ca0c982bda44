package com.bratenor.net.fgate;

import com.bratenor.net.WfHostAddressItf;
import com.bratenor.net.WfSocketItf;
import com.bratenor.net.type.TSocketError;
import com.bratenor.types.hes.TConnType;
import com.bratenor.util.lang.lang.WfUnknownItf;
import com.bratenor.util.lang.xcpt.WfException;

/***
 * BW Control Interface implementation for sockets
 */
public class WfFgSocketReportOnly implements WfSocketItf
{
    ///////////////////////////////////////////////////////////////////////////
    // Static Functions
    ///////////////////////////////////////////////////////////////////////////
    public static WfSocketItf Create( WfSocketItf actualSocket, WfFloodgateItf floodGate, TConnType connType )
    {
        return new WfFgSocketReportOnly( actualSocket, floodGate, connType );
    }

    ///////////////////////////////////////////////////////////////////////////
    // Constructor & initializers
    ///////////////////////////////////////////////////////////////////////////
    @SuppressWarnings("UnusedDeclaration")
    WfFgSocketReportOnly( WfSocketItf actualSocket, WfFloodgateItf floodGate, TConnType connType )
    {
        // Package-private so WfFgSocket can extend it. All socket behaviour is delegated, and only
        // Send and Recv add accounting.
        mActualSocket = actualSocket;
        mFloodgate = floodGate;
        mConnType = connType;
    }

    ///////////////////////////////////////////////////////////////////////////
    // WfSocketItf
    ///////////////////////////////////////////////////////////////////////////

    public boolean SetSoTimeout( int timeout )
    {
        return mActualSocket.SetSoTimeout( timeout );
    }

    /**
     * Starts socket. When completed, socket's observer startCompleted()
     * method will be invoked, so the connection can then be established
     *
     * @throws WfException if error occurred
     */
    public void StartAsynchronously( WfUnknownItf observer ) throws WfException
    {
        // No gate check here. WfFgSocket adds it by overriding this method.
        mActualSocket.StartAsynchronously( observer );
    }

    /**
     * Connects to remote endpoint (client socket only)
     *
     * @param remoteHost    Remote host whom to connect to
     * @param remotePort    Remote port whom to connect to
     * @param timeoutMillis Timeout in milliseconds for connect to complete
     * @return true (connect successful) / false otherwise
     */
    public boolean Connect( WfHostAddressItf remoteHost, String origHost, int remotePort, int timeoutMillis )
    {
        return mActualSocket.Connect( remoteHost, origHost, remotePort, timeoutMillis );
    }

    /**
     * Sends data on the socket
     *
     * @param buffer  Buffer to send data from
     * @param offset  Offset within buffer to start sending from
     * @param length  Length of buffer data
     * @return true (send successful) / false (error)
     */
    public boolean Send( byte[] buffer, int offset, int length )
    {
        // Upload is reported only when Send succeeds, and it counts the requested length. Example:
        // Send(buf, 10, 100) reports 100 bytes.
        boolean res = mActualSocket.Send( buffer, offset, length );
        if( res )
        {
            // Report Uploaded bytes
            mFloodgate.OnUploadedBytes( mConnType, length );
        }
        return res;
    }

    /**
     * Receives socket data
     *
     * @param buffer Buffer to receive data into
     * @param offset Offset within buffer to start receiving into
     * @param max    Maximal data to receive
     * @return number of bytes received ( > 0) / 0 (peer abort) / < 0 upon error
     */
    public int Recv( byte[] buffer, int offset, int max )
    {
        int res = mActualSocket.Recv( buffer, offset, max );
        // Only positive counts are reported. A 0 (peer abort) or a negative error adds nothing to
        // the download total.
        if( res > 0 )
        {
            // Report Downloaded bytes
            mFloodgate.OnDownloadedBytes( mConnType, res );
        }
        return res;
    }

    /**
     * Gets last error from the socket
     *
     * @return last error from the socket
     */
    public TSocketError GetLastError()
    {
        return mActualSocket.GetLastError();
    }

    /**
     * Gets last error from the socket as string
     *
     * @return last error as string
     */
    public String GetLastErrorString()
    {
        return mActualSocket.GetLastErrorString();
    }

    /**
     * Close socket.
     */
    public void Close()
    {
        mActualSocket.Close();
    }

    /**
     * @return  Socket is SSL
     */
    public boolean IsSslSocket()
    {
        return mActualSocket.IsSslSocket();
    }



    ///////////////////////////////////////////////////////////////////////////
    // Fields
    ///////////////////////////////////////////////////////////////////////////
    private WfSocketItf mActualSocket;
    /**
     * Package-private so WfFgSocket can read them for its gate check.
     */
    WfFloodgateItf mFloodgate;
    TConnType mConnType;

}
