package wefi.cl;

public class ReqBehaviorV10 extends RequestV10 {

	private static final long serialVersionUID = 1L;

	private WifiSession[] wifiSessions;
	private CellSession[] cellSessions;
	private WimaxSession[] wimaxSessions;
	private NoConnSession[] noConnSessions;
	private EventReq[] eventList;

	public WifiSession[] getWifiSessions() {
		return wifiSessions;
	}

	public void setWifiSessions(WifiSession[] wifiSessions) {
		this.wifiSessions = wifiSessions;
	}

	public CellSession[] getCellSessions() {
		return cellSessions;
	}

	public void setCellSessions(CellSession[] cellSessions) {
		this.cellSessions = cellSessions;
	}

	public WimaxSession[] getWimaxSessions() {
		return wimaxSessions;
	}

	public void setWimaxSessions(WimaxSession[] wimaxSessions) {
		this.wimaxSessions = wimaxSessions;
	}

	public NoConnSession[] getNoConnSessions() {
		return noConnSessions;
	}

	public void setNoConnSessions(NoConnSession[] noConnSessions) {
		this.noConnSessions = noConnSessions;
	}

	public EventReq[] getEventList() {
		return eventList;
	}

	public void setEventList(EventReq[] eventList) {
		this.eventList = eventList;
	}
}
