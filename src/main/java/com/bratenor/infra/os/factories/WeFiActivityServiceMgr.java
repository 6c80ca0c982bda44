/*
 * Wraps Android's ActivityManager for the OsObjectsItf layer, mostly passing calls straight
 * through and turning exceptions from a few queries into null. The running-process listing picks
 * its source on the first call by asking the platform API. If that list is null or names no
 * process outside this app's package, it switches for good to parsing the output of the ps
 * command. The choice is kept in m_runningProcessesFlag, so later calls skip the check, and
 * entries built from ps rows are borrowed from a shared object pool.
 */
package com.bratenor.infra.os.factories;

import android.app.ActivityManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ConfigurationInfo;
import android.os.Debug;
import android.text.TextUtils;

import com.bratenor.infra.pool.ObjectPool;
import com.bratenor.infra.pool.ObjectPoolMgr;
import com.bratenor.util.infra.log.LogSection;
import com.bratenor.util.infra.log.LoggerWrapper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class WeFiActivityServiceMgr implements ActivityManagerItf {
	private static LoggerWrapper LOG = LoggerWrapper.getLogger(LogSection.INFRA);

	/**
	 * Which source getRunningAppProcesses uses: not yet decided, the platform API, or ps output.
	 */
	private static final int METHOD_UNKNOWN = 0;
	private static final int METHOD_ANDROID = 1;
	private static final int METHOD_UNIX = 2;

	private ActivityManager m_activityMgr;
	private String m_myPackageName;
	private ObjectPool<ActivityManager.RunningAppProcessInfo> m_objectPool;
	private int m_runningProcessesFlag = METHOD_UNKNOWN;

	public WeFiActivityServiceMgr(Context context) {
		m_activityMgr = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		m_myPackageName = context.getApplicationContext().getPackageName();
		m_objectPool = ObjectPoolMgr.getRunAppPrcObjectPool();
	}

	@Override
	public ConfigurationInfo getDeviceConfigurationInfo() {
		return m_activityMgr.getDeviceConfigurationInfo();
	}

	@Override
	public int getMemoryClass() {
		return m_activityMgr.getMemoryClass();
	}

	@Override
	public void getMemoryInfo(ActivityManager.MemoryInfo outInfo) {
		m_activityMgr.getMemoryInfo(outInfo);
	}

	@Override
	public Debug.MemoryInfo[] getProcessMemoryInfo(int[] pids) {
		return m_activityMgr.getProcessMemoryInfo(pids);
	}

	@Override
	public List<ActivityManager.ProcessErrorStateInfo> getProcessesInErrorState() {
		return m_activityMgr.getProcessesInErrorState();
	}

	@Override
	public List<ActivityManager.RecentTaskInfo> getRecentTasks(int maxNum, int flags) {
		try {
			return m_activityMgr.getRecentTasks(maxNum, flags);
		} catch (Throwable th) {
			return null;
		}
	}

	@Override
	public List<ActivityManager.RunningAppProcessInfo> getRunningAppProcesses() {
		List<ActivityManager.RunningAppProcessInfo> result = null;
		switch (m_runningProcessesFlag) {
		// The first call both answers and records the source; the flag is set only in this branch,
		// so the decision holds for the life of this object.
		case METHOD_UNKNOWN:
			result = m_activityMgr.getRunningAppProcesses();
			// Sanity check for the running processes API
			boolean invalidAndroidAPI = (result == null)
					|| !isProcessListValid(result);
			if (invalidAndroidAPI) {
				result = getRunningAppProcessesPs();
				m_runningProcessesFlag = METHOD_UNIX;
			} else {
				m_runningProcessesFlag = METHOD_ANDROID;
			}
			LOG.d("Android running processes API ",
					(m_runningProcessesFlag == METHOD_UNIX) ? "not valid."
							: "valid");
			break;
		case METHOD_ANDROID:
			result = m_activityMgr.getRunningAppProcesses();
			break;
		case METHOD_UNIX:
			result = getRunningAppProcessesPs();
			break;
		}

		return result;
	}

	@Override
	public PendingIntent getRunningServiceControlPanel(ComponentName service) {
		try {
			return m_activityMgr.getRunningServiceControlPanel(service);
		} catch (Throwable th) {
			return null;
		}
	}

	@Override
	public List<ActivityManager.RunningServiceInfo> getRunningServices(int maxNum) {
		try {
			return m_activityMgr.getRunningServices(maxNum);
		} catch (Throwable th) {
			return null;
		}
	}

	@Override
	public List<ActivityManager.RunningTaskInfo> getRunningTasks(int maxNum) {
		try {
			return m_activityMgr.getRunningTasks(maxNum);
		} catch (Throwable th) {
			return null;
		}
	}

	@Override
	public boolean isUserAMonkey() {
		// Throws on every call instead of delegating, as does killBackgroundProcesses below, so
		// callers must not rely on either.
		throw new UnsupportedOperationException(
				"This method not implemented because API8 minimum level required");
	}

	@Override
	public void killBackgroundProcesses(String packageName) {
		throw new UnsupportedOperationException(
				"This method not implemented because API8 minimum level required");
	}

	@Override
	public void restartPackage(String packageName) {
		m_activityMgr.restartPackage(packageName);
	}

	private List<ActivityManager.RunningAppProcessInfo> getRunningAppProcessesPs() {
		final List<ActivityManager.RunningAppProcessInfo> result = new ArrayList<ActivityManager.RunningAppProcessInfo>();

		try {
			ActivityManager.RunningAppProcessInfo appProcess;
			// One-shot flag: non-zero only until the first line has been read and discarded.
			int header = 1;
			String line;
			Process process = Runtime.getRuntime().exec("ps");
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					process.getInputStream()));
			try {
				// The first line of the "ps" output is the header
				while ((line = reader.readLine()) != null) {
					if (header != 0) {
						header = 0;
					} else {
						// A malformed row, such as a non-numeric pid, is logged and skipped so one
						// bad row does not lose the rest of the list.
						try {
							appProcess = buildRunningAppProcessInfo(line);
							if (appProcess != null) {
								result.add(appProcess);
							}
						} catch (Exception e) {
							LOG.d("Failed parsing line ", line);
						}
					}
				}
			} finally {
				// Runs even when reading fails; an IOException from exec or reading is logged and
				// whatever rows were collected so far are returned.
				process.destroy();
				reader.close();
			}
		} catch (IOException e) {
			LOG.ex(e, "getRunningAppProcessesPs failed.");
		}

		return result;
	}

	private ActivityManager.RunningAppProcessInfo buildRunningAppProcessInfo(String line)
			throws Exception {
		// Example: the row "u0_a42 1234 ... com.example.app" gives user u0_a42, pid 1234 and name
		// com.example.app, taken from the last token. Rows owned by root, system or shell are
		// dropped before the pid is parsed.
		final String[] parts = line.split("\\s+");
		final String user = parts[0];
		if ("root".equals(user) || "system".equals(user)
				|| "shell".equals(user)) {
			return null;
		}

		final int uid = android.os.Process.getUidForName(user);
		final int pid = Integer.parseInt(parts[1]);
		final String name = parts[parts.length - 1];

		// Names starting with '/' and the ps process itself are skipped; only kept rows borrow an
		// object from the pool.
		if ((!name.startsWith("/")) && (!"ps".equals(name))) {
			ActivityManager.RunningAppProcessInfo prcInfo = m_objectPool.borrowObject();
			prcInfo.processName = name;
			prcInfo.pid = pid;
			prcInfo.uid = uid;
			return prcInfo;
		}

		return null;
	}

	/**
	 * Sanity check for the running processes API
	 */
	private boolean isProcessListValid(List<ActivityManager.RunningAppProcessInfo> processList) {
		// Returns true as soon as one named process lies outside this app's package. A list
		// holding only this app's processes, e.g. "com.a" and "com.a:remote", or only unnamed
		// entries counts as invalid.
		if (processList == null)
			return false;
		for (ActivityManager.RunningAppProcessInfo entryProcess : processList) {
			if (TextUtils.isEmpty(entryProcess.processName))
				continue;
			if (!entryProcess.processName.contains(m_myPackageName))
				return true;
		}
		return false;
	}
}
