package cache.findwifi;

import com.bratenor.util.lang.xcpt.WfException;

public enum TLocationType
{
	LCT_INDOOR (0),
	LCT_OUTDOOR (1);

	private final int mId;

	public static TLocationType FromIntToEnum(int id) throws WfException
	{
		for (TLocationType e : TLocationType.values())
			if (e.mId == id)
				return e;
		throw new WfException("Illegal TLocationType: " + id);
	}

	public int fromEnumToInt()
	{
		return mId;
	}

	private TLocationType(int id)
	{
		mId = id;
	}
}
