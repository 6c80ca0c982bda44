/*
 * Stores verification sites as items of a configuration array and rebuilds WfVerificationSite
 * objects from them. A home site is saved with a body string and a foreign site with a header name
 * and value; when reading, SiteFromKey tells the two apart only by whether a body is stored. All
 * operations except Open, Close, IsOpen and Size require the array to be open, and each item key
 * used is opened and then closed in a finally block.
 */
package conf.wrap;

import com.bratenor.util.lang.xcpt.WfException;

import conf.WfConfigArrayItf;
import conf.WfConfigKeyItf;

/**
 * This is a wrapper sub-object that contains all logic of accessing the sites
 * verification list.
 */
class WfVerificationSiteArray implements WfVerificationSiteArrayItf
{
	// ----------------------------------------------------------
	// static methods
	// ----------------------------------------------------------
	public static WfVerificationSiteArray	Create( WfConfigArrayItf arr )
	{
		return new WfVerificationSiteArray( arr );										
	}
		
	//----------------------------------------------------------
	// WfVerificationSiteArrayItf
	//----------------------------------------------------------
	@Override
	public void AddForeignSite( int id, String name, String url, String headerName, String headerValue ) throws WfException
	{
		final String what = "Foreign Site";
		VerifyOpen( what );
		WfConfigKeyItf item = null;
		try
		{
			item = mConfigArray.AddItem();
			item.Open();
			// No body is written, which is what marks the item as a foreign site when SiteFromKey
			// reads it back.
			item.SetString( mName, name );
			item.SetString( mUrl, url );
			item.SetString( mHeaderName, headerName );
			item.SetString( mHeaderValue, headerValue );
		}
		catch( WfException e )
		{
			throw new WfException( "Failed to add " + what + ": " + e.toString() );
		}
		finally
		{
			SafeCloseKey( item );
		}
	}

	@Override
	public void AddHomeSite( int id, String name, String url, byte[] body, int length ) throws WfException
	{
		final String what = "Home Site";
		VerifyOpen( what );
		StringBuilder s = new StringBuilder( "" );
		// Each byte becomes one char through a sign-extending cast: 0x41 becomes 'A' and -1
		// becomes U+FFFF, and SiteFromKey casts each char back to recover the same bytes. length
		// must not exceed body.length, and a length of 0 stores an empty body that SiteFromKey
		// later rejects.
		for( int i = 0 ; i < length ; i++ )
		{
			char ss = (char) body[ i ];
			s.append( ss );
		}
		String ss = s.toString();
		WfConfigKeyItf item = null;
		try
		{
			item = mConfigArray.AddItem();
			item.Open();
			item.SetString( mName, name );
			item.SetString( mUrl, url );
			item.SetString( mBody, ss );
		}
		catch( WfException e )
		{
			throw new WfException( "Failed to add " + what + ": " + e.toString() );
		}
		finally
		{
			SafeCloseKey( item );
		}
	}

	@Override
	public void Close()
	{
		mConfigArray.Close();		
	}

	@Override
	public WfVerificationSiteItf GetSite( int index ) throws WfException
	{
		VerifyOpen( "GetSite" );
		WfConfigKeyItf key = null;
		try
		{
			// The key is closed even when SiteFromKey throws a validation error.
			key = mConfigArray.GetItem( index );
			key.Open();
			WfVerificationSiteItf site = SiteFromKey( key );
			return site;
		}
		finally
		{
			if ( key != null )
				key.Close();
		}
	}

	@Override
	public boolean IsOpen()
	{
		return mConfigArray.IsOpen();
	}

	@Override
	public void Open() throws WfException
	{
		mConfigArray.Open();		
	}

	@Override
	public void RemoveAll() throws WfException
	{
		VerifyOpen( "RemoveAll" );
		mConfigArray.RemoveAll();
	}

	@Override
	public void RemoveSite( int index ) throws WfException
	{
		VerifyOpen( "RemoveSite" );
		mConfigArray.RemoveItem( index );
	}

	@Override
	public int Size()
	{
		return mConfigArray.Size();
	}

	//----------------------------------------------------------
	// Local implementation
	//----------------------------------------------------------
	private WfVerificationSiteArray( WfConfigArrayItf arr )
	{
		mConfigArray = arr;
	}
	
	private static WfVerificationSiteItf SiteFromKey( WfConfigKeyItf key ) throws WfException
	{
		// A null result is treated as a missing value, and each value is checked only in the
		// branch that needs it.
		String name = key.GetString( mName );
		String url  = key.GetString( mUrl );
		String body = key.GetString( mBody );
		String headerName = key.GetString( mHeaderName );
		String headerValue = key.GetString( mHeaderValue );
		
		VerifyNotEmpty( name, "Ver site has no name" );
		VerifyNotEmpty( url,  "Ver site has no url" );
		WfVerificationSiteItf site = null;
		// A stored body selects a home site even if header values are also present; without a
		// body, both header values must be non-empty.
		if ( body == null )
		{
			VerifyNotEmpty( headerName,  "Ver site has no body and no header name" );
			VerifyNotEmpty( headerValue,  "Ver site has no body and no header value" );
			site = WfVerificationSite.CreateForeign( name, url, headerName, headerValue );
		}
		else
		{
			VerifyNotEmpty( body,  "Ver site has and empty body" );
			int len = body.length();
			byte[] b = new byte[ len ];
			for ( int i = 0 ; i < len ; i++ )
			{
				char n = body.charAt( i );
				// Casting back to byte keeps the low 8 bits of each char, which reverses the
				// conversion in AddHomeSite.
				b[ i ] = (byte) n;
			}
			site = WfVerificationSite.CreateHome( name, url, b, len );		
		}
		return site;
	}

	/**
	 * Null and zero-length strings are rejected alike, with the caller's message.
	 */
	private static void VerifyNotEmpty( String s, String err ) throws WfException
	{
		if ( s == null )
			throw new WfException( err );
		else
		{
			if ( s.length() == 0 )
				throw new WfException( err );
		}
	}
	
	private static void SafeCloseKey( WfConfigKeyItf key )
	{
		if ( key != null )
			key.Close();
	}
	
	private void VerifyOpen( String action ) throws WfException
	{
		if ( mConfigArray.IsOpen() == false )
			throw new WfException( "Verification array is not open (" + action + ")" );
	}
	
	// ----------------------------------------------------------
	// data
	// ----------------------------------------------------------
	private WfConfigArrayItf		mConfigArray;
	// constants
	private static final String mName = "name";
	/**
	 * These key names are shared by the add methods and SiteFromKey; changing one makes that field
	 * unreadable in items written earlier.
	 */
	private static final String mUrl = "url";
	private static final String mBody = "body";
	private static final String mHeaderName = "header_name";
	private static final String mHeaderValue = "header_value";
}
