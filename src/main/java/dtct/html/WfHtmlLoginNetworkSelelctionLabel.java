package dtct.html;

/**
 * A network choice offered on a portal page: the label shown and the value the form sends for it.
 */
public class WfHtmlLoginNetworkSelelctionLabel
{
	private final String mLabel;
	private final String mValue;

	public static WfHtmlLoginNetworkSelelctionLabel Create(String label, String value)
	{
		return new WfHtmlLoginNetworkSelelctionLabel(label, value);
	}

	private WfHtmlLoginNetworkSelelctionLabel(String label, String value)
	{
		mLabel = label;
		mValue = value;
	}

	public String Label()
	{
		return mLabel;
	}

	public String Value()
	{
		return mValue;
	}
}
