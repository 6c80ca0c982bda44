package wefi.cl;

import java.io.Serializable;

public class ScanReqInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private byte[] bssid;
	private byte[] ssid;
	private int encType;
	private int rssi;
	private int profileStatus;

	public byte[] getBssid() {
		return bssid;
	}

	public void setBssid(byte[] bssid) {
		this.bssid = bssid;
	}

	public byte[] getSsid() {
		return ssid;
	}

	public void setSsid(byte[] ssid) {
		this.ssid = ssid;
	}

	public int getEncType() {
		return encType;
	}

	public void setEncType(int encType) {
		this.encType = encType;
	}

	public int getRssi() {
		return rssi;
	}

	public void setRssi(int rssi) {
		this.rssi = rssi;
	}

	public int getProfileStatus() {
		return profileStatus;
	}

	public void setProfileStatus(int profileStatus) {
		this.profileStatus = profileStatus;
	}
}
