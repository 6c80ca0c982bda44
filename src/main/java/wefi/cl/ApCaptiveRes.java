package wefi.cl;

import java.io.Serializable;

public class ApCaptiveRes implements Serializable {

	private static final long serialVersionUID = 1L;

	private int serviceType;
	private int loginType;
	private int protocolType;

	public int getServiceType() {
		return serviceType;
	}

	public void setServiceType(int serviceType) {
		this.serviceType = serviceType;
	}

	public int getLoginType() {
		return loginType;
	}

	public void setLoginType(int loginType) {
		this.loginType = loginType;
	}

	public int getProtocolType() {
		return protocolType;
	}

	public void setProtocolType(int protocolType) {
		this.protocolType = protocolType;
	}
}
