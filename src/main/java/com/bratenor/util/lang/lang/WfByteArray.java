package com.bratenor.util.lang.lang;

// Secretly behaves as a byte array
// May contain extra allocated data
public class WfByteArray
{

	/////////////////////////////////////////////////////
	// External methods
	//
	public static WfByteArray Create(int size)
	{
		WfByteArray byteArray = new WfByteArray();
		byteArray.Allocate(size);
		return byteArray;
	}
	
	/**
	 * Wraps the given array without copying it. Only the first length bytes count, and length may
	 * be smaller than values.length.
	 */
	public static WfByteArray CreateFromExternal(byte[] values, int length)
	{
		return new WfByteArray(values, length);
	}
	
	public byte[] GetArray()
	{
		return mArray;
	}

	public int GetLength()
	{
		return mLength;
	}

	/////////////////////////////////////////////////////
	// Internal methods

	// Using specific creation methods 
	private WfByteArray()
	{
	}
	
	// Using specific creation methods 
	private WfByteArray(byte[] values, int length)
	{
		mArray = values;
		mLength = length;
	}

	private void Allocate(int size)
	{
		mArray = new byte[size];
		mLength = size;
	}

	/**
	 * Only the first mLength bytes take part, so arrays that differ only in their spare tail hash
	 * and compare equal. Same formula as Arrays.hashCode over the valid prefix.
	 */
	public int hashCode()
	{
		int h = 1;
		for (int i = 0; i < mLength; i++)
			h = 31 * h + mArray[i];
		return h;
	}

	public boolean equals(Object obj)
	{
		if (!(obj instanceof WfByteArray))
			return false;
		WfByteArray other = (WfByteArray)obj;
		if (mLength != other.mLength)
			return false;
		for (int i = 0; i < mLength; i++)
			if (mArray[i] != other.mArray [i])
				return false;
		return true;
	}


	/////////////////////////////////////////////////////
	// Internal members
	//
	private byte[] 			mArray;				// Can be longer then necessary
	private int 			mLength;			// The length in bytes that is valid
}
