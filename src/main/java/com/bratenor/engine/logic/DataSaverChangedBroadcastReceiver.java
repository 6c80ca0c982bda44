package com.bratenor.engine.logic;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Build;

import com.bratenor.infra.AnalyticsManager;
import com.bratenor.util.infra.log.LogSection;
import com.bratenor.util.infra.log.LoggerWrapper;

/**
 * The user switched data saver (background data restriction) on or off: the new status
 * (ConnectivityManager.RESTRICT_BACKGROUND_STATUS_*) is logged and reported to analytics.
 */
public class DataSaverChangedBroadcastReceiver extends BroadcastReceiver
{
	private final LoggerWrapper LOG = LoggerWrapper.getLogger(LogSection.OS);

	@Override
	public void onReceive(Context context, Intent intent)
	{
		try
		{
			int status = dataSaverStatus(context);
			LOG.i("DataSaverChangedBroadcastReceiver: status=", status);
			AnalyticsManager.getInstance().trackEvent("data_saver", status);
		}
		catch (Throwable e)
		{
			LOG.ex(e, "DataSaverChangedBroadcastReceiver Exception");
		}
	}

	/**
	 * RESTRICT_BACKGROUND_STATUS_DISABLED (1), _WHITELISTED (2) or _ENABLED (3); 0 before API 24.
	 */
	static int dataSaverStatus(Context context)
	{
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N)
			return 0;
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		return (cm == null) ? 0 : cm.getRestrictBackgroundStatus();
	}
}
