/*
 * Receives activity-recognition results delivered as intents and reads the most probable activity,
 * its type and confidence, and the full list of probable activities. It passes them to the app's
 * command layer. Any throwable raised while extracting or forwarding is logged at debug level and
 * dropped, so a malformed intent does not end the worker with an error.
 */
package com.bratenor.infra.motion;

import android.app.IntentService;
import android.content.Intent;

import com.google.android.gms.location.ActivityRecognitionResult;
import com.google.android.gms.location.DetectedActivity;
import com.bratenor.infra.SingleWeFiApp;
import com.bratenor.util.infra.log.LogSection;
import com.bratenor.util.infra.log.LoggerWrapper;

import java.util.List;

public class ActivityRecognitionService extends IntentService
{
	final static private LoggerWrapper LOG = LoggerWrapper.getLogger(LogSection.Location);
	final static private String tag = "GoogleActivityRecService";


	public ActivityRecognitionService()
	{
		super("ActivityRecognitionService");
	}

	@Override
	protected void onHandleIntent(Intent intent)
	{
		try 
		{
			if (ActivityRecognitionResult.hasResult(intent)) 
			{
				ActivityRecognitionResult result = ActivityRecognitionResult.extractResult(intent);
				DetectedActivity mostProbableActivity = result.getMostProbableActivity();
				List<DetectedActivity> probableActivities = result.getProbableActivities();
				int type =  mostProbableActivity.getType();
				int conf = mostProbableActivity.getConfidence();
				// Results that arrive before the command layer reports itself initialized are
				// discarded, not queued.
				if (SingleWeFiApp.getInstance().cmds().isInitialized())
				{
					SingleWeFiApp.getInstance().cmds().setMotionType(type, conf);
					SingleWeFiApp.getInstance().cmds().setMotionActivity(mostProbableActivity, probableActivities);
				}
			}
		}
		catch (Throwable t)
		{
			LOG.d("GoogleActivityRecService: falied to get motion result, ignoring. errMsg=", t.getMessage());
		}
	}

}
