package com.bratenor.lang.util;

import java.util.zip.CRC32;

/**
 * CRC-32 (the zip polynomial) of the bytes given to update.
 */
public class WfCrc32
{
	private final CRC32 mCrc = new CRC32();

	private WfCrc32()
	{
	}

	public static WfCrc32 Create()
	{
		return new WfCrc32();
	}

	public void update(byte[] buffer, int offset, int len)
	{
		mCrc.update(buffer, offset, len);
	}

	public long getValue()
	{
		return mCrc.getValue();
	}
}
