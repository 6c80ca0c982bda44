/*
 * Reads length-prefixed UTF-8 strings from a region of a random access file, addressed by byte
 * offset from mStartPos. Create checks that the region fits inside the file before the map is
 * used. Lookups seek and read on demand, and ToMemory copies each stored string into a
 * WfMemoryStringMap. Adding strings is not supported.
 */
package cache.util;

import com.bratenor.file.WfRandomAccessFile;
import com.bratenor.file.WfRandomAccessFileReadBuffer;
import com.bratenor.util.lang.xcpt.WfException;

import java.io.IOException;

public class WfFileStringMap implements WfStringMapItf
{
	private WfRandomAccessFile mFile;
	private int mStartPos;
	private int mSize;
	private int mNumStrings;

	public static WfFileStringMap Create(WfRandomAccessFile file, int startPos, int size, int numStrings) throws Exception
	{
		WfFileStringMap obj = new WfFileStringMap(file, startPos, size, numStrings);
		obj.Construct();
		return obj;
	}

	public WfStringMapItf ToMemory() throws Exception
	{
		WfMemoryStringMap result = WfMemoryStringMap.Create();
		WfRandomAccessFileReadBuffer reader = WfRandomAccessFileReadBuffer.Create(mFile);
		mFile.Seek(mStartPos);
		int inx;
		for (inx = 0; inx < mNumStrings; ++inx)
		{
			String str = reader.ReadUTF8();
			result.AddString(str);
		}
		return result;
	}

	@Override
	public int AddString(String string) throws Exception
	{
		throw new Exception("AddString not implemented");
	}

	@Override
	public String GetStringByIndex(int inx) throws Exception
	{

		// The index is a byte offset into the region, not an ordinal, and the check only ensures
		// that the 2-byte prefix fits. For example, with mStartPos 100 and mSize 50, index 48
		// passes (150 ≤ 150) but index 49 throws.
		inx += mStartPos;
		// 2 bytes for the string length prefix
		if ((inx + 2) > (mStartPos + mSize) || inx < 0)
			throw new Exception("File string map: string index is out of map");
		mFile.Seek(inx);
		String result = mFile.ReadUTF8();
		return result;
	}

	@Override
	public int GetSize()
	{
		return mNumStrings;
	}

	private WfFileStringMap(WfRandomAccessFile file, int startPos, int size, int numStrings)
	{
		mFile = file;
		mStartPos = startPos;
		mSize = size;
		mNumStrings = numStrings;
	}

	private void Construct() throws IOException, WfException
	{
		int file_size = mFile.GetSize();
		if ((mStartPos + mSize) > file_size)
			throw new WfException("String map is out of file boundary");
	}
}
