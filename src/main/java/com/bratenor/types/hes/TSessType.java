/*
 * Pairs session-type constants with integer codes and converts between them by linear search and
 * field read.
 */
package com.bratenor.types.hes;

import com.bratenor.util.lang.xcpt.WfException;

public enum TSessType
{
	TST_AUTOMATIC(0),
	TST_MANUAL(1),
	/**
	 * Code 2 is unassigned, so FromIntToEnum(2) throws WfException.
	 */
	TST_NOT_DECIDED_BY_WEFI(3),

	TST_MONITOR_MODE(4),
	TST_NO_RUNNING(5),
	TST_MONITOR_EXTERNAL_CONN_MGR(6),
	TST_MONITOR_MULTIPLER_WEFI_INSTANCES(7),
	TST_MONITOR_DECIDED_BY_USER(8),
	TST_MONITOR_DECIDED_BY_SERVER(9),
	TST_AUTOMATIC_DECIDED_BY_USER(10),
	TST_AUTOMATIC_DECIDED_BY_SERVER(11),

	/**
	 * Codes 12 through 19 are unassigned as well; numbering resumes here at 20.
	 */
	TST_IOS_APP_STATE_UNKNOWN(20),
	TST_IOS_APP_STATE_FG(21),
	TST_IOS_APP_STATE_BG(22),
	TST_LOST_TRAFFIC(23),
	;

	public static TSessType FromIntToEnum(int i)  throws WfException
	{
		for (TSessType e :  TSessType.values())
		{
			if (e.mId == i)
				return e;
		}
		throw new WfException ("Illegal TSessType: " + i);
	}

	public int FromEnumToInt()
	{
		return mId;
	}

	private TSessType(int id)
	{
		mId = id;
	}

	private int mId;
}
