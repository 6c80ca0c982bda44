package com.bratenor.cross.factories.net;

import com.bratenor.net.WfJsonArrayItf;
import com.bratenor.net.WfJsonObjectItf;
import com.bratenor.util.lang.xcpt.WfException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * WfJsonObjectItf over org.json.
 */
class WfJsonObject implements WfJsonObjectItf
{
	final JSONObject mObj;

	WfJsonObject(JSONObject obj)
	{
		mObj = obj;
	}

	@Override
	public boolean IsNull(String key)
	{
		return mObj.isNull(key);
	}

	@Override
	public int GetInt32(String key) throws WfException
	{
		try
		{
			return mObj.getInt(key);
		}
		catch (JSONException e)
		{
			throw new WfException(e.getMessage());
		}
	}

	@Override
	public long GetInt64(String key) throws WfException
	{
		try
		{
			return mObj.getLong(key);
		}
		catch (JSONException e)
		{
			throw new WfException(e.getMessage());
		}
	}

	@Override
	public String GetString(String key) throws WfException
	{
		try
		{
			return mObj.getString(key);
		}
		catch (JSONException e)
		{
			throw new WfException(e.getMessage());
		}
	}

	@Override
	public boolean GetBoolean(String key) throws WfException
	{
		try
		{
			return mObj.getBoolean(key);
		}
		catch (JSONException e)
		{
			throw new WfException(e.getMessage());
		}
	}

	@Override
	public double GetFloat64(String key) throws WfException
	{
		try
		{
			return mObj.getDouble(key);
		}
		catch (JSONException e)
		{
			throw new WfException(e.getMessage());
		}
	}

	@Override
	public WfJsonArrayItf GetJsonArray(String key) throws WfException
	{
		try
		{
			return new WfJsonArray(mObj.getJSONArray(key));
		}
		catch (JSONException e)
		{
			throw new WfException(e.getMessage());
		}
	}

	private void put(String key, Object value)
	{
		try
		{
			mObj.put(key, value);
		}
		catch (JSONException e)
		{
			throw new IllegalArgumentException(e.getMessage(), e);
		}
	}

	@Override
	public void PutString(String key, String value)
	{
		put(key, value);
	}

	@Override
	public void PutInt32(String key, int value)
	{
		put(key, value);
	}

	@Override
	public void PutInt64(String key, long value)
	{
		put(key, value);
	}

	@Override
	public void PutBoolean(String key, boolean value)
	{
		put(key, value);
	}

	@Override
	public void PutFloat64(String key, double value)
	{
		put(key, value);
	}

	@Override
	public void PutJsonArray(String key, WfJsonArrayItf value)
	{
		put(key, value == null ? null : ((WfJsonArray) value).mArr);
	}

	@Override
	public String toString()
	{
		return mObj.toString();
	}
}
