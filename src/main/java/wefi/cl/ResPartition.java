package wefi.cl;

import java.io.Serializable;

public class ResPartition implements Serializable {

	private static final long serialVersionUID = 1L;

	private String pidName;
	private String url;
	private int action;
	private int isUpToDate;

	public String getPidName() {
		return pidName;
	}

	public void setPidName(String pidName) {
		this.pidName = pidName;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public int getAction() {
		return action;
	}

	public void setAction(int action) {
		this.action = action;
	}

	public int getIsUpToDate() {
		return isUpToDate;
	}

	public void setIsUpToDate(int isUpToDate) {
		this.isUpToDate = isUpToDate;
	}
}
