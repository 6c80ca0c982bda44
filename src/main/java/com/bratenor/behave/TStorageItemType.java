/*
 * Integer codes for kinds of stored items, plus a lookup that turns a code into its constant's
 * name for logs and text.
 */
package com.bratenor.behave;

public class TStorageItemType {
	public static final int SIT_WIFI_MEASUREMENT = 1;
	public static final int SIT_EVENT = 2;
	public static final int SIT_CELL_MEASUREMENT = 3;
	public static final int SIT_WIMAX_MEASUREMENT = 4;
	public static final int SIT_NO_CONN_MEASUREMENT = 5;
	public static final int SIT_NO_RUNNING_MEASUREMENT = 6;
	
	/**
	 * Compares against each constant in turn; any code outside 1 to 6, such as 0 or 7, yields
	 * NOT_SUPPORTED rather than an error.
	 */
	public static String fromStorageItemTypeToString(int storageItemType) {
		if (storageItemType == SIT_WIFI_MEASUREMENT) return "SIT_WIFI_MEASUREMENT";
		else if (storageItemType == SIT_EVENT) return "SIT_EVENT";
		else if (storageItemType == SIT_CELL_MEASUREMENT) return "SIT_CELL_MEASUREMENT";
		else if (storageItemType == SIT_WIMAX_MEASUREMENT) return "SIT_WIMAX_MEASUREMENT";
		else if (storageItemType == SIT_NO_CONN_MEASUREMENT) return "SIT_NO_CONN_MEASUREMENT";
		else if (storageItemType == SIT_NO_RUNNING_MEASUREMENT) return "SIT_NO_RUNNING_MEASUREMENT";
		else {
			return "NOT_SUPPORTED";
		}
	}
}
