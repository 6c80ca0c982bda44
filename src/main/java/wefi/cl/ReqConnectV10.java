/*
 * Describes a connect request as a RequestV10 subtype carrying network identifiers, operator
 * strings, a flags word, OS, app, cell and telephony objects, and display and carrier names for
 * two SIM slots. Each accessor pair stores or returns one field with no copying or checks, so
 * nested objects and arrays are shared with the caller.
 */
package wefi.cl;

public class ReqConnectV10 extends RequestV10 {

	private static final long serialVersionUID = 1L;

	/**
	 * The byte arrays are kept by reference: a caller that changes its array after setSsid or
	 * setBssid also changes this request, and getSsid hands out the same array for outside edits.
	 */
	private byte[] ssid;
	private byte[] bssid;
	private String cellOperator;
	private String networkOperator;
	/**
	 * Both flags and cnc are longs with no bit meanings defined here.
	 */
	private long flags;
	private OsInfoV10 osInfo;
	private int connType;
	/**
	 * Nested objects stay null until set; nothing here builds an empty instance.
	 */
	private CellData cellData;
	private long cnc;
	private String simOperatorId;
	private TelephonyInfo telephonyInfo;
    private AppInfo appInfo;
	/**
	 * The m-prefixed fields are reached through accessors without the m, so java.beans
	 * introspection sees properties such as displayNameSim1, not mDisplayNameSim1.
	 */
	private String mDisplayNameSim1;
	private String mCarrierNameSim1;
	private String mDisplayNameSim2;
	private String mCarrierNameSim2;
	
	public long getCnc() {
		return cnc;
	}
	public void setCnc(long cnc) {
		this.cnc = cnc;
	}
	public byte[] getBssid() {
		return bssid;
	}
	public AppInfo getAppInfo() {
		return appInfo;
	}
	public void setAppInfo(AppInfo appInfo) {
		this.appInfo = appInfo;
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
	public String getCellOperator() {
		return cellOperator;
	}
	public void setCellOperator(String cellOperator) {
		this.cellOperator = cellOperator;
	}
	public String getNetworkOperator() {
		return networkOperator;
	}
	public void setNetworkOperator(String networkOperator) {
		this.networkOperator = networkOperator;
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

	public int getConnType() {
		return connType;
	}

	public void setConnType(int connType) {
		this.connType = connType;
	}

	public CellData getCellData() {
		return cellData;
	}

	public void setCellData(CellData cellData) {
		this.cellData = cellData;
	}

	public String getSimOperatorId() {
		return simOperatorId;
	}
	public void setSimOperatorId(String simOperatorId) {
		this.simOperatorId = simOperatorId;
	}
	public TelephonyInfo getTelephonyInfo() {
		return telephonyInfo;
	}
	public void setTelephonyInfo(TelephonyInfo telephonyInfo) {
		this.telephonyInfo = telephonyInfo;
	}

	public String getDisplayNameSim1() {
		return mDisplayNameSim1;
	}

	public void setDisplayNameSim1(String mDisplayNameSim1) {
		this.mDisplayNameSim1 = mDisplayNameSim1;
	}

	public String getCarrierNameSim1() {
		return mCarrierNameSim1;
	}

	public void setCarrierNameSim1(String mCarrierNameSim1) {
		this.mCarrierNameSim1 = mCarrierNameSim1;
	}

	public String getDisplayNameSim2() {
		return mDisplayNameSim2;
	}

	public void setDisplayNameSim2(String mDisplayNameSim2) {
		this.mDisplayNameSim2 = mDisplayNameSim2;
	}

	public String getCarrierNameSim2() {
		return mCarrierNameSim2;
	}

	public void setCarrierNameSim2(String mCarrierNameSim2) {
		this.mCarrierNameSim2 = mCarrierNameSim2;
	}
}
