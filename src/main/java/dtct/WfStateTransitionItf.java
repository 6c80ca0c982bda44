/*
 * Contract for one step that moves the environment into a new state; DebugName labels it in logs.
 */
package dtct;

import com.bratenor.util.lang.lang.WfUnknownItf;
import com.bratenor.util.lang.xcpt.WfException;

public interface WfStateTransitionItf extends WfUnknownItf {
    void ChangeState(WfStateEnv env) throws WfException;
    String DebugName();
}
