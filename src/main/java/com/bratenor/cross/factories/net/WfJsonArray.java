package com.bratenor.cross.factories.net;

import com.bratenor.net.WfJsonArrayItf;
import com.bratenor.net.WfJsonReadOnlyObjectItf;
import com.bratenor.util.lang.xcpt.WfException;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * WfJsonArrayItf over org.json.
 */
class WfJsonArray implements WfJsonArrayItf
{
	final JSONArray mArr;

	WfJsonArray(JSONArray arr)
	{
		mArr = arr;
	}

	@Override
	public int length()
	{
		return mArr.length();
	}

	@Override
	public WfJsonReadOnlyObjectItf GetJsonObject(int index) throws WfException
	{
		try
		{
			return new WfJsonObject(mArr.getJSONObject(index));
		}
		catch (JSONException e)
		{
			throw new WfException(e.getMessage());
		}
	}

	@Override
	public void PutString(String value)
	{
		mArr.put(value);
	}

	@Override
	public String toString()
	{
		return mArr.toString();
	}
}
