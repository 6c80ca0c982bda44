package com.bratenor.util.logger;

/**
 * Created by WfLog.SetLogger and handed to the factory; the only writer of WfLog.mLevel/mMon.
 * Values out of range are clamped to the known levels.
 */
public class LogLevelChangeObserver
{
	public static final int LEVEL_NONE  = TLogLevel.WF_NO_LOGGING;
	public static final int LEVEL_ERROR = TLogLevel.WF_ERROR;
	public static final int LEVEL_WARN  = TLogLevel.WF_WARN;
	public static final int LEVEL_INFO  = TLogLevel.WF_INFO;
	public static final int LEVEL_DEBUG = TLogLevel.WF_DEBUG;
	public static final int LEVEL_NOISE = TLogLevel.WF_NOISE;

	public static final int MONITOR_NONE   = TMonitorLevel.WF_NO_MONITORING;
	public static final int MONITOR_NORMAL = TMonitorLevel.WF_MON_NORMAL;

	public void OnLogLevelChange(int newLevel)
	{
		WfLog.mLevel = Math.max(TLogLevel.WF_NO_LOGGING, Math.min(TLogLevel.WF_NOISE, newLevel));
	}

	public void OnMonitorLevelChange(int newLevel)
	{
		WfLog.mMon = Math.max(TMonitorLevel.WF_NO_MONITORING, newLevel);
	}
}
