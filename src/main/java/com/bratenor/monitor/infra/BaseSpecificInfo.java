package com.bratenor.monitor.infra;

import android.content.Context;
import android.os.Build;

import java.sql.Timestamp;

/**
 * What the monitor service needs from the app that runs it: its log tag, the log mail (address,
 * subject, body, whether to attach the log), how long diagnostic mode runs and since when, and
 * how often the listener is checked.
 */
public abstract class BaseSpecificInfo
{
	public abstract String getLogTag();

	public abstract boolean shouldAttachFile();

	public abstract String getMailAddress();

	public abstract String[] getMailCCAddressList();

	public abstract String getMailSubject();

	protected abstract String getWefiVersion();

	/**
	 * Minutes the monitor runs after activation; -1 for no limit.
	 */
	public abstract int getRunDuration();

	public abstract Timestamp getActivationTime();

	public abstract Context getContext();

	public abstract void beforeStopService();

	/**
	 * The device and version part of the mail body.
	 */
	public String getMailBody()
	{
		StringBuilder sb = new StringBuilder();
		sb.append("Version: ").append(getWefiVersion()).append("\r\n");
		sb.append("Device: ").append(Build.MANUFACTURER).append(' ').append(Build.MODEL).append("\r\n");
		sb.append("Android: ").append(Build.VERSION.RELEASE).append(" (API ").append(Build.VERSION.SDK_INT).append(")\r\n");
		return sb.toString();
	}

	/**
	 * Minutes between the checks that the log listener still writes.
	 */
	public int checkAliveIntervalInMinutes()
	{
		return 5;
	}

	/**
	 * Where the monitor log files are written.
	 */
	public java.io.File getLogFolder()
	{
		java.io.File dir = getContext().getExternalFilesDir(null);
		return (dir != null) ? dir : getContext().getFilesDir();
	}
}
