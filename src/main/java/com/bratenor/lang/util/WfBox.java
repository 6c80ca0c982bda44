package com.bratenor.lang.util;

/**
 * A mutable holder of one value (lets a value type go into a list that is filled and read by
 * reference).
 */
public class WfBox<T>
{
	private T mValue;

	public WfBox(T value)
	{
		mValue = value;
	}

	public T Get()
	{
		return mValue;
	}

	@Override
	public String toString()
	{
		return String.valueOf(mValue);
	}
}
