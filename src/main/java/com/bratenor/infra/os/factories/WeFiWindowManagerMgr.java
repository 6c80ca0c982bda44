package com.bratenor.infra.os.factories;

import android.content.Context;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

/**
 * WindowManagerItf over the platform's WindowManager.
 */
public class WeFiWindowManagerMgr implements WindowManagerItf
{
	private final WindowManager m_windowMgr;

	public WeFiWindowManagerMgr(Context context)
	{
		m_windowMgr = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
	}

	@Override
	public Display getDefaultDisplay()
	{
		return m_windowMgr.getDefaultDisplay();
	}

	@Override
	public void addView(View view, ViewGroup.LayoutParams params)
	{
		m_windowMgr.addView(view, params);
	}

	@Override
	public void removeView(View view)
	{
		m_windowMgr.removeView(view);
	}
}
