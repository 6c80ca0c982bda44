/*
 * Holds the WISPr details measured locally for one access point, together with a pending report
 * object for the server. SetLocallyMeasuredDetails records the network ID and logoff URL and fills
 * the report. SetNetworkId keeps an existing report's network ID in step, and
 * NullifyReportToServer drops the report. Duplicate makes a copy whose report is a separate
 * object.
 */
package com.bratenor.core.impl;

import com.bratenor.types.core.AccessPointWisprItf;

import dtct.wispr.TWisprProxyValues;

import wefi.cl.WispInfoReq;

//-------------------------------------------------------------------------------------------------------
// Class AccessPointWispr
// Represents Wispr details of an access point.
public class AccessPointWispr implements AccessPointWisprItf
{
    // Network ID reported via Wispr 
    // null signifies not set yet
    private String mNetworkId                = null;
    
    /**
     * Null until SetLocallyMeasuredDetails runs; GetLogoffUrl reports null as an empty string.
     */
    private String mLogOffUrl				= null;
    
    private boolean mCredentialsKnown        = false;
    
    // This is the result of WISPr test passed to the server.
    // null when there is nothing to report
    private WispInfoReq mReportToServer = null;;

    
    
    public static AccessPointWispr Create()
    {
        AccessPointWispr self = new AccessPointWispr();
        return self;
        
    }
    
    
    
    private AccessPointWispr()
    {
    }
    
    
    
    public void SetNetworkId (String networkId)
    {
        mNetworkId = networkId;
        // A null ID is stored as an empty string. A pending report gets the same value; with no
        // report, only the field changes.
        if (mNetworkId == null)
        {
            mNetworkId = "";
        }
        if (mReportToServer != null)
        {
            mReportToServer.setNetworkId(mNetworkId);
        }
    }
    
    
    
    @Override
    public String GetNetworkId()
    {
        return mNetworkId == null ? "" : mNetworkId;
    }
    
    
    
    @Override
    public String GetLogoffUrl()
    {
        return mLogOffUrl == null ? "" : mLogOffUrl;
    }
    
    
    public void SetCredentialsKnown (boolean credentialsKnown)
    {
        mCredentialsKnown = credentialsKnown;
    }
    
    
    
    public boolean AreCredentialsKnown()
    {
        return mCredentialsKnown;
    }
    
    
    
    // Returns the Wispr report object that should be sent to the server 
    // Returns NULL in case no report should be filed.
    public WispInfoReq GetReportToServer()
    {
        return mReportToServer;
    }
    
    
    
    public void SetLocallyMeasuredDetails
    (
        String networkId, 
        String locName, 
        String loginUrl,
        String abortLoginUrl,
        TWisprProxyValues proxy,
        String logoffUrl
    )
    {
        mNetworkId = networkId;
        mLogOffUrl = logoffUrl;
        
        WispInfoReq ret;
        // An existing report object is reused and all six of its fields are overwritten below, so
        // none of its old values survive; otherwise a new one is made.
        if (mReportToServer != null)
        {
        	ret = mReportToServer;
        } else
        {
        	ret = new WispInfoReq();
        }
        ret.setAbortLoginUrl(abortLoginUrl);
        ret.setLocName(locName);
        ret.setLoginUrl(loginUrl);
        ret.setLogOffUrl(logoffUrl);
        ret.setNetworkId(networkId);
        // The proxy enum is stored in the report in its integer form, so proxy has to be non-null
        // here.
        ret.setProxy(proxy.FromEnumToInt());
        
        mReportToServer = ret;
    }
    
    
    
    public void NullifyReportToServer()
    {
        // After this, GetReportToServer returns null until SetLocallyMeasuredDetails builds a new
        // report. The network ID, logoff URL and credentials flag are kept.
        mReportToServer = null;        
    }
    
    
    
    public AccessPointWispr Duplicate()
    {
        AccessPointWispr dst = new AccessPointWispr();
        
        dst.mNetworkId        = mNetworkId;
        dst.mLogOffUrl        = mLogOffUrl;
        dst.mCredentialsKnown = mCredentialsKnown;
        
        // The report is rebuilt field by field rather than shared, so a later SetNetworkId on
        // either object changes only that object's own report.
        if (mReportToServer != null)
        {
        	WispInfoReq ret = new WispInfoReq();

        	ret.setAbortLoginUrl(mReportToServer.getAbortLoginUrl());
        	ret.setLocName(mReportToServer.getLocName());
        	ret.setLoginUrl(mReportToServer.getLoginUrl());
        	ret.setLogOffUrl(mReportToServer.getLogOffUrl());
        	ret.setNetworkId(mReportToServer.getNetworkId());
        	ret.setProxy(mReportToServer.getProxy());
        	dst.mReportToServer = ret;
        }
        
        return dst;
    }
}
