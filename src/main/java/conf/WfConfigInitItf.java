package conf;

import com.bratenor.util.lang.xcpt.WfException;

/**
 * Adds the branches of the caller to the config before the mandatory ones are loaded.
 */
public interface WfConfigInitItf {

	void WfConfigInit_InitBranches(WfConfigInternalItf config) throws WfException;
}
