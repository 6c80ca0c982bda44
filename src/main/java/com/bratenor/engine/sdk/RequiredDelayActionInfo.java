/*
 * Records when one action last ran and the smallest gap allowed between runs, both on the
 * SystemClock.uptimeMillis clock. It can block the calling thread until that gap has passed.
 */
package com.bratenor.engine.sdk;

import android.os.SystemClock;

import com.bratenor.util.infra.log.LogSection;
import com.bratenor.util.infra.log.LoggerWrapper;

class RequiredDelayActionInfo
{
	private long m_lastActivationMillis;
	private long m_minimumTimeAllowed;
	private static LoggerWrapper LOG = LoggerWrapper.getLogger(LogSection.SDK);
	
	public void setLastActivationMillis(long lastActivationMillis) 
	{
		m_lastActivationMillis = lastActivationMillis;
	}

	public long getLastActivationMillis() 
	{
		return m_lastActivationMillis;
	}

	public void setMinimumTimeAllowed(long maxTimePassed) 
	{
		m_minimumTimeAllowed = maxTimePassed;
	}

	public long getMinimumTimeAllowed() 
	{
		return m_minimumTimeAllowed;
	}

	public boolean sleepNeeded()
	{
		long timePassed = SystemClock.uptimeMillis() - m_lastActivationMillis;				
		// The comparison is inclusive. With last=1000 and min=600, a check at 1400 gives 400 and
		// returns true, and so does a check at exactly 1600.
		return timePassed <= m_minimumTimeAllowed;
	}

	public void sleepRequiredTime()
	{
		long now = SystemClock.uptimeMillis();
		long timePassed = now - m_lastActivationMillis;
		
		if(timePassed <= m_minimumTimeAllowed)
		{
			// In that example timeLeft is 600 - 400 = 200 ms of sleep.
			long timeLeft = m_minimumTimeAllowed - timePassed;
			try 
			{
				LOG.i("Sleeping "+timeLeft+" before action");
				Thread.sleep(timeLeft);
			} 
			catch (Exception e) 
			{
				LOG.i("Sleep interrupted");
			}			
		}
		// The stamp is set after the sleep, even an interrupted one, so the next gap is measured
		// from this activation.
		m_lastActivationMillis = SystemClock.uptimeMillis();
	}

}
