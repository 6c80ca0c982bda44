package wefi.cl;

import java.io.Serializable;

public class ResponseV10 implements Serializable {

	private static final long serialVersionUID = 1L;

	private String sessionId;
	private int error;

	public String getSessionId() {
		return sessionId;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	public int getError() {
		return error;
	}

	public void setError(int error) {
		this.error = error;
	}
}
