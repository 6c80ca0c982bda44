package dtct.html;

import java.util.ArrayList;

/**
 * Fills a login data supplier: per-SSID (or per generic method) login data, and the built-in cases.
 */
public interface WfHtmlLoginDataSupplierBuilderItf
{
	void AddLoginData(String ssid, ArrayList<WfHtmlLoginDataItf> loginDataArray);

	void BuildSpecialCases();
}
