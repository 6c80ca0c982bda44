package com.bratenor.net;

import com.bratenor.util.lang.lang.WfUnknownItf;

/**
 * DNS look-up.
 */
public interface WfNameResolverItf extends WfUnknownItf
{
    /** the host's addresses; empty when it can't be resolved */
    WfHostAddressItf[] Resolve(String host);
}
