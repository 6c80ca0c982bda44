/*
 * Serializable captive request with a login type, a protocol type and a service type byte, held in
 * plain fields.
 */
package wefi.cl;

import java.io.Serializable;

public class CaptiveReq implements Serializable {

	private static final long serialVersionUID = 1L;
	
	private int loginType;
	private int protocolType;
	private byte serviceType;
	
	public byte getServiceType() {
		return serviceType;
	}
	public void setServiceType(byte serviceType) {
		this.serviceType = serviceType;
	}
	public int getCaptiveLoginType() {
		return loginType;
	}
	public void setCaptiveLoginType(int loginType) {
		this.loginType = loginType;
	}
	public int getProtocolType() {
		return protocolType;
	}
	public void setProtocolType(int protocolType) {
		this.protocolType = protocolType;
	}
	
	/**
	 * Uses the same loginType field as getCaptiveLoginType and setCaptiveLoginType, so both pairs
	 * read and write one value.
	 */
	public int getLoginType() {
		return loginType;
	}
	public void setLoginType(int loginType) {
		this.loginType = loginType;
	}
}
