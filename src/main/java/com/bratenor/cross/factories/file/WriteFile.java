/*
 * Writes bytes to a file through a DataOutputStream. It is opened at the start or the end of the
 * file, or after replacing the file. A second open without Close throws, and Close resets the
 * object for reuse.
 */
package com.bratenor.cross.factories.file;

import com.bratenor.file.TOpenPos;
import com.bratenor.file.WriteFileItf;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class WriteFile implements WriteFileItf{

	private DataOutputStream m_outputStream;

	@Override
	public void Open(String fileName) throws FileNotFoundException, IOException {
		OpenEx(fileName, TOpenPos.START);
	}

	@Override
	public void OpenEx(String fileName, TOpenPos fromWhereToWrite) throws FileNotFoundException, IOException {
		if (m_outputStream != null) {
			throw new IOException("Cannot open Write File object, because it is already open");
		}
		// START opens without append, which truncates an existing file; only END appends to its
		// current content.
		boolean append = fromWhereToWrite == TOpenPos.END;
		m_outputStream = new DataOutputStream(new FileOutputStream(fileName, append));
	}

        @Override
        public void Replace(String fileName) throws FileNotFoundException, IOException {
		if (m_outputStream != null) {
			throw new IOException("Cannot replace Write File object, because it is already open");
		}
		File file = new File(fileName);
                if (file.exists()) {
                    if (!file.isFile()) {
                        throw new IOException("Cannot replace \"" + fileName + "\", because it is not a file");
                    }
                    file.delete();
                }
		OpenEx(fileName, TOpenPos.START);
	}
        
	@Override
	public void Close() throws IOException {
		// Close is safe to call twice, since the second call finds the stream already cleared.
		if (null != m_outputStream) {
			m_outputStream.close();
			m_outputStream = null;
		}
	}

	@Override
	public void Write(byte[] buffer, int offset, int length) throws IOException {
		if (null == m_outputStream) {
			throw new IOException("Write called but file is not open");
		}
		m_outputStream.write(buffer, offset, length);
	}
}
