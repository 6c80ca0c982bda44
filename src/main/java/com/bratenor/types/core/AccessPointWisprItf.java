package com.bratenor.types.core;

import dtct.wispr.TWisprProxyValues;
import wefi.cl.WispInfoReq;

public interface AccessPointWisprItf
{
	void SetNetworkId(String networkId);
	String GetNetworkId();
	String GetLogoffUrl();
	void SetCredentialsKnown(boolean credentialsKnown);
	boolean AreCredentialsKnown();
	WispInfoReq GetReportToServer();
	void SetLocallyMeasuredDetails(String networkId, String locName, String loginUrl, String abortLoginUrl, TWisprProxyValues proxy, String logoffUrl);
	void NullifyReportToServer();
	AccessPointWisprItf Duplicate();
}
