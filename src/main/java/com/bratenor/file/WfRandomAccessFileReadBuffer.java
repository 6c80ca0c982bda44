package com.bratenor.file;

import com.bratenor.util.lang.lang.WfStringUtils;

import java.io.EOFException;
import java.io.IOException;

/**
 * Read-ahead buffer over WfRandomAccessFile. mBuf[mCurr..mBytesInBuffer) holds bytes read from the
 * file but not yet consumed.
 */
public class WfRandomAccessFileReadBuffer 
{
    // constants
    private final static int  DEFAULT_BUF_SIZE = 1024;

	private	WfRandomAccessFile		mFile;
	private	int						mCurr;			// Extraction offset
    private	int						mBytesInBuffer; // Number of bytes currently in buffer that were read from file
    private	boolean					mEof;			// EOF reached
    private	int						mBufSize;		// Buffer size
    private	byte[]					mBuf;
	
	public static WfRandomAccessFileReadBuffer Create(WfRandomAccessFile aFile) 
	{
		WfRandomAccessFileReadBuffer my = new WfRandomAccessFileReadBuffer(aFile);
		my.Construct();
		return my;
	}

	public void Seek(int aPosition) throws IOException
	{
		// Buffered bytes came from the old position, so they are dropped.
		mFile.Seek(aPosition);
		Reset();
	}

	// Read the file
	public int Read(byte[] aBuf, int aOffset, int aLen) throws IOException, IndexOutOfBoundsException
	{
		// Returns -1 when nothing is left, otherwise up to aLen bytes, possibly fewer.
		int actualRead = -1;
		int actualAvailable = ReadAtLeast(aLen);
		if (actualAvailable <= 0)
			actualRead = -1;
		else
		{
			// ReadAtLeast may report more than aLen. Only a shortfall reduces aLen.
			if (actualAvailable <= aLen)
				aLen = actualAvailable;
			for (int i = 0; i < aLen; i++)
				aBuf[aOffset + i] = mBuf[mCurr++];
			actualRead = aLen; 
		}
		return actualRead;
	}
	
	public boolean ReadBoolean() throws EOFException, IOException 
	{
		int offs = ExtractBytes(1);
		boolean r = WfFileFormat.DeserializeBoolean(mBuf, offs);
		return r;
	}
	
	public byte ReadInt8() throws EOFException, IOException 
	{
		int offs =ExtractBytes(1);
		byte b = WfFileFormat.DeserializeInt8(mBuf, offs);
		return b;
	}

	private short ReadInt16() throws EOFException, IOException 
	{
		int offs =ExtractBytes(2);
		short s = WfFileFormat.DeserializeInt16(mBuf, offs);
		return s;
	}

	public int ReadInt32() throws EOFException, IOException 
	{
		int offs =ExtractBytes(4);
		int i = WfFileFormat.DeserializeInt32(mBuf, offs);
		return i;
	}

	public long ReadInt64() throws EOFException, IOException 
	{
		int offs =ExtractBytes(8);
		long l = WfFileFormat.DeserializeInt64(mBuf, offs);
		return l;
	}

	public String ReadUTF8() throws EOFException, IOException 
	{
		// Read length first
		short len = ReadInt16();
		// -1 marks a null string. Any other negative length means corruption.
		if (len == -1) // length marker of a null string
			return WfStringUtils.NullString();
		if (len < 0)
			throw new IOException("File corrupted: Negative string length");
		// Read the actual string bytes
		int offs = ExtractBytes(len);
        // Reached only when len bytes fit. The buffer never holds more than mBufSize (1024) bytes,
        // so a longer string ends in EOFException.
        String str = WfFileFormat.DeserializeUTF8(mBuf, offs, len);
        return str;
	}

	/**
	 * True when at least one byte remains. May read from the file to find out.
	 */
	public boolean MakeInt8AvailableIfPossible() throws IOException 
	{
		int actualAvailable = ReadAtLeast(1);
		return (actualAvailable >= 1);
	}
	
	public int UnreadBytesInBuffer()
	{
		return mBytesInBuffer - mCurr; 
	}

	//---------------------------------------
	
	private WfRandomAccessFileReadBuffer(WfRandomAccessFile aFile)
	{
		mFile  = aFile;

		mCurr = 0;
	    mBytesInBuffer = 0; 
	    mEof = false;
	    mBufSize = 0;	
	    mBuf = null;
	}

	private void Construct()
	{
	    mBuf = AllocateBuffer();
	}

	private void Reset()
	{
		mCurr = 0;
	    mBytesInBuffer = 0; 
	    mEof = false;
	}

	// Try to make aAtLeast of data available in the buffer
	// Return actual available, which may be less
	// If 0 - EOF detected
	private int ReadAtLeast(int aAtLeast) throws IOException
	{
		// if not enough data, read more data
		int have = mBytesInBuffer - mCurr; // Number of bytes available in buffer
		// Enough is buffered, so no file read. The returned count may exceed aAtLeast.
		if (have >= aAtLeast)
			return have;
		// Shift the remaining bytes to start of buffer
		for (int i = 0; i < have; i++)
			mBuf[i] = mBuf[mCurr + i];
		// Unconsumed bytes were moved to the front. Example: mCurr 1020, mBytesInBuffer 1024
		// leaves 4 bytes at 0..3.
		mCurr = 0;
		mBytesInBuffer = have; 
		// fill the buffer from file
		while (true)
		{
			// Keeps reading until the buffer is full or a read returns 0 or less, so it may read
			// far past aAtLeast.
			int bytesRead = mFile.Read(mBuf, mBytesInBuffer, mBufSize - mBytesInBuffer);
			if (bytesRead <= 0) // there is no more
			{
				// mEof is set only when nothing at all is buffered.
				if (mBytesInBuffer == 0)
					mEof = true;
				break; // do not read again
			}
			else
				mBytesInBuffer += bytesRead;
		}
		return mBytesInBuffer;
	}

	private byte[] AllocateBuffer()
	{
		mBufSize = DEFAULT_BUF_SIZE;
		byte[] buf = new byte[mBufSize];
		return buf;
	}


	private int ExtractBytes(int aNumBytes) throws IOException
	{
		int actualAvailable = ReadAtLeast(aNumBytes); // get at least the needed bytes
		if (actualAvailable < aNumBytes)
			throw new EOFException();
		// The offset is valid in mBuf only until the next read shifts or refills it.
		int curr = mCurr;
		mCurr += aNumBytes;
		return curr; // caller will complete deserialization
	}
}
