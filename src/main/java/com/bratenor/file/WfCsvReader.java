/*
 * Parses comma-separated records from a text file line by line with a four-state machine. The
 * state and the token buffer are fields that persist across lines, so a quoted value can span
 * several physical lines. Call Create, then Open, then ReadRecord until it returns null, then
 * Close.
 */
package com.bratenor.file;

import java.io.EOFException;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;

public class WfCsvReader
{
	private WfTextFileReader mReader;
	private String mLastLine;
	
	public static WfCsvReader Create(FileMgrItf fileMgr)
	{
		WfCsvReader fe = new WfCsvReader();
		fe.Construct(fileMgr);
		return fe;
	}
	
	private WfCsvReader()
	{
		
	}
	
	private void Construct(FileMgrItf fileMgr)
	{
		mReader = WfTextFileReader.Create(fileMgr);
		mToken = new StringBuilder();
	}
	
	public void Open(String fileName) throws FileNotFoundException, IOException
	{
		mReader.Open(fileName);
	}
	
	public void Close() throws IOException
	{
		mReader.Close();
	}
	
	/**
	 * Resets the state and token for each record. Returns null at end of file before a record
	 * starts, and throws EOFException if the file ends inside an open quoted value.
	 */
	public ArrayList<String> ReadRecord() throws IOException
	{
		String line = mReader.ReadLine();
		if (line == null)
			return null;								// EOF

		// For a multi-line record, only the last physical line read is kept.
		mLastLine = line;
		
		ArrayList<String> values = new ArrayList<String>();
		mState = TState.FIRST_CHAR;
		mToken.setLength(0);

		while (! ParseRecordComplete(values, line))
		{
			line = mReader.ReadLine();
			if (line == null)
				throw new EOFException();
			mLastLine = line;
		}
		
		return values;
	}

	public String GetLastReadLine()
	{
		return mLastLine;
	}
	
	/**
	 * Returns false when the line ends inside quotes, appending '\n' to stand in for the line
	 * break between lines. Example: a,"b""c", yields "a", then b"c (the doubled quote becomes
	 * one), then a trailing "".
	 */
	private boolean ParseRecordComplete(ArrayList<String> values, String line) throws IOException
	{
		final int line_len = line.length();
		for (int i = 0; i < line_len; i++)
		{
			char c = line.charAt(i);
			switch(mState)
			{
				case FIRST_CHAR:
					if (c == ',')
						AddValue(values);
					else if (c == '"')
						mState = TState.IN_QUOTED_VALUE;
					else
					{
						mToken.append(c);
						mState = TState.IN_VALUE;
					}
					break;
				case IN_QUOTED_VALUE:
					if (c == '"')
						mState = TState.AFTER_FIRST_QUOTE;
					else
						mToken.append(c);
					break;
				// A second quote right after a closing quote is a literal quote. Any other
				// character except a comma continues as unquoted text, so "ab"cd yields abcd.
				case AFTER_FIRST_QUOTE:
					if (c == '"')
					{
						mToken.append(c);
						mState = TState.IN_QUOTED_VALUE;
					}
					else if (c == ',')
					{
						AddValue(values);
						mState = TState.FIRST_CHAR;
					}
					else
					{
						mToken.append(c);
						mState = TState.IN_VALUE;
					}
					break;
				case IN_VALUE:
					if (c == ',')
					{
						AddValue(values);
						mState = TState.FIRST_CHAR;
					}
					else
						mToken.append(c);
					break;
				default:
					throw new IOException(getClass().getSimpleName() +
							": Internal error - unknown parse state: " + mState);
			}
		}
		
		switch(mState)
		{
			case IN_QUOTED_VALUE:
				mToken.append('\n');
				return false;
			// An empty line ends in FIRST_CHAR and so yields a record with one empty value.
			case FIRST_CHAR:
			case IN_VALUE:
			case AFTER_FIRST_QUOTE:
				AddValue(values);
				return true;
			default:
				throw new IOException(getClass().getSimpleName() +
					": Internal error - unknown parse state when ending: " + mState);
		}
	
	}
	
	private void AddValue(final ArrayList<String> values)
	{
		values.add(mToken.toString());
		mToken.setLength(0);
	}
	
	// PRIVATE METHODS and DATA
	
	private StringBuilder mToken;
	
	private enum TState 
	{
	    FIRST_CHAR,			// first char in field
	    IN_VALUE, 			// in non-quoted value
	    IN_QUOTED_VALUE, 	// in quoted value
	    AFTER_FIRST_QUOTE 	// just after a quote inside a quoted value
	};
	
	private TState mState = TState.FIRST_CHAR;
}
