package dtct.generic.trns;

import com.bratenor.util.lang.xcpt.WfException;

import dtct.TTestFlags;
import dtct.WfStateEnv;

/** Handle transition from Discovery state to Discovery state.
 *  The same operations are needed as for transition from existent to discovered state.
 */
public class WfDiscoveryToDiscovery extends WfToDiscovery
{
    public static WfDiscoveryToDiscovery Create() throws WfException
    {
        return new WfDiscoveryToDiscovery();
    }

    private WfDiscoveryToDiscovery()
    {
    }

    /*
     * ChangeState should be called when we are about to transit to this state
     * Usually we should start doing some tasks running on background
     * The environment here is already updated
     */
    @Override
    public void ChangeState(WfStateEnv env) throws WfException
    {
        synchronized (env)
        {
            // Under the env lock, the next load targets the redirect URL. With the test flag set,
            // the external source URL replaces it, but only when that URL is not null.
            env.mUrl = env.mRedirectUrl;

            // with the test flag set, load the page from its external source URL instead
            if (  env.IsTestFlagSet(TTestFlags.TF_SVC_DTCT_LOAD_HTML_EXTERNAL_SOURCES) && env.mHtmlExternalSourceUrl != null)
            {
                env.mUrl = env.mHtmlExternalSourceUrl;
            }
        }

        // The base transition runs after the URL is chosen and outside the lock, so it sees the
        // updated mUrl.
        super.ChangeState(env);
    }

    /*
     * Get name for debug
     */
    @Override
    public String DebugName()
    {
        return "Discovery -> Discovery";
    }
}
