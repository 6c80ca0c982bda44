/*
 * Setters for bookkeeping values about installed-apps reports (the last send timestamp, the
 * installed-apps counter and the apps-sessions counter); each setter can fail with WfException.
 */
package uxt;

import com.bratenor.util.lang.lang.WfUnknownItf;
import com.bratenor.util.lang.xcpt.WfException;

public interface WfInstalledAppsConfSetterItf extends WfUnknownItf
{
    //------------------------------------------------------------------------------------------------------------------

    void SetLastInstalledAppsSent(long newTimestamp) throws WfException;
    void SetLastInstalledAppsCounter(int newCounterValue) throws WfException;
    void SetLastAppsSessionsCounter(long newSessionId) throws WfException;

    //------------------------------------------------------------------------------------------------------------------

}
