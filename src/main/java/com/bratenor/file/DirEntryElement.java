package com.bratenor.file;

/**
 * One entry of a folder listing: its name (without the folder) and whether it is a file.
 */
public class DirEntryElement
{
	private final String mName;
	private final boolean mIsFile;

	public static DirEntryElement Create(String name, boolean isFile)
	{
		return new DirEntryElement(name, isFile);
	}

	public String GetName()
	{
		return mName;
	}

	public boolean IsFile()
	{
		return mIsFile;
	}

	@Override
	public String toString()
	{
		return mName;
	}

	private DirEntryElement(String name, boolean isFile)
	{
		mName = name;
		mIsFile = isFile;
	}
}
