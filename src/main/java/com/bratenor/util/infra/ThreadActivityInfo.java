package com.bratenor.util.infra;

import com.bratenor.util.base.WeFiTimeType;

public class ThreadActivityInfo
{
	/*
	 * - last activity time
	 */
    private long m_lastActivityTime;
    
    /*
     * - constructor
     */
    ThreadActivityInfo()
    {
    	// -1 is the marker for "never set", so setting -1 later clears the time again.
    	m_lastActivityTime = -1;
    }
	
    /*
     * - constructor
     * @param lastActivityTime Last activity time
     */
    ThreadActivityInfo(long lastActivityTime)
    {
    	m_lastActivityTime = lastActivityTime;
    }

    /*
     * - does last activity time exists
     * @return true if exists, false else
     */
    public boolean getLastActivityTimeExists()
    {
    	return (m_lastActivityTime != -1);
    }
    
    /*
     * - set last activity time
     */
    public void setLastActivityTime(long val)
    {
    	m_lastActivityTime = val;
    }
    
    /*
     * - get time that passed from last activity time
     * @return Time
     */
    public long getInactiveTimeMillis()
    {
    	// Gives -1 when no time is set. Otherwise it gives now minus last, e.g. last 1000 and now
    	// 4000 gives 3000.
    	long res = -1;
    	if(getLastActivityTimeExists())
    	{
			res = WeFiTimeType.currentTimeMillis() - m_lastActivityTime;
    	}
    	return res;
    }
    
}// CLASS ThreadActivityInfo
