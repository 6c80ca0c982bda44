/*
 * Lookup contract that picks login data for an SSID and its HTML page.
 */
package dtct.html;

import com.bratenor.util.lang.lang.WfUnknownItf;

public interface WfHtmlLoginDataSupplierItf extends WfUnknownItf 
{
	public WfHtmlLoginDataItf GetLoginDataBySsidAndHtmlPage(String ssid, String htmlPage);
}
