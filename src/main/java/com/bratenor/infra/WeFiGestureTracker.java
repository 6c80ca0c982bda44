/*
 * Turns touches on a View into a swipe callback. onTouch passes each MotionEvent to a lazily
 * created GestureDetector that uses this object as its listener. The detector calls onFling, which
 * invokes executeAction for a mostly horizontal, fast enough swipe in either direction. A subclass
 * supplies the action and, through onTouchResult, the value onTouch returns.
 */
package com.bratenor.infra;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.bratenor.infra.ers.ErrorReportsMngr;
import com.bratenor.util.infra.log.LogSection;
import com.bratenor.util.infra.log.LoggerWrapper;

public abstract class WeFiGestureTracker implements GestureDetector.OnGestureListener,View.OnTouchListener
{
	private GestureDetector m_gesture = null;
	private static final LoggerWrapper LOG                            = LoggerWrapper.getLogger(LogSection.UTILS);
	/**
	 * Distances are in pixels, as MotionEvent.getX/getY report them, and fling velocity is in
	 * pixels per second.
	 */
	private static final int SWIPE_MIN_DISTANCE = 120;
    private static final int SWIPE_MAX_OFF_PATH = 250;
    private static final int SWIPE_THRESHOLD_VELOCITY = 200;
	
	private GestureDetector geDetector()
	{
		// The detector is created on the first touch, not in a constructor, and is reused for
		// every later event.
		if(m_gesture==null)
			m_gesture = new GestureDetector(this);
		
		return m_gesture;
	}
	
	

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,	float velocityY) 
	{
		try
		{
			
			LOG.d("WeFiGestureTracker.onFling: e1=",e1,", e2=",e2,", vX=",velocityX,", vY=",velocityY);
 	        	// Example: a start at (100,300) and an end at (250,320) gives a vertical drift of
 	        	// 20 (<250) and a leftward travel of -150. The left-to-right branch fires since
 	        	// 150≥120, provided |velocityX|≥200. Both directions call the same executeAction,
 	        	// and false is returned in every case.
 	        	if(Math.abs(e1.getY()-e2.getY())>=SWIPE_MAX_OFF_PATH)
 	        		return false;
 	        	
 	        	// right to left swipe
 	        	if(e1.getX()-e2.getX()>=SWIPE_MIN_DISTANCE && Math.abs(velocityX)>=SWIPE_THRESHOLD_VELOCITY)
 	        	{
 	        		executeAction();
 	        	}
 	            
 	            // left to right swipe
 	           else  if(e2.getX()-e1.getX()>=SWIPE_MIN_DISTANCE && Math.abs(velocityX)>=SWIPE_THRESHOLD_VELOCITY)
 	           {
 	        	   executeAction();
 	           }

		}
		catch(Throwable t)
		{
			ErrorReportsMngr.errorReport(t);
		}
		return false;
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) 
	{
		try
		{
			LOG.v("WeFiGestureTracker.onTouch: event=",event);
			boolean result = geDetector().onTouchEvent(event);
			OnTouchResults touchRes = onTouchResult();
			// The CALCULATED_DEFAULT values return the detector's own result and the
			// CALCULATED_OPPOSITE values return its negation. Any other value, or an exception,
			// falls through to onTouchResult().val().
			if(touchRes == OnTouchResults.CALCULATED_DEFAULT_FALSE || touchRes == OnTouchResults.CALCULATED_DEFAULT_TRUE)
				return(result);
			if(touchRes == OnTouchResults.CALCULATED_OPPOSITE_DEFAULT_FALSE || touchRes == OnTouchResults.CALCULATED_OPPOSITE_DEFAULT_TRUE)
				return(!result);
		}
		catch(Throwable t)
		{
				ErrorReportsMngr.errorReport(t);
		}
		return(onTouchResult().val());
	}
	
	public abstract void executeAction();
	public abstract OnTouchResults onTouchResult();



	/**
	 * The listener callbacks below do nothing; only onFling reacts to gestures.
	 */
	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}



	@Override
	public void onLongPress(MotionEvent e) {
		
	}



	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}



	@Override
	public void onShowPress(MotionEvent e) {
		
	}



	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}
}
