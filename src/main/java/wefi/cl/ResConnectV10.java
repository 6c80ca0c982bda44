package wefi.cl;

/**
 * Server reply carrying session configuration. Any field left unset stays null, 0 or false, so
 * readers must handle each of those.
 */
public class ResConnectV10 extends ResponseV10 {

private static final long serialVersionUID = 1L;
	
	private long cnr; /*Client Network Rank*/
	/**
	 * Only a raw byte is kept here. What each status value means is not defined in this class.
	 */
	private byte status; /*Reply status (disabled, yes-data cellular, no-data cellular but not for files uploading, snooze)*/
	private int maxPartSize; /*Max Part Size*/
	private MobileNetwork mobileNetwork; /*Mobile Network*/
	/**
	 * The setter keeps the array passed in, not a copy, and the getter returns that same array.
	 */
	private VerSite[] verSite; /*Version Site*/
	private Log log; /*Log*/
	private Update update; /*Update*/
	private PublicInfoRes pub; /*Public Info*/
	private String cellBwUrl; /*Cellular Bandwidth Measurement Server URL*/
	private String wifiBwUrl; /*WiFi Bandwidth Measurement Server URL*/
	private String latencyHost; /*Pinger Host for Average RTT measurements*/
	/**
	 * In seconds, per its comment. An unset field reads 0.
	 */
	private long dormantSuspensionTime; /*the minimal time between dormants to be mean there is a suspend (under the policy P2). Seconds*/
	private Uxt uxt; /*UXT conf*/
	private String groups; /*List of groups*/
	private Floodgate floodgate; /*Floodgate configuration*/
	private boolean disableOnlineFw;
	/**
	 * An unset field reads 0.0. Nothing here clamps a value into the 0..1 range named in the
	 * comment.
	 */
	private double fwLongRange; /* Gap between the testing open ports and the testing secured ones	min: 0	max: 1	default:1) */
	private boolean createExtraVirtualSessions; /*Indicate if create extra sessions to separate slow and high bandwidth sites*/
	/**
	 * In seconds. 0 keeps a single cellular timeout, while for example 30 starts a new cellular
	 * session after a 30-second gap in cellular traffic.
	 */
	private int shortCellSessionDuration; /*Short timeout in seconds between disconnection from cellular network (or, actually, between starting new cellular traffic) and creation of new cellular session. 0 means none (just use single cellular timeout).*/
	private long trafficGapThreshold;
	private OffloadConf offloadConf;
	
	public long getCnr() {
		return cnr;
	}
	
	public void setCnr(long cnr) {
		this.cnr = cnr;
	}
	
	public byte getStatus() {
		return status;
	}
	
	public void setStatus(byte status) {
		this.status = status;
	}
	
	public int getMaxPartSize() {
		return maxPartSize;
	}
	
	public void setMaxPartSize(int maxPartSize) {
		this.maxPartSize = maxPartSize;
	}
	
	public MobileNetwork getMobileNetwork() {
		return mobileNetwork;
	}
	
	public void setMobileNetwork(MobileNetwork mobileNetwork) {
		this.mobileNetwork = mobileNetwork;
	}
	
	public VerSite[] getVerSite() {
		return verSite;
	}
	
	public void setVerSite(VerSite[] verSite) {
		this.verSite = verSite;
	}
	
	public Log getLog() {
		return log;
	}
	
	public void setLog(Log log) {
		this.log = log;
	}
	
	public Update getUpdate() {
		return update;
	}
	
	public void setUpdate(Update update) {
		this.update = update;
	}
	
	public PublicInfoRes getPub() {
		return pub;
	}
	
	public void setPub(PublicInfoRes pub) {
		this.pub = pub;
	}
	
	public String getCellBwUrl() {
		return cellBwUrl;
	}
	
	public void setCellBwUrl(String cellBwUrl) {
		this.cellBwUrl = cellBwUrl;
	}
	
	public String getWifiBwUrl() {
		return wifiBwUrl;
	}
	
	public void setWifiBwUrl(String wifiBwUrl) {
		this.wifiBwUrl = wifiBwUrl;
	}
	
	public String getLatencyHost() {
		return latencyHost;
	}
	
	public void setLatencyHost(String latencyHost) {
		this.latencyHost = latencyHost;
	}
	
	public long getDormantSuspensionTime() {
		return dormantSuspensionTime;
	}
	
	public void setDormantSuspensionTime(long dormantSuspensionTime) {
		this.dormantSuspensionTime = dormantSuspensionTime;
	}

	public Uxt getUxt() {
		return uxt;
	}
	
	public void setUxt(Uxt uxt) {
		this.uxt = uxt;
	}

	public String getGroups() {
		return groups;
	}
	
	public void setGroups(String groups) {
		this.groups = groups;
	}
	
	public Floodgate getFloodgate() {
		return floodgate;
	}

	public void setFloodgate(Floodgate floodgate) {
		this.floodgate = floodgate;
	}
	
	public boolean getDisableOnlineFw() { return disableOnlineFw; }
	
	public void setDisableOnlineFw(boolean disableOnlineFw) {
		this.disableOnlineFw = disableOnlineFw;
	}
	
	public double getFwLongRange() {
		return fwLongRange;
	}
	
	public void setFwLongRange(double fwLongRange) {
		this.fwLongRange = fwLongRange;
	}
	
	public boolean getCreateExtraVirtualSessions() {
		return createExtraVirtualSessions;
	}
	public void setCreateExtraVirtualSessions(boolean createExtraVirtualSessions) {
		this.createExtraVirtualSessions = createExtraVirtualSessions;
	}
	
	public int getShortCellSessionDuration() {
		return shortCellSessionDuration;
	}
	
	public void setShortCellSessionDuration(int shortCellSessionDuration) {
		this.shortCellSessionDuration = shortCellSessionDuration;
	}
	
	public OffloadConf getOffloadConf() {
		return offloadConf;
	}
	
	public void setOffloadConf(OffloadConf offloadConf) {
		this.offloadConf = offloadConf;
	}
	
	public long getTrafficGapThreshold() {
		return trafficGapThreshold;
	}
	
	public void setTrafficGapThreshold(long trafficGapThreshold) {
		this.trafficGapThreshold = trafficGapThreshold;
	}

}
