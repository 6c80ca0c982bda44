package dtct;

import com.bratenor.util.lang.lang.WfUnknownItf;

import conf.wrap.WfVerificationSiteItf;

import java.util.ArrayList;

/**
 * What the rest of the core asks of the service detector.
 */
public interface ServiceDetectorItf extends WfUnknownItf
{
	/** A back-end call went through over Wi-Fi: internet is there. */
	void OnInternetExternallyDetected();

	/** New verification site list; applies from the next detection. */
	void OnConfigurationChange(ArrayList<WfVerificationSiteItf> verificationSites);

	void OnConnectionMode(boolean automaticMode, boolean internetDetected);

	/** "Do internet test" from the user or an SDK client. */
	void OnExternalDetectionRequest();

	void OnForceLogin();
}
