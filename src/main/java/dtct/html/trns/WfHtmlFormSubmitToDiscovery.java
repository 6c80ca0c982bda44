package dtct.html.trns;

import com.bratenor.util.logger.WfLog;
import com.bratenor.net.TWfHttpResult;
import com.bratenor.util.lang.lang.WfUnknownItf;
import com.bratenor.util.lang.xcpt.WfException;

import dtct.WfStateEnv;
import dtct.generic.trns.WfToDiscovery;
import dtct.html.THtmlLoginCredsUseStatus;
import dtct.html.THttpRequestMethod;
import dtct.html.WfHttpRequestItf;

public class WfHtmlFormSubmitToDiscovery extends WfToDiscovery
{
    public static WfHtmlFormSubmitToDiscovery Create() throws WfException
    {
        return new WfHtmlFormSubmitToDiscovery();
    }

    private WfHtmlFormSubmitToDiscovery()
    {
    }

    /**
     * Returns env itself when no ajax request is pending or cloning fails. Otherwise it returns a
     * clone set up to send the next ajax request. The request is taken from the queue before
     * cloning, so a failed clone skips it.
     */
    private WfStateEnv CloneEnvForAjaxRequest(WfStateEnv env)
    {
        if (!env.HasAjaxRequests())
        {
            return env;
        }
        
        WfHttpRequestItf ajaxRequest = env.GetCurrentAjaxRequestAndMoveToNext();
        WfStateEnv newEnv = env.Clone();

        if (newEnv == null)
        {
            WfLog.Err(module, "cloning error - ajax request skipped");
            return env;
        }
        
        newEnv.mExecutingAjax = true;
        newEnv.mLoginFormSubmitByHttpPost = (ajaxRequest.Method() == THttpRequestMethod.HRM_POST);
        newEnv.mLoginFormUrl = ajaxRequest.Url();
        newEnv.mLoginFormUrlLog = ajaxRequest.UrlLog();
        newEnv.mLoginFormBody = ajaxRequest.PostMessage();
        newEnv.mLoginFormBodyLog = ajaxRequest.PostMessageLog();
        newEnv.mNextStateDelay = ajaxRequest.DelaySec();
        
        return newEnv;
    }

    /**
     * ChangeState should be called when we are about to transit to this state.
     * Usually we should start doing some tasks running on background.
     * The environment here is already updated.
     * @param env - The environment is already updated.
     * @throws WfException
     */
    @Override
    public void ChangeState(WfStateEnv env) throws WfException
    {
        // When ajax requests are pending, a cloned environment is used for the next one.

        WfStateEnv env2 = this.CloneEnvForAjaxRequest(env);
        
        // Under this object's lock, the chosen env is installed and its form is marked not yet
        // decoded before the request goes out.
        synchronized (this)
        {
            SetEnv(env2);
            env2.mLoginFormDecoded = false;
        }

        // The submit is recorded before the request goes out: a fast reply is analysed on the HTTP
        // thread and must already see the form as submitted.
        synchronized (env2)
        {
            boolean needCreds = env2.IsOpnLoginUsingCredentials(); 
            // The form counts as submitted when no credentials are needed, or when they are needed
            // and were used. An immediate submit never sets the flag. The flag is also copied to
            // the env this one was cloned from, so the original sees a submit made through an ajax
            // clone.
            if ( (needCreds && env2.mCredsUseStatus == THtmlLoginCredsUseStatus.CUS_CREDS_USED) || !needCreds)
            {
                if (!env2.mImmediateSubmit)
                {
                    
                    // Mark that the form is submitted
                    env2.mLoginFormSubmitted = true;

                    WfStateEnv em = env2.OriginalEnvForClone();

                    if (em != null)
                    {
                        em.mLoginFormSubmitted = true;
                    }
                }
            }

            WfLog.Debug(module, "Before GET/POST: need creds=" + needCreds + ", creds status=" + env2.mCredsUseStatus + ", immediate submit=" + env2.mImmediateSubmit
                        + ", login form submitted flag=" + env2.mLoginFormSubmitted);
        }

        // Do the actual job here: either POST or GET request.
        this.IssueHttpLoginRequest(env2);
    }

    private String RemoveUrlParameters(String url)
    {
        int index = url.indexOf("?");

        if (index > -1)
        {
            url = url.substring(0, index);
        }

        return url;
    }
    /*
     * Get unique absolute login URL
     */
    private String AbsoluteLoginUrl(WfStateEnv env)
    {
        String url;

        synchronized (env)
        {
            // The normalized URL is written back so the check and later steps use it.
            url = NormalizeAbsolute(env.mLoginFormUrl);
            env.mLoginFormUrl = url;
        }

        if (IsAbsoluteUrl(env.mLoginFormUrl))
            return env.mLoginFormUrl;

        // Remove URL parameters
        url = RemoveUrlParameters(env.mUrl);
        // A relative form URL is resolved against the page URL with its query removed.
        url = AddRelativeUrlToAbsoluteFolderUrl(env.mLoginFormUrl, url);

        return url;
    }

    /*
     * Issue first POST/GET request
     */
    private void IssueHttpLoginRequest(WfStateEnv env2) throws WfException
    {
        WfLog.Debug(module, "Sending login " + ((env2.mLoginFormSubmitByHttpPost == true) ? "POST" : "GET") + " request");

        String url = AbsoluteLoginUrl(env2);

        // Send first POST/GET request
        if (env2.mLoginFormSubmitByHttpPost == true)
        {
            IssueHttpPost(url, env2.mLoginFormBody, env2);
        }
        else
        {
            synchronized (env2)
            {
                // GET takes its target from env2.mUrl, so the resolved URL is stored there first.
                env2.mUrl = url;
            }

            IssueHttpGet(env2);
        }
    }

    //=======================================================================//
    //
    // This is called from url stream factory on completion of HTTP data reception
    //
    //=======================================================================//
    @Override
    public void HttpDataReceiver_OnComplete(TWfHttpResult res, WfUnknownItf cookie)
    {
        WfStateEnv  env = mEnv;
        
        // A failed ajax result is logged and turned into WF_HTTP_OK so that the page handling
        // still completes. Non-ajax results pass through unchanged.
        if ( env.mExecutingAjax && res != TWfHttpResult.WF_HTTP_OK )
        {
            StringBuilder   sb = new StringBuilder("");
            
            sb.append("Ajax request completion result is ");
            sb.append(res);
            sb.append(" but it's changed to WF_HTTP_OK in order to complete the entire page handling.");
            WfLog.Debug(module, sb.toString());
            env.KeepInSpecialLogWithTimestamp(sb.toString());
            
            res = TWfHttpResult.WF_HTTP_OK;
        }
        
        super.HttpDataReceiver_OnComplete(res, cookie);
    }
    
    /**
     * Get name for debug
     */
    @Override
    public String DebugName()
    {
        return "HTML form submit -> Discovery";
    }
}
