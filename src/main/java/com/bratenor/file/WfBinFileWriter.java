package com.bratenor.file;

import java.io.IOException;

/**
 * Writes binary record files in the layout WfBinFileReader reads: MSB first, booleans as one
 * byte, doubles as their 64-bit pattern, strings as a 2-byte length and UTF-8 bytes.
 */
public class WfBinFileWriter
{
	private WfWriteFileBuffer mFileBuffer;

	public static WfBinFileWriter Create(FileMgrItf fileMgr)
	{
		return new WfBinFileWriter(WfWriteFileBuffer.Create(fileMgr));
	}

	// Writes the file from its start.
	public void Open(String fileName) throws IOException
	{
		mFileBuffer.Open(fileName);
	}

	// TOpenPos.END appends to the file.
	public void OpenEx(String fileName, TOpenPos openPos) throws IOException
	{
		mFileBuffer.OpenEx(fileName, openPos);
	}

	// Deletes an existing file and writes a new one.
	public void Replace(String fileName) throws IOException
	{
		mFileBuffer.Replace(fileName);
	}

	public void Close() throws IOException
	{
		mFileBuffer.Close();
	}

	public void Write(byte[] buf, int offset, int len) throws IOException
	{
		mFileBuffer.Add(buf, offset, len);
	}

	public void WriteBoolean(boolean value) throws IOException
	{
		mFileBuffer.WriteBoolean(value);
	}

	public void WriteInt8(int value) throws IOException
	{
		mFileBuffer.WriteInt8((byte) value);
	}

	public void WriteInt32(int value) throws IOException
	{
		mFileBuffer.WriteInt32(value);
	}

	public void WriteInt64(long value) throws IOException
	{
		mFileBuffer.WriteInt64(value);
	}

	public void WriteDouble(double value) throws IOException
	{
		mFileBuffer.WriteDouble(value);
	}

	public void WriteUTF8(String value) throws IOException
	{
		mFileBuffer.WriteUTF8(value);
	}

	private WfBinFileWriter(WfWriteFileBuffer fileBuffer)
	{
		mFileBuffer = fileBuffer;
	}
}
