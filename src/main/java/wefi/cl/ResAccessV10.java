package wefi.cl;

/**
 * Server reply naming where the client connects next. Every field is stored exactly as set, with
 * no range or null checks.
 */
public class ResAccessV10 extends ResponseV10 {

private static final long serialVersionUID = 1L;
	
	private String host; /*Host Name*/
	private int port; /*Port Number*/
	/**
	 * Per its own comment, this is tried only after a connect on port fails. An unset field reads
	 * 0, as does port.
	 */
	private int encryptedPort; /*Used as alternative if port fails to connect*/
	private String path; /*Path*/
	private long delay; /*Delay between Register and Trace-Route*/
	private String uxtHost; /*UXT Host Name*/
	private int uxtPort; /*UXT Port Number*/
	private String uxtPath; /*UXT path*/
	/**
	 * A small code rather than a flag. Values outside 0-2 are accepted unchecked, and an unset
	 * field reads 0, which means disabled.
	 */
	private byte enableUxt; /*0 -  UXT is to be Disabled. 1 - UXT is to be Enabled immediate. 2 - UXT is to be Enabled when 2G/3G*/
	private byte reportedNetworksType; /*Defines the type of networks the client would report: 0 - SSIDs only; 1 - BSSID only: 2 - Everything*/
	/**
	 * Stored as boolean, so the 0/1 of the comment maps to false/true. The Java default, false,
	 * matches the enabled default.
	 */
	private boolean disableOnlineFw; /*disable online Firewall Test. 0-enable(default). 1-disable.*/
	
	public String getHost() {
		return host;
	}
	
	public void setHost(String host) {
		this.host = host;
	}
	
	public int getPort() {
		return port;
	}
	
	public void setPort(int port) {
		this.port = port;
	}
	
	public int getEncryptedPort() {
		return encryptedPort;
	}
	
	public void setEncryptedPort(int encryptedPort) {
		this.encryptedPort = encryptedPort;
	}
	
	public String getPath() {
		return path;
	}
	
	public void setPath(String path) {
		this.path = path;
	}
	
	public long getDelay() {
		return delay;
	}
	
	public void setDelay(long delay) {
		this.delay = delay;
	}
	
	public String getUxtHost() {
		return uxtHost;
	}
	
	public void setUxtHost(String uxtHost) {
		this.uxtHost = uxtHost;
	}
	
	public int getUxtPort() {
		return uxtPort;
	}
	
	public void setUxtPort(int uxtPort) {
		this.uxtPort = uxtPort;
	}
	
	public String getUxtPath() {
		return uxtPath;
	}
	
	public void setUxtPath(String uxtPath) {
		this.uxtPath = uxtPath;
	}
	
	public byte getEnableUxt() {
		return enableUxt;
	}
	
	public void setEnableUxt(byte enableUxt) {
		this.enableUxt = enableUxt;
	}
	
	public byte getReportedNetworksType() {
		return reportedNetworksType;
	}
	
	public void setReportedNetworksType(byte reportedNetworksType) {
		this.reportedNetworksType = reportedNetworksType;
	}

	public boolean getDisableOnlineFw() { return disableOnlineFw; }
	
	public void setDisableOnlineFw(boolean disableOnlineFw) {
		this.disableOnlineFw = disableOnlineFw;
	}
	
}
