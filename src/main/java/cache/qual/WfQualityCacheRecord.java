package cache.qual;

/**
 * One record of a QE13_ file: 6-byte BSSID, then one signed score byte per entry of the
 * file's score table. For N time slices the table holds the Wi-Fi scores of the slices, the Wi-Fi
 * average, the cell scores and the cell average (2N+2 bytes); -1 means no score. The record size
 * of the file decides N.
 */
public class WfQualityCacheRecord
{
	public static final int BSSID_LEN = 6;
	private static final int MIN_SCORES = 2;

	private final byte[] mBssid;
	private final byte[] mScores;

	public static int GetSerializationSize()
	{
		return BSSID_LEN + MIN_SCORES;
	}

	public static WfQualityCacheRecord Deserialize(byte[] buf, int offset, int recordSize)
	{
		if (recordSize < GetSerializationSize() || offset + recordSize > buf.length)
			throw new IndexOutOfBoundsException("Quality record out of buffer: offset=" + offset + ", size=" + recordSize);
		byte[] bssid = new byte[BSSID_LEN];
		System.arraycopy(buf, offset, bssid, 0, BSSID_LEN);
		byte[] scores = new byte[recordSize - BSSID_LEN];
		System.arraycopy(buf, offset + BSSID_LEN, scores, 0, scores.length);
		return new WfQualityCacheRecord(bssid, scores);
	}

	private WfQualityCacheRecord(byte[] bssid, byte[] scores)
	{
		mBssid = bssid;
		mScores = scores;
	}

	public byte[] GetBssid()
	{
		return mBssid;
	}

	public byte[] GetHistoricScores()
	{
		return mScores;
	}
}
