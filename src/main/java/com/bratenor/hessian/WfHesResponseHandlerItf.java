package com.bratenor.hessian;

import com.bratenor.util.lang.lang.WfUnknownItf;

/**
 * Receives the end of a Hessian call, once, on the client's thread: the reply object when the
 * result is WF_HES_OK, else the error that ended the call (or null).
 */
public interface WfHesResponseHandlerItf
{
    void OnHessianResponse(WfHesClientItf hesClient, THesResult result, Object response, WfUnknownItf context);
}
