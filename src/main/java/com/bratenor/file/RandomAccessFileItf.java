package com.bratenor.file;

import java.io.FileNotFoundException;
import java.io.IOException;

public interface RandomAccessFileItf
{
	void Open(String fileName, TOpenMode openMode) throws FileNotFoundException, IOException;
	void Replace(String fileName) throws FileNotFoundException, IOException;
	void Close() throws IOException;
	int Read(byte[] buffer, int offset, int bytesToRead) throws IOException, IndexOutOfBoundsException;
	void Write(byte[] buffer, int offset, int length) throws IOException;
	int GetFilePointer() throws IOException;
	void Seek(int offset) throws IOException;
	int GetSize() throws IOException;
	void SetSize(int sizeInBytes) throws IOException;
}
