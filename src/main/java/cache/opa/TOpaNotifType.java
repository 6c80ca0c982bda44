package cache.opa;

import com.bratenor.util.lang.xcpt.WfException;

public enum TOpaNotifType
{
	OPT_NO_NOTIFICATION (0),
	OPT_NOTIFICATION (1),
	OPT_NOTIFICATION_AND_SWITCH (2);

	private final int mId;

	public static TOpaNotifType FromIntToEnum(int id) throws WfException
	{
		for (TOpaNotifType e : TOpaNotifType.values())
			if (e.mId == id)
				return e;
		throw new WfException("Illegal TOpaNotifType: " + id);
	}

	public int FromEnumToInt()
	{
		return mId;
	}

	private TOpaNotifType(int id)
	{
		mId = id;
	}
}
