package wefi.cl;

import java.io.Serializable;

public class GeneralReq implements Serializable {

	private static final long serialVersionUID = 1L;

	private long lastConnOffer;

	public long getLastConnOffer() {
		return lastConnOffer;
	}

	public void setLastConnOffer(long lastConnOffer) {
		this.lastConnOffer = lastConnOffer;
	}
}
