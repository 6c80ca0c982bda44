package com.bratenor.infra;

import android.os.Bundle;
import com.bratenor.wefi.*;

/**
 * The analytics back-end AnalyticsManager forwards events to (set by the application).
 */
public interface IAnalyticsTracker
{
	void logEvent(String name, Bundle params);
}
