/*
 * Runs one HTTP GET or POST for a service-detection state transition and turns the response into a
 * detection result. IssueHttpGet and IssueHttpPost first call InitCommonHttpParams, which claims
 * the object through mActive, allocates a Wi-Fi HTTP client and resets the body counters. The
 * client then calls this object back: as data supplier for a POST body, and as receiver for body
 * parts and completion. Received bytes collect in mHttpMessageBody, are decoded as UTF-8 into
 * mHttpGetMessageBodyString and passed to AnalyzeHttpBody, which subclasses override using
 * DecodeWispr, DecodeLoginForm and CheckForMetaRefresh. Every ending goes through
 * TerminateTransitionAndReportResult, which clears mActive, reports a final result through the
 * shared WfStateEnv's flag and signals the state-transition observer. Fields shared with other
 * transitions live in mEnv and are locked on it; this object's own fields are locked on this.
 */
package dtct;

import com.bratenor.cross.factories.logger.CrossDevException;
import com.bratenor.util.logger.TCrashReportType;
import com.bratenor.util.logger.WfLog;
import com.bratenor.net.THttpProgressDecision;
import com.bratenor.net.TWfHttpResult;
import com.bratenor.net.WfHttpClientItf;
import com.bratenor.net.WfHttpDataReceiverItf;
import com.bratenor.net.WfHttpDataSupplierItf;
import com.bratenor.net.WfNetGlobals;
import com.bratenor.net.fgate.TFloodgation;
import com.bratenor.net.util.WfNetUtils;
import com.bratenor.time.TimeFactoryItf;
import com.bratenor.time.TimeGlobals;
import com.bratenor.time.WfTimerItf;
import com.bratenor.time.WfTimerObserverItf;
import com.bratenor.types.hes.TConnType;
import com.bratenor.util.lang.lang.WfByteArray;
import com.bratenor.util.lang.lang.WfStringUtils;
import com.bratenor.util.lang.lang.WfUnknownItf;
import com.bratenor.util.lang.xcpt.WfException;

import dtct.html.WfHtmlLoginDataSupplierItf;
import dtct.html.WfHtmlLoginPageDecoder;
import dtct.wispr.WfWisprDecoder;
import dtct.wispr.WfWisprValues;

import java.io.UnsupportedEncodingException;

public abstract class WfStateTransitionViaHttp implements
		WfStateTransitionItf, WfHttpDataReceiverItf, WfHttpDataSupplierItf {

	/**
	 * Sent as the User-Agent header on every GET and POST this class issues.
	 */
	final private static String ANDROID_USER_AGENT = "Mozilla/5.0 (Linux; U; Android 4.0.3; en-us; GT-I9100 Build/IML74K) AppleWebKit/534.30 (KHTML, like Gecko) Version/4.0 Mobile Safari/534.30";

	/**
	 * Tells ChedckIfTesterIsNoLongerValid whether the check follows the first response; the only
	 * effect is whether a still-active tester gets logged.
	 */
	private enum HTTP_RESPONSE {
		HR_FIRST_RESPONSE, HR_NON_FIRST_RESPONSE
	}

	/**
	 * Detection environment shared with other transitions; set by InitCommonHttpParams or SetEnv
	 * and also used as the monitor for its shared fields.
	 */
	protected WfStateEnv mEnv;
	protected boolean mProxy;
	/**
	 * True from InitCommonHttpParams until Deactivated clears it; while true a new request throws,
	 * and only the call that clears it may report unless reporting is forced.
	 */
	private boolean mActive;
	private WfHttpClientItf mHttpClient;
	protected String mRedirectLocationFromHeader;
	protected int mReturnCode;
	protected WfWisprDecoder mWisprDecoder;
	protected WfHtmlLoginPageDecoder mLoginFormDecoder;
	/**
	 * Growable receive buffer; only the first mHttpMessageBodyLengthIncremental bytes hold data,
	 * and mHttpMessageBodyCapacity is its allocated size.
	 */
	protected byte mHttpMessageBody[];
	/**
	 * When above zero, AddReceivedHttpBodyPart sizes the buffer to this expected total instead of
	 * doubling; each new request resets it to 0.
	 */
	protected int mHttpMessageBodyLength;
	protected int mHttpMessageBodyLengthIncremental;
	private int mHttpMessageBodyCapacity;
	/**
	 * Set once the stored body hits the cap; from then on every further chunk is read and dropped.
	 */
	private boolean mHttpMessageBodyOverflowed;
	protected boolean mNeedsContentLengthFromHeader;
	protected boolean mNeedsRedirectLocationFromHeader;
	/**
	 * State handed to WisprStateTransition_OnComplete through ToState when the transition ends.
	 */
	protected TServiceDetectorState mToState = TServiceDetectorState.SDS_WSP_NONE;
	protected String mHttpGetMessageBodyString;
	protected String mMetaRefreshUrl;
	protected int mMetaRefreshDelay;

	/**
	 * Cap on stored body bytes, 262144.
	 */
	private final static int mHttpMessageBodyLengthMax = 256 * 1024;

	protected static String module = "SvcDtct";

	protected WfStateTransitionViaHttp() {
	}

	/**
	 * Claims this object for one request under its lock and throws WfException if a previous
	 * request has not been deactivated, so a transition must terminate before it is reused.
	 * Redirection following is switched on for one site name only and off for all others.
	 */
	private void InitCommonHttpParams(WfStateEnv aEnv) throws WfException {
		synchronized (this) {
			if (mActive) {
				throw new WfException("HTTP client is busy");
			}
			aEnv.ResetStoredResult();
			mEnv = aEnv;
			mHttpClient = WfNetGlobals.AllocateHttpClient(TConnType.CNT_WIFI,
					TFloodgation.FGN_REPORT_ONLY,
					false);
			if (mEnv.mSite.GetName().equals("starbucks"))
				mHttpClient.FollowRedirection(true);
			else
				mHttpClient.FollowRedirection(false);
			// Capacity reset to 0 forces a fresh allocation on the first body part of the new
			// response.
			mHttpMessageBodyLength = 0;
			mHttpMessageBodyLengthIncremental = 0;
			mHttpMessageBodyCapacity = 0;
			mHttpMessageBodyOverflowed = false;
			mNeedsContentLengthFromHeader = true;
			// The same client is also stored on the env.
			aEnv.mHttpClient = mHttpClient;
			mLoginFormDecoder = null;
			mActive = true;
		}
	}

	/**
	 * Creates at most one detection timer per env, checked under the env lock; if a timer exists
	 * nothing happens, and if creation or start fails the error is logged and detection goes on
	 * without a timer.
	 */
	protected void StartDetectionTimerIfNeeded(WfTimerObserverItf aObserver) {
		synchronized (mEnv) {
			if (mEnv.mDetectionTimer == null) {
				TimeFactoryItf TimeFactory = TimeGlobals.GetFactory();
				try {
					WfTimerItf Timer = TimeFactory.CreateTimer();
					Timer.Start(mEnv.mWisprTimeoutMilli, aObserver, null);
					WfLog.Debug(module, "Started detection timer. timeout="
							+ mEnv.mWisprTimeoutMilli);
					mEnv.mDetectionTimer = Timer;
				} catch (WfException e) {
					WfLog.Err(module, "Failed to start detection timer: "
							+ e.getMessage());
					// Timer will not work. That's OK.
				}
			}
		}
	}

	/**
	 * Builds and sends an asynchronous GET to aEnv.mUrl with this object as receiver; the path and
	 * cookie header are computed under the env lock, and mActive stays true until a termination
	 * call.
	 */
	protected void IssueHttpGet(WfStateEnv aEnv) throws WfException {
		InitCommonHttpParams(aEnv);
		String Url = aEnv.mUrl;
		String CookieData;
		synchronized (aEnv) {
			aEnv.mCurrentHttpPath = HttpPath(Url);
			CookieData = aEnv.mCookieStorage.CreateCookieHeader(Url);
		}
		synchronized (this) {
			// set-up http params
			mHttpClient.SetRequestProperty("User-Agent",ANDROID_USER_AGENT);
			mHttpClient.SetRequestProperty("Accept","text/html,application/xhtml+xml,application/xml;q=0.9,*/*;q=0.8");
			mHttpClient.SetRequestProperty("Connection", "close");

			// LogIssueGet tests only for null when deciding whether to log this value.
			String CookieLog = WfStringUtils.NullString();
			if (CookieData.length() > 0) {
				mHttpClient.SetRequestProperty("Cookie", CookieData);
				CookieLog = "HTTP Cookie: " + CookieData;
			}
			LogIssueGet(Url, CookieLog);
			// issue the request
			mHttpClient.IssueHttpGet(Url, this, aEnv.mTimeoutMilli, null, null);
		}
	}
	
	/**
	 * Writes the request line to the debug log and stores the same line as the env's last GET; the
	 * cookie line goes to both logs when not null.
	 */
	private void LogIssueGet(String aUrl, String aCookieLog) {
		WfStateEnv mEnv = this.mEnv;
		WfLog.Debug(module, IssueHttpLog());
		if (aCookieLog != null)
			WfLog.Debug(module, aCookieLog);

		mEnv.SetLastHttpGet(IssueHttpLog());
		if (aCookieLog != null)
			mEnv.KeepInSpecialLogWithTimestamp(aCookieLog);
	}
	
	private String IssueHttpLog() {
		StringBuilder builder = new StringBuilder("Issue HTTP Get: ");
		WfStateEnv mEnv = this.mEnv;
		String aUrl = mEnv.mUrl;
		
		String loginUrl;
		if(mEnv.mLoginFormDecoded) {
			loginUrl = mEnv.mLoginFormUrlLog;		
		} 
		else {
			loginUrl = mEnv.mUrl;
		}
		
		int aIndex = -1;
		int lognUrlIndex = -1;
		if(aUrl != null)
			aIndex = aUrl.indexOf("?");
		if(loginUrl != null)
			lognUrlIndex = loginUrl.indexOf("?");
		
		// If either URL lacks '?', the plain mUrl is logged.
		if(aIndex >= 0 && lognUrlIndex >= 0)
		{
			StringBuilder nowUrl = new StringBuilder(aUrl.substring(0, aIndex));
			nowUrl.append(loginUrl.substring(lognUrlIndex));
			builder.append(nowUrl.toString());
		}	
		else
			builder.append(aUrl);
		return builder.toString();
	}

	
	/**
	 * Sends an asynchronous form-urlencoded POST, with this object supplying the body through the
	 * HttpDataSupplier callbacks and receiving the response. The URL is checked only after
	 * InitCommonHttpParams has claimed the object.
	 */
	protected void IssueHttpPost(String aUrl, String aHttpPostMessageBody,
			WfStateEnv aEnv) throws WfException {
		InitCommonHttpParams(aEnv);

		if (aUrl == null || aUrl.length() <= 0) {
			StringBuilder Msg = new StringBuilder("IssueHttpPost: Missing URL");
			WfLog.Warn(module, Msg);
			throw new WfException(Msg.toString());
		}

		String CookieData;
		synchronized (aEnv) {
			aEnv.mCurrentHttpPath = HttpPath(aUrl);
			CookieData = aEnv.mCookieStorage.CreateCookieHeader(aUrl);
		}
		synchronized (this) {
			mCurrentIndex = 0;
			mHttpMessageBodyLength = 0;
			mHttpMessageBodyLengthIncremental = 0;
			mHttpMessageBodyCapacity = 0;

			// Encodes the body and rewinds the supply offset before the client starts pulling
			// bytes through HttpDataSupplier_GetNextDataPart.
			InitHttpPostMessageSupplier(aHttpPostMessageBody);

			// set-up http params
			mHttpClient.SetRequestProperty("User-Agent", ANDROID_USER_AGENT);
			mHttpClient.SetRequestProperty("Accept",
					"text/html,application/xhtml+xml,application/xml;q=0.9,*/*;q=0.8");
			if (CookieData.length() > 0) {
				mHttpClient.SetRequestProperty("Cookie", CookieData);
				StringBuilder CookieLog = new StringBuilder(
						"HTTP POST Cookie: ");
				CookieLog.append(CookieData);
				WfLog.Debug(module, CookieLog.toString());
				aEnv.KeepInSpecialLog(CookieLog.toString());
			}
			// issue the request
			LogHttpPost(aUrl, aEnv.mLoginFormBodyLog);
			try {
				// Client failures are logged and rethrown with the "HTTP POST failed: " prefix.
				mHttpClient.IssueHttpPost(aUrl,
						"application/x-www-form-urlencoded", this, this,
						aEnv.mTimeoutMilli, null, null);
			} catch (WfException e) {
				StringBuilder Msg = new StringBuilder("HTTP POST failed: ");
				Msg.append(e.getMessage());
				WfLog.Warn(module, Msg);
				throw new WfException(Msg.toString());
			}
		}
	}

	/**
	 * Logs the POST URL to both logs and keeps aHtmlLogLine between start and end marker lines in
	 * the special log.
	 */
	private void LogHttpPost(String aUrl, String aHtmlLogLine) {
		WfStateEnv mEnv = this.mEnv;
		StringBuilder MsgBuilder = new StringBuilder("Issue HTTP POST: ");
		MsgBuilder.append(aUrl);
		WfLog.Debug(module, MsgBuilder.toString());
		mEnv.KeepInSpecialLogWithTimestamp(MsgBuilder.toString());
		mEnv.KeepInSpecialLog("=================== HTTP POST BODY START ==============================");
		mEnv.KeepInSpecialLog(aHtmlLogLine);
		mEnv.KeepInSpecialLog("\n=================== HTTP POST BODY END ==============================");
	}

	/**
	 * Atomic test-and-clear of mActive: returns true only to the first caller after activation;
	 * later callers get false and a log line.
	 */
	private boolean Deactivated() {
		synchronized (this) {
			boolean result = mActive;
			mActive = false;
			if (!result)
				WfLog.Debug(module, "Deactivated twice!!");
			return result;
		}
	}

	/**
	 * Logs which WISPr message type rejected which response code, then ends this transition with
	 * the captive result.
	 */
	protected void HandleIllegalWisprResponse(int aMessageType,
			int aResponseCode) {
		StringBuilder Msg = new StringBuilder();
		Msg.append("WISPr protocol terminated because of illegal response: messge type ");
		Msg.append(WfWisprValues.MessageType(aMessageType));
		Msg.append(" doesn't accept a response code ");
		Msg.append(WfWisprValues.ResponseCode(aResponseCode));
		WfLog.Debug(module, Msg.toString());
		mEnv.KeepInSpecialLog(Msg.toString());
		TerminateTransition(TInternalServiceDetectorResult.ISDR_CAPTIVE);
	}

	/**
	 * Forces reporting even if this object was already deactivated. UNAVAILABLE_YET is logged as
	 * an error but still passed on, and the reporting step then sends no result for it.
	 */
	protected void TerminateEntireDetection(
			TInternalServiceDetectorResult aResult) {
		if (aResult == TInternalServiceDetectorResult.ISDR_RESULT_UNAVAILABLE_YET)
			WfLog.Err(module,
					"TerminateEntireDetection() called with non-terminating result code ");
		TerminateTransitionAndReportResult(aResult, true);
	}

	protected void TerminateTransition(TInternalServiceDetectorResult aResult) {
		TerminateTransitionAndReportResult(aResult, false);
	}

	/**
	 * Proceeds only if forced or if this call is the one that deactivates.
	 */
	private void TerminateTransitionAndReportResult(
			TInternalServiceDetectorResult aResult, boolean aForceReporting) {
		boolean ReportingAllowed = aForceReporting || Deactivated();

		if (ReportingAllowed) {
			WfLog.Debug(module, "After deactivating: result=" + aResult
					+ ", reported=" + mEnv.mResultReported);
			boolean ok = false;
			synchronized (mEnv) {
				// Only a final result can claim the env's mResultReported flag, and only while it
				// is still false, so a second final result for the same env is dropped.
				if (aResult != TInternalServiceDetectorResult.ISDR_RESULT_UNAVAILABLE_YET) {
					if (!mEnv.mResultReported) {
						mEnv.mResultReported = true;
						ok = true;
					}
				}
			}
			if (ok) {
				// Cancels the detection timer before notifying the tester observer with the
				// result, tester id, notification params, captive flag and total duration.
				mEnv.CancelDetectionTimer();
				WfInternetTesterObserverItf obs = mEnv.mInternetTesterObserver;
				WfLog.Debug(module, "calling InternetTester_OnResults");
				WfOpnConnectNotificationParams notificationParams = WfOpnConnectNotificationParams
						.Create(aResult, mEnv);
				long duration = mEnv.TotalDurationMillis();
				obs.InternetTester_OnResults(aResult, mEnv.GetTesterId(),
						notificationParams, mEnv.mIsCaptive, duration);
				mEnv.mResultReported = true;
			}
			// Runs whenever reporting was allowed, including for UNAVAILABLE_YET or an already
			// reported env, so the state machine is always told this transition ended.
			mEnv.mfWisprStateTransitionObserver
					.WisprStateTransition_OnComplete(ToState());

		}
	}

	/**
	 * Accepts codes that WfNetUtils classes as OK or as automatic redirection; stores the code
	 * and, for a redirect, sets mNeedsRedirectLocationFromHeader. Any other code is only logged,
	 * leaves mReturnCode unchanged and returns false.
	 */
	protected boolean SaveReturnCode(final int ReturnCode) {
		boolean ReturnCodeOk = false;

		mEnv.KeepInSpecialLogWithTimestamp("HTTP return code: " + ReturnCode);

		boolean ResponseWellReceived = WfNetUtils.isHttpOk(ReturnCode);
		boolean RedirectRequested = WfNetUtils.IsHttpAutoRedirection(ReturnCode);
		if (RedirectRequested || ResponseWellReceived) {
			synchronized (this) {
				mReturnCode = ReturnCode;
			}
			if (RedirectRequested) {
				synchronized (this) {
					mNeedsRedirectLocationFromHeader = true;
				}
			}
			ReturnCodeOk = true;
		} else {
			WfLog.Warn(module,
					"Got unsupported HTTP return code: " + ReturnCode);
		}
		return ReturnCodeOk;
	}

	/**
	 * Returns false if the WISPr test flag disables it, if no body string exists, or if the
	 * decoder cannot be created or fails to decode; on success mWisprDecoder holds the parsed
	 * message that SetWisprLoginSucceeded reads.
	 */
	protected boolean DecodeWispr() {
		boolean WisprOk = !mEnv
				.IsTestFlagSet(TTestFlags.TF_SVC_DTCT_DISABLE_WISPR);

		if (WisprOk) {
			if (mHttpGetMessageBodyString != null) {
				mWisprDecoder = WfWisprDecoder.Create(mHttpGetMessageBodyString);
				if ((mWisprDecoder == null) || !mWisprDecoder.decode()) {
					WisprOk = false;
				}
			} else {
				WisprOk = false;
			}
		}
		return WisprOk;
	}

	/**
	 * With no body string a developer crash report is written and false is returned; otherwise a
	 * login form decoder is built for the current SSID, body, URL and credentials.
	 */
	protected boolean DecodeLoginForm(String userName, String password,
			String realmId) {
		if (mHttpGetMessageBodyString == null) {
			CrossDevException ex = new CrossDevException("mHttpGetMessageBodyString is null");
			WfLog.CreateCrashReport(TCrashReportType.CRT_DEVELOPER,
					"mHttpGetMessageBodyString is null", ex, "");
			return false;
		}
		boolean formDecoded = false;
		WfHtmlLoginDataSupplierItf loginDataSupplier = mEnv
				.GetHtmlLoginDataSupplier();

		// Under a test flag the page is also scanned for external sources before decoding.
		if (mEnv
				.IsTestFlagSet(TTestFlags.TF_SVC_DTCT_LOAD_HTML_EXTERNAL_SOURCES))
			mEnv.mHtmlExternalSourceLoadMgr
					.CheckHtmlPageForExternalSrouces(mHttpGetMessageBodyString);

		// The decoder is kept even when Decode fails, so AnalyzeHttpBodyAndHandleException can
		// report the page and parse position.
		mLoginFormDecoder = WfHtmlLoginPageDecoder.Create(
				mEnv.GetSsidString(), mHttpGetMessageBodyString, mEnv.mUrl,
				loginDataSupplier, userName, password, realmId);
		if (mLoginFormDecoder.Decode()) {
			formDecoded = true;
			WfLog.Debug(module, "HTML page contains login form");
		} else
			WfLog.Debug(module, "HTML page does not contain login form");
		return formDecoded;
	}

	/**
	 * Appends a chunk while the stored length is below the cap and returns true; once the cap is
	 * reached it stores nothing, sets the overflow status and returns false. A chunk that starts
	 * below the cap is stored whole, so the buffer can pass 256 KiB by up to one chunk.
	 */
	private boolean AddReceivedHttpBodyPart(byte[] aBodyPart,
			int aBodyPartLength) {
		boolean Ok = false;
		// The zero check marks the first chunk, which opens the body section of the special log.
		if (mHttpMessageBodyLengthIncremental < mHttpMessageBodyLengthMax) {
			if (mHttpMessageBodyLengthIncremental == 0) {
				String mTesterUniqueIdLog = "DoStateTransitions: HTTP BODY START: tester="
						+ mEnv.GetTesterId();
				mEnv.KeepInSpecialLogWithTimestamp(mTesterUniqueIdLog);
				mEnv.KeepInSpecialLog("====================== HTTP BODY START ====================================");
			}
			Ok = true;
			int RequestedTotalLength = mHttpMessageBodyLengthIncremental
					+ aBodyPartLength;
			synchronized (this) {
				int TotalLength = mHttpMessageBodyLengthIncremental;

				// Growth example with unknown length: first chunk 1000 bytes gives capacity 2000;
				// a next chunk of 1500 asks for 2500, so capacity becomes 5000 and the 1000 stored
				// bytes are copied over.
				if (RequestedTotalLength > mHttpMessageBodyCapacity) {
					// Need to allocate more capacity for mHttpMessageBody

					if (mHttpMessageBodyLength > 0) {
						// Known length: Reserve just enough memory to
						// accomodate the entire body length, because this is
						// most likely the entire body.
						mHttpMessageBodyCapacity = maxOf(mHttpMessageBodyLength,
								RequestedTotalLength);
					} else {
						// Unknown length: Reserve twice the requested
						// capacity
						mHttpMessageBodyCapacity = RequestedTotalLength;
						mHttpMessageBodyCapacity *= 2;
					}
					byte[] Expanded = new byte[mHttpMessageBodyCapacity];
					// Copy existing data to newly allocated storage
					for (int i = 0; i < mHttpMessageBodyLengthIncremental; ++i)
						Expanded[i] = mHttpMessageBody[i];

					mHttpMessageBody = Expanded;
				} else {
					// Free space in existing buffer is enough
				}
				// Copies from the old length onward; the new length is published only after the
				// copy.
				for (int i = 0; i < aBodyPartLength; ++i, ++TotalLength)
					mHttpMessageBody[TotalLength] = aBodyPart[i];
				mHttpMessageBodyLengthIncremental = RequestedTotalLength;
			}
		} else {
			synchronized (mEnv) {
				String Msg = BodyPartErrorLog();
				WfLog.Debug(module, Msg);
				mEnv.KeepInSpecialLog(Msg);
				mEnv.mStatus = InternetTesterStatus.IT_STATUS_MESSAGE_BODY_OVERFLOW;
			}
		}
		// Every chunk, stored or not, also goes to the special log.
		mEnv.KeepBytesInSpecialLog(aBodyPart, 0, aBodyPartLength);

		return Ok;
	}

	/**
	 * Message for the overflow case, giving the stored byte count and the cap.
	 */
	private String BodyPartErrorLog() {
		StringBuilder Msg = new StringBuilder(
				"HTTP response body overflow. Received ");
		Msg.append(mHttpMessageBodyLengthIncremental);
		Msg.append(" bytes, max: ");
		Msg.append(mHttpMessageBodyLengthMax);
		return Msg.toString();
	}

	/**
	 * Runs only under the overflow status and shortens the stored length so it ends on a complete
	 * UTF-8 character; if no such boundary is found the length stays as it was.
	 */
	private void AdjustBodyLengthOnOverflow() {
		if (mEnv.mStatus == InternetTesterStatus.IT_STATUS_MESSAGE_BODY_OVERFLOW) {
			WfLog.Debug(module,
					"Overflow: body length before adjustment: "
							+ mHttpMessageBodyLengthIncremental);

			synchronized (this) {
				// Take care not to truncate in the middle of UTF-8 multi-byte
				// code
				// Valid UTF-8 code sequences are of the form:
				// 0xxxxxxx - for Ascii-compatible code
				// 110xxxxx 10yyyyyy - 2 bytes
				// 1110xxxx 10yyyyyy 10zzzzzz - 3 bytes
				// 11110xxx 10yyyyyy 10zzzzzz 10aaaaaa - 4 bytes

				int NewBodyLength = mHttpMessageBodyLengthIncremental;

				// Walks back from the last byte; continuation bytes (10xxxxxx) match neither test
				// and are skipped.
				for (int i = mHttpMessageBodyLengthIncremental; i > 0;) {
					--i; // Pre-decrement
					byte Byte = mHttpMessageBody[i];
					if ((Byte & MSB_MASK) == 0) {
						// Single byte code
						NewBodyLength = i + 1;
						break;
					}
					// Counts leading one bits of a lead byte. Example tail 0x41 0xE2 0x82: 0xE2
					// needs 3 bytes but only 2 remain, so the scan moves on to 0x41 and the length
					// ends just after it.
					if ((Byte & UTF8_START_MSBS_MASK) == UTF8_START_MSBS_MASK) {
						int NumBytes = 0;
						do {
							++NumBytes;
							Byte <<= 1;
						} while ((Byte & MSB_MASK) != 0);
						if ((NumBytes <= (mHttpMessageBodyLengthIncremental - i))) {
							// The entire code fits in mHttpMessageBody -
							// Adjust body length accordingly
							NewBodyLength = i + NumBytes;
							break;
						}
					}
				}
				mHttpMessageBodyLengthIncremental = NewBodyLength;
				WfLog.Debug(module,
						"Overflow: body length after adjustment: "
								+ mHttpMessageBodyLengthIncremental);
			}
		}
	}

	/**
	 * Sets the body string to "" first, so an empty body or an encoding failure leaves "" rather
	 * than an old page; the failure also sets the encoding-unsupported status.
	 */
	private void ConvertHttpBodyToString() {
		mHttpGetMessageBodyString = "";
		int HttpBodyLength = mHttpMessageBodyLengthIncremental;

		if (HttpBodyLength != 0) {
			try {
				mHttpGetMessageBodyString = WfStringUtils.BytesToString(
						mHttpMessageBody, 0, HttpBodyLength, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				synchronized (mEnv) {
					WfLog.Debug(module,
							"Got an HTTP body which is not a UTF-8 string");
					mEnv.mStatus = InternetTesterStatus.IT_STATUS_MESSAGE_BODY_ENCODING_UNSUPPORTED;
				}
			}
		}
	}

	/**
	 * Returns the first index at or after aIndex holding no whitespace, or the string length if
	 * none.
	 */
	private int SkipWhiteSpace(String aStr, int aIndex) {
		int i = aIndex;
		int StrLength = aStr.length();
		while ((i < StrLength) && Character.isWhitespace(aStr.charAt(i)))
			++i;
		return i;
	}

	protected boolean CheckForMetaRefresh() {
		final String HttpEquivRefreshContent = "<meta http-equiv=\"refresh\" content=\"";
		final String HttpEquivUrlPrfix = "url=";
		String testBody = mHttpGetMessageBodyString;
		if (testBody == null) {
			return false;
		}
		// Matching runs on the lowercased body; the URL is cut from the original body (same
		// positions), so its case is kept. Only the exact double-quoted attribute order of
		// HttpEquivRefreshContent is recognised.
		String body = testBody.toLowerCase();
		int h = body.indexOf(HttpEquivRefreshContent);
		if (h >= 0) {
			WfLog.Debug(module, "Found http-equiv redirection");

			// Delay
			int k = SkipWhiteSpace(body, h + HttpEquivRefreshContent.length());
			int BodyLength = body.length();
			int UrlTokenStart;
			for (UrlTokenStart = k; (UrlTokenStart < BodyLength)
					&& Character.isDigit(body.charAt(UrlTokenStart)); ++UrlTokenStart) {
			}
			if (UrlTokenStart > k) {
				// Only a run of ASCII digits reaches parseInt here; a run too long for an int
				// makes it throw.
				mMetaRefreshDelay = Integer.parseInt(body.substring(k,
						UrlTokenStart));
				WfLog.Debug(module, "http-equiv redirection delay: "
						+ mMetaRefreshDelay);
			}
			int SemicolonPos = SkipWhiteSpace(body, UrlTokenStart);
			if (SemicolonPos < BodyLength) {
				if (body.charAt(SemicolonPos) == ';') {
					int AfterUrlTag = SkipWhiteSpace(body, SemicolonPos + 1);
					// The URL follows the "url=" prefix and runs until the
					// closing quotes
					k = AfterUrlTag + HttpEquivUrlPrfix.length();
					for (UrlTokenStart = AfterUrlTag; (UrlTokenStart < BodyLength)
							&& (body.charAt(UrlTokenStart) != '"'); ++UrlTokenStart) {
					}
					// The four characters after the semicolon are skipped as "url=" without
					// checking their text.
					if (UrlTokenStart > k) {
						// If lowercasing changed the length, positions no longer line up, so the
						// URL is cut from the lowercased text instead.
						mMetaRefreshUrl = (body.length() == testBody.length() ? testBody : body).substring(k, UrlTokenStart);
						WfLog.Debug(module, "http-equiv redirection url: "
								+ mMetaRefreshUrl);
						return true;
					}
				}
			}
		}
		return false;
	}

	private String HttpPath(String aUrl) {
		int PathEnd = 0;
		if (aUrl != null)
			PathEnd = aUrl.indexOf("?");
		String Path = PathEnd > 0 ? aUrl.substring(0, PathEnd) : aUrl;
		return Path;
	}

	protected String HttpQuery(String aUrl) {
		int QueryStart = 0;
		if (aUrl != null)
			QueryStart = aUrl.indexOf("?");
		String Query = QueryStart > 0 ? aUrl.substring(QueryStart + 1)
				: WfStringUtils.NullString();
		return Query;
	}

	/**
	 * Stores the redirect's path and query on the env under its lock.
	 */
	protected void RedirectLinkDomainAndParam(String aRedirectLocation) {
		synchronized (mEnv) {
			mEnv.mRedirectLinkDomain = HttpPath(aRedirectLocation);
			mEnv.mRedirectLinkParam = HttpQuery(aRedirectLocation);
		}
	}

	/**
	 * Keeps the POST body and its UTF-8 bytes and rewinds the offset; if encoding fails the bytes
	 * become null, so the supplier reports length 0 and hands out nothing.
	 */
	private void InitHttpPostMessageSupplier(String aMessage) {
		mCurrentIndex = 0;
		try {
			mHttpPostMessageBody = aMessage;
			mHttpPostMessageBodyBytes = WfStringUtils.GetBytes(aMessage,
					"UTF-8");
		} catch (UnsupportedEncodingException e) {
			WfLog.Debug(module,
					"Exception while converting HTTP POST body string to bytes: "
							+ e.getMessage());
			mHttpPostMessageBodyBytes = null;
			mHttpPostMessageBody = WfStringUtils.NullString();
		}
	}

	// WfHttpDataSupplierItf Requirements

	// HttpDataSupplier_GetTotalDataLength()
	// Returns the size of the http message body in the request

	@Override
	public int HttpDataSupplier_GetTotalDataLength() throws WfException {
		// Zero when no body bytes were prepared.
		return mHttpPostMessageBodyBytes == null ? 0
				: mHttpPostMessageBodyBytes.GetLength();
	}

	// Supplier

	// mCurrentIndex used by HttpDataSupplier_GetNextDataPart()
	// to keep track of request offset
	private int mCurrentIndex;
	// byte array with http message body
	private WfByteArray mHttpPostMessageBodyBytes;
	private String mHttpPostMessageBody;

	// HttpDataSupplier_GetNextDataPart() transfides fragment of http message
	// body array to aDataPart
	// with length=length
	// Returns: number of bytes added to aDataPart array
	@Override
	public int HttpDataSupplier_GetNextDataPart(byte[] aDataPart, int aMaxLength)
			throws WfException {

		// The supplier side is only prepared by IssueHttpPost.
		if (mHttpPostMessageBodyBytes == null) {

			// Happens when there is no HTTP request body.
			return 0;
		}

		int RemainingLength = mHttpPostMessageBodyBytes.GetLength()
				- mCurrentIndex;
		// Clamps the chunk to the remaining bytes and aMaxLength, never below 0. Example: 10-byte
		// body, offset 8, max 4 gives 2 bytes, then 0 on every later call.
		int SupplyLength = maxOf(minOf(RemainingLength, aMaxLength), 0);
		if (SupplyLength > 0) {
			byte Arr[] = mHttpPostMessageBodyBytes.GetArray();
			for (int i = 0; i < SupplyLength; ++i, ++mCurrentIndex) {
				aDataPart[i] = Arr[mCurrentIndex];
			}
		}
		return SupplyLength;
	}

	public TServiceDetectorState ToState() {
		return mToState;
	}

	/**
	 * Any Throwable from the subclass analysis becomes a crash report, with the HTML page and
	 * parse position when a login decoder exists, and ends the transition with the no-internet
	 * result.
	 */
	private void AnalyzeHttpBodyAndHandleException() {
		try {
			AnalyzeHttpBody();
		} catch (Throwable e) {
			StringBuilder CrashInfoBuilder = new StringBuilder("");
			if (mLoginFormDecoder != null) {
				CrashInfoBuilder
						.append("Exception while parsing HTML login page near page position ");
				CrashInfoBuilder.append(mLoginFormDecoder.GetHttpBodyIndex());
				CrashInfoBuilder
						.append("\n============= HTTP BODY START ================");
				CrashInfoBuilder.append(mLoginFormDecoder.GetHtmlPage());
				CrashInfoBuilder
						.append("\n============= HTTP BODY END ================");
			}

			WfLog.Err(module, "AnalyzeHttpBody exception: " + e.getMessage());
			WfLog.Err(module,
					"AnalyzeHttpBody exception: " + WfLog.GetStackTraceString(e));
			final String ExcText = "AnalyzeHttpBody exception";
			WfLog.CreateCrashReport(TCrashReportType.CRT_EXCEPTION, ExcText, e,
					CrashInfoBuilder.toString());
			TerminateTransition(TInternalServiceDetectorResult.ISDR_NO_INTERNET);
		}
	}

	// WfHttpDataReceiverItf Requirements

	@Override
	public void HttpDataReceiver_OnFollowingRedirection(String aRedirection,
			WfUnknownItf aRequest) {
	}

	// HttpDataReceiver_OnBodyPart() -

	@Override
	public THttpProgressDecision HttpDataReceiver_OnBodyPart(byte[] aBodyPart,
			int aBodyPartLength, boolean aIsLast, WfUnknownItf aRequest) {
		// After an overflow the remaining chunks are accepted and dropped; any other non-OK status
		// cancels the transfer.
		if (mHttpMessageBodyOverflowed
				|| mEnv.mStatus == InternetTesterStatus.IT_STATUS_MESSAGE_BODY_OVERFLOW) {
			// We make sure to read the entire body, even if it cannot be stored
			// in local buffer
			return THttpProgressDecision.HPD_CONTINUE;
		} else if (mEnv.mStatus != InternetTesterStatus.IT_STATUS_OK) {
			StringBuilder Msg = new StringBuilder(
					"Unexpected error status while handling body part: ");
			Msg.append(mEnv.mStatus);
			mEnv.KeepInSpecialLog(Msg.toString());
			WfLog.Debug(module, Msg.toString());
			return THttpProgressDecision.HPD_CANCEL;
		}

		try {
			{
				StringBuilder Msg = new StringBuilder(
						"Got HTTP body chunk. Length=");
				Msg.append(aBodyPartLength);
				Msg.append(",last=");
				Msg.append(aIsLast);
				WfLog.Debug(module, Msg.toString());
			}
			// Cancels once the observer says this tester should not remain active.
			if (TesterNoLongerValid()) {
				return THttpProgressDecision.HPD_CANCEL;
			}
			if (AddReceivedHttpBodyPart(aBodyPart, aBodyPartLength))
				return THttpProgressDecision.HPD_CONTINUE;
			// On overflow the stored body is trimmed to a UTF-8 boundary and the status is reset
			// to OK. The request then still completes as successful with the stored prefix, and
			// later chunks are read without being stored.
			if (mEnv.mStatus == InternetTesterStatus.IT_STATUS_MESSAGE_BODY_OVERFLOW) {
				// Trims the stored body to a whole UTF-8 character before the status goes back to
				// OK.
				AdjustBodyLengthOnOverflow();
				mHttpMessageBodyOverflowed = true;
				mEnv.mStatus = InternetTesterStatus.IT_STATUS_OK;
				return THttpProgressDecision.HPD_CONTINUE;
			}
			return THttpProgressDecision.HPD_CANCEL;

		} catch (Throwable e) {
			HandleOnBodyPartException(e);
			return THttpProgressDecision.HPD_CANCEL;
		}
	}

	/**
	 * Keeps the whole page in the special log; the debug log gets only the text after the last
	 * newline run, and only if at least two characters remain. Example: "a\nbc" logs "bc", while
	 * "a\nb" logs nothing.
	 */
	private void LogHtmlPage() {
		mEnv.KeepInSpecialLog(" ===================  Captive Log Start - HTML Page ==============================\n");
		int ContentLength = mHttpGetMessageBodyString.length();
		mEnv.KeepInSpecialLog(mHttpGetMessageBodyString);
		final String NewLine = "\n";
		int i = 0;
		for (;;) {
			int NewLineIndex = mHttpGetMessageBodyString.indexOf(NewLine, i);
			if (NewLineIndex == -1)
				break;
			i = NewLineIndex + 1;
			while (i < ContentLength) {
				char c = mHttpGetMessageBodyString.charAt(i);
				if ((c == '\n') || (c == '\f') || (c == '\r'))
					++i;
				else
					break;
			}
		}
		if (i < (ContentLength - 1)) {
			String TrimmedMsg = mHttpGetMessageBodyString.substring(i);
			WfLog.Debug(module, TrimmedMsg);
		}
		mEnv.KeepInSpecialLog(" ===================  Captive Log End - HTML Page   ==============================\n");
	}

	private void KeepHtmlPageForLog() {
		mEnv.KeepInSpecialLog("\n=================== HTTP BODY END ================================");
	}

	/**
	 * Default does nothing but log; subclasses override it to interpret the body and end the
	 * transition.
	 */
	protected void AnalyzeHttpBody() {
		WfLog.Debug(module,
				" ======= !! =======>> AnalyzeHttpBody must be overridden by derived class (should be declared abstract, but wefilang.pl can't handle)");
	}

	protected boolean TesterNoLongerValid() {
		return ChedckIfTesterIsNoLongerValid(HTTP_RESPONSE.HR_NON_FIRST_RESPONSE);
	}

	protected boolean TesterNoLongerValidAfterFirstResponse() {
		return ChedckIfTesterIsNoLongerValid(HTTP_RESPONSE.HR_FIRST_RESPONSE);
	}

	/**
	 * Asks the tester observer whether this tester should stay active and returns true when it
	 * should not.
	 */
	private boolean ChedckIfTesterIsNoLongerValid(HTTP_RESPONSE aHttpResponse) {
		int TesterId = mEnv.GetTesterId();
		boolean StillActiveTester = mEnv.mInternetTesterObserver
				.InternetTester_OnConnectionOkCheckIfShouldRemainActive(TesterId);
		boolean Log = !StillActiveTester; // Inactive testers are always logged,
											// active ones only on first response
		if (StillActiveTester && (aHttpResponse == HTTP_RESPONSE.HR_FIRST_RESPONSE))
			Log = true;

		if (Log) {
			StringBuilder Msg = new StringBuilder("TesterNoLongerValid: tester=");
			Msg.append(TesterId);
			Msg.append(StillActiveTester ? ", **ACTIVE**" : ", **NO LONGER ACTIVE**");
			WfLog.Debug(module, Msg.toString());
		}
		return !StillActiveTester;
	}

	/**
	 * Completion of a request. A stale tester returns at once; otherwise an OK result with OK
	 * status converts and analyses the body only if this object is still active, and counts as
	 * success either way. Other results set the HTTP error status, and a timeout or unresolved
	 * host also notifies the observer and sets mHttpTimeout.
	 */
	@Override
	public void HttpDataReceiver_OnComplete(TWfHttpResult aHttpResult,
			WfUnknownItf aHttpRequest) {
		boolean Ok = false;
		try {

			StringBuilder Msg = new StringBuilder("");
			Msg.append("HTTP request done. result = ");
			Msg.append(aHttpResult);
			Msg.append(", status=");
			Msg.append(mEnv.mStatus);
			Msg.append(",tester=");
			Msg.append(mEnv.GetTesterId());

			if (TesterNoLongerValid()) {
				return;
			}

			KeepHtmlPageForLog();

			mEnv.KeepInSpecialLog("");
			mEnv.KeepInSpecialLogWithTimestamp(Msg.toString());

			boolean IssueHttpSuccess = mEnv.mStatus == InternetTesterStatus.IT_STATUS_OK;
			boolean IsWisprMode = false;

			if (IssueHttpSuccess) {
				IsWisprMode = mEnv.mIsWispr;
				if (aHttpResult == TWfHttpResult.WF_HTTP_OK) {
					// A transition already deactivated does not analyse the body.
					if(mActive)
					{
						synchronized (mEnv) {
							mEnv.mHttpTimeout = false;
						}
						
						ConvertHttpBodyToString();
						if (mEnv.IsTestFlagSet(TTestFlags.TF_SVC_DTCT_LOG_HTML_PAGES))
							LogHtmlPage();
						
						AnalyzeHttpBodyAndHandleException();
					}
					Ok = true;

				} else {
					synchronized (mEnv) {
						mEnv.mStatus = InternetTesterStatus.IT_STATUS_HTTP_ERROR;
						if (aHttpResult == TWfHttpResult.WF_HTTP_TIMEOUT || aHttpResult == TWfHttpResult.WF_HTTP_UNRESOLVED_HOST){
							mEnv.mInternetTesterObserver
									.InternetTester_OnConnectionTimeout(mEnv
											.GetTesterId());
							mEnv.mHttpTimeout = true;
						}
					}	
				}
			}
			// A result stored on the env, for example during analysis, takes priority over error
			// handling; InitCommonHttpParams cleared it when the request started.
			if (mEnv.HasStoredResult()) {
				TerminateTransition(mEnv.StoredResult());
			} else if (!Ok) {
				OnHttpError(IsWisprMode);
			}
		} catch (Throwable e) {
			HandleOnCompleteException(e, aHttpResult);
		}
	}

	/**
	 * Maps a failure to a result. WISPr: a timeout while polling gives UNAVAILABLE_YET and resets
	 * the status to OK, ending the transition without a report; any other WISPr failure without a
	 * timeout gives the server-error result, and with one stays undetermined. Non-WISPr: captive
	 * without timeout gives captive, else undetermined.
	 */
	private void OnHttpError(boolean aIsWisprMode) {
		WfLog.Debug(module, "HTTP error - terminating");
		TInternalServiceDetectorResult Error = TInternalServiceDetectorResult.ISDR_UNDETERMINED;
		if (aIsWisprMode) {
			if ((ToState() == TServiceDetectorState.SDS_WSP1_POLLING)
					&& mEnv.mHttpTimeout) {
				// Timeout while polling. Don't give result, keep waiting.
				WfLog.Debug(
						module,
						"HTTP response timeout while polling for login result - change state machine error status to OK and don't supply detection result yet");
				mEnv.mStatus = InternetTesterStatus.IT_STATUS_OK;
				Error = TInternalServiceDetectorResult.ISDR_RESULT_UNAVAILABLE_YET;
			} else if (!mEnv.mHttpTimeout)
	
				Error = TInternalServiceDetectorResult.ISDR_WISPR_SERVER_ERROR;
		} else {
			if (mEnv.mIsCaptive && !mEnv.mHttpTimeout) {
				Error = TInternalServiceDetectorResult.ISDR_CAPTIVE;
			}
		}
		TerminateTransition(Error);
	}

	// Derived class initialization
	protected void SetEnv(WfStateEnv aEnv) {
		// Sets the env without claiming the object or resetting any buffers.
		mEnv = aEnv;
	}

	/**
	 * Needs a successful DecodeWispr, since it reads mWisprDecoder. Records the logoff URL and the
	 * WISPr login on the env, then ends this transition with UNAVAILABLE_YET, so no final result
	 * is reported yet.
	 */
	protected void SetWisprLoginSucceeded(WfStateEnv aEnv) {
		synchronized (aEnv) {
			aEnv.mLogoffUrl = mWisprDecoder.getLogoffUrl();
			aEnv.mLoginData.mIsLoggedInViaWispr = true;
		}

		TerminateTransition(TInternalServiceDetectorResult.ISDR_RESULT_UNAVAILABLE_YET);
	}

	/**
	 * Cookies are stored against the current mUrl.
	 */
	protected void StoreCookie(String aCookie) {
		mEnv.mCookieStorage.StoreCookie(aCookie, mEnv.mUrl);
	}

	/**
	 * Common exception path for receiver callbacks: error log, crash report, then the undetermined
	 * result.
	 */
	private void HandleOnDataReceiverException(Throwable e, String aExcText) {
		WfLog.Err(module, aExcText);
		WfLog.CreateCrashReport(TCrashReportType.CRT_EXCEPTION, aExcText, e, "");
		TerminateTransition(TInternalServiceDetectorResult.ISDR_UNDETERMINED);
	}

	/**
	 * Builds the exception text with the return code and URL for a subclass's return-code handler.
	 */
	protected void HandleOnReturnCodeException(Throwable e, int aReturnCode,
			String aUrl) {
		final String ExcText = "Exception while handling HttpDataReceiver_OnReturnCode: "
				+ e.getMessage() + ". HTTP code=" + aReturnCode + ", url="
				+ aUrl;
		HandleOnDataReceiverException(e, ExcText);
	}

	/**
	 * Builds the exception text with the header name and value for a subclass's header handler.
	 */
	protected void HandleOnHeaderException(Throwable e, String aName,
			String aValue) {
		final String ExcText = "Exception while handling HttpDataReceiver_OnHeader: "
				+ e.getMessage() + ". Header name=" + aName + ", value=" + aValue;
		HandleOnDataReceiverException(e, ExcText);
	}

	private String HttpHeaderLogLine(String aName, String aValue) {
		StringBuilder MsgBuilder = new StringBuilder(aName);
		MsgBuilder.append(": ");
		MsgBuilder.append(aValue);
		return MsgBuilder.toString();
	}

	/**
	 * Header line to the debug log only; KeepHttpHeaderForLog sends the same "name: value" line to
	 * the special log.
	 */
	protected void LogHttpHeader(String aName, String aValue) {
		StringBuilder MsgBuilder = new StringBuilder(" =================== ");
		MsgBuilder.append(HttpHeaderLogLine(aName, aValue));
		WfLog.Debug(module, MsgBuilder.toString());
	}

	protected void KeepHttpHeaderForLog(String aName, String aValue) {
		mEnv.KeepInSpecialLog(HttpHeaderLogLine(aName, aValue));
	}

	/**
	 * Includes the number of body bytes stored so far in the report text.
	 */
	private void HandleOnBodyPartException(Throwable e) {
		final String ExcText = "Exception while handling HttpDataReceiver_OnBodyPart: "
				+ e.getMessage()
				+ ". incremental buffer size="
				+ mHttpMessageBodyLengthIncremental;
		HandleOnDataReceiverException(e, ExcText);
	}

	private void HandleOnCompleteException(Throwable e, TWfHttpResult aHttpResult) {
		final String ExcText = "Exception while handling HttpDataReceiver_OnComplete: "
				+ e.getMessage()
				+ ". http result="
				+ aHttpResult;
		HandleOnDataReceiverException(e, ExcText);
	}

	// Utilities
	private static int maxOf(int aLeft, int aRight) {
		// Returns aLeft on ties.
		return aLeft >= aRight ? aLeft : aRight;
	}

	/**
	 * Returns aLeft on ties.
	 */
	private static int minOf(int aLeft, int aRight) {
		return aLeft <= aRight ? aLeft : aRight;
	}

	/**
	 * Top bit; when it is clear the byte is a single-byte UTF-8 character.
	 */
	private final static byte MSB_MASK = (byte) 0x80;
	/**
	 * Both top bits set marks a UTF-8 lead byte; continuation bytes start with 10 and do not
	 * match.
	 */
	private final static byte UTF8_START_MSBS_MASK = (byte) 0xC0;

}
