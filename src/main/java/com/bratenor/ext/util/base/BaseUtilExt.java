/*
 * Static helpers shared across the app: they pick a Map implementation by Android API level, pass
 * some calls straight through to BaseUtil, copy files through a fixed-size buffer, convert between
 * byte arrays and integers in big-endian order, and match activity names against a fixed list of
 * settings screens. Every method is stateless and reads only its arguments and the constant
 * arrays, so calls can be made in any order.
 */
package com.bratenor.ext.util.base;

import android.os.Build;
import android.util.ArrayMap;

import com.bratenor.util.base.BaseUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class BaseUtilExt extends BaseUtil {

	/* 
	 * Common Wefi filters for Logs in ADB Shell:
	 * Wefi|Wi-Fi|WiFi|Wi Fi|supplicant|interface|DHCP|ssid|FATAL|network|ERROR|died|Scan|fail|crash|exception|onReceive|Intent|Kineto|ACTION|dalvikvm
	 */

	public static final String[] COMMON_WEFI_FILTERS = {"wefi",
															"wi-fi",
															"wifi",
															"wi fi",
															"supplicant",
															"interface",
															"dhcp", 
															"ssid",
															"fatal",
															"network",
															"error",
															"died",
															"scan",
															"fail",
															"crash",
															"exception",
															"onreceive",
															"intent",
															"kineto",
															"action",
															"dalvikvm",
															"FgAppObserver"};
	
	/**
	 * Compared by isWifiSettingActivity using whole-string, case-insensitive equality, so the
	 * "com.android.settings.wifi" entry matches only that exact name and not names that merely
	 * start with it.
	 */
	public static final String[] WIFI_SETTING_ACTIVITIES = {"com.android.settings.SubSettings",
			"com.android.settings.Settings$WifiSettingsActivity",
			"com.android.settings.wifi.WifiSettings",
			"com.android.settings.wifi.WifiPickerActivity",
			"com.android.settings.wifi",
			"com.android.settings.Settings"};
	
	public static final float ACCURACY_NO_LOCATION_VALUE = 3456.00F;
	public static final double LAT_NO_LOCATION_VALUE = 180;
	public static final double LONG_NO_LOCATION_VALUE = 180;
	/**
	 * ASCII codes as bytes, for comparing against raw file data: newline is 10, space 32, colon 58
	 * and the digit zero 48.
	 */
	public static final byte ASCII_NEWLINE = (byte)'\n';
	public static final byte ASCII_SPACE = (byte)0x20;
	public static final byte ASCII_COLON = (byte)':';
	public static final byte ASCII_ZERO = (byte)0x30;
	
	/**
	 * On API 23 (M) and later this returns an android.util.ArrayMap, and on older releases a
	 * HashMap, so callers must rely only on the Map interface and not on a concrete type or its
	 * ordering.
	 */
	public static<K,V> Map<K,V> createMap() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			return new ArrayMap<K,V>();
		} else {
			return new HashMap<K,V>();
		}
	}

	/**
	 * initialSize is only a capacity hint for whichever implementation is chosen; the map still
	 * grows past it.
	 */
	public static<K,V> Map<K,V> createMap( int initialSize) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			return new ArrayMap<K,V>(initialSize);
		} else {
			return new HashMap<K,V>(initialSize);
		}
	}

	/*
	 * @see com.bratenor.util.base.BaseUtil#buildStr(java.lang.Object[])
	 */
	public static String buildStr(Object... args) {
		return BaseUtil.buildStr(args);
	}
	

	public static byte[] readEntireFile(File file) throws IOException {
		return BaseUtil.readEntireFile(file);
	}

	public static boolean isNoLocationValues(double lat, double longitude) {
		return BaseUtil.isNoLocationValues(lat, longitude);
	}

	/*
	 * @see com.bratenor.util.base.BaseUtil#buildArrStr(java.lang.Object[], java.lang.String)
	 */
	public static String buildArrStr(Object[] args, String delim) {
		return BaseUtil.buildArrStr(args, delim);
	}

	/**
	 * Closes the output before the input, using nested finally blocks. Any Throwable, including
	 * failing to open either path, is printed and turned into false. Because the target is opened
	 * before copying starts, a failure part-way can leave it truncated or only partly written.
	 */
	public static boolean copyFile(String from, String to) {
		try  {
			InputStream in  = new FileInputStream (from);
			try {
				OutputStream out = new FileOutputStream(to);
				try {
					copyStream(in, out);
					out.flush();
				} finally {
					out.close();
				}
			} finally {
				in.close();
			}
		}
		catch (Throwable e){
			e.printStackTrace();
			return false;
		}
		return true;
	}

	/**
	 * Copies in 1024-byte chunks until read returns -1, writing only the count actually read; a
	 * 300-byte read writes 300 bytes, not 1024.
	 */
	private static void copyStream(InputStream in, OutputStream out) throws IOException {
		byte[] buf = new byte[1024];
		while (true) {
			int read = in.read(buf);
			if (read == -1) break;
			out.write(buf, 0, read);
		}
	}

	/**
	 * A delimiter follows every element, including the last, so ["a", "b"] with "," gives "a,b,".
	 * Null elements print as "('null')". An array element is wrapped in a one-element Object[] and
	 * handed to buildArrStr. A null or empty collection gives "".
	 */
	public static String buildStrColl(Collection<?> args, String delim) {
		if (args != null && args.size() != 0) {
			StringBuilder builder = new StringBuilder();
	
			for (Object o : args) {
				if (o != null) {
					if (o.getClass().isArray()) {
						builder.append(buildArrStr(new Object[] { o }, delim));
					} else {
						builder.append(o).append(delim);
					}
				} else {
					builder.append("('null')").append(delim);
				}
			}
	
			return builder.toString();
		} else {
			return "";
		}
	}

	/**
	 * Big-endian: each byte is masked to 0..255 and shifted in from the right, so {0x01, 0x02}
	 * gives 0x0102 = 258. With more than 8 bytes, the earliest bytes are shifted out and only the
	 * last 8 count. Null or empty input gives 0.
	 */
	public static long byteArrToLong(byte[] arr) {
		long result = 0;
		if (arr != null && arr.length != 0) {
			for(int i = 0; i < arr.length; ++i) {
				long arrVal = (long)(arr[i] & 255);
				result = (result << 8) | arrVal;
			}

			return result;
		} else {
			return result;
		}
	}
	
	/**
	 * Requires exactly 4 bytes and reads them big-endian, so the sign comes from the top bit of
	 * the first byte: {0xFF, 0, 0, 1} gives 0xFF000001, which is -16777215.
	 */
	public static int byteArrToInt(byte[] arr) throws UnsupportedEncodingException {
		if (arr == null || arr.length != 4){
			throw new UnsupportedEncodingException("The byte array must be with length 4");
		}
		int result = 0;
		
		for(int i = 0; i < arr.length; ++i) {
			int val = arr[i] & 255;
			result = result << 8;
			result = result| val;
		}

		return result;		
	}

	public static boolean isWifiSettingActivity(String activityName) {
		return isStringInArrayIgnoreCase(activityName, WIFI_SETTING_ACTIVITIES);
	}

	/**
	 * The == test lets a null key match a null entry; otherwise equalsIgnoreCase decides. A null
	 * array gives false.
	 */
	private static boolean isStringInArrayIgnoreCase(String key, String[] strArray) {
		if (strArray == null){
			return false;
		}
		
		for (String strI: strArray){
			if (strI == key || (key!=null && key.equalsIgnoreCase(strI))){
				return true;
			}
		}
		
		return false;
	}

	/**
	 * Inverse of byteArrToInt: each shift moves one byte into the low 8 bits, which the cast
	 * keeps, so 258 becomes {0, 0, 1, 2}.
	 */
	public static byte[] intToByteArray(int value) {
        return new byte[] {
                (byte)(value >>> 24),
                (byte)(value >>> 16),
                (byte)(value >>> 8),
                (byte)value};
    }
}
