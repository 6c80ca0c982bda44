/*
 * Gives the error-report subsystem the settings and text it needs. The last failed send time, the
 * install and upgrade times and the server base come from EnginePrefs, the crash folder comes from
 * the service home directory, and the send switch comes from default prefs. The engine and its
 * context arrive later through setEngineAndContext. Until then the report text marks them as
 * missing and the mail subject is "N/A".
 */
package com.bratenor.engine.logic;

import android.util.Log;

import com.bratenor.core.CoreFactory;
import com.bratenor.engine.Engine;
import com.bratenor.engine.EngineContext;
import com.bratenor.engine.os.events.OSState;
import com.bratenor.ext.util.infra.WeFiUtilExt;
import com.bratenor.infra.ers.IErrorReportsConfig;
import com.bratenor.util.infra.os.factories.OsObjects;
import com.bratenor.infra.prefs.WeFiPrefsDefaults;
import com.bratenor.sdk.common.WeFiBatteryInfo;

import java.io.File;

import uxt.WfUxtParamsItf;

public class EngineErrorReportsConfig  implements IErrorReportsConfig  {
	/**
	 * Null until setEngineAndContext is called, and each method that reads it checks for null
	 * first.
	 */
	private EngineContext m_ctx;
	private Engine m_engine;
	
	public EngineErrorReportsConfig(){}

	@Override
	public void setLastUnSeccessfullCrashTry(long lastTryTime) {
		EnginePrefs.getInstance().setLastUnSeccessfullCrashTry(lastTryTime);
	}

	@Override
	public long getLastUnSeccessfullCrashTry() {
		return EnginePrefs.getInstance().getLastUnSeccessfullCrashTry();
	}

	@Override
	public String getErrorReportsServerUrl() {
		// The result is the stored crash server base followed by the fixed client script path.
		return EnginePrefs.getInstance().getCrashServerUrl() + "/ctlClient/index.php";
	}
	
	@Override
	public File errorsFolder() {
		String m_errorsFolder = this.getHomeFolder() + "/app_crashes";
		File f = new File(m_errorsFolder);
		// mkdirs returns false when the folder already exists, so its result is ignored and the
		// same File is returned either way.
		f.mkdirs();
		return f;
	}

	@Override
	public long getInstallTime() {
		return EnginePrefs.getInstance().installTime();
	}

	@Override
	public long getUpgradeTime() {
		return EnginePrefs.getInstance().upgradeTime();
	}

	@Override
	public String getHomeFolder() {
		return SingleServiceContext.getInstance().getHomeDir();
	}

	@Override
	public String mailSubjectSuffix() {
		String mailSubject=null;
		try{
			// "N/A" stays when no context is set or when reading the client id throws, because the
			// assignment below never runs in those cases.
			mailSubject = "N/A";
			if (m_ctx!=null) {
				final String cncDataSubject = String.valueOf(m_ctx.cpBridge().clientId());
				mailSubject = cncDataSubject;
			}
		}catch(Throwable e){
			e.printStackTrace();
		}
		return mailSubject;
	}
	@Override
	public StringBuilder shortInfo() {
		StringBuilder stringBuilder = new StringBuilder();
		try {
			String wfServerId = EnginePrefs.getInstance().getWfServerId();
			// The server id "TWC", matched without case, is shown as "Production", and any other
			// id passes through unchanged.
			if(wfServerId.equalsIgnoreCase("TWC")){
				wfServerId="Production";
			}
			
			stringBuilder.append("[");
			
			if(EnginePrefs.getInstance() != null){
				stringBuilder.append("");
				stringBuilder.append(EnginePrefs.getInstance().getInstallationTag() + ", ");
				stringBuilder.append("");
				stringBuilder.append(EnginePrefs.getInstance().getDomainId() + ", ");
				stringBuilder.append("");
				stringBuilder.append( wfServerId );
			}
		} catch (Throwable e) {
			stringBuilder.append(Log.getStackTraceString(e));
		} finally {
			// The closing bracket goes in finally so the summary stays bracketed even after an
			// exception, e.g. "[tag, domain, Production]" or "[" followed by a stack trace and
			// "]".
			stringBuilder.append("]");
		}
		return stringBuilder;
	}
	@Override
	public StringBuilder extraInfo() {
		// Builds a multi-line report in three parts: the engine, then details taken from the
		// context, then the stacks of all threads.
		StringBuilder stringBuilder = new StringBuilder("Engine Data:\n");
		try {
			
			stringBuilder.append("Engine= ");
			if (m_engine != null) {
				stringBuilder.append(m_engine);
			}			
			stringBuilder.append("\r\n");
			if(m_ctx != null){
				
				try {
					stringBuilder.append("CNC: "); 
					// Separate try blocks around the client id and the user id let the later lines
					// still be written when either lookup throws.
					try {
						stringBuilder.append(m_ctx.cpBridge().clientId() + "\r\n");
					} catch(Throwable th) {
						stringBuilder.append("Data Not Available" + "\r\n");
					}
					
					stringBuilder.append("Subscriber ID: ");
					try {
						stringBuilder.append(OsObjects.factory().userId() + "\r\n");
					} catch(Throwable th) {
						stringBuilder.append("Data Not Available" + "\r\n");
					}
					
					// Same "TWC" to "Production" mapping as in shortInfo.
					String wfServerId = EnginePrefs.getInstance().getWfServerId();
					if(wfServerId.equalsIgnoreCase("TWC")){
						wfServerId="Production";
					}
					
					stringBuilder.append("Install tag: " + EnginePrefs.getInstance().getInstallationTag() + "\r\n");
					stringBuilder.append("Domain: " + EnginePrefs.getInstance().getDomainId() + "\r\n");
					stringBuilder.append("Server Id: " + wfServerId + "\r\n");
					
					OSState osState = m_ctx.osState();
					if (osState != null) {
						WeFiBatteryInfo batteryInfo = osState.batteryInfo();
						if (batteryInfo != null){
							stringBuilder.append("Battery Info: "+batteryInfo.toString() + "\r\n");
						}
					}
					stringBuilder.append("Activities Info: "+m_ctx.getLastOpenActivities() + "\r\n");
					stringBuilder.append("Apps Info: "+SingleServiceContext.getInstance().getAppListAsString() + "\r\n");
					
					stringBuilder.append("Server UXT: ");
					// Each link of the UXT chain is checked, so the report names the link that was
					// null instead of stopping.
					if (m_ctx.cpBridge() != null)
					{
						if (m_ctx.cpBridge().behaviorMgr() != null)
						{
							WfUxtParamsItf params = m_ctx.cpBridge().behaviorMgr().GetUxtParamsObject();
							if (params != null)
								stringBuilder.append(params.Enabled());
							else
								stringBuilder.append("UxtParamsObject is null\n");
						}
						else
							stringBuilder.append("behaviorMgr is null\n");
					}
					else
						stringBuilder.append("cpBridge is null\n");
					
				}catch(Throwable e){
					// A failure past the per-field guards ends the context section here, but the
					// thread stacks below are still appended.
					stringBuilder.append(Log.getStackTraceString(e));
				}
			}else{
				stringBuilder.append("ctx is null\n");
			}

			stringBuilder.append("\n");
			// Thread stacks are added whether or not a context was set.
			stringBuilder.append(WeFiUtilExt.allThreadsStack());
			stringBuilder.append("\n");
		}catch(Throwable e){
			stringBuilder.append(Log.getStackTraceString(e));
		} finally {
			// The report always ends with CRLF, even after an exception.
			stringBuilder.append("\r\n");
		}
		return stringBuilder;
	}

	/**
	 * Must be called before reports can include engine and context data, and either argument may
	 * be null.
	 */
	public void setEngineAndContext(Engine engine, EngineContext context) {
		m_engine = engine;
		m_ctx  = context;
	}

	@Override
	public String getCrossVersion() {
		return CoreFactory.GetVersionObject().toString();
	}

	@Override
	public boolean shouldSaveAndSendErrorReports() {
		return  WeFiPrefsDefaults.getInstance().engine_getSaveAndSendErrorReports();
	}
}
