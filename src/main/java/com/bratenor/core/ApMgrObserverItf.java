package com.bratenor.core;

import com.bratenor.types.Bssid;
import com.bratenor.types.core.AccessPointItf;
import com.bratenor.types.hes.TBeaconType;
import com.bratenor.types.hes.TEncMode;
import com.bratenor.util.lang.lang.WfUnknownItf;
import com.bratenor.util.types.Ssid;

/** Hears the AP manager (implemented by the engine). */
public interface ApMgrObserverItf
{
	/** The next connection decision changed. */
	void ApMgr_OnChange(ConnPickerItemItf next);
	/** The connected spot became slow. */
	void ApMgr_OnDegradedService(AccessPointItf ap);
	void ApMgr_ShouldDisconnectFromSpot();
	WfUnknownItf ApMgr_CreateBssidSpecificOpaque(Bssid bssid, WfUnknownItf platformSpecificData);
	WfUnknownItf ApMgr_CreateSharedOpaque(TBeaconType type, Ssid ssid, TEncMode encMode, WfUnknownItf platformSpecificData);
}
