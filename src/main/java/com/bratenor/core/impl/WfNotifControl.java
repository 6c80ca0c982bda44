package com.bratenor.core.impl;

import com.bratenor.time.TimeGlobals;
import com.bratenor.types.loc.WfCoordinates;
import com.bratenor.types.loc.WfEarthUtils;
import com.bratenor.util.logger.WfLog;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

/**
 * After the user clears the Wi-Fi-available notification, it stays suspended at that place: until
 * clearMinutes have passed or the user moved clearMeters away. The last clear is kept in a file
 * in the root folder, so it holds across restarts.
 */
public class WfNotifControl
{
	private static final String module = "WfNotifControl";
	private static final String FILE_NAME = "notif_control.txt";

	private static WfNotifControl mInstance;

	private final File mFile;
	private int mClearMeters;
	private int mClearMinutes;
	private boolean mCleared;
	private long mClearTime;
	private double mClearLatitude;
	private double mClearLongitude;

	private WfNotifControl(String rootDir, int clearMeters, int clearMinutes)
	{
		mFile = new File(rootDir, FILE_NAME);
		mClearMeters = clearMeters;
		mClearMinutes = clearMinutes;
	}

	/** Creates the control (or sets the limits of the one that exists). */
	public static synchronized WfNotifControl Create(String rootDir, int clearMeters, int clearMinutes)
	{
		if (mInstance == null)
		{
			mInstance = new WfNotifControl(rootDir, clearMeters, clearMinutes);
			mInstance.Load();
		}
		else
		{
			mInstance.SetClearMeters(clearMeters);
			mInstance.SetClearMinutes(clearMinutes);
		}
		return mInstance;
	}

	public static synchronized WfNotifControl GetInstance()
	{
		return mInstance;
	}

	public synchronized int GetClearMeters()
	{
		return mClearMeters;
	}

	public synchronized void SetClearMeters(int meters)
	{
		mClearMeters = meters;
	}

	public synchronized int GetClearMinutes()
	{
		return mClearMinutes;
	}

	public synchronized void SetClearMinutes(int minutes)
	{
		mClearMinutes = minutes;
	}

	/** The notification was cleared at location. */
	public synchronized void OnNotificationCleared(WfCoordinates location)
	{
		mCleared = true;
		mClearTime = TimeGlobals.GetFactory().LocalTime();
		mClearLatitude = location.GetLatitude();
		mClearLongitude = location.GetLongitude();
		Save();
	}

	/** True while the notification stays suspended at location. */
	public synchronized boolean IsSuspendedLocation(WfCoordinates location)
	{
		if (!mCleared)
			return false;
		long elapsed = TimeGlobals.GetFactory().LocalTime() - mClearTime;
		if (elapsed < 0 || elapsed >= mClearMinutes * 60000L)
			return false;
		double meters = WfEarthUtils.DistanceInMeters(mClearLatitude, mClearLongitude, location.GetLatitude(), location.GetLongitude());
		return meters < mClearMeters;
	}

	private void Save()
	{
		try (PrintWriter out = new PrintWriter(new FileWriter(mFile)))
		{
			out.println("time=" + mClearTime);
			out.println("lat=" + mClearLatitude);
			out.println("lon=" + mClearLongitude);
		}
		catch (IOException e)
		{
			WfLog.Warn(module, "Cannot save " + mFile + ": " + e);
		}
	}

	private void Load()
	{
		if (!mFile.isFile())
			return;
		try (BufferedReader in = new BufferedReader(new FileReader(mFile)))
		{
			String line;
			while ((line = in.readLine()) != null)
			{
				int eq = line.indexOf('=');
				if (eq < 0)
					continue;
				String key = line.substring(0, eq);
				String value = line.substring(eq + 1).trim();
				if (key.equals("time"))
					mClearTime = Long.parseLong(value);
				else if (key.equals("lat"))
					mClearLatitude = Double.parseDouble(value);
				else if (key.equals("lon"))
					mClearLongitude = Double.parseDouble(value);
			}
			mCleared = true;
		}
		catch (IOException | NumberFormatException e)
		{
			WfLog.Warn(module, "Cannot read " + mFile + ": " + e);
			mCleared = false;
		}
	}

	/** Forgets the instance (the file stays). */
	static synchronized void Release()
	{
		mInstance = null;
	}
}
