package com.bratenor.engine;

import java.io.InputStream;

/**
 * One asset file handed to Engine.init: its name and an open stream.
 */
public interface AssetsFileHolder
{
	String getFileName();

	InputStream getFileInputStream();
}
