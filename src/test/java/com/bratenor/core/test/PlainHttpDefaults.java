package com.bratenor.core.test;

import com.bratenor.engine.logic.WfConfDefaults;

/** The app's config defaults for core tests: plain http (the real ones ask the running app). */
public class PlainHttpDefaults extends WfConfDefaults
{
	@Override
	public boolean IsSslProtocol()
	{
		return false;
	}
}
