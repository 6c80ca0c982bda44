/*
 * Serializable response holding a scan result, a captive result, public information and an int
 * check category, all set and read through plain accessors with no checks.
 */
package wefi.cl;

import java.io.Serializable;

public class ApRes implements Serializable {
	private static final long serialVersionUID = 1L;
	private ScanResInfo scanRes;	
	private ApCaptiveRes captiveRes;
	private PublicInfoRes publicInfo;
	private int checkCategory;
	
	public int getCheckCategory() {
		return checkCategory;
	}
	public void setCheckCategory(int checkCategory) {
		this.checkCategory = checkCategory;
	}
	public ScanResInfo getScanRes() {
		return scanRes;
	}
	public void setScanRes(ScanResInfo scanRes) {
		this.scanRes = scanRes;
	}
	public ApCaptiveRes getApCaptiveRes() {
		return captiveRes;
	}
	public void setApCaptiveRes(ApCaptiveRes captiveRes) {
		this.captiveRes = captiveRes;
	}
	public PublicInfoRes getPublicInfo() {
		return publicInfo;
	}
	public void setPublicInfo(PublicInfoRes publicInfoRes) {
		this.publicInfo = publicInfoRes;
	}
	/**
	 * A second accessor pair for the same captiveRes field as getApCaptiveRes and setApCaptiveRes,
	 * so a value set through either pair is seen by both.
	 */
	public ApCaptiveRes getCaptiveRes() {
		return captiveRes;
	}
	public void setCaptiveRes(ApCaptiveRes captiveRes) {
		this.captiveRes = captiveRes;
	}

}
