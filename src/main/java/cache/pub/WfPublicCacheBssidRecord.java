package cache.pub;

import com.bratenor.types.hes.TCaptiveLoginType;

/**
 * One record of a PE_ file. Layout (big-endian, fixed size, sorted by BSSID):
 * 6-byte BSSID, category code (unsigned byte), captive flag (byte, 0/1), captive login type
 * (byte, TCaptiveLoginType code). A file may use a larger record size; the extra bytes are ignored.
 */
public class WfPublicCacheBssidRecord
{
	public static final int BSSID_LEN = 6;
	private static final int SERIALIZATION_SIZE = BSSID_LEN + 3;

	private final byte[] mBssid;
	private final int mCategoryCode;
	private final boolean mIsCaptive;
	private final int mLoginTypeCode;

	public static int GetSerializationSize()
	{
		return SERIALIZATION_SIZE;
	}

	public static WfPublicCacheBssidRecord Deserialize(byte[] buf, int offset, int recordSize)
	{
		if (recordSize < SERIALIZATION_SIZE || offset + recordSize > buf.length)
			throw new IndexOutOfBoundsException("Public record out of buffer: offset=" + offset + ", size=" + recordSize);
		byte[] bssid = new byte[BSSID_LEN];
		System.arraycopy(buf, offset, bssid, 0, BSSID_LEN);
		int category = buf[offset + BSSID_LEN] & 0xff;
		boolean captive = buf[offset + BSSID_LEN + 1] != 0;
		int loginType = buf[offset + BSSID_LEN + 2] & 0xff;
		return new WfPublicCacheBssidRecord(bssid, category, captive, loginType);
	}

	/**
	 * Writes the record in file layout (used by the tools that build PE_ files).
	 */
	public static void Serialize(byte[] bssid, int categoryCode, boolean isCaptive, int loginTypeCode, byte[] buf, int offset)
	{
		System.arraycopy(bssid, 0, buf, offset, BSSID_LEN);
		buf[offset + BSSID_LEN] = (byte) categoryCode;
		buf[offset + BSSID_LEN + 1] = (byte) (isCaptive ? 1 : 0);
		buf[offset + BSSID_LEN + 2] = (byte) loginTypeCode;
	}

	private WfPublicCacheBssidRecord(byte[] bssid, int categoryCode, boolean isCaptive, int loginTypeCode)
	{
		mBssid = bssid;
		mCategoryCode = categoryCode;
		mIsCaptive = isCaptive;
		mLoginTypeCode = loginTypeCode;
	}

	public byte[] GetBssid()
	{
		return mBssid;
	}

	public int GetCategoryCode()
	{
		return mCategoryCode;
	}

	public boolean GetIsCaptive()
	{
		return mIsCaptive;
	}

	public TCaptiveLoginType GetCaptiveInfo()
	{
		try
		{
			return TCaptiveLoginType.FromIntToEnum(mLoginTypeCode);
		}
		catch (Throwable e)
		{
			return TCaptiveLoginType.CLT_UNKNOWN;
		}
	}
}
