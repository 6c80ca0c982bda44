/*
 * Models one Wi-Fi access point: besides the SSID, encryption type, category, captive-portal flag
 * and venue it uses from WeANDSFSearchResponse, it holds the raw BSSID bytes, signal, quality and
 * RSSI values, internet and profile state, affinity, OPN and UGM data and optional EAP settings.
 * Identity is the pair of BSSID bytes and SSID, which equals and hashCode both use. The BSSID text
 * form is built from the bytes when first asked for and cached until setBSSID replaces them.
 * Instances are rebuilt from a Parcel through CREATOR and the private Parcel constructor.
 */
package com.bratenor.sdk.common;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.Arrays;

/*
 * Information about a Wi-Fi access point.
 * 
 */
public class WeFiAPInfo extends WeANDSFSearchResponse implements Parcelable{

	private WeFiSignalStrength 	m_signalStrength;
	private WeFiUserPreference 	m_userPreference;
	private WeFiProfileStatus 	m_profileStatus;
	
	private boolean 			m_isInWhiteList;
	
	private short 				m_rssi;

	
	/**
	 * Raw BSSID bytes; setBSSID stores a copy, but getBSSID hands out this array itself, so
	 * changes made through it bypass the cleared text cache.
	 */
	private byte[]				m_bssid; 
	private boolean 			m_canBeAccessed;
	private boolean 			m_shadowed;
	private int 				m_wifiQuality;
	/**
	 * Written by setInternetStatus and also by setVerified, which can only store VERIFIED or
	 * UNKNOWN; stays null until one of them is called.
	 */
	private WeANDSFInternetStatus			m_internetStatus;
	private boolean				m_isConnected;
	private WeFiGuiGroup		m_guiGroup;
	private boolean				m_isOpenCaptive;
	private boolean				m_lostAlternativeConnectionStatus;
	private WeFiApAffinity		m_affinity;
	
	/**
	 * Reported by getWeFiApId; holds NO_CNR_SET (0) until setWeFiApId is called.
	 */
	private long 				m_cnr = NO_CNR_SET;
    /**
     * Null unless setEapConfig supplies a configuration.
     */
    private EapConfig m_eapConfig = null;
	

	
	private static final long NO_CNR_SET = 0;
	
	/***
	 * Login type of the captive portal.
	 * */
	private WeFiLoginType m_captivePortalLoginType;
	
	/***
	 * Result of the last internet check.
	 */
	private WeANDSFInternetStatus		    m_lastInternetResult = WeANDSFInternetStatus.WF_INTERNET_UNKNOWN;
	
	
	/***
	 * Indicates whether this is a premium hotspot. 
	 *   	 
	 */
	private boolean	m_isPremium;

	private boolean	m_isWispr;
	
	/***
	 * OPN information. NULL if not OPN. 	
	 */
	private WeFiOpnInfo m_opnInfo;
	 
	/** UGM status. **/
	private WeFiUgmStatus m_ugmStatus;
	
	/**
	 * Fields not set here keep Java defaults: enum fields such as affinity, signal strength and
	 * profile status are null, flags are false and RSSI, quality are 0.
	 */
	public WeFiAPInfo() {
		
		m_captivePortalLoginType = WeFiLoginType.UNKNOWN; 
		m_isOpenCaptive = false;	
		m_isPremium = false;	
		m_isWispr = false;	
		
		m_opnInfo = null;
		m_ugmStatus = WeFiUgmStatus.UGMS_UNKNOWN_YET;
	}


	/**
	 * Only CREATOR calls this; the defaults in the public constructor body do not run, so only the
	 * field initializers apply before readFromParcel fills the object.
	 */
	private WeFiAPInfo(Parcel in) {
		readFromParcel(in);
	}
	
	//Override to allow equals between objects with the same BSSID and SSID
	@Override
	public boolean equals(Object obj) {
		// The instanceof test alone already rejects null; a subclass instance with the same BSSID
		// and SSID compares equal.
		if (obj==null || !(obj instanceof WeFiAPInfo)) {
			return false;
		}
		WeFiAPInfo objcast = (WeFiAPInfo) obj;
		// Null and empty BSSIDs count as the same, and TextUtils.equals treats two null SSIDs as
		// equal, so two objects with neither field set are equal.
		return (bssidsEquals(m_bssid, objcast.m_bssid) && TextUtils.equals(m_ssid, objcast.m_ssid));
	}
	
	/**
	 * Hashes the same two fields that equals compares. A null or empty BSSID adds nothing to the SSID part.
	 */
	@Override
	public int hashCode() {
		int result = (m_ssid == null ? 0 : m_ssid.hashCode()) * 17;
		if (m_bssid!=null && m_bssid.length > 0) {
			result = result + Arrays.hashCode(m_bssid) * 37;
		}
		return result;
	}
	
	/**
	 * A null array is treated as length 0; after the length check every byte is compared, and any
	 * mismatch makes the result false, e.g. {1,2} against {1,3} gives false.
	 */
	private boolean bssidsEquals(byte[] a1, byte[] a2) {
		int size1 = (a1!=null) ? a1.length : 0;
		int size2 = (a2!=null) ? a2.length : 0; 
		if (size1 != size2) {
			return false;
		}
		boolean result = true;
		for (int i=0; i<size1; ++i) {
			if (a1[i] != a2[i]) {
				result = false;
			}
		}
		return result;
	}

	public byte[] getBSSID() {
		return m_bssid;
	}

	/**
	 * A null argument is ignored and leaves the previous bytes and cached text in place; otherwise
	 * the array is cloned so later changes by the caller do not leak in, and clearing m_bssid_s
	 * forces the text to be rebuilt.
	 */
	public void setBSSID(byte[] bssid) {
		if (bssid != null){
			this.m_bssid = bssid.clone();
			this.m_bssid_s = null;
		}
	}

	public String getBSSIDAsString(){	
		return getBSSIDAsString(':', true);
	}
	
    /**
     * Builds the text once and caches it in m_bssid_s; later calls return the cache whatever
     * delimiter or leadingZeroes is passed, and the only caller uses ':' with leading zeroes. A
     * null or empty BSSID returns "" and leaves the cache empty.
     */
    private String getBSSIDAsString(final char delimiter, boolean leadingZeroes){
    			
    	if (TextUtils.isEmpty(m_bssid_s)){
    		if (m_bssid==null || m_bssid.length==0) {
    			return "";
    		}
        	final int len = m_bssid.length;
        	final StringBuilder bssid = new StringBuilder(len*3);
        	for (int i = 0; i < len; i++) {
            	// Masking makes the byte unsigned, so byte -1 becomes 255 and prints as "ff"
            	// rather than "ffffffff"; toHexString gives lowercase digits.
            	int n = 0xff & m_bssid[i];
            	// Pads single-digit values: 0x0A gives "0" then "a", so "0a".
            	if (leadingZeroes && (n < 0x10)) {
            		bssid.append('0');
            	}
            	bssid.append(Integer.toHexString(n)).append(delimiter);
        	}	  
        	// Removes the trailing delimiter; {0x00, 0x1B} first builds "00:1b:" and ends as
        	// "00:1b". The length check above ensures there is at least one character to remove.
        	bssid.deleteCharAt(bssid.length()-1);     	
        	m_bssid_s = bssid.toString();
    	}
    	
    	
		return m_bssid_s;
    }

	public boolean isBssidEmpty(){
		return (getBSSID() == null || getBSSID().length == 0); 
	}
	
	public boolean isUnencrypted(){
		return (getEncType() == WeANDSFEncryptionType.GENERAL_ENCRYPTED 
				|| getEncType() == WeANDSFEncryptionType.NOT_ENCRYPTED
				|| getEncType() == WeANDSFEncryptionType.UNKNOWN_ENC);
	}
	
	public WeFiSignalStrength getSignalStrength() {
		return m_signalStrength;
	}

	public void setSignalStrength(WeFiSignalStrength signalStrength) {
		this.m_signalStrength = signalStrength;
	}

	public WeFiUserPreference getUserPreference() {
		return m_userPreference;
	}

	public void setUserPreference(WeFiUserPreference userPreference) {
		this.m_userPreference = userPreference;
	}

	/**
	 * Only UNKNOWN and NO_PROFILE mean no profile; a status never set (null) or any other value
	 * returns true.
	 */
	public boolean getHasProfile() {
		if(m_profileStatus == WeFiProfileStatus.UNKNOWN || m_profileStatus == WeFiProfileStatus.NO_PROFILE){
			return false;
		}
		
		return true;
	}

	public WeFiProfileStatus getProfileStatus() {
		return m_profileStatus;
	}

	public void setProfileStatus(WeFiProfileStatus profileStatus) {
		this.m_profileStatus = profileStatus;
	}


	public boolean getIsInWhiteList() {
		return m_isInWhiteList;
	}

	public void setIsInWhiteList(boolean isInWhiteList) {
		this.m_isInWhiteList = isInWhiteList;
	}


	public short getRssi() {
		return m_rssi;
	}

	public void setRssi(short rssi) {
		this.m_rssi = rssi;
	}

	public boolean getVerified() {
		return (m_internetStatus==WeANDSFInternetStatus.WF_INTERNET_VERIFIED);
	}

	/**
	 * Passing false stores UNKNOWN and overwrites whatever status was there before, not just a
	 * VERIFIED one.
	 */
	public void setVerified(boolean verified) {
		if (verified) {
			this.m_internetStatus = WeANDSFInternetStatus.WF_INTERNET_VERIFIED;
		}
		else {
			this.m_internetStatus=WeANDSFInternetStatus.WF_INTERNET_UNKNOWN;
		}
	}

	public WeANDSFInternetStatus getInternetStatus() {
		return m_internetStatus;
	}

	public void setInternetStatus(WeANDSFInternetStatus internetStatus) {
		this.m_internetStatus = internetStatus;
	}

	public boolean getCanBeAccessed() {
		return m_canBeAccessed;
	}

	public void setCanBeAccessed(boolean canBeAccessed) {
		this.m_canBeAccessed = canBeAccessed;
	}

	/**
	 * Used by the Parcelable framework; each parcel entry becomes a new instance via the private
	 * Parcel constructor.
	 */
	public static final Parcelable.Creator<WeFiAPInfo> CREATOR = new Parcelable.Creator<WeFiAPInfo>() {
        public WeFiAPInfo createFromParcel(Parcel in) {
            return new WeFiAPInfo(in);
        }

        public WeFiAPInfo[] newArray(int size) {
            return new WeFiAPInfo[size];
        }
    };

	public boolean getShadowed() {
		return m_shadowed;
	}

	public void setShadowed(boolean shadowed) {
		this.m_shadowed = shadowed;
	}

	public int getWiFiQuality() {
		return m_wifiQuality;
	}

	public void setWiFiQuality(int wiFiQuality) {
		this.m_wifiQuality = wiFiQuality;
	}
	

    @Override
    public String toString(){
       	StringBuilder s = new StringBuilder(m_ssid).append(" {")
    	.append(m_ssid)
    	.append(getBSSIDAsString())
    	.append(",I=")
    	.append(m_internetStatus)
    	.append(",Enc=")
    	.append(m_encType)
    	.append(",acc=")
    	.append(m_canBeAccessed)
    	.append(",Sh=")
    	.append(m_shadowed)
    	.append(",Aff=")
    	.append(m_affinity)
    	.append(",Category=")
    	.append(m_category)
    	.append(",CP=")
    	.append(m_isCaptivePortal)
    	.append(",Con=")
    	.append(m_isConnected)
    	.append(",rssi=")
    	.append(m_rssi)
    	.append(",Q=")
    	.append(m_wifiQuality)
    	.append(",IsOPN=")
    	.append(getIsOpn())
    	.append(",IsAcceptTermsOPN=")
    	.append(getIsAcceptTermsOpn())
    	.append(",Bad=")
    	.append(m_lostAlternativeConnectionStatus)
    	.append(",ugm=")
    	.append(m_ugmStatus)
    	.append(",LType=")
    	.append(m_captivePortalLoginType)
    	.append(",Sig=")
    	.append(m_signalStrength)
    	.append(",Loc=")
    	.append(m_venue)
    	.append("}")
    			;
    	return s.toString();
    
    }

	/**
	 * Checks run in order: a home-or-friend or workplace affinity returns false even for a captive
	 * portal; otherwise a captive portal, or any category other than NONE, makes it public.
	 */
	public boolean isPublic() {
		// Question: is it safe to consider lax privacy access points as non-public? 
    	
		if (WeFiApAffinity.APA_HOME_OR_FRIEND.equals(m_affinity) || WeFiApAffinity.APA_WORKPLACE.equals(m_affinity)) {
			return false;
		}
		
		boolean isPublic = (getIsCaptivePortal()) ? true : false;
		if (isPublic) {
			return true;
		}
		WeANDSFApCategories category = getCategory();
		// A null category is not equal to NONE, so with a null affinity, no captive portal and no
		// category set the result is true.
		isPublic = !(WeANDSFApCategories.NONE.equals(category) ); 
		if (isPublic) {
			return true;
		}
		return false;
	}
    
    
    public void setAffinity(WeFiApAffinity m_affinity) {
		this.m_affinity = m_affinity;
	}


	public WeFiApAffinity getAffinity() {
		return m_affinity;
	}


	public void setLostAlternativeConnectionStatus(boolean m_lostAlternativeConnectionStatus) {
		this.m_lostAlternativeConnectionStatus = m_lostAlternativeConnectionStatus;
	}


	public boolean getLostAlternativeConnectionStatus() {
		return m_lostAlternativeConnectionStatus;
	}



	
	public WeFiLoginType getLoginType() {
		return m_captivePortalLoginType;
	}

	public void setLoginType(WeFiLoginType loginType) {
		this.m_captivePortalLoginType = loginType;
		
	}

	public boolean getIsPremium() {
		return m_isPremium;
	}

	public void setIsPremium(boolean isPremium) {
		this.m_isPremium = isPremium;
	}


	public boolean getIsWispr() {
		return m_isWispr;
	}

	public void setIsWispr(boolean isWispr) {
		this.m_isWispr = isWispr;
	}
	
	public boolean getIsConnected() {
		return m_isConnected;
	}

	public void setIsConnected(boolean isConnected) {
		this.m_isConnected = isConnected;
	}
	
	public WeFiGuiGroup getGuiGroup() {
		return m_guiGroup;
	}

	public void setGuiGroup(WeFiGuiGroup guiGroup) {
		this.m_guiGroup = guiGroup;
	}

	public WeANDSFInternetStatus getLastInternetResult() {
		return m_lastInternetResult;
	}

	public void setLastInternetResult(WeANDSFInternetStatus lastInternetResponse) {
		this.m_lastInternetResult = lastInternetResponse;
	}

	public WeFiOpnInfo getOpnInfo() {
		return m_opnInfo;
	}

	public void setOpnInfo(WeFiOpnInfo opnInfo) {
		this.m_opnInfo = opnInfo;

	}
	
	/**
	 * OPN status is not stored separately; it follows from whether OPN info was set.
	 */
	public boolean getIsOpn() {
		return (m_opnInfo != null);
	}
	
	public boolean getIsOpenCaptive() {
		return m_isOpenCaptive;
	}


	public void setIsOpenCaptive(boolean m_isOpenCaptive) {
		this.m_isOpenCaptive = m_isOpenCaptive;
	}

	public boolean getIsAcceptTermsOpn() {
		// Without OPN info the accept-terms flag is false rather than read from a null object.
		return (m_opnInfo != null) ? m_opnInfo.getIsAcceptTerms() : false;
	}
	
	public long getWeFiApId(){
		return m_cnr;
	}

	public void setWeFiApId(long wefiApId) {
		this.m_cnr = wefiApId;
	}


	public WeFiUgmStatus getUgmStatus() {
		return m_ugmStatus;
	}

	public void setUgmStatus(WeFiUgmStatus ugmStatus) {
		this.m_ugmStatus = ugmStatus;
	}



	/**
	 * EAP credentials for the access point; the method and phase-2 values are kept both as strings
	 * and as ints, each set independently with no conversion between them.
	 */
	public static class EapConfig {
		
	    private String eapMethod;
	    private int eapMethodInt;
	    private String phase2;
	    private int phase2Int;
	    private String caCert;
	    private String clientCert;
	    private String privateKey;
	    private String identity;
	    private String anonymousIdentity;

	    
	    public void setEapMethod(String eap) {
	    	eapMethod = eap;
	    }
	    
	    public void setPhase2(String p2) {
	    	phase2 = p2;
	    }
	    
	    public void setIntEapMethod(int eap) {
	    	eapMethodInt = eap;
	    }
	    
	    public void setIntPhase2(int p2) {
	    	phase2Int = p2;
	    }
	    
	    public void setCaCert(String cacert) {
	    	caCert = cacert;
	    }
	    
	    public void setClientCert(String cert) {
	    	clientCert = cert;
	    }
	    
	    public void setPrivateKey(String key) {
	    	privateKey = key;
	    }
	    
	    public void setIdentity(String id) {
	    	identity = id;
	    }
	    
	    public void setAnonymousIdentity(String anonId) {
	    	anonymousIdentity = anonId;
	    }
	    
	    
	    public String getEapMethod() {
	    	return eapMethod;
	    }
	    
	    public String getPhase2() {
	    	return phase2;
	    }
	    
	    public int getIntEapMethod() {
	    	return eapMethodInt;
	    }
	    
	    public int getIntPhase2() {
	    	return phase2Int;
	    }
	    
	    public String getCaCert() {
	    	return caCert;
	    }
	    
	    public String getClientCert() {
	    	return clientCert;
	    }
	    
	    public String getPrivateKey() {
	    	return privateKey;
	    }
	    
	    public String getIdentity() {
	    	return identity;
	    }
	    
	    public String getAnonymousIdentity() {
	    	return anonymousIdentity;
	    }

	    @Override
	    public String toString() {
	        // Private key, identity and anonymous identity print as "***" when present and "null"
	        // when absent; the other fields print as stored.
	        String s = new StringBuilder()
	        .append("[eapMethod=").append(eapMethod)
	        .append(",eapMethodInt=").append(eapMethodInt)
	        .append(",phase2=").append(phase2)
	        .append(",phase2Int=").append(phase2Int)
	        .append(",caCert=").append(caCert)
	        .append(",clientCert=").append(clientCert)
	        .append(",privateKey=").append(privateKey != null ? "***" : null)
	        .append(",identity=").append(identity != null ? "***" : null)
	        .append(",anonymousIdentity=").append(anonymousIdentity != null ? "***" : null)
	        .append("]")
	        .toString();
	        return s;
	    
	    }
	}
	
	public EapConfig getEapConfig() {
		return m_eapConfig;
	}
	
	public void setEapConfig(EapConfig eapConfig) {
		m_eapConfig = eapConfig;
	}
	
}
