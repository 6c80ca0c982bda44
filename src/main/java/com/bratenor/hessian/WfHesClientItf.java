package com.bratenor.hessian;

import com.bratenor.util.lang.lang.WfUnknownItf;
import com.bratenor.util.lang.xcpt.WfException;

/**
 * One asynchronous Hessian call: Send posts "method(request)" to the URL and returns at once; the
 * handler hears of the answer unless Cancel is called first.
 */
public interface WfHesClientItf extends WfUnknownItf
{
    /**
     * @param platformSpecific platform data of the caller (may be null)
     * @param context handed back to the handler
     * @throws WfException when a call of this client is already running
     */
    void Send(String url, String method, Object request, WfHesResponseHandlerItf handler,
              long timeoutMillis, WfUnknownItf platformSpecific, WfUnknownItf context) throws WfException;

    void Cancel();
}
