/*
 * Mutable pair of receive and transmit counts with an integer API tag; the arithmetic methods
 * change this object in place and return it, so calls can be chained, and none of them touch
 * mUsedApi.
 */
package com.bratenor.behave;

public class Traffic {
	
	public long mRx;
	public long mTx;
	public int mUsedApi;
	
	public static Traffic zeroTraffic = new Traffic(0, 0, 0);
	
	public Traffic (long rx, long tx, int usedApi) {
		
		mRx = rx;
		mTx = tx;
		mUsedApi = usedApi;
	}
	
	public Traffic () {
		
		mRx = 0;
		mTx = 0;
		mUsedApi = 0;
	}
	
	public Traffic (Traffic other) {
		
		mRx = other.mRx;
		mTx = other.mTx;
		mUsedApi = other.mUsedApi;
	}
	
	public Traffic Copy(Traffic other) {
		
		mRx = other.mRx;
		mTx = other.mTx;
		mUsedApi = other.mUsedApi;
		
		return this;
	}
	
	/**
	 * A null source resets the counts and mUsedApi to 0 instead of throwing.
	 */
	public Traffic SafeCopy(Traffic other) {
		
		if (other == null) {
			
			Copy(new Traffic(0, 0, 0));
		}
		else {
			Copy(other);
		}
		
		return this;
	}
	
	public Traffic Add(Traffic other) {
		
		mRx += other.mRx;
		mTx += other.mTx;
		
		return this;
	}

	public Traffic Subtract(Traffic other) {
		
		mRx -= other.mRx;
		mTx -= other.mTx;
		
		return this;
	}
	
	public void Zero() {
		
		mRx = 0;
		mTx = 0;
	}
		
	public boolean IsZero () {
		
		return (mRx == 0) && (mTx == 0);
	}
		
	/**
	 * Folds each 64-bit count into 32 bits by XORing its halves; mUsedApi is left out, which still
	 * keeps equal objects hashing alike because equals compares a superset of these fields.
	 */
	@Override
	public int hashCode() {
	    
		final int prime = 31;
	    
		int result = 1;
	    
		result = prime * result + (int) (mRx ^ (mRx>>>32));
	    
	    result = prime * result + (int) (mTx ^ (mTx>>>32));
	    
	    return result;
	}

	@Override
	public boolean equals(Object o) {
	    
	    if (!(o instanceof Traffic)) return false;
	    
		Traffic other = (Traffic) o;
	    
	    if (mRx != other.mRx) return false;
	    
	    if (mTx != other.mTx) return false;
	    
	    if (this.mUsedApi != other.mUsedApi) return false;
	    
	    return true;
	}
}
