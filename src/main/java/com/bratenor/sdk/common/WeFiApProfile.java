/*
 * Holds a saved Wi-Fi profile record: BSSID and SSID as strings, encryption type, which side
 * created or changed it, who removed it and its priority. Two profiles are equal when SSID and
 * encryption type match, whatever their BSSID, creator or priority. Parceling goes through the
 * WeFiParcelable base class, whose readParcel result CREATOR casts back to WeFiApProfile.
 */
package com.bratenor.sdk.common;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class WeFiApProfile extends WeFiParcelable {
	private WeFiProfileChange m_change;
	private WeFiProfileCreator m_creator;
	private String m_bssid;
	private String m_ssid;
	private WeANDSFEncryptionType m_encType;
	private ERemovedBy m_removedBy;
	private int m_priority;
	
	public WeFiApProfile() {

	}

	@Override
	public boolean equals(Object obj) {
		// isInstance returns false for null, so no separate null check is needed; subclasses also
		// pass.
		if (!WeFiApProfile.class.isInstance(obj)) {
			return false;
		}
		WeFiApProfile other = (WeFiApProfile) obj;
		// TextUtils.equals lets two null SSIDs match; enum types compare by identity, so two null
		// types also match.
		boolean same = (TextUtils.equals(m_ssid, other.getSsid()) && m_encType == other.getEncType());
		return same;
	}
	
	@Override
	public int hashCode() {
		// Uses only the SSID, which stays consistent with equals because equal profiles always
		// share an SSID; profiles differing only in encryption type land in the same bucket.
		int result = 17 * (m_ssid == null ? 0 : m_ssid.hashCode());
		return result;
	}
	
	public void setChange (WeFiProfileChange change) {
		m_change = change;
	}
	
	public WeFiProfileChange getChange() {
		return m_change;
	}
	
	public void setCreator (WeFiProfileCreator creator) {
		this.m_creator = creator; 
	}
	
	public WeFiProfileCreator getCreator() {
		return m_creator;
	}

	public void setBssid(String bssid) {
		this.m_bssid = bssid;
	}

	public String getBssid() {
		return m_bssid;
	}

	public void setSsid(String ssid) {
		this.m_ssid = ssid;
	}

	public String getSsid() {
		return m_ssid;
	}

	public void setEncType(WeANDSFEncryptionType encType) {
		this.m_encType = encType;
	}

	public WeANDSFEncryptionType getEncType() {
		return m_encType;
	}

	public void setRemovedBy(ERemovedBy removedBy) {
		this.m_removedBy = removedBy;
	}

	public ERemovedBy getRemovedBy() {
		return m_removedBy;
	}

	public void setPriority(int priority) {
		this.m_priority = priority;
	}

	public int getPriority() {
		return m_priority;
	}
	
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("bssid=");
		sb.append(m_bssid);
		sb.append(", ssid=");
		sb.append(m_ssid);
		sb.append(", Enc=");
		sb.append(m_encType);
		sb.append(", Crt=");
		sb.append(m_creator);
		sb.append(", Chg=");
		sb.append(m_change);
		sb.append(", RmvBy=");
		sb.append(m_removedBy);
		sb.append(", pri=");
		sb.append(m_priority);
		
		
		
		return sb.toString();
	}
	
	
	
	public enum ERemovedBy 	{ USER, WEFI, USER_FROM_WEFI, OS }					// Who removed a profile: User/WeFi/User From WeFi/OS.
	
	public static final Parcelable.Creator<WeFiApProfile> CREATOR = new Parcelable.Creator<WeFiApProfile>() {
		@Override
		public WeFiApProfile createFromParcel(Parcel source) {
			// The cast assumes the parcel holds a WeFiApProfile; any other object readParcel
			// returns throws ClassCastException here.
			return (WeFiApProfile) WeFiParcelable.readParcel(source);
		}

		@Override
		public WeFiApProfile[] newArray(int size) {
			return new WeFiApProfile[size];
		}
	};






}
