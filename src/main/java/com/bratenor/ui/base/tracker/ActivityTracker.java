/*
 * Measures how long one activity stays on screen and reports it to analytics. trackStartDisplaying
 * sends an opened event through the app's command layer, but only when a type is given and the
 * commands are initialized. It then stamps the start time and logs a pageview under the activity's
 * simple class name. trackStopDisplaying reports the milliseconds since that stamp as a timed
 * session, so the two must be called in start-then-stop order.
 */
package com.bratenor.ui.base.tracker;

import android.app.Activity;

import com.bratenor.infra.AnalyticsManager;
import com.bratenor.sdk.common.ActivityOpenedEvent;
import com.bratenor.sdk.common.WeFiActivityType;
import com.bratenor.ui.base.GuiSingleWefiApp;
import com.bratenor.util.base.WeFiTimeType;
import com.bratenor.util.infra.log.LogSection;
import com.bratenor.util.infra.log.LoggerWrapper;

public class ActivityTracker
{
	private static final LoggerWrapper LOG = LoggerWrapper.getLogger( LogSection.Analytics );
	
	private String 	m_activityName;
	private long	m_resumeTime;

	public ActivityTracker(Activity  activity)
	{
		m_activityName = activity.getClass().getSimpleName();
	}

	public void trackStartDisplaying(WeFiActivityType activityTypeToSend)
	{
		LOG.d(activityTypeToSend," started displaying");
		
		if(activityTypeToSend != null && GuiSingleWefiApp.getInstance().cmds().isInitialized())
		{
			ActivityOpenedEvent event = new ActivityOpenedEvent(activityTypeToSend);
			
			GuiSingleWefiApp.getInstance().cmds().sendStatisticsEvent(event);
		}

		m_resumeTime = WeFiTimeType.currentTimeMillis();
		
		AnalyticsManager.getInstance().trackActivityPageview(m_activityName);
	}
	
	public void trackStopDisplaying()
	{
		reportEndActivitySession();
		
		LOG.v("Activity stopped displaying");		
	}

	private void reportEndActivitySession()
	{
		// Elapsed milliseconds narrowed to int: a start at 10,000 and a stop at 12,500 report
		// 2500.
		int  iSessionDuartion = (int)(WeFiTimeType.currentTimeMillis() - m_resumeTime);

		AnalyticsManager.getInstance().trackActivitySessionTimed(m_activityName, iSessionDuartion);
	}
}
