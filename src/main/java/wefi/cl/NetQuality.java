/*
 * Groups the quality measurements of a connection into one serializable value: latency, signal,
 * throughput, Ber, Ecio and link-speed figures, several in start, exit, min, max and average
 * variants. Each accessor pair copies one primitive in or out with no derivation, so nothing ties
 * the minimum, maximum, average and exit values together, and whoever fills the object must
 * compute them. A fresh instance holds zero in every field, which cannot be told apart from a
 * measured zero.
 */
package wefi.cl;

import java.io.Serializable;

public class NetQuality implements Serializable {

	/**
	 * Fixed at 1, so Java serialization still reads streams written before a field was added and
	 * leaves that field at zero, but a change to a field's type makes reading older streams fail.
	 */
	private static final long serialVersionUID = 1L;

	private long latency;
	private int signal;
	private int bw;
	/**
	 * No setter checks that minSignal <= avgSignal <= maxSignal; writing a maximum of 10 and a
	 * minimum of 20 is accepted as is.
	 */
	private int minSignal;
	private int maxSignal;
	private int exitSignal;
	private int avgSignal;
	/**
	 * Latency appears twice, as latency and as wAvgLatency, and neither setter touches the other.
	 */
	private long wAvgLatency;
	private long maxRxThrpt;
	private long maxTxThrpt;;
	private long wAvgRxThrpt;
	private long wAvgTxThrpt;;
	/**
	 * The Bytes maxima sit beside the plain maxima and thrptTimeMilli but are stored
	 * independently; no throughput is computed from bytes and time here.
	 */
	private long maxRxThrptBytes;
	private long maxTxThrptBytes;
	private long thrptTimeMilli;
	/**
	 * The three Ber values are bytes, so a caller holding an int must cast, and anything above 127
	 * wraps, e.g. 130 becomes -126.
	 */
	private byte startBer;
	private byte exitBer;
	private byte maxBer;
	private int startEcio;
	private int exitEcio;
	private int minEcio;
	private int startLinkSpeed;
	private int exitLinkSpeed;
	private int minLinkSpeed;
	private int maxLinkSpeed;
	private int avgLinkSpeed;
	
	public long getLatency() {
		return latency;
	}
	public void setLatency(long latency) {
		this.latency = latency;
	}
	public int getSignal() {
		return signal;
	}
	public void setSignal(int signal) {
		this.signal = signal;
	}
	public int getBw() {
		return bw;
	}
	public void setBw(int bw) {
		this.bw = bw;
	}
	public int getMinSignal() {
		return minSignal;
	}
	public void setMinSignal(int minSignal) {
		this.minSignal = minSignal;
	}
	public int getMaxSignal() {
		return maxSignal;
	}
	public void setMaxSignal(int maxSignal) {
		this.maxSignal = maxSignal;
	}
	public int getExitSignal() {
		return exitSignal;
	}
	public void setExitSignal(int exitSignal) {
		this.exitSignal = exitSignal;
	}
	public int getAvgSignal() {
		return avgSignal;
	}
	public void setAvgSignal(int avgSignal) {
		this.avgSignal = avgSignal;
	}
	/**
	 * With a lowercase w before an uppercase A, java.beans introspection names this property
	 * WAvgLatency instead of the field name wAvgLatency, and the two WAvg throughput accessors
	 * behave the same way.
	 */
	public long getWAvgLatency() {
		return wAvgLatency;
	}
	public void setWAvgLatency(long wAvgLatency) {
		this.wAvgLatency = wAvgLatency;
	}
	public long getMaxRxThrpt() {
		return maxRxThrpt;
	}
	public void setMaxRxThrpt(long maxRxThrpt) {
		this.maxRxThrpt = maxRxThrpt;
	}
	public long getMaxTxThrpt() {
		return maxTxThrpt;
	}
	public void setMaxTxThrpt(long maxTxThrpt) {
		this.maxTxThrpt = maxTxThrpt;
	}
	public long getWAvgRxThrpt() {
		return wAvgRxThrpt;
	}
	public void setWAvgRxThrpt(long wAvgRxThrpt) {
		this.wAvgRxThrpt = wAvgRxThrpt;
	}
	public long getWAvgTxThrpt() {
		return wAvgTxThrpt;
	}
	public void setWAvgTxThrpt(long wAvgTxThrpt) {
		this.wAvgTxThrpt = wAvgTxThrpt;
	}
	public long getMaxRxThrptBytes() {
		return maxRxThrptBytes;
	}
	public void setMaxRxThrptBytes(long maxRxThrptBytes) {
		this.maxRxThrptBytes = maxRxThrptBytes;
	}
	public long getMaxTxThrptBytes() {
		return maxTxThrptBytes;
	}
	public void setMaxTxThrptBytes(long maxTxThrptBytes) {
		this.maxTxThrptBytes = maxTxThrptBytes;
	}
	public long getThrptTimeMilli() {
		return thrptTimeMilli;
	}
	public void setThrptTimeMilli(long thrptTimeMilli) {
		this.thrptTimeMilli = thrptTimeMilli;
	}

	public byte getStartBer() {
		return startBer;
	}

	public void setStartBer(byte startBer) {
		this.startBer = startBer;
	}

	public byte getExitBer() {
		return exitBer;
	}

	public void setExitBer(byte exitBer) {
		this.exitBer = exitBer;
	}

	public byte getMaxBer() {
		return maxBer;
	}

	public void setMaxBer(byte maxBer) {
		this.maxBer = maxBer;
	}

	public int getStartEcio() {
		return startEcio;
	}

	public void setStartEcio(int startEcio) {
		this.startEcio = startEcio;
	}

	public int getExitEcio() {
		return exitEcio;
	}

	public void setExitEcio(int exitEcio) {
		this.exitEcio = exitEcio;
	}

	public int getMinEcio() {
		return minEcio;
	}

	public void setMinEcio(int minEcio) {
		this.minEcio = minEcio;
	}

	public int getStartLinkSpeed() {
		return startLinkSpeed;
	}

	public void setStartLinkSpeed(int startLinkSpeed) {
		this.startLinkSpeed = startLinkSpeed;
	}

	public int getExitLinkSpeed() {
		return exitLinkSpeed;
	}

	public void setExitLinkSpeed(int exitLinkSpeed) {
		this.exitLinkSpeed = exitLinkSpeed;
	}

	public int getMinLinkSpeed() {
		return minLinkSpeed;
	}

	public void setMinLinkSpeed(int minLinkSpeed) {
		this.minLinkSpeed = minLinkSpeed;
	}

	public int getMaxLinkSpeed() {
		return maxLinkSpeed;
	}

	public void setMaxLinkSpeed(int maxLinkSpeed) {
		this.maxLinkSpeed = maxLinkSpeed;
	}

	public int getAvgLinkSpeed() {
		return avgLinkSpeed;
	}

	public void setAvgLinkSpeed(int avgLinkSpeed) {
		this.avgLinkSpeed = avgLinkSpeed;
	}
}
