package com.bratenor.file;

import com.bratenor.util.lang.xcpt.WfException;

import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Writes a UTF-8 text file line by line ("\n" ends each line), plain or encrypted with
 * WeFiFileUtils.SecretKey() (AES/CBC/PKCS5, a random IV at the head of the file).
 */
public class WfTextFileWriter
{
	private WfWriteFileBuffer mFileBuffer;

	public static WfTextFileWriter Create(FileMgrItf fileMgr)
	{
		return new WfTextFileWriter(WfWriteFileBuffer.Create(fileMgr));
	}

	public static WfTextFileWriter CreateEncrypted(FileMgrItf fileMgr) throws WfException
	{
		WfWriteFileBuffer buf = WfEncryptedWriteFileBuffer.Create(fileMgr, WeFiFileUtils.FileTransformation(),
				WeFiFileUtils.SecretKey(), WeFiFileUtils.SECRET_KEY_LENGTH);
		return new WfTextFileWriter(buf);
	}

	// Deletes an existing file and writes a new one.
	public void Replace(String fileName) throws FileNotFoundException, IOException
	{
		mFileBuffer.Replace(fileName);
	}

	public void WriteLine(String line) throws IOException
	{
		byte[] bytes = (line + "\n").getBytes("UTF-8");
		mFileBuffer.Add(bytes, 0, bytes.length);
	}

	public void Close() throws IOException
	{
		mFileBuffer.Close();
	}

	private WfTextFileWriter(WfWriteFileBuffer fileBuffer)
	{
		mFileBuffer = fileBuffer;
	}
}
