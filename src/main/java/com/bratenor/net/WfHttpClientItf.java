package com.bratenor.net;

import com.bratenor.net.fgate.WfFloodgateException;
import com.bratenor.types.hes.TConnType;
import com.bratenor.util.lang.lang.WfUnknownItf;
import com.bratenor.util.lang.xcpt.WfException;

/**
 * An HTTP client that serves one request at a time, asynchronously: the answer comes through the
 * WfHttpDataReceiverItf given with the request. A floodgated client throws WfFloodgateException
 * when the traffic limit is reached.
 */
public interface WfHttpClientItf extends WfUnknownItf
{
    void Cancel();

    void FollowRedirection(boolean follow);

    boolean IsActive();

    void IssueHttpGet(String url, WfHttpDataReceiverItf receiver, int timeoutMsec,
                      WfUnknownItf jcxt, WfUnknownItf pushBackObj) throws WfException, WfFloodgateException;

    void IssueHttpGet(String url, WfHttpDataReceiverItf receiver, int timeoutMsec,
                      WfUnknownItf jcxt, WfUnknownItf pushBackObj, boolean trustAllCAs) throws WfException, WfFloodgateException;

    void IssueHttpGetEx(String url, WfHttpDataReceiverItf receiver, int timeoutMsec, TConnType via,
                        WfUnknownItf jcxt, WfUnknownItf pushBackObj) throws WfException, WfFloodgateException;

    void IssueHttpPost(String url, String contentType, WfHttpDataSupplierItf supplier,
                       WfHttpDataReceiverItf receiver, int timeoutMsec,
                       WfUnknownItf jcxt, WfUnknownItf pushBackObj) throws WfException, WfFloodgateException;

    void IssueHttpPostEx(String url, String contentType, WfHttpDataSupplierItf supplier,
                         WfHttpDataReceiverItf receiver, int timeoutMsec, TConnType via,
                         WfUnknownItf jcxt, WfUnknownItf pushBackObj) throws WfException, WfFloodgateException;

    void AddRequestProperty(String field, String newValue);

    void SetRequestProperty(String field, String newValue);
}
