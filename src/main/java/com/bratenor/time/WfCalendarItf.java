package com.bratenor.time;

/**
 * Calendar fields of one moment, in the local time zone.
 */
public interface WfCalendarItf {

	// 1 for the first day of the year
	int GetDayOfYear();

	// 1 for the first week of the year
	int GetWeekOfYear();

	// 0 for January
	int GetMonth();
}
