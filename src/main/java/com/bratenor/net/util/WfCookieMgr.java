package com.bratenor.net.util;

import java.net.HttpCookie;
import java.net.URI;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * In-memory cookie jars (RFC 6265 matching of domain, path, Secure and expiry).
 */
public class WfCookieMgr
{
    public static WfCookieStorageItf CreateCookieStorage()
    {
        return new CookieStorage();
    }

    private static class Entry
    {
        final HttpCookie cookie;
        final String domain;      // lower case, no leading dot
        final boolean hostOnly;   // no Domain attribute: only the host that set it
        final String path;

        Entry( HttpCookie cookie, String domain, boolean hostOnly, String path )
        {
            this.cookie = cookie;
            this.domain = domain;
            this.hostOnly = hostOnly;
            this.path = path;
        }
    }

    private static class CookieStorage implements WfCookieStorageItf
    {
        private final List<Entry> mEntries = new ArrayList<Entry>();

        @Override
        public synchronized void StoreCookie( String setCookieValue, String url )
        {
            if( setCookieValue == null || url == null )
                return;
            URI uri;
            try
            {
                uri = new URI( url );
            }
            catch( Exception e )
            {
                return;
            }
            String host = uri.getHost();
            if( host == null )
                return;
            host = host.toLowerCase( Locale.US );

            // Several Set-Cookie headers may come joined with ", "; a comma inside an Expires date
            // is not followed by "name=".
            for( String one : setCookieValue.split( ",(?=\\s*[^;,=\\s]+=)" ) )
            {
                List<HttpCookie> parsed;
                try
                {
                    parsed = HttpCookie.parse( "set-cookie:" + one.trim() );
                }
                catch( IllegalArgumentException e )
                {
                    continue;
                }
                for( HttpCookie c : parsed )
                {
                    Store( c, host, uri.getPath() );
                }
            }
        }

        private void Store( HttpCookie c, String host, String requestPath )
        {
            String domain = c.getDomain();
            boolean hostOnly = ( domain == null || domain.length() == 0 );
            if( hostOnly )
            {
                domain = host;
            }
            else
            {
                domain = domain.toLowerCase( Locale.US );
                if( domain.startsWith( "." ) )
                    domain = domain.substring( 1 );
                // a server may only set cookies for its own domain
                if( !DomainMatches( host, domain ) )
                    return;
            }
            String path = c.getPath();
            if( path == null || !path.startsWith( "/" ) )
                path = DefaultPath( requestPath );

            // same name, domain and path replaces
            for( Iterator<Entry> it = mEntries.iterator(); it.hasNext(); )
            {
                Entry e = it.next();
                if( e.cookie.getName().equals( c.getName() ) && e.domain.equals( domain ) && e.path.equals( path ) )
                    it.remove();
            }
            // Max-Age 0 or an Expires in the past deletes it
            if( c.getMaxAge() == 0 || c.hasExpired() )
                return;
            mEntries.add( new Entry( c, domain, hostOnly, path ) );
        }

        @Override
        public synchronized String CreateCookieHeader( String url )
        {
            URI uri;
            try
            {
                uri = new URI( url );
            }
            catch( Exception e )
            {
                return "";
            }
            if( uri.getHost() == null )
                return "";
            String host = uri.getHost().toLowerCase( Locale.US );
            String path = ( uri.getPath() == null || uri.getPath().length() == 0 ) ? "/" : uri.getPath();
            boolean secure = "https".equalsIgnoreCase( uri.getScheme() );

            StringBuilder sb = new StringBuilder();
            for( Iterator<Entry> it = mEntries.iterator(); it.hasNext(); )
            {
                Entry e = it.next();
                if( e.cookie.hasExpired() )
                {
                    it.remove();
                    continue;
                }
                boolean domainOk = e.hostOnly ? host.equals( e.domain ) : DomainMatches( host, e.domain );
                if( !domainOk || !PathMatches( path, e.path ) || ( e.cookie.getSecure() && !secure ) )
                    continue;
                if( sb.length() > 0 )
                    sb.append( "; " );
                sb.append( e.cookie.getName() ).append( '=' ).append( e.cookie.getValue() );
            }
            return sb.toString();
        }

        @Override
        public synchronized void Clear()
        {
            mEntries.clear();
        }
    }

    static boolean DomainMatches( String host, String domain )
    {
        return host.equals( domain ) || host.endsWith( "." + domain );
    }

    static boolean PathMatches( String requestPath, String cookiePath )
    {
        if( requestPath.equals( cookiePath ) )
            return true;
        if( !requestPath.startsWith( cookiePath ) )
            return false;
        return cookiePath.endsWith( "/" ) || requestPath.charAt( cookiePath.length() ) == '/';
    }

    static String DefaultPath( String requestPath )
    {
        if( requestPath == null || !requestPath.startsWith( "/" ) )
            return "/";
        int last = requestPath.lastIndexOf( '/' );
        return ( last <= 0 ) ? "/" : requestPath.substring( 0, last );
    }
}
