package find.online;

import com.bratenor.util.lang.xcpt.WfException;

public enum TSearchResults
{
	SER_SUCCESS (0),
	SER_EMPTY_RESULTS (1),
	SER_ILLEGAL_SEARCH (2),
	SER_FEATURE_DISABLED (3),
	SER_SERVER_TIMEOUT (4);

	private final int mId;

	public static TSearchResults FromIntToEnum(int id) throws WfException
	{
		for (TSearchResults e : TSearchResults.values())
			if (e.mId == id)
				return e;
		throw new WfException("Illegal TSearchResults: " + id);
	}

	public int FromEnumToInt()
	{
		return mId;
	}

	private TSearchResults(int id)
	{
		mId = id;
	}
}
