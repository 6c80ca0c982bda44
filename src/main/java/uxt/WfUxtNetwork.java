/*
 * Accumulates statistics for one network: traffic totals, connected time, latency, signal quality
 * extremes, Wi-Fi step timings and failures, and per-app activity plus app-session records. It
 * then writes a fixed summary of those values into a byte buffer. Callers build an instance
 * through Create, which runs the constructor and then Construct, feed it events such as
 * OnConnected/OnDisconnected, OnTraffic, the Update* signal calls and the Wi-Fi step callbacks,
 * and finally call Serialize. Running sums and counts become averages only when the data is
 * serialized or printed. App-session state is static, so it is shared by every network: a session
 * still named when one network disconnects is reopened when the next one connects.
 */
package uxt;

import com.bratenor.behave.ApplicationTraffic;
import com.bratenor.behave.BehaveUtils;
import com.bratenor.behave.ThroughputCalculator;
import com.bratenor.ext.util.base.BaseUtilExt;
import com.bratenor.file.WfFileFormat;
import com.bratenor.lang.util.WfHashMapIterator;
import com.bratenor.util.logger.WfLog;
import com.bratenor.types.hes.TConnType;
import com.bratenor.types.uxt.TAppRecordReason;
import com.bratenor.util.lang.lang.WfByteArray;
import com.bratenor.util.lang.lang.WfStringUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Map;

public class WfUxtNetwork extends WfUxtNetId {

    private long mRx;
    private long mTx;
    private ThroughputCalculator mThroughput;
    /**
     * Each app is stored as both key and value, so a lookup with an equal key returns the stored
     * instance.
     */
    private Map<WfUxtApp, WfUxtApp> mApps;
    /**
     * App-session records in creation order; only their count is written by Serialize.
     */
    private ArrayList<WfGeoAppRecord> mAppsSessions;
    /**
     * Connection start in milliseconds; 0 means not connected, which IsConnected and
     * StopDurationCounter rely on.
     */
    private long mConnectedTimestamp;
    private long mTotalMilliDuration;

    private long mLatencySum;
    private int mNumLatency;
    /**
     * A nonzero value overrides the computed latency mean in Serialize; only CreateForTest sets
     * it.
     */
    private int mAvgLatency = 0;

    /**
     * Byte counters that stop at Byte.MAX_VALUE so they never wrap negative.
     */
    private byte mNumOfAppearances = 0;
    private byte mNumOfSuccessConn = 0;

    /**
     * A nonzero value here overrides the mean of successful step durations in Serialize.
     */
    private int mConnAssocTime = 0;
    private int mConnDhcpTime  = 0;
    private int mConnInetTestTime = 0;

    private int mFailAssocAttempts = 0;
    private int mFailDhcpAttempts  = 0;
    private int mFailInetAttempts  = 0;

    private byte mNetProp6;
    private byte mNetProp7;
    private byte mNetProp8;
    private byte mNetProp9;
    private byte mNetProp10;

    /**
     * For the min/max trackers below, 0 means no sample yet, so the first sample always replaces
     * it.
     */
    private int mMinEcio = 0;
    private int mCurrEcio = 0;
    private byte mMaxBer = 0;
    private byte mCurrBer = 0;
    private int mMinLinkSpeed = 0;
    private int mCurrLinkSpeed = 0;

    private TConnType mConnType;

    /**
     * RSSI that was current when link speed, BER or Ec/Io last reached a new worst value.
     */
    private int mSignalOfBadNetTrans = 0;

    /**
     * Quality values captured when mMaxSignal last rose.
     */
    private int mEcioOfMaxSignal = 0;
    private byte mBerOfMaxSignal = 0;
    private int mLinkSpeedOfMaxSignal = 0;
    private int mMaxSignal = 0;
    private int mAvgRssi = 0;
    private int mNumRssi = 0;
    private int mSumRssi = 0;
    private int mCurrRssi = 0;

    private int mWiFiFrequency = 0;

    private long mAssocSum = 0;
    private int  mNumAssocSuccess = 0;

    private long  mDhcpSum = 0;
    private int  mNumDhcpSuccess = 0;

    private long  mInetSum = 0;
    private int  mNumInetSuccess = 0;

    private static final String module = "UXT";

    // Reusable lookup key for the apps map
    private WfUxtApp mAppKey;

    /**
     * Write cursor shared by the SerializeInt* helpers; each serialization resets it to the start
     * offset.
     */
    private int mOffset;
    /**
     * Byte length of one serialized network, measured once and shared by all instances.
     */
    private static int mSerializationSize;

    /**
     * Session state shared by every network; EndCurrentAppRecord clears the name and flag,
     * OnDisconnected does not.
     */
    private static long sAppSessionIdCounter;
    private static String sCurrentAppSessionName;
    private static boolean sIsRealAppRecord;
    private static boolean sForceNewUxtFileReason;
    private WfGeoAppRecord mCurrentAppRecord;
    private static WfLastKnownTrafficProviderItf sLastKnownTrafficProvider;


    /**
     * The only path that runs both the constructor and Construct; a valid rssi becomes the first
     * signal sample.
     */
    public static WfUxtNetwork Create(TConnType connType, byte rssi, byte netId0, int netId1, int netId2, long netId3, byte netId4, byte netId5, byte netProp6, byte netProp7, byte netProp8, byte netProp9, byte netProp10,
                                      int wiFiFrequency) {
        WfUxtNetwork net = new WfUxtNetwork(connType, netId0, netId1, netId2, netId3, netId4, netId5, netProp6, netProp7, netProp8, netProp9, netProp10, wiFiFrequency);
        net.Construct(rssi);
        return net;
    }

    /**
     * Builds a fresh network with the same ids, properties, type and frequency, using the average
     * RSSI as its first sample.
     */
    private static WfUxtNetwork CreateWithSameSignature(WfUxtNetwork other) {
        if (other == null) {
            return null;
        }
        return Create(other.mConnType, (byte)other.mAvgRssi, other.mNetId0, other.mNetId1, other.mNetId2, other.mNetId3, other.mNetId4, other.mNetId5, other.mNetProp6, other.mNetProp7, other.mNetProp8, other.mNetProp9, other.mNetProp10,
                other.mWiFiFrequency);
    }

    /**
     * Accumulators are overwritten after creation, so the first sample added by
     * CreateWithSameSignature does not remain. Apps and session records are cloned one by one, and
     * throughput is copied into the new calculator. Fields not assigned here keep the values that
     * Create gives them.
     */
    public static WfUxtNetwork Clone(WfUxtNetwork other) {
        if (other == null) {
            return null;
        }

        WfUxtNetwork net = CreateWithSameSignature(other);

        net.mRx = other.mRx;
        net.mTx = other.mTx;
        net.mConnectedTimestamp = other.mConnectedTimestamp;
        net.mTotalMilliDuration = other.mTotalMilliDuration;
        net.mLatencySum = other.mLatencySum;
        net.mNumLatency = other.mNumLatency;
        net.mSumRssi = other.mSumRssi;
        net.mNumRssi = other.mNumRssi;
        net.mCurrRssi = other.mCurrRssi;

        net.mNumOfAppearances = other.mNumOfAppearances;
        net.mNumOfSuccessConn = other.mNumOfSuccessConn;

        net.mNumAssocSuccess = other.mNumAssocSuccess;
        net.mAssocSum = other.mAssocSum;

        net.mNumDhcpSuccess = other.mNumDhcpSuccess;
        net.mDhcpSum = other.mDhcpSum;

        net.mNumInetSuccess = other.mNumInetSuccess;
        net.mInetSum = other.mInetSum;

        net.mFailAssocAttempts = other.mFailAssocAttempts;
        net.mFailDhcpAttempts  = other.mFailDhcpAttempts;
        net.mFailInetAttempts  = other.mFailInetAttempts;

        net.mMinEcio = other.mMinEcio;
        net.mCurrEcio = other.mCurrEcio;
        net.mMaxBer = other.mMaxBer;
        net.mCurrBer = other.mCurrBer;
        net.mMinLinkSpeed = other.mMinLinkSpeed;
        net.mCurrLinkSpeed = other.mCurrLinkSpeed;

        net.mSignalOfBadNetTrans = other.mSignalOfBadNetTrans;

        net.mEcioOfMaxSignal = other.mEcioOfMaxSignal;
        net.mBerOfMaxSignal = other.mBerOfMaxSignal;
        net.mLinkSpeedOfMaxSignal = other.mLinkSpeedOfMaxSignal;
        net.mMaxSignal = other.mMaxSignal;

        net.mWiFiFrequency = other.mWiFiFrequency;

        CopyApps(other.mApps, net.mApps);
        CopyAppsSessions(other.mAppsSessions, net.mAppsSessions);
        net.mThroughput.Copy(other.mThroughput);

        return net;
    }

    /**
     * Skips Construct and injects the throughput calculator, totals, a duration of sec seconds
     * (sec * 1000 ms) and a fixed average latency that Serialize prefers over the computed mean.
     * The last argument fills the constructor's frequency slot.
     */
    public static WfUxtNetwork CreateForTest(TConnType connType, byte rssi, byte netId0, int netId1, int netId2, long netId3, byte netId4, byte netId5, byte netProp6, byte netProp7, byte netProp8, byte netProp9, byte netProp10, long rx, long tx, 
    		ThroughputCalculator mThroughputCalculator, int sec, int id0, int avgLatency, int hadPpp) {
        WfUxtNetwork net = new WfUxtNetwork(connType, netId0, netId1, netId2, netId3, netId4, netId5, netProp6, netProp7, netProp8, netProp9, netProp10, hadPpp);
        final Map<WfUxtApp, WfUxtApp> apps = BaseUtilExt.createMap();

        if (BehaveUtils.IsRssiValid(rssi)) {
            net.UpdateRssi(rssi);
        }
        net.mThroughput = mThroughputCalculator;
        net.mRx = rx;
        net.mTx = tx;
        net.mTotalMilliDuration = sec * 1000L;
        net.mApps = apps;
        net.mAvgLatency = avgLatency;

        return net;
    }

    private WfUxtNetwork(TConnType connType, byte netId0, int netId1, int netId2, long netId3, byte netId4, byte netId5, byte netProp6, byte netProp7, byte netProp8, byte netProp9, byte netProp10, int wiFiFrequency) {
        super(netId0, netId1, netId2, netId3, netId4, netId5);
        mConnType = connType;

        this.mNetId4 = netId4;
        this.mNetId5 = netId5;
        this.mNetProp6 = netProp6;
        this.mNetProp7 = netProp7;
        this.mNetProp8 = netProp8;
        this.mNetProp9 = netProp9;
        this.mNetProp10 = netProp10;
        mWiFiFrequency = wiFiFrequency;
    }

    /**
     * Must run before any event method, since it creates the throughput calculator, app map,
     * session list and reusable lookup key.
     */
    private void Construct(byte rssi) {
        if (BehaveUtils.IsRssiValid(rssi)) {
            UpdateRssi(rssi);
        }
        mThroughput = ThroughputCalculator.Create("UxtNetwork");
        mApps = BaseUtilExt.createMap();
        mAppsSessions = new ArrayList<WfGeoAppRecord>();
        mAppKey = WfUxtApp.Create(0, "");
    }
    
    public TConnType GetConnType(){
        return mConnType;
    }

    public void SetAvgRssi(byte avgRssi) {
        mAvgRssi = avgRssi;
    }

    /**
     * Success connections are counted only for Wi-Fi and WiMAX, capped at 127. If a shared session
     * name or real-record flag survives from an earlier network, a record for it is opened here.
     */
    public void OnConnected(long timestamp,boolean addNetworkSuccConnection,
    		TAppRecordReason reason,boolean isAppTrafficEnabled) {
        WfLog.Noise(module, "Net connected. net=" + toString()+", updatSuccConn="+addNetworkSuccConnection);
        StartDurationCounter(timestamp);

        if(mConnType==TConnType.CNT_WIFI || mConnType==TConnType.CNT_WIMAX) {
        	if(addNetworkSuccConnection && mNumOfSuccessConn < Byte.MAX_VALUE) {
        		mNumOfSuccessConn++;
        	}
        }

        if(sCurrentAppSessionName != null || sIsRealAppRecord) {
        	CreateNewAppRecord(sCurrentAppSessionName,timestamp,reason,false, sIsRealAppRecord,isAppTrafficEnabled,"OnNetworkConnected");        	
        }
    }

    /**
     * Ends this network's open record but leaves the shared session name and flag set, so the next
     * OnConnected can reopen the session.
     */
    public void OnDisconnected(long timestamp,TAppRecordReason reason) {
        StopDurationCounter(timestamp);
        
        if(mCurrentAppRecord != null) {
        	mCurrentAppRecord.OnAppRecordEnd(timestamp, reason);
        	mCurrentAppRecord = null;
        }
    }

    private void StartDurationCounter(long timestamp) {
        WfLog.Noise(module, "StartDurationCounter: start=" + timestamp + "," +
                "total=" + mTotalMilliDuration + ", net=" + this.toString());
        mConnectedTimestamp = timestamp;
    }

    private void StopDurationCounter(long timestamp) {
        WfLog.Noise(module, "StopDurationCounter: start=" + mConnectedTimestamp + "," +
                "end=" + timestamp + ", net=" + this.toString());

        // A start of 0 means the counter is not running, so a repeated stop adds nothing; e.g.
        // start 1000 and end 4500 add 3500 ms.
        if (mConnectedTimestamp > 0) {
            mTotalMilliDuration += (timestamp - mConnectedTimestamp);
            mConnectedTimestamp = 0;
        }

        WfLog.Noise(module, "total=" + mTotalMilliDuration);
    }
    
    public boolean IsConnected() {    	 
        return mConnectedTimestamp > 0;
    }

    /**
     * Adds rx minus diffRx to the running total, e.g. rx 1000 and diffRx 200 add 800; tx is
     * handled the same way.
     */
    public void OnTraffic(long timestamp, long rx, long tx, long timeDiff, long diffRx, long diffTx) {
        mThroughput.SetThroughput(timestamp, rx, tx, timeDiff, diffRx, diffTx);
        mRx += (rx - diffRx);
        mTx += (tx - diffTx);
    }

    public final ThroughputCalculator GetThroughput() {
        return mThroughput;
    }

    public long GetRx() {
        return mRx;
    }

    public long GetTx() {
        return mTx;
    }

    /**
     * Only the six id fields change; type, properties and collected statistics stay as they are.
     */
    public void SetId(WfUxtNetId id) {
        mNetId0 = id.mNetId0;
        mNetId1 = id.mNetId1;
        mNetId2 = id.mNetId2;
        mNetId3 = id.mNetId3;
        mNetId4 = id.mNetId4;
        mNetId5 = id.mNetId5;

        WfLog.Noise(module, "WfUxtNetwork.SetId: id=" + super.toString());
    }

    public void OnLatency(long latency) {
        mLatencySum += latency;
        ++mNumLatency;
    }

    /**
     * Checks the remaining space against the cached size before writing, so nothing is written
     * when the buffer is too short.
     */
    public int Serialize(byte[] buffer, int offset, int maxOffset) throws IOException {
        SerializationSize();
        if (maxOffset - offset < mSerializationSize) {
            throw new IOException(this.getClass().getSimpleName() + ": Serialization buffer is too small");
        }

        return SerialializeWithoutCheckingSize(buffer, offset, maxOffset);
    }

    /**
     * The field order here is the wire format, and SerializationSize measures it, so adding or
     * reordering fields changes both. Returns the number of bytes written from offset.
     */
    private int SerialializeWithoutCheckingSize(byte[] buffer, int offset, int maxOffset) {
        mOffset = offset;
        int avgRxThrpt = (int)mThroughput.WAvgRxThrpt();
        int avgTxThrpt = (int)mThroughput.WAvgTxThrpt();
        int mxRxThrpt = (int)mThroughput.MaxRxThrpt();
        int mxTxThrpt = (int)mThroughput.MaxTxThrpt();

        int numApps = GetAppsSize();
        // A stored override wins when nonzero; otherwise the mean of samples is used, e.g. RSSI
        // sum -210 over 3 samples gives -70.
        final int avgLatency = mAvgLatency == 0 ? AverageLatency() : mAvgLatency;
        final int avgRssi = mAvgRssi == 0 ? CalcAverage(mSumRssi, mNumRssi) : mAvgRssi;

        // Mean step durations from successful attempts only, e.g. 900 ms over 3 successes gives
        // 300.
        int average = mConnAssocTime == 0 ? CalcAverage(mAssocSum, mNumAssocSuccess) : mConnAssocTime;
        int average1 = mConnDhcpTime == 0 ? CalcAverage(mDhcpSum, mNumDhcpSuccess) : mConnDhcpTime;
        int average2 = mConnInetTestTime == 0 ? CalcAverage(mInetSum, mNumInetSuccess) : mConnInetTestTime;

        SerializeInt8(buffer, mNetId0);
        SerializeInt32(buffer, mNetId1);
        SerializeInt32(buffer, mNetId2);
        SerializeInt64(buffer, mNetId3);
        SerializeInt8(buffer, mNetId4);
        SerializeInt8(buffer, mNetId5);
        SerializeInt8(buffer, mNetProp6);
        SerializeInt8(buffer, mNetProp7);
        SerializeInt8(buffer, mNetProp8);
        SerializeInt8(buffer, mNetProp9);
        SerializeInt8(buffer, mNetProp10);

        SerializeInt64(buffer, mRx);
        SerializeInt64(buffer, mTx);

        SerializeInt32(buffer, avgRxThrpt);
        SerializeInt32(buffer, avgTxThrpt);
        SerializeInt32(buffer, mxRxThrpt);
        SerializeInt32(buffer, mxTxThrpt);

        SerializeInt8(buffer, (byte)avgRssi);
        // Constant zero byte kept in the layout between RSSI and duration.
        SerializeInt8(buffer, (byte)0);

        SerializeInt32(buffer, TotalDurationSeconds());
        SerializeInt32(buffer, avgLatency);

        // Counters are clamped into 0..127 so each fits in one signed byte.
        SerializeInt8(buffer, PositiveByte(mNumOfAppearances));
        SerializeInt8(buffer, PositiveByte(mNumOfSuccessConn));

        SerializeInt32(buffer, average);
        SerializeInt32(buffer, average1);
        SerializeInt32(buffer, average2);

        SerializeInt8(buffer, PositiveByte(mFailAssocAttempts));
        SerializeInt8(buffer, PositiveByte(mFailDhcpAttempts));
        SerializeInt8(buffer, PositiveByte(mFailInetAttempts));

        SerializeInt32(buffer, mMinEcio);
        SerializeInt8(buffer, PositiveByte(mMaxBer));
        SerializeInt32(buffer, mMinLinkSpeed);

        SerializeInt32(buffer, mSignalOfBadNetTrans);

        SerializeInt32(buffer, mEcioOfMaxSignal);
        SerializeInt8(buffer, mBerOfMaxSignal);
        SerializeInt32(buffer, mLinkSpeedOfMaxSignal);
        SerializeInt32(buffer, mMaxSignal);

        SerializeInt32(buffer, mWiFiFrequency);

        // Only counts of apps and sessions are written, not their contents.
        SerializeInt32(buffer, numApps);
        SerializeInt32(buffer, mAppsSessions.size());
        

        int consumed = mOffset - offset;
        return consumed;
    }

    /**
     * Serializes a throwaway all-zero network into a 512-byte scratch array once and caches the
     * byte count; the result holds for every instance because the layout has no variable-length
     * fields.
     */
    private static int SerializationSize() {
        if (mSerializationSize == 0) {
            WfUxtNetwork net = Create(TConnType.CNT_NONE, (byte)0, (byte)0, 0, 0, 0, (byte)0, (byte)0, (byte)0, (byte)0, (byte)0, (byte)0, (byte)0, 0);
            WfByteArray array = WfByteArray.Create(512);
            mSerializationSize = net.SerialializeWithoutCheckingSize(array.GetArray(), 0, array.GetLength());
        }

        return mSerializationSize;
    }

    public Map<WfUxtApp, WfUxtApp> GetApps() {
        return mApps;
    }
    
    public ArrayList<WfGeoAppRecord> GetAppsSessions() {
        return mAppsSessions;
    }

    /**
     * Creates the app entry on first sample, so any appId seen here appears in the app count.
     */
    public void OnAppSample(int appId, long timestamp, long rx, long tx, long timeDiff, long diffRx, long diffTx, String appName) {
        WfUxtApp app = GetOrCreateApp(appId,appName);
        app.OnTraffic(timestamp, rx, tx, timeDiff, diffRx, diffTx);
    }
    
    /**
     * Traffic goes to the open record only when the shared flag marks it as real.
     */
    public void AddTrafficToAppSessionIfCurrent(ApplicationTraffic appTraffic, long timeStamp) {
    	if(mCurrentAppRecord != null) {
    		if(sIsRealAppRecord) {
            	mCurrentAppRecord.OnTraffic(timeStamp, appTraffic);               		
            }
    	}
    }

    public void OnBroughtToForeground(long timestamp,int appId,String appName,boolean isCurrentAppRecord) {
        GetOrCreateApp(appId,appName).OnBroughtToForeground(timestamp,isCurrentAppRecord);
    }
    
    public void OnBroughtToForegroundApi(long timestamp,int appId,String appName,boolean isCurrentAppRecord) {
        GetOrCreateApp(appId,appName).OnBroughtToForegroundApi(timestamp,isCurrentAppRecord);
    }

    public void OnSentToBackground(long timestamp, int appId,String appName) {
    	
        GetOrCreateApp(appId,appName).OnSentToBackground(timestamp);
    }
    
    public void OnSentToBackgroundApi(long timestamp, int appId,String appName) {
    	
        GetOrCreateApp(appId,appName).OnSentToBackgroundApi(timestamp);
    }

    public void OnAppInstalled(int appId,String appName) {
    	WfLog.Debug(module, "UxtNetwork - OnAppInstalled: " + appId);
        GetOrCreateApp(appId,appName).OnInstalled();
    }
    public void OnAppUninstalled(int appId,String appName) {
    	WfLog.Debug(module, "UxtNetwork - OnAppUninstalled: " + appId);
        GetOrCreateApp(appId,appName).OnUninstalled();
    }
    public void OnAppUpgraded(int appId,String appName) {
        GetOrCreateApp(appId,appName).OnUpgraded();
    }
    
    public void DebugOnly_AddApplication(WfUxtApp app) {
        mApps.put(app, app);
    }

    /**
     * The shared mAppKey has its id replaced before each lookup. When nothing matches, a new app
     * is stored under itself, so later calls with the same id return that instance.
     */
    private WfUxtApp GetOrCreateApp(int appId, String appName) {
        WfUxtApp app = null;
        mAppKey.SetId(appId);
        app = mApps.get(mAppKey);
        if (app == null) {
            app = WfUxtApp.Create(appId,appName);
            mApps.put(app, app);
        }
        return app;
    }
    
    /**
     * Makes the next record created with no open record use the NEW_GEO_FILE reason;
     * CreateNewAppRecord clears the flag.
     */
    public static void forceNewUxtFileReason() {
    	sForceNewUxtFileReason = true;
    }
    
    /**
     * Unlike OnDisconnected, this also clears the shared session name and real flag, so a later
     * connection opens no record.
     */
    public void EndCurrentAppRecord(long timeStamp,TAppRecordReason reason) {

    	if(mCurrentAppRecord != null) {
    		mCurrentAppRecord.OnAppRecordEnd(timeStamp, reason);
    		mCurrentAppRecord = null;
    		sCurrentAppSessionName = WfStringUtils.NullString();
    		sIsRealAppRecord = false;    		  		
        }
    }
    
    /**
     * Does nothing unless app traffic is enabled and either no record is open or appName differs
     * from the shared session name. For example, with "A" open, a call with "B" ends A with the
     * given reason and opens B, while a second call with "B" does nothing.
     */
    public void CreateNewAppRecord(String appName,long timeStamp,TAppRecordReason reason,
    		boolean fromDisableAppSessions,boolean real,boolean isAppTrafficEnabled,String debugMsg) {
    	
    	if(isAppTrafficEnabled &&
    		(mCurrentAppRecord == null ||
    		 !(WfStringUtils.Equals(appName, sCurrentAppSessionName)))) {

        	if(mCurrentAppRecord != null) {
        		mCurrentAppRecord.OnAppRecordEnd(timeStamp, reason);    		
        	} else if((sCurrentAppSessionName == null && !sIsRealAppRecord) || sForceNewUxtFileReason) {
        		reason = TAppRecordReason.NEW_GEO_FILE;
        		sForceNewUxtFileReason = false;
        	}
        	
        	// Store current session info locally for next call validation.
        	sCurrentAppSessionName = appName;
        	sIsRealAppRecord = real;
        	
        	// The id counter advances only for this trigger; other new records reuse the current
        	// id.
        	if(fromDisableAppSessions) {
        		++sAppSessionIdCounter;
        	}
        	
        	mCurrentAppRecord = WfGeoAppRecord.Create(appName,timeStamp,reason,sAppSessionIdCounter);
            WfLog.Debug(module, "WfGeoAppRecord.Create:         " + mCurrentAppRecord.toString() +
            		", trigger: " + debugMsg);
        	
        	// A real record starts from the provider's last known rx/tx for the app, so
        	// setLastKnownTrafficProvider must have been called first.
        	if(sIsRealAppRecord) {
        		WfUxtAppSample lastSample = sLastKnownTrafficProvider.GetLastKnownTraffic(appName);
	        	if(lastSample != null) {
	        		mCurrentAppRecord.OnTraffic(lastSample.mLastRx, lastSample.mLastTx);        		
	        	}
        	}
        	mAppsSessions.add(mCurrentAppRecord);
    	}
    }

    private void SerializeInt64(byte[] buffer, long value) {
        mOffset= WfFileFormat.SerializeInt64(value, buffer, mOffset);
    }

    private void SerializeInt32(byte[] buffer, int value) {
        mOffset= WfFileFormat.SerializeInt32(value, buffer, mOffset);
    }

    /**
     * In partial collection mode, apps are counted by distinct category, e.g. three apps in two
     * categories give 2. A map serves as a set, and an app with an empty name is logged but still
     * counted.
     */
    private int GetAppsSize() {
        if (!WfUxtUtils.IsPartialDataCollection()) {
            return mApps.size();
        } else {
            Map<String, String> categories = BaseUtilExt.createMap();

            WfHashMapIterator<WfUxtApp, WfUxtApp> it = new WfHashMapIterator<WfUxtApp, WfUxtApp>(mApps);
            while (it.hasNext()) {
                WfUxtApp app = it.next().getValue();
                String appName = app.GetAppName();
                int key = app.GetId();
                if(appName== null || appName.equals("")) {
                    WfLog.Debug(module, "UxtNetwork exception - GetAppsSize,"+"appName="+appName+",hashId="+key);
                }
                String category = WfUxtUtils.getAppCategory(appName);

                String appCategory = categories.get(category);
                if (appCategory == null) {
                    categories.put(category, category);
                }
            }

            return categories.size();
        }
    }

    /**
     * Writes a single byte and advances the cursor by one.
     */
    private void SerializeInt8(byte[] buffer, byte value) {
        buffer[mOffset++] = value;
    }

    private int TotalDurationSeconds() {    
        return WfUxtUtils.ConvertToSeconds(mTotalMilliDuration);
    }

    /**
     * Adds the sample to the running sum and count. When it beats the stored maximum, or no
     * maximum exists yet, the current Ec/Io, BER and link speed are captured with it; e.g. -70
     * then -50 makes -50 the maximum.
     */
    public void UpdateRssi(byte rssi) {
        mNumRssi++;
        mSumRssi +=rssi;

        mCurrRssi = rssi;

        if(rssi > mMaxSignal || mMaxSignal==0) {
            mMaxSignal = rssi;
            mEcioOfMaxSignal = mCurrEcio;
            mBerOfMaxSignal = mCurrBer;
            mLinkSpeedOfMaxSignal = mCurrLinkSpeed;
        }
    }

    public void UpdateSignalOfBadNetTrans(int rssi) {
        mSignalOfBadNetTrans = rssi;
    }

    public void UpdateEcioOfMaxSignal(int ecio) {
        mEcioOfMaxSignal = ecio;
    }

    public void UpdateBerOfMaxSignal(byte ber) {
        mBerOfMaxSignal = ber;
    }

    public void UpdateLinkSpeedOfMaxSignal(int linkSpeed) {
        mLinkSpeedOfMaxSignal = linkSpeed;
    }

    public void UpdateMaxSignal(int signal) {
        mMaxSignal = signal;
    }

    /**
     * A new minimum, or the first sample, also records the current RSSI as the signal of bad
     * transition; e.g. 54 then 11 sets the minimum to 11.
     */
    public void UpdateLinkSpeed(int linkSpeed)  {
        mCurrLinkSpeed = linkSpeed;

        if(linkSpeed < mMinLinkSpeed || mMinLinkSpeed==0) {
            mSignalOfBadNetTrans = mCurrRssi;
            mMinLinkSpeed = linkSpeed;


        }
    }

    /**
     * The value is narrowed to a byte, and a new maximum records the current RSSI as the
     * bad-transition signal.
     */
    public void UpdateBer(int ber)  {
        mCurrBer = (byte) ber;

        if(ber > mMaxBer || mMaxBer==0) {
            mSignalOfBadNetTrans = mCurrRssi;
            mMaxBer = (byte) ber;

        }
    }

    /**
     * A new minimum Ec/Io, or the first sample, records the current RSSI as the bad-transition
     * signal.
     */
    public void UpdateEcio(int ecio) {
        mCurrEcio = ecio;

        if(ecio < mMinEcio || mMinEcio==0) {
            mSignalOfBadNetTrans = mCurrRssi;
            mMinEcio = ecio;

        }
    }

    /**
     * Integer mean that truncates, e.g. 300 ms over 4 samples gives 75; with no samples it returns
     * 0.
     */
    private int AverageLatency() {
        return mNumLatency == 0 ? 0 : (int)(mLatencySum / (long)mNumLatency);
    }

    /**
     * Each value equals its key, so each key is cloned once and stored as both key and value.
     */
    private static void CopyApps(Map<WfUxtApp, WfUxtApp> from, Map<WfUxtApp, WfUxtApp> to) {
        WfHashMapIterator<WfUxtApp, WfUxtApp> it = new WfHashMapIterator<WfUxtApp, WfUxtApp>(from);
        while (it.hasNext()) {
            WfUxtApp copy = WfUxtApp.Clone(it.next().getKey());
            to.put(copy, copy);
        }
    }
    
    private static void CopyAppsSessions(ArrayList<WfGeoAppRecord> from, ArrayList<WfGeoAppRecord> to) {
        int numSessions = from.size();
        for(int counter=0;counter < numSessions;++counter) {
        	WfGeoAppRecord currentRecord = from.get(counter);
        	to.add(WfGeoAppRecord.Clone(currentRecord));
        }
    }

    /**
     * Truncating integer mean that returns 0 when num is 0, avoiding division by zero.
     */
    private static int CalcAverage(long sum, int num) {
        return num == 0 ? 0 : (int)(sum / num);
    }

    /**
     * Success adds the duration to the sum behind the DHCP mean; failure only counts an attempt.
     */
    public void OnWifiDhcpEnded(long duration, boolean succes) {
        WfLog.Debug(module, "UxtNetwork - onDhcpEnded: succses="+succes+", durationMillis="+duration);
        if(succes) {
            mNumDhcpSuccess++;
            mDhcpSum += duration;
        } else {
            mFailDhcpAttempts++;
        }
    }

    /**
     * Stops at 127 so the byte counter never wraps.
     */
    public void networkHasBeenSeen(){
        if (mNumOfAppearances < Byte.MAX_VALUE) {
            mNumOfAppearances++;
        }
    }

    /**
     * Success feeds the association mean; failure counts a failed attempt.
     */
    public void OnWifiAssociationEnded(long duration, boolean succes) {
        WfLog.Debug(module, "UxtNetwork - onAssocEnded: succses="+succes+", durationMillis="+duration);
        if(succes) {
            mNumAssocSuccess++;
            mAssocSum += duration;
        } else {
            mFailAssocAttempts++;
        }
    }

    /**
     * Success feeds the internet-test mean; failure counts a failed attempt.
     */
    public void OnInternetResult(boolean succes, long duration) {
        WfLog.Debug(module, "UxtNetwork - onInternetTest: internet="+succes+", durationMillis="+duration);
        if(succes) {
            mNumInetSuccess++;
            mInetSum += duration;
        } else {
            mFailInetAttempts++;
        }
    }


    /**
     * Shows computed values, namely duration in seconds and mean latency with its sample count,
     * rather than the raw accumulators.
     */
    @Override
    public String toString() {

        return "(" + mNetId0 + "," + mNetId1 + "," + mNetId2 + "," + mNetId3 + ")" +
                "-(" + mNetId4 + "," + mNetId5 + "," + mNetProp6 + "," + mNetProp7 + "," + mNetProp8 + "," + mNetProp9 + "," + mNetProp10+ ")" +
                ", rssi=" + mAvgRssi + ",conn=" + TotalDurationSeconds() + ",rx=" + mRx + ",tx=" + mTx + ",latency=" + AverageLatency() + "(" + mNumLatency + ")"+
        ",failAssoc=" + mFailAssocAttempts + ",failDhcp=" + mFailDhcpAttempts + ",failInet=" + mFailInetAttempts;
    }

    public int getSignalOfBadNetTrans() {
        return mSignalOfBadNetTrans;
    }

    public int getEcioOfMaxSignal() {
        return mEcioOfMaxSignal;
    }

    public byte getBerOfMaxSignal() {
        return mBerOfMaxSignal;
    }

    public int getLinkSpeedOfMaxSignal() {
        return mLinkSpeedOfMaxSignal;
    }

    public int getMaxSignal() {
        return mMaxSignal;
    }

    public int getCurrLinkSpeed() { return mCurrLinkSpeed; }

    public int getMinLinkSpeed() { return mMinLinkSpeed; }

    public int getMinEcio() { return mMinEcio; }

    public int getCurrEcio() { return mCurrEcio; }
    
    public byte getMaxBer() { return mMaxBer; }

    public byte getCurrBer() { return mCurrBer; }
    
    /**
     * Lets a caller restore the shared session id counter, which otherwise changes only in
     * CreateNewAppRecord.
     */
    public static void setAppSessionIdCounter(long appSessionIdCounter) {
		sAppSessionIdCounter = appSessionIdCounter;
	}
	public static long getAppSessionIdCounter() {
		return sAppSessionIdCounter;
	}
	
	public static void setLastKnownTrafficProvider(WfLastKnownTrafficProviderItf lastKnownTrafficProvider) {
		WfUxtNetwork.sLastKnownTrafficProvider = lastKnownTrafficProvider;
	}
    
    /**
     * Clamps to 0..127, e.g. -5 gives 0 and 300 gives 127, so the value fits in one signed byte.
     */
    private static byte PositiveByte(int value) {
        if (value < 0) {
            return 0;
        }
        else if (value > 127) {
            return 127;
        }
        return (byte)value;
    }
}
