package uxt.str;

/**
 * A string and its hash as written into a UXT file.
 */
public class WfUxtStringHash
{
	private final String mString;
	private final int mHash;

	public static WfUxtStringHash Create(String str, int hash)
	{
		return new WfUxtStringHash(str, hash);
	}

	private WfUxtStringHash(String str, int hash)
	{
		mString = str;
		mHash = hash;
	}

	public String GetString()
	{
		return mString;
	}

	public int GetHash()
	{
		return mHash;
	}
}
