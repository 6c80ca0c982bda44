package wefi.cl;

import java.io.Serializable;

public class WifiData implements Serializable {

	private static final long serialVersionUID = 1L;

	private byte wifiState;
	private byte wifiAround;
	private int candidatesWifi;

	public byte getWifiState() {
		return wifiState;
	}

	public void setWifiState(byte wifiState) {
		this.wifiState = wifiState;
	}

	public byte getWifiAround() {
		return wifiAround;
	}

	public void setWifiAround(byte wifiAround) {
		this.wifiAround = wifiAround;
	}

	public int getCandidatesWifi() {
		return candidatesWifi;
	}

	public void setCandidatesWifi(int candidatesWifi) {
		this.candidatesWifi = candidatesWifi;
	}
}
