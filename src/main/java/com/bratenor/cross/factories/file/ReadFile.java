/*
 * Reads a file sequentially through a DataInputStream. Open must come before Read or GetSize and
 * cannot be repeated until Close, which resets the object so it can be opened again.
 */
package com.bratenor.cross.factories.file;

import com.bratenor.file.ReadFileItf;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class ReadFile implements ReadFileItf {
	private DataInputStream m_inputStream = null;
	private String m_fileName;

	@Override
	public void Open(String fileName) throws FileNotFoundException, IOException {

		if (m_inputStream != null) {
			throw new IOException("Cannot open Write File object, because it is already open");
		}
		m_fileName = fileName;
		m_inputStream = new DataInputStream(new FileInputStream(fileName));
	}

	@Override
	public void Close() throws IOException {
		if (null != m_inputStream) {
			m_inputStream.close();
			m_inputStream = null;
		}
	}

	@Override
	public int Read(byte[] buffer, int offset, int bytesToRead) throws IOException, IndexOutOfBoundsException {
		if (null == m_inputStream) {
			throw new IOException("Read called but file is not open");
		}
		// This returns the byte count actually read, which may be fewer than requested, or -1 at
		// end of file.
		int numRead = m_inputStream.read(buffer, offset, bytesToRead);
		return numRead;
	}

	@Override
	public int GetSize() throws IOException {
		if (m_inputStream == null)
			throw new IOException("File was not opened");
		// The size is taken from the path on disk, not from the stream, and the long length is
		// narrowed to int.
		File file = new File(m_fileName);
		long length = file.length();
		return (int) length;
	}

}
