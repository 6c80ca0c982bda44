package com.bratenor.file;

import java.io.FileNotFoundException;
import java.io.IOException;

public interface WriteFileItf
{
	// Same as OpenEx(fileName, TOpenPos.START).
	void Open(String fileName) throws FileNotFoundException, IOException;
	// START writes the file anew, END appends to it.
	void OpenEx(String fileName, TOpenPos fromWhereToWrite) throws FileNotFoundException, IOException;
	// Deletes an existing file, then opens a new one.
	void Replace(String fileName) throws FileNotFoundException, IOException;
	void Close() throws IOException;
	void Write(byte[] buffer, int offset, int length) throws IOException;
}
