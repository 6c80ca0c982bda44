package com.bratenor.infra.os.factories;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import org.xmlpull.v1.XmlPullParser;

/**
 * Layout inflation through the OS factory.
 */
public interface LayoutInflaterItf
{
	View createView(String name, String prefix, AttributeSet attrs);
	LayoutInflater cloneInContext(Context newContext);
	LayoutInflater from(Context context);
	Context getContext();
	LayoutInflater.Factory getFactory();
	LayoutInflater.Filter getFilter();
	View inflate(int resource, ViewGroup root);
	View inflate(XmlPullParser parser, ViewGroup root);
	View inflate(XmlPullParser parser, ViewGroup root, boolean attachToRoot);
	View inflate(int resource, ViewGroup root, boolean attachToRoot);
	void setFactory(LayoutInflater.Factory factory);
	void setFilter(LayoutInflater.Filter filter);
}
