package com.bratenor.net.fgate;

import com.bratenor.types.hes.TConnType;
import com.bratenor.util.lang.lang.WfUnknownItf;

/**
 * Traffic limits per connection type: counts bytes and tells whether traffic is closed.
 */
public interface WfFloodgateItf extends WfUnknownItf
{
    boolean IsDownloadClosed(TConnType connType);

    boolean IsUploadClosed(TConnType connType);

    void OnDownloadedBytes(TConnType connType, long bytes);

    void OnUploadedBytes(TConnType connType, long bytes);

    String GetDebugString();
}
