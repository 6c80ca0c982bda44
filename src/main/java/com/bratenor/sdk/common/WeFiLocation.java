package com.bratenor.sdk.common;

import android.location.Location;
import android.location.LocationManager;
import android.os.Parcel;
import android.os.Parcelable;

import com.bratenor.util.base.WeFiTimeType;

/// <summary>Current location information provided by WeFi.</summary>
public class WeFiLocation extends WeFiParcelable implements ILocation, Parcelable {

    /// <summary>
    /// Location Provider, derived from the provider name of the Android location.
    /// </summary>
    private WeFiLocationProvider m_locationProvider;

	/// <summary>
	/// Latitude.
    /// </summary>
	private double m_lat;

	/// <summary>
	/// Longitude.
    /// </summary>
	private double m_long;

	/// <summary>
	/// The original time we received with the location.
	/// </summary>
	private long m_originalTime;

	/// <summary>
	/// WeFI Time. Provided by WeFiTimeType.
	/// </summary>
	private long m_weFiTime;

    /// <summary>
    /// The estimated accuracy of this location, in meters (from Location).
    /// </summary>
	private float m_accuracy;

    /// <summary>
    /// Current speed (from Location).
    /// </summary>
	private float m_speed;

 	/// <summary>
 	/// Current bearing (from Location) [°].
 	/// </summary>
	private float m_bearing;

    /**
     * Raw provider string as given by the Android location. It is kept beside m_locationProvider
     * because several strings collapse to one enum value. shallowCloneInto does not copy it.
     */
    private String m_providerName;

	/// <summary>
	/// The default constructor.
	/// </summary>
	public WeFiLocation() {
    }

    /**
     * A null location leaves every field at its default: zero coordinates, times, accuracy, speed
     * and bearing, and a null provider and provider name.
     */
    public WeFiLocation(Location androidLoc) {

    	if (androidLoc!=null) {

			// Fill our properties from location data provided.
			m_lat = androidLoc.getLatitude();
			m_long = androidLoc.getLongitude();
			m_originalTime = androidLoc.getTime();
			// Stamped when this object is built, not when the fix was taken; m_originalTime keeps
			// the fix time. A fix taken at 1000 ms and wrapped at 4000 ms keeps both values, so
			// the fix was 3000 ms old when wrapped.
			m_weFiTime = WeFiTimeType.currentTimeMillis();
			m_accuracy = androidLoc.getAccuracy();
			m_speed = androidLoc.getSpeed();
			m_bearing = androidLoc.getBearing();
            m_providerName = androidLoc.getProvider();

			setLocationSource(androidLoc.getProvider());
    	}
    }

    /// <summary>
    /// Copies the data of this location into the given location (provider name excluded).
    /// </summary>
    public void shallowCloneInto(WeFiLocation weFiLoc) {

        if (weFiLoc != null) {

            weFiLoc.setLatitude(this.getLatitude());
            weFiLoc.setLongitude(this.getLongitude());
            // Written directly because the provider enum has no setter. The target's provider name
            // is left as it was, so it can disagree with the copied provider.
            weFiLoc.m_locationProvider = this.getLocationProvider();
            weFiLoc.setOriginalTime(this.getOriginalTime());
            weFiLoc.setWeFiTime(this.getWeFiTime());
            weFiLoc.setAccuracy(this.getAccuracy());
            weFiLoc.setSpeed(this.getSpeed());
            weFiLoc.setBearing(this.getBearing());
        }
    }

	/// <summary>
	/// sets the properties by trying to interpret the Provide string.
	/// </summary>
	private void setLocationSource(String provider) {

		// The comparison is called on the constant, so a null provider does not throw and falls
		// through to NETWORK.
		if (LocationManager.NETWORK_PROVIDER.equalsIgnoreCase(provider)) {
            m_locationProvider = WeFiLocationProvider.NETWORK;
        }
		else if(LocationManager.GPS_PROVIDER.equalsIgnoreCase(provider)) {
			m_locationProvider = WeFiLocationProvider.GPS;
		}
        else if ("fused".equalsIgnoreCase(provider)) {
            m_locationProvider = WeFiLocationProvider.GPS;
        }
		else {

			// We don't know what this is, set it to network.
			m_locationProvider = WeFiLocationProvider.NETWORK;
		}
	}

	/// <summary>
	/// Override ToString, as it is useful when debugging.
	/// </summary>
	/// <returns>A string version of the object.</returns>
	public String toString() {
		return "{lat: " + m_lat +
				",lng: " + m_long +
				",Src=" + m_locationProvider +
				",WTime=" +	WeFiTimeType.TIME_MS.gmtTimeFromUtcMillis(m_weFiTime) +
				",OTime=" + WeFiTimeType.TIME_MS.gmtTimeFromUtcMillis(m_originalTime) +
				",acc=" + m_accuracy +
				",speed=" + m_speed +
				",bearing=" + m_bearing +
				"}";
	}

	/// <summary>
	/// Latitude.
	/// </summary>
	public double getLatitude() {
		return m_lat;
	}

	/// <summary>
	/// Latitude.
	/// </summary>
	public void setLatitude(double lat) {
		m_lat = lat;
	}

	/// <summary>
	/// Longitude.
	/// </summary>
	public double getLongitude() {
		return m_long;
	}

	/// <summary>
	/// Longitude.
	/// </summary>
	public void setLongitude(double lng) {
		m_long = lng;
	}

	/// <summary>
	/// The provider for the location. Unknown providers are reported as NETWORK.
	/// To get the provider string, read getProviderName().
	/// </summary>
	public WeFiLocationProvider getLocationProvider() {
		// Null for an object built with the default constructor or from a null Location, until
		// shallowCloneInto or a Parcel fills it.
		return m_locationProvider;
	}


	/// <summary>
	/// The original time we received with the location.
	/// </summary>
	public long getOriginalTime() {
		return m_originalTime;
	}

	/// <summary>
	/// The original time we received with the location.
	/// </summary>
	private void setOriginalTime(long originalTime) {
		m_originalTime = originalTime;
	}

	/// <summary>
	/// WeFI Time. Provided by WeFiTimeType.
	/// </summary>
	public long getWeFiTime() {
		return m_weFiTime;
	}

	/// <summary>
	/// WeFI Time. Provided by WeFiTimeType.
	/// </summary>
	public void setWeFiTime(long weFiTime) {
		m_weFiTime = weFiTime;
	}

    /// <summary>
    /// The estimated accuracy of this location, in meters (from Location).
    /// </summary>
	@Override
	public float getAccuracy() {
		return m_accuracy;
	}

    /// <summary>
    /// The estimated accuracy of this location, in meters (from Location).
    /// </summary>
	private void setAccuracy(float accuracy) {
		m_accuracy = accuracy;
	}

    /// <summary>
    /// Current speed (from Location).
    /// </summary>
	public float getSpeed() {
		return m_speed;
	}

    /// <summary>
    /// Current speed (from Location).
    /// </summary>
	private void setSpeed(float speed) {
		m_speed = speed;
	}

 	/// <summary>
 	/// Current bearing (from Location) [degrees]. This is compass direction!
 	/// </summary>
	public float getBearing() {
		return m_bearing;
	}

 	/// <summary>
 	/// Current bearing (from Location) [degrees].
 	/// </summary>
	private void setBearing(float bearing){
		m_bearing = bearing;
	}

    /// <summary>
    /// Constructor from the Parcelable.
    /// </summary>
    private WeFiLocation(Parcel p) {
        // Private, so a Parcel becomes an instance only through CREATOR.
        readFromParcel(p);
    }

    public String getProviderName() {
        return m_providerName;
    }

    public void setProviderName(String providerName) {
        m_providerName=providerName;
    }

    /**
     * Android looks up a public static field named CREATOR to rebuild this class from a Parcel.
     * Renaming or removing it breaks unparcelling.
     */
    public static final Creator<WeFiLocation> CREATOR = new Creator<WeFiLocation>() {

		public WeFiLocation createFromParcel(Parcel in) {
            return new WeFiLocation(in);
        }

        public WeFiLocation[] newArray(int size) {
            return new WeFiLocation[size];
        }
    };
}
