/*
 * Carries out the WISPr login step of a captive-portal detector. It builds a form-encoded login
 * body from the next untried credentials, posts it to the login URL and reads the reply through
 * HTTP callbacks. ChangeState must run first, because it binds the shared WfStateEnv and fills
 * mLoginBody before the POST goes out. The return-code and header callbacks may cancel the
 * transfer, and the header callback also captures Content-Length and, on a captive connection, a
 * Location header. AnalyzeHttpBody turns the decoded WISPr reply into environment fields and a
 * terminating result. State is shared through mEnv, and several writes are made under locks on
 * this object or on the environment.
 */
package dtct.wispr1.trns;

import com.bratenor.util.logger.WfLog;
import com.bratenor.net.THttpProgressDecision;
import com.bratenor.util.lang.lang.WfUnknownItf;
import com.bratenor.util.lang.xcpt.WfException;

import dtct.InternetTesterStatus;
import dtct.TInternalServiceDetectorResult;
import dtct.TServiceDetectorState;
import dtct.TTestFlags;
import dtct.WfHtmlUtil;
import dtct.WfStateEnv;
import dtct.WfStateTransitionViaHttp;
import dtct.wispr.WfWisprCredentialsItf;
import dtct.wispr.WfWisprDecoder;

public class WfLoginAvailableToLogin extends WfStateTransitionViaHttp
{
    /**
     * Instances are made only here, since the constructor is private; Construct sets the target
     * state to SDS_WSP1_LOGIN before the object is returned.
     */
    public static WfLoginAvailableToLogin Create() throws WfException
    {
        WfLoginAvailableToLogin pRes;
        pRes = new WfLoginAvailableToLogin();
        pRes.Construct();
        return pRes;
    }

    private void Construct() throws WfException
    {
        mToState = TServiceDetectorState.SDS_WSP1_LOGIN;
    }

    private WfLoginAvailableToLogin()
    {
    }

    // ---------------------------------------------------------------------------------------------
    private void CreateWisprLoginBody() throws WfException
    {
        // Builds the real login body into mEnv.mLoginBody for the POST and a second copy for
        // logging. It reads everything from mEnv, so SetEnv must have run first. Each failed check
        // throws a WfException and leaves mLoginBody untouched by this call.
        boolean bAutoLoginEffective;
        WfStateEnv pEnv = mEnv;
        WfWisprCredentialsItf pCredentials = pEnv.GetCredentialsNotTriedYet();
        if(null == pCredentials)
        {
            throw new WfException("WISPr credentials is NULL. Should have been set before.");
        }
        // The environment is advanced right after the credentials are fetched and before any
        // check. A set rejected below for an empty username or password therefore still counts as
        // tried, and the next call gets the following set.
        pEnv.MoveToNextCredentials();
        String sUserName = pCredentials.WisprUsername();
        if(null == sUserName || sUserName.length()==0)
        {
            throw new WfException("WISPr username is missing");
        }
        String sPassword = pCredentials.WisprPassword();
        if(null == sPassword || sPassword.length()==0)
        {
            throw new WfException("WISPr password is missing");
        }
        String sUrl = pEnv.mUrl;
        if(null == sUrl || sUrl.length()==0)
        {
            throw new WfException("Login URL is missing");
        }
        // Login goes ahead if either the credentials allow auto login or the connection is
        // foreign. For example, AllowAutoLogin false with mIsForeignConnection true still
        // proceeds; only both false throws.
        bAutoLoginEffective = pCredentials.AllowAutoLogin() || pEnv.mIsForeignConnection;
        if(!bAutoLoginEffective)
        {
            throw new WfException("Auto login not allowed and connection mode not foreign");
        }
        String sBody = BuildWisprLoginBody(sUserName, sPassword, sUrl, pEnv.mRedirectLinkParam);
        pEnv.mLoginBody = sBody; // will be used for POST
        // Both bodies share the URL and the redirect parameter, so the logged copy has the same
        // layout and differs only in the two credential fields.
        pEnv.mLoginFormBodyLog = BuildWisprLoginBody("UUUUU", "PPPPP", sUrl, pEnv.mRedirectLinkParam); // will replace user name and password with bogus
    }

    // ---------------------------------------------------------------------------------------------
    private static String BuildWisprLoginBody(String sUserName, String sPassword, String sUrl, String sRedirectParam)
    {
        // Fields go out in a fixed order: UserName, Password, OriginatingServer, the constant
        // button and FNAME pair, and the redirect parameter last. Only the username and password
        // pass through UrlEncode; the host and the redirect parameter are appended as they are.
        StringBuilder sb = new StringBuilder("");
        String sUrlEncodedUsername = WfHtmlUtil.UrlEncode(sUserName);
        String sUrlEncodedPassword = WfHtmlUtil.UrlEncode(sPassword);
        String sOriginatingServer;

        sOriginatingServer = ExtractHost(sUrl); // something like "192.168.182.1:8050"

        sb.append("UserName=");
        sb.append(sUrlEncodedUsername);
        sb.append("&Password=");
        sb.append(sUrlEncodedPassword);
        sb.append("&OriginatingServer=");
        sb.append(sOriginatingServer);
        sb.append("&button=Login&FNAME=0");

        // A null or empty redirect parameter adds nothing, so the body then ends with FNAME=0 and
        // has no trailing '&'.
        if( null!=sRedirectParam && sRedirectParam.length()>0 )
        {
            sb.append("&");
            sb.append(sRedirectParam);
        }
        return sb.toString();
    }

    /**
     * Returns the part between the scheme separator and the next '/', with any port included.
     * Example: if '://' is found at index 4, the host starts at 7 and ends at the first '/' after
     * it, or at the end of the string when no '/' follows. A string without '://' is read from
     * index 0. CreateWisprLoginBody rejects a null or empty URL before this is reached.
     */
    private static String ExtractHost(String sUrl)
    {
        int idxHostStart;
        int idxHostEnd;
        String sHost;

        idxHostStart = sUrl.indexOf("://");
        idxHostStart = (-1==idxHostStart) ? 0 : idxHostStart+3;

        idxHostEnd = sUrl.indexOf("/", idxHostStart);
        idxHostEnd = (-1==idxHostEnd) ? sUrl.length() : idxHostEnd;

        sHost = sUrl.substring(idxHostStart, idxHostEnd);
        return sHost;
    }
    
    // ---------------------------------------------------------------------------------------------
    public void ChangeState(WfStateEnv pEnv) throws WfException
    {
        // The lock is held only while the environment is bound and the body is built; the POST is
        // issued after it is released. Order matters because CreateWisprLoginBody reads mEnv, so
        // SetEnv comes first. RedirectLinkDomainAndParam is given mLoginUrl, while the body's
        // OriginatingServer is taken from mUrl.
        synchronized (this)
        {
            SetEnv(pEnv);
            RedirectLinkDomainAndParam(pEnv.mLoginUrl);
            CreateWisprLoginBody();
        }
        IssueHttpPostLogin(pEnv);
    }

    // ---------------------------------------------------------------------------------------------
    private void IssueHttpPostLogin(WfStateEnv pEnv) throws WfException
    {
        // Posts mLoginBody to mLoginUrl with the environment as context; ChangeState must already
        // have set both.
        WfLog.Debug(module, "Sending WISPr login request");
        IssueHttpPost(pEnv.mLoginUrl, pEnv.mLoginBody, pEnv);
    }

    // ---------------------------------------------------------------------------------------------
    public THttpProgressDecision HttpDataReceiver_OnReturnCode(int nRetCode, String sActualUrl, WfUnknownItf pContext)
    {
        // Continues by default. It cancels when the tester is no longer valid, or when
        // SaveReturnCode rejects the code, in which case ISDR_UNDETERMINED is also stored. It also
        // cancels on any Throwable, which is first passed to HandleOnReturnCodeException.
        THttpProgressDecision eDecision = THttpProgressDecision.HPD_CONTINUE;

        try
        {
            WfLog.Debug(module, "HTTP return code: " + nRetCode);
            if(TesterNoLongerValid())
            {
                eDecision = THttpProgressDecision.HPD_CANCEL; 
            }
            else
            if(!SaveReturnCode(nRetCode))
            {
                mEnv.SetStoredResult(TInternalServiceDetectorResult.ISDR_UNDETERMINED);
                eDecision = THttpProgressDecision.HPD_CANCEL; 
            }
        }
        catch(Throwable ex)
        {
            HandleOnReturnCodeException(ex, nRetCode, sActualUrl);
            eDecision = THttpProgressDecision.HPD_CANCEL;
        }
        return eDecision;
    }

    // ---------------------------------------------------------------------------------------------
    public THttpProgressDecision HttpDataReceiver_OnHeader(String sName, String sValue, WfUnknownItf pContext)
    {
        // Every header that arrives before cancellation is kept for the log, and it is also
        // written out when the TF_SVC_DTCT_LOG_HTTP_HEADERS test flag is set. Header names are
        // matched ignoring case.
        THttpProgressDecision eDecision = THttpProgressDecision.HPD_CONTINUE;

        try
        {
            if(TesterNoLongerValid())
            {
                WfLog.Debug(module, "HttpDataReceiver_OnHeader: thread canceled while receiving header with name="+sName+", value="+sValue);
                eDecision = THttpProgressDecision.HPD_CANCEL;
            }
            else
            {
                WfStateEnv pEnv = mEnv;
                if(pEnv.IsTestFlagSet(TTestFlags.TF_SVC_DTCT_LOG_HTTP_HEADERS))
                {
                    LogHttpHeader(sName, sValue);
                }
                KeepHttpHeaderForLog(sName, sValue);
                // Content-Length is read only while mNeedsContentLengthFromHeader is set, and the
                // flag is cleared under the lock, so any later Content-Length header is ignored. A
                // non-numeric value throws NumberFormatException, which the catch below turns into
                // a cancel.
                if(mNeedsContentLengthFromHeader && sName.equalsIgnoreCase("Content-Length"))
                {
                    synchronized (this)
                    {
                        int nVal = Integer.parseInt(sValue);
                        mHttpMessageBodyLength = nVal;
                        mNeedsContentLengthFromHeader = false;
                    }
                }
                else
                if(mNeedsRedirectLocationFromHeader && pEnv.mIsCaptive && sName.equalsIgnoreCase("Location"))
                {
                    WfLog.Debug(module, "WfLoginAvailableToLogin: Http response header, Location=" + sValue);
                    synchronized (this)
                    {
                        mNeedsRedirectLocationFromHeader = false;
                        mRedirectLocationFromHeader = sValue;
                    }
                }
            }
        }
        catch(Throwable ex)
        {
            HandleOnHeaderException(ex, sName, sValue);
            eDecision = THttpProgressDecision.HPD_CANCEL;
        }
        return eDecision;
   }

    // ---------------------------------------------------------------------------------------------
    protected void AnalyzeHttpBody()
    {
        // DecodeWispr decides between handling a WISPr reply and ending with
        // ISDR_WISPR_SERVER_ERROR. If it succeeds but the decoder reports nothing decoded, no
        // branch here runs and this method ends no transition.
        WfStateEnv pEnv = mEnv;
        boolean bDecoded = DecodeWispr();
        if(bDecoded)
        {
            WfWisprDecoder pWf = mWisprDecoder;
            if(pWf.isDecoded())
            {
                // The WISPr flag, message type and response code are written together under the
                // environment lock before the checks below read them back from pEnv.
                synchronized (pEnv)
                {
                    pEnv.mIsWispr = true;
                    pEnv.mMessageType = pWf.getMessageType();
                    pEnv.mResponseCode = pWf.getResponseCode();
                }
                if(120 == pEnv.mMessageType) // login reply
                {
                    synchronized (pEnv)
                    {
                        pEnv.mReplyMessage = pWf.getReplyMessage();
                    }
                    switch(pEnv.mResponseCode)
                    {
                        case 50: // login succeeded
                        {
                            SetWisprLoginSucceeded(pEnv);
                            break;
                        }
                        case 100: // login failed
                        {
                            // if there are more credentials available, report as "unavailable yet", otherwise, report as "failed"
                            if(pEnv.HasCredentialsNotTriedYet())
                            {
                                TerminateTransition(TInternalServiceDetectorResult.ISDR_RESULT_UNAVAILABLE_YET);
                            }
                            else
                            {
                                TerminateTransition(TInternalServiceDetectorResult.ISDR_WISPR_LOGIN_REJECTED);
                            }
                            break;
                        }
                        case 102:
                        case 255: // server errors
                        {
                            TerminateTransition(TInternalServiceDetectorResult.ISDR_WISPR_SERVER_ERROR);
                            break;
                        }
                        case 201: // login pending, results are polled later
                        {
                            // The polling clock starts now, in GMT time, and the results URL from
                            // the reply is stored with it, both before the transition ends as not
                            // yet available.
                            long lNow = WfStateEnv.GmtTime();
                            synchronized (pEnv)
                            {
                                pEnv.mPollingStartTime = lNow;
                                pEnv.mLoginResultsUrl = pWf.getLoginResultsUrl();
                            }
                            TerminateTransition(TInternalServiceDetectorResult.ISDR_RESULT_UNAVAILABLE_YET);
                            break;
                        }
                        default: // unexpected response code
                        {
                            // Any other response code in a login reply goes to
                            // HandleIllegalWisprResponse with the stored type and code; this
                            // method sets no result itself.
                            HandleIllegalWisprResponse(pEnv.mMessageType, pEnv.mResponseCode);
                            break;
                        }
                    }
                }
                else
                {
                    WfLog.Warn(module, "WfWispr1StateTransitionLoginAvailableToLogin: Message type unexpected: "+pEnv.mMessageType);
                    // A decoded reply of any type other than a login reply marks the status as an
                    // HTTP error and ends with ISDR_UNDETERMINED.
                    synchronized (pEnv)
                    {
                        pEnv.mStatus = InternetTesterStatus.IT_STATUS_HTTP_ERROR;
                    }
                    TerminateTransition(TInternalServiceDetectorResult.ISDR_UNDETERMINED);
                }
            }
        }
        else
        {
            WfLog.Warn(module, "WfWispr1StateTransitionLoginAvailableToLogin: WISPr XML missing");
            TerminateTransition(TInternalServiceDetectorResult.ISDR_WISPR_SERVER_ERROR);
        }
    }

    // ---------------------------------------------------------------------------------------------
    public String DebugName()
    {
        // Fixed label naming the source and target states of this transition.
        return "Login Available -> Login";
    }
    // ---------------------------------------------------------------------------------------------
    
}
