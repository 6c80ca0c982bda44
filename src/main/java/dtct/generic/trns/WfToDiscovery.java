/*
 * Decides whether the network reaches the Internet or sits behind a captive portal. It issues an
 * HTTP GET to a verification site and reacts to the streamed response: return code, then headers,
 * then a full body analysis in AnalyzeHttpBody. A body matching the site's expected bytes gives
 * Internet. Otherwise the network is marked captive, and redirect targets are resolved from the
 * Location header, meta refresh tags or the login-page decoder. For OPN networks, a WISPr reply,
 * an HTML login form, an accept-terms form or a set of ajax sub-requests is then decoded. State
 * shared between cycles lives in the WfStateEnv held in mEnv, mostly updated under its monitor,
 * and each analysis ends by handing one result to TerminateTransition.
 */
package dtct.generic.trns;

import com.bratenor.core.impl.WfTypeStr;
import com.bratenor.util.logger.WfLog;
import com.bratenor.net.THttpProgressDecision;
import com.bratenor.net.util.WfNetUtils;
import com.bratenor.time.WfTimerObserverItf;
import com.bratenor.types.hes.TCaptiveLoginType;
import com.bratenor.util.lang.lang.WfStringUtils;
import com.bratenor.util.lang.lang.WfUnknownItf;
import com.bratenor.util.lang.xcpt.WfException;

import conf.wrap.WfVerificationSiteItf;

import dtct.TInternalServiceDetectorResult;
import dtct.TServiceDetectorState;
import dtct.TTestFlags;
import dtct.WfInternetTesterObserverItf;
import dtct.WfStateEnv;
import dtct.WfStateTransitionViaHttp;
import dtct.html.THtmlLoginCredsUseStatus;
import dtct.html.WfHtmlLoginPageDecoder;
import dtct.html.WfHttpRequestItf;
import dtct.wispr.TWisprProxyValues;
import dtct.wispr.WfWisprCredentialsItf;
import dtct.wispr.WfWisprDecoder;

import java.util.ArrayList;

/**
 * Also serves as the observer of the detection timer started on the first response, so a timeout
 * ends the whole detection.
 */
public abstract class WfToDiscovery extends WfStateTransitionViaHttp implements WfTimerObserverItf
{
	/**
	 * RedirectionRequired stops redirecting once mRedirectCount is greater than this, so a count
	 * of 11 or more always reports no redirection.
	 */
	private static final int	MAX_REDIRECTS	= 10																					;

	protected WfToDiscovery()
	{
		super()																													;
		// Every transition built on this class targets the WISPr discovery state.
		this.mToState = TServiceDetectorState.SDS_WSP_DISCOVERY																	;
	}// ()

	@Override
	public void ChangeState(WfStateEnv env) throws WfException
	{
		// The redirect URL and the decoded-form flag are reset before the request so that values
		// left from an earlier cycle do not steer this cycle's redirection or URL resolution.
		synchronized (env)
		{
			env.mRedirectUrl = WfStringUtils.NullString()																		;
			env.mLoginFormDecoded = false																						;
		}

		IssueHttpGet(env)																										;
	}// ChangeState()

	@Override
	public THttpProgressDecision HttpDataReceiver_OnReturnCode(int returnCode, String uri, WfUnknownItf unknown)
	{
		// Cancel is the default, so every path that does not explicitly choose to continue stops
		// the transfer.
		THttpProgressDecision decision = THttpProgressDecision.HPD_CANCEL																;
		try
		{
			WfLog.Debug(module, "HTTP return code: " + returnCode)																;
			if (TesterNoLongerValidAfterFirstResponse())
			{
				return THttpProgressDecision.HPD_CANCEL;
			}

			WfStateEnv env = this.mEnv																							;

			// The first response clears the no-response flag and starts the detection timer with
			// this object as observer, so timer_OnTime can later end the detection.
			env.InitSpecialLog()																								;
			synchronized (env)
			{
				env.mNoResponse	= false																							;
				StartDetectionTimerIfNeeded(this)																				;
			}

			// SaveReturnCode is called before the ajax check so the code is recorded for
			// AnalyzeHttpBody even when an ajax request continues regardless of its result.
			boolean returnTrue	= SaveReturnCode(returnCode)																	;
			if (env.mExecutingAjax)
			{
				return THttpProgressDecision.HPD_CONTINUE																		;
			}

			// A rejected return code leaves the result undetermined, unless a login form was
			// already submitted, in which case the result is only not available yet and detection
			// goes on.
			if (!returnTrue)
			{
				TInternalServiceDetectorResult result = TInternalServiceDetectorResult.ISDR_UNDETERMINED					;
				if (env.LoginFormSubmitted())
				{
					result = TInternalServiceDetectorResult.ISDR_RESULT_UNAVAILABLE_YET										;
				}
				env.SetStoredResult(result)																					;
				decision = THttpProgressDecision.HPD_CANCEL																	;
			}
			else 
			{
				// A 2xx code or a code that WfNetUtils treats as automatic redirection lets the
				// body be read; any other code stores an undetermined result and cancels.
				boolean isOK = WfNetUtils.isHttpOk(returnCode)																;
				boolean postOk = WfNetUtils.IsHttpAutoRedirection(returnCode)												;
				if (isOK || postOk)
				{
					// A successful reply while already logged in through WISPr continues without
					// marking the network captive.
					if (isOK && env.IsLoggedInViaWispr())
					{
						return THttpProgressDecision.HPD_CONTINUE															;
					}

					// The verification site is expected to answer directly, so a redirection alone
					// marks the network captive before any header or body is read.
					if (postOk)
					{
						MarkAsCaptive(env, "Got redirection")																;
					}
					decision = THttpProgressDecision.HPD_CONTINUE																;
				}
				else
				{
					env.SetStoredResult(TInternalServiceDetectorResult.ISDR_UNDETERMINED)									;
					decision = THttpProgressDecision.HPD_CANCEL																;
				}
			}
		}
		catch (Throwable e)
		{
			// Any exception is logged with the code and URI and cancels the transfer.
			HandleOnReturnCodeException(e, returnCode, uri)																		;
			decision = THttpProgressDecision.HPD_CANCEL																			;
		}
		return decision																											;
	}// HttpDataReceiver_OnReturnCode(..)

	/**
	 * Header names are matched against these with equalsIgnoreCase, so any letter case is
	 * accepted.
	 */
	private static final String CONTENT_LENGTH	= "Content-Length"																	;
	private static final String LOCATION		= "Location"																	;
	private static final String SET_COOKIE		= "Set-Cookie"																	;

	@Override
	public THttpProgressDecision HttpDataReceiver_OnHeader(String name, String value, WfUnknownItf unknown)
	{
		THttpProgressDecision decision = THttpProgressDecision.HPD_CANCEL;
		WfStateEnv env = this.mEnv																								;
		try
		{
			if (TesterNoLongerValid())
			{
				WfLog.Debug(	module
							,	"HttpDataReceiver_OnHeader: thread canceled while receiving header with name=" + name +
								", value=" + value
							)																									;
				return THttpProgressDecision.HPD_CANCEL																			;
			}

			if (env.IsTestFlagSet(TTestFlags.TF_SVC_DTCT_LOG_HTTP_HEADERS))
			{
				LogHttpHeader(name, value)																					;		
            }

			// Every header is kept for the log, whether or not it is used below.
			KeepHttpHeaderForLog(name, value)																					;

			// Content-Length is taken only once, because the flag is cleared after the first
			// match; a non-numeric value makes parseInt throw, and the catch below decides whether
			// to cancel.
			if (mNeedsContentLengthFromHeader && name.equalsIgnoreCase(CONTENT_LENGTH))
			{
				WfLog.Debug(module, "WfToDiscovery: Http response header, Content-Length=" + value)							;
				synchronized (this)
				{
					mHttpMessageBodyLength				= Integer.parseInt(value)												;
					mNeedsContentLengthFromHeader		= false																	;
				}
			}
			else if (!env.IsLoggedInViaWispr() && mNeedsRedirectLocationFromHeader && env.mIsCaptive && name.equalsIgnoreCase(LOCATION))
			{
				// Location is used only when the network is already marked captive, the session is
				// not logged in through WISPr and no Location was taken yet; it is turned into an
				// absolute URL for the next request, while the raw value goes to
				// RedirectLinkDomainAndParam.
				WfLog.Debug(module, "WfToDiscovery: Http response header, Location="+value)										;
				synchronized (this)
				{
					mNeedsRedirectLocationFromHeader	= false																	;
					mRedirectLocationFromHeader			= value																	;
				}

				synchronized (env)
				{
					env.mRedirectUrl = AbsoluteUrl(mRedirectLocationFromHeader)													;
				}

				RedirectLinkDomainAndParam(value)																			;
			}
			else
			{
				// Cookies set by the response are kept for later requests in the login flow.
				if (name.equalsIgnoreCase(SET_COOKIE))
				{
					WfLog.Debug(module, "WfToDiscovery: Http response header, Set-Cookie: "+value)								;
					StoreCookie(value)																							;
				}
			}
			decision = THttpProgressDecision.HPD_CONTINUE;
		}
		catch (Throwable e)
		{
			HandleOnHeaderException(e, name, value)																				;
			// During an ajax request a header error does not stop the transfer, so the ajax flow
			// can still reach AnalyzeHttpBody and return to the page's own environment.
			if (env.mExecutingAjax)
			{
				decision = THttpProgressDecision.HPD_CONTINUE																	;
			}
			else
			{
				decision = THttpProgressDecision.HPD_CANCEL																		;
			}
		}
		return decision																											;
	}// HttpDataReceiver_OnHeader()

	/**
	 * Reached only when IsExpectedBody matched the verification site's bytes.
	 */
	private TInternalServiceDetectorResult ExpectedBodyFound()
	{
		TInternalServiceDetectorResult result = TInternalServiceDetectorResult.ISDR_INTERNET									;
		WfLog.Debug(module, "Got expected HTTP body")																			;
		return result																											;
	}// ExpectedBodyFound()

	private void CheckForMetaRefreshRedirection()
	{
		WfStateEnv env = mEnv			 																						;
		if (CheckForMetaRefresh())
		{
			synchronized (env)
			{
				env.mRedirectUrl = AbsoluteUrl(NormalizeAbsolute(mMetaRefreshUrl))												;
			}
			RedirectLinkDomainAndParam(mMetaRefreshUrl)																			;
		}
	}// CheckForMetaRefreshRedirection()

	/**
	 * An accept-terms form needs no credentials, so the decoder gets empty username, password and
	 * realm.
	 */
	private void DecodeAcceptTermsFormAndSaveResults()		{ DecodeLoginFormAndSaveResults(WfStringUtils.NullString()	, WfStringUtils.NullString(), WfStringUtils.NullString())			;}
	/**
	 * The ajax reply body is handed to the environment's ajax decoder under the current request
	 * index; only when the decoder accepts it are the results saved (without re-initialising the
	 * ajax indexes) and the index moved on.
	 */
	private void UpdateAjaxResults()						{
		if (mHttpGetMessageBodyString == null)
		{
			WfLog.Debug(module, "Null HTML returned by ajax")																				;
		}
		else
		{
			WfStateEnv env = mEnv																											;
			mLoginFormDecoder = env.AjaxLoginFormDecoder()																					;
			int currentAjaxRequestIndex = env.CurrentAjaxRequestsIndex()																	;
			if (mLoginFormDecoder.UpdateAjaxResults(currentAjaxRequestIndex, mHttpGetMessageBodyString))
			{
				WfLog.Debug(module, "HTML login decoder updated for ajax index "+currentAjaxRequestIndex)									;
				SaveDecodedFormResults(false)																								;
				env.RecalculateNextAjaxRequestIndex()																						;// Ajax run index is advanced here
			}
		}
	}// UpdateAjaxResults()

	/**
	 * Decoded results are saved even when decoding reports failure, because the decoder may still
	 * ask for a next page or carry cookies; the return value tells only whether a form was found.
	 */
	private boolean DecodeLoginFormAndSaveResults(String username, String password, String realmId){
		boolean result = DecodeLoginForm(username, password, realmId)														;
		SaveDecodedFormResults(true)																						;
		return result 																										;
	}// DecodeLoginFormAndSaveResults()

	/**
	 * One-shot check: the first call sets the done flag and reports whether accept terms was never
	 * tried; every later call returns false. For example, a first call with no earlier attempt
	 * returns true, and the next call returns false, which sends AnalyzeCaptiveBody to its failure
	 * or captive result.
	 */
	private boolean ShouldSubmitAcceptTerms()
	{
		// If opn accept terms was already performed, skip
		WfStateEnv env = mEnv																								;
		synchronized (env)
		{
			if (env.mAcceptTermsEitherDoneOrNotAvailable)
			{
				return false																								;
			}
			env.mAcceptTermsEitherDoneOrNotAvailable = true																	;
			return env.AcceptTermsNotTriedBefore()																			;
		}
	}// ShouldSubmitAcceptTerms()

	/**
	 * Captive is the result unless the decoder supports WISPr version 1. The only caller reaches
	 * this after HasCredentialsNotTriedYet returned true, so the credentials queried below exist
	 * on that path.
	 */
	private TInternalServiceDetectorResult SetWisprDataAndDetermineResult()
	{
		WfLog.Debug(module, "SetWisprDataAndDetermineResult")																;								
		TInternalServiceDetectorResult result = TInternalServiceDetectorResult.ISDR_CAPTIVE									;
		WfWisprDecoder decoder = mWisprDecoder																				;
		WfStateEnv env = mEnv																								;

		// The first captive redirect details are recorded whether or not the reply turns out to be
		// WISPr.
		SaveMeasuredCaptiveDetails()																						;
		if (decoder.isVersion1Supported())
		{
			env.mIsWispr		= true																						;
			env.mMessageType	= decoder.getMessageType()																	;
			env.mResponseCode	= decoder.getResponseCode()																	;
			env.mLoginUrl		= decoder.getLoginUrl()																		;

			env.mInternetTesterObserver.InternetTester_MeasuredWisprDetails(
					decoder.getNetworkId()																					,
					decoder.getLocationName()																				,
					decoder.getLoginUrl()																					,
					decoder.getAbortLoginUrl()																				,
					mProxy ? TWisprProxyValues.WSP_PROXY_EXISTS : TWisprProxyValues.WSP_NO_PROXY							,
					decoder.getLogoffUrl()																					,
					env.GetTesterId()
				);
			WfLog.Debug(module, "MeasuredWisprDetails: "
					+ decoder.getNetworkId()
					+ ", " + decoder.getLocationName()
					+ ", " + decoder.getLoginUrl()
					+  decoder.getAbortLoginUrl()
					+ ", " + (mProxy ? TWisprProxyValues.WSP_PROXY_EXISTS : TWisprProxyValues.WSP_NO_PROXY)
					+ ", " + decoder.getLogoffUrl())																		;
				

			// Auto-login goes ahead when the next credentials allow it or the connection is
			// foreign; otherwise the user must approve the WISPr login first.
			boolean autoLoginAllowed = env.GetCredentialsNotTriedYet().AllowAutoLogin() || env.mIsForeignConnection			;

			if (autoLoginAllowed)
			{
				result = TInternalServiceDetectorResult.ISDR_RESULT_UNAVAILABLE_YET											;
			}
			else
			{
				result = TInternalServiceDetectorResult.ISDR_WISPR_NEEDS_USER_APPORVAL_FOR_LOGIN							;
			}
		}
		return result																										;
	}// SetWisprDataAndDetermineResult() 

	// ---------------------------------------------------------------------------------------------------------------------
	// SaveDecodedFormResults: redirect to the next page if the decoder asks for it, otherwise store the decoded form values
	// ---------------------------------------------------------------------------------------------------------------------
	private void SaveDecodedFormResults(boolean ajaxAdditionalSteps)			
	{
		// The whole update runs under the env monitor, so other threads see either the previous
		// form values or all of the new ones.
		WfStateEnv env = mEnv	;
		synchronized (env)
		{
			WfHtmlLoginPageDecoder decoder = mLoginFormDecoder	;
			if (decoder.ShouldProceedToNextPage())
			{
				// When the decoder asks for a next page, only the redirect is set; the form fields
				// and mLoginFormDecoded keep their earlier values.
				env.mRedirectUrl										= AbsoluteUrl(decoder.NextPageUrl());
			}
			else
			{
				env.mLoginFormDecoded									= true	;
				env.mAcceptTermsFound									= decoder.IsAcceptTerms()	;
				env.mImmediateSubmit									= decoder.IsImmediateSubmit()	;
				env.mAutomaticAccessAfterFirstPageDisplay				= decoder.NotExpectingUserInput();
				env.mLoginFormSubmitByHttpPost							= decoder.UseHttpPostMethod()	;
				env.mLoginFormUrl										= decoder.SubmitUrl()			;
				env.mLoginFormUrlLog									= decoder.SubmitUrlLog()	;
				env.mLoginFormBody										= decoder.SubmitBody()	;
				env.mLoginFormBodyLog									= decoder.SubmitBodyLog()	;
				env.mHtmlBaseUrl										= decoder.HtmlBaseUrl()	;
				env.mCookies											= decoder.Cookies()	;
				env.mCredsUseStatus										= decoder.CredsUseStatus()	;
				env.mNextStateDelay										= decoder.DelaySec()	;
				env.mLoginDataForPageAvailable							= decoder.LoginDataForPageAvailable()	;

				StoreCookies(env.mCookies)	;

				ArrayList<WfHttpRequestItf> ajaxRequests = decoder.AjaxRequests()	;	
				// A fresh page decode starts the ajax run from its first index, while an ajax
				// update only replaces the request list so the run index kept by the environment
				// is not reset.
				if (ajaxAdditionalSteps)
				{
					env.SetAjaxRequestsAndInitializeIndexes(decoder, ajaxRequests)	;
				}
				else
				{
					env.SetAjaxRequests(ajaxRequests)	;
				}

				// The first additional redirect URL, if any, overrides the redirect set for this
				// page. Because mLoginFormDecoded and mHtmlBaseUrl are already set above, it is
				// resolved against the page's base URL.
				SaveAdditionalRedirectUrls(decoder.AdditionalRedirectUrls())	;
				String nextRedirectUrl = env.NextAdditionalRedirectUrl()	; 
				if (nextRedirectUrl != null)
				{
					ForceRedirection(nextRedirectUrl)	;
				}

				// the submit URL and body may carry credentials, only their masked versions are logged
				WfLog.Debug(module, "SaveDecodedFormResults: " +
						"mAcceptTermsFound=" + env.mAcceptTermsFound +
 						",mImmediateSubmit=" + env.mImmediateSubmit +
 						",mAutomaticAccessAfterFirstPageDisplay=" + env.mAutomaticAccessAfterFirstPageDisplay +
 						",mLoginFormSubmitByHttpPost=" + env.mLoginFormSubmitByHttpPost +
 						",mLoginFormUrl=" + ((env.mLoginFormUrl == null) ? "null" : "non-null") +
 						",mLoginFormUrlLog=" + env.mLoginFormUrlLog +
 						",mLoginFormBody=" + ((env.mLoginFormBody == null) ? "null" : "non-null") +
 						",mLoginFormBodyLog=" + env.mLoginFormBodyLog +
 						",mHtmlBaseUrl=" + env.mHtmlBaseUrl +
 						",mCookies=" + ((env.mCookies == null) ? "null" : "non-null") +
 						",mCredsUseStatus=" + env.mCredsUseStatus +
 						",mNextStateDelay=" + env.mNextStateDelay +
 						",mLoginDataForPageAvailable=" + env.mLoginDataForPageAvailable +
 						",ajaxRequests=" + ((ajaxRequests == null) ? "null" : "non-null"))
 						;
			}
		}
	}// SaveDecodedFormResults()

	private void StoreCookies(ArrayList<String> cookies)
	{
		// A null list is ignored, and null or empty entries are skipped, so StoreCookie only
		// receives non-empty values.
		if (cookies == null)
		{
			return								;
		}

		int size = cookies.size()				;
		for (int i=0; i < size; ++i)
		{
			String cookie = cookies.get(i)		;
			if (cookie != null && cookie.length() > 0)
			{
				StoreCookieFromHtmlPage(cookie)	;
			}
		}
	}// StoreCookies()

	private void SaveAdditionalRedirectUrls(ArrayList<String> urls)
	{
		WfStateEnv env = mEnv				;
		// A null list keeps the previous list and its index unchanged.
		if (urls != null)
		{
			env.mAdditionalRedirectUrls			= urls	;
			env.mAdditionalRedirectUrlIndex		= 0		;
		}
	}// SaveAdditionalRedirectUrls()

	private TInternalServiceDetectorResult HtmlLoginFound()
	{
		// Not available yet is the default, because a decoded login form is submitted in a later
		// cycle.
		TInternalServiceDetectorResult result = TInternalServiceDetectorResult.ISDR_RESULT_UNAVAILABLE_YET					;
		WfStateEnv env = mEnv			 																					;
		WfWisprCredentialsItf credentials = env.GetCredentialsNotTriedYet()													;

		// While ajax requests are running, the page is not decoded again; the ajax state is reset
		// instead.
		if (!env.AjaxRequestsInProgress())
		{
			String username = WfStringUtils.NullString()																	;
			String password = username																						;
			String realmId	= username																						;

			if (credentials != null)
			{
				username	= credentials.WisprUsername()																	;
				password	= credentials.WisprPassword()																	;
				realmId		= credentials.RealmId()																			;
			}

			// Without both a username and a password the login cannot be automated, so the network
			// is reported as captive. For example, credentials with an empty password end here
			// before any decoding.
			if (username == null || username.length() == 0 || password == null || password.length() == 0)
			{
				return TInternalServiceDetectorResult.ISDR_CAPTIVE															;
			}
			else if (!DecodeLoginFormAndSaveResults(username, password, realmId) && !RedirectionRequired(env))
			{
				WfLog.Debug(module, "No login form in HTML page and no redirection - login process terminated")				;
				return TInternalServiceDetectorResult.ISDR_CAPTIVE															;
			}
		}
		else
		{
			env.ResetAjaxRequests()																							;
		}

		// When the decoder reports that the credentials were used in the form, the next cycle
		// moves on to the next set of credentials.
		if (credentials != null && env.mCredsUseStatus == THtmlLoginCredsUseStatus.CUS_CREDS_USED)
		{
			env.MoveToNextCredentials()																						;
		}

		return result																										;
	}// HtmlLoginFound()

	private TInternalServiceDetectorResult CaptivePortalFound()
	{
		// If the network is already marked, MarkAsCaptive does nothing here, but the first
		// redirect details are still saved.
		MarkAsCaptive(mEnv, "HTTP body different than expected")															;
		SaveMeasuredCaptiveDetails()																						;	
		return	TInternalServiceDetectorResult.ISDR_CAPTIVE																	;
	}// CaptivePortalFound()

	/**
	 * The observer is told only on the first change from not captive to captive for a given
	 * environment; later calls neither log nor notify.
	 */
	private void MarkAsCaptive(WfStateEnv env, String message)
	{
		synchronized (env)
		{
			if (!env.mIsCaptive)
			{
				WfLog.Debug(module, message + ". Must be a captive portal.")												;			 
				env.mIsCaptive = true																						;	
				env.mInternetTesterObserver.InternetTester_OnCaptiveDetected()												;
			}
		}
	}// MarkAsCaptive()

	/**
	 * During ajax handling, mEnv holds a clone of the environment; this swaps mEnv back to the
	 * original, so any local copy of the old env held by a caller becomes stale.
	 */
	private void RestoreOrigianlEnvFromAjaxEnv()
	{
		WfStateEnv env = mEnv																								;
		if (env.mExecutingAjax)		
		{
			synchronized (env)
			{
				mEnv = env.OriginalEnvForClone()																			;
				env = mEnv																									;// originalEnv
				WfLog.Debug(module, "Ajax request done - returning to HTML page")											;																																																		
				env.KeepInSpecialLogWithTimestamp("Ajax request done - returning to HTML page")								;
			}
		}
	}// RestoreOrigianlEnvFromAjaxEnv()

	private boolean ImmediateFormSubmission()
	{
		return mEnv.mImmediateSubmit																						;
	}// ImmediateFormSubmission()

	/**
	 * If form handling requires several steps, ISDR_RESULT_UNAVAILABLE_YET is returned and the next run will determine the next step
	 */
	protected TInternalServiceDetectorResult AnalyzeCaptiveBody()
	{
		TInternalServiceDetectorResult result = TInternalServiceDetectorResult.ISDR_CAPTIVE							;
		WfStateEnv env = mEnv																							;

		// Monitor mode only reports captive and never starts a login flow.
		if (env.mIsMonitorMode)
		{
			WfLog.Debug(module, "Monitor mode - returning captive")														;
			return result																								;
		}

		// Pending ajax requests must run before the page can be judged, so the next cycle carries
		// them out.
		if (env.HasAjaxRequests())
		{
			WfLog.Debug(module, "Ajax requests found. Start ajax handling. Result unavailable yet.")					;
			return TInternalServiceDetectorResult.ISDR_RESULT_UNAVAILABLE_YET											;
		}

		// The external-source flag is cleared here, so the page is analysed on a later cycle once
		// that source has been loaded.
		if (env.IsTestFlagSet(TTestFlags.TF_SVC_DTCT_LOAD_HTML_EXTERNAL_SOURCES) && env.mHtmlExternalSource)
		{
			env.mHtmlExternalSource = false																				;
			env.mHtmlExternalSourceUrl = WfStringUtils.NullString()														;
			WfLog.Debug(module, "Loading an external source. Page analysis postponed for later")						;
			return TInternalServiceDetectorResult.ISDR_RESULT_UNAVAILABLE_YET											;
		}

		boolean isAccepTermsLogin = env.IsOpnAcceptTerms()																;
		boolean autoLoginAllowed = false																				;

		if (isAccepTermsLogin)
		{
			boolean isForeignConnection = env.mIsForeignConnection														;
			autoLoginAllowed = env.IsAutoLoginAllowedForCurrentAp() 													;

			// An accept-terms page is left alone unless the connection is foreign or auto-login is
			// allowed for the current access point.
			if (!isForeignConnection && !autoLoginAllowed)
			{
				WfLog.Debug(module, "Accept terms page, but accepting the terms not allowed (foreign=" + isForeignConnection + ",allowedForAp=" + autoLoginAllowed + ")")	;
				return TInternalServiceDetectorResult.ISDR_CAPTIVE														;
			}
			else
			{
				// The form is decoded only when no redirect is pending. A page that grants access
				// as soon as it is shown is then treated as already submitted, so the submitted
				// branch below handles it.
				if (!HasRedirectionUrl(env))
				{
					DecodeAcceptTermsFormAndSaveResults()																;
					if (env.mAutomaticAccessAfterFirstPageDisplay)
					{
						FakeLoginFormSubmit()																			;
					}
				}
			}
		}

		// Computed after decoding, because SaveDecodedFormResults may have just set a redirect
		// URL.
		boolean redirect = RedirectionRequired(env)																		;

		if (autoLoginAllowed && redirect)
		{
			env.NotifyOpnBypassStarted()																				;
		}

		WfLog.Debug(module, "AnalyzeCaptiveBody: redirectionRequired=" + redirect)										;

		// After a submission, unless the decoder says the credentials are still in use, the page
		// is decoded again with empty credentials to see whether a login form is still present;
		// either way the result waits for another cycle.
		if (env.LoginFormSubmitted() && env.mCredsUseStatus != THtmlLoginCredsUseStatus.CUS_CREDS_STILL_IN_USE)
		{
			env.mAnotherHttpRequestRequiredAfterLogin = false															;
			if (!redirect)
			{
				DecodeLoginFormAndSaveResults(WfStringUtils.NullString(), WfStringUtils.NullString(), WfStringUtils.NullString());
				String loginFormStillInPage = env.mLoginFormUrl															;

				// Login data for the page together with a non-empty form URL means a further HTTP
				// request is needed to learn the site's real answer.
				if (env.mLoginDataForPageAvailable &&
					loginFormStillInPage != null &&
					loginFormStillInPage.length() > 0
				)
				{
					env.mAnotherHttpRequestRequiredAfterLogin = true													;// need additional cycle to get current site response
					WfLog.Debug(module, "LoginFormSubmitted - another HTTP reuest is needed")							;
				}
				else
				{
					WfLog.Debug(module, "LoginFormSubmitted - nother cycle is needed for final result")					;
				}
			}
			else
			{
				WfLog.Debug(module, "LoginFormSubmitted - keep redirecting")											;
			}
			result = TInternalServiceDetectorResult.ISDR_RESULT_UNAVAILABLE_YET											;
		}
		else if (isAccepTermsLogin)
		{
			// For accept-terms pages the checks run in order: pending redirect, form to submit on
			// page load, not yet submitted; only when none applies does the page count as a
			// failure or as plainly captive.
			if (redirect)
			{								
				WfLog.Debug(module, "Redirection required while looking for Accept Terms page")							;
				result = TInternalServiceDetectorResult.ISDR_RESULT_UNAVAILABLE_YET										;
			}
			else if (ImmediateFormSubmission())
			{
				WfLog.Debug(module, "Form has to be submitted immediately on page load without being displayed")		;
				result = TInternalServiceDetectorResult.ISDR_RESULT_UNAVAILABLE_YET										;
			}
			else if (ShouldSubmitAcceptTerms())
			{
				WfLog.Debug(module, "Still need to submit Accept Terms form")											;
				result = TInternalServiceDetectorResult.ISDR_RESULT_UNAVAILABLE_YET										;
			}
			else 
			{
				// The cycle counter tells a failed submission from a first visit: with a counter
				// of 0 the result is captive, and after a submitting cycle (counter above 0) it is
				// ISDR_ACCEPT_TERMS_FAILED.
				if (env.mCycleCounter > 0)
				{
					WfLog.Debug(module, "After submitting Accept Terms form, still got captive")						;
					result = TInternalServiceDetectorResult.ISDR_ACCEPT_TERMS_FAILED									;
				}
				else 
				{
					WfLog.Debug(module, "Looking for Accept Terms, did not find one")									;
					result = TInternalServiceDetectorResult.ISDR_CAPTIVE												;
				}
			}
		}	
		else 
		{																														
			WfLog.Debug(module, "IsOpnLoginUsingCredentials")															;
			// With credentials still untried, a WISPr reply is tried first, then a pending
			// redirect, and only then an HTML login form.
			if (env.HasCredentialsNotTriedYet())
			{
				if (DecodeWispr())
				{
					result = SetWisprDataAndDetermineResult()															;
				}
				else if (redirect)
				{
					result = TInternalServiceDetectorResult.ISDR_RESULT_UNAVAILABLE_YET									;
				}
				else
				{
					result = HtmlLoginFound()																			;
				}
			}
			else 
			{
				// When no credentials are left, a later cycle means the login was rejected (WISPr
				// server error if WISPr was detected, otherwise HTML login failure), while the
				// first cycle means credentials are needed.
				if (env.mCycleCounter > 0)
				{
					if (env.mIsWispr)
					{
						result = TInternalServiceDetectorResult.ISDR_WISPR_SERVER_ERROR									;
					}
					else
					{
						result = TInternalServiceDetectorResult.ISDR_HTML_LOGIN_FAILED									;
					}
				}
				else
				{
					result = TInternalServiceDetectorResult.ISDR_WISPR_NEED_CREDENTIALS									;
				}
			}
		}
		return result																									;
	}// AnalyzeCaptiveBody()

	@Override
	protected void AnalyzeHttpBody()
	{
		// The expected-body check comes first, so a matching body reports Internet even while ajax
		// requests are in progress.
		WfStateEnv env = mEnv																						;
		TInternalServiceDetectorResult result = TInternalServiceDetectorResult.ISDR_UNDETERMINED					;
		boolean isOK = WfNetUtils.isHttpOk(mReturnCode)																;
		if (isOK && IsExpectedBody())
		{
			result = ExpectedBodyFound()																			;
		}
		else if (env.AjaxRequestsInProgress())
		{
			RestoreOrigianlEnvFromAjaxEnv()																			;
			// env is re-read because RestoreOrigianlEnvFromAjaxEnv replaced mEnv with the original
			// environment.
			env = mEnv																								;																														

			UpdateAjaxResults()																						;

			env.EndAjaxHandlingOnLastRequest()																		;
			
			// The form is treated as decoded after each ajax reply, so HttpPath resolves later
			// URLs against the page's base URL.
			env.mLoginFormDecoded = true																			;
			result = TInternalServiceDetectorResult.ISDR_RESULT_UNAVAILABLE_YET										;
		}
		else
		{
			boolean postOk = WfNetUtils.IsHttpAutoRedirection(mReturnCode)											;
			if (isOK ||
				postOk
				)
			{
				// A meta refresh is looked for only in a 2xx body; a redirection already gave its
				// target through the Location header.
				if (isOK)
				{
					MarkAsCaptive(env, "HTTP body different than expected")											;
					CheckForMetaRefreshRedirection()																;
				}
				CaptivePortalFound()																				;

				// Only OPN networks go on to login analysis and captive-detail notification; any
				// other captive network ends here as captive. Return codes that are neither OK nor
				// redirection leave the result undetermined.
				if (env.IsOpn())
				{
					if (env.IsCaptiveSecondInetTest())
					{
						WfLog.Debug(module, "Found OPN redirection, but in CaptiveSecondInetTest")					;
						result = TInternalServiceDetectorResult.ISDR_CAPTIVE										;
					}
					else
					{
						result = AnalyzeCaptiveBody()															;
					}

					NotifyMeasuredCaptiveDetails()																;
				}
				else
				{
					result = TInternalServiceDetectorResult.ISDR_CAPTIVE										;
					WfLog.Debug(module, "Non-OPN captive detected")												;
				}
			}
		}
		// Every path ends the transition with exactly one result.
		TerminateTransition(result)																				;
	}// AnalyzeHttpBody()

	protected boolean IsAbsoluteUrl(String url)
	{
		if (url == null)
		{
			return false																					;
		}
		url = url.toLowerCase()																				;
		if (url.startsWith("http://")	||
			url.startsWith("https://")
		)
		{
			return true																						;
		}

		return false																						;
	}// IsAbsoluteUrl()

	protected String NormalizeAbsolute(String url)
	{
		if (url == null)
		{
			return WfStringUtils.NullString()															;
		}

		String prefix = "http:"																			;
		if (url.startsWith("//"))
		{
			url = prefix + url																			;
		}
		return url																						;
	}// NormalizeAbsolute()

	private String AbsoluteUrl(String url)
	{
		if (url == null)
		{
			url = ""																					;
		}

		url			= NormalizeAbsolute(url)														;
		String prefix	= "/"																			;
		if (IsAbsoluteUrl(url))
		{
			return url																					;
		}
		else if (url.length() > 0 && url.charAt(0) == prefix.charAt(0))
		{
			return AbsoluteOfUrlRelativeToRoot(url)														;
		}
		else
		{
			return AbsoluteOfUrlRelativeToFolder(url)													;
		}
	}// AbsoluteUrl()

	private String HttpPath()																			// html base URL once the login form is decoded, else the current http path
	{
		WfStateEnv env = mEnv 	;
		// The base URL is used only when it is absolute; a relative base falls back to the current
		// path.
		if (env.mLoginFormDecoded &&
			env.mHtmlBaseUrl != null &&
			IsAbsoluteUrl(env.mHtmlBaseUrl)	
		)
		{
			return env.mHtmlBaseUrl																		;// By default after decoding, relative is to base
		}
		return env.mCurrentHttpPath																		;
	}// HttpPath()

	private String AbsoluteOfUrlRelativeToRoot(String relative)
	{
		// Reached only for URLs starting with "/"; any other input yields NullString.
		if (relative.length() > 0 &&
			relative.charAt(0) != '/'
		)
		{
			return WfStringUtils.NullString()															;
		}

		String httpPath = HttpPath()																	;

		int indexSlash = httpPath.indexOf('/', 8)														;
		String domain = indexSlash != -1 ? httpPath.substring(0, indexSlash): httpPath					;// up to first slash after http:8
		String result = new StringBuilder(domain).append(relative).toString()							;
		return result																					;
	}// AbsoluteOfUrlRelativeToRoot()

	private String AbsoluteOfUrlRelativeToFolder(String relative)
	{
		// Reached only for URLs not starting with "/"; a root-relative input yields NullString.
		if (relative.length() > 0 && relative.charAt(0) == '/')
		{
			return WfStringUtils.NullString()															;
		}

		String httpPath = HttpPath()																	;

		int indexLast = httpPath.lastIndexOf('/')														;
		String folderPath = indexLast >= 8 ?
							httpPath.substring(0, indexLast): 
							httpPath																	;// up to last slash after http:8
		String cat = "/"																				;
		String result = new StringBuilder(folderPath).append(cat).append(relative).toString()			;
		return result																					;
	}// AbsoluteOfUrlRelativeToFolder()

	// -------------------------------------------------------------------------------------------------------------------------
	//Saved redirect details are kept from the first captive detection only
	// -------------------------------------------------------------------------------------------------------------------------
	private void SaveMeasuredCaptiveDetails()
	{
		WfStateEnv env = mEnv																			;
		synchronized (env)
		{
			// A null saved domain marks "not yet saved"; if the live domain is itself null, a
			// later call still overwrites the saved values.
			if (env.mSavedRedirectLinkDomain == null)
			{
				env.mSavedRedirectLinkDomain		= env.mRedirectLinkDomain								;
				env.mSavedRedirectLinkParam			= env.mRedirectLinkParam								;
				env.mSavedRedirectTesterId			= env.GetTesterId()										;
			}
		}
	}// SaveMeasuredCaptiveDetails()

	private void NotifyMeasuredCaptiveDetails()
	{
		WfStateEnv env = mEnv																			;
		String saveLinkDomain					= env.mSavedRedirectLinkDomain							;
		boolean isOpn							= env.IsOpn()											;
		boolean acceptTermsFound				= env.mAcceptTermsFound									;
		WfInternetTesterObserverItf observer	= env.mInternetTesterObserver							;

		// The type stays unknown for non-OPN networks; for OPN it depends on whether an
		// accept-terms form was found.
		TCaptiveLoginType captiveType = TCaptiveLoginType.CLT_UNKNOWN									;
		if (isOpn)
		{
			captiveType					= acceptTermsFound ? 
										  TCaptiveLoginType.CLT_ACCEPT_TERMS : 
										  TCaptiveLoginType.CLT_CREDENTIALS
										  															;
		}
		observer.InternetTester_MeasuredCaptiveDetails(
				captiveType																				,
				saveLinkDomain																			,
				env.mSavedRedirectLinkParam																,
				env.mSavedRedirectTesterId
			)																							;
		WfLog.Debug(module, "MeasuredCaptiveDetails: " 
				+ WfTypeStr.TCaptiveLoginType_(captiveType)
				+ ", redirectLinkDomain=" + saveLinkDomain+ ", isOpn=" + isOpn + ", acceptTermsFound=" + acceptTermsFound
				)																						;
	}// NotifyMeasuredCaptiveDetails()

	private void ForceRedirection(String url)
	{
		WfStateEnv env = mEnv 																			;
		// The URL is resolved like any other redirect target, against the base URL once a form is
		// decoded.
		env.mRedirectUrl = AbsoluteUrl(url)																;
		WfLog.Debug(module, "Force redirection: url=" + env.mRedirectUrl)								;
	}// ForceRedirection()

	private void FakeLoginFormSubmit()
	{
		// Sets the submitted flag directly for pages that grant access on display, so the next
		// analysis follows the after-submission path.
		mEnv.mLoginFormSubmitted = true																	;
		WfLog.Debug(module, "Fake login form submission (because no submission is required)")			;
	}// FakeLoginFormSubmit()

	private void StoreCookieFromHtmlPage(String cookieFromHtmlPage)
	{
		WfLog.Debug(module, "StoreCookieFromHtmlPage: \"" + cookieFromHtmlPage + "\"")					;
		StoreCookie(cookieFromHtmlPage)																	;
	}// StoreCookieFromHtmlPage()

	public static boolean HasRedirectionUrl(WfStateEnv env)
	{
		// Any non-null URL counts, including an empty one.
		return env.mRedirectUrl != null																	;
	}// HasRedirectionUrl()

	public static boolean RedirectionRequired(WfStateEnv env)
	{
		// For example, with a count of 11 this returns false even when a redirect URL is stored;
		// with a count of 10 it depends only on HasRedirectionUrl.
		if (env.mRedirectCount > MAX_REDIRECTS)
		{
			WfLog.Debug(module, "RedirectionRequired: limit (" + MAX_REDIRECTS + ") reached. Won't redirect again.")	;
			return false																				;
		}
		return HasRedirectionUrl(env)																	;
	}// RedirectionRequired()

	private boolean IsExpectedBody()
	{
		WfVerificationSiteItf site = mEnv.mSite															;
		int expectedLength = site.GetExpectedBodyLength()												;
	
		// The byte-by-byte comparison runs only when the reply is 2xx and the received length
		// equals the expected length exactly. A length of 6 against an expected 5 fails at once,
		// and an expected length of 0 with an empty body matches without any comparison.
		boolean result =
			WfNetUtils.isHttpOk(mReturnCode)															&&
			mHttpMessageBodyLengthIncremental == expectedLength
		;
		if (result)
		{
			byte[] expectedBody = site.GetExpectedBody()												;
			for (int i=0; i < mHttpMessageBodyLengthIncremental; ++i)
			{
				if (expectedBody[i] != mHttpMessageBody[i])
				{
					result = false																		;
					break																				;	
				}
			}
		}

		return result																					;
	}// IsExpectedBody()

	@Override
	public void timer_OnTime( Object token)
	{
		WfStateEnv env = mEnv																			;
		// The timer is cancelled first, and the whole detection, not only this transition, ends
		// with no Internet.
		env.CancelDetectionTimer()																		;

		TInternalServiceDetectorResult result = TInternalServiceDetectorResult.ISDR_NO_INTERNET		;

		WfLog.Debug(module, "Detection timeout. result=" + WfTypeStr.TInternalServiceDetectorResult_(result))	;

		TerminateEntireDetection(result)																;
	}// timer_OnTime()

	/**
	 * Joins a relative URL to an absolute page URL. A null absolute URL returns the relative URL
	 * as it is.
	 */
	public static String AddRelativeUrlToAbsoluteFolderUrl(String relativeUrl, String absolutePathUrl)
	{
		WfLog.Debug(module, "AddRelativeUrlToAbsoluteFolderUrl: rel=" + (relativeUrl != null ? relativeUrl : "null") + ", abs=" + (absolutePathUrl != null ? absolutePathUrl : "null"))									;

		if (absolutePathUrl == null)
		{
			WfLog.Warn(module, "Absolute folder URL null, using relative URL " + relativeUrl)										;
			return relativeUrl																											;
		}

		// NOTE: this function assumes that redirection url is in the format
		// <protocol>://<domain:port> [/<path>]* <item>
		// with <item> NOT beginning with a '.' or '..', i.e. path part of the item is accounted for
		String prefix = "/"																												;
		// A leading "/" marks a root-relative URL, resolved against the scheme and host; anything
		// else is resolved against the folder of the absolute URL.
		boolean relative = relativeUrl.length() > 0 && relativeUrl.charAt(0) == prefix.charAt(0)										;
		int index = -1																													;
		if (relative)
		{
			index = absolutePathUrl.indexOf('/',  8)																					;// start search after 'http://'
		}
		else
		{
			index = absolutePathUrl.lastIndexOf('/')																					;// position of the last slash
		}

		String url = WfStringUtils.NullString()																							;
		if (index > 8)
		{
			url = absolutePathUrl.substring(0, index)																					;// cut the destination part
		}
		else
		{
			url = absolutePathUrl																										;// or destination part not found
		}

		StringBuilder sb = new StringBuilder(url)																						;
		if (!relative)
		{
			sb.append('/')																												;// must put relative url in folder 
		}
		sb.append(relativeUrl)																											;
		url = sb.toString()																												;
		return url																														;
	}// AddRelativeUrlToAbsoluteFolderUrl()

}// WfToDiscovery
