package com.bratenor.net.util;

/**
 * HTTP status code helpers.
 */
public class WfNetUtils
{
    /** any 2xx status */
    public static boolean isHttpOk( int code )
    {
        return code >= 200 && code < 300;
    }

    /** a status that sends the client to the Location header: 301, 302, 303, 307, 308 */
    public static boolean IsHttpAutoRedirection( int code )
    {
        switch( code )
        {
            case 301:
            case 302:
            case 303:
            case 307:
            case 308:
                return true;
            default:
                return false;
        }
    }
}
