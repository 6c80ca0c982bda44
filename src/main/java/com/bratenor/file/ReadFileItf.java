package com.bratenor.file;

import java.io.FileNotFoundException;
import java.io.IOException;

public interface ReadFileItf
{
	void Open(String fileName) throws FileNotFoundException, IOException;
	void Close() throws IOException;
	// Returns the number of bytes read, or -1 at the end of the file.
	int Read(byte[] buffer, int offset, int bytesToRead) throws IOException, IndexOutOfBoundsException;
	int GetSize() throws IOException;
}
