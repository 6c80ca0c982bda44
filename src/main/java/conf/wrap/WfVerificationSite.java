package conf.wrap;

/**
 * An internet verification site. A home site is checked by its body (the expected bytes), a
 * foreign site by one expected response header.
 */
public class WfVerificationSite implements WfVerificationSiteItf
{
	private final String mName;
	private final String mUrl;
	private final byte[] mExpectedBody;
	private final int mExpectedBodyLength;
	private final String mHeaderName;
	private final String mHeaderValue;
	private final boolean mHome;

	public static WfVerificationSite CreateHome( String name, String url, byte[] expectedBody, int expectedBodyLength )
	{
		return new WfVerificationSite( name, url, expectedBody, expectedBodyLength, null, null, true );
	}

	public static WfVerificationSite CreateForeign( String name, String url, String headerName, String headerValue )
	{
		return new WfVerificationSite( name, url, new byte[0], 0, headerName, headerValue, false );
	}

	public byte[] GetExpectedBody()
	{
		return mExpectedBody;
	}

	public int GetExpectedBodyLength()
	{
		return mExpectedBodyLength;
	}

	public String GetExpectedHeaderName()
	{
		return mHeaderName;
	}

	public String GetExpectedHeaderValue()
	{
		return mHeaderValue;
	}

	public String GetName()
	{
		return mName;
	}

	public String GetUrl()
	{
		return mUrl;
	}

	public boolean IsHomeSite()
	{
		return mHome;
	}

	@Override
	public String toString()
	{
		return mName + " (" + mUrl + ")";
	}

	private WfVerificationSite( String name, String url, byte[] body, int bodyLength, String headerName, String headerValue, boolean home )
	{
		mName = name;
		mUrl = url;
		mExpectedBody = body;
		mExpectedBodyLength = bodyLength;
		mHeaderName = headerName;
		mHeaderValue = headerValue;
		mHome = home;
	}
}
