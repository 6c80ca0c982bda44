package dtct.wispr1.trns;

import com.bratenor.net.THttpProgressDecision;
import com.bratenor.util.lang.lang.WfUnknownItf;
import com.bratenor.util.lang.xcpt.WfException;
import com.bratenor.util.logger.WfLog;

import dtct.InternetTesterStatus;
import dtct.TInternalServiceDetectorResult;
import dtct.TServiceDetectorState;
import dtct.TTestFlags;
import dtct.WfStateEnv;
import dtct.WfStateTransitionViaHttp;
import dtct.wispr.WfWisprDecoder;

/**
 * Transition into SDS_WSP1_POLLING: after a pending login reply (201), GETs the gateway's
 * LoginResultsURL and maps its AuthenticationPollReply to a detector result. Another pending reply
 * waits the reply's Delay seconds (at least one) before the next poll.
 */
public class WfPollWaitToPolling extends WfStateTransitionViaHttp
{
    private static final int MIN_POLL_DELAY_SEC = 1;

    public static WfPollWaitToPolling Create() throws WfException
    {
        WfPollWaitToPolling pRes = new WfPollWaitToPolling();
        pRes.Construct();
        return pRes;
    }

    private void Construct() throws WfException
    {
        mToState = TServiceDetectorState.SDS_WSP1_POLLING;
    }

    private WfPollWaitToPolling()
    {
    }

    // ---------------------------------------------------------------------------------------------
    public void ChangeState(WfStateEnv pEnv) throws WfException
    {
        synchronized (this)
        {
            SetEnv(pEnv);
        }
        String sResultsUrl;
        synchronized (pEnv)
        {
            sResultsUrl = pEnv.mLoginResultsUrl;
            if (null == sResultsUrl || sResultsUrl.length() == 0)
            {
                throw new WfException("WISPr login results URL is missing");
            }
            pEnv.mUrl = sResultsUrl;
        }
        WfLog.Debug(module, "Polling WISPr login results");
        IssueHttpGet(pEnv);
    }

    // ---------------------------------------------------------------------------------------------
    public THttpProgressDecision HttpDataReceiver_OnReturnCode(int nRetCode, String sActualUrl, WfUnknownItf pContext)
    {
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
                if(mNeedsContentLengthFromHeader && sName.equalsIgnoreCase("Content-Length"))
                {
                    synchronized (this)
                    {
                        mHttpMessageBodyLength = Integer.parseInt(sValue);
                        mNeedsContentLengthFromHeader = false;
                    }
                }
                else
                if(mNeedsRedirectLocationFromHeader && pEnv.mIsCaptive && sName.equalsIgnoreCase("Location"))
                {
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
        WfStateEnv pEnv = mEnv;
        if(!DecodeWispr() || !mWisprDecoder.isDecoded())
        {
            WfLog.Warn(module, "WfPollWaitToPolling: WISPr XML missing");
            TerminateTransition(TInternalServiceDetectorResult.ISDR_WISPR_SERVER_ERROR);
            return;
        }
        WfWisprDecoder pWf = mWisprDecoder;
        synchronized (pEnv)
        {
            pEnv.mIsWispr = true;
            pEnv.mMessageType = pWf.getMessageType();
            pEnv.mResponseCode = pWf.getResponseCode();
        }
        if(140 != pEnv.mMessageType) // poll reply
        {
            WfLog.Warn(module, "WfPollWaitToPolling: Message type unexpected: "+pEnv.mMessageType);
            synchronized (pEnv)
            {
                pEnv.mStatus = InternetTesterStatus.IT_STATUS_HTTP_ERROR;
            }
            TerminateTransition(TInternalServiceDetectorResult.ISDR_UNDETERMINED);
            return;
        }
        synchronized (pEnv)
        {
            pEnv.mReplyMessage = pWf.getReplyMessage();
        }
        switch(pEnv.mResponseCode)
        {
            case 50: // login succeeded
                SetWisprLoginSucceeded(pEnv);
                break;
            case 100: // login failed
                if(pEnv.HasCredentialsNotTriedYet())
                {
                    TerminateTransition(TInternalServiceDetectorResult.ISDR_RESULT_UNAVAILABLE_YET);
                }
                else
                {
                    TerminateTransition(TInternalServiceDetectorResult.ISDR_WISPR_LOGIN_REJECTED);
                }
                break;
            case 102:
            case 255: // server errors
                TerminateTransition(TInternalServiceDetectorResult.ISDR_WISPR_SERVER_ERROR);
                break;
            case 201: // still pending: poll again after the gateway's delay
                synchronized (pEnv)
                {
                    pEnv.mNextStateDelay = Math.max(pWf.getDelay(), MIN_POLL_DELAY_SEC);
                }
                TerminateTransition(TInternalServiceDetectorResult.ISDR_RESULT_UNAVAILABLE_YET);
                break;
            default:
                HandleIllegalWisprResponse(pEnv.mMessageType, pEnv.mResponseCode);
                break;
        }
    }

    // ---------------------------------------------------------------------------------------------
    public String DebugName()
    {
        return "Poll Wait -> Polling";
    }
}
