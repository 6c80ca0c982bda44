/*
 * Mutable Wi-Fi beacon record holding identity (BSSID, SSID), type, encryption, signal, frequency,
 * venue and operator names, a profile flag, and optional third-party and platform data. Instances
 * come only from the two static Create methods. Each runs a private constructor, then a Construct
 * step that allocates the BSSID and SSID objects the setters later write into. CloneBeacon builds
 * its copy through the same factory, and BeaconMsg formats any BeaconItf as log text.
 */
package com.bratenor.types;

import com.bratenor.types.hes.TBeaconType;
import com.bratenor.types.hes.TConnType;
import com.bratenor.types.hes.TEncMode;
import com.bratenor.util.lang.lang.WfUnknownItf;
import com.bratenor.util.types.Ssid;

public class Beacon implements BeaconItf {
	private Bssid                   mBssid;
	private Ssid                    mSsid;
	
	private TBeaconType             mBeaconType = TBeaconType.WF_BEACON_UNKNOWN;
	private TEncMode                mEncMode = TEncMode.ENC_NONE;
	private int                     mRssi_dBm;
	private int                     mLastRssi;
	private boolean                 mHasProfile;
	private int                     mWifiFrequency;
	private String                  mVenueName;
	private String                  mOperatorFriendlyName;
	/**
	 * Stays null until SetPlatformSpecificData is called.
	 */
	private WfUnknownItf            mPlatformSpecificData = null;
	private Wf3rdPartyInfoItf         m3rdPartyInfo;
	
	public static Beacon Create() {
		Beacon retval = new Beacon();
		// Yields an all-zero six-byte BSSID and a default Ssid. Type and encryption come from the
		// field initialisers: WF_BEACON_UNKNOWN and ENC_NONE.
		retval.Construct();
		return retval;		
	}

	public static Beacon Create(
			TBeaconType type, 
			Bssid bssid, Ssid ssid, 
		    TEncMode enc, int rssi_dBm,
	        boolean hasProfile,
	        int wifiFrequency,
	        String venueName,
	        String operatorFriendlyName) 
	{
		Beacon retval = new Beacon(type, enc, rssi_dBm, 
				hasProfile, wifiFrequency, venueName, operatorFriendlyName);
		// bssid and ssid must be non-null. The Bssid copy constructor reads the source's bytes
		// into a new array, so later changes to the caller's Bssid don't reach this beacon.
		retval.Construct(bssid, ssid);
		return retval;		
	}

	private Beacon()
	{
	}
	
	private Beacon(TBeaconType type, 
				 TEncMode enc, int rssi_dBm,
			     boolean hasProfile,
			     int wifiFrequency,
			     String venueName,
			     String operatorFriendlyName) 
	{
		mBeaconType = type;
		mEncMode = enc;
		mRssi_dBm = rssi_dBm;
		mHasProfile = hasProfile;
		mWifiFrequency = wifiFrequency;
		mVenueName  = venueName;
		mOperatorFriendlyName = operatorFriendlyName;
	}
	
	private void Construct()
	{
		mBssid = new Bssid();
		mSsid  = new Ssid();
	}
	
	private void Construct(
			Bssid bssid, Ssid    ssid)
	{
		mBssid = new Bssid(bssid);
		mSsid  = new Ssid(ssid);
	}
	
	/* (non-Javadoc)
	 * @see com.bratenor.types.BeaconItf#GetType()
	 */
	@Override
	public TBeaconType  GetType() {return mBeaconType;}
	public void         SetType(TBeaconType type) {mBeaconType = type;}
	
	/* (non-Javadoc)
	 * @see com.bratenor.types.BeaconItf#GetBssid()
	 */
	@Override
	public final Bssid  GetBssid() {return mBssid;}
	/**
	 * Copies into the existing Bssid rather than replacing it, so a reference returned earlier by
	 * GetBssid shows the new value.
	 */
	public void         SetBssid(Bssid bssid) {mBssid.Copy(bssid);}
	
	/* (non-Javadoc)
	 * @see com.bratenor.types.BeaconItf#GetSsid()
	 */
	@Override
	public final Ssid   GetSsid() {return mSsid;}
	/**
	 * Likewise writes the source SSID's value and length into the held Ssid object instead of
	 * swapping the reference.
	 */
	public void         SetSsid(Ssid ssid) {mSsid.Set(ssid.Value(), ssid.Length());}
	
	/* (non-Javadoc)
	 * @see com.bratenor.types.BeaconItf#GetEncMode()
	 */
	@Override
	public TEncMode     GetEncMode() {return mEncMode;}
	public void         SetEncMode(TEncMode enc) {mEncMode = enc;}

	/* (non-Javadoc)
	 * @see com.bratenor.types.BeaconItf#GetRssi_dBm()
	 */
	@Override
	public int          GetRssi_dBm() {return mRssi_dBm;}
	/* (non-Javadoc)
	 * @see com.bratenor.types.BeaconItf#GetLastRssi_dBm()
	 */
	@Override
	public int          GetLastRssi_dBm() {return mLastRssi;}

	public void			SetRssi_dBm(int rssi_dBm) {mRssi_dBm = rssi_dBm;}
	public void			SetLastRssi_dBm(int rssi_dBm) {mLastRssi = rssi_dBm;}

	/* (non-Javadoc)
	 * @see com.bratenor.types.BeaconItf#GetWiFiFrequency()
	 */
	@Override
	public int          GetWiFiFrequency(){return mWifiFrequency;}
	/* (non-Javadoc)
	 * @see com.bratenor.types.BeaconItf#GetWiFiVenueName()
	 */
	@Override
	public String       GetWiFiVenueName(){return mVenueName;}
	/* (non-Javadoc)
	 * @see com.bratenor.types.BeaconItf#GetWiFiOperatorFriendlyName()
	 */
	@Override
	public String       GetWiFiOperatorFriendlyName(){return mOperatorFriendlyName;}
	/* (non-Javadoc)
	 * @see com.bratenor.types.BeaconItf#HasProfile()
	 */
	@Override
	public boolean      HasProfile(){return mHasProfile;}

	// 3rd party network support
	@Override
	public Wf3rdPartyInfoItf  Get3rdPartyInfo(){return m3rdPartyInfo;}
	public void         Set3rdPartyInfo(Wf3rdPartyInfoItf info)
	{
		// Keeps whatever CloneInterface returns for info, not info itself.
		m3rdPartyInfo = Wf3rdPartyInfo.CloneInterface(info);
	}

	/* (non-Javadoc)
	 * @see com.bratenor.types.BeaconItf#GetPlatformSpecificData()
	 */
	@Override
	public WfUnknownItf GetPlatformSpecificData() {return mPlatformSpecificData;}
	
	/* (non-Javadoc)
	 * @see com.bratenor.types.BeaconItf#CloneBeacon()
	 */
	@Override
	public BeaconItf CloneBeacon()
	{
		// The clone takes every field passed to Create plus the third-party info. It does not take
		// the last RSSI or the platform data, so on the copy those read as 0 and null.
		Beacon beacon = Create(
        mBeaconType, 
        mBssid, mSsid, 
	    mEncMode, mRssi_dBm,
		mHasProfile,
		mWifiFrequency,
		mVenueName,
		mOperatorFriendlyName);	
		// 3rd party support
		beacon.Set3rdPartyInfo(m3rdPartyInfo);
		return beacon;
	}

	/**
	 * A beacon always reports a Wi-Fi connection type, priority grade 0, priority index -1 and no
	 * reselect recommendations.
	 */
	@Override
	public TConnType    GetConnType() {return TConnType.CNT_WIFI;}
	
	@Override
	public int  GetPriorityGrade() {return 0;}

	@Override
	public int  GetPriorityIndex() {return -1;}

	@Override
	public int  GetNumReselectRecommendations() {return 0;}

	/**
	 * Sets platform-specific data
	 * @param psd WfUnknownItf
	 */
	public void SetPlatformSpecificData(com.bratenor.util.lang.lang.WfUnknownItf  psd) {mPlatformSpecificData = psd;}
	
	public static String BeaconMsg(String  pre, BeaconItf beacon)
	{
		// A null beacon yields "Null" without the prefix. Otherwise the text is pre, ": ", the
		// colon-separated zero-padded BSSID, a space, and the SSID text in double quotes.
		if (beacon == null)
			return "Null";
		StringBuilder msg = new StringBuilder(pre);
		msg.append(": ");
		msg.append(BeaconString(beacon));
		return msg.toString();
	} // BeaconMsg

	private static String BeaconString(BeaconItf beacon)
	{
		if (beacon == null)
			return "Null";
		Bssid  bssid = beacon.GetBssid();
		Ssid   ssid  = beacon.GetSsid();
		StringBuilder  msg = new StringBuilder(BssidString(bssid));
		msg.append(" ");
		AppendSsid(msg, ssid);
		return msg.toString();
	} // BeaconString

	private static String BssidString(Bssid bssid)
	{
		if (bssid == null)
			return "Null";
		return bssid.toString();
	} // BssidString

	private static void AppendSsid(StringBuilder  dst, Ssid ssid)
	{
		if (ssid == null)
			dst.append("Null");
		else
		{
			dst.append("\"");
			dst.append(ssid.toString());
			dst.append("\"");
		}
	}
}
