package dtct;

import com.bratenor.util.lang.lang.WfUnknownItf;

import dtct.html.WfHtmlLoginDataSupplierItf;
import dtct.wispr.WfWisprCredentialsIteratorItf;

/**
 * What a tester needs to know about the connected AP to log in to its captive portal.
 */
public interface WfCaptiveConnectDataSupplierItf extends WfUnknownItf
{
	String GetSsidString();

	/** The AP's OPN details ask for an accept-terms bypass. */
	boolean IsAcceptTerms();

	boolean IsAutoLoginAllowedForCurrentAp();

	/** The AP's OPN details ask for a login with realm credentials. */
	boolean IsLoginUsingCredentials();

	/** Null when the connected AP has no credentials login. */
	WfWisprCredentialsIteratorItf CreateCredetialsIterator();

	/** Null lets the page decoder use its default per-SSID table. */
	WfHtmlLoginDataSupplierItf GetHtmlLoginDataSupplier();
}
