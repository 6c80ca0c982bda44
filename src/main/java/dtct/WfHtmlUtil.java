package dtct;

import com.bratenor.util.logger.WfLog;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;

/**
 * Form-urlencoding (application/x-www-form-urlencoded, UTF-8) of HTML form and WISPr login fields.
 * Both helpers pass null through.
 */
public class WfHtmlUtil
{
	private static final String module = "SvcDtct";

	private WfHtmlUtil()
	{
	}

	public static String UrlEncode(String text)
	{
		if (text == null)
			return null;
		try
		{
			return URLEncoder.encode(text, "UTF-8");
		}
		catch (UnsupportedEncodingException e)
		{
			WfLog.Err(module, "UrlEncode: " + e.getMessage());
			return text;
		}
	}

	/**
	 * Text that is not valid form-urlencoding (a stray '%') is returned as it is.
	 */
	public static String UrlDecode(String text)
	{
		if (text == null)
			return null;
		try
		{
			return URLDecoder.decode(text, "UTF-8");
		}
		catch (UnsupportedEncodingException | IllegalArgumentException e)
		{
			WfLog.Debug(module, "UrlDecode: not url-encoded: " + text);
			return text;
		}
	}
}
