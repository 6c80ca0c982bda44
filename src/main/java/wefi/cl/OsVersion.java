package wefi.cl;

import java.io.Serializable;

public class OsVersion implements Serializable {

	private static final long serialVersionUID = 1L;

	private int osMaj;
	private int osMin;
	private int osBuild;

	public OsVersion() {
	}

	public OsVersion(int osMaj, int osMin, int osBuild) {
		this.osMaj = osMaj;
		this.osMin = osMin;
		this.osBuild = osBuild;
	}

	public int getOsMaj() {
		return osMaj;
	}

	public void setOsMaj(int osMaj) {
		this.osMaj = osMaj;
	}

	public int getOsMin() {
		return osMin;
	}

	public void setOsMin(int osMin) {
		this.osMin = osMin;
	}

	public int getOsBuild() {
		return osBuild;
	}

	public void setOsBuild(int osBuild) {
		this.osBuild = osBuild;
	}
}
