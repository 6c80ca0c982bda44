package com.bratenor.file;

import java.io.EOFException;
import java.io.IOException;

public class WfBinFileReader extends WfBufferedReadFile
{
	/***************************************************************
    Create a new WfBinFileReader object.
    Parameters:
        fileMgr - file manager to use
    Returns:    
        created object
 	***************************************************************/
    public static WfBinFileReader Create(FileMgrItf fileMgr)
	{
	    WfReadFileBuffer fileBuf = WfReadFileBuffer.Create(fileMgr);
    
		return new WfBinFileReader(fileBuf);
	}

	/***************************************************************
	Read bytes from file into buffer.
	Parameters:
		buf - buffer to read into.
		offset - 1st buffer offset
		len - bytes to read
	Returns:
		bytes read
	****************************************************************/
	public int Read(byte[] buf, int offset, int len) throws IOException, IndexOutOfBoundsException
	{
		return mFileBuffer.Read(buf, offset, len);
	}
	
	/***************************************************************
    Read a 'boolean' value.
    Returns: value read
    ****************************************************************/
	public boolean ReadBoolean() throws EOFException, IOException
	{
		return mFileBuffer.ReadBoolean();
	}

	/***************************************************************
	Read a 'byte' value.
	Returns: value read
	****************************************************************/
	public byte ReadInt8() throws EOFException, IOException
	{
		return mFileBuffer.ReadInt8();
	}

	/***************************************************************
	Read a 'short' value.
	Returns: value read
	****************************************************************/
	public short ReadInt16() throws EOFException, IOException
	{
		return mFileBuffer.ReadInt16();
	}	

	/***************************************************************
	Read a 'int' value.
	Returns: value read
	****************************************************************/
	public int ReadInt32() throws EOFException, IOException
	{
		return mFileBuffer.ReadInt32();
	}

	/***************************************************************
	Read a 'long' value.
	Returns: value read
	****************************************************************/
	public long ReadInt64() throws EOFException, IOException
	{
		return mFileBuffer.ReadInt64();
	}	

	/***************************************************************
	Read a 'float' value.
	Returns: value read
	****************************************************************/
	public float ReadFloat() throws EOFException, IOException
	{
		return mFileBuffer.ReadFloat();
	}

	/***************************************************************
	Read a 'double' value.
	Returns: value read
	****************************************************************/
	public double ReadDouble() throws EOFException, IOException
	{
		return mFileBuffer.ReadDouble();
	}

	/***************************************************************
	Read a UTF8 string.
	Returns: value read
	****************************************************************/
	public String ReadUTF8() throws EOFException, IOException
	{
		return mFileBuffer.ReadUTF8();
	}

	private WfBinFileReader(WfReadFileBuffer buf)
	{
		super(buf);
	}

	
}
