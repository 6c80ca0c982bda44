package cache.opn;

import cache.util.WfStringMapItf;

/**
 * A realm record of an OPN13_ file. Layout (big-endian): int32 name, int32 display name, int32
 * canonical name, int32 prompt (indexes into the file's string map, -1 = none), byte allow
 * auto sign-in, byte accept-terms required. A file may use a larger record size.
 */
public class WfOpnRealmRecord
{
	private static final int SERIALIZATION_SIZE = 4 * 4 + 2;

	private final int mRealmIndex;
	private final String mName;
	private final String mDisplayName;
	private final String mCanonicalName;
	private final String mPrompt;
	private final boolean mAllowAutoSignIn;
	private final boolean mAcceptTermsRequired;

	public static int GetSerializationSize()
	{
		return SERIALIZATION_SIZE;
	}

	public static WfOpnRealmRecord Create(int realmIndex, String name, String displayName, String canonicalName, String prompt,
			boolean allowAutoSignIn, boolean acceptTermsRequired)
	{
		return new WfOpnRealmRecord(realmIndex, name, displayName, canonicalName, prompt, allowAutoSignIn, acceptTermsRequired);
	}

	public static WfOpnRealmRecord Deserialize(int realmIndex, byte[] buf, int offset, int bufLen, WfStringMapItf strMap) throws Exception
	{
		if (bufLen < SERIALIZATION_SIZE)
			throw new Exception("Realm record too short: " + bufLen);
		String name = StringAt(strMap, ReadInt32(buf, offset));
		String display = StringAt(strMap, ReadInt32(buf, offset + 4));
		String canonical = StringAt(strMap, ReadInt32(buf, offset + 8));
		String prompt = StringAt(strMap, ReadInt32(buf, offset + 12));
		boolean autoSignIn = buf[offset + 16] != 0;
		boolean acceptTerms = buf[offset + 17] != 0;
		return new WfOpnRealmRecord(realmIndex, name, display, canonical, prompt, autoSignIn, acceptTerms);
	}

	/**
	 * Writes the record in file layout, adding its strings to the map. Returns the bytes written.
	 */
	public int Serialize(byte[] buf, int offset, WfStringMapItf strMap) throws Exception
	{
		WriteInt32(buf, offset, IndexOf(strMap, mName));
		WriteInt32(buf, offset + 4, IndexOf(strMap, mDisplayName));
		WriteInt32(buf, offset + 8, IndexOf(strMap, mCanonicalName));
		WriteInt32(buf, offset + 12, IndexOf(strMap, mPrompt));
		buf[offset + 16] = (byte) (mAllowAutoSignIn ? 1 : 0);
		buf[offset + 17] = (byte) (mAcceptTermsRequired ? 1 : 0);
		return SERIALIZATION_SIZE;
	}

	private WfOpnRealmRecord(int realmIndex, String name, String displayName, String canonicalName, String prompt,
			boolean allowAutoSignIn, boolean acceptTermsRequired)
	{
		mRealmIndex = realmIndex;
		mName = name;
		mDisplayName = displayName;
		mCanonicalName = canonicalName;
		mPrompt = prompt;
		mAllowAutoSignIn = allowAutoSignIn;
		mAcceptTermsRequired = acceptTermsRequired;
	}

	private static String StringAt(WfStringMapItf strMap, int index) throws Exception
	{
		return (index < 0) ? null : strMap.GetStringByIndex(index);
	}

	private static int IndexOf(WfStringMapItf strMap, String s) throws Exception
	{
		return (s == null) ? -1 : strMap.AddString(s);
	}

	private static int ReadInt32(byte[] b, int o)
	{
		return ((b[o] & 0xff) << 24) | ((b[o + 1] & 0xff) << 16) | ((b[o + 2] & 0xff) << 8) | (b[o + 3] & 0xff);
	}

	private static void WriteInt32(byte[] b, int o, int v)
	{
		b[o] = (byte) (v >>> 24);
		b[o + 1] = (byte) (v >>> 16);
		b[o + 2] = (byte) (v >>> 8);
		b[o + 3] = (byte) v;
	}

	public int GetRealmIndex()
	{
		return mRealmIndex;
	}

	public String GetName()
	{
		return mName;
	}

	public String GetDisplayName()
	{
		return mDisplayName;
	}

	public String GetCanonicalName()
	{
		return mCanonicalName;
	}

	public String GetPrompt()
	{
		return mPrompt;
	}

	public boolean GetAllowAutoSignIn()
	{
		return mAllowAutoSignIn;
	}

	public boolean GetAcceptTermsRequired()
	{
		return mAcceptTermsRequired;
	}
}
