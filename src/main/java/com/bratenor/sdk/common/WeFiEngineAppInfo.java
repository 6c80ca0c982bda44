/*
 * Carries the description of one installed app (package, version code and name, service version,
 * install time, service action, master type, filter) plus a set of flags and strings that callers
 * adjust through setters after construction. Two instances count as the same app when their
 * package names match, because equals and hashCode read nothing else. Instances cross process
 * boundaries as a Parcelable: CREATOR calls the private Parcel constructor, which leaves filling
 * the fields to readFromParcel.
 */
package com.bratenor.sdk.common;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.Locale;

public class WeFiEngineAppInfo extends WeFiParcelable implements Parcelable
{
    /**
     * This is the sole identity key, since equals and hashCode read only this field. It must be
     * non-null before an instance is hashed or passed as the argument to another instance's
     * equals.
     */
    private String          m_packageName   ;
    private String          m_versionName   ;
    private int             m_versionCode   ;
    /**
     * Filled from the constructor argument named mwVersion.
     */
    private String          m_serviceVersion;
    private long            m_installDate   ;
    
    private String          m_serviceActionName   ;
    private WeFiAppMasterType m_masterType        ;
    private String          m_filter              ;
    
    private boolean         m_uxtEnable         ;
    private ProvisionClientMode   m_clientMode        ;
    private int             m_buildPriority     ;
    private String          m_installationTag   ;
    private boolean         m_connectionManager ;
    private String          m_serverId          ;
    
    private boolean         m_measurer          ;
    /**
     * m_cpVer, m_domainId, m_installationTag, m_fullMeasurements and m_fwByProviderTruConnect are
     * set by neither constructor, so they stay null or false until their setters run.
     */
    private String          m_cpVer             ; 
    private String          m_domainId          ;
    
    private boolean         m_fwByLocation      ;
    private boolean         m_fwByProvider      ;
    private String          m_connectivitySrvrUrl;
    private boolean         m_fullMeasurements     ;
    private boolean         m_fwByProviderTruConnect;

    /**
     * Leaves every field at its Java default. So m_serverId and m_packageName are null,
     * m_buildPriority is 0 rather than -1, and both flags the other constructor turns on are
     * false. compServerID and hashCode throw NullPointerException until the matching setter fills
     * those strings.
     */
    public WeFiEngineAppInfo()
    {
    }

    /**
     * Stores the given identity and routing values and fixes the rest: UXT enabled, client mode
     * DONT_CARE, build priority -1, not a connection manager, server id "NONE" and measurer on.
     * Arguments passed as null are stored as null.
     */
    public WeFiEngineAppInfo(String packageName, int versionCode,String versionName,
            String mwVersion, long installDate, String serviceActionName,
            WeFiAppMasterType masterType,String filter,
            boolean fwByLocation,boolean fwByProvider,
            String connectivitySrvrUrl)
    {
        m_packageName           = packageName        ;
        m_versionCode           = versionCode        ;
        m_versionName           = versionName        ;
        m_serviceVersion        = mwVersion          ;
        m_installDate           = installDate        ;
        m_serviceActionName     = serviceActionName  ;
        m_masterType            = masterType         ;
        m_filter                = filter             ;
        m_uxtEnable             = true               ;
        m_clientMode            = ProvisionClientMode.DONT_CARE    ;
        m_buildPriority         = -1                 ;
        m_connectionManager     = false              ;
        m_serverId              = "NONE"             ;
        m_measurer              = true               ;
        m_fwByLocation          = fwByLocation       ;
        m_fwByProvider          = fwByProvider       ;
        m_connectivitySrvrUrl   = connectivitySrvrUrl;
    }
    
    /**
     * Reached through CREATOR.createFromParcel. It sets no defaults of its own and leaves filling
     * the fields to readFromParcel.
     */
    private WeFiEngineAppInfo(Parcel in)
    {
        readFromParcel(in);
    }

    public String getPackageName()
    {
        return m_packageName;
    }
    
    public void setPackageName(String packageName)
    {
        m_packageName = packageName;
    }

    public String getVersionName()
    {
        return m_versionName;
    }

    public int getVersionCode()
    {
        return m_versionCode;
    }

    public String getServiceVersion()
    {
        return m_serviceVersion;
    }

    public long getInstallDate()
    {
        return m_installDate;
    }
    
    public String getServiceActionName()
    {
        return m_serviceActionName;
    }
    
    public WeFiAppMasterType getMasterType()
    {
        return m_masterType;
    }
    
    public String getFilter()
    {
        return m_filter;
    }
    
    public boolean isUxtEnable()
    {
        return m_uxtEnable;
    }
    
    public void setUxtEnable(boolean isUxtEnable)
    {
        m_uxtEnable = isUxtEnable;
    }
    
    public ProvisionClientMode getClientMode()
    {
        return m_clientMode;
    }

    public void setClientMode(ProvisionClientMode clientMode)
    {
        m_clientMode = clientMode;
    }
    
    public int getBuildPriority()
    {
        return m_buildPriority;
    }
    
    public void setBuildPriority(int buildPriority)
    {
        m_buildPriority = buildPriority;
    }

    public String getInstallationTag()
    {
        return m_installationTag;
    }

    public void setInstallationTag(String installationTag)
    {
        m_installationTag = installationTag;
    }

    public boolean isConnectionManager()
    {
        return m_connectionManager;
    }   
    
    public void setConnectionManager(boolean isConnectionManager)
    {
        m_connectionManager = isConnectionManager;
    }
   
    public String getServerId()
    {
        return m_serverId;
    }

    public void setServerId(String serverId)
    {
        m_serverId = serverId;
    }
    
    /**
     * Compares case-insensitively by lower-casing both sides and then using TextUtils.equals. For
     * example, "Abc" against a stored "ABC" gives "abc" and "abc", so the result is true. Both the
     * argument and m_serverId must be non-null, because toLowerCase is called on each before the
     * comparison.
     */
    public boolean compServerID(String serverId)
    {
        // Locale.US keeps lower-casing independent of the device locale, where rules such as the
        // Turkish dotted and dotless i would otherwise change the result.
        String in = serverId.toLowerCase( Locale.US );
        String my = m_serverId.toLowerCase( Locale.US );
        return TextUtils.equals( in, my );
    }

    public boolean isMeasurer()
    {
        return m_measurer;
    }   

    public void setMeasurer(boolean isMeasurer)
    {
        m_measurer = isMeasurer;
    }
    
    public String getCpVer()
    {
        return m_cpVer;
    }

    public void setCpVer(String cpVer)
    {
        m_cpVer = cpVer;
    }    
    
    public boolean getFwByLocation()
    {
        return m_fwByLocation;
    }

    public void setFwByLocation(boolean fwByLocation)
    {
        m_fwByLocation = fwByLocation;
    }
    
    public boolean getFwByProvider()
    {
        return m_fwByProvider;
    }
    
    public void setFwByProvider(boolean fwByProvider)
    {
        m_fwByProvider = fwByProvider;
    }
    
    public String getConnectivitySrvrUrl()
    {
        return m_connectivitySrvrUrl;
    }

    public void setConnectivitySrvrUrl(String connectivitySrvrUrl)
    {
        m_connectivitySrvrUrl = connectivitySrvrUrl;
    }
    
    public String getDomainId()
    {
        return m_domainId;
    }

    public void setDomainId(String domainId)
    {
        m_domainId = domainId;
    }
    
    public boolean isFullMeasurements()
    {
        return m_fullMeasurements;
    }

    public void setFullMeasurements(boolean isFullMeasurements)
    {
        m_fullMeasurements = isFullMeasurements;
    }  

    public boolean getFwByProviderTruConnect()
    {
        return m_fwByProviderTruConnect;
    }

    public void setFwByProviderTruConnect(boolean fwByProviderTruConnect)
    {
        m_fwByProviderTruConnect = fwByProviderTruConnect;
    }    
    
    /**
     * Two entries for the same package are equal even when their versions, flags or server ids
     * differ.
     */
    @Override
    public boolean equals(Object obj)
    {
        if (obj == null)
        {
            return false;
        }
        
        if ( !(obj instanceof WeFiEngineAppInfo) )
        {
            return false;
        }

        // Reads the other object's package name first, so that one must be non-null. A null
        // m_packageName on this side simply compares unequal.
        if ( ((WeFiEngineAppInfo)obj).m_packageName.equals( m_packageName ) )
        {
            return true;
        }
        return false;
    }
    
    /**
     * Hashes the same single field that equals compares, so equal objects land in the same hash
     * bucket. Throws NullPointerException when the package name is unset.
     */
    @Override
    public int hashCode()
    {
        return m_packageName.hashCode();
    }
    
    /**
     * Lists every field as comma-separated key:value pairs with short keys. Null strings and enums
     * print as "null".
     */
    @Override
    public String toString()
    {
        return "pckName:"+m_packageName+
                ",verName:"+m_versionName+
                ",cpVer:"+m_cpVer+
                ",verCode:"+m_versionCode+
                ",serviceVer:"+m_serviceVersion+
                ",insDate:"+m_installDate+
                ",actName:"+m_serviceActionName+ 
                ",mas:"+m_masterType+
                ",filter:"+m_filter+
                ",uxtEna:"+m_uxtEnable+
                ",mode:"+m_clientMode+
                ",pri:"+m_buildPriority+
                ",tag:"+m_installationTag+
                ",CM:"+m_connectionManager+ 
                ",serverId:"+m_serverId+ 
                ",domainId:"+m_domainId+
                ",measurer:"+m_measurer+ 
                ",fwByLocation:"+m_fwByLocation+
                ",fwByProvider:" + m_fwByProvider +
                ",conSrvr:" + m_connectivitySrvrUrl +
                ",fullMeas:" + m_fullMeasurements +
                ",fwTruConnect:" + m_fwByProviderTruConnect;
    }

   /**
    * Android unmarshals instances through this field. createFromParcel hands the Parcel to the
    * private constructor, and newArray only allocates an empty array of the requested size.
    */
   public static final Parcelable.Creator<WeFiEngineAppInfo> CREATOR  =
           new Parcelable.Creator<WeFiEngineAppInfo>() 
   {
       @Override
       public WeFiEngineAppInfo createFromParcel(Parcel p)
       {
           return new WeFiEngineAppInfo( p );
       }
       
       @Override
       public WeFiEngineAppInfo[] newArray(int size)
       {
           return new WeFiEngineAppInfo[size];
       }
   };
}
