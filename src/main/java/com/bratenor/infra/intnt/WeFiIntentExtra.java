package com.bratenor.infra.intnt;

import android.content.Intent;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * One named extra for an activity intent (boolean, int, long, string, parcelable or
 * serializable value).
 */
public class WeFiIntentExtra
{
	private final String m_name;
	private final Object m_value;

	public WeFiIntentExtra(String name, boolean value) { m_name = name; m_value = value; }
	public WeFiIntentExtra(String name, int value) { m_name = name; m_value = value; }
	public WeFiIntentExtra(String name, long value) { m_name = name; m_value = value; }
	public WeFiIntentExtra(String name, String value) { m_name = name; m_value = value; }
	public WeFiIntentExtra(String name, Parcelable value) { m_name = name; m_value = value; }
	public WeFiIntentExtra(String name, Serializable value) { m_name = name; m_value = value; }

	public String getName()
	{
		return m_name;
	}

	public void setExtra(Intent intent)
	{
		if (m_value instanceof Boolean)
			intent.putExtra(m_name, (Boolean) m_value);
		else if (m_value instanceof Integer)
			intent.putExtra(m_name, (Integer) m_value);
		else if (m_value instanceof Long)
			intent.putExtra(m_name, (Long) m_value);
		else if (m_value instanceof String || m_value == null)
			intent.putExtra(m_name, (String) m_value);
		else if (m_value instanceof Parcelable)
			intent.putExtra(m_name, (Parcelable) m_value);
		else
			intent.putExtra(m_name, (Serializable) m_value);
	}
}
