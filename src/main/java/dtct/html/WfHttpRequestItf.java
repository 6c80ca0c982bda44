/*
 * Read-only view of one HTTP request, with separate plain and log forms of its URL and body.
 */
package dtct.html;

import com.bratenor.util.lang.lang.WfUnknownItf;

import java.util.ArrayList;

public interface WfHttpRequestItf extends WfUnknownItf
{
    THttpRequestMethod Method();

    String Url();

    String PostMessage();

    ArrayList<String> Cookies();

    String UrlLog();

    String PostMessageLog();

    int DelaySec();
}
