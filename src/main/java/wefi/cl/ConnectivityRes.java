/*
 * Holds a connectivity response as plain fields whose setters and getters store and return values
 * unchanged, plus a toString that lists every field in declaration order.
 */
package wefi.cl;

import java.io.Serializable;

public class ConnectivityRes implements Serializable{
	
	private static final long serialVersionUID = 1L;
	
	/**
	 * A short, unlike the int accessibility in ConnectivityReq, so copying a request value across
	 * needs a cast that wraps: 40000 becomes -25536.
	 */
	private short accessibility;
	private String dns;
	private String clientIpAddr;
	private int wifiDevConnected;
	private int connectTimeIp;
	private int connectTimeInet;
	private int connectedUsers;
	private int bw;
	/**
	 * A long, while the timing and count fields above are ints; this class fixes no unit for it.
	 */
	private long freshness;

	
	public short getAccessibility() {
		return accessibility;
	}
	public void setAccessibility(short accessibility) {
		this.accessibility = accessibility;
	}
	public String getDns() {
		return dns;
	}
	public void setDns(String dns) {
		this.dns = dns;
	}
	public String getClientIpAddr() {
		return clientIpAddr;
	}
	public void setClientIpAddr(String clientIpAddr) {
		this.clientIpAddr = clientIpAddr;
	}
	public int getWifiDevConnected() {
		return wifiDevConnected;
	}
	public void setWifiDevConnected(int wifiDevConnected) {
		this.wifiDevConnected = wifiDevConnected;
	}
	public int getConnectTimeIp() {
		return connectTimeIp;
	}
	public void setConnectTimeIp(int connectTimeIp) {
		this.connectTimeIp = connectTimeIp;
	}
	public int getConnectTimeInet() {
		return connectTimeInet;
	}
	public void setConnectTimeInet(int connectTimeInet) {
		this.connectTimeInet = connectTimeInet;
	}
	public int getConnectedUsers() {
		return connectedUsers;
	}
	public void setConnectedUsers(int connectedUsers) {
		this.connectedUsers = connectedUsers;
	}
	public int getBw() {
		return bw;
	}
	public void setBw(int bw) {
		this.bw = bw;
	}
	public long getFreshness() {
		return freshness;
	}
	public void setFreshness(long freshness) {
		this.freshness = freshness;
	}
	
	@Override
	public String toString() {
		return "ConnectivityRes{" +
				"accessibility=" + accessibility +
				", dns='" + dns + '\'' +
				", clientIpAddr='" + clientIpAddr + '\'' +
				", wifiDevConnected=" + wifiDevConnected +
				", connectTimeIp=" + connectTimeIp +
				", connectTimeInet=" + connectTimeInet +
				", connectedUsers=" + connectedUsers +
				", bw=" + bw +
				", freshness=" + freshness +
				'}';
	}
}
