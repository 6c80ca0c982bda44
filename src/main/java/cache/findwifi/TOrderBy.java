package cache.findwifi;

import com.bratenor.util.lang.xcpt.WfException;

public enum TOrderBy
{
	ORB_PROXIMITY (0),
	ORN_DISTRIBUTED (1);

	private final int mId;

	public static TOrderBy FromIntToEnum(int id) throws WfException
	{
		for (TOrderBy e : TOrderBy.values())
			if (e.mId == id)
				return e;
		throw new WfException("Illegal TOrderBy: " + id);
	}

	public int FromEnumToInt()
	{
		return mId;
	}

	private TOrderBy(int id)
	{
		mId = id;
	}
}
