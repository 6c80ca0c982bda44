package com.bratenor.ui.common;

/**
 * Holds the resource provider used by the FindWifi module.
 */
public class WeFiFindWifiResFactory {
	/**
	 * Null until setWeFiFindWifiRes is called; the callers shown dereference it without a check.
	 */
	private static WeFiFindWifiResItf s_findWifiRes = null;
	
	public static void setWeFiFindWifiRes(WeFiFindWifiResItf iWeFiFindWifiRes){
		s_findWifiRes = iWeFiFindWifiRes;
	}
	
	public static WeFiFindWifiResItf getWeFiFindWifiRes(){
		return s_findWifiRes;
	}
}
