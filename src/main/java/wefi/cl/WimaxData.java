package wefi.cl;

import java.io.Serializable;

public class WimaxData implements Serializable {

	private static final long serialVersionUID = 1L;

	private int bsid;
	private int nap;
	private int nsp;
	private byte wimaxState;

	public int getBsid() {
		return bsid;
	}

	public void setBsid(int bsid) {
		this.bsid = bsid;
	}

	public int getNap() {
		return nap;
	}

	public void setNap(int nap) {
		this.nap = nap;
	}

	public int getNsp() {
		return nsp;
	}

	public void setNsp(int nsp) {
		this.nsp = nsp;
	}

	public byte getWimaxState() {
		return wimaxState;
	}

	public void setWimaxState(byte wimaxState) {
		this.wimaxState = wimaxState;
	}
}
