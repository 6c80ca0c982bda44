package dtct.wispr;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads the WISPr 1.0 gateway XML (WISPAccessGatewayParam) out of an HTTP body. The block may stand
 * anywhere in the body, also inside an HTML comment. The first reply block in it is read: Redirect
 * (100), Proxy (110), AuthenticationReply (120), LogoffReply (130), AuthenticationPollReply (140) or
 * AbortLoginReply (150).
 */
public class WfWisprDecoder
{
	private static final String ROOT = "WISPAccessGatewayParam";
	private static final String[] REPLIES = { "Redirect", "Proxy", "AuthenticationReply", "LogoffReply",
			"AuthenticationPollReply", "AbortLoginReply" };
	private static final Pattern CDATA = Pattern.compile("^<!\\[CDATA\\[(.*)\\]\\]>$", Pattern.DOTALL);

	private final String	mBody;
	private boolean			mDecoded;
	private String			mAccessProcedure;
	private int				mMessageType = -1;
	private int				mResponseCode = -1;
	private String			mNetworkId;
	private String			mLocationName;
	private String			mLoginUrl;
	private String			mAbortLoginUrl;
	private String			mLogoffUrl;
	private String			mLoginResultsUrl;
	private String			mReplyMessage;
	private int				mDelay;

	/** Null for a null body. */
	public static WfWisprDecoder Create(String httpBody)
	{
		if (httpBody == null)
			return null;
		return new WfWisprDecoder(httpBody);
	}

	private WfWisprDecoder(String httpBody)
	{
		mBody = httpBody;
	}

	/**
	 * True when the body holds a gateway block with a reply block and a numeric MessageType.
	 */
	public boolean decode()
	{
		mDecoded = false;
		String root = Element(mBody, ROOT);
		if (root == null)
			return false;
		String reply = null;
		int replyStart = Integer.MAX_VALUE;
		for (String name : REPLIES)
		{
			Matcher m = StartTag(name).matcher(root);
			if (m.find() && m.start() < replyStart)
			{
				String content = Element(root, name);
				if (content != null)
				{
					replyStart = m.start();
					reply = content;
				}
			}
		}
		if (reply == null)
			return false;

		mMessageType = IntValue(reply, "MessageType", -1);
		if (mMessageType < 0)
			return false;
		mResponseCode = IntValue(reply, "ResponseCode", -1);
		mAccessProcedure = Value(reply, "AccessProcedure");
		mNetworkId = Value(reply, "AccessLocation");
		mLocationName = Value(reply, "LocationName");
		mLoginUrl = Value(reply, "LoginURL");
		mAbortLoginUrl = Value(reply, "AbortLoginURL");
		mLogoffUrl = Value(reply, "LogoffURL");
		mLoginResultsUrl = Value(reply, "LoginResultsURL");
		mReplyMessage = Value(reply, "ReplyMessage");
		mDelay = IntValue(reply, "Delay", 0);
		mDecoded = true;
		return true;
	}

	public boolean isDecoded()
	{
		return mDecoded;
	}

	/**
	 * The gateway offers access procedure 1.0 (AccessProcedure may list several, e.g. "1.0,2.0").
	 */
	public boolean isVersion1Supported()
	{
		if (!mDecoded || mAccessProcedure == null)
			return false;
		for (String version : mAccessProcedure.split("[,\\s]+"))
		{
			if (version.equals("1.0") || version.equals("1"))
				return true;
		}
		return false;
	}

	/** -1 when not decoded. */
	public int getMessageType()
	{
		return mMessageType;
	}

	/** -1 when absent. */
	public int getResponseCode()
	{
		return mResponseCode;
	}

	public String getLoginUrl()
	{
		return mLoginUrl;
	}

	public String getAbortLoginUrl()
	{
		return mAbortLoginUrl;
	}

	public String getLogoffUrl()
	{
		return mLogoffUrl;
	}

	public String getLoginResultsUrl()
	{
		return mLoginResultsUrl;
	}

	public String getReplyMessage()
	{
		return mReplyMessage;
	}

	/** AccessLocation of the gateway. */
	public String getNetworkId()
	{
		return mNetworkId;
	}

	public String getLocationName()
	{
		return mLocationName;
	}

	/** Seconds to wait before the next poll (AuthenticationPollReply / Proxy), 0 when absent. */
	public int getDelay()
	{
		return mDelay;
	}

	private static Pattern StartTag(String name)
	{
		return Pattern.compile("<\\s*" + name + "(\\s[^>]*)?>", Pattern.CASE_INSENSITIVE);
	}

	/**
	 * Content of the first element of that name in text, or null. An element without end tag runs
	 * to the end of text.
	 */
	private static String Element(String text, String name)
	{
		Matcher start = StartTag(name).matcher(text);
		if (!start.find())
			return null;
		Matcher end = Pattern.compile("<\\s*/\\s*" + name + "\\s*>", Pattern.CASE_INSENSITIVE).matcher(text);
		if (end.find(start.end()))
			return text.substring(start.end(), end.start());
		return text.substring(start.end());
	}

	/** Trimmed, entity-decoded text of a child element, or null when it is absent or empty. */
	private static String Value(String block, String name)
	{
		String content = Element(block, name);
		if (content == null)
			return null;
		content = content.trim();
		Matcher cdata = CDATA.matcher(content);
		if (cdata.matches())
			content = cdata.group(1).trim();
		else
			content = DecodeEntities(content);
		return content.length() > 0 ? content : null;
	}

	private static int IntValue(String block, String name, int absent)
	{
		String value = Value(block, name);
		if (value == null)
			return absent;
		try
		{
			return Integer.parseInt(value);
		}
		catch (NumberFormatException e)
		{
			return absent;
		}
	}

	private static String DecodeEntities(String text)
	{
		if (text.indexOf('&') < 0)
			return text;
		StringBuilder sb = new StringBuilder(text.length());
		int i = 0;
		while (i < text.length())
		{
			char c = text.charAt(i);
			int semi = c == '&' ? text.indexOf(';', i) : -1;
			if (semi > i && semi - i <= 10)
			{
				String entity = text.substring(i + 1, semi).toLowerCase(Locale.US);
				String decoded = null;
				if (entity.equals("amp")) decoded = "&";
				else if (entity.equals("lt")) decoded = "<";
				else if (entity.equals("gt")) decoded = ">";
				else if (entity.equals("quot")) decoded = "\"";
				else if (entity.equals("apos")) decoded = "'";
				else if (entity.startsWith("#x")) decoded = CodePoint(entity.substring(2), 16);
				else if (entity.startsWith("#")) decoded = CodePoint(entity.substring(1), 10);
				if (decoded != null)
				{
					sb.append(decoded);
					i = semi + 1;
					continue;
				}
			}
			sb.append(c);
			++i;
		}
		return sb.toString();
	}

	private static String CodePoint(String digits, int radix)
	{
		try
		{
			return new String(Character.toChars(Integer.parseInt(digits, radix)));
		}
		catch (IllegalArgumentException e)
		{
			return null;
		}
	}
}
