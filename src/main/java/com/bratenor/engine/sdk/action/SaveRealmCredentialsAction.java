package com.bratenor.engine.sdk.action;


import com.bratenor.engine.logic.SingleServiceContext;
import com.bratenor.engine.sdk.SdkService;
import com.bratenor.util.infra.PoolExecutor;
import com.bratenor.util.infra.WeFiRunnable;


/**
 * SDK request: save the credentials of a realm.
 */
public class SaveRealmCredentialsAction extends WeFiRunnable {

	private final String m_realm;
	private final String m_userName;
	private final String m_password;
	private final boolean m_store;

	public SaveRealmCredentialsAction(String realm, String userName, String password, boolean store) {
		super(PoolExecutor.SDK_TASKS, "SaveRealmCredentialsAction");
		m_realm = realm;
		m_userName = userName;
		m_password = password;
		m_store = store;
	}

	@Override
	public void onRun() throws Exception {
		SdkService.LOG.i("SaveRealmCredentialsAction from SDK: realm=", m_realm);
		SingleServiceContext.getInstance().cmds().saveRealmCredentials(m_realm, m_userName, m_password, m_store);
	}
}
