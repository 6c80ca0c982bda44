package com.bratenor.time;

public interface WfTimerObserverItf {

	// context is the object given to WfTimerItf.Start
	void timer_OnTime(Object context);
}
