/*
 * Read-only holder for one HTTP request: verb, URL, body, cookies, separate log forms of URL and
 * body, and a delay. WfHtmlFormSubmitToDiscovery reads it when preparing an ajax request, copying
 * these values into a cloned environment.
 */
package dtct.html;

import java.util.ArrayList;

public class WfHttpRequest implements WfHttpRequestItf
{
    private THttpRequestMethod  mMethod;
    private String              mUrl;
    private String              mPostMessage;
    private ArrayList<String>   mCookies;
    private String              mUrlLog;
    private String              mPostMessageLog;
    /**
     * Copied into mNextStateDelay of the cloned environment in WfHtmlFormSubmitToDiscovery.
     */
    private int                 mDelaySec;

    /**
     * Returns the interface type, so callers depend only on WfHttpRequestItf.
     */
    public static WfHttpRequestItf CreateItf(THttpRequestMethod method, String url, String postMessage, ArrayList<String> cookies, String urlLog, String postMessageLog, int delaySec)
    {
        return new WfHttpRequest(method, url, postMessage, cookies, urlLog, postMessageLog, delaySec);
    }

    private WfHttpRequest(THttpRequestMethod method, String url, String postMessage, ArrayList<String> cookies, String urlLog, String postMessageLog, int delaySec)
    {
        mMethod = method;
        mUrl = url;
        mPostMessage = postMessage;
        // The cookie list reference is kept as passed, so later changes to that list show through
        // Cookies().
        mCookies = cookies;
        mUrlLog = urlLog;
        mPostMessageLog = postMessageLog;
        mDelaySec = delaySec;
    }

    @Override
    public THttpRequestMethod Method()
    {
        return mMethod;
    }

    @Override
    public String Url()
    {
        return mUrl;
    }

    @Override
    public String PostMessage()
    {
        return mPostMessage;
    }

    @Override
    public ArrayList<String> Cookies()
    {
        return mCookies;
    }
    
    @Override
    public String UrlLog()
    {
        return mUrlLog;
    }
    
    @Override
    public String PostMessageLog()
    {
        return mPostMessageLog;
    }
    
    @Override
    public int DelaySec()
    {
        return mDelaySec;
    }
}
