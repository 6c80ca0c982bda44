package com.bratenor.engine.sdk.action;


import com.bratenor.engine.logic.SingleServiceContext;
import com.bratenor.util.infra.PoolExecutor;
import com.bratenor.util.infra.WeFiRunnable;


/**
 * SDK request: log in to a realm's accept-terms page automatically, or not.
 */
public class SetAcceptTermsAutoLoginAction extends WeFiRunnable {

	private final String m_realm;
	private final boolean m_autoLogin;

	public SetAcceptTermsAutoLoginAction(String realm, boolean autoLogin) {
		super(PoolExecutor.SDK_TASKS, "SetAcceptTermsAutoLoginAction");
		m_realm = realm;
		m_autoLogin = autoLogin;
	}

	@Override
	public void onRun() throws Exception {
		SingleServiceContext.getInstance().cmds().setAcceptTermsAutoLogin(m_realm, m_autoLogin);
	}
}
