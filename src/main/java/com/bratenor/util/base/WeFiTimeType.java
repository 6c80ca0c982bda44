package com.bratenor.util.base;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * The app's clock and its time-stamp layouts. Each constant is one layout; the static methods give
 * the clock (UTC milliseconds, and the same shifted by the local zone offset).
 */
public enum WeFiTimeType {
	MONTH_DAY_TIME_MS("MM-dd HH:mm:ss.SSS"),
	Y_MONTH_DAY_TIME_MS("yyyy-MM-dd HH:mm:ss.SSS"),
	DAY_MONTH_Y_TIME_MS("dd/MM/yyyy HH:mm:ss.SSS"),
	TIME_MS("HH:mm:ss.SSS"),
	FULL_LOCAL_TIME_FORMAT("yyyy-MM-dd_HH:mm:ss.SSSZ"),
	DATE_CONNECTED("yyyy-MM-dd"),
	TIME_CONNECTED("HH-mm-ss");

	private static volatile TimeZone s_localZone = TimeZone.getDefault();
	private static final TimeZone GMT = TimeZone.getTimeZone("GMT");

	private final String m_pattern;

	WeFiTimeType(String pattern) {
		m_pattern = pattern;
	}

	public String pattern() {
		return m_pattern;
	}

	/** UTC time now, in milliseconds */
	public static long currentTimeMillis() {
		return System.currentTimeMillis();
	}

	/** now as the local wall clock, in milliseconds since the epoch (UTC plus the zone offset) */
	public static long localTimeInMillis() {
		long now = System.currentTimeMillis();
		return now + s_localZone.getOffset(now);
	}

	/** The zone or the clock was changed by the user: take the zone again. */
	public static void localTimeChanged() {
		TimeZone.setDefault(null);
		s_localZone = TimeZone.getDefault();
	}

	public String localTimeStr() {
		return localTimeFromUtcMillis(currentTimeMillis());
	}

	public String localTimeFromUtcMillis(long utcMillis) {
		return format(utcMillis, s_localZone);
	}

	public String gmtTimeFromUtcMillis(long utcMillis) {
		return format(utcMillis, GMT);
	}

	private String format(long utcMillis, TimeZone zone) {
		SimpleDateFormat df = new SimpleDateFormat(m_pattern, Locale.US);
		df.setTimeZone(zone);
		return df.format(new Date(utcMillis));
	}
}
