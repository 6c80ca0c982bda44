/*
 * Extends the basic device state with a snapshot of network details: per-interface and per-app
 * traffic, visible access points, server state, internet status, Wi-Fi and WiMAX availability,
 * location providers, and a set of install and account flags. Each object built by the public
 * constructor takes the next number from a counter shared by the class, and shallowClone carries
 * that number over, so a copy reports the same id as its source. The Wi-Fi availability and WiMAX
 * holders are created once per object and later filled by copying into them instead of being
 * replaced. Instances cross processes as a Parcelable through CREATOR, which is built in a static
 * block.
 */
package com.bratenor.sdk.common;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;

import com.bratenor.base.BaseLogger;
import com.bratenor.ext.util.base.BaseUtilExt;
import com.bratenor.util.base.LogChannel;

public class WeFiExtendedState extends WeFiBasicState implements Parcelable
{
    private static final LogChannel LOG = BaseLogger.getLogger();
    
    /**
     * Shared by all instances and starting at 0, so the first object built gets id 1. It wraps to
     * a negative value after Integer.MAX_VALUE increments.
     */
    private static int m_id = 0; //static counter
    /**
     * Set by increaseID in the public constructor or copied over by shallowClone. The Parcel
     * constructor does not call increaseID.
     */
    private int m_currID; //id for this state
    private ApplicationTraffic[] m_applicationTraffic;

    private TrafficMeasurement[] m_interfacesTraffic;
    private WeFiAPInfo[] m_visibleAPList;
    private WeFiServerState m_serverState;
    private long m_cnc; //weFiDeviceId
    private boolean m_stayingOnCell;
    /**
     * Starts as WF_INTERNET_UNKNOWN. toString calls name() on it, so setInetRes must not be given
     * null.
     */
    private WeANDSFInternetStatus m_inetRes = WeANDSFInternetStatus.WF_INTERNET_UNKNOWN;
    /**
     * Created once here. setWiFiAvailability and setWiMaxInfo copy into this object and the WiMAX
     * holder below instead of reassigning them, so a reference taken from a getter sees later
     * updates.
     */
    private WeFiWiFiAvailability m_wiFiAvailability = new WeFiWiFiAvailability();
    private WeFiWimaxInfo m_WiMaxInfo = new WeFiWimaxInfo();
    
    /**
     * This field and several below (home affinity, engine context, installation tag, server id)
     * have private getters, so outside code can write them but not read them back. Inside the
     * class, shallowClone reads all of them, and toString and isLocationProviderEnabled also read
     * the location providers.
     */
    private String m_locationProviders;
    private boolean m_homeAffinityDefined;
    private String m_subscriberId;
    private int m_policyId;
    private int m_realmListSize;
    private long m_lastSuspendTime;
    private String m_engineContextString;

    private String m_installationTag;
    private String m_serverId;
    private boolean m_ugmSuccess;
    
    private WeFiOpaNotifData m_opaNotif;
    
    private boolean m_otherManagerInstalled;
    private boolean m_sprintCmInstalled;
    private boolean m_userApprovalForAcceptTerms;
    private String m_batteryOptimizationStatus;
    
    private String m_currentMode;
    private String m_ueid;
    private long m_uxtTimestamp;

    /**
     * Each call advances the shared counter and takes the new value as this object's id.
     */
    public WeFiExtendedState()
    {
        super();
        increaseID();
    }

    /**
     * Used by CREATOR. It skips increaseID and leaves the id and other fields to readFromParcel,
     * so unmarshalling does not consume a counter value.
     */
    private WeFiExtendedState(Parcel in)
    {
        super();
        readFromParcel(in);
    }

    /**
     * Public, so a caller can give an existing object a fresh id. The counter is incremented
     * before it is read, giving 1, 2 and 3 for the first three calls.
     */
    public void increaseID()
    {
        m_id++;
        m_currID = m_id;
    }

    // Propertties

    public TrafficMeasurement getLastMeasuredInterfaceTraffic(WeFiDataConnectionType aDType)
    {
        if (m_interfacesTraffic == null)
        {
            return null;
        }
        // Indexes the traffic array by the enum's numeric value, so the array must have an entry
        // for every value passed in. Returns null when no array was set, and may return a null
        // element.
        int id = aDType.getValue();
        return m_interfacesTraffic[id];
    }

    public void setInterfacesTraffic(
            TrafficMeasurement[] interfacesTraffic)
    {
        m_interfacesTraffic = interfacesTraffic;
    }

    public WeFiAPInfo[] getVisibleAPList()
    {
        return m_visibleAPList;
    }

    public void setVisibleAPList(WeFiAPInfo[] visibleAPList)
    {
        m_visibleAPList = visibleAPList;
    }

    public WeFiServerState getServerState()
    {
        return m_serverState;
    }

    public void setServerState(WeFiServerState serverState)
    {
        m_serverState = serverState;
    }

    public boolean getStayingOnCell()
    {
        return m_stayingOnCell;
    }

    public void setStayingOnCell(boolean stayingOnCell)
    {
        m_stayingOnCell = stayingOnCell;
    }

    public WeANDSFInternetStatus getInetRes()
    {
        return m_inetRes;
    }

    public void setInetRes(WeANDSFInternetStatus inetRes)
    {
        m_inetRes = inetRes;
    }

    public void setWeFiDeviceId(long value)
    {
        m_cnc = value;
    }

    public long getWeFiDeviceId()
    {
        return m_cnc;
    }

    public void setSubscriberId(String subscriberId)
    {
        m_subscriberId = subscriberId;
    }
    
    public String getSubscriberId()
    {
        return m_subscriberId;
    }
    
    /**
     * Returns the live holder, not a copy, so changes made through it show up in this state.
     */
    public WeFiWiFiAvailability getWiFiAvailability()
    {
        return m_wiFiAvailability;
    }

    /**
     * Updates the existing holder in place with the two values passed in.
     */
    public void setWiFiAvailability(WeFiWiFiAvailabilities mostImportant, 
            WeFiAPInfo wiFiAPInfo)
    {
        m_wiFiAvailability.setMostImportant( mostImportant );
        m_wiFiAvailability.setRecAccessPnt( wiFiAPInfo );
    }
    
    /**
     * Private overload used by shallowClone. A null source leaves the current holder unchanged;
     * otherwise shallowCloneInto copies the source's values into it.
     */
    private void setWiFiAvailability(WeFiWiFiAvailability rhs)
    {
        if( rhs == null )
            return;
        rhs.shallowCloneInto( m_wiFiAvailability );
    }
    

    @Override
    public String toString()
    {        
        // The visible AP list is reduced to its length, or to the word null when no list is set.
        String lstl;
        if( m_visibleAPList != null )
            lstl = String.valueOf(m_visibleAPList.length);
        else
            lstl = "null";
        
        String result = BaseUtilExt.buildStr("currId=",m_currID,
                                       ",",super.toString(),//WeFiBasicState  
                                       ",LstLngth=",lstl,
                                       ",SrvrState=",m_serverState,
                                       ",inetRes=",m_inetRes.name(),
                                       ",WiFiAvailability=",m_wiFiAvailability,
                                       ",WeFiWimaxInfo=",m_WiMaxInfo,
                                       ",locProv=",m_locationProviders,
                                       ",measure=",m_interfacesTraffic     
                                );

        return result;
    }

    public WeFiWimaxInfo getWiMaxInfo()
    {
        return m_WiMaxInfo;
    }

    /**
     * Ignores null and otherwise copies the given object's values into the holder created at
     * construction.
     */
    public void setWiMaxInfo(WeFiWimaxInfo rhs)
    {
        if( rhs == null )
            return;
        rhs.shallowCloneInto( m_WiMaxInfo );
    }
    
    public int getPolicyId()
    {
        return m_policyId;
    }
    
    public void setPolicyId(int policyId)
    {
        m_policyId = policyId;
    }

    public int getRealmListSize()
    {
        return m_realmListSize;
    }
    public void setRealmListSize(int realmListSize)
    {
        m_realmListSize = realmListSize;
    }
   
    public long getLastSuspendTime()
    {
        return m_lastSuspendTime;
    }
    
    public void setLastSuspendTime(long lastSuspendTime)
    {
        m_lastSuspendTime = lastSuspendTime;
    }

    private String getInstallationTag()
    {
        return m_installationTag;
    }

    public void setInstallationTag(String installationTag)
    {
        m_installationTag = installationTag;
    }
    
    private String getServerId()
    {
        return m_serverId;
    }
    
    public void setServerId(String serverId)
    {
        m_serverId = serverId;
    }
    
    /**
     * Builds a new object, copies the basic state through its accessors, and then copies every
     * field this class declares. A field added to this class must also be copied here, or clones
     * will lose it. Arrays and plain object references (AP list, traffic arrays, server state, app
     * traffic, notification data) are shared with the source, while the Wi-Fi availability and
     * WiMAX holders are copied into the clone's own objects.
     */
    public WeFiExtendedState shallowClone()
    {
        // The constructor consumes a counter value, which the id assignment below then overwrites
        // with the source's id.
        WeFiExtendedState ret = new WeFiExtendedState();

        ret.setWiFiState(getWiFiState());
        ret.setActiveAP(getActiveAP());
        ret.setPrevActiveAP(getPrevActiveAP());
        ret.setActiveCell(getActiveCell());
        ret.setWeFiLocation(getWeFiLocation());
        ret.setConnectionMode(getConnectionMode());
        ret.setBandwidth(getBandwidth());
        ret.setUserId(getUserId());
        ret.setAirplaneMode( getAirplaneMode() );
        ret.setSceenIsOn( getSceenIsOn() );
        ret.setConnectEndReason( getConnectEndReason() );
        ret.setBatteryInfo( getBatteryInfo() );
   
        ret.m_currID = m_currID;
        
        ret.setVisibleAPList( getVisibleAPList() );
        ret.setServerState( getServerState() );
        ret.setWeFiDeviceId( getWeFiDeviceId() );
        ret.setSubscriberId( getSubscriberId() );
        ret.setInterfacesTraffic( m_interfacesTraffic );
        ret.setStayingOnCell( getStayingOnCell() );
        ret.setInetRes( getInetRes() );
        // getWiFiAvailability returns the holder type, so this call picks the private overload
        // that copies values, not the public two-argument setter.
        ret.setWiFiAvailability( getWiFiAvailability() );
        ret.setWiMaxInfo( getWiMaxInfo() );
        ret.setLocationProviders(getLocationProviders());
        ret.setHomeAffinityDefined( isHomeAffinityDefined() );
        ret.setPolicyId(getPolicyId());
        ret.setRealmListSize(getRealmListSize());
        ret.setLastSuspendTime(getLastSuspendTime());
        ret.setApplicationTraffic( getApplicationTraffic() );
        ret.setEngineContextData( getEngineContextData() );
        ret.setInstallationTag(getInstallationTag());
        ret.setServerId(getServerId());
        ret.setIsUgmSuccess( isUgmSuccess() );
        ret.setWeFiOpaNotif( m_opaNotif );
        ret.setOtherManagerInstalled( m_otherManagerInstalled );
        ret.setSprintCmInstalled( m_sprintCmInstalled );
        ret.setUserApprovalForAcceptTerms( m_userApprovalForAcceptTerms );
        ret.setBatteryOptimizationStatus( m_batteryOptimizationStatus );
        ret.setCurrnetMode( m_currentMode );
        ret.setUeid( m_ueid );
        ret.setUxtTimestamp( m_uxtTimestamp );
        return ret;
    }
    
    private String getLocationProviders()
    {
        return m_locationProviders;
    }
    
    public void setLocationProviders(String locationProviders)
    {
        m_locationProviders = locationProviders;
    }

    /**
     * Checks by substring. With m_locationProviders "gps,network" and a provider named "gps",
     * contains finds it and the result is true. A null or empty providers string gives false
     * before contains is reached, and each call is logged at debug level.
     */
    public boolean isLocationProviderEnabled(WeFiLocationProvider provider)
    {
    	boolean isLocationProviderEnabled = (!TextUtils.isEmpty(m_locationProviders)) && (m_locationProviders.contains(provider.getName()));
        LOG.d("isLocationProviderEnabled returns ",isLocationProviderEnabled,",m_locationProviders=",m_locationProviders,",Provider=",provider);
        return isLocationProviderEnabled;
    }
    
    private boolean isHomeAffinityDefined()
    {
        return m_homeAffinityDefined;
    }
    
    public void setHomeAffinityDefined(boolean homeAffinityDefined)
    {
        m_homeAffinityDefined = homeAffinityDefined;
    }
    
    public void setEngineContextData(String engineContextData) 
    {
        m_engineContextString = engineContextData;
    }

    private String getEngineContextData()
    {
       return m_engineContextString;
    }
    
    public void setApplicationTraffic(ApplicationTraffic[] aplicationTraffic) 
    {
        m_applicationTraffic = aplicationTraffic;
    }
    
    public ApplicationTraffic[] getApplicationTraffic() 
    {
        return m_applicationTraffic;
    }
    
    public void setIsUgmSuccess(boolean ugmSuccess) 
    {
        m_ugmSuccess = ugmSuccess;
    }
    
    public boolean isUgmSuccess() 
    {
        return m_ugmSuccess;
    }
    
    public void setWeFiOpaNotif(WeFiOpaNotifData opaNotif)
    {
        m_opaNotif = opaNotif;
    }
    
    public WeFiOpaNotifData getWeFiOpaNotif()
    {
        return m_opaNotif;
    }
    
    public void setSprintCmInstalled(boolean sprintCmInstalled) 
    {
        m_sprintCmInstalled = sprintCmInstalled;
    }
    
    public boolean getSprintCmInstalled() 
    {
        return m_sprintCmInstalled;
    }
    
    public void setOtherManagerInstalled(boolean otherManagerInstalled) 
    {
        m_otherManagerInstalled = otherManagerInstalled;
    }
    
    public boolean getOtherManagerInstalled() 
    {
        return m_otherManagerInstalled;
    }
    
    public boolean getUserApprovalForAcceptTerms()
    {
        return m_userApprovalForAcceptTerms;
    }

    public void setUserApprovalForAcceptTerms(boolean userApprovalForAcceptTerms)
    {
        m_userApprovalForAcceptTerms = userApprovalForAcceptTerms;
    }
    
    public String getBatteryOptimizationStatus() 
    {
        return m_batteryOptimizationStatus;
    }
    
    public void setBatteryOptimizationStatus(String batteryOptimizationStatus) 
    {
        m_batteryOptimizationStatus = batteryOptimizationStatus;
    }
    
    public String getCurrentMode() 
    {
        return m_currentMode;
    }
    
    public void setCurrnetMode(String currentMode) 
    {
        m_currentMode = currentMode;
    }
    
    public String getUeid() 
    {
        return m_ueid;
    }
    
    /**
     * Private, so the ueid can be read from outside but only written inside this class, as
     * shallowClone does.
     */
    private void setUeid(String ueid) 
    {
        m_ueid = ueid;
    }
    
    public long getUxtTimestamp() 
    {
        return m_uxtTimestamp;
    }
    
    public void setUxtTimestamp(long UxtTimestamp) 
    {
        m_uxtTimestamp = UxtTimestamp;
    }
    
    public static final Parcelable.Creator<WeFiExtendedState> CREATOR;
    /**
     * Builds the creator inside try/catch and assigns it through tmp, because a static final field
     * must be assigned exactly once; writing CREATOR in both the try and the catch branch would
     * not compile. If construction throws, the stack trace is logged and CREATOR stays null.
     */
    static
    {
        Parcelable.Creator<WeFiExtendedState> tmp;
        try
        {
            tmp = new Parcelable.Creator<WeFiExtendedState>() {
                @Override
                public WeFiExtendedState createFromParcel(Parcel p) {
                    return new WeFiExtendedState(p);
                }

                @Override
                public WeFiExtendedState[] newArray(int size) {
                    return new WeFiExtendedState[size];
                }
            };
        }
        catch (Throwable e)
        {
            LOG.e(Log.getStackTraceString(e));
            tmp = null;
        }
        CREATOR = tmp;
    }

}
