/*
 * Tells WeFiTimeType about a system clock change, but only during the first day after install. Any
 * error is logged and swallowed.
 */
package com.bratenor.engine.logic;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.bratenor.util.base.WeFiTimeType;
import com.bratenor.util.infra.log.LogSection;
import com.bratenor.util.infra.log.LoggerWrapper;

public class TimeChangedReceiver  extends BroadcastReceiver {

	private final LoggerWrapper LOG = LoggerWrapper.getLogger(LogSection.OS);
	/**
	 * This is 86,400,000 ms, which fits in an int, so the int product does not overflow.
	 */
	private final long DAY = 1000 * 60 * 60 * 24;

	@Override
	public void onReceive(Context context, Intent intent) {
		LOG.d("TimeChangedReceiver");
		try {
			long currTime = WeFiTimeType.currentTimeMillis();
			if ((currTime - EnginePrefs.getInstance().installTime()) < DAY) {
				WeFiTimeType.localTimeChanged();
			}
		} catch (Throwable e) {
			LOG.ex(e,"TimeChangedReceiver Exception");
		}
	}
}
