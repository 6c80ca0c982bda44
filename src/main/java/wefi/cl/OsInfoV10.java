package wefi.cl;

import java.io.Serializable;

public class OsInfoV10 implements Serializable {

	private static final long serialVersionUID = 1L;

	private int osCode;
	private int osMaj;
	private int osMin;
	private int osBuild;
	private int osRev;
	private int osSp;
	private String language;
	private String osEdit;

	public int getOsCode() {
		return osCode;
	}

	public void setOsCode(int osCode) {
		this.osCode = osCode;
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

	public int getOsRev() {
		return osRev;
	}

	public void setOsRev(int osRev) {
		this.osRev = osRev;
	}

	public int getOsSp() {
		return osSp;
	}

	public void setOsSp(int osSp) {
		this.osSp = osSp;
	}

	public String getLanguage() {
		return language;
	}

	public void setLanguage(String language) {
		this.language = language;
	}

	public String getOsEdit() {
		return osEdit;
	}

	public void setOsEdit(String osEdit) {
		this.osEdit = osEdit;
	}
}
