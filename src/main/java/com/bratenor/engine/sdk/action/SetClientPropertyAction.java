/*
 * Carries one settings property and its new value from an SDK call to the service: the constructor
 * stores both, and onRun logs the property and passes the pair to setProperty.
 */
package com.bratenor.engine.sdk.action;

import com.bratenor.engine.ServiceCmds;
import com.bratenor.engine.logic.SingleServiceContext;
import com.bratenor.engine.sdk.SdkService;
import com.bratenor.sdk.common.SettingsProperties;
import com.bratenor.sdk.common.WeFiSettingsData;
import com.bratenor.util.infra.PoolExecutor;
import com.bratenor.util.infra.WeFiRunnable;

public class SetClientPropertyAction extends WeFiRunnable {

	private WeFiSettingsData m_newData;
	private SettingsProperties m_property;
	public SetClientPropertyAction(SettingsProperties property,WeFiSettingsData newData) {
		super(PoolExecutor.SDK_TASKS,"SetClientPropertyAction");
		m_property=property;
		m_newData=newData;
	}
	
	/**
	 * Casts the shared command object to ServiceCmds to call setProperty; the new data is not
	 * checked here.
	 */
	@Override
	public void onRun() throws Exception {
		SdkService.LOG.i("Change wefi settings from SDK: "+m_property);
		((ServiceCmds)(SingleServiceContext.getInstance().cmds())).setProperty(m_property,m_newData);
	}
	
}
