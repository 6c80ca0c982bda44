package com.bratenor.engine.logic;

import com.bratenor.engine.os.events.OSState;
import com.bratenor.infra.wifi.WiFiState;
import com.bratenor.sdk.common.WeANDSFApCategories;
import com.bratenor.sdk.common.WeFiAPInfo;
import com.bratenor.sdk.common.WeFiApAffinity;
import com.bratenor.types.BeaconItf;
import com.bratenor.types.Bssid;
import com.bratenor.types.core.AccessPointItf;
import com.bratenor.types.core.TUserPreference;
import java.util.ArrayList;
import java.util.List;
import com.bratenor.engine.*;

/**
 * The engine's list of access points as the core ranks them, with the active one.
 */
public interface ApListManItf
{
	void RestartIteration(String reason);
	boolean forgetAP(WeFiAPInfo accessPoint, boolean onlyDisconnect );
	ArrayList<BeaconItf> readScanResults();
	long cnrId();
	AccessPointItf activeAp();
	Bssid getLastActiveBssid();
	void updateActiveAp(OSState osState, EngineState engineCurrState);
	AccessPointItf GetAccessPointByBssid(Bssid bssid);
	void onScanChanged();
	ArrayList<AccessPointItf> apList();
	void updateApState(Bssid bssid, TUserPreference userPref);
	void SetAssociateResult( AccessPointItf accessPoint, boolean success );
	void SetDhcpResult( AccessPointItf accessPoint, boolean success );
	void SetDisconnected();
	boolean SetNonPublicDisclaimerResponse( Bssid bssid, boolean isAccept );
	boolean SetPremiumCredentials ( String credentials, String user, String password );
	boolean SetPremiumDisclaimerResponse ( Bssid bssid, boolean isAccept );
	boolean SetUserPreference( Bssid bssid, TUserPreference userPref );
	void SetInvalidRssiParams ( int minRssi, int maxRssi );
	void setWifiDisconnected(WiFiState lastKnownState);
	void setAffinity( WeFiAPInfo accessPoint, WeFiApAffinity affinity );
	void setUgmCategory(WeFiAPInfo accessPoint,WeANDSFApCategories category);
	void markAsAbandoned(AccessPointItf accessPoint);
	void setFilterScanList(List<WeFiAPInfo> apList);
	void initiatingWifiConnection(BeaconItf beacon);
	boolean hasFilter();
}
