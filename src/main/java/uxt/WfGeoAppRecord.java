/*
 * Tracks one app's usage record within a geo session: start time and reason, accumulated duration,
 * end reason, and traffic totals built from cumulative Rx/Tx counter samples. Callers get
 * instances through Create or Clone, feed counter samples to OnTraffic, close the record with
 * OnAppRecordEnd, then write it with Serialize. Serialization moves a per-instance cursor,
 * mOffset, through the string and numeric helpers. The buffer-size check uses a fixed size that is
 * measured once, lazily, by serializing an empty-named sample record into a scratch buffer.
 */
package uxt;

import com.bratenor.behave.ApplicationTraffic;
import com.bratenor.file.WfFileFormat;
import com.bratenor.util.logger.WfLog;
import com.bratenor.time.TimeGlobals;
import com.bratenor.types.uxt.TAppRecordReason;
import com.bratenor.util.lang.lang.WfByteArray;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

public class WfGeoAppRecord {

    /**
     * Byte count of a record with an empty name, measured once by SerializationSize and shared by
     * all instances; zero means it has not been measured yet.
     */
    private static int mSerializationSize;

    public static WfGeoAppRecord Create(String appName, long recordTime, TAppRecordReason startReason, long geoSessionId)
    {
        return new WfGeoAppRecord(appName, recordTime, startReason, geoSessionId);
    }

    /**
     * Copies identity, timing, reasons and totals but not mPrevRx/mPrevTx, so the clone's first
     * OnTraffic sample becomes a new baseline and resets its totals to zero. Returns null for null
     * input.
     */
    public static WfGeoAppRecord Clone(WfGeoAppRecord dataToClone)
    {
        if (dataToClone == null)
        {
            return null;
        }

        WfGeoAppRecord tmpGeoAppRecord = Create(dataToClone.mAppName, dataToClone.mRecordStartTime, dataToClone.mStartReason,  dataToClone.mEngagementId);
        tmpGeoAppRecord.mRecordDuration = dataToClone.mRecordDuration;
        tmpGeoAppRecord.mEndReason = dataToClone.mEndReason;
        tmpGeoAppRecord.mTotalTx = dataToClone.mTotalTx;
        tmpGeoAppRecord.mTotalRx = dataToClone.mTotalRx;

        return tmpGeoAppRecord;
    }

//  ---------------------------------------------------------------------------------------------------------------

    private String mAppName;
    private long mEngagementId;
    private long mRecordStartTime;
    private long mRecordDuration;
    /**
     * Totals stay -1 until the first OnTraffic sample sets them to 0, so GetRx/GetTx report -1 for
     * a record that never saw traffic.
     */
    private long mTotalRx = -1;
    private long mTotalTx = -1;
    /**
     * Last accepted cumulative counter values; -1 means no baseline exists yet.
     */
    private long mPrevRx = -1;
    private long mPrevTx = -1;
    private TAppRecordReason mStartReason = TAppRecordReason.NOT_VALID;
    private TAppRecordReason mEndReason = TAppRecordReason.NOT_VALID;

    // For serialization
    private int mOffset;

//  ---------------------------------------------------------------------------------------------------------------

    private WfGeoAppRecord(String appName, long recordStartTime, TAppRecordReason startReason, long geoSessionId) {
        mAppName = appName;
        mRecordStartTime = recordStartTime;
        mStartReason = startReason;
        mEngagementId = geoSessionId;
    }

//  ---------------------------------------------------------------------------------------------------------------

    public void OnTraffic(long timestamp, ApplicationTraffic traffic)
    {
        // Samples for other apps are dropped; a null name in the sample never matches, even when
        // this record's name is null.
        String appName = traffic.ApplicationName();
        if (appName != null && appName.equals(mAppName)) {
            OnTraffic(traffic.Rx(), traffic.Tx());
        }
    }

    /**
     * Inputs are cumulative counters, not deltas, and the totals grow by the difference from the
     * last accepted sample: with prev 1000/200 and current 1500/200, mTotalRx rises by 500 and
     * mTotalTx by 0.
     */
    public void OnTraffic(long currRx, long currTx) {
        boolean isValid;
        // The first sample only sets the baseline, and its bytes are not counted.
        if (mPrevRx < 0 || mPrevTx < 0) {
            isValid = true;
            mTotalRx = 0;
            mTotalTx = 0;
        } else {
            // A drop in either counter rejects the whole sample, even if the other counter rose.
            // The baseline is kept, so later samples are still measured from the last good values.
            if (currRx < mPrevRx || currTx < mPrevTx) {
                isValid = false;
                WfLog.Warn(mAppName, new StringBuilder("GeoRecord invalid traffic: ").append("currRx=").append(currRx)
                        .append(", currTx=").append(currTx).append(", prevRx=").append(mPrevRx)
                        .append(", prevTx=").append(mPrevTx));
            } else if (currRx > mPrevRx || currTx > mPrevTx) {
                mTotalRx += currRx - mPrevRx;
                mTotalTx += currTx - mPrevTx;
                isValid = true;
            } else {
                // Identical counters add nothing, and since the baseline already equals them,
                // skipping the update changes nothing.
                isValid = false;
            }
        }

        if (isValid) {
            WfLog.Debug("UXT", new StringBuilder("WfGeoAppRecord.OnTraffic:      ").append(toString())
                              .append(". currRx=").append(currRx).append(", currTx=").append(currTx)
                              .append(", prevRx=").append(mPrevRx).append(", prevTx=").append(mPrevTx));
            // The baseline moves only on accepted samples.
            mPrevRx = currRx;
            mPrevTx = currTx;
        }
    }

    public long GetRx()
    {
        return mTotalRx;
    }

    public long GetTx()
    {
        return mTotalTx;
    }

    /**
     * Checks that the space from offs to limit holds the fixed part plus the name's UTF-8 bytes
     * and throws IOException if not; returns the number of bytes written from offs.
     */
    public int Serialize(byte []buff, int offs, int limit) throws IOException
    {
        // Makes sure mSerializationSize is measured before the check below uses it.
        SerializationSize();
        int nameSize = (mAppName == null) ? 0 : mAppName.getBytes(StandardCharsets.UTF_8).length;
        if ((limit - offs) < mSerializationSize + nameSize)
        {
            throw new IOException(getClass().getSimpleName() + ": Serialization buffer is too small");
        }

        return SerialializeWithoutCheckingSize(buff, offs, limit);
    }

    private int SerialializeWithoutCheckingSize(byte[] buffer, int offset, int limit) {
        // mOffset is the write cursor that every Serialize helper advances. It is reset here, and
        // its distance from the start is the byte count returned. Field order is the wire layout:
        // name, engagement id, start, duration, Rx, Tx, start reason, end reason.
        mOffset = offset;
        SerializeString(buffer, mAppName);
        SerializeInt64(buffer, mEngagementId);
        SerializeInt64(buffer, mRecordStartTime);
        SerializeInt64(buffer, mRecordDuration);
        SerializeInt64(buffer, mTotalRx);
        SerializeInt64(buffer, mTotalTx);
        // Each reason is stored as one byte, clamped into 0..127 by PositiveByte.
        SerializeInt8(buffer, PositiveByte(mStartReason.FromEnumToInt()));
        SerializeInt8(buffer, PositiveByte(mEndReason.FromEnumToInt()));

        return ((mOffset - offset));
    }

    private static int SerializationSize() {
        if (mSerializationSize == 0)
        {
            // With an empty name, the measured size covers only the 2-byte length prefix and the
            // fixed fields; Serialize adds the name's byte length on top.
            WfGeoAppRecord tmpTraffic = Create("", 0, TAppRecordReason.NOT_VALID, -1);
            WfByteArray buff = WfByteArray.Create(512);
            mSerializationSize = tmpTraffic.SerialializeWithoutCheckingSize(buff.GetArray(), 0, buff.GetLength());
        }

        return mSerializationSize;
    }

    @Override
    public int hashCode() {
        // The hash uses only the low 32 bits of the start time and the name, the same fields
        // equals compares.
        final int prime = 31;
        int result = 1;
        result = prime * result + (int)mRecordStartTime;
        result = prime * result + ((mAppName == null) ? 0 : mAppName.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {

        // Two records are equal when start time and name match; duration, totals, reasons and
        // engagement id are ignored. A null name equals only another null name.
        if (!(obj instanceof WfGeoAppRecord)) {
            return false;
        }
        WfGeoAppRecord other = (WfGeoAppRecord) obj;
        if (mRecordStartTime != other.mRecordStartTime) {
            return false;
        }

        if (mAppName == null) {
            if (other.mAppName != null) {
                return false;
            }
        } else if (!mAppName.equals(other.mAppName)) {
            return false;
        }

        return true;
    }

    public void OnAppRecordEnd(long timestamp, TAppRecordReason appRecordReason)
    {
        // A start time of zero or less leaves duration and end reason unchanged. Otherwise the
        // duration is added to: start 10000 and end 25000 add 15000 ms, and a second call adds
        // again from the same start.
        if (mRecordStartTime > 0)
        {
            mRecordDuration += timestamp - mRecordStartTime;
            mEndReason = appRecordReason;
        }

        WfLog.Debug("UXT", new StringBuilder("WfGeoAppRecord.OnAppRecordEnd: ").append(toString()));
    }

    private void SerializeInt8(byte[] buff, byte value)
    {
        buff[mOffset++] = value;
    }

    /**
     * The name's UTF-8 bytes are written first, two bytes past the cursor, because their length is
     * known only afterwards. The length then goes as a 16-bit value into the two reserved bytes. A
     * null name is written as an empty one.
     */
    private void SerializeString(byte[] buff, String appName)
    {
        try {
            if (appName == null) {
                appName = "";
            }

            // The first 2 bytes hold the string size
            int start = mOffset;
            mOffset = WfFileFormat.SerializeUTF8(appName, buff, start + 2, 510);
            WfFileFormat.SerializeInt16((short)(mOffset - start - 2), buff, start);
        } catch (IOException e) {
            WfLog.Warn("UXT", "SerializeUTF8: buffer too small");
        }
    }

    private void SerializeInt64(byte[] buff, long value)
    {
        mOffset = WfFileFormat.SerializeInt64(value, buff, mOffset);
    }


    /**
     * Clamps so the byte is never negative: -3 becomes 0, 200 becomes 127, and 42 stays 42.
     */
    private static byte PositiveByte(int value) {
        if (value < 0) {
            return 0;
        }

        if (value > Byte.MAX_VALUE) {
            return Byte.MAX_VALUE;
        }

        return (byte)value;
    }


    public String GetAppName() {
        return mAppName;
    }

    @Override
    public String toString() {
        // Shows the raw start value next to its text form from the global time factory.
        String recordStartTimeStr = TimeGlobals.GetFactory().TimeString(mRecordStartTime);
        return "AppRecord: " +
                "sessionId=" + mEngagementId +
                ", appName=" + mAppName +
                ", recordStart=" + mRecordStartTime + "(" + recordStartTimeStr + ")" +
                ", durationMilli=" + mRecordDuration +
                ", totalRx=" + mTotalRx +
                ", totalTx=" + mTotalTx +
                ", startRes=" + mStartReason +
                ", endRes=" + mEndReason;
    }

//  ---------------------------------------------------------------------------------------------------------------

    private static final String module = "UXT";
}

//=====================================================================================================================
