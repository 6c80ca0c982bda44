/*
 * Internal view that exposes only the check for unreported scanned APs.
 */
package srvr;

import com.bratenor.util.lang.lang.WfUnknownItf;

public interface WfServerTalkerReportedApsInternalItf extends WfUnknownItf
{
    boolean HasUnreportedApsInScan();
}
