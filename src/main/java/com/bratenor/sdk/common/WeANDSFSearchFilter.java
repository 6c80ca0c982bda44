/*
 * Holds the criteria of a search request in mutable fields that callers fill through setters, and
 * carries them between processes as a Parcelable. Most setters keep the value or array reference
 * as given. The focus location is the exception: it is copied into an instance the filter holds.
 * The CREATOR rebuilds a filter by handing the Parcel to the readFromParcel inherited from
 * WeFiParcelable, and toString renders all fields on one line.
 */
package com.bratenor.sdk.common;

import android.os.Parcel;
import android.os.Parcelable;

import com.bratenor.ext.util.base.BaseUtilExt;

import java.util.Date;

public class WeANDSFSearchFilter extends WeFiParcelable implements Parcelable {
	private String m_country;
	private String m_state;
	private String m_city;
	private String m_zipCode;
	private WeANDSFApCategories m_category;
	private VenueLocationType m_locationType;
	private double m_searchRadius;
	private int m_maxResults;
	private boolean m_includeSecure;
	private boolean m_includeCaptive;
	/**
	 * Stays null until a non-null location is passed to setFocusLocation; from then on the filter
	 * keeps one instance of its own.
	 */
	private WeANDSFLocation m_focusLocation = null;
	private String[] m_ssidMatch;
	private String[] m_freeTextMatch;
	private boolean m_useCurrentLocation;
	/**
	 * The initializer runs before either constructor body, so a filter whose setter is never
	 * called uses NEAR_BY, unless readFromParcel replaces it.
	 */
	private DistributionMethodType m_distributeType = DistributionMethodType.NEAR_BY;
	private Date m_fromDate;
	private Date m_toDate;
	/**
	 * Like the distribution default, ENGLISH holds unless setLanguage or readFromParcel replaces
	 * it.
	 */
	private WeANDSFLanguage m_searchLanguage = WeANDSFLanguage.ENGLISH;
	private String[] m_excludeSsids;

    public WeANDSFSearchFilter() {

    }

	/**
	 * This constructor is invoked through the parcelable mechanism
	 * @param parcel - the {@link Parcel} containing the serialized {@link WeANDSFSearchFilter}
	 */
	private WeANDSFSearchFilter(Parcel parcel){
		// All state comes from the inherited readFromParcel, and the field initializers have
		// already run, so their defaults remain only where it assigns nothing.
		readFromParcel(parcel);
	}

	public String getCountry() {
		return m_country;
	}

	public void setCountry(String country) {
		this.m_country = country;
	}

	public String getState() {
		return m_state;
	}

	public void setState(String state) {
		this.m_state = state;
	}

	public String getCity() {
		return m_city;
	}

	public void setCity(String city) {
		this.m_city = city;
	}

	public String getZipCode() {
		return m_zipCode;
	}

	public void setZipCode(String zipCode) {
		this.m_zipCode = zipCode;
	}

	public WeANDSFApCategories getCategory() {
		return m_category;
	}

	public void setCategory(WeANDSFApCategories category) {
		this.m_category = category;
	}

	public VenueLocationType getLocationType() {
		return m_locationType;
	}

	public void setLocationType(VenueLocationType locationType) {
		this.m_locationType = locationType;
	}

	public double getSearchRadius() {
		return m_searchRadius;
	}

	public void setSearchRadius(double searchRadius) {
		this.m_searchRadius = searchRadius;
	}

	public int getMaxResults() {
		return m_maxResults;
	}

	public void setMaxResults(int maxResults) {
		this.m_maxResults = maxResults;
	}

	public boolean isIncludeSecure() {
		return m_includeSecure;
	}

	public void setIncludeSecure(boolean includeSecure) {
		this.m_includeSecure = includeSecure;
	}

	public boolean isIncludeCaptive() {
		return m_includeCaptive;
	}

	public void setIncludeCaptive(boolean includeCaptive) {
		this.m_includeCaptive = includeCaptive;
	}

	/**
	 * Returns the instance the filter holds, so changes made to the returned object change the
	 * filter directly.
	 */
	public WeANDSFLocation getFocusLocation() {
		return m_focusLocation;
	}

	/**
	 * Null clears the location. Otherwise the values are copied through WeANDSFLocation.set into
	 * the filter's own instance, which is created only the first time, so the caller's object
	 * itself is never stored.
	 */
	public void setFocusLocation(WeANDSFLocation focusLocation) {
		if (null == focusLocation)
			m_focusLocation = null;
		else {
			if (null == m_focusLocation)
				m_focusLocation = new WeANDSFLocation();
			m_focusLocation.set(focusLocation);
		}
	}

	public String[] getFreeTextMatch() {
		return m_freeTextMatch;
	}

	/**
	 * The array is kept by reference, as the SSID-match and exclude arrays are, so editing it
	 * after this call alters the filter.
	 */
	public void setFreeTextMatch(String[] freeTextMatch) {
		this.m_freeTextMatch = freeTextMatch;
	}

	public String[] getSsidMatch() {
		return m_ssidMatch;
	}

	public void setSsidMatch(String[] ssidMatch) {
		this.m_ssidMatch = ssidMatch;
	}

	public boolean isUseCurrentLocation() {
		return m_useCurrentLocation;
	}

	public void setUseCurrentLocation(boolean useCurrentLocation) {
		this.m_useCurrentLocation = useCurrentLocation;
	}

	public DistributionMethodType getDistributeType() {
		return m_distributeType;
	}

	public void setDistributeType(DistributionMethodType distributeType) {
		this.m_distributeType = distributeType;
	}

	public Date getFromDate() {
		return m_fromDate;
	}

	public void setFromDate(Date fromDate) {
		this.m_fromDate = fromDate;
	}

	public Date getToDate() {
		return m_toDate;
	}

	public void setToDate(Date toDate) {
		this.m_toDate = toDate;
	}

	public void setLanguage(WeANDSFLanguage language) {
		this.m_searchLanguage = language;
	}

	public WeANDSFLanguage getLanguage() {
		return m_searchLanguage;
	}
	
	public String[] getExcludeSsids() {
		return m_excludeSsids;
	}

	public void setExcludeSsids(String[] excludeSsids) {
		m_excludeSsids = excludeSsids;
	}
	
    /**
     * The three arrays are joined with "|" through BaseUtilExt.buildArrStr, while the focus
     * location and dates appear through their own toString output.
     */
    @Override
    public String toString() {
        return "cnty:" + m_country + ",state:" + m_state + ",city:" + m_city + ",zip:" + m_zipCode +
                ",loc:" + m_focusLocation + ",cat=" + m_category + ",locType:" + m_locationType + ",rad:" + m_searchRadius +
                ",max:" + m_maxResults + ",sec:" + m_includeSecure+ ",cap:" + m_includeCaptive +
                ",ssidMatch:" + BaseUtilExt.buildArrStr(m_ssidMatch, "|") + ",freeTextMatch:" + BaseUtilExt.buildArrStr(m_freeTextMatch, "|") +
                ",useCurLoc:"+ m_useCurrentLocation+ ",disType:" + m_distributeType + ",from:" + m_fromDate + ",to:" + m_toDate +
                ",searchLanguage:" + m_searchLanguage + ",excludeSsids:" + BaseUtilExt.buildArrStr(m_excludeSsids, "|");
    }
	
    /**
     * Android's Parcelable contract needs this; createFromParcel goes through the private Parcel
     * constructor, and newArray only allocates an empty typed array.
     */
    public static final Parcelable.Creator<WeANDSFSearchFilter> CREATOR = new Parcelable.Creator<WeANDSFSearchFilter>() {
    	@Override
        public WeANDSFSearchFilter createFromParcel(Parcel in) {
    		return new WeANDSFSearchFilter(in);
        }

    	@Override
        public WeANDSFSearchFilter[] newArray(int size) {
            return new WeANDSFSearchFilter[size];
        }
    };
}
