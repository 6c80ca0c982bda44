package dtct.html;

import java.util.ArrayList;
import java.util.Map;

/**
 * How to get through one known portal page (built by the login data suppliers). Only the members of
 * WfHtmlLoginDataItf are read; the button texts, network labels and the operator-selection flag are
 * kept with the recipe as given.
 */
public class WfHtmlLoginData implements WfHtmlLoginDataItf
{
	private final String										mHtmlPageIdentifyingText;
	private final String										mSubmitButtonName;
	private final String										mSubmitButtonText;
	private final String										mLoginLinkText;
	private final String										mAlternateLinkText;
	private final WfHtmlLoginDataSpecList						mSubmitBody;
	private final WfHtmlLoginDataSpecList						mAdditionalRedirectUrl;
	private final boolean										mNotExpectingUserInput;
	private final WfHtmlLoginNetworkSelelctionLabelIteratorItf	mNetworkSelectionLabels;
	private final Map<String, WfHtmlLoginDataSpecList>			mSuppliedFieldValues;
	private final ArrayList<WfHtmlLoginDataSpecList>			mCookies;
	private final boolean										mOperatorSelectionPage;
	private final WfHttpRequestData								mHttpRequestData;
	private final ArrayList<WfHttpRequestData>					mAjaxRequestsData;
	private final THtmlLoginCredsUseStatus						mCredsUseStatus;

	public static WfHtmlLoginDataItf CreateItf(String htmlPageIdentifyingText, String submitButtonName, String submitButtonText,
			String loginLinkText, String alternateLinkText, WfHtmlLoginDataSpecList submitBody, WfHtmlLoginDataSpecList additionalRedirectUrl,
			boolean notExpectingUserInput, WfHtmlLoginNetworkSelelctionLabelIteratorItf networkSelectionLabels,
			Map<String, WfHtmlLoginDataSpecList> suppliedFieldValues, ArrayList<WfHtmlLoginDataSpecList> cookies, boolean operatorSelectionPage,
			WfHttpRequestData httpRequestData, ArrayList<WfHttpRequestData> ajaxRequestsData, THtmlLoginCredsUseStatus credsUseStatus)
	{
		return new WfHtmlLoginData(htmlPageIdentifyingText, submitButtonName, submitButtonText, loginLinkText, alternateLinkText, submitBody,
				additionalRedirectUrl, notExpectingUserInput, networkSelectionLabels, suppliedFieldValues, cookies, operatorSelectionPage,
				httpRequestData, ajaxRequestsData, credsUseStatus);
	}

	private WfHtmlLoginData(String htmlPageIdentifyingText, String submitButtonName, String submitButtonText, String loginLinkText,
			String alternateLinkText, WfHtmlLoginDataSpecList submitBody, WfHtmlLoginDataSpecList additionalRedirectUrl,
			boolean notExpectingUserInput, WfHtmlLoginNetworkSelelctionLabelIteratorItf networkSelectionLabels,
			Map<String, WfHtmlLoginDataSpecList> suppliedFieldValues, ArrayList<WfHtmlLoginDataSpecList> cookies, boolean operatorSelectionPage,
			WfHttpRequestData httpRequestData, ArrayList<WfHttpRequestData> ajaxRequestsData, THtmlLoginCredsUseStatus credsUseStatus)
	{
		mHtmlPageIdentifyingText = htmlPageIdentifyingText;
		mSubmitButtonName = submitButtonName;
		mSubmitButtonText = submitButtonText;
		mLoginLinkText = loginLinkText;
		mAlternateLinkText = alternateLinkText;
		mSubmitBody = submitBody;
		mAdditionalRedirectUrl = additionalRedirectUrl;
		mNotExpectingUserInput = notExpectingUserInput;
		mNetworkSelectionLabels = networkSelectionLabels;
		mSuppliedFieldValues = suppliedFieldValues;
		mCookies = cookies;
		mOperatorSelectionPage = operatorSelectionPage;
		mHttpRequestData = httpRequestData;
		mAjaxRequestsData = ajaxRequestsData;
		mCredsUseStatus = credsUseStatus;
	}

	@Override
	public String HtmlPageIdentifyingText()
	{
		return mHtmlPageIdentifyingText;
	}

	@Override
	public String SubmitButtonName()
	{
		return mSubmitButtonName;
	}

	@Override
	public WfHtmlLoginDataSpecList SubmitBody()
	{
		return mSubmitBody;
	}

	@Override
	public WfHtmlLoginDataSpecList AdditionalRedirectUrl()
	{
		return mAdditionalRedirectUrl;
	}

	@Override
	public boolean NotExpectingUserInput()
	{
		return mNotExpectingUserInput;
	}

	@Override
	public Map<String, WfHtmlLoginDataSpecList> SuppliedFieldValues()
	{
		return mSuppliedFieldValues;
	}

	@Override
	public ArrayList<WfHtmlLoginDataSpecList> Cookies()
	{
		return mCookies;
	}

	@Override
	public WfHttpRequestData HttpRequestData()
	{
		return mHttpRequestData;
	}

	@Override
	public ArrayList<WfHttpRequestData> AjaxRequestsData()
	{
		return mAjaxRequestsData;
	}

	@Override
	public THtmlLoginCredsUseStatus CredsUseStatus()
	{
		return mCredsUseStatus;
	}
}
