package com.bratenor.file;

import com.bratenor.util.lang.xcpt.WfException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * Reads a UTF-8 text file line by line, plain or encrypted (AES/CBC/PKCS5 with the IV at the
 * head of the file, as WfTextFileWriter.CreateEncrypted writes it).
 */
public class WfTextFileReader extends WfBufferedReadFile
{
	private final ByteArrayOutputStream mLine = new ByteArrayOutputStream();

	public static WfTextFileReader Create(FileMgrItf fileMgr)
	{
		return new WfTextFileReader(WfReadFileBuffer.Create(fileMgr));
	}

	public static WfTextFileReader CreateEncrypted(FileMgrItf fileMgr) throws WfException
	{
		WfReadFileBuffer buf = WfEncryptedReadFileBuffer.Create(fileMgr, WeFiFileUtils.FileTransformation(),
				WeFiFileUtils.SecretKey(), WeFiFileUtils.SECRET_KEY_LENGTH);
		return new WfTextFileReader(buf);
	}

	/**
	 * Returns the next line without its end ("\n" or "\r\n"), or null at the end of the file. A
	 * last line without an end is returned too.
	 */
	public String ReadLine() throws IOException
	{
		mLine.reset();
		boolean any = false;
		while (mFileBuffer.MakeInt8AvailableIfPossible())
		{
			byte b = mFileBuffer.ReadInt8();
			any = true;
			if (b == '\n')
				break;
			mLine.write(b);
		}
		if (!any)
			return null;
		byte[] bytes = mLine.toByteArray();
		int len = bytes.length;
		if (len > 0 && bytes[len - 1] == '\r')
			--len;
		return new String(bytes, 0, len, "UTF-8");
	}

	private WfTextFileReader(WfReadFileBuffer fileBuffer)
	{
		super(fileBuffer);
	}
}
