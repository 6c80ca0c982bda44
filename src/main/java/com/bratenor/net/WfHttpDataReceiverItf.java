package com.bratenor.net;

import com.bratenor.util.lang.lang.WfUnknownItf;

/**
 * Receives an HTTP answer, called on the request's thread in this order: the return code, each
 * header, the body parts (the last call has data null and last true), then OnComplete exactly once.
 * The buffer handed to OnBodyPart is reused after the call returns.
 */
public interface WfHttpDataReceiverItf extends WfUnknownItf
{
    void HttpDataReceiver_OnFollowingRedirection(String actualUrl, WfUnknownItf context);

    THttpProgressDecision HttpDataReceiver_OnReturnCode(int retCode, String actualUrl, WfUnknownItf context);

    THttpProgressDecision HttpDataReceiver_OnHeader(String name, String value, WfUnknownItf context);

    THttpProgressDecision HttpDataReceiver_OnBodyPart(byte[] data, int length, boolean last, WfUnknownItf context);

    void HttpDataReceiver_OnComplete(TWfHttpResult result, WfUnknownItf context);
}
