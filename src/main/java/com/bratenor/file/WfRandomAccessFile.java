/*
 * Reads and writes big-endian integers, booleans and length-prefixed UTF-8 strings on a random
 * access file obtained from a file manager, staging each value in one scratch array and converting
 * it with WfFileFormat. Each typed read asks the file for the exact byte count and throws
 * EOFException when fewer bytes arrive. Opening, closing, seeking and sizing are passed straight
 * through to the underlying file. All calls share the scratch array, so each value is fully
 * written or read before the next call reuses it.
 */
package com.bratenor.file;

import com.bratenor.util.lang.lang.WfByteArray;
import com.bratenor.util.lang.lang.WfStringUtils;

import java.io.EOFException;
import java.io.IOException;

public class WfRandomAccessFile 
{
    /**
     * This value also caps strings: WriteUTF8 refuses more than 1024 encoded bytes and ReadUTF8
     * rejects a longer length prefix.
     */
    private final static int mBufSize = 1024; // allocate once

	private	RandomAccessFileItf		mFile;
	private	byte[]					mBuf;

	static public WfRandomAccessFile Create(FileMgrItf aFileMgr) 
	{
		// Only allocates the file object; Open or Replace must be called before any read or write.
		RandomAccessFileItf file = aFileMgr.AllocateRandomAccessFile();
		WfRandomAccessFile my = new WfRandomAccessFile(file);
		return my;
	}

	////////////////////////////////////////////////////////
    // Open randomaccess mode
    // @aFileName File name to open
    // @aMode Create and/or Write
	public void Open(String aFileName, TOpenMode aMode) throws IOException
	{
		mFile.Open(aFileName, aMode);
	}
	// Create/overwrite a new file
	public void Replace(String aFileName) throws IOException
	{
		mFile.Replace(aFileName);
	}
	// Close the file
	public void Close()throws IOException 
	{
		mFile.Close();
	}
	// Read the file
	public int Read(byte[] aBuf, int aOffset, int aLen) throws IOException, IndexOutOfBoundsException
	{
		return mFile.Read(aBuf, aOffset, aLen);
	}
	
	public boolean ReadBoolean() throws IOException, EOFException
	{
		// A single short read counts as end of file; the read is not retried.
		if (mFile.Read(mBuf, 0, 1) < 1)
			throw new EOFException();
		boolean r = (mBuf[0] == 0 ? false : true);
		return r;
	}

	public byte ReadInt8() throws IOException, EOFException
	{
		if (mFile.Read(mBuf, 0, 1) < 1)
			throw new EOFException();
		return mBuf[0];
	}

	public short ReadInt16() throws IOException, EOFException
	{
		if (mFile.Read(mBuf, 0, 2) < 2)
			throw new EOFException();
		short r = WfFileFormat.DeserializeInt16(mBuf, 0);
		return r;
	}

	public int ReadInt32() throws IOException, EOFException
	{
		if (mFile.Read(mBuf, 0, 4) < 4)
			throw new EOFException();
		int r = WfFileFormat.DeserializeInt32(mBuf, 0);
		return r;
	}

	public long ReadInt64() throws IOException, EOFException
	{
		if (mFile.Read(mBuf, 0, 8) < 8)
			throw new EOFException();
		long r = WfFileFormat.DeserializeInt64(mBuf, 0);
		return r;
	}

	public String ReadUTF8() throws IOException, EOFException
	{
		if (mFile.Read(mBuf, 0, 2) < 2)
			throw new EOFException();
        short s = WfFileFormat.DeserializeInt16(mBuf, 0);
        if (s == -1) // length marker of a null string
        	return WfStringUtils.NullString();
        // Prefixes from 0x8000 to 0xFFFE decode to negative shorts other than -1 and are rejected
        // here.
        if (s < 0)
        	throw new IOException("Corrupted file: Negative string length");
        // This keeps the string within mBuf, so the read below cannot overrun it.
        if (s > mBufSize)
        	throw new IOException("Corrupted file: String too long");
		// The whole string must arrive in one Read call; a partial read is reported as corruption
		// instead of being retried.
		if (mFile.Read(mBuf, 0, s) < s)
			throw new IOException("Corrupted file: Not enough bytes for string");
        String str = WfFileFormat.DeserializeUTF8(mBuf, 0, s);
        return str;
	}

	private void Write(byte[] aBuf, int aOffset, int aLen) throws IOException 
	{
		mFile.Write(aBuf, aOffset, aLen);
	}

	public void WriteBoolean(boolean aBool) throws IOException 
	{
		WfFileFormat.SerializeBoolean(aBool, mBuf, 0);
		mFile.Write(mBuf, 0, 1);
	}
	
	public void WriteInt8(byte aInt8) throws IOException 
	{
		WfFileFormat.SerializeInt8(aInt8, mBuf, 0);
		mFile.Write(mBuf, 0, 1);
	}

	private void WriteInt16(short aInt16) throws IOException 
	{
		WfFileFormat.SerializeInt16(aInt16, mBuf, 0);
		mFile.Write(mBuf, 0, 2);
	}

	public void WriteInt32(int aInt32) throws IOException 
	{
		WfFileFormat.SerializeInt32(aInt32, mBuf, 0);
		mFile.Write(mBuf, 0, 4);
	}

	public void WriteInt64(long aInt64) throws IOException 
	{
		WfFileFormat.SerializeInt64(aInt64, mBuf, 0);
		mFile.Write(mBuf, 0, 8);
	}

	public void WriteUTF8(String aString) throws IOException 
	{
		WfByteArray bytes = WfStringUtils.GetBytes(aString, "UTF8");
		byte[] arr = bytes.GetArray();
		final int L = bytes.GetLength();
		// The byte count must not pass what ReadUTF8 accepts (mBufSize), which also fits the
		// 2-byte prefix.
		if (L > mBufSize)
			throw new IOException("Cannot save to file: String too long");
		// Because L is at most 1024, the cast to short keeps the value and never produces the -1
		// null marker; the prefix and the text are written in two separate calls.
		WriteInt16((short)L);
		Write(arr, 0, L);
	}

	public int GetFilePointer() throws IOException 
	{
		int pos = mFile.GetFilePointer();
		return pos;
	}
	
	public void Seek(int aPosition) throws IOException
	{
		mFile.Seek(aPosition);
	}
	
	public int GetSize() throws IOException 
	{
		return mFile.GetSize();
	}
	
	public void SetSize(int aNewSize) throws IOException 
	{
		mFile.SetSize(aNewSize);
	}

	//----------------------------------
	
	private WfRandomAccessFile(RandomAccessFileItf aFile)
	{
		mFile = aFile;
		// Allocated once per instance and reused by every typed read and write.
		mBuf = new byte[mBufSize];
	}
}
