package wefi.cl;

import java.io.Serializable;

public class WispInfoReq implements Serializable {

	private static final long serialVersionUID = 1L;

	private String networkId;
	private String locName;
	private String loginUrl;
	private String logOffUrl;
	private String abortLoginUrl;
	private int proxy;

	public String getNetworkId() {
		return networkId;
	}

	public void setNetworkId(String networkId) {
		this.networkId = networkId;
	}

	public String getLocName() {
		return locName;
	}

	public void setLocName(String locName) {
		this.locName = locName;
	}

	public String getLoginUrl() {
		return loginUrl;
	}

	public void setLoginUrl(String loginUrl) {
		this.loginUrl = loginUrl;
	}

	public String getLogOffUrl() {
		return logOffUrl;
	}

	public void setLogOffUrl(String logOffUrl) {
		this.logOffUrl = logOffUrl;
	}

	public String getAbortLoginUrl() {
		return abortLoginUrl;
	}

	public void setAbortLoginUrl(String abortLoginUrl) {
		this.abortLoginUrl = abortLoginUrl;
	}

	public int getProxy() {
		return proxy;
	}

	public void setProxy(int proxy) {
		this.proxy = proxy;
	}
}
