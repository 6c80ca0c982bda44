package dtct;

import com.bratenor.types.dtct.TAutoModeCaptiveStatus;
import com.bratenor.types.dtct.TServiceDetectorResult;
import com.bratenor.types.hes.TCaptiveLoginType;
import com.bratenor.util.lang.lang.WfUnknownItf;

import dtct.wispr.TWisprProxyValues;

/**
 * Receives the outcome of service detection (ApMgr, and the debug-info observer).
 */
public interface ServiceDetectorObserverItf extends WfUnknownItf
{
	void ServiceDetector_OnDetectionStarted();

	/**
	 * @param testCounter         consecutive non-internet results on the same AP and credentials
	 * @param detectionDurationMs duration of the detection, -1 when unknown
	 */
	void ServiceDetector_OnResult(TServiceDetectorResult result, boolean isCaptive, int testCounter,
			WfOpnConnectNotificationParamsItf opnConnectNotificationParams, long detectionDurationMs,
			TAutoModeCaptiveStatus autoModeCaptiveStatus);

	void ServiceDetector_MeasuredCaptiveDetails(TCaptiveLoginType loginType, String urlDomain, String urlParams);

	void ServiceDetector_MeasuredWisprDetails(String networkId, String locationName, String loginUrl,
			String abortLoginUrl, TWisprProxyValues proxy, String logoffUrl);

	void ServiceDetector_OnCaptiveDetected();

	void ServiceDetector_OnStartOpnBypass();
}
