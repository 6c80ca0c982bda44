package com.bratenor.net.util;

import com.bratenor.util.lang.lang.WfUnknownItf;

/**
 * A cookie jar: keeps the cookies a server sets and gives the Cookie header for a later request.
 */
public interface WfCookieStorageItf extends WfUnknownItf
{
    /** Stores the cookies of one Set-Cookie header value received from url. */
    void StoreCookie( String setCookieValue, String url );

    /** The Cookie header value for a request to url; "" when no cookie applies. */
    String CreateCookieHeader( String url );

    void Clear();
}
