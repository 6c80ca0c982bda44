/*
 * Carries a connectivity request as four independently settable values: a byte-coded connected
 * state, an int accessibility code and two strings, with no validation and with both strings null
 * until set.
 */
package wefi.cl;

import java.io.Serializable;

public class ConnectivityReq implements Serializable{
	
	private static final long serialVersionUID = 1L;

	private byte isConnected;
	private int accessibility;
	private String dns;
	private String clientIpAddr;



	public byte getIsConnected() {
		return isConnected;
	}

	public void setIsConnected(byte isConnected) {
		this.isConnected = isConnected;
	}
	
	public int getAccessibility() {
		return accessibility;
	}
	public void setAccessibility(int accessibility) {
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


}
