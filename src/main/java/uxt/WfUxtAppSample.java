/*
 * A traffic sample keyed by an app ID hash. Equals and hashCode use only that ID, so samples for
 * the same app match as map or set keys whatever traffic they hold.
 */
package uxt;

public class WfUxtAppSample extends WfUxtTrafficSample
{

    public static WfUxtAppSample Create(int application)
    {
        return new WfUxtAppSample(application);
    }

    public int     mAppIdHash;

    private WfUxtAppSample(int application)
    {
        mAppIdHash=application;
    }

    @Override
    public int hashCode()
    {
        final int prime = 31;
        int result = 1;
        result = prime * result + mAppIdHash;
        return result;
    }

    @Override
    public boolean equals(Object obj)
    {
        if (!(obj instanceof WfUxtAppSample)) {
            return false;
        }
        WfUxtAppSample other = (WfUxtAppSample) obj;
        boolean appId1Equals = (mAppIdHash == other.mAppIdHash);
        return appId1Equals;
    }
}
