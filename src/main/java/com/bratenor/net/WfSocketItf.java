package com.bratenor.net;

import com.bratenor.net.type.TSocketError;
import com.bratenor.util.lang.lang.WfUnknownItf;
import com.bratenor.util.lang.xcpt.WfException;

/**
 * A TCP (or SSL) client socket. Connect/Send/Recv block; failures give false or -1 and leave the
 * reason in GetLastError.
 */
public interface WfSocketItf extends WfUnknownItf
{
    boolean SetSoTimeout(int timeout);

    void StartAsynchronously(WfUnknownItf observer) throws WfException;

    boolean Connect(WfHostAddressItf remoteHost, String origHost, int remotePort, int timeoutMillis);

    boolean Send(byte[] buffer, int offset, int length);

    /** bytes read, 0 at end of stream, -1 on error */
    int Recv(byte[] buffer, int offset, int max);

    TSocketError GetLastError();

    String GetLastErrorString();

    void Close();

    boolean IsSslSocket();
}
