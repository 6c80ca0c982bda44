/*
 * Maps device and OS constants to sparse integer codes and back.
 */
package com.bratenor.types.hes;

import com.bratenor.util.lang.xcpt.WfException;

public enum TOsCode
{
	OSC_PC_LAPTOP(1),
	OSC_PC_NETBOOK(500),
	OSC_WM_PPC(1000),
	OSC_WM_SMART_PHONE(2000),
	OSC_SYMBIAN(10000),
	OSC_IPHONE(30000),
	OSC_IPOD(31000),
	OSC_IPAD(32000),
	OSC_UNKNOWN_APPLE(33000),
	OSC_ANDROID(40000),
	;

	public int FromEnumToInt()
	{
		return mId;
	}
	/**
	 * Only exact codes match: FromIntToEnum(31000) returns OSC_IPOD, but 31001 throws WfException
	 * rather than falling into a range.
	 */
	public static TOsCode FromIntToEnum(int i)  throws WfException
	{
		for (TOsCode e :  TOsCode.values())
		{
			if (e.mId == i)
				return e;
		}
		throw new WfException ("Illegal TOsCode: " + i);
	}
	private TOsCode(int id)
	{
		mId = id;
	}
	private int mId;
}
