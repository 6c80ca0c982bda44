/*
 * Tracks the rx/tx byte totals of one layer-two connection between reports, and turns each new
 * reading into several delta views counted from the last MarkAllAsSent. SetTotalAndThroughput
 * handles each reading. It feeds the throughput calculators with the previous and new totals, then
 * runs CalculateTotalAndDelta, which flags drops and oversized jumps, splits deltas into positive
 * and negative sums, folds glitch segments and stores the reading through SetTotal. NotSentYet
 * packages those views into a holder without changing state, and MarkAllAsSent moves every start
 * reference to the current position. InitTraffic stores a reading and then marks it sent, while
 * ToFile and FromFile persist the state in one fixed order.
 */
package com.bratenor.behave;

import com.bratenor.engine.statistics.TrafficCounterData;
import com.bratenor.file.WfBinFileReader;
import com.bratenor.file.WfBinFileWriter;
import com.bratenor.util.logger.WfLog;

import java.io.IOException;
import java.util.Map;

import wefi.cl.CellSubTechData;

/**
 Holds layer two connection parameters
 */
class LayerTwoConn
{
    public boolean mLastTrafficZeroIgnored = false;
    /**
     * Default glitch threshold in bytes per millisecond; multiplied by the elapsed milliseconds,
     * it gives the largest delta accepted between two readings.
     */
    private static final long   MAX_TRAFFIC_PER_MILLISEC = 70000; // bytes per millisecond
    /**
     * Static, so SetTrafficGapThreshold changes the limit for every instance at once.
     */
    private static long mTrafficGapThreshold = MAX_TRAFFIC_PER_MILLISEC;

    /**
     * Forensics record built by SetTrafficMakesSense: an exception carrying the call stack from
     * the moment traffic was reported as senseless, plus the caller's info text.
     */
    public static class SenselessTraffic {
        public Throwable throwable;
        public String info;
        SenselessTraffic(final Throwable throwable, final String info)
        {
            this.throwable = throwable;
            this.info = info;
        }
    };

    private TSessionTrafficStatus mSessionTrafficStatus = TSessionTrafficStatus.STS_NO_TRAFFIC;
    /**
     * Holds at most one pending record; a later senseless report replaces it, and
     * GetAndResetSenselessTraffic hands it out and clears it.
     */
    private       SenselessTraffic senselessTraffic;

    /**
     Layer 2 connection traffic
     */

    private Traffic mStartAbsTraffic = new Traffic(); // start traffic, after it was sent
    private Traffic mEndAbsTraffic = new Traffic(); // latest known traffic
    private Traffic mLastTraffic = new Traffic(); // last traffic, valid or "shortbad", i.e. the last we have seen

    private Traffic mPositiveDelta = new Traffic(); // sum of all deltas, where change was positive
    private Traffic mNegativeDelta = new Traffic(); // sum of all deltas, where change was negative

    private Traffic mLastIncreaseTraffic = new Traffic(); // last increase traffic, valid or "shortbad", i.e. the last we have seen when increasing
    private Traffic mStartIncreaseTraffic = new Traffic(); // first traffic of the increasing period, after it was sent

    // Glitches are the result of bad readings from the operating system
    private Traffic mIgnoreGlitchDelta = new Traffic(); // sum of all delta, avoiding glitches
    private Traffic mFirstTrafficAfterGlitch = new Traffic(); // first valid traffic after a glitch - used for calculating the delta from the first traffic afterward

    /**
     time of last valid traffic reading
     */
    private long mLastTrafficUpdate; // time of last valid traffic

    /**
     Represents calculation of traffic throughput
     */
    private ThroughputCalculator mSessionThroughput;

    /**
     Represents calculation of traffic throughput depending on cell sub technology
     */
    private CellSubTechThroughput mCellSubtechThroughput;
    /**
     * When false, readings and StartMeasuringThroughput are not forwarded to
     * mCellSubtechThroughput, though ClearThroughput, SetCellSubtech and persistence still use it.
     */
    private boolean mCalculateCellSubTechThroughput;
    private LongValuesAverageCalculator mAverageLinkSpeed;
    private LongValuesAverageCalculator mAverageLatency;
    private LongValuesAverageCalculator mAverageRssi;
    /**
     * Selects the counter source in SetTotal: exactly "Cell" reads the mobile counters, and any
     * other name reads the Wi-Fi counters.
     */
    private String mCallerName;
    /**
     * One bit per API source index that supplied a reading since the last MarkAllAsSent or Zero.
     */
    private int mUsedApiBitflag;

    public static LayerTwoConn Create(boolean calculateCellSubTechThroughput, String callerName)
    {
        return new LayerTwoConn(calculateCellSubTechThroughput, callerName);
    }

    /**
     * Stores a reading without delta calculation; the returned flag bits are dropped.
     */
    public void SetTotal(long newTime, Traffic newTraffic)
    {
        SetTotal(newTime, newTraffic.mRx, newTraffic.mTx, newTraffic.mUsedApi);
    }

    /**
     * Stores a reading as the latest one and returns bit 6 or 7 when rx or tx fell below the last
     * increasing reading. A reading with rx or tx not above zero leaves mLastTraffic,
     * mLastTrafficUpdate and the increase references untouched, yet still refreshes mEndAbsTraffic
     * and the API bit flag.
     */
    private int SetTotal(long newTime, long  newRx, long  newTx, int usedApi)
    {
        int                 bitFlags = 0;

        if (newRx > 0 && newTx > 0)
        {
            mLastTrafficUpdate = newTime;
            mLastTraffic.mRx = newRx;
            mLastTraffic.mTx = newTx;

            // Example: last increase rx 5000 and new rx 3000 give bit 6 (value 64), so this
            // reading does not extend the increase period.
            if (newRx < mLastIncreaseTraffic.mRx) {
                bitFlags = setBit(6, bitFlags);
            }
            if (newTx < mLastIncreaseTraffic.mTx){
                bitFlags = setBit(7, bitFlags);
            }

            if (bitFlags==0) {
                // Seeded only while it still reports zero; otherwise the period start stays put
                // until MarkAllAsSent or Zero moves it.
                if (mStartIncreaseTraffic.IsZero())
                {
                    mStartIncreaseTraffic.mRx = newRx;
                    mStartIncreaseTraffic.mTx = newTx;
                }

                mLastIncreaseTraffic.mRx = newRx;
                mLastIncreaseTraffic.mTx = newTx;
            }
        }
        // The absolute end point comes from the global traffic counters, not from the reading
        // passed in, so the start/end absolute values in NotSentYet reflect those counters.
        if (mCallerName.equals("Cell")) {
            mEndAbsTraffic.mRx = TrafficCounterData.getInstance().getTrafficMobile().getRxBytes();
            mEndAbsTraffic.mTx = TrafficCounterData.getInstance().getTrafficMobile().getTxBytes();
        }
        else
        {
            mEndAbsTraffic.mRx = TrafficCounterData.getInstance().getTrafficWifi().getRxBytes();
            mEndAbsTraffic.mTx = TrafficCounterData.getInstance().getTrafficWifi().getTxBytes();
        }
        // usedApi is a bit index, so usedApi 2 adds the value 4.
        mUsedApiBitflag = setBit(usedApi, mUsedApiBitflag); // Accumulates all new source of traffic. Is cleared when MarkAllAsSent() is called.

        return bitFlags;
    }

    /**
     * Returns bitFlags with bit newValue also set; for example, setBit(3, 1) gives 9.
     */
    public static int setBit(int newValue, int bitFlags){
        return 1<<newValue | bitFlags;
    }

    /**
     * Compares a reading with mLastTraffic and returns flag bits: 0 for an rx drop, 3 for a tx
     * drop, 2 for an rx jump and 5 for a tx jump, plus 6 and 7 from SetTotal. It must finish
     * before SetTotal replaces mLastTraffic, since every delta and the glitch fold use the
     * previous reading.
     */
    private int CalculateTotalAndDelta(long newTime, long newRx, long newTx, int usedApi)
    {
        int     bitFlags = 0;

        /*
        Flag a negative or big-positive traffic delta.
         */
        long    deltaTime = newTime - mLastTrafficUpdate;
        // Example: readings 1000 ms apart with the default 70000 allow up to 70,000,000 bytes per
        // direction before bit 2 or 5 is set. If both readings share a timestamp the limit is 0,
        // and any growth counts as a jump.
        long    maxTrafficRateInTick = deltaTime * GetTrafficGapThreshold();

        long    deltaRx = newRx - mLastTraffic.mRx;
        long    deltaTx = newTx - mLastTraffic.mTx;

        boolean dnNegative = (deltaRx < 0);
        boolean dtNegative = (deltaTx < 0);

        boolean dnBig = (deltaRx > maxTrafficRateInTick);
        boolean dtBig = (deltaTx > maxTrafficRateInTick);

        if (dnNegative) bitFlags = setBit(0, bitFlags);
        if (dtNegative) bitFlags = setBit(3, bitFlags);
        if (dnBig) bitFlags = setBit(2, bitFlags);
        if (dtBig) bitFlags = setBit(5, bitFlags);

        // sum the positive deltas and the negative deltas separately
        if (dnNegative) mNegativeDelta.mRx += deltaRx;
        else mPositiveDelta.mRx += deltaRx;

        // A zero delta counts as positive, and flagged big jumps are still added to the positive
        // sum.
        if (dtNegative) mNegativeDelta.mTx += deltaTx;
        else mPositiveDelta.mTx += deltaTx;
        // on a glitch, accumulate the traffic seen since the previous glitch
        if (bitFlags != 0)
        {
            // Closes the segment that ended at the previous reading. Example: the segment began at
            // rx 1000, last rx is 1500 and new rx is 200, so 500 is added and the next segment
            // starts at 200. NotSentYet later reports (current - 200) + 500.
            mIgnoreGlitchDelta.mRx += mLastTraffic.mRx - mFirstTrafficAfterGlitch.mRx;
            mIgnoreGlitchDelta.mTx += mLastTraffic.mTx - mFirstTrafficAfterGlitch.mTx;
            // remember first traffic after glitch
            mFirstTrafficAfterGlitch.mRx = newRx;
            mFirstTrafficAfterGlitch.mTx = newTx;
        }

        WfLog.Debug("BehaviorMgr","LayerTwoConn.CalculateTotalAndDelta ("+mCallerName+"): " +
                "newTime="+newTime+", " +
                "NewTraffic=["+newRx+","+newTx+"]" +
                ", LastTraffic=["+mLastTraffic.mRx+","+mLastTraffic.mTx+"]" +

                ", mStartAbsTraffic=["+ mStartAbsTraffic.mRx +","+ mStartAbsTraffic.mTx +"]" +
                ", mEndAbsTraffic=["+ mEndAbsTraffic.mRx +","+ mEndAbsTraffic.mTx +"]"+
                ", mIgnoreGlitchDelta=["+ mIgnoreGlitchDelta.mRx +","+ mIgnoreGlitchDelta.mTx +"]"+
                ", mFirstTrafficAfterGlitch=["+ mFirstTrafficAfterGlitch.mRx +","+ mFirstTrafficAfterGlitch.mTx +"]"+
                ", mPositiveDelta=["+ mPositiveDelta.mRx +","+ mPositiveDelta.mTx +"]"+
                ", mNegativeDelta=["+ mNegativeDelta.mRx +","+ mNegativeDelta.mTx +"]"+
                ", mStartIncreaseTraffic=["+mStartIncreaseTraffic.mRx +","+mStartIncreaseTraffic.mTx +"]"+
                ", mLastIncreaseTraffic=["+mLastIncreaseTraffic.mRx +","+mLastIncreaseTraffic.mTx +"]"
                );

        // set LastTraffic
        bitFlags |= SetTotal(newTime, newRx, newTx, usedApi);

        return bitFlags;
    }

    public final Traffic GetTotal()
    {
        return new Traffic( mLastTraffic );
    }

    public final Traffic GetLastIncreaseTraffic()
    {
        return new Traffic(mLastIncreaseTraffic);
    }

    public final Traffic GetStartIncreaseTraffic()
    {
        return new Traffic(mStartIncreaseTraffic);
    }

    /**
     * Builds every delta view since the last MarkAllAsSent without changing state, so repeated
     * calls give the same result until new readings arrive.
     */
    public WfTotalTrafficHolder NotSentYet()
    {
        // Glitch-free total: the open segment from mFirstTrafficAfterGlitch to the latest reading,
        // plus all segments closed at earlier glitches.
        long    ignoreGlitchTrafficRx = mLastTraffic.mRx - mFirstTrafficAfterGlitch.mRx + mIgnoreGlitchDelta.mRx;
        long    ignoreGlitchTrafficTx = mLastTraffic.mTx - mFirstTrafficAfterGlitch.mTx + mIgnoreGlitchDelta.mTx;
        // Growth over increasing readings only. Readings below the previous peak do not move
        // mLastIncreaseTraffic, so they are excluded until the counter climbs past that peak
        // again.
        long    increaseTrafficRx = mLastIncreaseTraffic.mRx - mStartIncreaseTraffic.mRx;
        long    increaseTrafficTx = mLastIncreaseTraffic.mTx - mStartIncreaseTraffic.mTx;
        Traffic ignoreGlitchesTraffic = new Traffic( ignoreGlitchTrafficRx, ignoreGlitchTrafficTx, 0); // a delta traffic - usedApiBitFlag is irrelevant
        Traffic positiveTraffic = new Traffic(mPositiveDelta); // a delta traffic - usedApiBitFlag is irrelevant
        Traffic negativeTraffic = new Traffic(mNegativeDelta); // a delta traffic - usedApiBitFlag is irrelevant
        Traffic increaseTraffic = new Traffic(increaseTrafficRx, increaseTrafficTx, 0); // a delta traffic - usedApiBitFlag is irrelevant
        Traffic startAbsTraffic = new Traffic(mStartAbsTraffic);
        Traffic endAbsTraffic = new Traffic(mEndAbsTraffic);

        WfLog.Debug("BehaviorMgr","LayerTwoConn.NotSentYet ("+mCallerName+"): " +
                "ignoreGlitchesTraffic=("+ignoreGlitchesTraffic.mRx+","+ignoreGlitchesTraffic.mTx+")"+
                ", positiveTraffic=("+positiveTraffic.mRx+","+positiveTraffic.mTx+")"+
                ", negativeTraffic=("+negativeTraffic.mRx+","+negativeTraffic.mTx+")"+
                ", increaseTraffic=("+increaseTraffic.mRx+","+increaseTraffic.mTx+")"+
                ", startAbsTraffic=("+startAbsTraffic.mRx+","+startAbsTraffic.mTx+")"+
                ", endAbsTraffic=("+endAbsTraffic.mRx+","+endAbsTraffic.mTx+")"+
                ", usedApiBitflag="+mUsedApiBitflag);

        WfTotalTrafficHolder thTrafficHolder = WfTotalTrafficHolder.Create(ignoreGlitchesTraffic, positiveTraffic, negativeTraffic,
                increaseTraffic, startAbsTraffic, endAbsTraffic, mUsedApiBitflag);

        return thTrafficHolder;
    }

    /**
     * Clears all traffic references and accumulators, but keeps the throughput calculators,
     * averages, session status and any pending senseless record.
     */
    public void Zero()
    {
        mLastTraffic.Zero();

        mStartAbsTraffic.Zero();
        mEndAbsTraffic.Zero();
        mPositiveDelta.Zero();
        mNegativeDelta.Zero();
        mStartIncreaseTraffic.Zero();
        mLastIncreaseTraffic.Zero();
        mFirstTrafficAfterGlitch.Zero();
        mIgnoreGlitchDelta.Zero();
        mLastTrafficUpdate = 0;

        mUsedApiBitflag = 0;
    }

    /**
     * Moves every start reference to the current position, so the next NotSentYet reports only
     * traffic after this call; the absolute, glitch and increase views each restart from their own
     * latest value.
     */
    public void MarkAllAsSent()
    {
        // start over to accumulate the traffic delta
        mPositiveDelta.Zero();
        mNegativeDelta.Zero();
        mIgnoreGlitchDelta.Zero();

        // set start reference points
        mStartAbsTraffic.Copy(mEndAbsTraffic);
        mFirstTrafficAfterGlitch.Copy(mLastTraffic);
        mStartIncreaseTraffic.Copy(mLastIncreaseTraffic);

        mUsedApiBitflag = 0;

    }

    /**
     * SetTotal stores only readings with both directions above zero, so this turns false only
     * through Zero or FromFile, or before the first valid reading.
     */
    public boolean TrafficMakesSense()
    {
        return ((mLastTraffic.mRx > 0) && (mLastTraffic.mTx > 0));
    }

    /**
     * Always records the new session status; when makesSense is false it also captures the current
     * stack and the info into a pending SenselessTraffic.
     */
    public void SetTrafficMakesSense(boolean makesSense, TSessionTrafficStatus sessionTrafficStatus, String info)
    {
        if(mSessionTrafficStatus != sessionTrafficStatus){
            WfLog.Debug("BehaviorMgr","Session traffic status changed from "+mSessionTrafficStatus+" to "+sessionTrafficStatus);
        }
        mSessionTrafficStatus = sessionTrafficStatus;

        if( ! makesSense ) {
            // Prepare the forensics information for debugging
            Throwable throwable = new Exception("Senseless Traffic Exception");
            // Uses the current thread's stack, so the record shows the call path that reported the
            // status.
            throwable.setStackTrace(Thread.currentThread().getStackTrace());
            senselessTraffic = new SenselessTraffic(throwable, info);
        }
    }

    /**
     * Writes the nine Traffic values as rx/tx int64 pairs, then the update time, the sub-tech
     * flag, the API bits and the five calculators; FromFile must read them in exactly this order.
     */
    public void ToFile(WfBinFileWriter   binWriter) throws IOException
    {
        TrafficToFile(mStartAbsTraffic, binWriter);
        TrafficToFile(mEndAbsTraffic, binWriter);
        TrafficToFile(mLastTraffic, binWriter);
        TrafficToFile(mPositiveDelta, binWriter);
        TrafficToFile(mNegativeDelta, binWriter);
        TrafficToFile(mLastIncreaseTraffic, binWriter);
        TrafficToFile(mStartIncreaseTraffic, binWriter);
        TrafficToFile(mIgnoreGlitchDelta, binWriter);
        TrafficToFile(mFirstTrafficAfterGlitch, binWriter);
        binWriter.WriteInt64(mLastTrafficUpdate);
        binWriter.WriteBoolean(mCalculateCellSubTechThroughput);
        binWriter.WriteInt32(mUsedApiBitflag);

        mSessionThroughput.ToFile(binWriter);
        mCellSubtechThroughput.ToFile(binWriter);
        mAverageLinkSpeed.ToFile(binWriter);
        mAverageLatency.ToFile(binWriter);
        mAverageRssi.ToFile(binWriter);
    }

    /**
     * Reads into the existing objects in the ToFile order; the caller name, session status and
     * senseless record are not restored and keep their current values.
     */
    public void FromFile(WfBinFileReader binReader) throws IOException
    {
        TrafficFromFile(mStartAbsTraffic, binReader);
        TrafficFromFile(mEndAbsTraffic, binReader);
        TrafficFromFile(mLastTraffic, binReader);
        TrafficFromFile(mPositiveDelta, binReader);
        TrafficFromFile(mNegativeDelta, binReader);
        TrafficFromFile(mLastIncreaseTraffic, binReader);
        TrafficFromFile(mStartIncreaseTraffic, binReader);
        TrafficFromFile(mIgnoreGlitchDelta, binReader);
        TrafficFromFile(mFirstTrafficAfterGlitch, binReader);
        mLastTrafficUpdate = binReader.ReadInt64();
        mCalculateCellSubTechThroughput = binReader.ReadBoolean();
        mUsedApiBitflag = binReader.ReadInt32();

        mSessionThroughput.FromFile(binReader);
        mCellSubtechThroughput.FromFile(binReader);
        mAverageLinkSpeed.FromFile(binReader);
        mAverageLatency.FromFile(binReader);
        mAverageRssi.FromFile(binReader);
    }

    /**
     * Creates all calculators here, so ToFile and FromFile can use them right away.
     */
    private LayerTwoConn(boolean calculateCellSubTechThroughput, String callerName)
    {
        mSessionThroughput = ThroughputCalculator.Create(callerName);
        mCellSubtechThroughput = CellSubTechThroughput.Create();
        mAverageLinkSpeed = LongValuesAverageCalculator.Create();
        mAverageLatency = LongValuesAverageCalculator.Create();
        mAverageRssi = LongValuesAverageCalculator.Create();
        mCalculateCellSubTechThroughput = calculateCellSubTechThroughput;
        mCallerName = callerName;
        mUsedApiBitflag = 0;
    }

    /**
     * Starts the throughput measurement before seeding the traffic, so the first
     * SetTotalAndThroughput measures against this reading.
     */
    public void InitTrafficAndStartMeasuringThroughput(long nowTime, Traffic traffic)
    {
        mSessionThroughput.StartMeasuringThroughput();
        if (mCalculateCellSubTechThroughput) mCellSubtechThroughput.StartMeasuringThroughput();
        InitTraffic(nowTime, traffic);
    }

    /**
     Sets the latest traffic and marks everything up to it as sent
     @param nowTime
     @param traffic
     */
    public void InitTraffic(long nowTime, Traffic traffic)
    {
        // Set before SetTotal, so the time is recorded even when the reading is not stored because
        // of a non-positive value.
        mLastTrafficUpdate = nowTime;
        // set the latest traffic
        SetTotal(mLastTrafficUpdate, traffic);
        // Marking as sent right after storing makes every NotSentYet delta start at zero from this
        // reading.
        MarkAllAsSent();
    }

    public void ClearThroughput()
    {
        mSessionThroughput.ClearThroughput();
        mCellSubtechThroughput.ClearThroughput();
    }

    /**
     * Handles each reading and returns the flag bits from CalculateTotalAndDelta, where 0 means
     * the reading was accepted.
     */
    public int SetTotalAndThroughput(long currTime,
                                     long totalRx, long totalTx, int usedApi )
    {
        // The previous values are captured first because CalculateTotalAndDelta overwrites them.
        long prevTotalRx = mLastTraffic.mRx;
        long prevTotalTx = mLastTraffic.mTx;
        long prevReadTime = mLastTrafficUpdate;
        // The sub-technology calculator sees every reading, including flagged ones.
        if (mCalculateCellSubTechThroughput)
            mCellSubtechThroughput.SetThroughput(currTime, totalRx, totalTx, prevReadTime, prevTotalRx, prevTotalTx);
        int bitFlags = CalculateTotalAndDelta(currTime, totalRx, totalTx, usedApi);
        if (bitFlags == 0) // If there are bad readings, don't update the session throughput calculator so it won't lie about the maximal throughput.
        mSessionThroughput.SetThroughput(currTime, totalRx, totalTx, prevReadTime, prevTotalRx, prevTotalTx);
        return bitFlags;
    }

    public long SessionMaxRxThrpt()
    {
        return mSessionThroughput.MaxRxThrpt();
    }

    public long SessionMaxTxThrpt()
    {
        return mSessionThroughput.MaxTxThrpt();
    }

    public long SessionWAvgRxThrpt()
    {
        return mSessionThroughput.WAvgRxThrpt();
    }

    public long SessionWAvgTxThrpt()
    {
        return mSessionThroughput.WAvgTxThrpt();
    }

    public long SessionMaxRxThrptBytes()
    {
        return mSessionThroughput.MaxRxThrptBytes();
    }

    public long SessionMaxTxThrptBytes()
    {
        return mSessionThroughput.MaxTxThrptBytes();
    }

    public long SessionThrptTimeMilli()
    {
        return mSessionThroughput.ThrptTimeMilli();
    }

    public void AddLinkSpeedToAverage(long linkSpeed)
    {
        mAverageLinkSpeed.AddValue(linkSpeed);
    }

    public long AverageLinkSpeed()
    {
        return mAverageLinkSpeed.GetAverage();
    }

    public void ClearAverageLinkSpeed()
    {
        mAverageLinkSpeed.Clear();
    }

    public void AddLatencyToAverage(long latency)
    {
        mAverageLatency.AddValue(latency);
    }

    public long AverageLatency()
    {
        return mAverageLatency.GetAverage();
    }

    public void ClearAverageLatency()
    {
        mAverageLatency.Clear();
    }

    public void AddRssiToAverage(int rssi)
    {
        mAverageRssi.AddValue(rssi);
    }

    public long AverageRssi()
    {
        return mAverageRssi.GetAverage();
    }

    public void ClearAverageRssi()
    {
        mAverageRssi.Clear();
    }

    /**
     Set current cellular sub-technology
     @param subTech
     @param readingTimeMilli
     */
    public void SetCellSubtech(int subTech, long readingTimeMilli)
    {
        mCellSubtechThroughput.SetCellSubTech(subTech, readingTimeMilli);
    }

    public int GetCellSubTech()
    {
        return mCellSubtechThroughput.GetCellSubTech();
    }
    /**
     Copy the cell sub-technology results into the given map
     @param cellSubtechDataMap
     */
    public void CopyResultsToCellSubTechDataMap(Map<Integer, CellSubTechData> cellSubtechDataMap)
    {
        mCellSubtechThroughput.CopyResultsToCellSubTechDataMap(cellSubtechDataMap);
    }
    // internal functions

    private void TrafficToFile(Traffic traffic, WfBinFileWriter   binWriter) throws IOException
    {
        binWriter.WriteInt64(traffic.mRx);
        binWriter.WriteInt64(traffic.mTx);
    }

    private void TrafficFromFile(Traffic traffic, WfBinFileReader binReader) throws IOException
    {
        traffic.mRx = binReader.ReadInt64();
        traffic.mTx = binReader.ReadInt64();
    }
    public long GetLastUpdate() {
        return mLastTrafficUpdate;
    }

    public TSessionTrafficStatus GetSessionTrafficStatus(){
        return mSessionTrafficStatus;
    }

    /**
     * Static, so it changes the jump check of every instance from its next reading on.
     */
    public static void SetTrafficGapThreshold(long trafficGapThreshold) {
        mTrafficGapThreshold = trafficGapThreshold;
    }

    public static long GetTrafficGapThreshold() {
        return mTrafficGapThreshold;
    }

    /**
     * Returns null when no senseless status was reported since the last call.
     */
    public LayerTwoConn.SenselessTraffic GetAndResetSenselessTraffic()
    {
        LayerTwoConn.SenselessTraffic senselessTraffic = this.senselessTraffic;
        this.senselessTraffic = null;
        return senselessTraffic;
    }
}
