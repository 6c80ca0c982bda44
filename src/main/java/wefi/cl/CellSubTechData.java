package wefi.cl;

import java.io.Serializable;

public class CellSubTechData implements Serializable {

	private static final long serialVersionUID = 1L;

	private int cellSubTech;
	private long duration;
	private byte signal;
	private long rx;
	private long tx;
	private long wAvgRxThrpt;
	private long wAvgTxThrpt;

	public int getCellSubTech() {
		return cellSubTech;
	}

	public void setCellSubTech(int cellSubTech) {
		this.cellSubTech = cellSubTech;
	}

	public long getDuration() {
		return duration;
	}

	public void setDuration(long duration) {
		this.duration = duration;
	}

	public byte getSignal() {
		return signal;
	}

	public void setSignal(byte signal) {
		this.signal = signal;
	}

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
}
