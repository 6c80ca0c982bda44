package com.bratenor.time;

import com.bratenor.util.lang.lang.WfUnknownItf;
import com.bratenor.util.lang.xcpt.WfException;

/**
 * Source of clock readings, formatting and timers. TimeGlobals holds the single installed
 * instance, and ShortTimestamp expects TimeString output to carry HH:MM:SS at character positions
 * 11 to 18.
 */
public interface TimeFactoryItf extends WfUnknownItf {

	WfCalendarItf                 GetCalendar();

	/**
	 * Returns current GMT time since 1970 Jan 1
	 * @return Time value
	 */
	long                         GmtTime();

	/**
	 * Returns current Local time since 1970 Jan 1
	 * @return Time value
	 */
	long                         LocalTime();

	/**
	 * Converts time string to long value
	 * @return Time value
	 * @throws Exception
	 */
	long                         TimeInMillis(String timestamp) throws Exception;
	
	/**
	 * Converts time value to string
	 * @param  time time value
	 * @return string
	 */
	String                       TimeString(long time);

	long                         AddTimePollingThreadObserver(WfTimePollingThreadObserverItf itf);

	/**
	 * Creates and returns timer unknown object, can be queried for TimerItf interface
	 * @return Timer object
	 * @throws WfException
	 */
	WfTimerItf                   CreateTimer() throws WfException;
	
	/**
	 * Returns random time value within specified milliseconds
	 * @return Random value
	 */
	long                         GetRandomTimeWithinMilli(long inMilliSeconds);
}
