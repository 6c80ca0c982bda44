package com.bratenor.file;

import java.io.IOException;

/**
 * Buffered writing over a WriteFileItf: the writing side of WfReadFileBuffer. Values are
 * serialized by WfFileFormat (MSB first) into the buffer, which is written to the file when it is
 * full and on Close.
 */
class WfWriteFileBuffer
{
	private final static int DEFAULT_BUF_SIZE = 1024;

	WriteFileItf	mFile;
	byte[]			mBuf;
	int				mBufSize;
	int				mBytesInBuffer;	// bytes added and not yet written to the file

	private final byte[] mScratch = new byte[8];

	public static WfWriteFileBuffer Create(FileMgrItf aFileMgr)
	{
		WfWriteFileBuffer my = new WfWriteFileBuffer();
		my.Construct(aFileMgr);
		return my;
	}

	// Writes from the start of the file (a new file, or the old one overwritten).
	public void Open(String aFileName) throws IOException
	{
		OpenEx(aFileName, TOpenPos.START);
	}

	public void OpenEx(String aFileName, TOpenPos aOpenPos) throws IOException
	{
		PrepareBuffer();
		mFile.OpenEx(aFileName, aOpenPos);
	}

	// Deletes an existing file and writes a new one.
	public void Replace(String aFileName) throws IOException
	{
		PrepareBuffer();
		mFile.Replace(aFileName);
	}

	public void Flush() throws IOException
	{
		if (mBytesInBuffer > 0)
		{
			mFile.Write(mBuf, 0, mBytesInBuffer);
			mBytesInBuffer = 0;
		}
	}

	// The file is closed even when the last write fails.
	public void Close() throws IOException
	{
		try
		{
			Flush();
		}
		finally
		{
			mFile.Close();
		}
	}

	public void Add(byte[] aBuf, int aOffset, int aLen) throws IOException
	{
		while (aLen > 0)
		{
			if (mBytesInBuffer >= mBufSize)
				Flush();
			int n = Math.min(aLen, mBufSize - mBytesInBuffer);
			System.arraycopy(aBuf, aOffset, mBuf, mBytesInBuffer, n);
			mBytesInBuffer += n;
			aOffset += n;
			aLen -= n;
		}
	}

	public void WriteBoolean(boolean aValue) throws IOException
	{
		Add(mScratch, 0, WfFileFormat.SerializeBoolean(aValue, mScratch, 0));
	}

	public void WriteInt8(byte aValue) throws IOException
	{
		Add(mScratch, 0, WfFileFormat.SerializeInt8(aValue, mScratch, 0));
	}

	public void WriteInt16(short aValue) throws IOException
	{
		Add(mScratch, 0, WfFileFormat.SerializeInt16(aValue, mScratch, 0));
	}

	public void WriteInt32(int aValue) throws IOException
	{
		Add(mScratch, 0, WfFileFormat.SerializeInt32(aValue, mScratch, 0));
	}

	public void WriteInt64(long aValue) throws IOException
	{
		Add(mScratch, 0, WfFileFormat.SerializeInt64(aValue, mScratch, 0));
	}

	public void WriteDouble(double aValue) throws IOException
	{
		WriteInt64(Double.doubleToLongBits(aValue));
	}

	// A 2-byte length, then the UTF-8 bytes. null is written as length -1, which the reader
	// turns back into the null string.
	public void WriteUTF8(String aText) throws IOException
	{
		if (aText == null)
		{
			WriteInt16((short) -1);
			return;
		}
		byte[] bytes = aText.getBytes("UTF-8");
		if (bytes.length > Short.MAX_VALUE)
			throw new IOException("WriteUTF8: string too long (" + bytes.length + " bytes)");
		WriteInt16((short) bytes.length);
		Add(bytes, 0, bytes.length);
	}

	WfWriteFileBuffer()
	{
		mFile = null;
		mBuf = null;
		mBufSize = 0;
		mBytesInBuffer = 0;
	}

	void Construct(FileMgrItf aFileMgr)
	{
		mFile = aFileMgr.AllocateWriteFile();
	}

	protected void AllocateBuffer(int aSize)
	{
		SetBuffer(new byte[aSize], aSize);
	}

	void SetBuffer(byte[] aBuf, int aSize)
	{
		mBuf = aBuf;
		mBufSize = aSize;
	}

	// The buffer is allocated on the first open, when a subclass has finished its construction.
	private void PrepareBuffer()
	{
		if (mBuf == null)
			AllocateBuffer(DEFAULT_BUF_SIZE);
		mBytesInBuffer = 0;
	}
}
