package com.bratenor.net.type;

public enum TSocketError
{
    SE_NO_ERROR,
    SE_TIMEOUT,
    SE_UNRESOLVED_HOST,
    SE_CONNECTION_REFUSED,
    SE_CONNECTION_CLOSED,
    SE_NOT_CONNECTED,
    SE_GENERAL_ERROR
}
