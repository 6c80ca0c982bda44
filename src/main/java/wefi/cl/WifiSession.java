package wefi.cl;

/**
 * Wi-Fi connection session record. Every field is stored as set, with no validation or copying.
 */
public class WifiSession extends ConnSession {

private static final long serialVersionUID = 1L;

    /* SSID as ASCII string */
    private String ssid; /*SSID*/
    private byte encType; /*Encryption Type*/
    private long cnr; /*Signal quality*/
    /**
     * setBssid keeps the caller's array, not a copy. Clone it first, for example with
     * WeFiHesConv.CloneBinary, if the caller will reuse that buffer.
     */
    private byte[] bssid; /*BSSID is one for which the session was created*/
    private int connDev; /*Connectivity Devices: Active connectivity devices bitmap (single bitmap. Should be decodable the same way as cnc)*/
    /**
     * Nothing here keeps this and connDev in step. Set both if readers may use either one.
     */
    private long connDevBitmask; /*Connectivity Devices: Active connectivity devices bitmap (64 bit long. 32 bit are currently used)*/
    private String venueName; /*this is English encoded venue name if exists*/
    
    // Passpoint
    private String operatorFriendlyName; /*this is English encoded operator friendly name from Passpoint if exists*/
    
    
    public byte[] getBssid() {
		return bssid;
	}

	public void setBssid(byte[] bssid) {
		this.bssid = bssid;
	}

	public byte getEncType() {
		return encType;
	}

	public void setEncType(byte encType) {
		this.encType = encType;
	}

	public long getCnr() {
		return cnr;
	}

	public void setCnr(long cnr) {
		this.cnr = cnr;
	}

	public String getSsid() {
		return ssid;
	}

	public void setSsid(String ssid) {
		this.ssid = ssid;
	}

	public int getConnDev() {
		return connDev;
	}

	public void setConnDev(int connDev) {
		this.connDev = connDev;
	}
	
	public long getConnDevBitmask() {
		return connDevBitmask;
	}

	public void setConnDevBitmask(long connDevBitmask) {
		this.connDevBitmask = connDevBitmask;
	}
	
	  /**
     * @return the operatorFriendlyName
     */
    public String getOperatorFriendlyName() {
        return operatorFriendlyName;
    }

    /**
     * @param operatorFriendlyName the operatorFriendlyName to set
     */
    public void setOperatorFriendlyName(String operatorFriendlyName) {
        this.operatorFriendlyName = operatorFriendlyName;
    }
    
    public String getVenueName() {
        return venueName;
    }

    public void setVenueName(String venueName) {
        this.venueName = venueName;
    }
}
