package com.bratenor.sdk.common;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Venue address and coordinates. The public constructors always go through set(), so they never
 * leave the string fields null.
 */
public class WeANDSFVenue extends WeFiParcelable implements Parcelable {
	
	private double m_lat;
	private double m_long;
	private String m_country;
	private String m_state;
	private String m_city;
	private String m_street;
	private String m_zipCode;
	private VenueLocationType m_locationType = null;
	private String m_venueName;
	
	/**
	 * This constructor is invoked through the parcelable mechanism
	 * @param in - the {@link Parcel} containing the serialized {@link WeANDSFVenue}
	 */
    private WeANDSFVenue(Parcel in) {
    	// Unlike the public constructors, this one does not call set(null). Fields hold Java
    	// defaults (null strings, 0.0) until readFromParcel assigns them.
    	readFromParcel(in);
	}
    
    /**
     * This constructor is a wrapper to the {@link WeANDSFVenue#set(WeANDSFVenue)}
     */
    public WeANDSFVenue() {
		set(null);
    }
    
    /**
     * Copy constructor
     * @param venue	The source venue
     */
    public WeANDSFVenue(WeANDSFVenue venue)
    {
    	set(venue);
    }
    
    @Override
    public String toString() {
    	return "{" + "lat: " + m_lat + ",lng: " + m_long + ",country: " + m_country + ",state:" + m_state + ",city:" + m_city + ",st:" + m_street +
                                           ",zip:" + m_zipCode + ",type:" + m_locationType + ",Name:" + m_venueName;
    }
    /**
     * Sets the local parameters to match the new venue, or resets them when it is null.
     * @param venue	the new venue
     */
	public void set(WeANDSFVenue venue) {
        // Every field is a primitive, a String or an enum, so copying the references gives a venue
        // that later setter calls on the source cannot change.
        if (null != venue) {
            m_lat = venue.m_lat;
            m_long = venue.m_long;
            m_country = venue.m_country;
            m_state = venue.m_state;
            m_city = venue.m_city;
            m_street = venue.m_street;
            m_zipCode = venue.m_zipCode;
            m_locationType = venue.m_locationType;
			m_venueName = venue.m_venueName;
        } else {
            // Reset uses 0.0 for both coordinates, which WeANDSFSearchResponse.getLocationKey
            // treats as "no coordinates". Strings become "" rather than null, but the location
            // type becomes null.
            m_lat = 0.0;
            m_long = 0.0;
            m_country = "";
            m_state = "";
            m_city = "";
            m_street = "";
            m_zipCode = "";
            m_locationType = null;
			m_venueName = "";
        }
	}

	public double getLatitude() {
		return m_lat;
	}

	/**
	 * Set the latitude of the venue
	 * @param latitude 	The latitude value
	 */
	public void setLatitude(double latitude) {
		// No range check is done. A value of exactly 0.0 makes the venue count as having no
		// coordinates when location keys are built.
		m_lat = latitude;
	}

	/**
	 * Get the longitude of the venue
	 * @return The longitude value
	 */
	public double getLongitude() {
		return m_long;
	}

	public void setLongitude(double longitude) {
		this.m_long = longitude;
	}

	public String getCountry() {
		return m_country;
	}

	/**
	 * Set the country of the venue
	 * @param country	The country value
	 */
	public void setCountry(String country) {
		this.m_country = country;
	}

	public String getState() {
		return m_state;
	}

	/**
	 * Set the state of the venue
	 * @param state	The state value
	 */
	public void setState(String state) {
		this.m_state = state;
	}

	public String getCity() {
		return m_city;
	}

	/**
	 * Set the city of the venue
	 * @param city	The city value
	 */
	public void setCity(String city) {
		this.m_city = city;
	}

	public String getStreet() {
		return m_street;
	}

	/**
	 * Set the street of the venue
	 * @param street The street value
	 */
	public void setStreet(String street) {
		m_street = street;
	}

	public String getZipCode() {
		return m_zipCode;
	}

	/**
	 * Set the zip code of the venue
	 * @param zipCode	The zip code value
	 */
	public void setZipCode(String zipCode) {
		this.m_zipCode = zipCode;
	}

	public VenueLocationType getLocationType() {
		return m_locationType;
	}

	/**
	 * Set the location type of the venue
	 * @param locationType	The location type
	 */
	public void setLocationType(VenueLocationType locationType) {
		m_locationType = locationType;
	}

	public String getVenueName() {
		return m_venueName;
	}

	public void setVenueName(String venueName) {
		m_venueName = venueName;
	}
	
    /**
    *  The public static field used by the parcelable interface of this class.
    *  
    */
   public static final Parcelable.Creator<WeANDSFVenue> CREATOR = new Parcelable.Creator<WeANDSFVenue>() {
	    public WeANDSFVenue createFromParcel(Parcel in) {
	         return new WeANDSFVenue(in);
	     }

	     public WeANDSFVenue[] newArray(int size) {
	         return new WeANDSFVenue[size];
	     }
	};
}
