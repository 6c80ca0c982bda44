package wefi.cl;

import java.io.Serializable;

public class CnrScan implements Serializable {

	private static final long serialVersionUID = 1L;

	private byte[] bssid;
	private byte[] ssid;
	private long cnr;
	private int accessibility;
	private byte category;
	private byte encType;
	private byte isCandidate;
	private byte profileStatus;
	private int qualityGrade;
	private byte serviceType;
	private int signal;
	private byte affinityType;
	private int opnNetworkId;
	private int numConnFailure;
	private int numInetFailure;
	private int wiFiFrequency;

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

	public long getCnr() {
		return cnr;
	}

	public void setCnr(long cnr) {
		this.cnr = cnr;
	}

	public int getAccessibility() {
		return accessibility;
	}

	public void setAccessibility(int accessibility) {
		this.accessibility = accessibility;
	}

	public byte getCategory() {
		return category;
	}

	public void setCategory(byte category) {
		this.category = category;
	}

	public byte getEncType() {
		return encType;
	}

	public void setEncType(byte encType) {
		this.encType = encType;
	}

	public byte getIsCandidate() {
		return isCandidate;
	}

	public void setIsCandidate(byte isCandidate) {
		this.isCandidate = isCandidate;
	}

	public byte getProfileStatus() {
		return profileStatus;
	}

	public void setProfileStatus(byte profileStatus) {
		this.profileStatus = profileStatus;
	}

	public int getQualityGrade() {
		return qualityGrade;
	}

	public void setQualityGrade(int qualityGrade) {
		this.qualityGrade = qualityGrade;
	}

	public byte getServiceType() {
		return serviceType;
	}

	public void setServiceType(byte serviceType) {
		this.serviceType = serviceType;
	}

	public int getSignal() {
		return signal;
	}

	public void setSignal(int signal) {
		this.signal = signal;
	}

	public byte getAffinityType() {
		return affinityType;
	}

	public void setAffinityType(byte affinityType) {
		this.affinityType = affinityType;
	}

	public int getOpnNetworkId() {
		return opnNetworkId;
	}

	public void setOpnNetworkId(int opnNetworkId) {
		this.opnNetworkId = opnNetworkId;
	}

	public int getNumConnFailure() {
		return numConnFailure;
	}

	public void setNumConnFailure(int numConnFailure) {
		this.numConnFailure = numConnFailure;
	}

	public int getNumInetFailure() {
		return numInetFailure;
	}

	public void setNumInetFailure(int numInetFailure) {
		this.numInetFailure = numInetFailure;
	}

	public int getWiFiFrequency() {
		return wiFiFrequency;
	}

	public void setWiFiFrequency(int wiFiFrequency) {
		this.wiFiFrequency = wiFiFrequency;
	}
}
