package com.bratenor.net;

import com.bratenor.util.lang.lang.WfUnknownItf;

/**
 * A resolved host address.
 */
public interface WfHostAddressItf extends WfUnknownItf
{
    /** the textual IP address */
    String GetAddress();

    boolean IsIpv6();
}
