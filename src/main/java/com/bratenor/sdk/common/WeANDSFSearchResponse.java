/*
 * Carries one network returned by a search as a Parcelable value object. The public constructor
 * starts with an empty venue, category NONE, no captive portal and zero distance, while the Parcel
 * constructor leaves all state to the inherited readFromParcel. Two methods do more than store a
 * value. setNetworkScore rescales a byte-range score to whole steps from 0 to 10. getLocationKey
 * derives a long key from venue coordinates, else the BSSID string, else the SSID.
 */
package com.bratenor.sdk.common;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.bratenor.ext.util.base.BaseUtilExt;
import com.bratenor.util.infra.log.LogSection;
import com.bratenor.util.infra.log.LoggerWrapper;

public class WeANDSFSearchResponse extends WeFiParcelable implements Parcelable {
	protected static final LoggerWrapper LOG = LoggerWrapper.getLogger(LogSection.INFRA);
    String m_ssid;
    /**
     * Starts empty rather than null, so getLocationKey skips the BSSID branch until setBSSIDs
     * supplies non-empty text.
     */
    String m_bssid_s = "";
    private NetworkOperatorRelationship m_operatorRelationship;
    /**
     * Owned by this object; setVenue copies values into it instead of replacing the reference.
     */
    WeANDSFVenue m_venue;
    WeANDSFApCategories m_category;
    WeANDSFEncryptionType m_encType;
    boolean m_isCaptivePortal;
	private double m_networkScore;
	private double m_distance;
	
    public WeANDSFSearchResponse() {
    	m_venue = new WeANDSFVenue();
    	m_category = WeANDSFApCategories.NONE;
    	m_isCaptivePortal = false;
    	m_distance = 0.0;
	}

    private WeANDSFSearchResponse(Parcel parcel){
		readFromParcel(parcel);
	}
	
    
	public String getSSID() {
		return m_ssid;
	}
	
	public void setSSID(String ssid) {
		m_ssid = ssid;
	}
	
	public void setBSSIDs(String bssid_s) {
		m_bssid_s = bssid_s;
	}
	
	@SuppressWarnings("unused")
	public String getBSSIDs() {
		return m_bssid_s;
	}

	/**
	 * A numeric representation of the Wi-Fi network score, ranging from 0 to 10
	 * @return 	<b>double</b> value
	 */
	public double getNetworkScore() {
		return m_networkScore;
	}

	/**
	 * Integer division maps 0-255 onto whole steps: 128 gives 1280/256 = 5, and 255 gives 2550/256
	 * = 9 because the fraction is dropped, so 10 is reached only from 256 upward.
	 */
	public void setNetworkScore(int networkScore) {
		// the range expected by the user is 0-10,
		// while 'networkScore' is provided in the range 0-0xFF.
	    int levels = (networkScore * 10) / 256;
	    // Range check 
	    if (levels > 10) {
	        levels = 10;
	    }

	    // Division truncates toward zero, so -30 gives -300/256 = -1, which is then raised to 0.
	    if (levels < 0) {
	        levels = 0;
	    }
		m_networkScore = levels;
	}

	public WeANDSFVenue getVenue() {
		return m_venue;
	}
	
	/**
	 * Copies fields into the existing venue; passing null resets it to zero coordinates and empty
	 * strings through WeANDSFVenue.set.
	 */
	public void setVenue(WeANDSFVenue venue) {
		m_venue.set(venue);
	}
	
	public WeANDSFApCategories getCategory() {
		return m_category;
	}
	
	public void setCategory(WeANDSFApCategories category) {
		m_category = category;
	}
	
	public boolean getIsCaptivePortal() {
		return m_isCaptivePortal;
	}
	
	public void setIsCaptivePortal(boolean isCaptivePortal) {
		m_isCaptivePortal = isCaptivePortal;
	}
	
	@SuppressWarnings("unused")
	public double getDistance() {
		return m_distance;
	}
	
	public void setDistance(double distance) {
		m_distance = distance;
	}
	
	public WeANDSFEncryptionType getEncType() {
		return m_encType;
	}
	
	public void setEncType(WeANDSFEncryptionType encryptionType) {
		m_encType = encryptionType;
	}
	
    public NetworkOperatorRelationship getOperatorRelationship() {
		return m_operatorRelationship;
	}

	public void setOperatorRelationship(NetworkOperatorRelationship networkOperatorRelationship) {
		m_operatorRelationship = networkOperatorRelationship;
	}
	/**
	 * Builds a key from the venue coordinates if they are set, otherwise from the BSSIDs,
	 * otherwise from the SSID hash.
	 * @return	The location-key
	 */
	public long getLocationKey()
	{
		long locationKey;
		// Coordinates are used only when both are non-zero, so a point on the equator or prime
		// meridian falls through to the BSSIDs. For example, latitude 40.0 and longitude -74.0
		// give 40,000,000 + (-74,000,000,000,000) = -73,999,960,000,000 before the cast to long.
		if(getVenue() != null && getVenue().getLatitude() != 0.0 && getVenue().getLongitude() != 0.0)
			locationKey = (long)((getVenue().getLatitude() * 1e6) + (getVenue().getLongitude() * 1e12));
		else if (!TextUtils.isEmpty(m_bssid_s))
			locationKey = BaseUtilExt.byteArrToLong(m_bssid_s.getBytes());
        else // fallback
            locationKey = (null != m_ssid) ? m_ssid.hashCode() : 0L;

		return locationKey;
	}

    @Override
    public String toString() {
		return "ssid:" + m_ssid + ",enc:" + m_encType + ",cat:" + m_category + ",CP=" + m_isCaptivePortal + ",dis:" + m_distance +
                ",OperRel:" + m_operatorRelationship + ",venue:" + m_venue;
    }
	 
	/**
    *  The public static field used by the parcelable interface of this class.
    *  
    */
   public static final Parcelable.Creator<WeANDSFSearchResponse> CREATOR = new Parcelable.Creator<WeANDSFSearchResponse>() {
	    // Goes through the private Parcel constructor, which does not apply the venue, category
	    // and distance defaults of the public constructor.
	    public WeANDSFSearchResponse createFromParcel(Parcel in) {
	         return new WeANDSFSearchResponse(in);
	     }

	     public WeANDSFSearchResponse[] newArray(int size) {
	         return new WeANDSFSearchResponse[size];
	     }
   };
}
