/*
 * Serializable request carrying three optional parts: scan, connectivity and captive. Each is a
 * plain field with a getter and setter; it stays null until set, and nothing is checked or copied.
 */
package wefi.cl;

import java.io.Serializable;

public class ApReq implements Serializable {

	private static final long serialVersionUID = 1L;

	private ScanReqInfo scanReq;	
	private ConnectivityReq connectivityReq;	
	private CaptiveReq captiveReq;

	public ScanReqInfo getScanReq() {
		return scanReq;
	}
	public void setScanReq(ScanReqInfo scanReq) {
		this.scanReq = scanReq;
	}
	public ConnectivityReq getConnectivityReq() {
		return connectivityReq;
	}
	public void setConnectivityReq(ConnectivityReq connectivityReq) {
		this.connectivityReq = connectivityReq;
	}
	public CaptiveReq getCaptiveReq() {
		return captiveReq;
	}
	public void setCaptiveReq(CaptiveReq captiveReq) {
		this.captiveReq = captiveReq;
	}
	
}
