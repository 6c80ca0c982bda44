package com.bratenor.core.net.trfc;

import com.bratenor.util.lang.xcpt.WfException;
import com.bratenor.util.logger.WfLog;

import conf.WfConfigObserverItf;
import conf.WfConfigValueItf;

/** Pushes changes of the traffic reduction intervals in the config into the traffic reduction. */
public class WfTrafficReductionIntervalsConfigObserver implements WfConfigObserverItf
{
	private static final String module = "WfTrafficReduction";

	private final WfTrafficReduction mReduction;

	private WfTrafficReductionIntervalsConfigObserver(WfTrafficReduction reduction)
	{
		mReduction = reduction;
	}

	public static WfConfigObserverItf Create(WfTrafficReduction reduction)
	{
		return new WfTrafficReductionIntervalsConfigObserver(reduction);
	}

	private void Apply(String fullPath, WfConfigValueItf value)
	{
		String name = WfTrafficReductionConfigStr.ValueName(fullPath);
		TTrafficReductionIntervals type = WfTrafficReductionConfigStr.IntervalValueNameToType(name);
		if (type == null || value == null)
			return;
		try
		{
			mReduction.SetInterval(type, value.GetInt32Prmtv());
		}
		catch (WfException e)
		{
			WfLog.Warn(module, "Bad value for " + fullPath + ": " + e.getMessage());
		}
	}

	@Override
	public void WfConfig_OnValueCreated(String fullPath, WfConfigValueItf newValue)
	{
		Apply(fullPath, newValue);
	}

	@Override
	public void WfConfig_OnValueChanged(String fullPath, WfConfigValueItf oldValue, WfConfigValueItf newValue)
	{
		Apply(fullPath, newValue);
	}

	@Override
	public void WfConfig_OnValueRemoved(String fullPath, WfConfigValueItf oldValue)
	{
		// A removed value keeps the one in use.
	}
}
