package dtct;

/**
 * Test / debug switches of a tester environment. The id is the bit position in
 * WfStateEnv.mTestFlags (shifted as an int, so it must stay below 31).
 */
public enum TTestFlags
{
	TF_SVC_DTCT_LOG_HTTP_HEADERS(0),
	TF_SVC_DTCT_LOG_HTML_PAGES(1),
	TF_SVC_DTCT_LOAD_HTML_EXTERNAL_SOURCES(2),
	TF_SVC_DTCT_DISABLE_WISPR(3);

	private final int mId;

	TTestFlags(int id)
	{
		mId = id;
	}

	public int FromEnumToInt()
	{
		return mId;
	}
}
