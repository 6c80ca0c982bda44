package com.bratenor.engine.logic;

import android.content.Context;

import com.bratenor.engine.EngineEventsLstnr;

/**
 * Told in the engine process once the engine has started, so the application can attach its own
 * listeners (notifications, popups, sound...) to the engine events.
 */
public interface IServiceInitListener
{
	void onInitFinished(Context context, EngineEventsLstnr listener);
}
