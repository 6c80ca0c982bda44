package com.bratenor.net;

/**
 * Outcome of an HTTP request, given once to HttpDataReceiver_OnComplete.
 */
public enum TWfHttpResult
{
    WF_HTTP_OK,
    WF_HTTP_TIMEOUT,
    WF_HTTP_GENERAL_ERROR,
    WF_HTTP_UNRESOLVED_HOST,
    WF_HTTP_CONNECTION_REFUSED,
    WF_HTTP_CONNECTION_CLOSED
}
