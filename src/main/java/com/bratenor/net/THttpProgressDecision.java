package com.bratenor.net;

/**
 * Answer of an HTTP data receiver callback: go on with the transfer or stop it.
 */
public enum THttpProgressDecision
{
    HPD_CONTINUE,
    HPD_CANCEL
}
