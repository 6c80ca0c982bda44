package dtct;

import dtct.html.WfHtmlLoginDataSupplierItf;
import dtct.wispr.WfWisprCredentialsItf;
import dtct.wispr.WfWisprCredentialsIteratorItf;

/**
 * Login state of one tester, shared by its environment and the environment's ajax clones
 * (credentials cursor, WISPr login done, HTML login data supplier).
 */
public class WfLoginData
{
	public WfCaptiveConnectDataSupplierItf	mCaptiveConnectDataSupplier;
	public boolean							mIsLoggedInViaWispr;
	public WfWisprCredentialsIteratorItf	mCredsIterator;
	public WfWisprCredentialsItf			mCredentialsNotTriedYet;
	public WfHtmlLoginDataSupplierItf		mHtmlLoginDataSupplier;

	public static WfLoginData Create(WfCaptiveConnectDataSupplierItf captiveConnectDataSupplier)
	{
		WfLoginData loginData = new WfLoginData();
		loginData.mCaptiveConnectDataSupplier = captiveConnectDataSupplier;
		return loginData;
	}

	private WfLoginData()
	{
	}
}
