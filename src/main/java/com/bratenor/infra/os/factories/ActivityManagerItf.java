package com.bratenor.infra.os.factories;

import android.app.ActivityManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.pm.ConfigurationInfo;
import android.os.Debug;
import java.util.List;

/**
 * Activity manager queries the engine makes (running tasks, processes, memory).
 */
public interface ActivityManagerItf
{
	ConfigurationInfo getDeviceConfigurationInfo();
	int getMemoryClass();
	void getMemoryInfo(ActivityManager.MemoryInfo outInfo);
	Debug.MemoryInfo[] getProcessMemoryInfo(int[] pids);
	List<ActivityManager.ProcessErrorStateInfo> getProcessesInErrorState();
	List<ActivityManager.RecentTaskInfo> getRecentTasks(int maxNum, int flags);
	List<ActivityManager.RunningAppProcessInfo> getRunningAppProcesses();
	PendingIntent getRunningServiceControlPanel(ComponentName service);
	List<ActivityManager.RunningServiceInfo> getRunningServices(int maxNum);
	List<ActivityManager.RunningTaskInfo> getRunningTasks(int maxNum);
	boolean isUserAMonkey();
	void killBackgroundProcesses(String packageName);
	void restartPackage(String packageName);
}
