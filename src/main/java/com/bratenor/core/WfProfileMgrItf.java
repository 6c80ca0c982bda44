package com.bratenor.core;

import com.bratenor.types.Bssid;
import com.bratenor.types.core.TProfileModifier;
import com.bratenor.types.core.WfProfileItf;
import com.bratenor.types.hes.TBeaconType;
import com.bratenor.types.hes.TEncMode;
import com.bratenor.util.types.Ssid;

/** Tracks the Wi-Fi profiles the app creates. */
public interface WfProfileMgrItf
{
	void OnProfileAdded(TProfileModifier modifier, TBeaconType type, Ssid ssid, TEncMode encMode, Ssid connectedSsid, Bssid connectedBssid);
	void OnProfileRemoved(TProfileModifier modifier, boolean persistent, TBeaconType type, Ssid ssid, TEncMode encMode);
	/** The profile the app created for the network, or null. */
	WfProfileItf GetWeFiProfile(TBeaconType type, Ssid ssid, TEncMode encMode);
}
