package wefi.cl;

import java.io.Serializable;

public class CommCacheReq implements Serializable {

	private static final long serialVersionUID = 1L;

	private ReqPartition[] partitionElemReq;
	private int force;
	private int version;
	private int error;

	public ReqPartition[] getPartitionElemReq() {
		return partitionElemReq;
	}

	public void setPartitionElemReq(ReqPartition[] partitionElemReq) {
		this.partitionElemReq = partitionElemReq;
	}

	public int getForce() {
		return force;
	}

	public void setForce(int force) {
		this.force = force;
	}

	public int getVersion() {
		return version;
	}

	public void setVersion(int version) {
		this.version = version;
	}

	public int getError() {
		return error;
	}

	public void setError(int error) {
		this.error = error;
	}
}
