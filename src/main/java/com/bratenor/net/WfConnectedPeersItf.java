package com.bratenor.net;

import com.bratenor.util.lang.lang.WfUnknownItf;
import com.bratenor.util.lang.xcpt.WfException;

/**
 * Asynchronous peer discovery. The observer type passed to StartAsyncConnectedPeersTest depends on
 * the context that uses this object.
 */
public interface WfConnectedPeersItf extends WfUnknownItf
{
    /**
     * Starts asynchronously service discovery to search for connected peers.
     *
     * @param observer The observer to be notified on completion.
     *                 It either WfConnectedPeersNoiseObserverItf or
     *                 WfConnectedPeersObserverItf depending on
     *                 on the context this object is used within.
     * @throws WfException
     */
    void StartAsyncConnectedPeersTest(WfUnknownItf observer) throws WfException;

    /**
     * Cancels ongoing test.
     */
    void Cancel();
}
