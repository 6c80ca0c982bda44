package dtct.wispr;

/**
 * Whether a proxy was seen in front of the WISPr gateway. The id is what the back-end's WISPr
 * report carries.
 */
public enum TWisprProxyValues
{
	WSP_DEFAULT(0),
	WSP_NO_PROXY(1),
	WSP_PROXY_EXISTS(2);

	private final int mId;

	TWisprProxyValues(int id)
	{
		mId = id;
	}

	public int FromEnumToInt()
	{
		return mId;
	}

}
