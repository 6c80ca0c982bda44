package wefi.cl;

import java.io.Serializable;

public class Cmpgn implements Serializable {

	private static final long serialVersionUID = 1L;

	private int channel;
	private int id;
	private String keyword;
	private String creative;
	private String referringUrl;
	private String landPage;
	private String downloadDate;
	private String cookie;

	public int getChannel() {
		return channel;
	}

	public void setChannel(int channel) {
		this.channel = channel;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getKeyword() {
		return keyword;
	}

	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}

	public String getCreative() {
		return creative;
	}

	public void setCreative(String creative) {
		this.creative = creative;
	}

	public String getReferringUrl() {
		return referringUrl;
	}

	public void setReferringUrl(String referringUrl) {
		this.referringUrl = referringUrl;
	}

	public String getLandPage() {
		return landPage;
	}

	public void setLandPage(String landPage) {
		this.landPage = landPage;
	}

	public String getDownloadDate() {
		return downloadDate;
	}

	public void setDownloadDate(String downloadDate) {
		this.downloadDate = downloadDate;
	}

	public String getCookie() {
		return cookie;
	}

	public void setCookie(String cookie) {
		this.cookie = cookie;
	}
}
