/*
 * Gives seekable read or read-write access to one file through java.io.RandomAccessFile. Open or
 * Replace must be called first, and both throw if a file is already open. Every other operation
 * throws if none is open, and Close releases the file so it can be opened again. Positions and
 * sizes pass through int, so values above Integer.MAX_VALUE are rejected rather than truncated.
 */
package com.bratenor.cross.factories.file;

import com.bratenor.file.RandomAccessFileItf;
import com.bratenor.file.TOpenMode;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;

public class WeFiRandomAccessFile implements RandomAccessFileItf {

	private static final String READ_MODE_STR = "r";
	private static final String READ_WRITE_MODE_STR = "rw";
	private RandomAccessFile m_file = null;

	@Override
	public void Open(String fileName, TOpenMode openMode) throws FileNotFoundException, IOException {

		if (m_file != null) {
			throw new IOException("Cannot open File Object, because it is already open");
		}
		String rwModeStr;
		// READ maps to "r", which fails on a missing file. WRITE maps to "rw", which creates the
		// file if needed and keeps any existing content.
		switch (openMode) {
		case READ:
			rwModeStr = READ_MODE_STR;
			break;
		case WRITE:
			rwModeStr = READ_WRITE_MODE_STR;
			break;
		default:
			throw new IOException("Cannot open File Object, illegal open mode");
		}
		m_file = new RandomAccessFile(fileName, rwModeStr);
	}

	@Override
	public void Replace(String fileName) throws FileNotFoundException, IOException {

		if (m_file != null) {
			throw new IOException("Replace called when file is already open");
		}
		File file = new File(fileName);
                if (file.exists()) {
                    if (!file.isFile()) {
                        throw new IOException("Cannot replace \"" + fileName + "\", because it is not a file");
                    }
                    file.delete();
                }
		Open(fileName, TOpenMode.WRITE);

	}

	@Override
	public void Close() throws IOException {
		if (null != m_file) {
			m_file.close();
			m_file = null;
		}
	}

	@Override
	public int Read(byte[] buffer, int offset, int bytesToRead) throws IOException, IndexOutOfBoundsException {
		if (null == m_file) {
                    throw new IOException("Read called but file is not open");
                }
		int numRead = m_file.read(buffer, offset, bytesToRead);
		return numRead;
	}

	@Override
	public int GetFilePointer() throws IOException {
		if (null == m_file) {
                    throw new IOException("GetFilePointer called but file is not open");
                }
		long currentFilePos = m_file.getFilePointer();
		// Guards the int cast: at 3 GiB the position is 3221225472, which would wrap to a negative
		// int.
		if (currentFilePos > Integer.MAX_VALUE) {
                    throw new IOException("File pointer bigger than MaxInt. This is not supported by RandomAccessFileItf");
                }
		int result = (int)currentFilePos;
		return result;
	}

	@Override
	public int GetSize() throws IOException {

		if (m_file == null) {
                    throw new IOException("GetSize called but file is not open");
                }
		long lengthIn64bits = m_file.length();
		if( lengthIn64bits > Integer.MAX_VALUE){
			throw new IOException("File size bigger than MaxInt. This is not supported by RandomAccessFileItf");
		}
                int size = (int) lengthIn64bits;
		return size;
	}

	@Override
    public void Seek(int offset) throws IOException {
		if (m_file == null) {
                    throw new IOException("Seek called but file is not open");
                }
		// Seeking past the end is allowed, and a later Write there extends the file.
		m_file.seek(offset);
	}

	@Override
	public void Write(byte[] buffer, int offset, int length) throws IOException{

		if (m_file == null) {
                    throw new IOException("Write called but file is not open");
                }
		m_file.write(buffer, offset, length);
	}
	
	@Override
	   public void SetSize(int sizeInBytes) throws IOException{
		
		if (m_file == null) {
                    throw new IOException("SetSize called but file is not open");
                }
		// setLength truncates the file when sizeInBytes is smaller than the current length and
		// extends it otherwise.
		m_file.setLength(sizeInBytes);

	}
}
