/*
 * Holds an offload configuration: an on/off byte, a server address split into url, port, urlPath
 * and an isSSL byte, request timeout and retry counts, quota and SMS settings, and a second
 * address for events with file size, age and flag limits. Setters store values unchanged, and
 * toString renders all of them.
 */
package wefi.cl;

import java.io.Serializable;

public class OffloadConf implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Enable and isSSL are bytes rather than booleans; nothing here restricts them to 0 and 1, so
	 * any byte value is kept and printed by toString.
	 */
	private byte enable;
	private String url;
	private byte isSSL;
    /**
     * Neither port nor eventsPort is range-checked, so values outside 0 to 65535 are stored as
     * given.
     */
    private int port;
	private long defaultQuotaSize;
	/**
	 * The flag words are plain ints; this class defines no bit meanings and does no masking, so
	 * every bit a caller sets is kept.
	 */
	private int offloadPlanFlags;
	private int responseTimeout;
	private int requestRetries;
	private String urlPath;
	private int timeFromLastConnection;
	private int smsPerDay;
	private int smsPostponeTime;
	/**
	 * Held as a String, so leading zeros or a plus sign survive, which an int field would drop.
	 */
	private String smsVerificationNumber;
	/**
	 * The events address has its own url, port and path fields, so setting the main url leaves
	 * them unchanged.
	 */
	private String eventsUrl;
	private int eventsPort;
	private String eventsUrlPath;
	private int eventsFileMaxSize;
	private int eventsFileMaxDays;
	private int eventsFlags;

	public byte getEnable() {
		return enable;
	}
	public void setEnable(byte enable) {
		this.enable = enable;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public byte getIsSSL() {
		return isSSL;
	}
	public void setIsSSL(byte isSSL) {
		this.isSSL = isSSL;
	}
	public int getPort() {
		return port;
	}
	public void setPort(int port) {
		this.port = port;
	}
	public long getDefaultQuotaSize() {
		return defaultQuotaSize;
	}
	public void setDefaultQuotaSize(long defaultQuotaSize) {
		this.defaultQuotaSize = defaultQuotaSize;
	}
	public int getOffloadPlanFlags() {
		return offloadPlanFlags;
	}
	public void setOffloadPlanFlags(int offloadPlanFlags) {
		this.offloadPlanFlags = offloadPlanFlags;
	}
	public int getResponseTimeout() {
		return responseTimeout;
	}
	public void setResponseTimeout(int responseTimeout) {
		this.responseTimeout = responseTimeout;
	}
	public int getRequestRetries() {
		return requestRetries;
	}
	public void setRequestRetries(int requestRetries) {
		this.requestRetries = requestRetries;
	}
	public String getUrlPath() {
		return urlPath;
	}
	public void setUrlPath(String urlPath) {
		this.urlPath = urlPath;
	}
	public int getTimeFromLastConnection() {
		return timeFromLastConnection;
	}
	public void setTimeFromLastConnection(int timeFromLastConnection) {
		this.timeFromLastConnection = timeFromLastConnection;
	}
	public int getSmsPerDay() {
		return smsPerDay;
	}
	public void setSmsPerDay(int smsPerDay) {
		this.smsPerDay = smsPerDay;
	}
	public int getSmsPostponeTime() {
		return smsPostponeTime;
	}
	public void setSmsPostponeTime(int smsPostponeTime) {
		this.smsPostponeTime = smsPostponeTime;
	}
	public String getSmsVerificationNumber() {
		return smsVerificationNumber;
	}
	public void setSmsVerificationNumber(String smsVerificationNumber) {
		this.smsVerificationNumber = smsVerificationNumber;
	}
	public String getEventsUrl() {
		return eventsUrl;
	}
	public void setEventsUrl(String eventsUrl) {
		this.eventsUrl = eventsUrl;
	}
	public int getEventsPort() {
		return eventsPort;
	}
	public void setEventsPort(int eventsPort) {
		this.eventsPort = eventsPort;
	}
	public String getEventsUrlPath() {
		return eventsUrlPath;
	}
	public void setEventsUrlPath(String eventsUrlPath) {
		this.eventsUrlPath = eventsUrlPath;
	}
	public int getEventsFileMaxSize() {
		return eventsFileMaxSize;
	}
	public void setEventsFileMaxSize(int eventsFileMaxSize) {
		this.eventsFileMaxSize = eventsFileMaxSize;
	}
	public int getEventsFileMaxDays() {
		return eventsFileMaxDays;
	}
	public void setEventsFileMaxDays(int eventsFileMaxDays) {
		this.eventsFileMaxDays = eventsFileMaxDays;
	}
	public int getEventsFlags() {
		return eventsFlags;
	}
	public void setEventsFlags(int eventsFlags) {
		this.eventsFlags = eventsFlags;
	}

	@Override
	public String toString() {
		return "Offload [enable=" + enable + ", url=" + url + ", port=" + port + ", isSSL=" + isSSL + ", defaultQuotaSize=" + defaultQuotaSize + ", offloadPlanFlags=" + offloadPlanFlags + ", responseTimeout=" + responseTimeout + ", requestRetries=" + requestRetries + ", urlPath=" + urlPath + ", timeFromLastConnection=" + timeFromLastConnection + ", smsPerDay=" + smsPerDay + ", smsPostponeTime=" + smsPostponeTime + ", smsVerificationNumber=" + smsVerificationNumber + ", eventsUrl=" + eventsUrl
				+ ", eventsPort=" + eventsPort + ", eventsUrlPath=" + eventsUrlPath + ", eventsFileMaxSize=" + eventsFileMaxSize + ", eventsFileMaxDays=" + eventsFileMaxDays + ", eventsFlags=" + eventsFlags + "]";
	}
}
