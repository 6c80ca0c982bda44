package dtct.html;

/**
 * One part of a login value: a literal, or where the text is to be found (page, URL, credentials).
 */
public class WfHtmlLoginDataSpecItem
{
	private final String			mText;
	private final THtmlTextType		mType;

	public static WfHtmlLoginDataSpecItem Create(String text, THtmlTextType type)
	{
		return new WfHtmlLoginDataSpecItem(text, type);
	}

	private WfHtmlLoginDataSpecItem(String text, THtmlTextType type)
	{
		mText = text;
		mType = type;
	}

	public String Text()
	{
		return mText;
	}

	public THtmlTextType Type()
	{
		return mType;
	}
}
