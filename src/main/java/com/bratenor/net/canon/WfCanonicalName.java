/*
 * Parses a slash-separated canonical network name into a type and its fields: WiFi (SSID, BSSID),
 * 3GPP GSM (PLMN, LAC, CID) or 3GPP2 CDMA (SID, NID, BSID). The constructor lowercases the name,
 * then Parse runs DoParse once. DoParse splits the text with escape handling, checks for the
 * leading slash and dispatches on the second token to one per-type parser. Each parser fills its
 * fields and returns the type; any failure goes through Unsupported, which records mError and
 * yields CANON_UNSUPPORTED. The getters only read what was stored.
 */
package com.bratenor.net.canon;

import com.bratenor.types.Bssid;
import com.bratenor.util.lang.lang.WfStringUtils;
import com.bratenor.util.types.Ssid;

import java.util.ArrayList;

/**
 * Canonical name parser
 */
public class WfCanonicalName implements WfCanonicalNameItf
{
    /**
     * Creates canonical name wrapper
     *
     * @param canonicalName canonical name
     * @return canonical name wrapper
     */
    public static WfCanonicalNameItf CreateInterface( String canonicalName )
    {
        // Parse must run before the object is handed out, since the getters only read stored
        // fields; a bad name still yields an object whose GetType is CANON_UNSUPPORTED and whose
        // GetError is set.
        WfCanonicalName canon = new WfCanonicalName( canonicalName );
        canon.Parse();
        return canon;
    }

    @Override
    public String GetError()
    {
        return mError;
    }

    @Override
    public TCanonicalType GetType()
    {
        return mType;
    }

    @Override
    public Bssid GetBssid()
    {
        return mBssid;
    }

    @Override
    public Ssid GetSsid()
    {
        return mSsid;
    }

    @Override
    public Integer GetGsmPlmn()
    {
        return mGsmPlmn;
    }

    @Override
    public Integer GetGsmLac()
    {
        return mGsmLac;
    }

    @Override
    public Integer GetGsmCid()
    {
        return mGsmCid;
    }

    @Override
    public Integer GetCdmaSid()
    {
        return mCdmaSid;
    }

    @Override
    public Integer GetCdmaNid()
    {
        return mCdmaNid;
    }

    @Override
    public Integer GetCdmaBsid()
    {
        return mCdmaBsid;
    }


    /*
     * ---------------------------------------------------------------------------------------
     * *************  Implementation helpers
     * ---------------------------------------------------------------------------------------
     */
    private String mCanonicalName;
    /**
     * Stays CANON_UNSUPPORTED until Parse replaces it with DoParse's result.
     */
    private TCanonicalType mType = TCanonicalType.CANON_UNSUPPORTED;
    /**
     * Set only by Unsupported, so it remains null when parsing succeeds.
     */
    private String mError;
    /**
     * Each identifier field stays null when its token is the wildcard "*" or belongs to another
     * type; fields parsed before a later failure keep their values.
     */
    private Bssid mBssid;
    private Ssid mSsid;
    private Integer mGsmPlmn;
    private Integer mGsmLac;
    private Integer mGsmCid;
    private Integer mCdmaSid;
    private Integer mCdmaNid;
    private Integer mCdmaBsid;

    private void Parse()
    {
        mType = DoParse();
    }

    private TCanonicalType DoParse()
    {
        if( mCanonicalName == null )
            return Unsupported( "It is NULL" );

        final ArrayList<String> tokens = SplitName();
        if( tokens.size() == 1 /* if contains no slashes */ )
            return Unsupported( "Does not contain slashes" );
        if( GetToken( tokens, 0 ).length() != 0 )
            return Unsupported( "Does not start with a slash" );
        final String type = GetToken( tokens, 1 );

        // The type token is compared after lowercasing, so "/WLAN/..." selects WiFi too; no parser
        // reads tokens past index 4.
        if( type.compareTo( "wlan" ) == 0 )
        return ParseWiFi( tokens );
        else if( type.compareTo( "3gpp" ) == 0 )
        return ParseGsm( tokens );
        else if( type.compareTo( "3gpp2" ) == 0 )
        return ParseCdma( tokens );
        return Unsupported( "Unknown type \"" + type + "\"" );
    }

    private TCanonicalType ParseWiFi( final ArrayList<String> tokens )
    {
        // 1. SSID
        String ssid = GetToken( tokens, 2 );
        if( ssid == null )
            return Incomplete( "SSID" );
        // The SSID is built from the lowercased text, and "*" leaves mSsid null.
        if( !IsWildcard( ssid ) )
        {
            mSsid = Ssid.FromString( ssid );
            if( mSsid == null )
                return Unsupported( "Bad SSID" );
        }
        // 2. HESSID
        String hessid = GetToken( tokens, 3 );
        if( hessid == null )
            return Incomplete( "HESSID" );
        // Any concrete HESSID rejects the whole name; only "*" passes.
        if( !IsWildcard( hessid ) )
            return Unsupported( "HESSID specified but not yet supported" );
        // 3. BSSID
        String bssid = GetToken( tokens, 4 );
        if( bssid == null )
            return Incomplete( "BSSID" );
        if( !IsWildcard( bssid ) )
        {
            mBssid = Bssid.FromString( bssid );
            if( mBssid == null )
                return Unsupported( "Bad BSSID" );
        }

        return TCanonicalType.CANON_WIFI;
    }
    private TCanonicalType ParseGsm( final ArrayList<String> tokens )
    {
        // 1. PLMN
        String plmn = GetToken( tokens, 2 );
        if( plmn == null )
            return Incomplete( "PLMN" );
        // A concrete value must parse as a positive int; "0", a negative number, non-digits or a
        // value beyond Integer.MAX_VALUE make ParsePositiveInteger return null, and the name
        // becomes unsupported.
        if( !IsWildcard( plmn ) )
        {
            mGsmPlmn = ParsePositiveInteger( plmn );
            if( mGsmPlmn == null )
                return Unsupported( "BAD PLMN" );
        }
        // 2. LAC
        String lac = GetToken( tokens, 3 );
        if( lac == null )
            return Incomplete( "LAC" );
        if( !IsWildcard( lac ) )
        {
            mGsmLac = ParsePositiveInteger( lac );
            if( mGsmLac == null )
                return Unsupported( "BAD LAC" );
        }
        // 3. CID
        String cid = GetToken( tokens, 4 );
        if( cid == null )
            return Incomplete( "CID" );
        if( !IsWildcard( cid ) )
        {
            mGsmCid = ParsePositiveInteger( cid );
            if( mGsmCid == null )
                return Unsupported( "BAD CID" );
        }
        return TCanonicalType.CANON_3GPP_GSM;
    }

    private TCanonicalType ParseCdma( final ArrayList<String> tokens )
    {
        // 1. SID
        String sid = GetToken( tokens, 2 );
        if( sid == null )
            return Incomplete( "SID" );
        // Same rules as the GSM path: each concrete value must be a positive int.
        if( !IsWildcard( sid ) )
        {
            mCdmaSid = ParsePositiveInteger( sid );
            if( mCdmaSid == null )
                return Unsupported( "BAD SID" );
        }
        // 2. NID
        String nid = GetToken( tokens, 3 );
        if( nid == null )
            return Incomplete( "NID" );
        if( !IsWildcard( nid ) )
        {
            mCdmaNid = ParsePositiveInteger( nid );
            if( mCdmaNid == null )
                return Unsupported( "BAD NID" );
        }
        // 3. BSID
        String bsid = GetToken( tokens, 4 );
        if( bsid == null )
            return Incomplete( "BSID" );
        if( !IsWildcard( bsid ) )
        {
            mCdmaBsid = ParsePositiveInteger( bsid );
            if( mCdmaBsid == null )
                return Unsupported( "BAD BSID" );
        }
        return TCanonicalType.CANON_3GPP2_CDMA;
    }

    /**
     * Returns null instead of throwing, so callers treat null as a bad value; Integer.parseInt
     * accepts a leading sign, and the VAL > 0 test then rejects "-5" and "0".
     */
    private Integer ParsePositiveInteger( final String string )
    {
        Integer n = null;
        try
        {
            final int VAL = Integer.parseInt( string );
            if( VAL > 0 )
                n = VAL;
        }
        catch( final NumberFormatException e )
        {
        }
        return n;
    }

    private TCanonicalType Incomplete( String token )
    {
        return Unsupported( "Name is incomplete: " + token + " token is missing"  );
    }
    private TCanonicalType Unsupported( String reason )
    {
        // For "/foo/x" this gives: Unsupported canonical name "/foo/x": Unknown type "foo". The
        // opening quote is in this literal and WithClosingQuote supplies the closing one.
        mError = "Unsupported canonical name \"" + WithClosingQuote( mCanonicalName ) + ": " + reason;
        return TCanonicalType.CANON_UNSUPPORTED;
    }

    private static String WithClosingQuote( String string )
    {
        // For a null name no closing quote is added, only what NullString returns.
        if( string == null )
            return WfStringUtils.NullString();
        StringBuilder sb = new StringBuilder( string.length() + 2 );
        sb.append( string ).append( '"' );
        return sb.toString();
    }
    private String GetToken( final ArrayList<String> tokens, final int i )
    {
        // Out-of-range indexes return NullString instead of throwing IndexOutOfBoundsException.
        if( i > tokens.size() - 1 )
            return WfStringUtils.NullString();
        return tokens.get( i );
    }
    private static boolean IsWildcard( final String string )
    {
        return string.compareTo( "*" ) == 0;
    }

    // Split name into tokens. Since '\' and '/' may be escaped, simple string.split() cannot be used.
    private ArrayList<String> SplitName()
    {
        final ArrayList<String> tokens = new ArrayList<String>( 0 );
        final StringBuilder sb = new StringBuilder( "" );
        final int LEN = mCanonicalName.length();
        // Two-state scanner: a backslash makes the next character literal, so "\/" and "\\" add
        // '/' and '\' to the current token instead of acting as a separator or an escape.
        final int NORMAL = 1;
        final int BACK_SLASH = 2;
        int state = NORMAL;
        for( int i = 0; i < LEN; ++i )
        {
            final char c = mCanonicalName.charAt( i );
            switch( state )
            {
                case NORMAL:
                if( c == '\\' )
                    state = BACK_SLASH;
                else if( c == '/' )
                {
                    tokens.add( sb.toString() );
                    sb.setLength( 0 );
                }
                else
                    sb.append( c );
                break;

                // A backslash as the final character is dropped, because the loop ends before any
                // character follows it.
                case BACK_SLASH:
                sb.append( c );
                state = NORMAL;
                break;
            }
        }
        // The last token is added after the loop, so a trailing slash produces an empty final
        // token and a name with no slash yields exactly one token.
        tokens.add( sb.toString() );
        return tokens;
    }
    private WfCanonicalName( String canonicalName )
    {
        // Lowercasing happens once, here, so every type comparison and every parsed SSID or BSSID
        // sees lowercase text.
        mCanonicalName = canonicalName == null ? null : canonicalName.toLowerCase();
    }
}
