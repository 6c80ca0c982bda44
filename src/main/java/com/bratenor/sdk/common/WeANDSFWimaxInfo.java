package com.bratenor.sdk.common;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Define the network relationship between the user and a WiMAX service provider, access point and base station.
 */
public class WeANDSFWimaxInfo extends WeANDSFNetworkInfo {
	/**
	 * This is an instance field, not a static one, so every object carries its own copy of the
	 * prefix.
	 */
	private final String CANONICAL_PREFIX = "/WIMAX/";
	private int m_netServiceProviderId; // Service Provider Id.
	private int m_netAccessPointId; // AP identifier
	private int m_baseStationId; // BS identifier
	
	/**
	 * The package-private no-arg constructor relies on the superclass default constructor. The
	 * operator and user relationships and all three ids keep their defaults.
	 */
	WeANDSFWimaxInfo() {
	}
	/**
	 * This constructor can be used when we want to set specific fields in the WeANDSFWimaxInfo directly.
	 * @param netServiceProviderId - the service provider id
	 * @param netAccessPointId - the access point id
	 * @param baseStationId - the base station id
	 * @param operatorRelationship - the {@link NetworkOperatorRelationship} between the user and the network
	 * @param userRelationship - the {@link NetworkUserRelationship} of the user to the network
	 */
	public WeANDSFWimaxInfo(int netServiceProviderId, int netAccessPointId, int baseStationId,
			NetworkOperatorRelationship operatorRelationship, NetworkUserRelationship userRelationship) {
		super(operatorRelationship, userRelationship);
		m_netServiceProviderId = netServiceProviderId;
		m_netAccessPointId = netAccessPointId;
		m_baseStationId = baseStationId;
	}
	/**
	 * This constructor is invoked through the parcelable mechanism
	 * @param in - the {@link Parcel} containing the serialized {@link WeANDSFWimaxInfo}
	 */
	private WeANDSFWimaxInfo(Parcel in) {
		// The superclass no-arg constructor runs first, and then readFromParcel must fill both the
		// inherited fields and the three ids.
		super();
		readFromParcel(in);
	}
	public int getNetServiceProviderId() {
		return m_netServiceProviderId;
	}
	public int getNetAccessPointId() {
		return m_netAccessPointId;
	}
	public int getBaseStationId() {
		return m_baseStationId;
	}
	public void setNetServiceProviderId(int netServiceProviderId) {
		this.m_netServiceProviderId = netServiceProviderId;
	}
	public void setNetAccessPointId(int netAccessPointId) {
		this.m_netAccessPointId = netAccessPointId;
	}
	public void setBaseStationId(int baseStationId) {
		this.m_baseStationId = baseStationId;
	}
	
    @Override
	public String toString() {
    	// The ids are appended right after the superclass text, with no separator in between.
    	return (new StringBuilder(super.toString())).append("nspid:").append(m_netServiceProviderId).append(",napid:").append(m_netAccessPointId).
    			append(",bsid:").append(m_baseStationId).toString();
    }
    
    @Override
    public String getCanonicalName() {
    	// For example, provider 10, access point 20 and base station 30 give "/WIMAX/10/20/30".
    	// Ids are written in decimal, and negative ids keep their minus sign.
    	return CANONICAL_PREFIX + m_netServiceProviderId + "/" + m_netAccessPointId + "/" + m_baseStationId;
    }
	/**
	 * The public static field used by the parcelable interface of this class.
	 * 
	 */
	public static final Parcelable.Creator<WeANDSFWimaxInfo> CREATOR = new Parcelable.Creator<WeANDSFWimaxInfo>() {
		public WeANDSFWimaxInfo createFromParcel(Parcel in) {
			return new WeANDSFWimaxInfo(in);
		}

		public WeANDSFWimaxInfo[] newArray(int size) {
			return new WeANDSFWimaxInfo[size];
		}
	};
}
