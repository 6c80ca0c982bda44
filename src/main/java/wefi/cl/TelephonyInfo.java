/*
 * Bundles a subscriber's directory number, SIM serial, IMEI and IMSI with two derived forms of the
 * number and serial in one serializable object. The constructor builds it all at once, and the
 * fields can be changed one by one afterwards.
 */
package wefi.cl;

import java.io.Serializable;

public class TelephonyInfo implements Serializable {

	private static final long serialVersionUID = 1L;
	
	private String mobileDirectoryNumber; /*MDN*/
	private String simSerialNumber; /*Sim Serial Number*/
	private String imei; /*IMEI*/
	private String imsi; /*IMSI*/
	private String mdnDigitsOnly; /*Hash of the MDN digits (if more than 7)*/
	private String simSerialWithoutSuffix; /*Hash of sim-Serial without suffix*/
	
	/**
	 * Arguments map to fields in the order given with no checks, so nulls are stored as they are
	 * and swapping two same-typed strings goes unnoticed.
	 */
	public TelephonyInfo(String mobileDirectoryNumber, String simSerialNumber, String imei, String imsi, String mdnDigitsOnly, String simSerialWithoutSuffix) {
		super();
		this.mobileDirectoryNumber = mobileDirectoryNumber;
		this.simSerialNumber = simSerialNumber;
		this.imei = imei;
		this.imsi = imsi;
		this.mdnDigitsOnly = mdnDigitsOnly;
		this.simSerialWithoutSuffix = simSerialWithoutSuffix;
	}
	public String getMobileDirectoryNumber() {
		return mobileDirectoryNumber;
	}

	/**
	 * Replaces only this field, so mdnDigitsOnly keeps describing the old number until it is set
	 * as well.
	 */
	public void setMobileDirectoryNumber(String mobileDirectoryNumber) {
		this.mobileDirectoryNumber = mobileDirectoryNumber;
	}

	public String getSimSerialNumber() {
		return simSerialNumber;
	}

	/**
	 * Likewise, this leaves simSerialWithoutSuffix unchanged.
	 */
	public void setSimSerialNumber(String simSerialNumber) {
		this.simSerialNumber = simSerialNumber;
	}

	public String getImei() {
		return imei;
	}

	public void setImei(String imei) {
		this.imei = imei;
	}

	public String getImsi() {
		return imsi;
	}

	public void setImsi(String imsi) {
		this.imsi = imsi;
	}

	public String getMdnDigitsOnly() {
		return mdnDigitsOnly;
	}

	public void setMdnDigitsOnly(String mdnDigitsOnly) {
		this.mdnDigitsOnly = mdnDigitsOnly;
	}

	public String getSimSerialWithoutSuffix() {
		return simSerialWithoutSuffix;
	}

	public void setSimSerialWithoutSuffix(String simSerialWithoutSuffix) {
		this.simSerialWithoutSuffix = simSerialWithoutSuffix;
	}

}
