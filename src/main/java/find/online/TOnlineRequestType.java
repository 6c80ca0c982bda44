package find.online;

import com.bratenor.util.lang.xcpt.WfException;

public enum TOnlineRequestType
{
	OLR_FIND_WIFI_SEARCH (105),
	OLR_FIND_WIFI_COUNT (106);

	private final int mId;

	public static TOnlineRequestType FromIntToEnum(int id) throws WfException
	{
		for (TOnlineRequestType e : TOnlineRequestType.values())
			if (e.mId == id)
				return e;
		throw new WfException("Illegal TOnlineRequestType: " + id);
	}

	public int FromEnumToInt()
	{
		return mId;
	}

	private TOnlineRequestType(int id)
	{
		mId = id;
	}
}
