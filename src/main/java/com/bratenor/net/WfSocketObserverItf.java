package com.bratenor.net;

import com.bratenor.net.type.TSocketError;
import com.bratenor.util.lang.lang.WfUnknownItf;

/**
 * Callbacks of a socket started with StartAsynchronously, called on the socket's thread.
 */
public interface WfSocketObserverItf extends WfUnknownItf
{
    void Socket_OnConnected(WfSocketItf socket, WfUnknownItf context);

    void Socket_OnReceived(WfSocketItf socket, byte[] data, int length, WfUnknownItf context);

    void Socket_OnClosed(WfSocketItf socket, TSocketError error, WfUnknownItf context);
}
