package com.bratenor.net;

import com.bratenor.util.lang.lang.WfUnknownItf;

/**
 * Told when a connected-peers test ends, with the number of peers found (-1 when it failed).
 */
public interface WfConnectedPeersObserverItf extends WfUnknownItf
{
    void ConnectedPeers_OnTestComplete(WfConnectedPeersItf test, int numberOfPeers);
}
