package com.bratenor.base;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * One byte array reused for each file read (the /proc traffic tables are read every few seconds):
 * readEntireFile fills it and rewinds, get() walks through the bytes read.
 */
public class RecycledByteBuffer
{
    private byte[] m_buf = new byte[4096];
    private int m_len = 0;
    private int m_pos = 0;

    public void readEntireFile(File file) throws IOException
    {
        m_len = 0;
        m_pos = 0;
        FileInputStream in = new FileInputStream(file);
        try
        {
            int n;
            while ((n = in.read(m_buf, m_len, m_buf.length - m_len)) != -1)
            {
                m_len += n;
                if (m_len == m_buf.length)
                {
                    byte[] bigger = new byte[m_buf.length * 2];
                    System.arraycopy(m_buf, 0, bigger, 0, m_len);
                    m_buf = bigger;
                }
            }
        }
        finally
        {
            in.close();
        }
    }

    public boolean hasMore()
    {
        return m_pos < m_len;
    }

    /** the next byte; throws when all bytes read have been taken */
    public byte get() throws IllegalAccessException
    {
        if (m_pos >= m_len)
            throw new IllegalAccessException("end of buffer (" + m_len + " bytes)");
        return m_buf[m_pos++];
    }
}
