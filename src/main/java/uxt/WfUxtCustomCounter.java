package uxt;

import com.bratenor.file.WfFileFormat;

import java.io.IOException;

/**
 * A custom counter of a UXT pixel, identified by name and key (hashes), with its value.
 * Layout: int32 name hash, int32 key hash, int64 value.
 */
public class WfUxtCustomCounter
{
	private static final int SIZE = 4 + 4 + 8;

	private final int mNameHash;
	private final int mKeyHash;
	private long mValue;

	public static WfUxtCustomCounter Create(int nameHash, int keyHash)
	{
		return new WfUxtCustomCounter(nameHash, keyHash);
	}

	private WfUxtCustomCounter(int nameHash, int keyHash)
	{
		mNameHash = nameHash;
		mKeyHash = keyHash;
	}

	public long GetValue()
	{
		return mValue;
	}

	public void SetValue(long value)
	{
		mValue = value;
	}

	public WfUxtCustomCounter Clone()
	{
		WfUxtCustomCounter c = new WfUxtCustomCounter(mNameHash, mKeyHash);
		c.mValue = mValue;
		return c;
	}

	public int Serialize(byte[] buffer, int offset, int size) throws IOException
	{
		if (size - offset < SIZE)
			throw new IOException("WfUxtCustomCounter: Serialization buffer is too small");
		int o = WfFileFormat.SerializeInt32(mNameHash, buffer, offset);
		o = WfFileFormat.SerializeInt32(mKeyHash, buffer, o);
		o = WfFileFormat.SerializeInt64(mValue, buffer, o);
		return o - offset;
	}

	@Override
	public int hashCode()
	{
		return 31 * mNameHash + mKeyHash;
	}

	@Override
	public boolean equals(Object obj)
	{
		if (!(obj instanceof WfUxtCustomCounter))
			return false;
		WfUxtCustomCounter o = (WfUxtCustomCounter) obj;
		return mNameHash == o.mNameHash && mKeyHash == o.mKeyHash;
	}
}
