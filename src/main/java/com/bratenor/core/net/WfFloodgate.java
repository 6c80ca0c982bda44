/*
 * Gates the engine's own traffic over Wi-Fi and cellular connections. It keeps one
 * WfFloodgatedChannel per connection type, and each channel counts bytes against day, week and
 * month limits. Creation builds both channels from the runtime floodgate config key and from a
 * per-channel file in a floodgate directory under the given parent path. It then registers for
 * config changes and time polling. Traffic callbacks feed the matching channel and also report to
 * the behavior manager, while the gate queries ask the channel whether a limit has been reached.
 * Traffic, queries, config updates and polling all run under this object's lock.
 */
package com.bratenor.core.net;

import com.bratenor.behave.BehaviorMgrInternalItf;
import com.bratenor.behave.BehaviorMgrItf;
import com.bratenor.file.FileGlobals;
import com.bratenor.file.FileMgrItf;
import com.bratenor.file.WeFiFileUtils;
import com.bratenor.util.logger.WfLog;
import com.bratenor.net.fgate.WfFloodgateItf;
import com.bratenor.time.TimeGlobals;
import com.bratenor.time.WfCalendarItf;
import com.bratenor.time.WfTimePollingThreadObserverItf;
import com.bratenor.types.hes.TConnType;
import com.bratenor.util.lang.xcpt.WfException;

import conf.WfConfigItf;
import conf.WfConfigKeyItf;
import conf.WfConfigObserverItf;
import conf.WfConfigValueItf;

import java.io.IOException;

/**
 * One object serves as the floodgate and also as a config and time-polling observer, so traffic,
 * limit updates and periodic ticks all reach the same two channels.
 */
public class WfFloodgate
		implements
			WfFloodgateItf,
			// configuration observer
			WfConfigObserverItf,
			// WfTimePollingThreadObserverItf
			WfTimePollingThreadObserverItf
{
	//----------------------------------------------------------------------------
	// Constants
	//----------------------------------------------------------------------------
	private static final String module = "Floodgate";

	// Minimal limits (bytes)
	private static final long CELL_MIN_LIMIT_DAY = 102400L;
	/**
	 * These floors are handed to each channel, which raises every configured limit to at least its
	 * floor; e.g. a configured cellular weekly limit of 100000 becomes 204800.
	 */
	private static final long CELL_MIN_LIMIT_WEEK = 204800L;
	private static final long CELL_MIN_LIMIT_MONTH = 512000L;
	private static final long WIFI_MIN_LIMIT_DAY = 1024000L;
	private static final long WIFI_MIN_LIMIT_WEEK = 2048000L;
	private static final long WIFI_MIN_LIMIT_MONTH = 4096000L;

	// Paths and keys
	private static final String PATH_RUNTIME = "/wefi/runtime";
	/**
	 * Names both the config subkey and the subdirectory that holds the channels' counter files.
	 */
	private static final String CONF_KEY_FLOODGATE = "floodgate";
	/**
	 * Each channel keeps its counters in a file named by this suffix inside the floodgate
	 * directory; e.g. parent "/data" with a '/' slash gives "/data/floodgate/wifi.txt".
	 */
	private static final String WIFI_FILE_SUFFIX = "wifi.txt";
	private static final String CELL_FILE_SUFFIX = "cell.txt";
	/**
	 * Used as the per-channel config sub keys, and HandleConfigValueChange also routes updates by
	 * searching the changed key for these words.
	 */
	private static final String WIFI_KEY = "wifi";
	private static final String CELL_KEY = "cell";
	/**
	 * Key word for the background-data value, which only affects the cellular gate.
	 */
	private static final String RESTRICT_BACKGROUND_STATUS = "restrict_background_status";

	//----------------------------------------------------------------------------
	// Configuration
	//----------------------------------------------------------------------------
	// Internal (private) parameters
	private WfConfigItf mConfig;

	//----------------------------------------------------------------------------
	// Members
	//----------------------------------------------------------------------------
	// traffic limiter for Wi-Fi
	private WfFloodgatedChannel mWifi;

	// traffic limiter for Cell
	private WfFloodgatedChannel mCell;

	// GMT time of last update of status to log
	private long mLastUpdateTime;

	// reference to behavior manager
	private com.bratenor.behave.BehaviorMgrItf mBehaviorMgr;

	// 1 means background data is not restricted
	private int mRestrictBackgroundStatus = 1;

	/**
	 * The stored manager is cast to its internal interface to pass traffic totals, so a manager
	 * that does not implement it makes this throw ClassCastException.
	 */
	private void ReportToBehaviorMgr(TConnType aConnType, long aDownload, long aUpload)
	{
		BehaviorMgrInternalItf mgr = (BehaviorMgrInternalItf) mBehaviorMgr;
		mgr.OnWefiEngTraffic(aConnType, aDownload, aUpload);
	}

	//----------------------------------------------------------------------------
	// Public Creation API
	//----------------------------------------------------------------------------
	public static WfFloodgateItf Create(String aParentKeyPath, WfConfigItf aConfig, BehaviorMgrItf aBehaviorMgr)
		throws WfException, IOException
	{
		// Two-phase creation: the constructor only stores references, and Construct does the
		// config and file work that can throw.
		WfFloodgate thisObj = new WfFloodgate(aConfig, aBehaviorMgr);
		thisObj.Construct(aParentKeyPath, aConfig);
		return thisObj;
	}

	//----------------------------------------------------------------------------
	// Internal Creation
	//----------------------------------------------------------------------------
	private WfFloodgate(WfConfigItf aConfig, BehaviorMgrItf aBehaviorMgr)
	{
		mConfig = aConfig;
		mBehaviorMgr = aBehaviorMgr;
	}

	/**
	 * The config key and the file manager must be open before the channels read their limits and
	 * counter files. Observer registration comes last, after both channels exist, so callbacks do
	 * not arrive before mWifi and mCell are set.
	 */
	private void Construct(String aParentKeyPath, WfConfigItf aConfig)
		throws WfException, IOException
	{
		// Directory for the counter files; e.g. "/a" becomes "/a/floodgate" when the slash is '/'.
		String parentDir = AppendPath(aParentKeyPath, CONF_KEY_FLOODGATE);
		// The config key is an absolute path that does not depend on aParentKeyPath, while the
		// file directory is built from it.
		String confKey = FloodgateConfKey();
		// fetch file manager from factory
		FileMgrItf fileMgr = FileGlobals.GetFactory().CreateFileMgr();
		// fetch current calendar
		com.bratenor.time.WfCalendarItf cal = GetCalendar();
		//-------------------------
		WfConfigKeyItf runtimeKey = null;
		TFloodgateEventCode wifiCodeDay;
		TFloodgateEventCode wifiCodeWeek;
		TFloodgateEventCode wifiCodeMonth;
		TFloodgateEventCode cellCodeDay;
		TFloodgateEventCode cellCodeWeek;
		TFloodgateEventCode cellCodeMonth;
		try
		{
			// Opened once here and shared by both CreateChannel calls, each of which opens its own
			// sub key below it.
			runtimeKey = aConfig.CreateByAbsolutePath(confKey);
			runtimeKey.Open();
			fileMgr.Open();
			// The directory must exist before the channels load their files and later rewrite
			// them.
			fileMgr.MkDir(parentDir);
			wifiCodeDay = TFloodgateEventCode.FEC_WIFI_APPROACH_MAX_DAILY;
			wifiCodeWeek = TFloodgateEventCode.FEC_WIFI_APPROACH_MAX_WEEKLY;
			wifiCodeMonth = TFloodgateEventCode.FEC_WIFI_APPROACH_MAX_MONTHLY;
			mWifi = CreateChannel(parentDir, WIFI_FILE_SUFFIX, fileMgr, runtimeKey, WIFI_KEY,
			                      cal, WIFI_MIN_LIMIT_DAY, WIFI_MIN_LIMIT_WEEK, WIFI_MIN_LIMIT_MONTH,
			                      wifiCodeDay, wifiCodeWeek, wifiCodeMonth);
			cellCodeDay = TFloodgateEventCode.FEC_CELL_APPROACH_MAX_DAILY;
			cellCodeWeek = TFloodgateEventCode.FEC_CELL_APPROACH_MAX_WEEKLY;
			cellCodeMonth = TFloodgateEventCode.FEC_CELL_APPROACH_MAX_MONTHLY;
			mCell = CreateChannel(parentDir, CELL_FILE_SUFFIX, fileMgr, runtimeKey, CELL_KEY,
			                      cal, CELL_MIN_LIMIT_DAY, CELL_MIN_LIMIT_WEEK, CELL_MIN_LIMIT_MONTH,
			                      cellCodeDay, cellCodeWeek, cellCodeMonth);
		}
		finally
		{
			// Runs whether or not channel creation failed; the key is still null if
			// CreateByAbsolutePath threw, which the helper tolerates.
			Close(fileMgr, runtimeKey);
		}
		//
		mLastUpdateTime = GmtTime();
		//
		RegisterForConfigChanges();
		//
		ResisterForTimePolling();
	}

	private void RegisterForConfigChanges()
		throws WfException
	{
		String confKey = FloodgateConfKey();
		// Value changes under the floodgate key reach the WfConfig_ callbacks below.
		mConfig.AddObserver(confKey, this);
	}

	private void ResisterForTimePolling()
	{
		// Polling ticks arrive in TimePollingThread_OnPolling, which acts on them at most once per
		// UPDATE_THRESHOLD.
		TimeGlobals.GetFactory().AddTimePollingThreadObserver(this);
	}

	private static long GmtTime()
	{
		return com.bratenor.time.TimeGlobals.GetFactory().GmtTime();
	}

	//------------------------
	private WfFloodgatedChannel CreateChannel(String aParentDir, String aFileSuffix,
	                                          FileMgrItf aFileMgr, WfConfigKeyItf aParentKey,
	                                          String aLimitsKey,
	                                          WfCalendarItf aCalendar,
	                                          long aMinLimitDay, long aMinLimitWeek, long aMinLimitMonth,
	                                          TFloodgateEventCode aCodeDay,
	                                          TFloodgateEventCode aCodeWeek,
	                                          TFloodgateEventCode aCodeMonth
	                                          )
		throws WfException, IOException
	{
		// The channel file sits directly in the floodgate directory and is named by the suffix.
		String filePath = AppendPath(aParentDir, aFileSuffix);
		WfFloodgatedChannel chan = null;
		WfConfigKeyItf paramKey = null;
		try
		{
			// Sub key such as "wifi" under the runtime floodgate key, holding that channel's day,
			// week and month limits.
			paramKey = aParentKey.CreateSub(aLimitsKey);
			paramKey.Open();
			chan = WfFloodgatedChannel.Create(mBehaviorMgr, filePath, aFileMgr, paramKey, aCalendar,
			                                  aMinLimitDay, aMinLimitWeek, aMinLimitMonth,
			                                  aCodeDay, aCodeWeek, aCodeMonth);
		}
		finally
		{
			// The sub key is needed only while the channel reads its starting limits, so it is
			// closed right away; later changes arrive as config notifications.
			Close(paramKey);
		}
		return chan;
	}

	//----------------------------------------------------------------------------
	// Public Interface API
	//----------------------------------------------------------------------------
	// WfFloodgateItf

	@Override
	public void OnDownloadedBytes(TConnType aType, long aSize)
	{
		// The bytes are counted toward the channel limits first, then reported as download-only
		// traffic.
		HandleDownloadedBytes(aType, aSize);
		ReportToBehaviorMgr(aType, aSize, 0);
	}
	
	@Override
	public void OnUploadedBytes(TConnType aType, long aSize)
	{
		// Upload bytes go into the same per-channel counters as downloads, so the limits apply to
		// combined traffic; only the behavior report separates the two directions.
		HandleDownloadedBytes(aType, aSize);
		ReportToBehaviorMgr(aType, 0, aSize);
	}
	
	/**
	 * Only CNT_WIFI and CNT_CELL are counted, and other connection types change no counter, though
	 * the callers still report them to the behavior manager.
	 */
	private void HandleDownloadedBytes(TConnType aType, long aSize)
	{
		synchronized (this)
		{
			switch (aType)
			{
				case CNT_WIFI:
					mWifi.OnTraffic(aSize);
					break;
				case CNT_CELL:
					mCell.OnTraffic(aSize);
					break;
			}
		}
	}

	@Override
	public boolean IsDownloadClosed(TConnType aType)
	{
		// Any connection type other than the two handled below is reported open.
		boolean closed = false;
		synchronized (this)
		{
			switch (aType)
			{
				case CNT_WIFI:
					closed = mWifi.IsFloodgateClosed();
					break;
				case CNT_CELL:
					// The cellular gate also closes while the background status is anything other
					// than 1, even when the byte limits are not reached.
					closed = mCell.IsFloodgateClosed() || IsRestrictBackground();
					break;
			}
		}
		return closed;
	}

	@Override
	public boolean IsUploadClosed(TConnType aType)
	{
		// Uploads and downloads share one gate decision, in line with their shared counters.
		return IsDownloadClosed(aType);
	}

	//----------------------------------------------------------------------------
	// WfConfigObserverItf
	//----------------------------------------------------------------------------
	@Override
	public void WfConfig_OnValueCreated(String aKey, WfConfigValueItf aValue)
	{
		// Created and changed values are handled alike, and only the new value is used; removals
		// keep the last value.
		HandleConfigValueChange(aKey, aValue);
	}

	@Override
	public void WfConfig_OnValueChanged(String aKey, WfConfigValueItf aOldValue, WfConfigValueItf aNewValue)
	{
		HandleConfigValueChange(aKey, aNewValue);
	}

	@Override
	public void WfConfig_OnValueRemoved(String aKey, WfConfigValueItf aValue)
	{
		// ignore
	}



	//----------------------------------------------------------------------------
	// Implementation details
	//----------------------------------------------------------------------------
	/**
	 * Concatenates two pathes
	 * 
	 * @param aParent Parent dir (can end with slash)
	 * @param aChild Child name
	 * @return aParent + slash (if missing) + aChild
	 */
	private static String AppendPath(String aParent, String aChild)
	{
		// Precondition: aParent must not be empty, since its last character is read.
		StringBuilder path = new StringBuilder(aParent);
		char slash = WeFiFileUtils.Slash();
		// e.g. "/a" with "b" gives "/a/b", and "/a/" with "b" also gives "/a/b" when the slash is
		// '/'.
		if (aParent.charAt(aParent.length() - 1) != slash)
		{
			path.append(slash);
		}
		path.append(aChild);
		return path.toString();
	}

	private void HandleConfigValueChange(String aKey, WfConfigValueItf aValue)
	{
		synchronized (this)
		{
			try
			{
				// Matching is by substring and in this order, so a key that contains "wifi" goes
				// to the Wi-Fi channel even if it also contains "cell".
				if (aKey.indexOf(WIFI_KEY) >= 0)
				{
					// handle wifi parameters
					mWifi.OnConfChange(aKey, aValue);
				}
				else if (aKey.indexOf(CELL_KEY) >= 0)
				{
					// handle cell parameters
					mCell.OnConfChange(aKey, aValue);
				}
				// android special
				else if (aKey.indexOf(RESTRICT_BACKGROUND_STATUS) >= 0)
				{
					// Stores the raw number; IsRestrictBackground treats every value except 1 as
					// restricted.
					mRestrictBackgroundStatus = aValue.GetInt32Prmtv();
				}
				else
				{
					// An unknown key raises an exception that the catch below turns into an error
					// log, so the config notifier does not see it.
					throw new WfException("Got an update on unsupported value \"" + aKey + "\"");
				}
			}
			catch (Throwable e)
			{
				WfLog.Err(module, new StringBuilder("Failed to process config value \"").append(aKey).append("\": ")
				                  .append(e.toString()));
			}
		}
	}

	//----------------------------------------------------------------------------
	// Helpers
	//----------------------------------------------------------------------------
	private static void Close(FileMgrItf aFileMgr, WfConfigKeyItf aKey)
	{
		if (aFileMgr != null)
		{
			aFileMgr.Close();
		}
		Close(aKey);
	}

	/**
	 * The null checks let finally blocks pass references that were never assigned.
	 */
	private static void Close(WfConfigKeyItf aKey)
	{
		if (aKey != null)
		{
			aKey.Close();
		}
	}

	private static com.bratenor.time.WfCalendarItf GetCalendar()
	{
		return com.bratenor.time.TimeGlobals.GetFactory().GetCalendar();
	}

	private boolean IsRestrictBackground()
	{
		return mRestrictBackgroundStatus != 1;
	}

	//----------------------------------------------------------------------------
	// Miscellaneous
	//----------------------------------------------------------------------------
	@Override
	public String GetDebugString()
	{
		return toString();
	}

	//----------------------------------------------------------------------------
	// TimePollingThreadObserverItf
	//----------------------------------------------------------------------------
	@Override
	public void TimePollingThread_OnPolling(long aTime)
	{
		// Ticks may come far more often than the threshold. Rollover, saving and the debug log run
		// only after more than UPDATE_THRESHOLD has passed on GmtTime since the last run; aTime is
		// not used.
		synchronized (this)
		{
			long now = GmtTime();
			if (now - mLastUpdateTime > UPDATE_THRESHOLD)
			{
				com.bratenor.time.WfCalendarItf cal = GetCalendar();
				// Each channel zeroes the counters whose day, week or month changed and rewrites
				// its file, so this also saves the current counts on every run.
				mWifi.OnTimeChange(cal);
				mCell.OnTimeChange(cal);
				WfLog.Debug(module, toString());
				//
				mLastUpdateTime = now;
			}
		}
	}

	//----------------------------------------------------------------------------
	// ToString
	//----------------------------------------------------------------------------
	@Override
	public String toString()
	{
		String strRet = "Wi-Fi: " + mWifi.toString() + "; Cell: " + mCell.toString();
		return strRet;
	}

	//----------------------------------------------------------------------------
	// Config keys
	//----------------------------------------------------------------------------
	private static String FloodgateConfKey()
	{
		// "/wefi/runtime/floodgate"
		StringBuilder sb = new StringBuilder(PATH_RUNTIME);
		// A fixed '/' is used here because this is a config path, unlike AppendPath, which uses
		// the file-system slash.
		sb.append('/');
		sb.append(CONF_KEY_FLOODGATE);
		//
		return sb.toString();
	}

	//----------------------------------------------------------------------------
	// Private Members
	//----------------------------------------------------------------------------
	//----------------------------------------------------------------------------
	// Constants
	//----------------------------------------------------------------------------
	private static final long UPDATE_THRESHOLD = 60000;

}
