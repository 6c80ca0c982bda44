package com.bratenor.sdk.common;

import android.os.Parcel;
import android.os.Parcelable;

public class WeANDSFWifiInfoRequest extends WeFiParcelable implements Parcelable {
	private String m_ssid;
	// Whenever returns into java, we are able to convert
	// the byte array to hex string
	private byte[] m_bssid;

	public WeANDSFWifiInfoRequest(String ssid, byte[] bssid) {
		this.m_ssid = ssid;
		// The byte array is kept by reference, and getBSSID() returns that same array, so changes
		// from either side show through.
		this.m_bssid = bssid;
	}

	public WeANDSFWifiInfoRequest() {
	}

	/**
	 * This constructor is invoked through the parcelable mechanism
	 * @param in - the {@link Parcel} containing the serialized {@link WeANDSFWifiInfoRequest}
	 */
	private WeANDSFWifiInfoRequest(Parcel in) {
		readFromParcel(in);
	}

	public String getSSID() {
		return m_ssid;
	}

	public byte[] getBSSID() {
		return m_bssid;
	}

	/**
	 * Returns "" for a null or empty array. For example, bytes {0x00, 0x1A, 0xFF} give "00:1a:ff"
	 * with padding and "0:1a:ff" without it. Hex digits come out lowercase.
	 */
	private String getBSSIDAsString(char seperator, boolean pad) {
		if (null == m_bssid || 0 == m_bssid.length)
			return "";
		int len = m_bssid.length;
		StringBuilder strBld = new StringBuilder(len * 3);
		for (int i = 0; i < len; ++i) {
			// The mask makes each byte unsigned, so -1 prints as ff and not ffffffff.
			int b = m_bssid[i] & 0xff;
			if (pad && (b < 16))
				strBld.append('0');
			strBld.append(Integer.toHexString(b));
			strBld.append(seperator);
		}
		// Removes the trailing separator. The empty-array return above guarantees there is one to
		// remove.
		strBld.deleteCharAt(strBld.length() - 1);
		return strBld.toString();
	}

	public String getBSSIDAsString() {
		return getBSSIDAsString(':', true);
	}
	/**
	 * The public static field used by the parcelable interface of this class.
	 * 
	 */
	public static final Parcelable.Creator<WeANDSFWifiInfoRequest> CREATOR = new Parcelable.Creator<WeANDSFWifiInfoRequest>() {
		public WeANDSFWifiInfoRequest createFromParcel(Parcel in) {
			return new WeANDSFWifiInfoRequest(in);
		}

		public WeANDSFWifiInfoRequest[] newArray(int size) {
			return new WeANDSFWifiInfoRequest[size];
		}
	};
}
