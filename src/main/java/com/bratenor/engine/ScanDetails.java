/*
 * Holds one Wi-Fi scan: the system time, its scan results and the location.
 */
package com.bratenor.engine;

import android.net.wifi.ScanResult;

import com.bratenor.sdk.common.WeFiLocation;

import java.util.List;

class ScanDetails {
	public long m_systemTime;
	public List<ScanResult> m_apLst;
	public WeFiLocation m_loc;
}
