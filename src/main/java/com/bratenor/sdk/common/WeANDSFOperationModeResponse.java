/*
 * Carries the operation mode reply: client mode, cache update time, software and client versions,
 * cnc, policy id, group ids, domain ids, an auto Wi-Fi flag and a connection manager flag. No
 * setters are exposed, so fields take their values only from the full constructor or from a
 * Parcel, and the getters just return them. toString lists every field as name=value pairs.
 */
package com.bratenor.sdk.common;

import android.os.Parcel;
import android.os.Parcelable;

//----------------------------------------------------------------------------------------------------------------
public class WeANDSFOperationModeResponse extends WeFiParcelable implements Parcelable {
    private ProvisionClientMode m_clientMode;
    private long m_lastCacheUpdateTime;
    private String m_currentSoftwareVersion;
    private long m_cnc;
    private int m_policyId;
    private String m_groupIds;
    private boolean m_autoWiFiEnabled;
    private String m_domainId;
    private String m_clientVersion;
    private String m_cmDomainId;
    private String m_cmVersion;
    private boolean m_connManager;

    /**
     * Leaves object fields null, numbers 0 and both flags false.
     */
    public WeANDSFOperationModeResponse(){
    }

    /**
     * Each argument goes to its own field; note that currentSoftwareVersion comes before
     * lastCacheUpdateTime here, the reverse of the field order.
     */
    public WeANDSFOperationModeResponse(ProvisionClientMode clientMode, String currentSoftwareVersion,long lastCacheUpdateTime, long cnc, int policyId, String groupId, boolean isAutoWiFiWISPrEnabled, String domainID, String clientVer, String cmDomainID, String cmVersion, boolean connManager) {
        m_clientMode = clientMode;
        m_lastCacheUpdateTime = lastCacheUpdateTime;
        m_currentSoftwareVersion = currentSoftwareVersion;
        m_cnc = cnc;
        m_policyId = policyId;
        // A single groupId string fills m_groupIds and is returned unchanged by getGroupId.
        m_groupIds = groupId;
        // The isAutoWiFiWISPrEnabled argument becomes the flag read by isAutoWiFiEnabled.
        m_autoWiFiEnabled = isAutoWiFiWISPrEnabled;
        m_domainId = domainID;
        m_clientVersion = clientVer;
        m_cmDomainId = cmDomainID;
        m_cmVersion = cmVersion;
        m_connManager = connManager;
    }

    @Override
    public String toString()
    {
        // Produces one comma-separated line, for example clientMode=...,lastCacheUpdateTime=0,...,
        // with unset object fields printed as null.
        String strResonse = "clientMode=" + m_clientMode + ",lastCacheUpdateTime=" + m_lastCacheUpdateTime + ",currentSoftwareVersion=" + m_currentSoftwareVersion + ",cnc="
                + m_cnc + ",policyId=" + m_policyId + ",groupId=" + m_groupIds+",autoWiFiEnabled="+m_autoWiFiEnabled + ",domainId=" + m_domainId + ",clientVer=" + m_clientVersion+",cmDomainId=" + m_cmDomainId + ",cmVersion=" + m_cmVersion+",connManager="+m_connManager;
        return strResonse;
    }

    /**
     * Creates instances through the private Parcel constructor.
     */
    public static final Parcelable.Creator<WeANDSFOperationModeResponse> CREATOR = new Parcelable.Creator<WeANDSFOperationModeResponse>() {
        @Override
        public WeANDSFOperationModeResponse createFromParcel(Parcel source) {
            return new WeANDSFOperationModeResponse(source);
        }

        @Override
        public WeANDSFOperationModeResponse[] newArray(int size) {
            return new WeANDSFOperationModeResponse[size];
        }
    };


    public ProvisionClientMode getClientMode() {
        return m_clientMode;
    }

    public long getLastCacheUpdateTime() {
        return m_lastCacheUpdateTime;
    }

    public String getCurrentSoftwareVersion() {
        return m_currentSoftwareVersion;
    }

    public long getCnc() {
        return m_cnc;
    }

    public int getPolicyId() {
        return m_policyId;
    }

    public String getGroupId() {
        return m_groupIds;
    }

    public boolean isAutoWiFiEnabled() { return m_autoWiFiEnabled; }

    public String getDomainId() {
        return m_domainId;
    }

    public String getClientVersion() {
        return m_clientVersion;
    }

    public String getCmDomainId() {
        return m_cmDomainId;
    }

    public String getCmVersion() {
        return m_cmVersion;
    }

    public boolean isConnManager() {
        return m_connManager;
    }

    /**
     * Only CREATOR calls this; fields come from the inherited readFromParcel.
     */
    private WeANDSFOperationModeResponse(Parcel in) {
        readFromParcel(in);
    }

}
//----------------------------------------------------------------------------------------------------------------
