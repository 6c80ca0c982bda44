package wefi.cl;

public class ResRegisterV10 extends ResponseV10 {

	private static final long serialVersionUID = 1L;

	private int status;
	private String description;
	private String serverId;
	private long cnc;
	private String uuid;
	private String serverKey;
	private String mobileServerKey;

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getServerId() {
		return serverId;
	}

	public void setServerId(String serverId) {
		this.serverId = serverId;
	}

	public long getCnc() {
		return cnc;
	}

	public void setCnc(long cnc) {
		this.cnc = cnc;
	}

	public String getUuid() {
		return uuid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public String getServerKey() {
		return serverKey;
	}

	public void setServerKey(String serverKey) {
		this.serverKey = serverKey;
	}

	public String getMobileServerKey() {
		return mobileServerKey;
	}

	public void setMobileServerKey(String mobileServerKey) {
		this.mobileServerKey = mobileServerKey;
	}
}
