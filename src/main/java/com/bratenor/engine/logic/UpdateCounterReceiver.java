/*
 * Applies custom counter updates broadcast by other instances through
 * ServiceCmds.updateCustomCounter. Updates from this app's own package are skipped. The rest are
 * applied only while UXT is enabled both locally and by the server, which is the role
 * InitServiceReceiver decides.
 */
package com.bratenor.engine.logic;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.bratenor.engine.ServiceCmds;
import com.bratenor.infra.ers.ErrorReportsMngr;
import com.bratenor.sdk.common.WeANDSFCounterOperation;
import com.bratenor.sdk.common.WeFiEngineAppInfo;
import com.bratenor.util.infra.log.LogSection;
import com.bratenor.util.infra.log.LoggerWrapper;

public class UpdateCounterReceiver extends BroadcastReceiver {

	private static LoggerWrapper LOG = LoggerWrapper.getLogger(LogSection.MULTIPLE_INSTANCES);


	@Override
	public void onReceive(Context context, Intent intent) {
		try {
			String apiKey = intent.getStringExtra(MultipleInstancesHelper.API_KEY);
			String counterName = intent.getStringExtra(MultipleInstancesHelper.COUNTER_NAME);
			long counterValue = intent.getLongExtra(MultipleInstancesHelper.COUNTER_VALUE,0);
			// A missing operation extra reaches fromInt as -1, and a missing value defaults to 0.
			WeANDSFCounterOperation operation = WeANDSFCounterOperation.fromInt(intent.getIntExtra(MultipleInstancesHelper.COUNTER_OPERATION, -1));

			WeFiEngineAppInfo ai = intent.getParcelableExtra(MultipleInstancesHelper.APP_INFO);
			// A broadcast without app info is not treated as coming from this app and goes on to
			// the UXT check.
			if(ai != null) {
				Context appContext = context.getApplicationContext();
				String myAppsName = appContext.getPackageName();
				if(myAppsName.equals(ai.getPackageName())){
					//message came from current application
					LOG.d("UpdateCounterReceiver:onReceive - got intent from this application - ignoring");
					return;
				}
			}
			//handle message coming from another app -> handle only if UXT is enable
			boolean uxtEnable = EnginePrefs.getInstance().getWfUxtEnabledLocally() && EnginePrefs.getInstance().getServerUxtEnabled();
			if(uxtEnable) {
				((ServiceCmds)SingleServiceContext.getInstance().cmds()).updateCustomCounter(apiKey,counterName,operation,counterValue);
			}
		} catch (Throwable e) {
			LOG.e("UpdateCounterReceiver:onReceive - Intent: " + intent, " got exception:", e.getMessage());
			ErrorReportsMngr.errorReport(e);
		}
	}

}
