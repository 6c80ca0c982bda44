/*
 * Keeps one timing record per delayed action kind, each with a 600 ms minimum gap, so callers
 * cannot repeat an action too soon. A caller calls beforeActivating, which may block, and
 * setLastUse to stamp when the action ran.
 */
package com.bratenor.engine.sdk;

import android.os.SystemClock;

import com.bratenor.util.infra.log.LogSection;
import com.bratenor.util.infra.log.LoggerWrapper;

import java.util.EnumMap;

public class RequiredDelayActionsMap
{
	/////////////////////////// $ FIELDS $
	private EnumMap<RequiredDelayActions, RequiredDelayActionInfo> m_timedActionsMap;
	private static LoggerWrapper LOG = LoggerWrapper.getLogger(LogSection.SDK);

	/////////////////////////// $ CLIENT LOGIC $
	public RequiredDelayActionsMap() 
	{
		// Only WIFI_ON_OFF and REFRESH get entries. For any other action, get returns null, so
		// beforeActivating and setLastUse throw NullPointerException.
		m_timedActionsMap = new EnumMap<RequiredDelayActions, RequiredDelayActionInfo>(RequiredDelayActions.class);
		
		// --->> turning Wi-Fi ON or OFF <<---
		RequiredDelayActionInfo info = new RequiredDelayActionInfo();	
		info.setMinimumTimeAllowed(3 * 200); // needs to wait 600 millisec
		m_timedActionsMap.put(RequiredDelayActions.WIFI_ON_OFF, info);
		
		// --->> refresh location <<---
		info = new RequiredDelayActionInfo();	
		info.setMinimumTimeAllowed(3 * 200); // needs to wait 600 millisec
		m_timedActionsMap.put(RequiredDelayActions.REFRESH, info);		
	}
	
	public void beforeActivating(RequiredDelayActions actionName) 
	{
		RequiredDelayActionInfo info = m_timedActionsMap.get(actionName);
		// sleepRequiredTime checks the gap again and also overwrites the last activation time with
		// the time after the sleep.
		if(info.sleepNeeded())
		{
			LOG.i("Sleeping before action "+actionName);
			info.sleepRequiredTime();
		}
	}
	
	public void setLastUse(RequiredDelayActions actionName)
	{
		RequiredDelayActionInfo info = m_timedActionsMap.get(actionName);
		// Overwrites the stamp that sleepRequiredTime set, so the next gap counts from this call.
		info.setLastActivationMillis(SystemClock.uptimeMillis());
		LOG.i("New time for "+actionName+" = "+info.getLastActivationMillis());
	}
}
