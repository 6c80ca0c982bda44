package com.bratenor.core.impl;

import com.bratenor.behave.debug.WfDebugInfoMgr;
import com.bratenor.behave.debug.WfLogFilesProviderItf;
import com.bratenor.core.CoreFactory;
import com.bratenor.core.WfConnectionChangeNotifierItf;
import com.bratenor.net.util.WfCurrentConnectionsStatusItf;
import com.bratenor.types.dtct.TAutoModeCaptiveStatus;
import com.bratenor.types.dtct.TServiceDetectorResult;
import com.bratenor.types.hes.TCaptiveLoginType;
import com.bratenor.util.lang.xcpt.WfException;
import com.bratenor.util.logger.WfLog;

import conf.WfConfigItf;
import conf.WfConfigObserverItf;
import conf.WfConfigValueItf;

import dtct.ServiceDetectorObserverItf;
import dtct.WfOpnConnectNotificationParamsItf;
import dtct.wispr.TWisprProxyValues;

/**
 * The debug-info settings (config branch /wefi/runtime/debug_info_params): "enabled" 0 = off,
 * 1 = collect, 2 = collect and send over HTTP to "url"; "save_to_ext_dir" keeps the bundle in the
 * special-config folder instead of the root folder. While collecting, it feeds the collector with
 * connection changes and service-detection results.
 */
public class WfDebugInfoConfParams implements WfConfigObserverItf, WfConnectionChangeNotifierItf, ServiceDetectorObserverItf
{
	private static final String module = "WfDebugInfoConfParams";
	public static final String BRANCH = "/wefi/runtime/debug_info_params";
	public static final int STATUS_OFF = 0;
	public static final int STATUS_COLLECT = 1;
	public static final int STATUS_COLLECT_AND_SEND = 2;

	private static volatile boolean sSendingToHttpEnabled;

	private final String mRootDir;
	private final String mSpecialConfDir;
	private final WfLogFilesProviderItf mLogFilesProvider;
	private WfCurrentConnectionsStatusItf mConnectionsStatus;

	private WfDebugInfoConfParams(String rootDir, WfLogFilesProviderItf logFilesProvider, String specialConfDir)
	{
		mRootDir = rootDir;
		mLogFilesProvider = logFilesProvider;
		mSpecialConfDir = specialConfDir;
	}

	public static WfDebugInfoConfParams Create(String rootDir, WfLogFilesProviderItf logFilesProvider, String specialConfDir)
	{
		WfDebugInfoConfParams params = new WfDebugInfoConfParams(rootDir, logFilesProvider, specialConfDir);
		params.Apply();
		WfConfigItf config = CoreFactory.GetConfig();
		if (config != null)
		{
			try
			{
				config.AddObserver(BRANCH, params);
			}
			catch (WfException e)
			{
				WfLog.Warn(module, "Cannot observe " + BRANCH + ": " + e.getMessage());
			}
		}
		return params;
	}

	/** True when the collected debug info is sent over HTTP. */
	public static boolean IsSendingToHttpEnabled()
	{
		return sSendingToHttpEnabled;
	}

	public synchronized void SetCurrentConnectionsStatus(WfCurrentConnectionsStatusItf status)
	{
		mConnectionsStatus = status;
	}

	/** Reads the settings and starts, changes or stops the collector. */
	private void Apply()
	{
		WfConfigItf config = CoreFactory.GetConfig();
		int status = STATUS_OFF;
		boolean extDir = false;
		String url = null;
		if (config != null)
		{
			status = config.GetInt32(BRANCH, "enabled", STATUS_OFF);
			extDir = config.GetBoolean(BRANCH, "save_to_ext_dir", false);
			url = config.GetString(BRANCH, "url", null);
		}
		sSendingToHttpEnabled = (status == STATUS_COLLECT_AND_SEND) && url != null && url.length() > 0;
		String base = (extDir && mSpecialConfDir != null) ? mSpecialConfDir : mRootDir;
		WfDebugInfoMgr.GetInstance().Configure(new java.io.File(base, "debug_info").getPath(), mLogFilesProvider,
				status != STATUS_OFF, status == STATUS_COLLECT_AND_SEND, url);
		if (mLogFilesProvider != null)
			mLogFilesProvider.ChangeLoggerProperties(status != STATUS_OFF);
		WfLog.Debug(module, "Debug info: status=" + status + ", send=" + sSendingToHttpEnabled);
	}

	private static void Line(String line)
	{
		WfDebugInfoMgr mgr = WfDebugInfoMgr.GetInstance();
		if (mgr != null)
			mgr.AddDebugInfoLine(line);
	}

	// ---- config

	@Override
	public void WfConfig_OnValueCreated(String fullPath, WfConfigValueItf newValue)
	{
		Apply();
	}

	@Override
	public void WfConfig_OnValueChanged(String fullPath, WfConfigValueItf oldValue, WfConfigValueItf newValue)
	{
		Apply();
	}

	@Override
	public void WfConfig_OnValueRemoved(String fullPath, WfConfigValueItf oldValue)
	{
		Apply();
	}

	// ---- connection changes

	@Override
	public void ConnectionChange_OnConnectionChange()
	{
		WfCurrentConnectionsStatusItf status;
		synchronized (this)
		{
			status = mConnectionsStatus;
		}
		if (status == null)
			Line("connection changed");
		else
			Line("connection changed: wifi=" + status.GetHasWiFiIpConnection() + ", cell=" + status.GetIsCellConnected()
					+ ", mode=" + status.GetConnMode());
	}

	@Override
	public void ConnectionChange_OnCredentialsChanged()
	{
		Line("credentials changed");
	}

	// ---- service detection

	@Override
	public void ServiceDetector_OnDetectionStarted()
	{
		Line("service detection started");
	}

	@Override
	public void ServiceDetector_OnResult(TServiceDetectorResult result, boolean isCaptive, int testCounter,
			WfOpnConnectNotificationParamsItf opnConnectNotificationParams, long detectionDurationMs,
			TAutoModeCaptiveStatus autoModeCaptiveStatus)
	{
		Line("service detection result=" + result + ", captive=" + isCaptive + ", test=" + testCounter + ", ms="
				+ detectionDurationMs + ", auto captive=" + autoModeCaptiveStatus);
	}

	@Override
	public void ServiceDetector_MeasuredCaptiveDetails(TCaptiveLoginType loginType, String urlDomain, String urlParams)
	{
		Line("captive details: login=" + loginType + ", domain=" + urlDomain);
	}

	@Override
	public void ServiceDetector_MeasuredWisprDetails(String networkId, String locationName, String loginUrl,
			String abortLoginUrl, TWisprProxyValues proxy, String logoffUrl)
	{
		Line("wispr details: network=" + networkId + ", location=" + locationName + ", login=" + loginUrl);
	}

	@Override
	public void ServiceDetector_OnCaptiveDetected()
	{
		Line("captive detected");
	}

	@Override
	public void ServiceDetector_OnStartOpnBypass()
	{
		Line("OPN bypass started");
	}
}
