/*
 * Holds the per-session figures of a connection as plain mutable state on top of BaseSession:
 * paired counters for each direction, a NetQuality object, a CnrScan reference, several byte-coded
 * states, two cost values and a few flags. Every accessor reads or writes exactly one field with
 * no check or derived value, so callers decide the order of writes and any consistency between
 * fields. A new instance holds zeros, false and null references until its setters run.
 */
package wefi.cl;

public class ConnSession extends BaseSession {

	private static final long serialVersionUID = 1L;

	/**
	 * The start, end, incremental and delta counters below are independent fields, and no setter
	 * derives one from another, so code that updates the end values must also set any totals or
	 * deltas it wants kept in step.
	 */
	private long rx;
	private long tx;
	private int usedApi;
	private long incRx;
	private long incTx;
	private long startAbsRx;
	private long startAbsTx;
	private long endAbsRx;
	private long endAbsTx;
	/**
	 * Negative and positive deltas live in separate fields, and nothing here enforces a sign on
	 * either, so the stored value is exactly what the caller passes.
	 */
	private long negDeltaRx;
	private long negDeltaTx;
	private long posDeltaRx;
	private long posDeltaTx;
	/**
	 * Byte-coded state whose values are fixed elsewhere; byte spans -128 to 127, so a code of 200
	 * passed as (byte) 200 is stored as -56.
	 */
	private byte inetState;
	/**
	 * The setter keeps the caller's NetQuality object itself, so later changes made through the
	 * caller's reference show up in this session; getQuality returns null until it is set.
	 */
	private NetQuality quality;
	private long wefiRx;
	private long wefiTx;
	private long wefiEngRx;
	private long wefiEngTx;
	/**
	 * Null until setBestCandidateGradeCnr runs; as with quality, the stored CnrScan is the
	 * caller's object rather than a copy.
	 */
	private CnrScan bestCandidateGradeCnr;
	private byte bestCandidateType;
	private byte disconnectReason;
	private int connectedGrade;
	private byte serverTalkStatus;
	/**
	 * Both cost fields are doubles that start at 0.0, with no rounding or range check on set.
	 */
	private double capexTrafficCost;
	private double opexTrafficCost;
	private int opnNetworkId;
	private byte activeMode;
	/**
	 * Starts as false and is read through getCreateExtraVirtualSessions, which uses the get prefix
	 * that JavaBeans also accepts for boolean properties.
	 */
	private boolean createExtraVirtualSessions;

	public long getRx() {
		return rx;
	}
	public void setRx(long rx) {
		this.rx = rx;
	}
	public long getTx() {
		return tx;
	}
	public void setTx(long tx) {
		this.tx = tx;
	}
	public int getUsedApi() {
		return usedApi;
	}
	public void setUsedApi(int usedApi) {
		this.usedApi  = usedApi;
	}
	public long getIncRx() {
		return incRx;
	}
	public void setIncRx(long incRx) {
		this.incRx = incRx;
	}
	public long getIncTx() {
		return incTx;
	}
	public void setIncTx(long incTx) {
		this.incTx = incTx;
	}
	public long getStartAbsRx() {
		return startAbsRx;
	}
	public void setStartAbsRx(long startAbsRx) {
		this.startAbsRx = startAbsRx;
	}
	public long getStartAbsTx() {
		return startAbsTx;
	}
	public void setStartAbsTx(long startAbsTx) {
		this.startAbsTx = startAbsTx;
	}
	public long getEndAbsRx() {
		return endAbsRx;
	}
	public void setEndAbsRx(long endAbsRx) {
		this.endAbsRx = endAbsRx;
	}
	public long getEndAbsTx() {
		return endAbsTx;
	}
	public void setEndAbsTx(long endAbsTx) {
		this.endAbsTx = endAbsTx;
	}
	public long getNegDeltaRx() {
		return negDeltaRx;
	}
	public void setNegDeltaRx(long negDeltaRx) {
		this.negDeltaRx = negDeltaRx;
	}
	public long getNegDeltaTx() {
		return negDeltaTx;
	}
	public void setNegDeltaTx(long negDeltaTx) {
		this.negDeltaTx  = negDeltaTx;
	}
	public long getPosDeltaRx() {
		return posDeltaRx;
	}
	public void setPosDeltaRx(long posDeltaRx) {
		this.posDeltaRx = posDeltaRx;
	}
	public long getPosDeltaTx() {
		return posDeltaTx;
	}
	public void setPosDeltaTx(long posDeltaTx) {
		this.posDeltaTx = posDeltaTx;
	}
	public byte getInetState() {
		return inetState;
	}
	public void setInetState(byte inetState) {
		this.inetState = inetState;
	}
	public NetQuality getQuality() {
		return quality;
	}
	public void setQuality(NetQuality quality) {
		this.quality = quality;
	}
	public long getWefiRx() {
		return wefiRx;
	}
	public void setWefiRx(long wefiRx) {
		this.wefiRx = wefiRx;
	}
	public long getWefiTx() {
		return wefiTx;
	}
	public void setWefiTx(long wefiTx) {
		this.wefiTx = wefiTx;
	}
	public long getWefiEngRx() {
		return wefiEngRx;
	}
	public void setWefiEngRx(long wefiEngRx) {
		this.wefiEngRx = wefiEngRx;
	}
	public long getWefiEngTx() {
		return wefiEngTx;
	}
	public void setWefiEngTx(long wefiEngTx) {
		this.wefiEngTx = wefiEngTx;
	}
	
	public CnrScan getBestCandidateGradeCnr() {
		return bestCandidateGradeCnr;
	}
	public void setBestCandidateGradeCnr(CnrScan bestCandidateGradeCnr) {
		this.bestCandidateGradeCnr = bestCandidateGradeCnr;
	}
	public byte getBestCandidateType() {
		return bestCandidateType;
	}
	public void setBestCandidateType(byte bestCandidateType) {
		this.bestCandidateType = bestCandidateType;
	}
	public byte getDisconnectReason() {
		return disconnectReason;
	}
	public void setDisconnectReason(byte disconnectReason) {
		this.disconnectReason = disconnectReason;
	}
	public int getConnectedGrade() {
		return connectedGrade;
	}
	public void setConnectedGrade(int grade) {
		this.connectedGrade = grade;
	}
	public byte getServerTalkStatus() {
		return serverTalkStatus;
	}
	public void setServerTalkStatus(byte serverTalkStatus) {
		this.serverTalkStatus = serverTalkStatus;
	}
	public double getCapexTrafficCost() {
		return capexTrafficCost;
	}
	public void setCapexTrafficCost(double capexTrafficCost) {
		this.capexTrafficCost = capexTrafficCost;
	}
	public double getOpexTrafficCost() {
		return opexTrafficCost;
	}
	public void setOpexTrafficCost(double opexTrafficCost) {
		this.opexTrafficCost = opexTrafficCost;
	}
	public int getOpnNetworkId() {
		return opnNetworkId;
	}
	public void setOpnNetworkId(int opnNetworkId) {
		this.opnNetworkId = opnNetworkId;
	}

	public byte getActiveMode() {
		return activeMode;
	}

	public void setActiveMode(byte activeMode) {
		this.activeMode = activeMode;
	}

	public boolean getCreateExtraVirtualSessions() {
		return createExtraVirtualSessions;
	}

	public void setCreateExtraVirtualSessions(boolean createExtraVirtualSessions) {
		this.createExtraVirtualSessions = createExtraVirtualSessions;
	}
}
