/*
 * Keeps login-data candidates per network name and picks the one that fits a given SSID and
 * captive page. Subclasses call Construct to create the table and feed it through AddLoginData,
 * and clients query it with GetLoginDataBySsidAndHtmlPage. Keys are lower-cased SSIDs or fixed
 * generic names. When an SSID has no entry, the page's text chooses a generic entry instead. Every
 * successful lookup reports the chosen key to AnalyticsManager before returning.
 */
package dtct.html;

import com.bratenor.ext.util.base.BaseUtilExt;
import com.bratenor.infra.AnalyticsManager;
import com.bratenor.util.logger.WfLog;

import java.util.ArrayList;
import java.util.Map;

public abstract class WfHtmlLoginDataSupplierBase implements WfHtmlLoginDataSupplierItf, WfHtmlLoginDataSupplierBuilderItf 
{
	private static final String module = "SvcDtct";
	
	/**
	 * Static, so all instances share one table. Each Construct call replaces it with an empty map,
	 * and any add or lookup before the first Construct throws a NullPointerException.
	 */
	private static Map<String, ArrayList<WfHtmlLoginDataItf>> mLoginDataArrayBySsid;
	
	protected WfHtmlLoginDataSupplierBase() 
	{

	}
	
	protected void Construct()
	{
		mLoginDataArrayBySsid = BaseUtilExt.createMap();
	}
	//=======================================================================//
	// 
	//
	//
	//=======================================================================//
	@Override
	public void AddLoginData(String ssid, ArrayList<WfHtmlLoginDataItf> loginDataArray) 
	{
		// Keys are lower-cased on insert, which is why lookups lower-case too; a null ssid throws
		// here.
		ssid = ssid.toLowerCase();
		
		ArrayList<WfHtmlLoginDataItf> al = mLoginDataArrayBySsid.get(ssid);
		
		if (al == null)
		{
			// The caller's list object itself is stored, so a later AddLoginData for the same key
			// appends into that caller-owned list.
			mLoginDataArrayBySsid.put(ssid, loginDataArray);
		}
		else
		{
			// Duplicates are kept and entries are appended in order, and that order later decides
			// match priority.
			for (int nIndex = 0; nIndex < loginDataArray.size(); nIndex++) 
			{
				WfHtmlLoginDataItf loginData = loginDataArray.get(nIndex);
				
				al.add(loginData);
			}
		}
	}
	//=======================================================================//
	// 
	// 
	//
	//=======================================================================//
	@Override
	public WfHtmlLoginDataItf GetLoginDataBySsidAndHtmlPage(String ssid, String htmlPage)
	{
		if (ssid == null)
		{
			return null;
		}
		
		String bypassMethodName = ssid.toLowerCase();
		
		ArrayList<WfHtmlLoginDataItf> al = mLoginDataArrayBySsid.get(bypassMethodName);
		
		// The fallback runs only when the SSID has no entry at all; a known SSID whose entries all
		// miss still ends in null below.
		if (al == null && htmlPage != null && htmlPage.length() > 0)
		{
			// Tests run in this order and the first match wins. A page with both a submit and a
			// checkbox input must be caught before the plain submit test, which would also match
			// it.
			if (htmlPage.contains("<title>Splash page</title>") == true && htmlPage.contains("/plugin/clickthrough/auth") == true)
			{
				bypassMethodName = "accept_terms_mojo_networks_1";
				al = mLoginDataArrayBySsid.get(bypassMethodName);
			}
			else if (htmlPage.contains("<title>Splash page</title>") == true && htmlPage.contains("/plugin/webForm/auth") == true)
			{
				bypassMethodName = "accept_terms_mojo_networks_2";
				al = mLoginDataArrayBySsid.get(bypassMethodName);
			}
			else if (htmlPage.contains("<title>Wifi login | BURGER KING\u00ae</title>"))
			{
				bypassMethodName = "Whopper WiFi";
				// keys are stored lower-cased
				al = mLoginDataArrayBySsid.get(bypassMethodName.toLowerCase());
			}
			else if (ssid.contains("FrysCafe") == true)
			{
				// This branch tests the SSID, not the page, and the lower-casing matches how keys
				// were stored.
				bypassMethodName = "FrysCafe";
				al = mLoginDataArrayBySsid.get(bypassMethodName.toLowerCase());
			}
			else if (htmlPage.contains("network-auth.com") == true && htmlPage.contains("grant?continue_url=CONTINUE_URL_PLACEHOLDER") && htmlPage.contains("<a class=\"button\" href=\"") == true)
			{
				bypassMethodName = "network-auth-com-grant-continue";
				al = mLoginDataArrayBySsid.get(bypassMethodName);
			}
			else if (htmlPage.contains("type=\"submit\"") == true && htmlPage.contains("type=\"checkbox\"") == true)
			{
				bypassMethodName = "accept_terms_button_and_checkbox";
				al = mLoginDataArrayBySsid.get(bypassMethodName);
			}
			else if (htmlPage.contains("type=\"submit\"") == true)
			{
				bypassMethodName = "accept_terms_button";
				al = mLoginDataArrayBySsid.get(bypassMethodName);
			}
		}
		
		if (al == null)
		{
			return null;
		}
		
		// handling ssids that has multiple login data instances
		int loginDataArraySize = al.size();
		
		if (loginDataArraySize == 0)
		{
			return null;
		}
		
		// With no page there is nothing to match against, so the first stored entry is returned
		// even when several exist.
		if (htmlPage == null || htmlPage.length() == 0)
		{
			if (loginDataArraySize > 1)
			{
				WfLog.Warn(module, "More than one page info but no HTML page supplied for " + ssid + ". returning 1st data item");
			}
			
			// return the first available login data
			String bypassMethodDetails = "ssid: " + ssid + ", " + "htmlBody: No HTML page";
			AnalyticsManager.getInstance().trackCaptiveBypassMethodEvent(ssid, bypassMethodName, bypassMethodDetails);
			return al.get(0);
		}
			
		// Entries are checked in stored order, and one with empty identifying text matches any
		// page, so it shadows every entry after it. Example: with entries whose texts are
		// "Welcome" and "", on a page lacking Welcome, the first is skipped and the second is
		// returned.
		for (int nIndex = 0; nIndex < loginDataArraySize; nIndex++) 
		{
			WfHtmlLoginDataItf loginData = al.get(nIndex);
			
			String htmlString   = loginData.HtmlPageIdentifyingText();
			
			// if HTML match return it
			if      (htmlString == null || htmlString.length() == 0)
			{
				WfLog.Debug(module, "Found login data for SSID \"" + ssid + "\". Page identifying string: \"" + htmlString + "\"");
				String bypassMethodDetails = "ssid: " + ssid + ", " + "bypassMethodName: " + bypassMethodName;
				AnalyticsManager.getInstance().trackCaptiveBypassMethodEvent(ssid, bypassMethodName, bypassMethodDetails);
				return loginData;
			}
			else if (htmlPage.indexOf(htmlString) > -1)
			{
				WfLog.Debug(module, "Found login data for SSID \"" + ssid + "\". Page identifying string: \"" + htmlString + "\"");
				String bypassMethodDetails = "ssid: " + ssid + ", " + "bypassMethodName: " + bypassMethodName;
				AnalyticsManager.getInstance().trackCaptiveBypassMethodEvent(ssid, bypassMethodName, bypassMethodDetails);
				return loginData;
			}
		}
		
		// Reached when a list exists but none of its entries' texts occurs in the page.
		return null;
	}
}
