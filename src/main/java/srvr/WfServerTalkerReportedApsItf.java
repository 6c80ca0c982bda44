/*
 * Public view that exposes only clearing all reported-AP records.
 */
package srvr;

import com.bratenor.util.lang.lang.WfUnknownItf;

public interface WfServerTalkerReportedApsItf extends WfUnknownItf
{
    void CleanAllReportedAps();
}
