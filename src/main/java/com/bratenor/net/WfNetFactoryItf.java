package com.bratenor.net;

import com.bratenor.util.lang.lang.WfUnknownItf;

/**
 * Platform factory of the network objects, installed into WfNetGlobals at start.
 */
public interface WfNetFactoryItf extends WfUnknownItf
{
    WfHttpClientItf AllocateHttpClient(boolean sslSocket);

    WfSocketItf AllocateSocket(WfSocketObserverItf observer, boolean sslSocket);

    WfJsonObjectItf AllocateJsonObject();

    WfJsonObjectItf AllocateJsonObject(String string) throws Exception;

    WfJsonArrayItf AllocateJsonArray();

    WfJsonArrayItf AllocateJsonArray(String string) throws Exception;

    WfNameResolverItf AllocateNameResolver();

    WfConnectedPeersItf AllocateConnectedPeers(WfConnectedPeersObserverItf observer);
}
