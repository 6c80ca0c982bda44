/*
 * Carries the fields of a device registration request as a plain data holder that extends
 * RequestV10. Each value is written through its own setter and read back unchanged through its
 * getter. Nothing here validates a value, derives one field from another, or supplies defaults
 * beyond Java's zeros and nulls.
 */
package wefi.cl;

public class ReqRegisterV10 extends RequestV10 {

private static final long serialVersionUID = 1L;
	
	private long cnc; /*Country-code*/
	private String manuf; /*Device Manufacturer Name translated to English*/
	private String model; /*Device Model Name*/
	private int secSinceInst; /*Seconds From Installation*/
	private int resX; /*Screen Resolution X*/
	private int resY; /*Screen Resolution Y*/
	/**
	 * Bits combine by OR, so a rooted device with the debug bit also set carries 1 | 4 = 5.
	 * Nothing in this class checks or decodes the bits.
	 */
	private long flags; /*Flags bitmap. 1-rooted. 2-simulator. 4-debug. 8-emulator*/
	private OsInfoV10 osInfo; /*Operating System Info*/
	private Cmpgn campaign; /*Campaign info*/
	private String uuid; /*Device's unique identifier*/

	/**
	 * Not derived from uuid: setUuid leaves this hash untouched, so the two agree only if the
	 * caller sets both.
	 */
	private int uuidHashInt;        /*Hash code of UUID */
	private String uniqueIdHash;
	/**
	 * This is likewise independent of uniqueIdHash, and setting one does not update the other.
	 */
	private int uniqueIdHashInt;
	private String subscriberId; 
	/**
	 * Stored as given, so values outside 1 to 3 are accepted. A request whose setter was never
	 * called reads 0.
	 */
	private int appsOrder; /*1 - unsorted, 2 - by app name, 3 - by installation order */
	/**
	 * setApps keeps the caller's array reference and getApps hands the same one back, so later
	 * edits to that array show in this request. It is null until set.
	 */
	private AppInfo apps[]; /*array of applications info on device*/
    private String advertisingId;
    private String persistentDeviceId;

    public long getCnc() {
		return cnc;
	}
	
	public void setCnc(long cnc) {
		this.cnc = cnc;
	}

	public String getManuf() {
		return manuf;
	}
	
	public void setManuf(String manuf) {
		this.manuf = manuf;
	}
	
	public String getModel() {
		return model;
	}
	
	public void setModel(String model) {
		this.model = model;
	}
	
	public int getSecSinceInst() {
		return secSinceInst;
	}
	
	public void setSecSinceInst(int secSinceInst) {
		this.secSinceInst = secSinceInst;
	}
	
	public int getResX() {
		return resX;
	}
	
	public void setResX(int resX) {
		this.resX = resX;
	}
	
	public int getResY() {
		return resY;
	}
	
	public void setResY(int resY) {
		this.resY = resY;
	}
	
	public long getFlags() {
		return flags;
	}
	
	public void setFlags(long flags) {
		this.flags = flags;
	}
	
	public OsInfoV10 getOsInfo() {
		return osInfo;
	}
	
	public void setOsInfo(OsInfoV10 osInfo) {
		this.osInfo = osInfo;
	}
	
	public Cmpgn getCampaign() {
		return campaign;
	}
	
	public void setCampaign(Cmpgn campaign) {
		this.campaign = campaign;
	}
	
	public String getUuid() {
		return uuid;
	}
	
	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public int getUuidHashInt() { return uuidHashInt; }
	public void setUuidHashInt(int uuidHashInt) { this.uuidHashInt = uuidHashInt; }

	public String getUniqueIdHash() { return uniqueIdHash; }
	public void setUniqueIdHash(String uniqueIdHash) { this.uniqueIdHash = uniqueIdHash; }
	
	public int getUniqueIdHashInt() { return uniqueIdHashInt; }
	public void setUniqueIdHashInt(int uniqueIdHashInt) { this.uniqueIdHashInt = uniqueIdHashInt; }

	public String getSubscriberId() { return subscriberId; }
	public void setSubscriberId(String subscriberId) { this.subscriberId = subscriberId; }
	
	public int getAppsOrder() { return appsOrder; }
	public void setAppsOrder(int appsOrder) { this.appsOrder = appsOrder; }
	
	public AppInfo[] getApps() { return apps; }
	public void setApps(AppInfo[] apps) { this.apps = apps; }
	
    public String getAdvertisingId() {
        return advertisingId;
    }

    public void setAdvertisingId(String advertisingId) {
        this.advertisingId = advertisingId;
    }
    
    public String getPersistentDeviceId() {
        return persistentDeviceId;
    }

    public void setPersistentDeviceId(String persistentDeviceId) {
        this.persistentDeviceId = persistentDeviceId;
    }

	
}
