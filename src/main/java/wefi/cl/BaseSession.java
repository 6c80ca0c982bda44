/*
 * Serializable record of one session's data: app package and version, timing, connection ids,
 * cell, Wi-Fi and WiMAX data, battery levels, location, OS details, SIP counts, and display and
 * carrier names for SIM 1 and SIM 2 plus the network operator. Every field is private and reached
 * only through a getter and setter that store or return the value as is, with no checks or copies.
 * Unset reference fields stay null and numeric ones stay 0, so a reader cannot tell an unset count
 * from a real 0.
 */
package wefi.cl;

import java.io.Serializable;

public class BaseSession implements Serializable {
	/**
	 * Java serialization compares this value with the one in a stream and fails with
	 * InvalidClassException on a mismatch, so change it only when old serialized sessions should
	 * be rejected.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * Read and written as getPackageName and setPackageName.
	 */
	private String pkg;
	/**
	 * Exposed as getPackageVersion and setPackageVersion.
	 */
	private long appVer;
	private long duration;
	private int provId;
	private long wefiVersion;
	private int connectionMode;
	private int sessType;
	/**
	 * Java bytes are signed, from -128 to 127, so this and the other byte fields cannot hold
	 * larger values; a caller casting 200 to byte stores -56.
	 */
	private byte crashState;
	private long connectionId;
	private long parentConnId;
	/**
	 * Separate from groups below: an int and a String kept side by side, with no link between them
	 * in this class.
	 */
	private int group;
	private String groups;
	/**
	 * cellData, wifiData and wimaxData are independent references; this class fills none of them,
	 * and any one can be null while the others are set.
	 */
	private CellData cellData;
	private SessionRect rect;
	private long crTmSrvr;
	private long crTmLcl;
	private WifiData wifiData;
	/**
	 * A percentage from 0 to 100 fits in a signed byte without wrapping.
	 */
	private byte batteryPercentBegin;
	private byte batteryPercentEnd;
	/**
	 * setCnrList stores the caller's array itself, so later changes to that array, or to the one
	 * getCnrList returns, show up in the session.
	 */
	private CnrScan[] cnrList;
	private byte batteryCharge;
	private WimaxData wimaxData;
	/**
	 * location and distance are set separately; nothing here derives the distance from the
	 * location.
	 */
	private LocationAndAccuracy location;
	private int distance;
	private OsVersion osVersion;
	private byte bgFetchCount;
	private byte locChangeCount;
	private SessionData sessionData;
	private long callTime;
	/**
	 * A long gives 64 bit positions for the flags.
	 */
	private long permsBitFlag;
	/**
	 * The three SIP counters are independent, so nothing here checks that the init and drop counts
	 * stay within the total.
	 */
	private long sipInitNum;
	private long sipDropNum;
	private long sipTotalNum;
	private int apiLevel;
	/**
	 * Both elapsed-realtime values are plain longs with no unit conversion here;
	 * setSrvElapsedRealtime stores its aTime argument unchanged.
	 */
	private long elapsedRealtime;
	private long srvElapsedRealtime;
	private String adId;
	private String locProviderName;
	/**
	 * The m-prefixed fields are exposed without the prefix, as getDisplayNameSim1,
	 * getCarrierNameSim2 and so on.
	 */
	private String mDisplayNameSim1;
	private String mDisplayNameSim2;
	private String mCarrierNameSim1;
	private String mCarrierNameSim2;
	private String networkOperatorName;
	/**
	 * Stored and returned as a string that this class never reads.
	 */
	private String encFields;
	
	public long getPackageVersion() {
		return appVer;
	}
	public long getDuration() {
		return duration;
	}
	public String getPackageName() {
		return pkg;
	}
	public void setPackageName(String pkg) {
		this.pkg = pkg;
	}
	public void setPackageVersion(long appVer) {
		this.appVer = appVer;
	}
	public void setDuration(long duration) {
		this.duration = duration;
	}
	public int getProvId() {
		return provId;
	}
	public void setProvId(int provId) {
		this.provId = provId;
	}
	public long getWefiVersion() {
		return wefiVersion;
	}
	public void setWefiVersion(long wefiVersion) {
		this.wefiVersion = wefiVersion;
	}
	public int getConnectionMode() {
		return connectionMode;
	}
	public void setConnectionMode(int connectionMode) {
		this.connectionMode = connectionMode;
	}
	public int getSessType() {
		return sessType;
	}
	public void setSessType(int sessType) {
		this.sessType = sessType;
	}
	public byte getCrashState() {
		return crashState;
	}
	public void setCrashState(byte crashState) {
		this.crashState = crashState;
	}
	public long getConnectionId() {
		return connectionId;
	}
	public void setConnectionId(long connectionId) {
		this.connectionId = connectionId;
	}
	public long getParentConnId() {
		return parentConnId;
	}
	public void setParentConnId(long parentConnId) {
		this.parentConnId = parentConnId;
	}
	public int getGroup() {
		return group;
	}
	public void setGroup(int group) {
		this.group = group;
	}
	public String getGroups() {
		return groups;
	}
	public void setGroups(String groups) {
		this.groups = groups;
	}

	public CellData getCellData() {
		return cellData;
	}

	public void setCellData(CellData cellData) {
		this.cellData = cellData;
	}

	public SessionRect getRect() {
		return rect;
	}

	public void setRect(SessionRect rect) {
		this.rect = rect;
	}

	public long getCrTmSrvr() {
		return crTmSrvr;
	}

	public void setCrTmSrvr(long crTmSrvr) {
		this.crTmSrvr = crTmSrvr;
	}

	public long getCrTmLcl() {
		return crTmLcl;
	}

	public void setCrTmLcl(long crTmLcl) {
		this.crTmLcl = crTmLcl;
	}

	public WifiData getWifiData() {
		return wifiData;
	}

	public void setWifiData(WifiData wifiData) {
		this.wifiData = wifiData;
	}

	public byte getBatteryPercentBegin() {
		return batteryPercentBegin;
	}

	public void setBatteryPercentBegin(byte batteryPercentBegin) {
		this.batteryPercentBegin = batteryPercentBegin;
	}

	public byte getBatteryPercentEnd() {
		return batteryPercentEnd;
	}

	public void setBatteryPercentEnd(byte batteryPercentEnd) {
		this.batteryPercentEnd = batteryPercentEnd;
	}

	public byte getBatteryCharge() {
		return batteryCharge;
	}

	public void setBatteryCharge(byte batteryCharge) {
		this.batteryCharge = batteryCharge;
	}

	public CnrScan[] getCnrList() {
		return cnrList;
	}

	public void setCnrList(CnrScan[] cnrList) {
		this.cnrList = cnrList;
	}

	public WimaxData getWimaxData() {
		return wimaxData;
	}

	public void setWimaxData(WimaxData wimaxData) {
		this.wimaxData = wimaxData;
	}

	public LocationAndAccuracy getLocation() {
		return location;
	}

	public void setLocation(LocationAndAccuracy location) {
		this.location = location;
	}

	public int getDistance() {
		return distance;
	}

	public void setDistance(int distance) {
		this.distance = distance;
	}

	public OsVersion getOsVersion() {
		return osVersion;
	}

	public void setOsVersion(OsVersion osVersion) {
		this.osVersion = osVersion;
	}

	public byte getBgFetchCount() {
		return bgFetchCount;
	}

	public void setBgFetchCount(byte bgFetchCount) {
		this.bgFetchCount = bgFetchCount;
	}

	public byte getLocChangeCount() {
		return locChangeCount;
	}

	public void setLocChangeCount(byte locChangeCount) {
		this.locChangeCount = locChangeCount;
	}

	public long getPermsBitFlag() {
		return permsBitFlag;
	}

	public void setPermsBitFlag(long permsBitFlag) {
		this.permsBitFlag = permsBitFlag;
	}

	public SessionData getSessionData() {
		return sessionData;
	}

	public void setSessionData(SessionData sessionData) {
		this.sessionData = sessionData;
	}

	public long getCallTime() {
		return callTime;
	}

	public void setCallTime(long callTime) {
		this.callTime = callTime;
	}
	public long getSipInitNum() {
		return sipInitNum;
	}
	public void setSipInitNum(long sipInitNum) {
		this.sipInitNum = sipInitNum;
	}
	public long getSipDropNum() {
		return sipDropNum;
	}
	public void setSipDropNum(long sipDropNum) {
		this.sipDropNum = sipDropNum;
	}
	public long getSipTotalNum() {
		return sipTotalNum;
	}
	public void setSipTotalNum(long sipTotalNum) {
		this.sipTotalNum = sipTotalNum;
	}
	public int getApiLevel() {
		return apiLevel;
	}
	public void setApiLevel(int apiLevel) {
		this.apiLevel = apiLevel;
	}
	public long getElapsedRealtime() {
		return elapsedRealtime;
	}
	public void setElapsedRealtime(long elapsedRealtime) {
		this.elapsedRealtime = elapsedRealtime;
	}
	public long getSrvElapsedRealtime() {
		return srvElapsedRealtime;
	}
	public void setSrvElapsedRealtime (long aTime) {
		this.srvElapsedRealtime = aTime;
	}
	public String getAdId() {
		return adId;
	}
	public void setAdId(String adId) {
		this.adId = adId;
	}
	public String getEncFields() {
		return encFields;
	}
	public void setEncFields(String encFields) {
		this.encFields = encFields;
	}
	public String getLocProviderName() {
		return locProviderName;
	}
	public void setLocProviderName(String providerName) {
		this.locProviderName = providerName;
	}
	public String getCarrierNameSim1() {
		return mCarrierNameSim1;
	}
	public void setCarrierNameSim1(String mCarrierNameSim1) {
		this.mCarrierNameSim1 = mCarrierNameSim1;
	}
	public String getDisplayNameSim1() {
		return mDisplayNameSim1;
	}
	public void setDisplayNameSim1(String mDisplayNameSim1) {
		this.mDisplayNameSim1 = mDisplayNameSim1;
	}
	public String getCarrierNameSim2() {
		return mCarrierNameSim2;
	}
	public void setCarrierNameSim2(String mCarrierNameSim2) {
		this.mCarrierNameSim2 = mCarrierNameSim2;
	}
	public String getDisplayNameSim2() {
		return mDisplayNameSim2;
	}
	public void setDisplayNameSim2(String mDisplayNameSim2) {
		this.mDisplayNameSim2 = mDisplayNameSim2;
	}
	public String getNetworkOperatorName() {
		return networkOperatorName;
	}
	public void setNetworkOperatorName(String networkOperatorName) {
		this.networkOperatorName = networkOperatorName;
	}
}
