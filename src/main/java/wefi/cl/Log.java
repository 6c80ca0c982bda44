package wefi.cl;

import java.io.Serializable;

public class Log implements Serializable {

	private static final long serialVersionUID = 1L;

	private long serverTime;

	public long getServerTime() {
		return serverTime;
	}

	public void setServerTime(long serverTime) {
		this.serverTime = serverTime;
	}
}
