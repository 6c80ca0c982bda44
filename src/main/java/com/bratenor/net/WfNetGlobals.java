package com.bratenor.net;

import com.bratenor.net.fgate.TFloodgation;
import com.bratenor.net.fgate.WfFgHttpClient;
import com.bratenor.net.fgate.WfFgHttpClientReportOnly;
import com.bratenor.net.fgate.WfFgSocket;
import com.bratenor.net.fgate.WfFgSocketReportOnly;
import com.bratenor.net.fgate.WfFloodgateItf;
import com.bratenor.types.hes.TConnType;

/**
 * Globals for networking
 */
public class WfNetGlobals
{
    /**
     * Sets network factory
     *
     * @param factory Network factory
     */
    public static void SetFactory( WfNetFactoryItf factory )
    {
        // Must be set before any Allocate call. Every allocator dereferences mFactory without a
        // null check.
        mFactory = factory;
    }

    /**
     * Verifies that a factory was set.
     * @throws NullPointerException if network factory is not (yet) set
     */
    public static void VerifyFactory()
    {
        // Lets startup code fail with a clear message, rather than with a bare
        // NullPointerException inside the first allocator call.
        if( mFactory == null )
        {
            throw new NullPointerException( "Network factory is Null" );
        }
    }

    /**
     * Set flood gate
     *
     * @param floodGate Global flood gate
     */
    public static void SetFloodgate( WfFloodgateItf floodGate )
    {
        // Null is allowed. The allocators then force FGN_NONE and hand back the unwrapped object.
        mFloodgate = floodGate;
    }

    public static WfFloodgateItf GetFloodgate()
    {
        return mFloodgate;
    }

    /**
     * Allocates HTTP Client
     *
     * @param connType       Connection type for which this object will be associated with
     * @param floodgateMode  How to treat floodgation
     * @param sslSocket      Whether it is an SSL HTTP client (HTTPS)
     * @return HTTP Client
     */
    public static WfHttpClientItf AllocateHttpClient( TConnType connType, TFloodgation floodgateMode, boolean sslSocket )
    {
        WfHttpClientItf itf;
        WfHttpClientItf itfUnderling;

        // first allocate underling client object
        itfUnderling = mFactory.AllocateHttpClient( sslSocket );

        // No floodgate set, so no floodgating is possible
        if( mFloodgate == null )
        {
            // Forcing FGN_NONE here means a wrapper is never built around a null floodgate. The
            // wrappers call into it on every report or gate check.
            floodgateMode = TFloodgation.FGN_NONE;
        }

        // Now wrap the underling object with FloodGate logic if required
        switch( floodgateMode )
        {
            case FGN_NONE:
            {
                itf = itfUnderling;         // no floodgating for this contest
            }
            break;

            case FGN_REPORT_ONLY:
            {   // Create a FloodGate Report Only wrapper
                itf = WfFgHttpClientReportOnly.Create( itfUnderling, mFloodgate, connType );
            }
            break;

            // Any mode other than FGN_NONE and FGN_REPORT_ONLY gets the blocking wrapper. That
            // wrapper also reports traffic through its report-only base.
            default:    // as default, create a Regular FloodGate wrapper
            {
                itf = WfFgHttpClient.Create( itfUnderling, mFloodgate, connType );
            }
        }

        return itf;
    }

    /**
     * Allocates Socket
     *
     * @param observer observer to allow asynchronous connect/disconnect and receiving
     * @param floodgateMode  How to treat floodgation
     * @param connType       Connection type for which this object will be associated with
     * @param sslSocket      Whether it is an SSL socket
     * @return Socket
     */
    public static WfSocketItf AllocateSocket( WfSocketObserverItf observer, TFloodgation floodgateMode, TConnType connType, boolean sslSocket )
    {
        WfSocketItf itf;
        WfSocketItf itfUnderling;

        // first allocate underling socket object
        itfUnderling = mFactory.AllocateSocket( observer, sslSocket );

        // No floodgate set, so no floodgating is possible
        if( mFloodgate == null )
        {
            // Same rule as for HTTP clients: without a floodgate the raw socket is returned.
            floodgateMode = TFloodgation.FGN_NONE;
        }

        // Now wrap the underling object with FloodGate logic if required
        switch( floodgateMode )
        {
            case FGN_NONE:
            {
                itf = itfUnderling;         // no floodgating for this contest
            }
            break;

            case FGN_REPORT_ONLY:
            {   // Create a FloodGate Report Only wrapper
                itf = WfFgSocketReportOnly.Create( itfUnderling, mFloodgate, connType );
            }
            break;

            // Any other mode gets the wrapper that refuses to start while the floodgate is closed.
            default:    // as default, create a Regular FloodGate wrapper
            {
                itf = WfFgSocket.Create( itfUnderling, mFloodgate, connType );
            }
        }

        return itf;
    }

    /**
     * Allocates an internal JSON object with empty elements
     * @return JSON object
     */
    public static WfJsonObjectItf AllocateJsonObject()
    {
        return mFactory.AllocateJsonObject();
    }

    /**
     * Construct an internal JSON object hierarchy from given raw JSON string.
     *
     * @param string raw JSON string
     * @return JSON object
     * @throws Exception whenever parsing fails
     */
    public static WfJsonObjectItf AllocateJsonObject( String string ) throws Exception
    {
        return mFactory.AllocateJsonObject( string );
    }

    /**
     * Allocates an internal JSON array object with empty elements
     * @return JSON array object
     */
    public static WfJsonArrayItf AllocateJsonArray()
    {
        return mFactory.AllocateJsonArray();
    }

    /**
     * Construct an internal JSON array object hierarchy from given raw JSON string.
     *
     * @param string raw JSON string
     * @return JSON object
     * @throws Exception whenever parsing fails
     */
    public static WfJsonArrayItf AllocateJsonArray( String string ) throws Exception
    {
        return mFactory.AllocateJsonArray( string );
    }

    public static WfNameResolverItf AllocateNameResolver()
    {
        return mFactory.AllocateNameResolver();
    }

    public static WfConnectedPeersItf AllocateConnectedPeers( WfConnectedPeersObserverItf observer )
    {
        return mFactory.AllocateConnectedPeers( observer );
    }


    /**
     * Plain statics with no synchronization. Both are shared by every allocation made after they
     * are set.
     */
    private static WfNetFactoryItf mFactory;
    private static WfFloodgateItf mFloodgate;
}
