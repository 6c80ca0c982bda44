/*
 * Holds one traffic session's call, SIP counter, timing, advertising, location provider and
 * operator-name readings as a serializable record. Every numeric field starts at -1 and every
 * string at null, so a reader can tell a value never supplied from a real zero. Setters store what
 * they get and getters return it unchanged.
 */
package wefi.cl;

import java.io.Serializable;

/**
 * The fixed serialVersionUID lets Java serialization match a stream to this class without deriving
 * an ID from its members.
 */
public class SessionData implements Serializable {

private static final long serialVersionUID = 1L;
	
	private long callTime; /*Call Time*/
	private long sipInitNum;
	private long sipDropNum;
	private long sipTotalNum; /*Total SIP messages sniffed during traffic session*/
	private int apiLevel;
	/**
	 * elapsedRealtime and srvElapsedRealtime are separate values, and neither is computed from the
	 * other in this class.
	 */
	private long elapsedRealtime;
	private long srvElapsedRealtime;
	private String adId;  /*Advertising Id*/
	private String encFields; /*Encrypted Fields*/
	private String locProviderName;   /*Location Provider Name*/
	private String mCarrierNameSim1; /*Operator Name Sim1*/
	private String mDisplayNameSim1; /*Operator Display Name Sim1*/
	private String mCarrierNameSim2; /*Operator Name Sim2*/
	private String mDisplayNameSim2; /*Operator Display Name Sim2*/
	private String networkOperatorName;

	/**
	 * The explicit -1 sentinels are needed because Java would otherwise start these numbers at 0,
	 * which cannot be told apart from a measured zero. The null assignments only restate the
	 * language default.
	 */
	public SessionData() {
		super();
		callTime = -1L;
		sipInitNum = -1L;
		sipDropNum = -1L;
		sipTotalNum = -1L;
		apiLevel = -1;
		elapsedRealtime = -1L;
		srvElapsedRealtime = -1L;
		adId = null;
		encFields = null;
		locProviderName = null;
		mCarrierNameSim1 = null;
		mDisplayNameSim1 = null;
		mCarrierNameSim2 = null;
		mDisplayNameSim2 = null;
		networkOperatorName = null;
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
	
	public void setSrvElapsedRealtime(long srvElapsedRealtime) {
		this.srvElapsedRealtime = srvElapsedRealtime;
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
	
	public void setLocProviderName(String locProviderName) {
		this.locProviderName = locProviderName;
	}

	/**
	 * Accessors drop the field's m prefix, so bean-style tools that work through getters see
	 * displayNameSim1 and the like, not mDisplayNameSim1.
	 */
	public String getDisplayNameSim1() {
		return mDisplayNameSim1;
	}
	
	public void setDisplayNameSim1(String mDisplayNameSim1) { this.mDisplayNameSim1 = mDisplayNameSim1; }

	public String getCarrierNameSim1() {
		return mCarrierNameSim1;
	}
	
	public void setCarrierNameSim1(String mCarrierNameSim1) { this.mCarrierNameSim1 = mCarrierNameSim1; }

	public String getDisplayNameSim2() { return mDisplayNameSim2; }
	
	public void setDisplayNameSim2(String mDisplayNameSim2) { this.mDisplayNameSim2 = mDisplayNameSim2; }

	public String getCarrierNameSim2() { return mCarrierNameSim2; }
	
	public void setCarrierNameSim2(String mCarrierNameSim2) { this.mCarrierNameSim2 = mCarrierNameSim2; }

	/**
	 * Kept apart from the per-SIM carrier and display names, and nothing here fills it from them.
	 */
	public String getNetworkOperatorName() {
		return networkOperatorName;
	}
	
	public void setNetworkOperatorName(String networkOperatorName) {
		this.networkOperatorName = networkOperatorName;
	}

}
