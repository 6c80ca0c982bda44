package com.bratenor.engine.sdk.action;


import com.bratenor.engine.logic.SingleServiceContext;
import com.bratenor.sdk.common.WeFiSpotPreference;
import com.bratenor.util.infra.PoolExecutor;
import com.bratenor.util.infra.WeFiRunnable;


/**
 * SDK request: store the user's preference for a network.
 */
public class SetUserPreferenceAction extends WeFiRunnable {

	private final WeFiSpotPreference m_preference;

	public SetUserPreferenceAction(WeFiSpotPreference preference) {
		super(PoolExecutor.SDK_TASKS, "SetUserPreferenceAction");
		m_preference = preference;
	}

	@Override
	public void onRun() throws Exception {
		SingleServiceContext.getInstance().cmds().setUserPreference(m_preference);
	}
}
