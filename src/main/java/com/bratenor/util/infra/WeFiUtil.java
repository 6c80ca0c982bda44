package com.bratenor.util.infra;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

import java.io.File;
import java.util.Map;

/**
 * Stack texts, the app's folders and small checks; WeFiUtilExt adds the external-storage ones.
 */
public class WeFiUtil {

	private static final String GUI_PREFS_FILE_NAME = "gui_prefs_file";
	private static final String CROSS_PLATFORM_FOLDER_NAME = "CrossPlatform";

	/** The caller's stack, one "class.method(file:line)" per line. */
	public static String getStackTraceStr() {
		return getStackTraceStr(1, 0, Thread.currentThread().getStackTrace());
	}

	/**
	 * The stack without its innermost frames: skip 1 starts at the caller of this method, skip 2 at
	 * the caller's caller, and so on.
	 */
	public static String getStackTraceStr(int skip) {
		return getStackTraceStr(skip, 0, Thread.currentThread().getStackTrace());
	}

	/**
	 * Frames of a trace taken by Thread.getStackTrace(): index 0 (getStackTrace itself) is always
	 * left out and the next skip frames too (skip 1 leaves out the method that took the trace).
	 * At most maxFrames frames, all when maxFrames is 0 or less.
	 */
	public static String getStackTraceStr(int skip, int maxFrames, StackTraceElement[] trace) {
		if (trace == null) {
			return "";
		}
		int first = 1 + Math.max(0, skip);
		int end = (maxFrames > 0) ? Math.min(trace.length, first + maxFrames) : trace.length;
		StringBuilder sb = new StringBuilder();
		for (int i = first; i < end; i++) {
			sb.append(trace[i]).append('\n');
		}
		return sb.toString();
	}

	/** The first frame that is not in the given class (nor in this one), i.e. where the report was asked for. */
	public static String getStackTraceExceptionCallingMethodStr(String className) {
		StackTraceElement[] trace = Thread.currentThread().getStackTrace();
		for (int i = 1; i < trace.length; i++) {
			String cls = trace[i].getClassName();
			if (!cls.equals(className) && !cls.startsWith(className + "$") && !cls.startsWith(WeFiUtil.class.getName())) {
				return trace[i].toString();
			}
		}
		return "";
	}

	/** The current thread's name and stack, for an error report that came without a usable trace. */
	public static String getStackForCurrentThreadForErrorReport() {
		Thread t = Thread.currentThread();
		return "Thread " + t.getName() + ":\n" + getStackTraceStr(1, 0, t.getStackTrace());
	}

	/** Every live thread with its stack. */
	public static String allThreadsStack() {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<Thread, StackTraceElement[]> e : Thread.getAllStackTraces().entrySet()) {
			Thread t = e.getKey();
			sb.append("Thread ").append(t.getName()).append(" (").append(t.getState()).append("):\n");
			for (StackTraceElement el : e.getValue()) {
				sb.append(el).append('\n');
			}
		}
		return sb.toString();
	}

	public static String getGuiPrefsFileName() {
		return GUI_PREFS_FILE_NAME;
	}

	public static boolean isExternalMemPresent() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	public static long getMegabytesAvailableOnSd() {
		if (!isExternalMemPresent()) {
			return 0;
		}
		StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
		return stat.getAvailableBytes() / (1024 * 1024);
	}

	/** The app's data folder (/data/data/package). */
	public static String getHomeDir(Context context) {
		return context.getApplicationInfo().dataDir;
	}

	/** The app's files folder. */
	public static String getDataDir(Context context) {
		return context.getFilesDir().getAbsolutePath();
	}

	public static String getPrefsDir(Context context) {
		return getHomeDir(context) + "/shared_prefs";
	}

	public static File getScansDir(Context context) {
		return context.getDir("scans", Context.MODE_PRIVATE);
	}

	public static File getWifiSettingActivityDir(Context context) {
		return context.getDir("wifi_setting_activity", Context.MODE_PRIVATE);
	}

	/** Root folder of the cross-platform core's files (config, caches, behaviour); created if needed. */
	public static String getInternalCrossPlatformStorageLocation(Context context) {
		File dir = new File(context.getFilesDir(), CROSS_PLATFORM_FOLDER_NAME);
		dir.mkdirs();
		return dir.getAbsolutePath();
	}

	public static boolean isHex(String s) {
		if (s == null || s.length() == 0) {
			return false;
		}
		for (int i = 0; i < s.length(); i++) {
			if (Character.digit(s.charAt(i), 16) < 0) {
				return false;
			}
		}
		return true;
	}

	/** A WEP key given in hex: 10, 26 or 58 hex digits (64, 128, 256 bit). */
	public static boolean isHexWepKey(String key) {
		if (key == null) {
			return false;
		}
		int len = key.length();
		return (len == 10 || len == 26 || len == 58) && isHex(key);
	}
}
