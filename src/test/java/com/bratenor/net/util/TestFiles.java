package com.bratenor.net.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** Temporary files with known content for the HTTP tests. */
public class TestFiles {

	public static byte[] bytes(int n) {
		byte[] b = new byte[n];
		for (int i = 0; i < n; i++)
			b[i] = (byte) (i * 31 + 7);
		return b;
	}

	public static File write(byte[] data) throws IOException {
		File f = File.createTempFile("wfhttp", ".bin");
		f.deleteOnExit();
		try (FileOutputStream out = new FileOutputStream(f)) {
			out.write(data);
		}
		return f;
	}
}
