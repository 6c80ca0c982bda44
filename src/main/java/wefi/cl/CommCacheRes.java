/*
 * Serializable cache response with a file age limit, a maximum partition count and an array of
 * partition results, reached through plain accessors.
 */
package wefi.cl;

import java.io.Serializable;

public class CommCacheRes implements Serializable {
	
	private static final long serialVersionUID = 1L;
	/**
	 * Starts at -1 rather than Java's default 0, so a response whose limit was never set reads -1.
	 */
	private int fileAgeLimit = -1;
	private int maxPartitions;
	private ResPartition [] partitionElemRes ;
	
	public int getMaxPartitions() {
		return maxPartitions;
	}
	public void setMaxPartitions(int maxPartitions) {
		this.maxPartitions = maxPartitions;
	}
	public ResPartition[] getPartitionElemRes() {
		return partitionElemRes;
	}
	public void setPartitionElemRes(ResPartition[] partitionElemRes) {
		this.partitionElemRes = partitionElemRes;
	}
	
	public int getFileAgeLimt() {
		return fileAgeLimit;
	}
	public void setFileAgeLimt(int fileAgeLimit) {
		this.fileAgeLimit = fileAgeLimit;
	}	
}
