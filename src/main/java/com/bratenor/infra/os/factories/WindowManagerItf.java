package com.bratenor.infra.os.factories;

import android.view.Display;
import android.view.View;
import android.view.ViewGroup;

/**
 * Window manager calls through the OS factory.
 */
public interface WindowManagerItf
{
	Display getDefaultDisplay();

	void addView(View view, ViewGroup.LayoutParams params);

	void removeView(View view);
}
