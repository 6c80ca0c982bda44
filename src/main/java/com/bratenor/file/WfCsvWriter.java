/*
 * Writes each record as one line with every value wrapped in double quotes and inner quotes
 * doubled, a form WfCsvReader parses back. Call Create, then Replace, then WriteRecord for each
 * record, then Close.
 */
package com.bratenor.file;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;

public class WfCsvWriter
{
	private WfTextFileWriter mWriter;

	public static WfCsvWriter Create(FileMgrItf fileMgr)
	{
		WfCsvWriter fe = new WfCsvWriter();
		fe.Construct(fileMgr);
		return fe;
	}
	
	private WfCsvWriter()
	{
		
	}

	private void Construct(FileMgrItf fileMgr)
	{
		mWriter = WfTextFileWriter.Create(fileMgr);
	}
	
	public void Replace(String fileName) throws FileNotFoundException, IOException
	{
		mWriter.Replace(fileName);
	}
	
	public void Close() throws IOException
	{
		mWriter.Close();
	}
	
	/**
	 * Commas go between values only. An empty list writes an empty line, and ["a", "x\"y"] writes
	 * "a","x""y".
	 */
	public void WriteRecord(ArrayList<String> values) throws IOException
	{
		StringBuilder rec_sb = new StringBuilder("");
		final int nvalues = values.size();
		if (nvalues > 0)
			AppendValue(rec_sb, values, 0);
		for (int i = 1; i < nvalues; i++)
		{
			rec_sb.append(',');
			AppendValue(rec_sb, values, i);
		}
		String record = rec_sb.toString();
		mWriter.WriteLine(record);
	}
	
	// PRIVATE METHODS and DATA
	
	private static void AppendValue(StringBuilder sb, ArrayList<String> values, int ix)
	{
		String escaped = EscapeCsvValue(values.get(ix));
		sb.append("\"");
		sb.append(escaped);
		sb.append("\"");
	}

	private static String EscapeCsvValue(String value)
	{
		return value.replace("\"", "\"\"");
	}

}
