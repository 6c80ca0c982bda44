/*
 * Accumulates receive and transmit throughput from successive samples of cumulative traffic
 * counters. Each SetThroughput call takes the current and previous timestamp and counter values,
 * turns positive deltas into a rate, tracks the peak rate and sums bytes and rate-times-bytes
 * products, from which WAvgRxThrpt and WAvgTxThrpt derive a byte-weighted average.
 * ClearThroughput, also reached through StartMeasuringThroughput, resets all totals before a new
 * measurement; ToFile and FromFile persist ten of the values in one fixed order, and Copy
 * transfers state between instances. Duration and the app-category sums change only through
 * AddDuration and their setters.
 */
package com.bratenor.behave;

import com.bratenor.file.WfBinFileReader;
import com.bratenor.file.WfBinFileWriter;
import com.bratenor.util.logger.WfLog;

import java.io.IOException;

public class ThroughputCalculator {

    /**
     * Returns the sum of positive transmit deltas since the last clear, not a rate.
     */
    public long Tx() {
    	
    	WfLog.Noise(module, new StringBuilder(mCallerName).append(" --> Tx: ").append(mDeltaTxSum));
    	
    	return mDeltaTxSum;
    }

    public long Rx() {
    	
    	WfLog.Noise(module, new StringBuilder(mCallerName).append(" --> Rx: ").append(mDeltaRxSum));
    	
    	return mDeltaRxSum;
    }

    /**
     * Total of the values passed to AddDuration; SetThroughput never changes it.
     */
    public long Duration() {
        
    	WfLog.Noise(module, new StringBuilder(mCallerName).append(" --> Duration: ").append(mDuration));
    	
    	return mDuration;
    }

    public void AddDuration(long duration) {
        
    	WfLog.Noise(module, new StringBuilder(mCallerName).append(" --> AddDuration: ").append(duration));
    	
    	mDuration+= duration;
    }

    /**
     * Holds the receive byte delta of the most recent sample whose time step was positive; it is
     * overwritten each time, so it can be zero or negative.
     */
    public long MaxRxThrptBytes() {
        
    	WfLog.Noise(module, new StringBuilder(mCallerName).append(" --> MaxRxThrptBytes: mMaxRxThrpt=").append(mMaxRxThrptBytes));
    	
    	return mMaxRxThrptBytes;
    }

    public long MaxTxThrptBytes() {
        
    	WfLog.Noise(module, new StringBuilder(mCallerName).append(" --> MaxTxThrptBytes: mMaxRxThrpt=").append(mMaxTxThrptBytes));
    	
    	return mMaxTxThrptBytes;
    }

    /**
     * Byte-weighted mean rate: each sample's rate counts in proportion to its bytes. Example: 1000
     * bytes at 16000 and 3000 bytes at 48000 give products 16,000,000 and 144,000,000, so
     * 160,000,000 / 4000 = 40000. Returns 0 before any positive receive delta, which also avoids
     * dividing by zero; integer division truncates.
     */
    public long WAvgRxThrpt() {
    	
    	long res = 0;
    	
    	if (mDeltaRxSum != 0) res = (mRxThptProductSum / mDeltaRxSum); 
    	
    	WfLog.Noise(module, new StringBuilder(mCallerName).append(" --> WAvgRxThrpt: mDeltaRxSum=").append(mDeltaRxSum).append(", mRxThptProductSum=").append(mRxThptProductSum).append(", mRxThptProductSum / mDeltaRxSum=").append(res));
    	
    	return res;
    }

    /**
     * Same byte-weighted mean as WAvgRxThrpt, computed from the transmit sums.
     */
    public long WAvgTxThrpt() {
    	
    	long res = 0;
    	
    	if (mDeltaTxSum != 0) res = (mTxThptProductSum / mDeltaTxSum);
    	
    	WfLog.Noise(module, new StringBuilder(mCallerName).append(" --> WAvgTxThrpt: mDeltaTxSum=").append(mDeltaTxSum).append(", mTxThptProductSum=").append(mTxThptProductSum).append(", mTxThptProductSum / mDeltaTxSum=").append(res));
    	
    	return res;
    }

    /**
     * Time step of the latest SetThroughput call that had a positive previous timestamp; it is
     * stored before the sign check, so it can be zero or negative.
     */
    public long ThrptTimeMilli() {
    	
    	WfLog.Noise(module, new StringBuilder(mCallerName).append(" --> ThrptTimeMilli: ThrmptTimeMilli=").append(mThrptTimeMilli));
    	
    	return mThrptTimeMilli;
    }

    /**
     * Highest receive rate seen since the last clear, or the value last given to SetMaxRxThrpt;
     * SetThroughput only ever raises it.
     */
    public long MaxRxThrpt() {
    	
    	WfLog.Noise(module, new StringBuilder(mCallerName).append(" --> MaxRxThrpt: mMaxRxThrpt=").append(mMaxRxThrpt));
    	
    	return mMaxRxThrpt;
    }

    public long MaxTxThrpt() {
    	
    	WfLog.Noise(module, new StringBuilder(mCallerName).append(" --> MaxTxThrpt: mMaxTxThrpt=").append(mMaxTxThrpt));
    	
    	return mMaxTxThrpt;
    }
    
    
    public void SetMaxRxThrpt(long val) {
    	
    	mMaxRxThrpt = val;
    }

    public void SetMaxTxThrpt(long val) {
    	
    	mMaxTxThrpt = val;
    }
    
    /**
     * Instances are built only through this factory; the caller name prefixes every log line.
     */
    public static ThroughputCalculator Create(String callerName) {
		return new ThroughputCalculator(callerName);
	}
    
    /**
     * Copies all twelve measurement fields, including the two app-category sums that ToFile leaves
     * out, but keeps this instance's caller name and log counter.
     */
    public void Copy(ThroughputCalculator other) {
    	
    	mMaxRxThrpt = other.mMaxRxThrpt;
    	mMaxTxThrpt = other.mMaxTxThrpt;
    	mDeltaRxSum = other.mDeltaRxSum;
    	mDeltaTxSum = other.mDeltaTxSum;
    	mMaxRxThrptBytes = other.mMaxRxThrptBytes;
    	mMaxTxThrptBytes = other.mMaxTxThrptBytes;
    	mRxThptProductSum = other.mRxThptProductSum;
    	mTxThptProductSum = other.mTxThptProductSum;
    	mThrptTimeMilli = other.mThrptTimeMilli;
    	mDuration = other.mDuration;
    	
    	mSumAppCatAvgRxThrpt = other.mSumAppCatAvgRxThrpt;
    	mSumAppCatAvgTxThrpt = other.mSumAppCatAvgTxThrpt;
    }
    
    private ThroughputCalculator(String callerName) {
    	
    	mCallerName = callerName;
    	mLogCounter = 0;
    }

    /**
     * Writes ten 64-bit values in a fixed order that FromFile reads back one for one; reordering
     * or adding a field in one method without the other shifts every later value. The app-category
     * sums are not written.
     */
    public void ToFile(WfBinFileWriter file) throws IOException {
    	
    	WfLog.Noise(module, new StringBuilder(mCallerName).append(" --> ThroughputCalculator.ToFile: mMaxRxThrpt=").append(mMaxRxThrpt).append(", mDeltaRxSum=").append(mDeltaRxSum).append(", mRxThptProductSum=").append(mRxThptProductSum));
    	
    	file.WriteInt64(mMaxRxThrpt);
    	file.WriteInt64(mMaxTxThrpt);
    	file.WriteInt64(mDeltaRxSum);
    	file.WriteInt64(mDeltaTxSum);
    	file.WriteInt64(mMaxRxThrptBytes);
    	file.WriteInt64(mMaxTxThrptBytes);
    	file.WriteInt64(mRxThptProductSum);
    	file.WriteInt64(mTxThptProductSum);
    	file.WriteInt64(mThrptTimeMilli);
    	file.WriteInt64(mDuration);
    }

    /**
     * Overwrites the ten persisted fields only; the app-category sums, caller name and log counter
     * keep their current values.
     */
    public void FromFile(WfBinFileReader file) throws IOException {
    	
    	mMaxRxThrpt = file.ReadInt64();
    	mMaxTxThrpt = file.ReadInt64();
    	mDeltaRxSum = file.ReadInt64();
    	mDeltaTxSum = file.ReadInt64();
    	mMaxRxThrptBytes = file.ReadInt64();
    	mMaxTxThrptBytes = file.ReadInt64();
    	mRxThptProductSum = file.ReadInt64();
    	mTxThptProductSum = file.ReadInt64();
    	mThrptTimeMilli = file.ReadInt64();
    	mDuration = file.ReadInt64();
    }
    
    public void StartMeasuringThroughput() {
    	
        ClearThroughput();
    }

    /**
     * Counters are cumulative, so each call uses only the differences from the previous sample. A
     * previous timestamp of 0 or less means no earlier sample and skips all accumulation, though
     * the debug row is still logged.
     */
    public void SetThroughput(long currTimeMilli, long currRx, long currTx, long prevTimeMilli, long prevRx, long prevTx) {
    	
    	long deltaT = 0;
    	long deltaRx = 0;
    	long deltaTx = 0;
    	long rxThrpt;
    	long txThrpt;
    	
    	String deltaTStr = "NONE";
    	String maxRxStr = "NONE";
    	String rxSumStr = "NONE";
    	String maxTxStr = "NONE";
    	String txSumStr = "NONE";
    	String deltaRxStr = "NONE";
    	String deltaTxStr = "NONE";
    	String rxThptProductSumStr = "NONE";
    	String txThptProductSumStr = "NONE";
    	
    	String reason = "";
    	
    	if(prevTimeMilli > 0) {
    		
    		deltaT = currTimeMilli - prevTimeMilli;
            mThrptTimeMilli = deltaT;
    		
            if (WfLog.mLevel >= EXTRA_INFO_LOG_LEVEL) {
            	deltaTStr = Long.toString(deltaT);
            }
            
    		// A zero or negative time step would divide by zero or give a negative rate, so both
    		// deltas are ignored.
    		if(deltaT > 0) {
    			
    			deltaRx = currRx - prevRx;
    			deltaTx = currTx - prevTx;
    			
    			// Overwritten each sample, even with zero or negative deltas; MaxRxThrptBytes and
    			// MaxTxThrptBytes return these.
    			mMaxRxThrptBytes = deltaRx;
    			mMaxTxThrptBytes = deltaTx;
    			
    			if (WfLog.mLevel >= EXTRA_INFO_LOG_LEVEL) {
    				deltaRxStr = Long.toString(deltaRx);
    				deltaTxStr = Long.toString(deltaTx);
    			}
    			
    			// Only positive deltas count; a zero delta changes nothing and a negative one is
    			// only noted in the log reason.
    			if (deltaRx > 0) {
    				// Multiplying before dividing keeps integer precision. Example: 1500 bytes
    				// over 500 ms give 8000 * 1500 / 500 = 24000; with counters in bytes and times
    				// in milliseconds this is bits per second.
    				rxThrpt = SEC_TO_MILLISEC_AND_BYTE_TO_BIT_FACTOR * deltaRx / deltaT;
    				
    				if (rxThrpt > mMaxRxThrpt) {
    					mMaxRxThrpt = rxThrpt;
    				}
    				
                    mDeltaRxSum += deltaRx;
                    // Rate times bytes; dividing this sum by mDeltaRxSum gives the weighted
                    // average in WAvgRxThrpt.
                    mRxThptProductSum += (rxThrpt * deltaRx);
    				
                    if (WfLog.mLevel >= EXTRA_INFO_LOG_LEVEL) {
                    	maxRxStr = Long.toString(mMaxRxThrpt);
                    	rxSumStr = Long.toString(mDeltaRxSum);
                    	rxThptProductSumStr = Long.toString(mRxThptProductSum);
                    }
    			}
    			else {
    				
    				if (deltaRx < 0) {
    					reason = "deltaRx < 0";
    				}
    			}
    			
                if (deltaTx > 0) {
                    	
                	txThrpt = SEC_TO_MILLISEC_AND_BYTE_TO_BIT_FACTOR * deltaTx / deltaT;
    				
                	if (txThrpt > mMaxTxThrpt) {
    					mMaxTxThrpt = txThrpt;
    				}
    				
                    mDeltaTxSum += deltaTx;
                    mTxThptProductSum += (txThrpt * deltaTx);
    				
                    if (WfLog.mLevel >= EXTRA_INFO_LOG_LEVEL) {
                    	maxTxStr = Long.toString(mMaxTxThrpt);
                    	txSumStr = Long.toString(mDeltaTxSum);
                    	txThptProductSumStr = Long.toString(mTxThptProductSum);
                    }
                }
                else {
    				
    				if (deltaTx < 0) {
    					// If both deltas are negative this overwrites the receive reason, so only
    					// the transmit one is logged.
    					reason = "deltaTx < 0";
    				}
    			}
            }
    		else {
    			
    			// Equal timestamps are treated as no progress without a warning; only a backward
    			// step is warned about.
    			if(deltaT < 0) {
    	    		
    	    		WfLog.Warn(module, new StringBuilder(mCallerName).append(" --> Decreasing sequence of traffic notifiactions timestamps: 1. ").append(prevTimeMilli).append(", 2. ").append(currTimeMilli));
    	    	}
    			
    			reason = "deltaT <= 0";
    		}    		
        }
    	
        // The whole debug row is built only at log level 4 or above; the NONE placeholders show
        // which values were not computed for this sample.
        if (WfLog.mLevel >= EXTRA_INFO_LOG_LEVEL) {
        	
        	// Repeat the column header every 20 lines
        	if (mLogCounter % 20 == 0) {
        		
        		StringBuilder sb = new StringBuilder(mCallerName);
        		
        		sb.append(" --> SetThroughput: ");
        		AppendField(sb, "currTime", 13); 
        		AppendField(sb, "prevTime", 13); 
        		AppendField(sb, "deltaTime", 10);
        		AppendField(sb, "currRx", 13);
        		AppendField(sb, "prevRx", 13);
        		AppendField(sb, "deltaRx", 8);
        		AppendField(sb, "maxRxThrpt", 13);
        		AppendField(sb, "deltaRxSum", 13); 
        		AppendField(sb, "rxThptProdSum", 15);
        		AppendField(sb, "currTx", 13);
        		AppendField(sb, "prevTx", 13);
        		AppendField(sb, "deltaTx", 8);
        		AppendField(sb, "maxTxThrpt", 13);
        		AppendField(sb, "deltaTxSum", 13); 
        		AppendField(sb, "txThptProdSum", 15);
        	    	
        		WfLog.Debug(module, sb);
        		
        		WfLog.Debug(module, new StringBuilder(mCallerName).append(" --> SetThroughput: -----------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------"));
        	}
       	
	        StringBuilder sb = new StringBuilder(mCallerName);
	        
	        sb.append(" --> SetThroughput: ");
	        AppendField(sb, currTimeMilli, 13); 
	        AppendField(sb, prevTimeMilli, 13); 
	        AppendField(sb, deltaTStr, 10);
	        AppendField(sb, currRx, 13);
	        AppendField(sb, prevRx, 13);
	        AppendField(sb, deltaRxStr, 8);
	        AppendField(sb, maxRxStr, 13);
	        AppendField(sb, rxSumStr, 13); 
	        AppendField(sb, rxThptProductSumStr, 15);
	        AppendField(sb, currTx, 13);
	        AppendField(sb, prevTx, 13);
	        AppendField(sb, deltaTxStr, 8);
	        AppendField(sb, maxTxStr, 13);
	        AppendField(sb, txSumStr, 13); 
	        AppendField(sb, txThptProductSumStr, 15);
	        	
	        sb.append(reason);
	    	
	        WfLog.Debug(module, sb);
	        
	        // ClearThroughput resets this to 0, so the first row after a clear is preceded by a
	        // header.
	        mLogCounter++;
        }
    }
    
    private static void AppendField(StringBuilder sb, long val, int len) {
  	    
  	  String vals = Long.toString(val);
  	    
    	AppendField(sb, vals, len);
    }
        
    // Appends the value padded with spaces to the given width, plus one separating space
    private static void AppendField(StringBuilder sb, String vals, int len) {
      	    
	    // A value longer than len makes add negative, so the loop adds nothing and the value is
	    // written whole, not cut.
	    int add = len - vals.length();
	      
	    sb.append(vals);
	      
	    for (int i = 0; i < add; i++) {
	    	sb.append(' ');
	    }
	      
	    sb.append(' ');
    }
    
    /**
     * Zeroes every accumulated value including duration and the app-category sums; the caller name
     * is kept.
     */
    public void ClearThroughput() {
    	        
        mMaxRxThrpt = 0;
        mMaxTxThrpt = 0;
        mDeltaRxSum = 0;
        mDeltaTxSum = 0;
        mMaxRxThrptBytes = 0;
        mMaxTxThrptBytes = 0;
        mRxThptProductSum = 0;
        mTxThptProductSum = 0;
        mThrptTimeMilli = 0;
        mDuration = 0;
        mSumAppCatAvgRxThrpt = 0;
        mSumAppCatAvgTxThrpt = 0;
        mLogCounter = 0;
        
        WfLog.Debug(module, new StringBuilder(mCallerName).append(" --> ClearThroughput"));
    }
    
    /**
     * Set and read only from outside; not used in any calculation here and not written by ToFile.
     */
    public long SumAppCatAvgRxThrpt() {
    	
    	return mSumAppCatAvgRxThrpt;
    }
    
    public void SetSumAppCatAvgRxThrpt(long val) {
    	
    	mSumAppCatAvgRxThrpt = val;
    }
        
    public long SumAppCatAvgTxThrpt() {
    	
    	return mSumAppCatAvgTxThrpt;
    }
    
    public void SetSumAppCatAvgTxThrpt(long val) {
    	
    	mSumAppCatAvgTxThrpt = val;
    }
        
    /**
     * The factor 8000 combines 1000, from milliseconds to seconds, and 8, from bytes to bits.
     */
    public static final long SEC_TO_MILLISEC_AND_BYTE_TO_BIT_FACTOR = 1000 * 8;
    
    private static final String module = "BehaviorMgr";
    /**
     * SetThroughput builds its debug rows only when WfLog.mLevel is at least this.
     */
    private static final int EXTRA_INFO_LOG_LEVEL = 4;
    
    private String mCallerName;
    private int mLogCounter;

    private long mMaxRxThrpt;
    private long mMaxTxThrpt;
    
    private long mDeltaRxSum;
    private long mDeltaTxSum;
    
    private long mMaxRxThrptBytes;
    private long mMaxTxThrptBytes;
    
    private long mRxThptProductSum;
    private long mTxThptProductSum;
    
    private long mThrptTimeMilli;
    
    private long mDuration;
    
    private long mSumAppCatAvgRxThrpt;
    private long mSumAppCatAvgTxThrpt;
    
    /**
     * Setting both byte sums to 1 makes WAvgRxThrpt and WAvgTxThrpt return the given product sums
     * unchanged; for example rxThptProdSum 5000 gives an average of 5000.
     */
    public static ThroughputCalculator CreateForTests(long maxRxThpt, long maxTxThpt, long rxThptProdSum, long txThptProdSum) {
    	
    	ThroughputCalculator res = ThroughputCalculator.Create("Tests");
    	
    	res.SetMaxRxThrpt(maxRxThpt);
    	res.SetMaxTxThrpt(maxTxThpt);
    	res.mRxThptProductSum = rxThptProdSum;
    	res.mTxThptProductSum = txThptProdSum;
    	res.mDeltaRxSum = 1;
    	res.mDeltaTxSum = 1;
    	res.mDuration = 1000; // One second in MiLLISEC
    	
    	return res;
    }
}
