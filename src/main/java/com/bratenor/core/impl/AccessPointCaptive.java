/*
 * Holds what is known about an access point's captive portal: login type, protocol type, optional
 * WISPr details and a lazily created server report (CaptiveReq). The report's presence is the
 * "locally measured as captive" flag, so every local-measurement setter creates it first. Several
 * WISPr setters force the protocol to CPT_WISPR through SetWispr, which creates or drops the
 * AccessPointWispr together with that protocol value. Duplicate builds an independent copy,
 * duplicating the WISPr object and rebuilding the report.
 */
package com.bratenor.core.impl;

import com.bratenor.types.core.AccessPointWisprItf;
import com.bratenor.types.core.TWeFiOpnBypassStatus;
import com.bratenor.types.hes.TCaptiveLoginType;
import com.bratenor.types.hes.TCaptiveProtocolType;

import dtct.wispr.TWisprProxyValues;

import wefi.cl.CaptiveReq;
import wefi.cl.WispInfoReq;

/** Captive portal details of an access point.
 *
 */
class AccessPointCaptive
{
	/* Members: */
	public TWeFiOpnBypassStatus mWeFiOpnBypassStatus	= TWeFiOpnBypassStatus.OBS_USER;

	private TCaptiveLoginType 			mLoginType		= TCaptiveLoginType.CLT_UNKNOWN;
	private TCaptiveProtocolType 		mProtocolType	= TCaptiveProtocolType.CPT_UNKNOWN;
	/**
	 * Non-null exactly while mProtocolType is CPT_WISPR, because SetWispr is the only place that
	 * creates or clears it and it updates the protocol in the same step.
	 */
	private AccessPointWispr 			mWispr;          // wispr details. can be null
	/**
	 * Null means the AP was not measured as captive; it is created on the first local measurement
	 * and cleared by NullifyCaptiveReportToServer.
	 */
	private CaptiveReq 					mReportToServer;

	/* Ctor: */
	public static AccessPointCaptive Create() // factory
	{
		return new AccessPointCaptive ();
	}

	private AccessPointCaptive ()  
	{
		mWispr = null;
		mReportToServer = null;
	}
	
	// Captive info that was measured locally

	public void SetLocallyMeasuredAsCaptive ()
	{
		GetReportToServerOrCreateIt(); // must exist if it is indeed captive
	}
	
	
	public boolean IsLocallyMeasuredAsCaptive ()
	{
		return mReportToServer != null;
	}
	
	/**
	 * The login type is written only into the server report, not into mLoginType; loginAuth and
	 * serviceId are not read.
	 */
	public void SetLocallyMeasuredCaptiveDetails (TCaptiveLoginType loginType,
			                                      String loginAuth,
			                                      String serviceId)
	{ 
 	    // ignore login auth
		CaptiveReq req = GetReportToServerOrCreateIt (); 
		req.setLoginType (loginType.FromEnumToInt ()); 
	}
	
	public void SetLocallyMeasuredWisprDetails (String networkId, 
            String locName, 
            String loginUrl, 
            String abortLoginUrl, 
            TWisprProxyValues proxy, 
            String logoffUrl)
	{	
		GetReportToServerOrCreateIt (); // must exist if it is indeed captive
	
		// Besides creating mWispr, this switches mProtocolType to CPT_WISPR.
		SetWispr (true); // creates mWispr
		mWispr.SetLocallyMeasuredDetails (networkId, locName, loginUrl, abortLoginUrl, proxy, logoffUrl);
	}

	// Login type 
	public void SetLoginType (TCaptiveLoginType val)
	{
		mLoginType = val;
	}
	
	public TCaptiveLoginType GetLoginType ()
	{
		return mLoginType;
	}

	// Protocol Type
	public void SetProtocolType (TCaptiveProtocolType val)
	{
		// Example: going from CPT_WISPR to another type drops mWispr and all its data before the
		// new type is stored.
		SetWispr ((val == TCaptiveProtocolType.CPT_WISPR)); //May create Wispr object
		mProtocolType = val;
	}
	
	public TCaptiveProtocolType GetProtocolType ()
	{
		return mProtocolType;
	}
	
	//Report To Server

	public CaptiveReq GetReportToServer ()
	{
		return mReportToServer;
	}
	
	// Wispr Network Id
	public void SetWisprNetworkId (String val)
	{
		// A null id is ignored, so no WISPr object is created and the protocol type stays as it
		// was.
		if (val == null)
			return;
		SetWispr (true);
		mWispr.SetNetworkId (val);
	}
	
	public String GetWisprNetworkId ()
	{
		if (mWispr == null)
			return "";
		return mWispr.GetNetworkId ();
	}

	public AccessPointWisprItf GetWispr()
	{
		return mWispr;		
	}	

	// Wispr Credentials
	public void SetWisprCredsKnown (boolean val)
	{
		SetWispr (true);
		mWispr.SetCredentialsKnown (val);
	}

	public boolean IsWisprCredsKnown ()
	{
		// IsWispr being true guarantees that mWispr is non-null.
		if (!IsWispr ())
			return false;
		return mWispr.AreCredentialsKnown (); 
	}

	// Wispr sever report
	public WispInfoReq GetWisprReportToServer ()
	{
		if (!IsWispr ())
			return null;
		return mWispr.GetReportToServer ();
	}
	
	/*------------------------ Internal API ------------------------*/

	// Wispr
	private void SetWispr (boolean val)
	{
		// Returning early keeps an existing mWispr and its data when the requested state already
		// holds.
		if (val == IsWispr ())
			return; // no change
	    
	    if (val) 
	    {
	    		if (mWispr == null) 
	    		{
	    			mWispr = AccessPointWispr.Create (); // factory
	    		} 
	    		mProtocolType = TCaptiveProtocolType.CPT_WISPR;
	    } 
	    else 
	    {
	    	    mWispr = null;
	    	    if (mProtocolType == TCaptiveProtocolType.CPT_WISPR)
	    	    	mProtocolType = TCaptiveProtocolType.CPT_UNKNOWN;
	    }
	}

	private boolean IsWispr ()
	{
		return (mProtocolType == TCaptiveProtocolType.CPT_WISPR);
	}
	
	// Report To Server
	private CaptiveReq GetReportToServerOrCreateIt () // creates if not there
	{
	    if (mReportToServer == null)
	        mReportToServer = CreateServerReport ();
		
	    return mReportToServer;
	}

	/**
	 * A new report starts with service type 1 and unknown login and protocol types, which later
	 * setters overwrite.
	 */
	private CaptiveReq CreateServerReport ()
	{
		CaptiveReq result = new CaptiveReq ();
		final byte WEFI_SERVICE = 1;
	    result.setServiceType (WEFI_SERVICE);
	    result.setLoginType    (TCaptiveLoginType.CLT_UNKNOWN.FromEnumToInt ());
	    result.setProtocolType (TCaptiveProtocolType.CPT_UNKNOWN.FromEnumToInt ());
	    return result;
	}

	//Duplication
	public AccessPointCaptive Duplicate ()
	{
		// The copy gets its own WISPr object and its own report, so later changes to either copy
		// do not affect the other.
		AccessPointCaptive result = new AccessPointCaptive ();
		result.mLoginType    = mLoginType;
		result.mProtocolType = mProtocolType;
		result.mWispr        = DuplicateWispr ();
		result.mReportToServer = DuplicateReportToServer ();
		result.mWeFiOpnBypassStatus = mWeFiOpnBypassStatus;

		return result;
	}

	private AccessPointWispr DuplicateWispr ()
	{
		if (mWispr == null)
			return null;
	    
		return mWispr.Duplicate ();
	}

	private CaptiveReq DuplicateReportToServer ()
	{
		if (mReportToServer == null)
			return null;
	    
		// Only login, protocol and service type are carried over into the new report.
		CaptiveReq result = new CaptiveReq ();
		result.setLoginType    (mReportToServer.getLoginType    ());
	    result.setProtocolType (mReportToServer.getProtocolType ());
	    result.setServiceType  (mReportToServer.getServiceType  ());


	    return result;
	}
	
	public void NullifyCaptiveReportToServer () 
	{
		// After this, IsLocallyMeasuredAsCaptive returns false until a local-measurement setter
		// runs again.
		mReportToServer = null;
		NullifyWisprReportToServer (); // "Report to server" of a nested member ("mWispr") should be nullified too		
	}

	public void NullifyWisprReportToServer ()
	{
		if (mWispr != null) 
			mWispr.NullifyReportToServer ();
	}

}

/*eof*/
