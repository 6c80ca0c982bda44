package com.bratenor.behave;

import com.bratenor.file.WfBinFileReader;
import com.bratenor.file.WfBinFileWriter;

import java.io.IOException;

/** A record kept in the behaviour storage file. */
public interface StorageItemItf
{
	void ToFile(WfBinFileWriter writer) throws IOException;

	void FromFile(WfBinFileReader reader, long startTime) throws IOException;

	/** The TStorageItemType code written before the record. */
	int GetStorageItemType();
}
