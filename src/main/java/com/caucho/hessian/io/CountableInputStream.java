package com.caucho.hessian.io;

import java.io.IOException;
import java.io.InputStream;

public class CountableInputStream extends InputStream
{

	private InputStream m_is;
	private long m_recievedBytes =0;
	
	public CountableInputStream(InputStream is)
	{
		m_is = is;
	}
	
	@Override
	public int read() throws IOException
	{
		// Counts every byte read; a -1 returned at the end of the stream is not counted.
		int c = m_is.read();
		
		if (c >= 0)
			m_recievedBytes++;
		
		return c;
	}
	
	@Override
    public void close() throws IOException 
	{
		m_is.close();
    }
	
	public long getRecievedBytes()
	{
		return m_recievedBytes;
	}

}
