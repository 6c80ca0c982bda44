package com.bratenor.infra;

import com.bratenor.util.infra.GlobalSetter;

/**
 * Lets the platform-free code show debug toasts through the app.
 */
public class WeFiGlobalSetter implements GlobalSetter
{
	@Override
	public void debugToast(boolean longToast, Object... args)
	{
		SingleWeFiApp.debugToast(longToast, args);
	}
}
