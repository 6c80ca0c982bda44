package com.bratenor.net.canon;

import com.bratenor.types.Bssid;
import com.bratenor.util.lang.lang.WfUnknownItf;
import com.bratenor.util.types.Ssid;

/**
 * A parsed canonical network name (Wi-Fi, GSM or CDMA); the getters of the other kinds give null.
 */
public interface WfCanonicalNameItf extends WfUnknownItf
{
    String GetError();

    TCanonicalType GetType();

    Bssid GetBssid();

    Ssid GetSsid();

    Integer GetGsmPlmn();

    Integer GetGsmLac();

    Integer GetGsmCid();

    Integer GetCdmaSid();

    Integer GetCdmaNid();

    Integer GetCdmaBsid();
}
