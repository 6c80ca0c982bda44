package dtct;

import com.bratenor.core.impl.AccessPoint;
import com.bratenor.types.dtct.TServiceDetectorResult;
import com.bratenor.util.lang.lang.WfUnknownItf;

/**
 * Tells the engine (and through it the UI and SDK clients) that detection started and what it found.
 */
public interface WfServiceDetectionNotifierItf extends WfUnknownItf
{
	void DetectionStarted(AccessPoint ap);

	void DetectionResults(AccessPoint ap, TServiceDetectorResult result, int detectorSession);
}
