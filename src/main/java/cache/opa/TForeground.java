package cache.opa;

import com.bratenor.util.lang.xcpt.WfException;

public enum TForeground
{
	FGD_BACKGROUND (0),
	FGD_FOREGROUND (1);

	private final int mId;

	public static TForeground FromIntToEnum(int id) throws WfException
	{
		for (TForeground e : TForeground.values())
			if (e.mId == id)
				return e;
		throw new WfException("Illegal TForeground: " + id);
	}

	public int FromEnumToInt()
	{
		return mId;
	}

	private TForeground(int id)
	{
		mId = id;
	}
}
