package dtct;

import com.bratenor.types.hes.TCaptiveLoginType;
import com.bratenor.util.lang.lang.WfUnknownItf;

import conf.wrap.WfVerificationSiteItf;

import dtct.wispr.TWisprProxyValues;

/**
 * Callbacks from one internet tester (its state machine and HTTP transitions) to ServiceDetector.
 */
public interface WfInternetTesterObserverItf extends WfUnknownItf
{
	void InternetTester_OnResults(TInternalServiceDetectorResult result, int testerId,
			WfOpnConnectNotificationParamsItf opnConnectNotificationParams, boolean isCaptive, long durationMillis);

	void InternetTester_OnStartException(Exception e, WfVerificationSiteItf site, WfInternetTesterItf tester);

	void InternetTester_MeasuredCaptiveDetails(TCaptiveLoginType loginType, String gotoUrl, String escapedData, int testerId);

	void InternetTester_MeasuredWisprDetails(String networkId, String locationName, String loginUrl, String abortLoginUrl,
			TWisprProxyValues proxy, String logoffUrl, int testerId);

	/** Returns whether the tester is still wanted. */
	boolean InternetTester_OnConnectionOkCheckIfShouldRemainActive(int testerId);

	void InternetTester_OnConnectionTimeout(int testerId);

	void InternetTester_OnCaptiveDetected();

	void InternetTester_OnStartOpnBypass();
}
