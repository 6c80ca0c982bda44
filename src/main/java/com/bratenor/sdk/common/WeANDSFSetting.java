package com.bratenor.sdk.common;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Provisioning settings for the client: the client mode and whether open networks are approved.
 */
public class WeANDSFSetting extends WeFiParcelable implements Parcelable {
	
	private ProvisionClientMode m_clientMode;
	private boolean m_approveOpenNetwrorks;

	/**
	 * This constructor is invoked through the parcelable mechanism
	 * @param in - the {@link Parcel} containing the serialized {@link WeANDSFSetting}
	 */
    private WeANDSFSetting(Parcel in) {
    	readFromParcel(in);
	}
    
    /**
     * This constructor is package-private, so code outside this package gets instances only from a
     * Parcel. The mode starts null and the flag starts false.
     */
    WeANDSFSetting() {
	}
    
	public ProvisionClientMode getClientMode() {
		return m_clientMode;
	}

	public void setClientMode(ProvisionClientMode clientMode) {
		m_clientMode = clientMode;
	}

	public boolean isApproveOpenNetwrorks() {
		return m_approveOpenNetwrorks;
	}

	public void setApproveOpenNetwrorks(boolean approveOpenNetwrorks) {
		m_approveOpenNetwrorks = approveOpenNetwrorks;
	}
	
    @Override
    public String toString() {
        return "clientMode=" + m_clientMode + ",approveOpen=" + m_approveOpenNetwrorks;
    }

	/**
    *  The public static field used by the parcelable interface of this class.
    *  
    */
   public static final Parcelable.Creator<WeANDSFSetting> CREATOR = new Parcelable.Creator<WeANDSFSetting>() {
	    public WeANDSFSetting createFromParcel(Parcel in) {
	         return new WeANDSFSetting(in);
	     }

	     public WeANDSFSetting[] newArray(int size) {
	         return new WeANDSFSetting[size];
	     }
	};
	
}
