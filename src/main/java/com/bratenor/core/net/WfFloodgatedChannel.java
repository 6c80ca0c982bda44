/*
 * Tracks one connection's traffic against day, week and month byte limits and keeps the counters
 * in a small key=value text file. Creation reads the limits from a config key, raising each to its
 * per-channel floor. It then loads the saved counters and rolls them over against the current
 * calendar, which also rewrites the file. OnTraffic adds bytes to all three counters and notifies
 * the behavior manager when a counter first reaches 95% of its limit. IsFloodgateClosed is true
 * once any counter reaches its limit, and OnTimeChange resets counters whose period changed and
 * saves the file on each call.
 */
package com.bratenor.core.net;

import com.bratenor.behave.BehaviorMgrItf;
import com.bratenor.behave.notif.SimpleEvent;
import com.bratenor.behave.notif.TSimpleEventType;
import com.bratenor.file.FileGlobals;
import com.bratenor.file.FileMgrItf;
import com.bratenor.file.WfTextFileReader;
import com.bratenor.file.WfTextFileWriter;
import com.bratenor.util.logger.WfLog;
import com.bratenor.time.TimeGlobals;
import com.bratenor.time.WfCalendarItf;
import com.bratenor.util.lang.xcpt.WfException;

import conf.WfConfigKeyItf;
import conf.WfConfigValueItf;

import java.io.IOException;

public class WfFloodgatedChannel
{
	//----------------------------------------------------------------------------
	// Constants
	//----------------------------------------------------------------------------
	private static final String module = "Floodgate";

	//----------------------------------------------------------------------------
	// Public Creation API
	//----------------------------------------------------------------------------
	public static WfFloodgatedChannel Create(BehaviorMgrItf aBehaviorMgr, String aFilename, FileMgrItf aFileMgr,
                                           WfConfigKeyItf aParamKey, WfCalendarItf aCalendar,
                                           long aMinLimitDay,
                                           long aMinLimitWeek,
                                           long aMinLimitMonth, 
                                           TFloodgateEventCode aCodeDay,
                                           TFloodgateEventCode aCodeWeek,
                                           TFloodgateEventCode aCodeMonth
                                           )
		throws WfException, IOException
	{
		// The constructor sets only the fields; Construct then does the config and file work, so a
		// failure throws out of Create and no channel is returned.
		WfFloodgatedChannel thisObj = new WfFloodgatedChannel(aBehaviorMgr, aFilename, aMinLimitDay, aMinLimitWeek, aMinLimitMonth, 
				aCodeDay, aCodeWeek, aCodeMonth);
		thisObj.Construct(aFileMgr, aParamKey, aCalendar);
		return thisObj;
	}

	//----------------------------------------------------------------------------
	// Internal Creation
	//----------------------------------------------------------------------------
	private WfFloodgatedChannel(BehaviorMgrItf aBehaviorMgr, String aFilename, long aMinLimitDay, long aMinLimitWeek, long aMinLimitMonth, 
			TFloodgateEventCode aCodeDay, TFloodgateEventCode aCodeWeek, TFloodgateEventCode aCodeMonth)
	{
		mBehaviorMgr = aBehaviorMgr;
		mFilename = aFilename;
		mMinLimitDay = aMinLimitDay;
		mMinLimitWeek = aMinLimitWeek;
		mMinLimitMonth = aMinLimitMonth;
		mCodeDay = aCodeDay;
		mCodeWeek = aCodeWeek;
		mCodeMonth = aCodeMonth;
	}

	//----------------------------------------------------------------------------
	// Public Interface API
	//----------------------------------------------------------------------------
	public void OnConfChange(String aKey, WfConfigValueItf aValue)
		throws WfException
	{
		// Only the part after the last '/' is compared, e.g. ".../wifi/day" sets the daily limit;
		// other suffixes are ignored, and a key without '/' is compared whole.
		int ind = aKey.lastIndexOf('/');
		String suffix = aKey.substring(ind + 1);
		if (suffix.equals(DAY_KEY))
		{
			mLimitDay = Int64Value(aValue, mMinLimitDay);
		}
		else if (suffix.equals(WEEK_KEY))
		{
			mLimitWeek = Int64Value(aValue, mMinLimitWeek);
		}
		else if (suffix.equals(MONTH_KEY))
		{
			mLimitMonth = Int64Value(aValue, mMinLimitMonth);
		}
	}

	private static long Int64Value(WfConfigValueItf aValue, long aMinLimit)
		throws WfException
	{
		// A missing 64-bit value becomes 0, which the floor then raises, so a cleared limit falls
		// back to the minimum rather than to the previous limit.
		Long tmp = aValue.GetInt64();
		return NotLessThan(tmp != null ? tmp : 0, aMinLimit);
	}

	private void UpdateParameters(WfConfigKeyItf aParamKey)
		throws WfException
	{
		// A missing key keeps the field's current value, which at creation is the built-in
		// default, and then the floor applies; e.g. a day limit below mMinLimitDay is raised to
		// it.
		mLimitDay = GetInt64(aParamKey, DAY_KEY, mLimitDay, mMinLimitDay);
		mLimitWeek = GetInt64(aParamKey, WEEK_KEY, mLimitWeek, mMinLimitWeek);
		mLimitMonth = GetInt64(aParamKey, MONTH_KEY, mLimitMonth, mMinLimitMonth);
	}

	private void SyncValues()
		throws IOException
	{
		// One builder is reused for every line by WriteParam.
		StringBuilder sb = new StringBuilder("");
		// Opens its own file manager rather than the one passed at creation, since this runs again
		// later from OnTimeChange.
		FileMgrItf fileMgr = FileGlobals.GetFactory().CreateFileMgr();
		WfTextFileWriter writer = WfTextFileWriter.Create(fileMgr);
		try
		{
			fileMgr.Open();
			writer.Replace(mFilename);
			WriteParam(writer, sb, DAY_INDEX_KEY, mDayIndex);
			WriteParam(writer, sb, WEEK_INDEX_KEY, mWeekIndex);
			WriteParam(writer, sb, MONTH_INDEX_KEY, mMonthIndex);

			WriteParam(writer, sb, DAY_BYTES_KEY, mDayBytes);
			WriteParam(writer, sb, WEEK_BYTES_KEY, mWeekBytes);
			WriteParam(writer, sb, MONTH_BYTES_KEY, mMonthBytes);
			// Closed inside the try so that a close failure surfaces as IOException; nulling it
			// stops the finally block from closing it a second time.
			writer.Close();
			writer = null;
		}
		finally
		{
			Close(writer, fileMgr);
		}
	}

	/**
	 * If the file is missing, the indexes stay -1 and the counters stay zero, and the closing
	 * OnTimeChange then sets the indexes to the current periods.
	 */
	private void LoadValues(FileMgrItf aFileMgr, WfCalendarItf aCalendar)
		throws IOException
	{
		WfTextFileReader reader = WfTextFileReader.Create(aFileMgr);
		try
		{
			aFileMgr.Open();
			if (aFileMgr.FileExists(mFilename))
			{
				reader.Open(mFilename);
				String str;
				while ((str = reader.ReadLine()) != null)
				{
					// parse line
					int ind = str.indexOf('=');
					// Lines without '=', or starting with it, are skipped; a non-numeric value
					// makes parseLong throw NumberFormatException, which leaves this method
					// uncaught.
					if (ind > 0)
					{
						String key = str.substring(0, ind);
						long val = Long.parseLong(str.substring(ind + 1, str.length()));
						// Unknown keys match none of the checks and are ignored, and a repeated
						// key keeps its last value.
						if (key.equals(DAY_INDEX_KEY))
						{
							// Indexes are stored as long and narrowed back to int.
							mDayIndex = (int) val;
						}
						if (key.equals(WEEK_INDEX_KEY))
						{
							mWeekIndex = (int) val;
						}
						if (key.equals(MONTH_INDEX_KEY))
						{
							mMonthIndex = (int) val;
						}
						if (key.equals(DAY_BYTES_KEY))
						{
							mDayBytes = val;
						}
						if (key.equals(WEEK_BYTES_KEY))
						{
							mWeekBytes = val;
						}
						if (key.equals(MONTH_BYTES_KEY))
						{
							mMonthBytes = val;
						}
					}
				}
			}
		}
		finally
		{
			// The reader is closed before the rollover below, which rewrites the same file.
			Close(reader);
		}
		// Figure if anything has expired since last time we saved
		OnTimeChange(aCalendar);
	}

	/**
	 * Close errors from the writer are swallowed because this runs only in finally blocks; after a
	 * normal close in SyncValues the writer arrives as null.
	 */
	private static void Close(WfTextFileWriter aWriter, FileMgrItf aFileMgr)
	{
		if (aWriter != null)
		{
			try
			{
				aWriter.Close();
			}
			catch (IOException ex)
			{
				// ignore
			}
		}
		if (aFileMgr != null)
		{
			aFileMgr.Close();
		}
	}

	private static void Close(WfTextFileReader aReader)
	{
		if (aReader != null)
		{
			try
			{
				aReader.Close();
			}
			catch (IOException ex)
			{
				// ignore
			}
		}
	}

	/**
	 * Writes one line in the form "key=value", e.g. "dailyBytes=2048", which is the format
	 * LoadValues parses.
	 */
	private static void WriteParam(WfTextFileWriter aWriter, StringBuilder aStringBuilder, String aKey, long aValue)
		throws IOException
	{
		aStringBuilder.setLength(0);
		aStringBuilder.append(aKey);
		aStringBuilder.append('=');
		aStringBuilder.append(aValue);
		aWriter.WriteLine(aStringBuilder.toString());
	}

	public void OnTraffic(long aSize)
	{
		synchronized (this)
		{
			// day
			mDayBytes = IncreaseBytes(mDayBytes, mLimitDay, mCodeDay, aSize);
			// week
			mWeekBytes = IncreaseBytes(mWeekBytes, mLimitWeek, mCodeWeek, aSize);
			// month
			mMonthBytes = IncreaseBytes(mMonthBytes, mLimitMonth, mCodeMonth, aSize);
		}
	}

	private long IncreaseBytes(long aOldBytes, long aLimit, TFloodgateEventCode aCode, long aSize)
	{
		// Only a move from below 95% to 95% or more fires an event, so each period notifies once
		// until its counter resets. e.g. limit 102400: 97000 is 94%, and adding 400 gives 97400,
		// which is 95%, so the event fires; later traffic does not.
		boolean old_over = ApproachingLimit(aOldBytes, aLimit);
		long bytes = aOldBytes + aSize;
		boolean new_over = ApproachingLimit(bytes, aLimit);
		if (!old_over && new_over)
		{
			// create event
			int softLimit = (int) (aLimit / 1024);
			// The event carries the limit in units of 1024 bytes, narrowed to int; e.g. 102400
			// bytes gives 100.
			CreateEvent(aCode, softLimit);
		}
		return bytes;
	}

	private void CreateEvent(TFloodgateEventCode aCode, int aSoftLimit)
	{
		long now = TimeGlobals.GetFactory().LocalTime();
		SimpleEvent event = new SimpleEvent(now, TSimpleEventType.SET_FLOODGATE_LIMIT_APPROACHED);
		event.SetIntParam1(aCode.FromEnumToInt());
		// The soft limit travels in the event's fail-reason field.
		event.SetFailReason(aSoftLimit);
		mBehaviorMgr.Notify(event);
	}

	private static boolean ApproachingLimit(long aBytes, long aLimit)
	{
		// The integer percentage truncates. Every limit is at least its positive floor, so the
		// divisor is positive.
		long percs = aBytes * 100 / aLimit;
		return percs >= 95;
	}

	// reset the counters of periods that have changed and persist the values
	public synchronized void OnTimeChange(WfCalendarItf aCalendar)
	{
		// Each index is compared for any difference, not only growth, so a move from week 52 to
		// week 1 also resets the weekly counter.
		int dayOfYear = aCalendar.GetDayOfYear();
		int weekOfYear = aCalendar.GetWeekOfYear();
		int month = aCalendar.GetMonth();
		// compare with values
		if (dayOfYear != mDayIndex)
		{
			// new day
			mDayBytes = 0;
			mDayIndex = dayOfYear;
		}
		if (weekOfYear != mWeekIndex)
		{
			// new week
			mWeekBytes = 0;
			mWeekIndex = weekOfYear;
		}
		if (month != mMonthIndex)
		{
			// new month
			mMonthBytes = 0;
			mMonthIndex = month;
		}
		try
		{
			// The file is saved on every call even when nothing reset; a failure is only logged,
			// and the counters stay in memory.
			SyncValues();
		}
		catch (IOException ex)
		{
			WfLog.Err(module, new StringBuilder("Failed to sync floodgate values to ").append(mFilename).append(": ")
			                  .append(ex.toString()));
		}
	}

	public boolean IsFloodgateClosed()
	{
		// Closes at the full limit, while the notification fires earlier at 95%.
		return mDayBytes >= mLimitDay
		       || mWeekBytes >= mLimitWeek
		       || mMonthBytes >= mLimitMonth;
	}

	//----------------------------------------------------------------------------
	// Miscellaneous
	//----------------------------------------------------------------------------
	public String toString()
	{
		StringBuilder sb = new StringBuilder("");
		if (IsFloodgateClosed())
		{
			sb.append("Closed: ");
		}
		else
		{
			sb.append("Open: ");
		}
		//
		Append(sb, "day", mDayIndex, mDayBytes, mLimitDay);
		sb.append(",");
		Append(sb, "week", mWeekIndex, mWeekBytes, mLimitWeek);
		sb.append(",");
		Append(sb, "month", mMonthIndex, mMonthBytes, mLimitMonth);
		return sb.toString();
	}

	/**
	 * Formats e.g. "day(120)=2048/102400", adding " !" once the bytes reach the limit.
	 */
	private static void Append(StringBuilder aSb, String aLabel, int aIndex,
	                           long aBytes, long aLimit)
	{
		aSb.append(aLabel).append("(");
		aSb.append(aIndex);
		aSb.append(")=");
		aSb.append(aBytes).append("/").append(aLimit);
		aSb.append((aBytes >= aLimit) ? " !" : "");
	}

	//----------------------------------------------------------------------------
	// Implementation details
	//----------------------------------------------------------------------------
	private void Construct(FileMgrItf aFileMgr, WfConfigKeyItf aParamKey, WfCalendarItf aCalendar)
		throws WfException, IOException
	{
		// Limits are read first, then counters are loaded; LoadValues ends with a rollover that
		// writes the file back.
		UpdateParameters(aParamKey);
		LoadValues(aFileMgr, aCalendar);
	}

	private static long GetInt64(WfConfigKeyItf aParamKey, String aSuffix,
	                             long aValue, long aMinLimit)
		throws WfException
	{
		Long val = aParamKey.GetInt64(aSuffix);
		return NotLessThan(val != null ? val : aValue, aMinLimit);
	}

	/**
	 * Returns the larger value, e.g. 50000 against a floor of 102400 gives 102400.
	 */
	private static long NotLessThan(long aValue, long aRef)
	{
		return aValue > aRef ? aValue : aRef;
	}

	//----------------------------------------------------------------------------
	// Members
	//----------------------------------------------------------------------------
	// Day of year
	private int mDayIndex = -1;
	// Week in year
	private int mWeekIndex = -1;
	// Month
	private int mMonthIndex = -1;

	// Counters
	private long mDayBytes = 0;
	private long mWeekBytes = 0;
	private long mMonthBytes = 0;

	// Limits
	private long mLimitDay = 106496000L;
	/**
	 * Built-in defaults, used when the config holds no value at creation.
	 */
	private long mLimitWeek = 638976000L;
	private long mLimitMonth = 1916928000L;

	// floodgate file path
	private String mFilename;

	// Minimums
	private long mMinLimitDay;
	private long mMinLimitWeek;
	private long mMinLimitMonth;

	// Event codes
	private TFloodgateEventCode mCodeDay;
	private TFloodgateEventCode mCodeWeek;
	private TFloodgateEventCode mCodeMonth;

	// reference to behavior manager
	private BehaviorMgrItf mBehaviorMgr;

	//----------------------------------------------------------------------------
	// Config Keys
	//----------------------------------------------------------------------------
	private static final String DAY_INDEX_KEY = "dayIndex";
	/**
	 * Keys of the counter-file lines; LoadValues ignores any other key, so renaming these would
	 * drop saved counts.
	 */
	private static final String WEEK_INDEX_KEY = "weekIndex";
	private static final String MONTH_INDEX_KEY = "monthIndex";
	private static final String DAY_BYTES_KEY = "dailyBytes";
	private static final String WEEK_BYTES_KEY = "weeklyBytes";
	private static final String MONTH_BYTES_KEY = "monthlyBytes";
	/**
	 * Last path parts of the limit values inside a channel's config sub key.
	 */
	private static final String DAY_KEY = "day";
	private static final String WEEK_KEY = "week";
	private static final String MONTH_KEY = "month";
}
