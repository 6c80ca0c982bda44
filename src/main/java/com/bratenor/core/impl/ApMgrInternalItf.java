package com.bratenor.core.impl;

import com.bratenor.core.ApMgrItf;
import com.bratenor.types.Bssid;
import com.bratenor.types.core.AccessPointItf;
import com.bratenor.types.hes.TCategory;
import com.bratenor.types.hes.TConnType;
import com.bratenor.types.hes.TProfileStatus;
import com.bratenor.util.lang.xcpt.WfException;
import java.util.ArrayList;
import wefi.cl.ApRes;
import wefi.cl.PublicInfoRes;

/** The AP manager as the core and the server talk use it. */
public interface ApMgrInternalItf extends ApMgrItf
{
	boolean HasWiFiIpConnection();
	boolean IsAnyAccessPointInScan();
	ArrayList<AccessPointItf> GetAccessPointsIncludingShadowed();
	void OnConnectResponse(TConnType connType, long cnr, PublicInfoRes publicInfoRes, String groups);
	void HandleTopologyResponse(ArrayList<ApRes> apResList) throws WfException;
	boolean SetUgmCategory(Bssid bssid, TCategory category);
	boolean SetProfileStatus(Bssid bssid, TProfileStatus profileStatus);
	AccessPointInternalItf CastToInternal(AccessPointItf accessPointItf);
	/** The connection the device uses (Wi-Fi with an IP, else the cell, else none). */
	TConnType GetMainConnection();
	/** BSSID of the strongest spot in the last scan, or null. */
	Bssid StrongestBssid();
	boolean IsBssidInScan(Bssid bssid);
	/** The server's group list of this client. */
	String GetGroups();
	boolean SetCaptiveForTestsOnly(Bssid bssid, boolean captive);
	boolean SetVerifiedForTestsOnly(Bssid bssid, boolean verified);
}
