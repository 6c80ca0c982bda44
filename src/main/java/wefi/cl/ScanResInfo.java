package wefi.cl;

import java.io.Serializable;

public class ScanResInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private long cnrId;
	private byte[] bssid;

	public long getCnrId() {
		return cnrId;
	}

	public void setCnrId(long cnrId) {
		this.cnrId = cnrId;
	}

	public byte[] getBssid() {
		return bssid;
	}

	public void setBssid(byte[] bssid) {
		this.bssid = bssid;
	}
}
