package com.bratenor.file;

import com.bratenor.util.lang.lang.WfStringUtils;

import java.io.EOFException;
import java.io.IOException;

/**
 * The same read-ahead scheme over a ReadFileItf. Fields are package-visible for subclasses.
 */
class WfReadFileBuffer 
{
    // constants
    private final static int  DEFAULT_BUF_SIZE = 1024;

	ReadFileItf				mFile;
	int						mCurr;			// Extraction offset
    int						mBytesInBuffer; // Number of bytes currently in buffer that were read from file
    boolean					mEof;			// EOF reached
    int						mBufSize;		// Buffer size
    byte[]					mBuf;

    private int				mLastReadResponse;
	
	public static WfReadFileBuffer Create(FileMgrItf aFileMgr) 
	{
		WfReadFileBuffer my = new WfReadFileBuffer();
		my.Construct(aFileMgr);
		return my;
	}

	public void Open(String aFileName) throws IOException
	{
		mFile.Open(aFileName);
		mCurr = 0;
		mBytesInBuffer = 0;
		mEof = false;
		// The buffer is allocated on the first Open and kept for later opens.
		if (mBuf == null)
			mBuf = AllocateBuffer();
	}

	// Close the file
	public void Close()throws IOException 
	{
		mFile.Close();
	}

	// Read the file
	public int Read(byte[] aBuf, int aOffset, int aLen) throws IOException, IndexOutOfBoundsException
	{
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

	public short ReadInt16() throws EOFException, IOException 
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

	/**
	 * A float is stored as its 32-bit IEEE bits, big-endian.
	 */
	public float ReadFloat() throws EOFException, IOException 
	{
		int offs =ExtractBytes(4);
        int bits = WfFileFormat.DeserializeInt32(mBuf, offs);
        float f = Float.intBitsToFloat(bits);
		return f;
	}

	/**
	 * A double is stored as its 64-bit IEEE bits, big-endian.
	 */
	public double ReadDouble() throws EOFException, IOException 
	{
		int offs =ExtractBytes(8);
        long bits = WfFileFormat.DeserializeInt64(mBuf, offs);
        double d = Double.longBitsToDouble(bits);
		return d;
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
        // A string longer than mBufSize cannot be buffered whole, so ExtractBytes throws
        // EOFException for it.
        String str = WfFileFormat.DeserializeUTF8(mBuf, offs, len);
        return str;
	}

	public boolean MakeInt8AvailableIfPossible() throws IOException 
	{
		int actualAvailable = ReadAtLeast(1);
		return (actualAvailable >= 1);
	}
	
	//---------------------------------------
	WfReadFileBuffer()
	{
		mFile = null;

		mCurr = 0;
	    mBytesInBuffer = 0; 
	    mEof = false;
	    mBufSize = 0;	
	    mBuf = null;
	}

	void Construct(FileMgrItf aFileMgr)
	{
	    mFile  = aFileMgr.AllocateReadFile();
	}

	// Try to make aAtLeast of data available in the buffer
	// Return actual available, which may be less
	// If 0 - EOF detected
	int ReadAtLeast(int aAtLeast) throws IOException
	{
		// if not enough data, read more data
		int have = mBytesInBuffer - mCurr; // Number of bytes available in buffer
		// Enough is buffered, so no file read. The returned count may exceed aAtLeast.
		if (have >= aAtLeast)
			return have;
		// Shift the remaining bytes to start of buffer
		if (have > 0)
			System.arraycopy(mBuf, mCurr, mBuf, 0, have);
		// arraycopy handles the overlapping move. It is skipped when nothing is left.
		mCurr = 0;
		mBytesInBuffer = have; 
		// fill the buffer from file
		while (true)
		{
			int bytesRead = mFile.Read(mBuf, mBytesInBuffer, mBufSize - mBytesInBuffer);
			// Kept only for the EOF message in ExtractBytes.
			mLastReadResponse = bytesRead;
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

	// Override to change buffer size
	byte[] AllocateBuffer()
	{
		// An override must set mBufSize to the returned array's length. ReadAtLeast uses mBufSize
		// as the capacity.
		byte[] buf = new byte[DEFAULT_BUF_SIZE];
		mBufSize = DEFAULT_BUF_SIZE;
		return buf;
	}


	private int ExtractBytes(int aNumBytes) throws IOException
	{
		int actualAvailable = ReadAtLeast(aNumBytes); // get at least the needed bytes
		if (actualAvailable < aNumBytes)
		{
			// Records buffer and file state to diagnose short reads. GetSize may itself throw
			// IOException here.
			String msg = "actualAvailable: " + actualAvailable + " numBytes:" +
						aNumBytes + " mBufSize:" + mBufSize + " file size:" +
						mFile.GetSize() + " mEof:" + mEof + " mLastReadResponse:" + 
						mLastReadResponse; 
			throw new EOFException(msg);
		}
		// The offset is valid in mBuf only until the next read shifts or refills it.
		int curr = mCurr;
		mCurr += aNumBytes;
		return curr; // caller will complete deserialization
	}
}
