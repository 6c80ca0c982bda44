/*
 * Callback that a finished transition uses to resume the machine from its state.
 */
package dtct;

import com.bratenor.util.lang.lang.WfUnknownItf;

public interface WfStateTransitionObserverItf extends WfUnknownItf {
	void WisprStateTransition_OnComplete(TServiceDetectorState fromState);
}
