/*
 * Static shortcuts that log error, warning and info messages through the APP_FLOW section; the
 * static block sets that section's threshold to INFO before the shared wrapper is fetched.
 */
package com.bratenor.util.infra.log;

import android.util.Log;

public class FlowLogger
{
	static {
		// app flow lines are logged from INFO level on
		Logger.setSectionLevel(LogSection.APP_FLOW, Log.INFO);
	}

	private			static LoggerWrapper	m_flowLogger = LoggerWrapper.getLogger(LogSection.APP_FLOW);
	
	public static void e(Object ...args) {
		m_flowLogger.e(args);
	}

	public static void w(Object ...args) {
		m_flowLogger.w(args);
	}

	public static void i(Object ...args) {
		m_flowLogger.i(args);
	}
	
}
