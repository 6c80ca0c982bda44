package com.bratenor.hessian;

/**
 * Outcome of a Hessian call as the client reports it to its handler.
 */
public enum THesResult
{
    /** the server answered with a reply value */
    WF_HES_OK,
    /** no complete answer within the time limit */
    WF_HES_TIMEOUT,
    /** no connection, an HTTP status other than 200, a fault reply or an unreadable answer */
    WF_HES_ERROR
}
