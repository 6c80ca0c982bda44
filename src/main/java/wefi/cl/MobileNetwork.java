package wefi.cl;

import java.io.Serializable;

public class MobileNetwork implements Serializable {

	private static final long serialVersionUID = 1L;

	private int tplgyInterval;
	private int packetLimitCell;
	private int packetLimitWiFi;
	private int cacheFilesLimitCell;
	private int cacheFilesLimitWiFi;
	private int bwIntervalOnCell;
	private int bwIntervalOnWifi;
	private int bwIntervalOnAp;
	private int maxDstSncLstTalk;
	private int maxTmSncLstTalkCell;
	private int maxTmSncLstTalkWifi;
	private int minTmPassSncLstTalk;
	private int tplgyFreshPeriod;
	private RssiLimit wifiLimit;
	private byte doBatteryCheck;

	public int getTplgyInterval() {
		return tplgyInterval;
	}

	public void setTplgyInterval(int tplgyInterval) {
		this.tplgyInterval = tplgyInterval;
	}

	public int getPacketLimitCell() {
		return packetLimitCell;
	}

	public void setPacketLimitCell(int packetLimitCell) {
		this.packetLimitCell = packetLimitCell;
	}

	public int getPacketLimitWiFi() {
		return packetLimitWiFi;
	}

	public void setPacketLimitWiFi(int packetLimitWiFi) {
		this.packetLimitWiFi = packetLimitWiFi;
	}

	public int getCacheFilesLimitCell() {
		return cacheFilesLimitCell;
	}

	public void setCacheFilesLimitCell(int cacheFilesLimitCell) {
		this.cacheFilesLimitCell = cacheFilesLimitCell;
	}

	public int getCacheFilesLimitWiFi() {
		return cacheFilesLimitWiFi;
	}

	public void setCacheFilesLimitWiFi(int cacheFilesLimitWiFi) {
		this.cacheFilesLimitWiFi = cacheFilesLimitWiFi;
	}

	public int getBwIntervalOnCell() {
		return bwIntervalOnCell;
	}

	public void setBwIntervalOnCell(int bwIntervalOnCell) {
		this.bwIntervalOnCell = bwIntervalOnCell;
	}

	public int getBwIntervalOnWifi() {
		return bwIntervalOnWifi;
	}

	public void setBwIntervalOnWifi(int bwIntervalOnWifi) {
		this.bwIntervalOnWifi = bwIntervalOnWifi;
	}

	public int getBwIntervalOnAp() {
		return bwIntervalOnAp;
	}

	public void setBwIntervalOnAp(int bwIntervalOnAp) {
		this.bwIntervalOnAp = bwIntervalOnAp;
	}

	public int getMaxDstSncLstTalk() {
		return maxDstSncLstTalk;
	}

	public void setMaxDstSncLstTalk(int maxDstSncLstTalk) {
		this.maxDstSncLstTalk = maxDstSncLstTalk;
	}

	public int getMaxTmSncLstTalkCell() {
		return maxTmSncLstTalkCell;
	}

	public void setMaxTmSncLstTalkCell(int maxTmSncLstTalkCell) {
		this.maxTmSncLstTalkCell = maxTmSncLstTalkCell;
	}

	public int getMaxTmSncLstTalkWifi() {
		return maxTmSncLstTalkWifi;
	}

	public void setMaxTmSncLstTalkWifi(int maxTmSncLstTalkWifi) {
		this.maxTmSncLstTalkWifi = maxTmSncLstTalkWifi;
	}

	public int getMinTmPassSncLstTalk() {
		return minTmPassSncLstTalk;
	}

	public void setMinTmPassSncLstTalk(int minTmPassSncLstTalk) {
		this.minTmPassSncLstTalk = minTmPassSncLstTalk;
	}

	public int getTplgyFreshPeriod() {
		return tplgyFreshPeriod;
	}

	public void setTplgyFreshPeriod(int tplgyFreshPeriod) {
		this.tplgyFreshPeriod = tplgyFreshPeriod;
	}

	public RssiLimit getWifiLimit() {
		return wifiLimit;
	}

	public void setWifiLimit(RssiLimit wifiLimit) {
		this.wifiLimit = wifiLimit;
	}

	public byte getDoBatteryCheck() {
		return doBatteryCheck;
	}

	public void setDoBatteryCheck(byte doBatteryCheck) {
		this.doBatteryCheck = doBatteryCheck;
	}
}
