package com.bratenor.core.impl;

import com.bratenor.types.core.AccessPointItf;
import wefi.cl.CaptiveReq;
import wefi.cl.WispInfoReq;

/** The AP as the server talk reports it. */
public interface AccessPointInternalItf extends AccessPointItf
{
	CaptiveReq GetCaptiveReq();
	WispInfoReq GetWispInfoReq();
	boolean HasFreshConnectivityReport();
}
