/*
 * Works out the HTTP request that submits a login page: its URL, body, method, cookies, delay,
 * extra redirect URLs and follow-up ajax requests, for a given SSID, page text, page URL and
 * credentials. Create looks up login data for the SSID and page. When that data carries a full
 * request description, Decode only resolves its spec lists against the page, URL and credentials.
 * Otherwise Decode scans the page with one shared cursor, mHttpBodyIndex, finding the base tag,
 * the body onload handler and the first form, then collects the form's input and select elements
 * and turns their calculated values into a URL-encoded body. Each built string has a log twin with
 * credentials masked. Ajax-derived values that are not yet available are recorded, and
 * UpdateAjaxResults decodes the page again once their content arrives.
 */
package dtct.html;

import com.bratenor.ext.util.base.BaseUtilExt;
import com.bratenor.util.logger.WfLog;
import com.bratenor.net.WfNetGlobals;
import com.bratenor.time.TimeGlobals;
import com.bratenor.util.lang.lang.WfStringUtils;
import com.bratenor.util.lang.lang.WfUnknownItf;
import com.bratenor.util.lang.xcpt.WfException;

import dtct.WfHtmlUtil;

import java.util.ArrayList;
import java.util.Map;

public class WfHtmlLoginPageDecoder {
    /**
     * Tag passed as the first argument to every WfLog call in this class, except one call that
     * passes an empty tag.
     */
    private static final String module = "SvcDtct";

    /**
     * Placeholder held in mAjaxContents for each ajax request until UpdateAjaxResults stores real
     * content. FindAjaxlParameterStringFollowingText compares against it, so real content equal to
     * this text is also treated as missing.
     */
    private static final String NO_AJAX_CONTENT = "no-ajax-content";

    /**
     * Value produced by an HTT_CHECKBOX_IGNORE spec item. CheckBoxValue returns no value for a
     * checkbox holding it, so the checkbox is left out of the body unless its name is the chosen
     * submit button.
     */
    private static final String IGNORE_CHECKBOX = "Ignore Checkbox";

    /**
     * Delimiter for FindDelimiterTerminatedStringFollowingText; whenever it does not occur in the
     * searched text, the match runs to the end of that text.
     */
    private static final String END_OF_STRING_DELIMITER = "WeFi End Of Line #$%^";
    private static final String NON_LETTER_NAME = "$"; // replacement for names whose first character is not a letter.

    /**
     * Scheme cuts the page URL before this marker, and Host skips its three characters to reach
     * the host name.
     */
    private static final String HTTP_SCHEME_TRAIL_DELIMITER = "://";
    private static final String HTTP_HOST_NAME_POST_DELIMITER = "/";

    private static final String htmlFormTag = "form";

    private static final String htmlBaseTag = "base";
    private static final String htmlBaseHrefAttr = "href";

    private static final String htmlBodyTag = "body";
    private static final String htmlBodyOnLoadAttr = "onload";

    private static final String htmlFormActionAttr = "action";
    private static final String htmlFormMethodAttr = "method";
    private static final String htmlFormMethodValuePost = "post";

    private static final String htmlFormInputTag = "input";
    private static final String htmlFormSelectTag = "select";
    private static final String htmlFormInputOnClickAttr = "onclick";
    private static final String htmlFormInputNameAttr = "name";
    private static final String htmlFormInputValueAttr = "value";
    private static final String htmlFormInputTypeAttr = "type";
    private static final String htmlFormInputTypeValueHidden = "hidden";
    private static final String htmlFormInputTypeValueText = "text";
    private static final String htmlFormInputTypeValuePassword = "password";
    private static final String htmlFormInputTypeValueTel = "tel";
    private static final String htmlFormInputTypeValueEmail = "email";
    private static final String htmlFormInputTypeValueCheckbox = "checkbox";
    private static final String htmlFormInputTypeValueSubmit = "submit";
    private static final String htmlFormInputTypeValueImage = "image";
    private static final String htmlFormInputTypeValueButton = "button";
    /**
     * Click coordinate used when no coordinate is given; it is used as is and is not halved like
     * given coordinates.
     */
    private static final String htmlFormInputDefaultCoord = "15";

    /**
     * The JavaScript patterns below are matched as plain text after spaces are removed:
     * EvaluateJsStatement recognises form element assignments, and CalculateImmediateSubmit
     * recognises an onload redirect or submit.
     */
    private static final String jsHtmlDomForm0ElementAccess = "document.forms[0].";
    private static final String jsHtmlDomPageMemberAccess = "document.";
    private static final String jsHtmlDomRedirectCall = "redirect()";
    private static final String jsHtmlDomSubmitCall = ".submit()";
    private static final String jsOperatorAssign = "=";
    private static final String jsHtmlMemberAccess = ".";

    /**
     * GetElementShortContent keeps element text only when its length is from 1 up to one less than
     * this value.
     */
    private static int MAX_ELEMENT_CONTENT_LENGTH_TO_KEEP = 512;

    /**
     * Both fields belong to this instance, so each decoder keeps the supplier and login data it
     * was constructed with.
     */
    private WfHtmlLoginDataSupplierItf mLoginFormDataSupplier;
    private WfHtmlLoginDataItf mLoginData;

    /**
     * Static, so it is shared by every decoder instance: an HTT_TWC_FID_NEW item stores a fresh
     * value, and any later HTT_TWC_FID_SAME item, in this or another instance, reuses it; until
     * the first NEW item it is null.
     */
    private static String mTwcWifiFid;

    /**
     * The only way to obtain a decoder, since the constructor is private; Construct must run after
     * the fields are set because it measures mHtmlPage, so htmlPage must not be null.
     */
    public static WfHtmlLoginPageDecoder Create(String ssid, String htmlPage, String htmlPageUrl,
                                                WfHtmlLoginDataSupplierItf loginDataSupplier, String user, String credential, String realmId) {
        WfHtmlLoginPageDecoder ret = new WfHtmlLoginPageDecoder(ssid, htmlPage, htmlPageUrl, loginDataSupplier, user, credential, realmId);
        ret.Construct();
        return ret;
    }

    /**
     * Only stores the inputs; collections and login data are set up later by Construct.
     */
    private WfHtmlLoginPageDecoder(String ssid, String htmlPage, String htmlPageUrl,
                                   WfHtmlLoginDataSupplierItf loginDataSupplier, String user, String credential, String realmId) {
        mSsid = ssid;
        mHtmlPage = htmlPage;
        mHtmlPageUrl = htmlPageUrl;

        mLoginFormDataSupplier = loginDataSupplier;

        SetCredentials(user, credential, realmId);
    }

    /**
     * Builds the collections, then looks up login data by SSID and full page text. When no data is
     * found, mSuppliedFieldValues, mAjaxContents and mRequiredAjaxContents stay null, and the
     * creds status from login data stays CUS_NO_CREDS.
     */
    private void Construct() {
        mHtmlPageSize = mHtmlPage.length();
        // With no supplier given, the default supplier is installed for this instance.
        if (mLoginFormDataSupplier == null)
            mLoginFormDataSupplier = WfHtmlLoginDataSupplierDefault.Create();
        mElements = new ArrayList<WfHtmlElement>();
        mElementsByName = BaseUtilExt.createMap();
        mSubmitBodySb = new StringBuilder("");
        mSubmitBodyLogSb = new StringBuilder("");

        // Must follow the default supplier install above, so GetLoginData always has a supplier to
        // ask.
        mLoginData = GetLoginData();
        if (null != mLoginData) {
            mSuppliedFieldValues = mLoginData.SuppliedFieldValues();
            mNotExpectingUserInput = mLoginData.NotExpectingUserInput();
            mCredsUseStatusFromLoginData = mLoginData.CredsUseStatus();
            InitAjaxUpdateData(mLoginData.AjaxRequestsData());
        }
    }

    /**
     * Decides which path Decode takes, and as a side effect, when it returns true, it has already
     * resolved the submit URL, body, cookies, method, delay and ajax requests from the login data.
     */
    private boolean HttpRequestDataAvailable() {
        if (null == mLoginData || null == mLoginData.HttpRequestData())
            return false;

        ResolveHttpRequestData();
        ResolveAjaxRequests(mLoginData.AjaxRequestsData());
        return true;
    }

    /**
     * Every ResolveSpec call overwrites mResolvedSpecLog, so each log copy must be read right
     * after its own ResolveSpec call and before the next one.
     */
    private void ResolveHttpRequestData() {
        WfHttpRequestData requestData = mLoginData.HttpRequestData();
        mSubmitUrl = ResolveSpec(requestData.mUrl);
        mSubmitUrlLog = mResolvedSpecLog;
        mSubmitBody = ResolveSpec(requestData.mPostMessage);
        mSubmitBodyLog = mResolvedSpecLog;

        mCookies = ResolveCookies(requestData.mCookies);

        // Any method other than HRM_POST leaves the request as a non-POST request.
        mUseHttpPostMethod = (requestData.mMethod == THttpRequestMethod.HRM_POST);
        mDelaySec = requestData.mDelaySec;
    }

    private void ResolveUrlsCookiesAndAjax() {
        // Urls, cookies and ajax should be resolved even if LoginData will be used to populate the HTML fields
        if (null == mLoginData)
            return;

        // Sets mAdditionalRedirectUrls only when the spec resolves to non-empty text; when it
        // does, BuildSubmitUrl clears the submit URL and body.
        ResolveAdditionalRedirectUrls(mLoginData.AdditionalRedirectUrl());
        mCookies = ResolveCookies(mLoginData.Cookies());
        ResolveAjaxRequests(mLoginData.AjaxRequestsData());
    }

    /**
     * Masked twin of the latest ResolveSpec result, in which the password reads PPPPP and the
     * username UUUUU; it is valid only until the next ResolveSpec call.
     */
    private String mResolvedSpecLog;

    /**
     * Concatenates the text of each spec item in order, building the masked log text in parallel;
     * a null spec gives empty text and log. Between START and END conditional markers, only the
     * first item that yields non-empty text is kept, and the rest are skipped. Example: START, a
     * URL parameter lookup for "id=" on a URL without it (empty), a literal "guest", a literal
     * "x", END gives "guest".
     */
    private String ResolveSpec(WfHtmlLoginDataSpecList spec) {
        StringBuilder composedValue = new StringBuilder("");
        StringBuilder composedValueLog = new StringBuilder("");
        String itemString = WfStringUtils.NullString();
        String itemStringLog = WfStringUtils.NullString();

        boolean processingConditionalSequence = false;
        boolean skippingConditionalSequence = false;
        boolean conditionalSequenceOutputSourced;

        if (spec != null) {
            spec.StartIteration();
            while (true) {
                WfHtmlLoginDataSpecItem item = spec.NextItem();
                if (item == null)
                    break;

                // Reset for each item, so skipping begins only after an item in the current
                // sequence actually added text.
                conditionalSequenceOutputSourced = false;

                THtmlTextType type = item.Type();
                // END is handled before the skip test so that it always closes a sequence, even
                // one already being skipped.
                if (type == THtmlTextType.HTT_END_CONDITIONAL_SEQUENCE) {
                    processingConditionalSequence = false;
                    skippingConditionalSequence = false;
                    continue;
                }

                // If in the middle of conditional sequence, no need to continue if one item of the sequence accepted.
                if (processingConditionalSequence && skippingConditionalSequence)
                    continue;

                String itemText = item.Text();
                switch (type) {
                    case HTT_LITERAL:
                    case HTT_SCHEME:
                    case HTT_HOST:
                    case HTT_USERNAME_DOMAIN: {
                        switch (type) {
                            case HTT_LITERAL:
                                itemString = itemText;
                                break;

                            case HTT_SCHEME:
                                itemString = Scheme();
                                break;

                            case HTT_HOST:
                                itemString = Host();
                                break;

                            case HTT_USERNAME_DOMAIN:
                                itemString = UsernameDomain();
                                break;
                        }
                        itemStringLog = itemString;
                        break;
                    }

                    case HTT_JSON_STRING_BY_REALM:
                        itemString = JsonStringByRealm(itemText);
                        itemStringLog = itemString;
                        break;

                    case HTT_PASSWORD:
                        itemString = mPassword;
                        // Marks the credentials as used only when the password resolved to
                        // non-empty text; the username case below works the same way.
                        UpdateCredsUseStatus(itemString);
                        itemStringLog = "PPPPP";
                        break;

                    case HTT_USERAME:
                        itemString = mUsername;
                        UpdateCredsUseStatus(itemString);
                        itemStringLog = "UUUUU";
                        break;

                    case HTT_FOLLOWING_URL_TEXT_TO_END_OF_SEARCHED_STRING:
                        itemString = FindUrlStringFollowingTextToEndOfSearchedString(itemText);
                        itemStringLog = itemString;
                        break;

                    case HTT_PARAMETER_FOLLOWING_URL_TEXT:
                        itemString = FindUrlParameterStringFollowingText(itemText);
                        itemStringLog = itemString;
                        break;

                    case HTT_FOLLOWING_URL_TEXT_URL_DECODE:
                        itemString = FindUrlParameterStringFollowingText(itemText);
                        itemString = WfHtmlUtil.UrlDecode(itemString);
                        itemStringLog = itemString;
                        break;

                    case HTT_QUOTED_FOLLOWING_HTML_TEXT:
                        itemString = FindHtmlQuotedStringFollowingText(itemText);
                        itemStringLog = itemString;
                        break;

                    case HTT_TEXT_BETWEEN_TWO_QUOTES:
                        itemString = findHtmlTextBetweenTwoQuotesString(itemText);
                        itemStringLog = itemString;
                        break;

                    case HTT_QUOTED_FOLLOWING_HREF:
                        itemString = FindHtmlQuotedStringFollowingHref(itemText);
                        itemStringLog = itemString;
                        break;

                    case HTT_FOLLOWING_URL_TEXT_QUESTION_DELIMITER:
                        itemString = FindUrlStringFollowingTextWithQuestionMarkDelimiter(itemText);
                        itemStringLog = itemString;
                        break;

                    case HTT_FOLLOWING_HTML_TEXT_AFTER_1ST_CHAR_DELIM:
                        itemString = FindStringFollowingTextAfetFirstCharacterDelimiter(itemText);
                        itemStringLog = itemString;
                        break;

                    case HTT_QUOTED_FOLLOWING_AJAX_TEXT_URL_DECODE:
                        itemString = FindAjaxlParameterStringFollowingText(itemText);
                        itemString = WfHtmlUtil.UrlDecode(itemString);
                        itemStringLog = itemString;
                        break;

                    case HTT_CHECKBOX_IGNORE:
                        itemString = IGNORE_CHECKBOX;
                        itemStringLog = itemString;
                        break;

                    // Stores the fresh value in the shared static field so that later
                    // HTT_TWC_FID_SAME items repeat it.
                    case HTT_TWC_FID_NEW:
                        mTwcWifiFid = TwcWifiFid();
                        itemString = mTwcWifiFid;
                        itemStringLog = itemString;
                        break;

                    case HTT_TWC_FID_SAME:
                        itemString = mTwcWifiFid;
                        itemStringLog = itemString;
                        break;

                    case HTT_TWC_LAST_VISIT:
                        itemString = TwcWifiLastVisit();
                        itemStringLog = itemString;
                        break;

                    case HTT_TWC_NEW_REPEAT:
                        itemString = TwcWifiNewRepeat();
                        itemStringLog = itemString;
                        break;

                    // START adds no text, so it returns to the loop before the append step.
                    case HTT_START_CONDITIONAL_SEQUENCE:
                        processingConditionalSequence = true;
                        skippingConditionalSequence = false;
                        continue;

                    default:
                        // nothing
                }
                // Empty results add nothing and do not count as the sequence's chosen item, so the
                // next alternative is tried.
                if (itemString != null && itemString.length() > 0) {
                    composedValue.append(itemString);
                    composedValueLog.append(itemStringLog);
                    conditionalSequenceOutputSourced = true;
                }
                if (processingConditionalSequence && conditionalSequenceOutputSourced)
                    skippingConditionalSequence = true;
            }
        }

        mResolvedSpecLog = composedValueLog.toString();
        return composedValue.toString();
    }

    /**
     * Only moves the status from CUS_NO_CREDS to CUS_CREDS_USED; any other status, including one
     * already upgraded, is left as it is.
     */
    private void UpdateCredsUseStatus(String credentialFromSpec) {
        if (mCredsUseStatus == THtmlLoginCredsUseStatus.CUS_NO_CREDS && credentialFromSpec != null && credentialFromSpec.length() > 0)
            mCredsUseStatus = THtmlLoginCredsUseStatus.CUS_CREDS_USED;
    }

    /**
     * Returns null, not an empty list, for a null or empty spec list. Cookies that resolve to
     * empty text are dropped, so the result can be an empty list when every spec resolves empty.
     */
    private ArrayList<String> ResolveCookies(ArrayList<WfHtmlLoginDataSpecList> cookiesSpecs) {
        if (cookiesSpecs == null)
            return null;

        int nElements = cookiesSpecs.size();
        if (nElements == 0)
            return null;

        ArrayList<String> cookies = new ArrayList<String>();
        for (int i = 0; i < nElements; ++i) {
            String cookie = ResolveSpec(cookiesSpecs.get(i));
            if (cookie != null && cookie.length() > 0)
                cookies.add(cookie);
        }
        return cookies;
    }

    /**
     * Masked URL and post message of the latest ResolveRequestData call, read by
     * ResolveAjaxRequests for its debug line.
     */
    private String mUrlLog;
    private String mPostMessageLog;

    /**
     * Builds one request only when its URL resolves to non-empty text, and returns null otherwise;
     * the post message and cookies are resolved only in the non-null case, so mPostMessageLog
     * stays empty for a null result.
     */
    private WfHttpRequestItf ResolveRequestData(WfHttpRequestData requestData) {
        mUrlLog = WfStringUtils.NullString();
        mPostMessageLog = WfStringUtils.NullString();
        WfHttpRequestItf ret = null;

        String url = ResolveSpec(requestData.mUrl);
        mUrlLog = mResolvedSpecLog;
        if (url != null && url.length() > 0) {
            String postMessage = ResolveSpec(requestData.mPostMessage);
            mPostMessageLog = mResolvedSpecLog;
            ArrayList<String> cookies = ResolveCookies(requestData.mCookies);
            ret = WfHttpRequest.CreateItf(requestData.mMethod, url, postMessage, cookies, mUrlLog, mPostMessageLog, requestData.mDelaySec);
        }
        return ret;
    }

    /**
     * Creates one placeholder per ajax request, index-aligned with the request list. The
     * required-content map is used as a set of ajax indexes, all with null values, that later
     * lookups found still missing.
     */
    private void InitAjaxUpdateData(ArrayList<WfHttpRequestData> requestsData) {
        if (requestsData == null)
            return;

        mAjaxContents = new ArrayList<String>();
        int nElements = requestsData.size();
        for (int i = 0; i < nElements; ++i)
            mAjaxContents.add(NO_AJAX_CONTENT);

        mRequiredAjaxContents = BaseUtilExt.createMap();
    }

    /**
     * Rebuilds the request list on each call, so a repeated Decode replaces the earlier list; a
     * null or empty input leaves the previous list in place. Null requests are still added, so
     * list index i always matches ajax content index i.
     */
    private void ResolveAjaxRequests(ArrayList<WfHttpRequestData> requestsData) {
        if (requestsData == null)
            return;

        int nElements = requestsData.size();
        if (nElements == 0)
            return;

        mAjaxRequests = new ArrayList<WfHttpRequestItf>();
        WfHttpRequestItf httpRequest;
        for (int i = 0; i < nElements; ++i) {
            httpRequest = ResolveRequestData(requestsData.get(i));
            if (httpRequest == null)
                WfLog.Debug(module, "resolved ajax request: index=" + i + " is null");
            else
                WfLog.Debug(module, "resolved ajax request: index=" + i +
                        ", method=" + httpRequest.Method() +
                        ", url = " + mUrlLog +
                        ", post=" + mPostMessageLog +
                        ", cookies=" + (httpRequest.Cookies() == null ? "null" : "non-null"));
            mAjaxRequests.add(httpRequest);
        }
    }

    private String FindDelimiterTerminatedStringFollowingText(String url, String textFromFormFile, String delimiter) {
        if ((url == null) || (url.length() == 0) || (textFromFormFile == null) || (delimiter == null) || (delimiter.length() == 0))
            return WfStringUtils.NullString();

        int indexOfTxt = url.indexOf(textFromFormFile);
        if (indexOfTxt == -1)
            return WfStringUtils.NullString();

        int fieldValueStartPos = indexOfTxt + textFromFormFile.length();
        if (fieldValueStartPos == url.length())
            return WfStringUtils.NullString();

        int nextDelimiter = url.indexOf(delimiter, fieldValueStartPos);
        String returnValue;
        if (nextDelimiter == -1)
            returnValue = url.substring(fieldValueStartPos);
        else
            returnValue = url.substring(fieldValueStartPos, nextDelimiter);
        return returnValue;
    }

    private String UsernameDomain() {
        String usernameDomain = FindDelimiterTerminatedStringFollowingText(mUsername, "@", END_OF_STRING_DELIMITER);
        return "@" + (usernameDomain == null ? "" : usernameDomain);
    }

    private String FindUrlStringFollowingTextToEndOfSearchedString(String textFromFormFile) {
        return FindDelimiterTerminatedStringFollowingText(mHtmlPageUrl, textFromFormFile, END_OF_STRING_DELIMITER);
    }

    /**
     * The three page-URL lookups here differ only in their terminator: the end of the URL, "&" for
     * query parameters, or "?".
     */
    private String FindUrlParameterStringFollowingText(String textFromFormFile) {
        return FindDelimiterTerminatedStringFollowingText(mHtmlPageUrl, textFromFormFile, "&");
    }

    private String FindUrlStringFollowingTextWithQuestionMarkDelimiter(String textFromFormFile) {
        return FindDelimiterTerminatedStringFollowingText(mHtmlPageUrl, textFromFormFile, "?");
    }

    private String Scheme() {
        if (mHtmlPageUrl == null || mHtmlPageUrl.length() == 0)
            return WfStringUtils.NullString();

        int indexOfSchemeTrail = mHtmlPageUrl.indexOf(HTTP_SCHEME_TRAIL_DELIMITER);
        String ret = (indexOfSchemeTrail == -1 ? "" : mHtmlPageUrl.substring(0, indexOfSchemeTrail));
        return ret;
    }

    private String Host() {
        if (mHtmlPageUrl == null || mHtmlPageUrl.length() == 0)
            return WfStringUtils.NullString();

        int prevDelimiter = 0;
        int schemeLen = Scheme().length();
        if (schemeLen > 0)
            prevDelimiter = schemeLen + 3; // 3 --> ://
        int nextDelimiter = mHtmlPageUrl.indexOf(HTTP_HOST_NAME_POST_DELIMITER, prevDelimiter);

        String ret;
        if (nextDelimiter == -1)
            ret = mHtmlPageUrl.substring(prevDelimiter);
        else
            ret = mHtmlPageUrl.substring(prevDelimiter, nextDelimiter);
        return ret;
    }

    private String FindHtmlQuotedStringFollowingText(String textFromFormFile) {
        WfLog.Debug(module, "FindHtmlQuotedStringFollowingText( \"" + textFromFormFile + "\" ) called");
        return FindQuotedStringFollowingText(mHtmlPage, textFromFormFile);
    }

    private String FindHtmlQuotedStringFollowingHref(String textFromFormFile) {
        WfLog.Debug(module, "FindHtmlQuotedStringFollowingHref( \"" + textFromFormFile + "\" ) called");
        return FindQuotedStringFollowingHref(mHtmlPage, textFromFormFile);
    }

    /**
     * Spec text has the form "index:search", for example "1:token=", meaning search ajax content 1
     * for "token=" followed by a quoted value. Text without a colon gives "". The prefix must
     * parse as an int within the content list, which exists only when the login data has ajax
     * data.
     */
    private String FindAjaxlParameterStringFollowingText(String articulatedTextFromFormFile) {
        WfLog.Debug(module, "FindAjaxlParameterStringFollowingText( \"" + articulatedTextFromFormFile + "\" ) called");
        int indexOfColon = articulatedTextFromFormFile.indexOf(":");
        if (indexOfColon == -1)
            return "";

        int ajaxIndex = Integer.parseInt(articulatedTextFromFormFile.substring(0, indexOfColon));
        String content = mAjaxContents.get(ajaxIndex);
        // Content not yet received: the index is recorded as required and "" is returned, so
        // UpdateAjaxResults will decode the page again once this content arrives.
        if (content.equals(NO_AJAX_CONTENT)) {
            Integer key = ajaxIndex;
            mRequiredAjaxContents.put(key, null);
            return "";
        }
        String textFromFormFile = articulatedTextFromFormFile.substring(indexOfColon + 1);
        return FindQuotedStringFollowingText(content, textFromFormFile);
    }

    /**
     * Uses only the first match of the text, and the character right after it must be a single or
     * double quote. Scanning continues past closing quotes that are preceded by a backslash, and
     * the backslashes are kept. Example: for the text value= followed by a quoted a\"b, the result
     * is a\"b. If the closing quote is missing, "" is returned.
     */
    private String FindQuotedStringFollowingText(String htmlPage, String textFromFormFile) {
        WfLog.Debug(module, "FindQuotedStringFollowingText: src=\"" + BeginningOfString(htmlPage) + ", txt=" + textFromFormFile);
        int indexOfTxt = htmlPage.indexOf(textFromFormFile);
        String returnValue = "";
        if (indexOfTxt > -1) {
            int fieldValueStartPos = indexOfTxt + textFromFormFile.length();
            char quoteFound = htmlPage.charAt(fieldValueStartPos);
            if (quoteFound == '"' || quoteFound == '\'') {
                int lastAposPos = ++fieldValueStartPos;
                if (lastAposPos < htmlPage.length()) {
                    // Each pass resumes just after the escaped quote it found, so a run of escaped
                    // quotes is skipped one at a time.
                    do {
                        lastAposPos = htmlPage.indexOf(quoteFound, lastAposPos) + 1;
                    } while (lastAposPos > 0 && htmlPage.charAt(lastAposPos - 2) == '\\');
                    if (lastAposPos > 0) {
                        returnValue = htmlPage.substring(fieldValueStartPos, lastAposPos - 1);
                        WfLog.Debug(module, "FindQuotedStringFollowingText: found \"" + returnValue + "\"");
                    }
                }
            } else {
                WfLog.Warn(module, "no quoted string following \"" + textFromFormFile + "\"");
            }
        }
        return returnValue;
    }

    /**
     * Unlike FindQuotedStringFollowingText, this does not check that the next character is a
     * quote: whatever character follows the text is used as the closing delimiter. A delimiter
     * found right after a double quote does not end the value, so an empty pair of double quotes
     * keeps the search going to a later delimiter.
     */
    private String FindQuotedStringFollowingHref(String htmlPage, String textFromFormFile) {
        WfLog.Debug("", "FindQuotedStringFollowingHref: src=\"" + BeginningOfString(htmlPage) + ", txt=" + textFromFormFile);
        int indexOfTxt = htmlPage.indexOf(textFromFormFile);
        String returnValue = "";
        if (indexOfTxt > -1) {
            int fieldValueStartPos = indexOfTxt + textFromFormFile.length();
            char quoteFound = htmlPage.charAt(fieldValueStartPos);
            int lastAposPos = ++fieldValueStartPos;
            if (lastAposPos < htmlPage.length()) {
                do {
                    lastAposPos = htmlPage.indexOf(quoteFound, lastAposPos) + 1;
                } while (lastAposPos > 0 && htmlPage.charAt(lastAposPos - 2) == '"');
                if (lastAposPos > 0) {
                    returnValue = htmlPage.substring(fieldValueStartPos, lastAposPos - 1);
                    WfLog.Debug(module, "FindQuotedStringFollowingHref: found \"" + returnValue);
                }
            } else {
                WfLog.Debug(module, "no quoted string following " + textFromFormFile);
            }
        }
        return returnValue;
    }

    private String findHtmlTextBetweenTwoQuotesString(String textFromFormFile) {
        WfLog.Debug(module, "findHtmlTextBetweenTwoQuotesString( \"" + textFromFormFile + "\" ) called");
        return findTextBetweenTwoQuotesString(mHtmlPage, textFromFormFile);
    }

    /**
     * Requires a quote right after the text. The value then ends at the first double quote after
     * it, or, if there is none, at the first single quote, whichever quote opened it. No escapes
     * are handled. Example: x=' followed by a"b' gives "a".
     */
    private String findTextBetweenTwoQuotesString(String htmlPage, String textFromFormFile) {
        String TAG = "findTextBetweenTwoQuotesString";
        WfLog.Debug(module, TAG + ": src=\"" + BeginningOfString(htmlPage) + ", txt=" + textFromFormFile);

        String returnValue = "";
        int indexOfTxt = htmlPage.indexOf(textFromFormFile);
        if (indexOfTxt > -1) {
            int fieldValueStartPos = indexOfTxt + textFromFormFile.length();
            char quoteFound = htmlPage.charAt(fieldValueStartPos);

            if (quoteFound == '"' || quoteFound == '\'') {
                fieldValueStartPos++;

                int lastAposPos = fieldValueStartPos;
                if (lastAposPos < htmlPage.length()) {
                    String desiredSubstring = htmlPage.substring(lastAposPos);

                    int endOfSubstring = desiredSubstring.indexOf('"');
                    if (endOfSubstring <= -1)
                        endOfSubstring = desiredSubstring.indexOf('\'');

                    if (endOfSubstring > -1) {
                        returnValue = desiredSubstring.substring(0, endOfSubstring);
                        WfLog.Debug(module, TAG + ": found \"" + returnValue + "\"");
                    } else {
                        WfLog.Warn(module, TAG + ": no quoted string following \"" + textFromFormFile + "\"");
                    }
                }
            } else {
                WfLog.Warn(module, TAG + ": no quoted string following \"" + textFromFormFile + "\"");
            }
        }
        return returnValue;
    }

    /**
     * The first character of the spec text is the terminator, and the rest is the text to search
     * for. Example: "&sid=" on a page containing "sid=42&x" gives "42". Without a terminator the
     * value runs to the end of the page; with no match it is "".
     */
    private String FindStringFollowingTextAfetFirstCharacterDelimiter(String textFromFormFile) {
        WfLog.Debug(module, "FindStringFollowingTextAfetFirstCharacterDelimiter( \"" + textFromFormFile + "\" ) called");

        char firstChar = textFromFormFile.charAt(0); // first char is delimiter
        String actualTextFromFormFile = textFromFormFile.substring(1);
        int indexOfTxt = mHtmlPage.indexOf(actualTextFromFormFile);

        String returnValue;
        if (indexOfTxt > -1) {
            int fieldValueStartPos = indexOfTxt + actualTextFromFormFile.length();
            int firstBreakPos = mHtmlPage.indexOf(firstChar, fieldValueStartPos);
            if (firstBreakPos == -1)
                firstBreakPos = mHtmlPage.length();
            returnValue = mHtmlPage.substring(fieldValueStartPos, firstBreakPos);
        } else {
            returnValue = "";
        }
        return returnValue;
    }

    /**
     * Wraps the single resolved URL in a one-element list; an empty result leaves any earlier list
     * unchanged.
     */
    private void ResolveAdditionalRedirectUrls(WfHtmlLoginDataSpecList spec) {
        String itemString = ResolveSpec(spec);
        if (itemString != null && itemString.length() > 0) {
            ArrayList<String> redirectUrls = new ArrayList<String>();
            redirectUrls.add(itemString);
            mAdditionalRedirectUrls = redirectUrls;
        }
    }

    /**
     * The lookup key is the SSID together with the whole page text, so any change to the page can
     * select different login data or none.
     */
    private WfHtmlLoginDataItf GetLoginData() {
        if (mLoginFormDataSupplier == null)
            return null;

        return mLoginFormDataSupplier.GetLoginDataBySsidAndHtmlPage(mSsid, mHtmlPage);
    }

    /**
     * The debug line shows only whether the user and password are present; the realm id is logged
     * as is.
     */
    private void SetCredentials(String user, String credential, String realmId) {
        WfLog.Debug(module, "Login form credentials: user: " + ((user != null && user.length() != 0) ? "***" : "null") +
                ", password: " + ((credential == null || credential.length() == 0) ? "null" : "***") +
                ", realm: " + ((realmId != null && realmId.length() != 0) ? realmId : "null"));
        mUsername = user;
        mPassword = credential;
        mRealmId = realmId;
    }

    public boolean IsDecoded() {
        return mIsDecoded;
    }

    /**
     * With usable login request data, no HTML is scanned. Otherwise the order matters:
     * CheckForBaseUrl and CheckForImmediateSubmit each move mHttpBodyIndex past the tag they find,
     * and FormInPage searches onward from there, so a form is only found after those tags. A page
     * with no form counts as not decoded.
     */
    public boolean Decode() {
        if (HttpRequestDataAvailable()) { // Using LoginData
            WfLog.Debug(module, "Using login data, skipping HTML decoding");
            mIsDecoded = true;
        } else { // Decode the HTML
            WfLog.Debug(module, "Decoding HTML form...");
            ResolveUrlsCookiesAndAjax();
            mIsDecoded = true;
            CheckForBaseUrl(); // should come first so as to be available to form decoder
            CheckForImmediateSubmit();
            boolean formInPage = FormInPage();
            if (formInPage)
                mIsDecoded = DecodeFormAndBuildSubmitStrings();
            else
                mIsDecoded = false;
        }
        return mIsDecoded;
    }

    public boolean ShouldProceedToNextPage() {
        return mShouldProceedToNextPage;
    }

    public String NextPageUrl() {
        return mNextPageUrl;
    }

    /**
     * The order is required: DecodeForm collects the elements and button counts used by
     * ResolveSubmitInputs, and the onclick evaluation can rewrite element attributes before
     * BuildSubmitBody reads them. BuildSubmitUrl comes last because a non-POST form appends the
     * body to the URL. Only WfException turns into false; other runtime exceptions propagate.
     */
    private boolean DecodeFormAndBuildSubmitStrings() {
        boolean ret;
        try {
            DecodeForm();
            ResolveSubmitInputs();
            EvaluateSubmitButtonOnClick();
            BuildSubmitBody();
            BuildSubmitUrl();
            ret = true;
        } catch (WfException e) {
            WfLog.Debug(module, "DecodeFormAndBuildSubmitStrings: Exception: " + e.getMessage());
            ret = false;
        }
        return ret;
    }

    // build submit URL and submit body.
    private void BuildSubmitUrl() throws WfException {

        // Extra redirect URLs replace the form submit completely: URL and body are cleared and the
        // method is set to non-POST.
        if (AdditionalSubmitUrlsAvailable()) {
            mSubmitUrl = "";
            mSubmitUrlLog = "";
            mSubmitBody = "";
            mSubmitBodyLog = "";
            mUseHttpPostMethod = false;
        } else {
            // A supplied value for the name "action" overrides the form attribute; without it the
            // form's action attribute is used, and when that is also missing the URL is empty.
            String action = SuppliedFieldValue(htmlFormActionAttr, WfStringUtils.NullString());
            if (action == null) {
                action = mForm.GetAttribute(htmlFormActionAttr);
                if (action == null)
                    action = "";
            }
            mSubmitUrl = action;
            mSubmitUrlLog = mSubmitUrl;

            String method = mForm.GetAttribute(htmlFormMethodAttr);
            // The method attribute is compared without case; a missing or non-POST method moves
            // the body into the query string. Example: action "login?x=1" with body "u=a&p=b"
            // gives "login?x=1&u=a&p=b", and the body is cleared.
            if (method != null && method.equalsIgnoreCase(htmlFormMethodValuePost)) {
                mUseHttpPostMethod = true;
            } else {
                StringBuilder urlSb = new StringBuilder(mSubmitUrl);
                StringBuilder urlLogSb = new StringBuilder(mSubmitUrl);
                // If the action already has a query string, append the body with an ampersand.
                String questionMarkOrAmpersand = "?";
                if (mSubmitUrl.indexOf("?") > 0)
                    questionMarkOrAmpersand = "&";
                urlSb.append(questionMarkOrAmpersand).append(mSubmitBody);
                urlLogSb.append(questionMarkOrAmpersand).append(mSubmitBodyLog);

                mSubmitUrl = urlSb.toString();
                mSubmitUrlLog = urlLogSb.toString();
                mSubmitBody = "";
                mSubmitBodyLog = "";
            }
        }
        WfLog.Debug(module, "Submit URL:" + mSubmitUrlLog);
    }

    private boolean AdditionalSubmitUrlsAvailable() {
        return (mAdditionalRedirectUrls != null && mAdditionalRedirectUrls.size() > 0);
    }

    /**
     * Prefers submit inputs, then image inputs, then plain buttons, taking the first of that kind
     * in document order. The name can be null when that element has no name attribute.
     */
    private String GuessSubmitButton() {
        // we now have a complete form. try to guess the submit button.
        String submitButtonName;

        if (mSubmitButtonCount >= 1)
            submitButtonName = mFirstSubmitButtonName;
        else if (mImageButtonCount >= 1)
            submitButtonName = mFirstImageButtonName;
        else if (mPlainButtonCount >= 1)
            submitButtonName = mFirstPlainButtonName;
        else
            submitButtonName = WfStringUtils.NullString();

        return submitButtonName;
    }

    /**
     * A submit body from the login data wins over the form's inputs; only when it resolves empty
     * is the body built from the collected elements in document order.
     */
    private void BuildSubmitBody() throws WfException {
        String dataSuppliedBody = ResolveSpec(mLoginData != null ? mLoginData.SubmitBody() : null);
        String dataSuppliedBodyLog = mResolvedSpecLog;
        if (dataSuppliedBody != null && dataSuppliedBody.length() > 0) {

            // update clientMac from url
            if (mHtmlPageUrl != null && mHtmlPageUrl.length() >= 27) { // "clientMac=" (10 chars) followed by a 17 character value
                WfLog.Debug("LoginDataSupplier", "mHtmlPageUrl: " + mHtmlPageUrl);
                // The last "clientMac=" is used, and exactly the 17 characters after it are
                // copied, whatever they are; the length check ensures those characters exist. The
                // value is appended unmasked to both body and log.
                if (mHtmlPageUrl.contains("clientMac=") && mHtmlPageUrl.lastIndexOf("clientMac=") + 27 <= mHtmlPageUrl.length()) {
                    String clientMac = mHtmlPageUrl.substring(mHtmlPageUrl.lastIndexOf("clientMac=") + 10, mHtmlPageUrl.lastIndexOf("clientMac=") + 27);
                    WfLog.Debug("LoginDataSupplier", "clientMac: " + clientMac);
                    dataSuppliedBody = new StringBuilder(dataSuppliedBody).append("&clientMac=").append(clientMac).toString();
                    dataSuppliedBodyLog = new StringBuilder(dataSuppliedBodyLog).append("&clientMac=").append(clientMac).toString();
                }
            }

            mSubmitBody = dataSuppliedBody;
            mSubmitBodyLog = dataSuppliedBodyLog;
            WfLog.Debug(module, "Submit body from login data: " + mSubmitBodyLog);
        } else { // take it from form inputs
            // Builders were emptied in DecodeForm, so this body holds only the current form's
            // fields.
            int nElements = mElements.size();
            for (int i = 0; i < nElements; ++i)
                AddToSubmitBody(mElements.get(i));
            mSubmitBody = mSubmitBodySb.toString();
            mSubmitBodyLog = mSubmitBodyLogSb.toString();
            WfLog.Debug(module, "Submit body from form inputs: " + mSubmitBodyLog);
        }
    }

    private void ResolveSubmitInputs() {
        // Use explicitly supplied submit button name, if available. Otherwise guess...
        // Note: though it may make sense to assume that if the login data doesn't specify the
        // representation of the submit button in the submit body then the latter should not include
        // a submit button, this is not always true because for certain web login ajax requests it is
        // necessary to include the submit button value in the submit body, even if it is not described
        // explcitly in the form HTML.
        if (mLoginData != null)
            mSubmitButtonName = mLoginData.SubmitButtonName();
        // An empty name from the login data falls back to the guess, just like a missing one.
        if (mSubmitButtonName == null || mSubmitButtonName.length() == 0) // default
            mSubmitButtonName = GuessSubmitButton();
    }

    /**
     * A spec found for the exact field name replaces the existing value even when it resolves to
     * empty text; without a spec, the existing value is returned unchanged.
     */
    private String SuppliedFieldValue(String name, String existingValue) {
        String newValue = existingValue;
        if (mSuppliedFieldValues != null) {
            WfHtmlLoginDataSpecList spec = mSuppliedFieldValues.get(name);
            if (spec != null) {
                String decodedValue = ResolveSpec(spec);
                newValue = decodedValue;
            }
        }
        return newValue;
    }

    /**
     * The first type-specific rule that yields a value wins. Because the value is never null after
     * the supplied-value step, hidden, email and tel fields always return it, and email fields
     * never receive the username. A text field gets the username when one is set, otherwise its
     * value. A password field gets the password, or is left out when there is none. A checkbox
     * with an empty value becomes "on". Submit, image or button inputs other than the chosen
     * button, and types such as radio, yield no value and are left out.
     */
    private String CalculatedValue(String name, String type, String rawValue) {
        String value = WfStringUtils.NullString();
        value = SuppliedFieldValue(name, rawValue); // must come first
        if (value == null)
            value = "";

        // Note that some of the following calculations usually apply to non-editable fields only.
        // Otherwise, the use should have supplied their values. But if they didn't, we can try to
        // guess.

        String nullOrValue;
        nullOrValue = HiddenValue(type, value); // must come 2nd so as to use supplied back door hidden field values
        if (nullOrValue != null)
            return nullOrValue;

        nullOrValue = EmailValue(type, value);
        if (nullOrValue != null)
            return nullOrValue;

        nullOrValue = TelValue(type, value); // possibly not supplied
        if (nullOrValue != null)
            return nullOrValue;

        nullOrValue = CheckBoxValue(type, value); // possibly not supplied
        if (nullOrValue != null)
            return nullOrValue;

        nullOrValue = SubmitValue(name, type, value); // if we know the name of the submit button to be used
        if (nullOrValue != null)
            return nullOrValue;

        nullOrValue = UsernameValue(type);
        if (nullOrValue != null) {
            mCredsUseStatus = THtmlLoginCredsUseStatus.CUS_CREDS_USED;
            return nullOrValue;
        }

        nullOrValue = PasswordValue(type);
        if (nullOrValue != null) {
            mCredsUseStatus = THtmlLoginCredsUseStatus.CUS_CREDS_USED;
            return nullOrValue;
        }

        nullOrValue = TextValue(type, value);
        if (nullOrValue != null)
            return nullOrValue;

        nullOrValue = SelectValue(type, value);
        if (nullOrValue != null)
            return nullOrValue;

        // Cannot calculate the field value, so return null.
        return WfStringUtils.NullString();
    }

    /**
     * Checks both text and email, but CalculatedValue handles email fields earlier, so in practice
     * only text fields receive the username here.
     */
    private String UsernameValue(String type) {
        if (!type.equalsIgnoreCase(htmlFormInputTypeValueText) && !type.equalsIgnoreCase(htmlFormInputTypeValueEmail))
            return WfStringUtils.NullString();

        return mUsername;
    }

    private String PasswordValue(String type) {
        if (type.equalsIgnoreCase(htmlFormInputTypeValuePassword)) {
            return mPassword;
        } else
            return WfStringUtils.NullString();
    }

    private String HiddenValue(String type, String value) {
        if (!type.equalsIgnoreCase(htmlFormInputTypeValueHidden))
            return WfStringUtils.NullString();
        return value;
    }

    private String TextValue(String type, String value) {
        if (!type.equalsIgnoreCase(htmlFormInputTypeValueText))
            return WfStringUtils.NullString();
        return value;
    }

    private String SelectValue(String type, String value) {
        if (!type.equalsIgnoreCase(htmlFormSelectTag))
            return WfStringUtils.NullString();
        return value;
    }

    private String EmailValue(String type, String value) {
        if (!type.equalsIgnoreCase(htmlFormInputTypeValueEmail))
            return WfStringUtils.NullString();
        return value;
    }

    private String TelValue(String type, String value) {
        if (!type.equalsIgnoreCase(htmlFormInputTypeValueTel))
            return WfStringUtils.NullString();
        return value;
    }

    /**
     * An empty checkbox value becomes "on", the value HTML sends for a checked box that has no
     * value attribute.
     */
    private String CheckBoxValue(String type, String value) {
        String checkBoxValue = WfStringUtils.NullString();
        if (!type.equalsIgnoreCase(htmlFormInputTypeValueCheckbox) || value.equals(IGNORE_CHECKBOX))
            return checkBoxValue;
        checkBoxValue = ((value == null || value.length() == 0) ? "on" : value);
        return checkBoxValue;
    }

    /**
     * Matches by name only, not by type, so whichever element carries the chosen button name
     * contributes its value.
     */
    private String SubmitValue(String name, String type, String value) {
        String submitValue = WfStringUtils.NullString();
        if (mSubmitButtonName == null || !mSubmitButtonName.equals(name))
            return submitValue;
        submitValue = value;
        return submitValue;
    }

    /**
     * Unnamed elements and elements without a calculated value are skipped. Image inputs add
     * name.x and name.y coordinates before their value. In the log body, password fields and text
     * fields whose name starts with "u" show *****, and other values are copied as they are.
     */
    private void AddToSubmitBody(WfHtmlElement element) throws WfException {
        String name = element.GetAttribute(htmlFormInputNameAttr);
        if (name == null || name.length() == 0)
            return;

        String type = FormElementType(element);
        String value = element.GetAttribute(htmlFormInputValueAttr);

        String originalCalculatedValue = value;
        // Recompute the value from the supplied data and credentials if possible.
        value = CalculatedValue(name, type, originalCalculatedValue);

        if (value == null)
            return;

        // Add to submit body
        if (type.equals(htmlFormInputTypeValueImage))
            AddImageToSubmitBody(name, value, "20", "20");
        else {
            AddToSubmitBody(name, value);
            AddToSubmitBodyLog(name, (name.startsWith("u") && type.equals(htmlFormInputTypeValueText)) || type.equals(htmlFormInputTypeValuePassword) ? "*****" : value);
        }
    }

    /**
     * Reads the chosen button's onclick code, removes spaces and controls, splits it on ";" and
     * evaluates each statement. Only simple quoted assignments to form element attributes have an
     * effect.
     */
    private void EvaluateSubmitButtonOnClick() throws WfException {
        if (mSubmitButtonName == null)
            return;

        WfHtmlElement submitButtonElement = mElementsByName.get(mSubmitButtonName);
        if (submitButtonElement == null)
            return;

        String rawJsStatements = submitButtonElement.GetAttribute(htmlFormInputOnClickAttr);
        if (rawJsStatements == null)
            return;

        String jsStatements = WfStringUtils.RemoveSpacesAndControls(rawJsStatements);
        ArrayList<String> statements = WfStringUtils.Split(jsStatements, ";");
        EvaluateJsStatements(statements);
    }

    private void EvaluateJsStatements(ArrayList<String> statements) {
        int nStatements = statements.size();
        for (int i = 0; i < nStatements; ++i)
            EvaluateJsStatement(statements.get(i));
    }

    /**
     * Example: form name "login" gives "document.login.", the prefix used to match statements that
     * address that form by name.
     */
    private String ElementAccessFromFormName(String formName) {
        StringBuilder sb = new StringBuilder(jsHtmlDomPageMemberAccess);
        sb.append(formName);
        sb.append(jsHtmlMemberAccess);
        return sb.toString();
    }

    /**
     * Returns the index where the field name starts after "document.forms[0]." or "document.<form
     * name>.". Example: "document.forms[0].pw.value='x'" gives 18, the length of that prefix.
     */
    private int FormElementAccessExpression(String statement) {
        // return index where field name starts
        // if not a form element access expression, return -1
        int fieldNameStartIndex = -1;
        if (statement.startsWith(jsHtmlDomForm0ElementAccess)) {
            fieldNameStartIndex = jsHtmlDomForm0ElementAccess.length();
            return fieldNameStartIndex;
        } else {
            String formName = mForm.GetAttribute(htmlFormInputNameAttr);
            if (formName != null) {
                String formElemAccExp = ElementAccessFromFormName(formName);
                if (statement.startsWith(formElemAccExp)) {
                    fieldNameStartIndex = formElemAccExp.length();
                    return fieldNameStartIndex;
                }
            }
        }
        return fieldNameStartIndex;
    }

    /**
     * Continuing the example, the first "." after index 18 is at 20, so the attribute starts at
     * 21.
     */
    private int ElementAttributeAccessExpression(String statement, int fieldNameStartIndex) {
        // return index of attribute start
        // if not found return -1
        int dotPos = statement.indexOf(jsHtmlMemberAccess, fieldNameStartIndex);
        return dotPos != -1 ? dotPos + 1 : dotPos;
    }

    /**
     * Only quoted values are accepted; the value ends at the next quote of the same kind, with no
     * escape handling. An unquoted or unterminated value gives WfStringUtils.NullString().
     */
    private String QuotedValueWithQuotesRemoved(String statement, int valueStartIndex) {
        char quoteFound = statement.charAt(valueStartIndex);
        if (quoteFound != '"' && quoteFound != '\'')
            return WfStringUtils.NullString();

        valueStartIndex++;
        int valueEndIndex = statement.indexOf(quoteFound, valueStartIndex);
        if (valueEndIndex == -1)
            return WfStringUtils.NullString();

        return statement.substring(valueStartIndex, valueEndIndex);
    }

    /**
     * Continuing the example: the field name is the text from 18 to 20, "pw"; the attribute runs
     * from 21 to the "=" at 26, "value"; and the value is x. The element is looked up in
     * mElementsByName, and unknown field names are ignored.
     */
    private void AssignAttributeValue(String statement, int fieldNameStartIndex, int attributeStartIndex, int operatorPos) {
        String fieldName = statement.substring(fieldNameStartIndex, attributeStartIndex - 1);
        String attribName = statement.substring(attributeStartIndex, operatorPos);
        String value = QuotedValueWithQuotesRemoved(statement, operatorPos + 1);
        WfHtmlElement element = mElementsByName.get(fieldName);
        if (element != null)
            element.AddAttribute(attribName, value);
    }

    /**
     * Submit calls are skipped. Each stage returns early when its part of the pattern is missing,
     * so any statement that is not a recognised assignment is ignored.
     */
    private void EvaluateJsStatement(String statement) {
        if (statement.endsWith(jsHtmlDomSubmitCall))
            return; // just ignoring this for now

        int fieldNameStartIndex = FormElementAccessExpression(statement);
        if (fieldNameStartIndex == -1)
            return;
        int attributeStartIndex = ElementAttributeAccessExpression(statement, fieldNameStartIndex);
        if (attributeStartIndex == -1)
            return;
        int operatorPos = statement.indexOf(jsOperatorAssign, attributeStartIndex);
        if (operatorPos == -1)
            return;

        AssignAttributeValue(statement, fieldNameStartIndex, attributeStartIndex, operatorPos);
    }

    /**
     * Treats a null type as no match and compares without case.
     */
    private boolean IsInputType(String actualType, String expectedType) {
        return actualType == null ? false : actualType.equalsIgnoreCase(expectedType);
    }

    private void AddToSubmitBody(String fieldName, String value) {
        AddToSubmitBody(fieldName, value, mSubmitBodySb);
    }

    private void AddToSubmitBodyLog(String fieldName, String value) {
        AddToSubmitBody(fieldName, value, mSubmitBodyLogSb);
    }

    /**
     * Adds "&" only when the builder already holds a pair, then URL-encodes both name and value.
     * Because it is called once for the body and once for the log, each field produces two debug
     * lines, both masked by UrlEncodeLog.
     */
    private void AddToSubmitBody(String fieldName, String value, StringBuilder submitBodySb) {
        if (fieldName == null || value == null)
            return;

        if (submitBodySb.length() > 0)
            submitBodySb.append("&");

        String encodedFieldName = WfHtmlUtil.UrlEncode(fieldName);
        String encodedValue = WfHtmlUtil.UrlEncode(value);

        submitBodySb.append(encodedFieldName);
        submitBodySb.append("=");
        submitBodySb.append(encodedValue);

        WfLog.Debug(module, UrlEncodeLog(value, encodedValue));
    }

    /**
     * Replaces every occurrence of creds. Example: value "xsecretysecret", creds "secret",
     * replacement "P": matches at 1 and 8 give "xPyP". With no match the original value is
     * returned. The empty-creds guard is needed because searching for "" would match at the same
     * spot forever.
     */
    private String ReplaceCreds(String value, String creds, String replacement) {
        if (creds == null || creds.length() == 0)
            return value;

        StringBuilder returnSb = new StringBuilder("");
        int prevEnd = 0;
        while (true) {
            int credsPos = value.indexOf(creds, prevEnd);
            if (credsPos == -1)
                break;
            returnSb.append(value.substring(prevEnd, credsPos));
            returnSb.append(replacement);
            prevEnd = credsPos + creds.length();
        }
        if (prevEnd > 0)
            returnSb.append(value.substring(prevEnd));

        String ret = (returnSb.length() == 0) ? value : returnSb.toString();
        return ret;
    }

    /**
     * Masks the username and then the password in the input. When either occurred, the encoded
     * output is withheld too, since it would reveal the same text.
     */
    private String UrlEncodeLog(String value, String encodedValue) {
        String valueLog = ReplaceCreds(value, mUsername, "UUUUU");
        valueLog = ReplaceCreds(valueLog, mPassword, "PPPPP");

        StringBuilder logSb = new StringBuilder();
        logSb.append("url encode: input: ");
        logSb.append(valueLog);
        logSb.append(", output: ");
        logSb.append(value.equals(valueLog) ? encodedValue : "N/A (contains credentials)");
        return logSb.toString();
    }

    /**
     * Sends the name.x and name.y click coordinates, and the name=value pair only when the value
     * is non-empty.
     */
    private void AddImageToSubmitBody(String name, String value, String xClickCoordinate, String yClickCoordinate) {
        AddClickCoordinateToSubmitBody(name, "x", xClickCoordinate);
        AddClickCoordinateToSubmitBody(name, "y", yClickCoordinate);

        if (value != null && value.length() > 0) {
            AddToSubmitBody(name, value);
            AddToSubmitBodyLog(name, value);
        }
    }

    /**
     * A given coordinate is halved: "20" gives "10". A non-numeric coordinate throws
     * NumberFormatException.
     */
    private void AddClickCoordinateToSubmitBody(String name, String coordsId, String clickCoordinate) {
        String clickCoordinateValue = WfStringUtils.NullString();
        if (clickCoordinate == null)
            clickCoordinateValue = htmlFormInputDefaultCoord;
        else {
            clickCoordinateValue = Integer.toString(Integer.parseInt(clickCoordinate) / 2);
        }
        StringBuilder nameValue = new StringBuilder(name);
        nameValue.append(".");
        nameValue.append(coordsId);
        AddToSubmitBody(nameValue.toString(), clickCoordinateValue);
        AddToSubmitBodyLog(nameValue.toString(), clickCoordinateValue);
    }

    /**
     * Each attribute is appended only when present, so the text can begin with ", " when the form
     * has no name.
     */
    private String FormLog() {
        WfHtmlElement form = mForm;
        StringBuilder logSb = new StringBuilder("Form: ");
        if (form == null)
            logSb.append("null");
        else {
            String formAttr;
            formAttr = form.GetAttribute(htmlFormInputNameAttr);
            if (formAttr != null) {
                logSb.append("name=");
                logSb.append(formAttr);
            }
            formAttr = form.GetAttribute(htmlFormActionAttr);
            if (formAttr != null) {
                logSb.append(", action=");
                logSb.append(formAttr);
            }
            formAttr = form.GetAttribute(htmlFormMethodAttr);
            if (formAttr != null) {
                logSb.append(", method=");
                logSb.append(formAttr);
            }
        }

        return logSb.toString();
    }

    /**
     * A missing type means "select" for a tag spelled exactly "select" and "text" for any other
     * tag.
     */
    private String FormElementType(WfHtmlElement element) {
        String type = element.GetAttribute(htmlFormInputTypeAttr);
        if (type == null)
            type = element.Tag().equals(htmlFormSelectTag) ? "select" : "text";
        return type; // This is not an HTML tag, just the generic type of editable text field.
    }

    /**
     * A password input clears the accept-terms flag that FormInPage set. Button counters keep the
     * name of the first submit, image and plain button in document order; later ones only raise
     * the counts.
     */
    private void HandleElementOfSpecificType(WfHtmlElement element) {
        String type = FormElementType(element);

        // special handling for terms of use pages - a case in which there are no
        // password fields.
        if (mIsAcceptTerms && IsInputType(type, htmlFormInputTypeValuePassword)) {
            mIsAcceptTerms = false;
        } else if (IsInputType(type, htmlFormInputTypeValueSubmit)) {
            mSubmitButtonCount++;
            if (mSubmitButtonCount == 1)
                mFirstSubmitButtonName = element.GetAttribute(htmlFormInputNameAttr);
        } else if (IsInputType(type, htmlFormInputTypeValueImage)) {
            mImageButtonCount++;
            if (mImageButtonCount == 1)
                mFirstImageButtonName = element.GetAttribute(htmlFormInputNameAttr);
        } else if (IsInputType(type, htmlFormInputTypeValueButton)) {
            mPlainButtonCount++;
            if (mPlainButtonCount == 1)
                mFirstPlainButtonName = element.GetAttribute(htmlFormInputNameAttr);
        }
    }

    /**
     * Moves the cursor back to the form start, so the first element decoded is the form tag
     * itself, and resets the element list and body builders so that a repeated decode starts
     * fresh. The loop stops once the cursor reaches the form end; at the page end DecodeElement
     * returns null, which is not a form element. Only input and select tags are collected,
     * wherever they are nested.
     */
    private void DecodeForm() throws WfException {
        // extract the fields in the form and the form attributes
        mHttpBodyIndex = mFormStartIndex;
        mElements.clear();
        mSubmitBodySb.setLength(0);
        mSubmitBodyLogSb.setLength(0);
        WfHtmlElement formStart = DecodeElement(ELEMENT_CONTENT.ET_IGNORE);
        mForm = formStart;

        WfLog.Debug(module, FormLog());

        while (mHttpBodyIndex < mFormEndIndex) {
            WfHtmlElement nextElement = DecodeElement(ELEMENT_CONTENT.ET_IGNORE); // ignore input of select

            if (!IsFormElement(nextElement))
                continue;

            WfLog.Debug(module, nextElement.ElementLog());

            mElements.add(nextElement);

            // check for special input types
            HandleElementOfSpecificType(nextElement);
        }
    }

    /**
     * Compares the tag without case, so closing tags decoded under the same name also qualify.
     */
    private boolean IsFormElement(WfHtmlElement element) {
        if (element == null)
            return false;

        String tag = element.Tag();

        return tag.equalsIgnoreCase("input") || tag.equalsIgnoreCase("select");
    }

    /**
     * Returns null once no tag remains. Names that DecodeName replaced with the placeholder are
     * returned without parsing their attributes, and the next seek moves past them. Closing tags
     * come back under their plain name because the "/" is skipped. With ET_IGNORE, a select's
     * options are jumped over up to its closing tag, so they are never read as elements.
     */
    private WfHtmlElement DecodeElement(ELEMENT_CONTENT elementContent) throws WfException {
        SeekNextElement();

        if (mHttpBodyIndex >= mHtmlPageSize)
            return null;

        SkipTagStartDelimiters();

        String name = DecodeName();
        WfHtmlElement element = WfHtmlElement.Create(name);

        boolean keepName = !IsNameUselessForSubmitBody(name);
        if (keepName) {
            // decode all the attributes

            ATTR_LIST_STATUS attributesStatus;
            while (true) {
                attributesStatus = GetNextElementAttribute(element);
                if (attributesStatus != ATTR_LIST_STATUS.ALS_MORE_ATTRIBUTES)
                    break;
            }
            switch (attributesStatus) {
                case ALS_ELEMENT_CONTENT:
                    if (elementContent == ELEMENT_CONTENT.ET_KEEP) {
                        GetElementShortContent(element);
                        break;
                    }
                    if (name.equals(htmlFormSelectTag)) // skip the options of a <select> element
                        GoPastElementEndTag(element);
                    break;
                case ALS_ELEMENT_END:
                    break;
            }
        }
        return element;
    }

    /**
     * Keeps content only when a closing tag exists and the content length is within the limit. A
     * missing closing tag gives a negative length, so the method returns without moving the
     * cursor.
     */
    private void GetElementShortContent(WfHtmlElement element) throws WfException {
        int tagClosePos = IndexOfTagIgnoreCase(mHttpBodyIndex, element.Tag(), TAG_POS.TP_CLOSE, TAG_ATTR.TA_NO_ATTRIBUTES);
        int contentLen = tagClosePos - mHttpBodyIndex;
        if (contentLen <= 0 || contentLen >= MAX_ELEMENT_CONTENT_LENGTH_TO_KEEP)
            return;

        String content = mHtmlPage.substring(mHttpBodyIndex, tagClosePos);
        element.SetContent(content);
        mHttpBodyIndex = tagClosePos + ElementTag(element.Tag(), TAG_POS.TP_CLOSE, TAG_ATTR.TA_NO_ATTRIBUTES).length();
    }

    /**
     * Leaves the cursor unchanged when no closing tag is found.
     */
    private void GoPastElementEndTag(WfHtmlElement element) throws WfException {
        int tagClosePos = IndexOfTagIgnoreCase(mHttpBodyIndex, element.Tag(), TAG_POS.TP_CLOSE, TAG_ATTR.TA_NO_ATTRIBUTES);
        if (tagClosePos == -1)
            return;
        mHttpBodyIndex = tagClosePos + ElementTag(element.Tag(), TAG_POS.TP_CLOSE, TAG_ATTR.TA_NO_ATTRIBUTES).length();
    }

    /**
     * Moves the cursor to the next occurrence of the given character, or to the page end, which
     * makes DecodeElement return null.
     */
    private void SeekNextTag() throws WfException {
        mHttpBodyIndex = mHtmlPage.indexOf(60, mHttpBodyIndex);
        if (mHttpBodyIndex == -1)
            mHttpBodyIndex = mHtmlPageSize;
    }

    private void SeekNextElement() throws WfException {
        // Skip anything that looks like an element but is really a comment or cdata section.
        for (SeekNextTag(); SkippingComment() || SkippingCdata(); SeekNextTag())
            ;
    }

    /**
     * Applies only when the section opens exactly at the cursor, and then moves the cursor past
     * its close. An unterminated section throws WfException, which fails the form decode or is
     * ignored by the base and body checks.
     */
    private boolean SkippingDelimitedSection(String sectionOpen, String sectionClose) throws WfException {
        int sectorStartPos = mHtmlPage.indexOf(sectionOpen, mHttpBodyIndex);
        if (sectorStartPos != mHttpBodyIndex) // section does not start here
            return false;
        mHttpBodyIndex = mHtmlPage.indexOf(sectionClose, mHttpBodyIndex);
        if (mHttpBodyIndex == -1)
            throw new WfException("SkippingComment: missing end of comment.");
        mHttpBodyIndex = mHttpBodyIndex + sectionClose.length();
        if (WfLog.mLevel >= 4)
            WfLog.Debug(module, "Found HTML comment: " + mHtmlPage.substring(sectorStartPos, mHttpBodyIndex));
        return true;
    }

    private boolean SkippingComment() throws WfException {
        return SkippingDelimitedSection("<!--", "-->"); // HTML comment open and close
    }

    private boolean SkippingCdata() throws WfException {
        return SkippingDelimitedSection("<![CDATA[", "]]>"); // XML section data open and close
    }

    /**
     * Quoted values allow backslash-escaped quotes; an unterminated quote moves the cursor to the
     * page end. Unquoted values end at whitespace or ">". Example: type=text> gives "text". Names
     * are lowercased, and attributes without a value are not stored. A name attribute also
     * registers the element in mElementsByName for any tag, not only form elements, and a later
     * element with the same name replaces an earlier one.
     */
    private ATTR_LIST_STATUS GetNextElementAttribute(WfHtmlElement element) throws WfException {
        // Returns whether more attributes follow, the element ended, or element content follows.

        SkipSpaces();

        // is it the attributes list end?
        ATTR_LIST_STATUS endOfList = IsTagEnd();
        if (endOfList != ATTR_LIST_STATUS.ALS_MORE_ATTRIBUTES)
            return endOfList;

        String attrName = DecodeName();
        SkipSpaces();

        if (mHttpBodyIndex >= mHtmlPageSize)
            return ATTR_LIST_STATUS.ALS_ELEMENT_END;

        char nextChar = mHtmlPage.charAt(mHttpBodyIndex);
        if (nextChar == '=') {
            // attribute with a value (leading quote skipped if present)
            int strBeginIndex;
            String attrValue = WfStringUtils.NullString();
            mHttpBodyIndex++;
            if (mHttpBodyIndex >= mHtmlPageSize)
                return ATTR_LIST_STATUS.ALS_ELEMENT_END;
            SkipSpaces();
            if (mHttpBodyIndex >= mHtmlPageSize)
                return ATTR_LIST_STATUS.ALS_ELEMENT_END;
            char startQuoteWf = mHtmlPage.charAt(mHttpBodyIndex);
            if (startQuoteWf == '"' || startQuoteWf == '\'') {
                strBeginIndex = ++mHttpBodyIndex;
                if (mHttpBodyIndex >= mHtmlPageSize)
                    return ATTR_LIST_STATUS.ALS_ELEMENT_END;
                do {
                    mHttpBodyIndex = mHtmlPage.indexOf(startQuoteWf, mHttpBodyIndex) + 1;
                } while (mHttpBodyIndex > 0 && mHtmlPage.charAt(mHttpBodyIndex - 2) == '\\');
                if (mHttpBodyIndex > 0) {
                    attrValue = mHtmlPage.substring(strBeginIndex, mHttpBodyIndex - 1);
                } else
                    mHttpBodyIndex = mHtmlPageSize;
            } else { // HTML5 unquoted value
                strBeginIndex = mHttpBodyIndex;
                while (mHttpBodyIndex < mHtmlPageSize) {
                    char c = mHtmlPage.charAt(mHttpBodyIndex);
                    if (c == '>' || Character.isWhitespace(c))
                        break;
                    mHttpBodyIndex++;
                }
                attrValue = mHtmlPage.substring(strBeginIndex, mHttpBodyIndex);
            }
            if (!IsNameUselessForSubmitBody(attrName) && attrValue != null) // attribute names not starting with a letter are dropped
            {
                attrName = attrName.toLowerCase();
                element.AddAttribute(attrName, attrValue);
                if (attrName.equals(htmlFormInputNameAttr))
                    mElementsByName.put(attrValue, element);
            }
            if (mHttpBodyIndex <= 0 || mHttpBodyIndex >= mHtmlPageSize)
                return ATTR_LIST_STATUS.ALS_ELEMENT_END;
            return ATTR_LIST_STATUS.ALS_MORE_ATTRIBUTES;
        }
        // attribute without a value, another attribute follows
        if (IsLegalHtmlIdChar(nextChar)) {
            return ATTR_LIST_STATUS.ALS_MORE_ATTRIBUTES;
        }
        endOfList = IsTagEnd();
        if (endOfList == ATTR_LIST_STATUS.ALS_MORE_ATTRIBUTES)
            throw new WfException("GetNextElementAttribute: Form decoding failed.");
        else
            return endOfList;
    }

    /**
     * "/>" ends the element with no content, and ">" means content may follow; either way the
     * cursor moves past it. With fewer than two characters left, the element is treated as ended
     * and the cursor does not move.
     */
    private ATTR_LIST_STATUS IsTagEnd() {
        if (mHttpBodyIndex + 1 >= mHtmlPageSize)
            return ATTR_LIST_STATUS.ALS_ELEMENT_END;
        char firstChar = mHtmlPage.charAt(mHttpBodyIndex);
        char secondChar = mHtmlPage.charAt(mHttpBodyIndex + 1);
        if (firstChar == '/' && secondChar == '>') {
            mHttpBodyIndex = mHttpBodyIndex + 2; // index is just after the tag end.
            return ATTR_LIST_STATUS.ALS_ELEMENT_END;
        } else if (firstChar == '>') {
            mHttpBodyIndex++; // index is just after the tag end.
            return ATTR_LIST_STATUS.ALS_ELEMENT_CONTENT; // element short content follows tag end
        }
        return ATTR_LIST_STATUS.ALS_MORE_ATTRIBUTES;
    }

    private void SkipSpaces() {
        while (mHttpBodyIndex < mHtmlPageSize && Character.isWhitespace(mHtmlPage.charAt(mHttpBodyIndex)))
            mHttpBodyIndex++;
    }

    /**
     * Uses Character.isLetterOrDigit, so non-ASCII letters and digits also count.
     */
    private boolean IsLegalHtmlIdChar(char c) {
        boolean ret = Character.isLetterOrDigit(c) || c == '_' || c == '-' || c == ':' || c == '.';
        return ret;
    }

    private boolean IsNameUselessForSubmitBody(String name) {
        return name == null || name.equals(NON_LETTER_NAME);
    }

    /**
     * Consumes the longest run of legal characters, but stops collecting at the first non-letter;
     * any non-letter in the run turns the whole name into the placeholder. Examples: "input" stays
     * "input", while "h1" and "data-id" become "$". An empty run throws WfException.
     */
    private String DecodeName() throws WfException {
        StringBuilder tagSb = new StringBuilder("");
        String name = WfStringUtils.NullString();
        char c = '?';
        boolean nameIsInvalid = false;
        while (mHttpBodyIndex < mHtmlPageSize) {
            c = mHtmlPage.charAt(mHttpBodyIndex);
            if (!IsLegalHtmlIdChar(c)) // end of name
                break;
            if (!nameIsInvalid) {
                // append only legal chars
                tagSb.append(c);
                if (!Character.isLetter(c))
                    nameIsInvalid = true;
            }
            mHttpBodyIndex++;
        }

        if (nameIsInvalid) {
            name = NON_LETTER_NAME;
        } else {
            name = tagSb.toString();
        }
        if (name.length() == 0)
            throw new WfException("DecodeName: Name not found. Http body index=" + (mHttpBodyIndex - 1) + ", char=" + c);

        return name;
    }

    /**
     * Skipping the "/" lets closing tags decode under their plain name.
     */
    private void SkipTagStartDelimiters() {
        if (mHttpBodyIndex < mHtmlPageSize && mHtmlPage.charAt(mHttpBodyIndex) == '<')
            mHttpBodyIndex++;
        if (mHttpBodyIndex < mHtmlPageSize && mHtmlPage.charAt(mHttpBodyIndex) == '/')
            mHttpBodyIndex++;
    }

    public boolean UseHttpPostMethod() {
        return mUseHttpPostMethod;
    }

    public int DelaySec() {
        return mDelaySec;
    }

    public String SubmitUrl() {
        return mSubmitUrl;
    }

    public String SubmitUrlLog() {
        return mSubmitUrlLog;
    }

    public String SubmitBody() {
        return mSubmitBody;
    }

    public String SubmitBodyLog() {
        return mSubmitBodyLog;
    }

    private String LeadingTagNameDelimiter(TAG_POS pos) {
        return (pos == TAG_POS.TP_OPEN ? "<" : "</");

    }

    private String TrailingTagNameDelimiter(TAG_POS pos, TAG_ATTR attr) {
        return (pos == TAG_POS.TP_OPEN && attr == TAG_ATTR.TA_HAS_ATTRIBUTES ? " " : ">");
    }

    /**
     * Examples: ("form", open, with attributes) gives "<form ", open without attributes gives
     * "<form>", and close gives "</form>".
     */
    private String ElementTag(String sTag, TAG_POS pos, TAG_ATTR attr) {
        return (LeadingTagNameDelimiter(pos) + sTag + TrailingTagNameDelimiter(pos, attr));
    }

    /**
     * Tries each occurrence of "<" or "</" and compares the full tag text without case. A match
     * whose text would reach the last character of the page is not accepted. A negative start
     * index searches from the start, as String.indexOf does.
     */
    private int IndexOfTagIgnoreCase(int startIndex, String sTag, TAG_POS pos, TAG_ATTR attr) {
        int ret = -1;
        String searchedFor = ElementTag(sTag, pos, attr);

        String tagBeginDelimiter = LeadingTagNameDelimiter(pos);

        while (true) {
            ret = mHtmlPage.indexOf(tagBeginDelimiter, startIndex);
            if (ret == -1)
                break;
            int comparedEndIndex = ret + searchedFor.length();
            if (comparedEndIndex >= mHtmlPageSize) {
                ret = -1;
                break;
            }
            String candidate = mHtmlPage.substring(ret, comparedEndIndex);
            if (searchedFor.equalsIgnoreCase(candidate))
                break;
            startIndex = ret + 1;
        }

        return ret;
    }

    /**
     * A failed search leaves -1, which this treats as not found.
     */
    private boolean FormBodyFound() {
        return (mFormStartIndex > 0 && mFormEndIndex > 0);
    }

    /**
     * Finds a "<base " tag after the cursor, decodes it, and stores its href as the base URL,
     * moving the cursor past its attributes. Decoding errors are ignored, leaving the base URL as
     * it was.
     */
    private void CheckForBaseUrl() {
        int startIndex = IndexOfTagIgnoreCase(mHttpBodyIndex, htmlBaseTag, TAG_POS.TP_OPEN, TAG_ATTR.TA_HAS_ATTRIBUTES);
        if (startIndex == -1)
            return;

        mHttpBodyIndex = startIndex;

        WfHtmlElement baseElement;
        try {
            baseElement = DecodeElement(ELEMENT_CONTENT.ET_IGNORE);
            mBase = baseElement;
            mHtmlBaseUrl = CalculateBaseUrl();
        } catch (WfException e) {
        }
    }

    private String CalculateBaseUrl() {
        if (mBase == null)
            return WfStringUtils.NullString();
        String hrefAttr = mBase.GetAttribute(htmlBaseHrefAttr);
        return hrefAttr;
    }

    /**
     * Finds a "<body " tag after the cursor and decodes its attributes for the onload check,
     * moving the cursor past them; decoding errors are ignored.
     */
    private void CheckForImmediateSubmit() {
        int startIndex = IndexOfTagIgnoreCase(mHttpBodyIndex, htmlBodyTag, TAG_POS.TP_OPEN, TAG_ATTR.TA_HAS_ATTRIBUTES);
        if (startIndex == -1)
            return;

        mHttpBodyIndex = startIndex;

        WfHtmlElement bodyElement;
        try {
            bodyElement = DecodeElement(ELEMENT_CONTENT.ET_IGNORE);
            mBody = bodyElement;
            mIsImmediateSubmit = CalculateImmediateSubmit();
        } catch (WfException e) {
        }
    }

    /**
     * Looks only at the last onload statement, with spaces removed: it counts when it starts with
     * "redirect()", or starts with "document." and ends with ".submit()". Example: "init();
     * document.f.submit()" gives true.
     */
    private boolean CalculateImmediateSubmit() {
        if (mBody == null)
            return false;
        String jsStatements = mBody.GetAttribute(htmlBodyOnLoadAttr);
        if (jsStatements == null)
            return false;
        ArrayList<String> statements = WfStringUtils.Split(jsStatements, ";");
        if (statements == null)
            return false;
        int nStatements = statements.size();
        if (nStatements == 0)
            return false;
        String lastStatement = statements.get(nStatements - 1);
        lastStatement = WfStringUtils.RemoveSpacesAndControls(lastStatement);
        boolean ret = lastStatement.startsWith(jsHtmlDomRedirectCall);
        ret = ret || (lastStatement.startsWith(jsHtmlDomPageMemberAccess) && lastStatement.endsWith(jsHtmlDomSubmitCall));
        return ret;
    }

    /**
     * Searches only while no form is known, so a repeated Decode reuses the first result. "<form "
     * with attributes is tried before a bare "<form>". A found form turns on the accept-terms
     * flag, which a password input later clears.
     */
    private boolean FormInPage() {
        if (!FormBodyFound()) {
            int formOpeningTagPos = IndexOfTagIgnoreCase(mHttpBodyIndex, htmlFormTag, TAG_POS.TP_OPEN, TAG_ATTR.TA_HAS_ATTRIBUTES);
            mFormStartIndex = formOpeningTagPos;
            if (mFormStartIndex == -1)
                mFormStartIndex = IndexOfTagIgnoreCase(mHttpBodyIndex, htmlFormTag, TAG_POS.TP_OPEN, TAG_ATTR.TA_NO_ATTRIBUTES);
            // Look for end tag only after start tag in order to avoid pages without FORM tags at all.
            // The end tag starts and ends with no attributes (otherwise, it wouldn't be an end tag, would it?).
            mFormEndIndex = IndexOfTagIgnoreCase(mFormStartIndex, htmlFormTag, TAG_POS.TP_CLOSE, TAG_ATTR.TA_NO_ATTRIBUTES);
            // A form without "</form>" extends to the end of the page.
            if (mFormStartIndex >= 0 && mFormEndIndex == -1) {
                mFormEndIndex = mHtmlPage.length();
            }
            if (FormBodyFound())
                mIsAcceptTerms = true;
        }
        WfLog.Debug(module, "FormInPage: " + (FormBodyFound() ? "true" : "false") + ", start=" + mFormStartIndex + ", end=" + mFormEndIndex);
        return FormBodyFound();
    }

    // We really don't want to accept terms of use if this will redirect
    // to another page ("immediate submit").
    public boolean IsAcceptTerms() {
        // True only for a form without password inputs on a page whose onload does not submit or
        // redirect.
        return mIsAcceptTerms && !mIsImmediateSubmit;
    }

    public boolean IsImmediateSubmit() {
        return mIsImmediateSubmit;
    }

    public String GetHtmlPage() {
        return mHtmlPage;
    }

    public int GetHttpBodyIndex() {
        return mHttpBodyIndex;
    }

    public ArrayList<String> AdditionalRedirectUrls() {
        return mAdditionalRedirectUrls;
    }

    public boolean NotExpectingUserInput() {
        return mNotExpectingUserInput;
    }

    public String HtmlBaseUrl() {
        return mHtmlBaseUrl;
    }

    public ArrayList<String> Cookies() {
        return mCookies;
    }

    public ArrayList<WfHttpRequestItf> AjaxRequests() {
        return mAjaxRequests;
    }

    /**
     * Example: a 17-character string gives its first 15 characters followed by "...". Null and
     * empty inputs give fixed short texts.
     */
    private String BeginningOfString(String str) {
        if (str == null)
            return "<null string>";

        int len = str.length();
        if (len == 0)
            return "";

        int maxLen = 15;
        String ret;
        String continuation = "";
        if (len > maxLen) {
            len = maxLen;
            continuation = "...";
        }
        ret = str.substring(0, len);
        return ret + continuation;
    }

    // returns true if the updated content was required and the page was decoded again.
    public boolean UpdateAjaxResults(int index, String content) {
        WfLog.Debug(module, "UpdateAjaxResults: index=" + index + ", content=\"" + BeginningOfString(content) + "\"");
        // The content is stored even when no lookup needed it. The index must lie within the list,
        // which exists only when the login data has ajax data.
        mAjaxContents.set(index, content);
        Integer key = index;
        // Only indexes that a lookup found missing trigger the new Decode; any content still
        // missing then registers its index again.
        if (mRequiredAjaxContents.containsKey(key)) {
            mRequiredAjaxContents.remove(key);
            WfLog.Debug(module, "Updated ajax content is required for evauluation. Decoding page again.");
            Decode();
            return true;
        }
        return false;
    }

    public THtmlLoginCredsUseStatus CredsUseStatus() {
        // The upgrade is written back to the field, so once made, CUS_CREDS_STILL_IN_USE is
        // returned from then on.
        if (mCredsUseStatus == THtmlLoginCredsUseStatus.CUS_CREDS_USED &&
                mCredsUseStatusFromLoginData == THtmlLoginCredsUseStatus.CUS_CREDS_STILL_IN_USE)
            mCredsUseStatus = THtmlLoginCredsUseStatus.CUS_CREDS_STILL_IN_USE;
        return mCredsUseStatus;
    }

    public boolean LoginDataForPageAvailable() {
        return (null != mLoginData);
    }

    /**
     * Uses the lowercased realm id as the JSON key; mRealmId must be non-null.
     */
    private String JsonStringByRealm(String rawJsonSrc) {
        String rawJsonSrcLowerCaseRealmId = mRealmId.toLowerCase();
        return JsonStringByKey(rawJsonSrc, rawJsonSrcLowerCaseRealmId);
    }

    /**
     * Empty or null source or key, and any parse or lookup exception, give
     * WfStringUtils.NullString(); exceptions are logged with their stack trace and not rethrown.
     */
    private String JsonStringByKey(String rawJsonSrc, String key) {
        WfLog.Debug(module, "Get JSON string: json=\"" + rawJsonSrc + "\", key=\"" + key + "\"");
        String str = WfStringUtils.NullString();
        try {
            if (rawJsonSrc == null || rawJsonSrc.length() <= 0)
                return str;
            if (key == null || key.length() <= 0)
                return str;

            str = WfNetGlobals.AllocateJsonObject(rawJsonSrc).GetString(key);
        } catch (Exception e) {
            WfLog.Err(module, "Get JSON string: exception");
            e.printStackTrace();
        }

        return str;
    }

    /**
     * State of Random: the seed it last reset to and the running value, both starting at zero.
     */
    private long mRandomSeed;
    private double mRandomCurrent;

    /**
     * Reduces the time to 0..9999 and resets the state when that exceeds the seed by more than
     * 1000. It then multiplies by 6537, keeps the remainder modulo 65536, and returns its last
     * three digits divided by 1000, always in [0, 1). Example: current 2000 gives 13,074,000, then
     * 32,336 modulo 65536, and returns 0.336.
     */
    private double Random() {
        long absNow = Now();
        long now = (int) (absNow % 10000);
        now = (short) now;
        if (now - mRandomSeed > 1000) {
            mRandomSeed = now;
            mRandomCurrent = mRandomSeed;
        }
        mRandomCurrent = mRandomCurrent * 6537;
        mRandomCurrent = mRandomCurrent % (1 << 16);
        double ret = (mRandomCurrent % 1000) / 1000.0;
        return ret;
    }

    /**
     * Each half has 16 hex digits, drawn one pair at a time. The first digit of the first half
     * comes from 0..7, the first digit of the second half from 0..3, and every later digit from
     * 0..F. The halves are joined by "-", so the result is 33 characters. Example: a draw of 0.336
     * with modulus 8 picks index 2, giving "2".
     */
    private String TwcWifiFid() {
        StringBuilder firstHalfSb = new StringBuilder("");
        StringBuilder secondHalfSb = new StringBuilder("");
        String hexFactors = "0123456789ABCDEF";

        String firstHalf = "";
        String secondHalf = "";
        int modulus = 8;
        int secondHalfModulus = 4;
        for (int i = 0; i < 16; ++i) {
            int firstHalfDigitIndex = (int) (Random() * modulus);
            firstHalfSb.append(hexFactors.substring(firstHalfDigitIndex, firstHalfDigitIndex + 1));
            int secondHalfDigitIndex = (int) (Random() * secondHalfModulus);
            secondHalfSb.append(hexFactors.substring(secondHalfDigitIndex, secondHalfDigitIndex + 1));

            modulus = 16;
            secondHalfModulus = 16;
        }

        firstHalf = firstHalfSb.toString();
        secondHalf = secondHalfSb.toString();
        StringBuilder retSb = new StringBuilder("");
        retSb.append(firstHalf);
        retSb.append("-");
        retSb.append(secondHalf);

        String ret = retSb.toString();
        return ret;
    }

    /**
     * Reads local time from the time factory; the callers below add offsets to it and turn the
     * result into decimal text.
     */
    private static long Now() {
        long now = TimeGlobals.GetFactory().LocalTime();
        return now;
    }

    private static String TwcWifiLastVisit() {
        long now = Now();
        long lastVisit = now + 30 * 60 * 1000; // 30 minutes from now in milliseconds
        return ((Long) lastVisit).toString();
    }

    private String TwcWifiNewRepeat() {
        long now = Now();
        long newRepeat = now + -1702967296L; // about 20 days before now in milliseconds
        return ((Long) newRepeat).toString();
    }

    /**
     * Tells DecodeElement whether to keep an element's short text content or to skip it.
     */
    private enum ELEMENT_CONTENT {
        ET_KEEP,
        ET_IGNORE
    }

    /**
     * Result of reading one attribute: more attributes follow, the tag closed with no content, or
     * the tag closed and content may follow.
     */
    private enum ATTR_LIST_STATUS {
        ALS_MORE_ATTRIBUTES,
        ALS_ELEMENT_END,
        ALS_ELEMENT_CONTENT
    }

    /**
     * Chooses between the opening "<" and the closing "</" prefix when building tag search
     * strings.
     */
    private enum TAG_POS {
        TP_OPEN,
        TP_CLOSE
    }

    /**
     * With attributes, an opening tag search ends in a space; otherwise it ends in ">".
     */
    private enum TAG_ATTR {
        TA_HAS_ATTRIBUTES,
        TA_NO_ATTRIBUTES
    }

    private String mSsid;
    private String mHtmlPage; // String
    private String mHtmlPageUrl;
    private boolean mNotExpectingUserInput;
    /**
     * Href of the page's base tag, set only on the HTML path.
     */
    private String mHtmlBaseUrl;
    private boolean mIsImmediateSubmit;
    private boolean mIsAcceptTerms;
    /**
     * Spec lists keyed by field name; a match overrides the value found in the page.
     */
    private Map<String, WfHtmlLoginDataSpecList> mSuppliedFieldValues;
    private THtmlLoginCredsUseStatus mCredsUseStatus = THtmlLoginCredsUseStatus.CUS_NO_CREDS;
    private THtmlLoginCredsUseStatus mCredsUseStatusFromLoginData = THtmlLoginCredsUseStatus.CUS_NO_CREDS;
    private boolean mShouldProceedToNextPage; // currently set to false and not used
    @SuppressWarnings({"UnusedDeclaration", "FieldCanBeLocal"})
    private String mNextPageUrl; // currently set to null and not used
    private String mUsername;
    private String mPassword;
    private String mRealmId;
    private ArrayList<String> mAdditionalRedirectUrls;
    private ArrayList<String> mCookies;
    private ArrayList<WfHttpRequestItf> mAjaxRequests;
    private ArrayList<String> mAjaxContents;
    /**
     * Used as a set of ajax indexes whose content a lookup needed; values are always null.
     */
    private Map<Integer, WfUnknownItf> mRequiredAjaxContents;

    private boolean mIsDecoded;
    private WfHtmlElement mForm;
    private WfHtmlElement mBase;
    private WfHtmlElement mBody;
    /**
     * Form input and select elements in document order, which is the order their fields appear in
     * the built body.
     */
    private ArrayList<WfHtmlElement> mElements;
    /**
     * Filled while parsing attributes for every tag with a name attribute, including tags outside
     * the form, and not cleared between decodes.
     */
    private Map<String, WfHtmlElement> mElementsByName;
    // values for URL
    private boolean mUseHttpPostMethod;
    private int mDelaySec;
    private String mSubmitUrl;
    private String mSubmitUrlLog;
    private String mSubmitBody;
    private String mSubmitBodyLog;
    private StringBuilder mSubmitBodySb;
    private StringBuilder mSubmitBodyLogSb;
    private String mSubmitButtonName;
    private String mFirstSubmitButtonName;
    private String mFirstImageButtonName;
    private String mFirstPlainButtonName;
    private int mSubmitButtonCount;
    private int mImageButtonCount;
    private int mPlainButtonCount;
    /**
     * The one cursor shared by all scanning methods: each scan starts where the previous one
     * stopped, so the order of scans decides what is found.
     */
    private int mHttpBodyIndex; // next page char to be read appears here
    private int mHtmlPageSize;
    // decoding support
    private int mFormStartIndex;
    private int mFormEndIndex;
}
