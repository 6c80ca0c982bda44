package dtct.html;

import com.bratenor.util.lang.lang.WfUnknownItf;

import java.util.ArrayList;
import java.util.Map;

/**
 * How to get through one known portal page.
 */
public interface WfHtmlLoginDataItf extends WfUnknownItf
{
	/** Text that identifies the page; empty matches any page of the SSID. */
	String HtmlPageIdentifyingText();

	String SubmitButtonName();

	WfHtmlLoginDataSpecList SubmitBody();

	WfHtmlLoginDataSpecList AdditionalRedirectUrl();

	boolean NotExpectingUserInput();

	Map<String, WfHtmlLoginDataSpecList> SuppliedFieldValues();

	ArrayList<WfHtmlLoginDataSpecList> Cookies();

	WfHttpRequestData HttpRequestData();

	ArrayList<WfHttpRequestData> AjaxRequestsData();

	THtmlLoginCredsUseStatus CredsUseStatus();
}
