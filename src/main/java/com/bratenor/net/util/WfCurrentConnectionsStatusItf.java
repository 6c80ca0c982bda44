package com.bratenor.net.util;

import com.bratenor.types.TConnMode;
import com.bratenor.util.lang.lang.WfUnknownItf;

/**
 * Current state of the phone's connections, as the AP manager sees it.
 */
public interface WfCurrentConnectionsStatusItf extends WfUnknownItf
{
    boolean HasWiFiIpConnection();

    boolean IsConnectedToAdHoc();

    boolean AtLeastOneInfrastructureAccessPointSeen();

    boolean GetHasWiFiIpConnection();

    boolean GetIsCellConnected();

    TConnMode GetConnMode();
}
