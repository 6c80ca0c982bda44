package dtct.html;

import java.util.ArrayList;

/**
 * Recipe of one HTTP request (form submit or ajax call): method, and the specs its URL, body and
 * cookies are resolved from. Any spec may be null.
 */
public class WfHttpRequestData
{
	public final THttpRequestMethod						mMethod;
	public final WfHtmlLoginDataSpecList				mUrl;
	public final WfHtmlLoginDataSpecList				mPostMessage;
	public final ArrayList<WfHtmlLoginDataSpecList>		mCookies;
	public final int									mDelaySec;

	public static WfHttpRequestData Create(THttpRequestMethod method, WfHtmlLoginDataSpecList url, WfHtmlLoginDataSpecList postMessage,
			ArrayList<WfHtmlLoginDataSpecList> cookies, int delaySec)
	{
		return new WfHttpRequestData(method, url, postMessage, cookies, delaySec);
	}

	private WfHttpRequestData(THttpRequestMethod method, WfHtmlLoginDataSpecList url, WfHtmlLoginDataSpecList postMessage,
			ArrayList<WfHtmlLoginDataSpecList> cookies, int delaySec)
	{
		mMethod = method;
		mUrl = url;
		mPostMessage = postMessage;
		mCookies = cookies;
		mDelaySec = delaySec;
	}
}
