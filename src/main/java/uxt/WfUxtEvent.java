package uxt;

import com.bratenor.file.WfFileFormat;

import java.io.IOException;

/**
 * An event inside a UXT pixel: type, time and one value.
 * Layout: int8 type, int64 timestamp, int64 value.
 */
public class WfUxtEvent
{
	private static final int SIZE = 1 + 8 + 8;

	private final byte mType;
	private final long mTimestamp;
	private final long mValue;

	public static WfUxtEvent Create(byte type, long timestamp, long value)
	{
		return new WfUxtEvent(type, timestamp, value);
	}

	private WfUxtEvent(byte type, long timestamp, long value)
	{
		mType = type;
		mTimestamp = timestamp;
		mValue = value;
	}

	public byte GetType()
	{
		return mType;
	}

	public long GetTimestamp()
	{
		return mTimestamp;
	}

	public long GetValue()
	{
		return mValue;
	}

	/**
	 * @param size end index of the usable buffer
	 * @return the number of bytes written
	 */
	public int Serialize(byte[] buffer, int offset, int size) throws IOException
	{
		if (size - offset < SIZE)
			throw new IOException("WfUxtEvent: Serialization buffer is too small");
		int o = WfFileFormat.SerializeInt8(mType, buffer, offset);
		o = WfFileFormat.SerializeInt64(mTimestamp, buffer, o);
		o = WfFileFormat.SerializeInt64(mValue, buffer, o);
		return o - offset;
	}
}
