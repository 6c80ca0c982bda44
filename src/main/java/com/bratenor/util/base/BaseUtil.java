package com.bratenor.util.base;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Array;
import java.util.HashMap;
import java.util.Map;

/**
 * Plain-Java helpers shared by the log lines and BaseUtilExt.
 */
public class BaseUtil {

	public static final double LAT_NO_LOCATION_VALUE = 180;
	public static final double LONG_NO_LOCATION_VALUE = 180;

	/**
	 * Joins the arguments' texts with no separator. Arrays are listed with ',' between the
	 * elements, a throwable gives its stack trace, null gives "null".
	 */
	public static String buildStr(Object... args) {
		if (args == null) {
			return "null";
		}
		StringBuilder sb = new StringBuilder();
		for (Object o : args) {
			append(sb, o, ",");
		}
		return sb.toString();
	}

	/** The elements' texts with delim between them; "" for a null or empty array. */
	public static String buildArrStr(Object[] args, String delim) {
		if (args == null || args.length == 0) {
			return "";
		}
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < args.length; i++) {
			if (i > 0) {
				sb.append(delim);
			}
			append(sb, args[i], delim);
		}
		return sb.toString();
	}

	private static void append(StringBuilder sb, Object o, String delim) {
		if (o == null) {
			sb.append("null");
		} else if (o instanceof Object[]) {
			sb.append(buildArrStr((Object[]) o, delim));
		} else if (o.getClass().isArray()) {
			int len = Array.getLength(o);
			for (int i = 0; i < len; i++) {
				if (i > 0) {
					sb.append(delim);
				}
				sb.append(Array.get(o, i));
			}
		} else if (o instanceof Throwable) {
			StringWriter sw = new StringWriter();
			((Throwable) o).printStackTrace(new PrintWriter(sw));
			sb.append(sw);
		} else {
			sb.append(o);
		}
	}

	public static <K, V> Map<K, V> createMap() {
		return new HashMap<K, V>();
	}

	public static <K, V> Map<K, V> createMap(int initialSize) {
		return new HashMap<K, V>(initialSize);
	}

	public static byte[] readEntireFile(File file) throws IOException {
		InputStream in = new FileInputStream(file);
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream((int) Math.max(16, file.length()));
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
			return out.toByteArray();
		} finally {
			in.close();
		}
	}

	/** true for the (180,180) pair that stands for "no location" */
	public static boolean isNoLocationValues(double lat, double longitude) {
		return lat == LAT_NO_LOCATION_VALUE && longitude == LONG_NO_LOCATION_VALUE;
	}
}
