/*
 * Accumulates received and transmitted byte totals from successive readings of growing byte
 * counters. addTraffic keeps the last valid reading and adds the difference from it to the running
 * counts. checkQuotaSize compares the sum of the two counts to a limit. init resets all state and
 * seeds the last reading with the start values, so later readings count only traffic since init.
 * ToFile and FromFile store and restore all six fields in one fixed order.
 */
package com.bratenor.offload;

import com.bratenor.behave.StorageItemItf;
import com.bratenor.file.WfBinFileReader;
import com.bratenor.file.WfBinFileWriter;
import com.bratenor.util.infra.log.LogSection;
import com.bratenor.util.infra.log.LoggerWrapper;

import java.io.IOException;

public class WfOffloadTraffic implements StorageItemItf {
    /**
     * Last accepted counter reading; -1 means no reading yet, so the next valid reading is stored
     * without adding a delta.
     */
    private long                    mRxBytes;
    private long                    mTxBytes;

    /**
     * Running totals of deltas since the last reset.
     */
    private long                    mCntRxBytes;
    private long                    mCntTxBytes;

    /**
     * Start values are recorded and persisted but are not used in the delta sums.
     */
    private long                    mStartRxBytes;
    private long                    mStartTxBytes;
    	
    private static LoggerWrapper    LOG = LoggerWrapper.getLogger(LogSection.OFFLOAD_MGR);

    public WfOffloadTraffic() {
        this(0, 0);
    }

    private WfOffloadTraffic(long _initialRxBytes, long _initialTxBytes) {
        mStartRxBytes = _initialRxBytes;
        mStartTxBytes = _initialTxBytes;
        mRxBytes = -1;
        mTxBytes = -1;
        mCntRxBytes = 0;
        mCntTxBytes = 0;
    }

    public void init(long _initialRxBytes, long _initialTxBytes) {
        mStartRxBytes = _initialRxBytes;
        mStartTxBytes = _initialTxBytes;
        mRxBytes = -1;
        mTxBytes = -1;
        mCntRxBytes = 0;
        mCntTxBytes = 0;

        LOG.d("init() ", toString());

        // After seeding, init(1000, 200) followed by addTraffic(1500, 260) gives counts of 500 and
        // 60.
        addTraffic(_initialRxBytes, _initialTxBytes);
    }

    public long getRxBytes() {return mRxBytes;}
    public long getTxBytes() {return mTxBytes;}
    public long getStartRxBytes() {return mStartRxBytes;}
    public long getStartTxBytes() {return mStartTxBytes;}
    public long getCntRxBytes() {return mCntRxBytes;}
    public long getCntTxBytes() {return mCntTxBytes;}

    public void setRxBytes(long _rxBytes) {mRxBytes = _rxBytes;}
    public void setTxBytes(long _txBytes) {mTxBytes = _txBytes;}
    public void setStartRxBytes(long _startRxBytes) {mStartRxBytes = _startRxBytes;}
    public void setStartTxBytes(long _startTxBytes) {mStartTxBytes = _startTxBytes;}
    public void setCntRxBytes(long _cntRxBytes) {mCntRxBytes = _cntRxBytes;}
    public void setCntTxBytes(long _cntTxBytes) {mCntTxBytes = _cntTxBytes;}

    public void addTraffic(long _currRxBytes, long _currTxBytes) {
        // If either value is negative, the reading is dropped and the last reading stays. The next
        // valid reading's delta then covers the gap.
        if (isValid(_currRxBytes, _currTxBytes)) {
            if (isValid(mRxBytes, mTxBytes)) { //not the initial measures
                // A reading below the previous one produces a negative delta, which lowers the
                // total.
                mCntRxBytes += _currRxBytes - mRxBytes; //sum the delta
                mCntTxBytes += _currTxBytes - mTxBytes; //sum the delta
            }
            mRxBytes = _currRxBytes;
            mTxBytes = _currTxBytes;
        }

        LOG.d("addTraffic() ", toString());
    }

    public boolean checkQuotaSize(long _quota) {
        long totalTraffic = mCntRxBytes + mCntTxBytes;

        LOG.d("checkQuotaSize() ", totalTraffic, " >= ", _quota);

        // The check is inclusive: counts of 400 and 100 against a quota of 500 return true.
        return ((totalTraffic >= _quota)?true:false);
    }

    @Override
    public String toString() {
        return "WfOffloadTraffic{" +
            "mRxBytes=" + mRxBytes +
            ", mTxBytes=" + mTxBytes +
            ", mCntRxBytes=" + mCntRxBytes +
            ", mCntTxBytes=" + mCntTxBytes +
            ", mStartRxBytes=" + mStartRxBytes +
            ", mStartTxBytes=" + mStartTxBytes +
            '}';
    }

    /* StorageItemItf interface */

    @Override
    public int GetStorageItemType() {
        return 0;
    }

    @Override
    public void ToFile(WfBinFileWriter _writer) throws IOException {
        // The write order must match the read order in FromFile: six 64-bit values.
        _writer.WriteInt64(mRxBytes);
        _writer.WriteInt64(mTxBytes);
        _writer.WriteInt64(mStartRxBytes);
        _writer.WriteInt64(mStartTxBytes);
        _writer.WriteInt64(mCntRxBytes);
        _writer.WriteInt64(mCntTxBytes);
    }

    @Override
    public void FromFile(WfBinFileReader _reader, long _version) throws IOException {
        // The _version argument is not used; every stored version is read with the same six-field
        // layout.
        mRxBytes            = _reader.ReadInt64();
        mTxBytes            = _reader.ReadInt64();
        mStartRxBytes       = _reader.ReadInt64();
        mStartTxBytes       = _reader.ReadInt64();
        mCntRxBytes         = _reader.ReadInt64();
        mCntTxBytes         = _reader.ReadInt64();
    }

    private boolean isValid(long _rxBytes, long _txBytes) {
        // Both values must be non-negative, so the -1 "no reading" marker never counts as valid.
        return ((_rxBytes >= 0) && (_txBytes >= 0));
    }
}
