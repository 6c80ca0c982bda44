package com.bratenor.file;

import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Base of the sequential file readers: opens and closes the file behind its read buffer.
 */
public class WfBufferedReadFile
{
	protected WfReadFileBuffer mFileBuffer;

	public void Open(String fileName) throws FileNotFoundException, IOException
	{
		mFileBuffer.Open(fileName);
	}

	public void Close() throws IOException
	{
		mFileBuffer.Close();
	}

	protected WfBufferedReadFile(WfReadFileBuffer fileBuffer)
	{
		mFileBuffer = fileBuffer;
	}
}
