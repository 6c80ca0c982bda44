package wefi.cl;

import java.io.Serializable;

public class AppInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String pkg;
	private String tag;
	private String appVer;
	private String wefiVer;
	private String cpVer;
	private long features;
	private String domain;

	public String getPkg() {
		return pkg;
	}

	public void setPkg(String pkg) {
		this.pkg = pkg;
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public String getAppVer() {
		return appVer;
	}

	public void setAppVer(String appVer) {
		this.appVer = appVer;
	}

	public String getWefiVer() {
		return wefiVer;
	}

	public void setWefiVer(String wefiVer) {
		this.wefiVer = wefiVer;
	}

	public String getCpVer() {
		return cpVer;
	}

	public void setCpVer(String cpVer) {
		this.cpVer = cpVer;
	}

	public long getFeatures() {
		return features;
	}

	public void setFeatures(long features) {
		this.features = features;
	}

	public String getDomain() {
		return domain;
	}

	public void setDomain(String domain) {
		this.domain = domain;
	}
}
