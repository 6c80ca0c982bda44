/*
 * Accumulates usage figures for one app, or for a category built by merging apps. These cover byte
 * totals, throughput kept in a ThroughputCalculator, foreground time, engagement counts,
 * install/uninstall/upgrade counts, and a separate foreground and engagement tally fed by the Api
 * methods. Instances come from Create, which runs Construct to build the calculator, or from
 * Clone, CloneForCategory and CreateForTest. CloneForCategory and mergeAppToExistCategory build
 * category totals with byte-weighted throughput sums. Serialize writes everything through the
 * mOffset cursor and checks the buffer against a fixed size measured lazily.
 */
package uxt;

import com.bratenor.behave.ThroughputCalculator;
import com.bratenor.file.WfFileFormat;
import com.bratenor.util.logger.WfLog;
import com.bratenor.util.lang.lang.WfByteArray;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

public class WfUxtApp
{
    /**
     * Size of a serialized record with an empty name, measured once and shared by all instances;
     * zero means it has not been measured yet.
     */
    private static int mSerializationSize;
    private String  mAppName;
    /**
     * The identity used by equals and hashCode; in category copies it holds the category ID.
     */
    private int     mAppIdHash;
    private long mRx;
    private long mTx;

    private ThroughputCalculator mThroughput;

    /**
     * Start of the open foreground interval; zero means no interval is open.
     */
    private long mForegroundStart;
    private long mTotalForgroundMilli;
    private int mInstalls;
    private int mUninstalls;
    private int mUpgrades;
    private int mNumEngagements;

    private long mForegroundStartApi;
    private long mForegroundTotalMilliApi;
    private int mNumEngagementsApi;

    /**
     * The constructor leaves mThroughput null, so Construct must run before OnTraffic, Serialize
     * or cloning touches the calculator.
     */
    public static WfUxtApp Create(int appId, String application)
    {
        WfUxtApp res = new WfUxtApp(appId, application);
        res.Construct();
        return res;
    }

    /**
     * Copies every counter, including the open foreground starts and the Api fields. Throughput
     * state is copied into the new calculator that Create built, not shared with the source.
     */
    public static WfUxtApp Clone(WfUxtApp appToClone)
    {
        if (appToClone == null) {
            return null;
        }

        WfUxtApp tmpUxtApp = Create(appToClone.mAppIdHash, appToClone.mAppName);
        tmpUxtApp.mTx = appToClone.mTx;
        tmpUxtApp.mRx = appToClone.mRx;
        ThroughputCalculator throughputCalculator = appToClone.GetThroughput();
        tmpUxtApp.mThroughput.Copy(throughputCalculator);

        tmpUxtApp.mTotalForgroundMilli = appToClone.mTotalForgroundMilli;
        tmpUxtApp.mForegroundStart = appToClone.mForegroundStart;

        tmpUxtApp.mInstalls = appToClone.mInstalls;
        tmpUxtApp.mUninstalls = appToClone.mUninstalls;
        tmpUxtApp.mUpgrades = appToClone.mUpgrades;
        tmpUxtApp.mNumEngagements = appToClone.mNumEngagements;

        tmpUxtApp.mForegroundTotalMilliApi = appToClone.mForegroundTotalMilliApi;
        tmpUxtApp.mForegroundStartApi = appToClone.mForegroundStartApi;
        tmpUxtApp.mNumEngagementsApi = appToClone.mNumEngagementsApi;
        return tmpUxtApp;
    }

    /**
     * Builds a category entry from one app: the same counters under the category's name and ID,
     * plus weighted throughput sums that later merges add to.
     */
    public static WfUxtApp CloneForCategory(WfUxtApp appToClone, String categoryName, int categoryID)
    {
        if (appToClone == null)
        {
            return null;
        }

        WfUxtApp tmpUxtApp = Create(categoryID, categoryName);
        tmpUxtApp.mTx = appToClone.mTx;
        tmpUxtApp.mRx = appToClone.mRx;
        ThroughputCalculator throughputCalculator = appToClone.GetThroughput();
        ThroughputCalculator thisThroughputCalculator = tmpUxtApp.GetThroughput();
        thisThroughputCalculator.Copy(throughputCalculator);

        tmpUxtApp.mTotalForgroundMilli = appToClone.mTotalForgroundMilli;
        tmpUxtApp.mForegroundStart = appToClone.mForegroundStart;

        tmpUxtApp.mInstalls = appToClone.mInstalls;
        tmpUxtApp.mUninstalls = appToClone.mUninstalls;
        tmpUxtApp.mUpgrades = appToClone.mUpgrades;
        tmpUxtApp.mNumEngagements = appToClone.mNumEngagements;

        // Seeds each weighted sum with bytes times average throughput: Rx 2000 at average 50 gives
        // 100000, so dividing by Rx at serialization returns 50 until other apps are merged in.
        thisThroughputCalculator.SetSumAppCatAvgRxThrpt(tmpUxtApp.mRx * thisThroughputCalculator.WAvgRxThrpt());
        thisThroughputCalculator.SetSumAppCatAvgTxThrpt(tmpUxtApp.mTx * thisThroughputCalculator.WAvgTxThrpt());

        tmpUxtApp.mForegroundTotalMilliApi = appToClone.mForegroundTotalMilliApi;
        tmpUxtApp.mForegroundStartApi = appToClone.mForegroundStartApi;
        tmpUxtApp.mNumEngagementsApi = appToClone.mNumEngagementsApi;
        return tmpUxtApp;
    }

    /**
     * Skips Construct and uses the given calculator directly; the name and Api fields keep their
     * defaults.
     */
    public static WfUxtApp CreateForTest(int appId, long rx, long tx, ThroughputCalculator throughput,
                                         long totalForgroundMilli, long foregroundStart, int installs, int uninstalls, int upgrades, int numEngagements) {
        WfUxtApp app = new WfUxtApp();
        app.mAppIdHash = appId;
        app.mRx = rx;
        app.mTx = tx;
        app.mThroughput = throughput;
        app.mTotalForgroundMilli = totalForgroundMilli;
        app.mForegroundStart = foregroundStart;
        app.mInstalls = installs;
        app.mUninstalls = uninstalls;
        app.mUpgrades = upgrades;
        app.mNumEngagements = numEngagements;
        return app;
    }


    private WfUxtApp(int appId, String application)
    {
        mAppIdHash=appId;
        mAppName =application;
    }

    private WfUxtApp()
    {
    }

    private void Construct()
    {
        mThroughput = ThroughputCalculator.Create("UxtApp");
    }

    /**
     * The caller supplies both current and previous cumulative counters, and the totals grow by
     * their difference: prev 100 and current 350 add 250 to mRx. The calculator receives the same
     * values along with the elapsed time.
     */
    public void OnTraffic(long timestamp, long currRx, long currTx, long elapsedMilli, long prevRx, long prevTx)
    {
        mThroughput.SetThroughput(timestamp, currRx, currTx, elapsedMilli, prevRx, prevTx);
        mRx += currRx - prevRx;
        mTx += currTx - prevTx;
        WfLog.Noise(module, new StringBuilder("WfUxtApp.OnTraffic.app=").append(mAppIdHash).append(",rx=").append(mRx)
                .append(",tx=").append(mTx));
    }

    final public ThroughputCalculator GetThroughput()
    {
        return mThroughput;
    }

    public long GetRx()
    {
        return mRx;
    }

    public long GetTx()
    {
        return mTx;
    }

    /**
     * The space from offs to limit must hold the measured fixed size plus the name's UTF-8 length,
     * or IOException is thrown; returns the number of bytes written.
     */
    public int Serialize(byte []buff, int offs, int limit) throws IOException
    {
        SerializationSize();
        int nameSize = (mAppName == null) ? 0 : mAppName.getBytes(StandardCharsets.UTF_8).length;
        if ((limit - offs) < mSerializationSize + nameSize)
        {
            throw new IOException(getClass().getSimpleName() + ": Serialization buffer is too small");
        }

        return SerialializeWithoutCheckingSize(buff, offs, limit);
    }

    private int SerialializeWithoutCheckingSize(byte []buff, int offs, int limit)
    {
        mOffset = offs;
        // Throughput values are narrowed to int for the 32-bit fields.
        int avgRx = (int)mThroughput.WAvgRxThrpt();
        int avgTx = (int)mThroughput.WAvgTxThrpt();
        int maxRx = (int)mThroughput.MaxRxThrpt();
        int maxTx = (int)mThroughput.MaxTxThrpt();

        // In partial data collection, the averages become byte-weighted over the merged apps: a
        // sum of 180000 over Rx 3000 gives 60. A zero byte total yields 0 instead of dividing by
        // zero.
        if (WfUxtUtils.IsPartialDataCollection()) {
            if (mRx != 0) {
                avgRx = (int) (mThroughput.SumAppCatAvgRxThrpt() / mRx);
            } else {
                avgRx = 0;
            }

            if (mTx != 0) {
                avgTx = (int) (mThroughput.SumAppCatAvgTxThrpt() / mTx);
            } else {
                avgTx = 0;
            }

            WfLog.Debug("UXT", new StringBuilder("AppCat - SerialializeWithoutCheckingSize:")
                    .append("mRx=").append(mRx).append(", avgRx=").append(avgRx)
                    .append(",mTx=").append(mTx).append(", avgTx=").append(avgTx));

        }

        // Wire order: name with its size, Rx, Tx, average and max throughput, foreground seconds,
        // install/uninstall/upgrade bytes, engagements, algorithm-method byte, Api foreground
        // seconds, Api engagements.
        SerializeString(buff, mAppName);
        SerializeInt64(buff, mRx);
        SerializeInt64(buff, mTx);
        SerializeInt32(buff, avgRx);
        SerializeInt32(buff, avgTx);
        SerializeInt32(buff, maxRx);
        SerializeInt32(buff, maxTx);
        SerializeInt32(buff, WfUxtUtils.ConvertToSeconds(mTotalForgroundMilli)); // TotalForegroundSeconds

        // Counts above 127 are written as 127, and negative counts as 0.
        SerializeInt8(buff, PositiveByte(mInstalls));
        SerializeInt8(buff, PositiveByte(mUninstalls));
        SerializeInt8(buff, PositiveByte(mUpgrades));
        SerializeInt32(buff, mNumEngagements);
        // A static setting shared by all instances; its default of -1 is written as the byte 0xFF.
        SerializeInt8(buff, (byte)sForegroundAlgorithmMethod);
        SerializeInt32(buff, WfUxtUtils.ConvertToSeconds(mForegroundTotalMilliApi)); // mForegroundTotalSecondsApi
        SerializeInt32(buff, mNumEngagementsApi);
        return ((mOffset - offs));
    }

    public void SetId(int newId)
    {
        mAppIdHash = newId;
    }

    public int GetId()
    {
        return mAppIdHash;
    }

    private static int SerializationSize()
    {
        if (mSerializationSize == 0)
        {
            // With an empty name, the measured size covers only the fixed fields and the name's
            // size prefix.
            WfUxtApp tmpTraffic = Create(0, "");
            WfByteArray buff = WfByteArray.Create(512);
            mSerializationSize = tmpTraffic.SerialializeWithoutCheckingSize(buff.GetArray(), 0, buff.GetLength());
        }

        return mSerializationSize;
    }

    @Override
    public int hashCode()
    {
        // Based only on the ID, consistent with equals.
        final int prime = 31;
        int result = 1;
        result = prime * result + mAppIdHash;
        return result;
    }

    @Override
    public boolean equals(Object obj)
    {
        // Equality is by ID alone, so two entries with the same number compare equal whatever
        // their names or counters.
        if (!(obj instanceof WfUxtApp)) {
            return false;
        }
        WfUxtApp other = (WfUxtApp) obj;
        boolean appIdHashEquals = (mAppIdHash == other.mAppIdHash);
        return appIdHashEquals;
    }

    /**
     * Starting a new interval overwrites any open one, so time from an interval that
     * OnSentToBackground did not close is dropped.
     */
    public void OnBroughtToForeground(long timestamp, boolean isEngagement)
    {
        mForegroundStart = timestamp;
        if (isEngagement) {
            mNumEngagements++;
        }

        WfLog.Debug(module, new StringBuilder("OnBroughtToForeground: ").append(mAppIdHash).append(", engagement=")
                .append(isEngagement).append(", NumEngagements=").append(mNumEngagements));
    }

    public void OnSentToBackground(long timestamp)
    {
        // Adds the open interval only when one exists: start 5000 and background at 12000 add 7000
        // ms. The start is then zeroed, so a repeated call adds nothing.
        if (mForegroundStart > 0)
        {
            mTotalForgroundMilli += timestamp - mForegroundStart;
        }

        WfLog.Debug(module, new StringBuilder("OnSentToBackground: ").append(mAppIdHash)
                .append(", TotalForegroundMilli=").append(mTotalForgroundMilli));

        // Last foreground activity is closed
        mForegroundStart = 0;

    }


    // Methods for Api data
    public void OnBroughtToForegroundApi(long timestamp, boolean isEngagement)
    {
        // Uses the same interval logic as OnBroughtToForeground, but in separate fields so the two
        // foreground sources do not mix.
        mForegroundStartApi = timestamp;
        if (isEngagement) {
            mNumEngagementsApi++;
        }

        WfLog.Debug(module, new StringBuilder("OnBroughtToForegroundApi: ").append(mAppIdHash).append(", engagement=")
                .append(isEngagement).append(", NumEngagementsApi=").append(mNumEngagementsApi));
    }

    public void OnSentToBackgroundApi(long timestamp)
    {
        if (mForegroundStartApi > 0)
        {
            mForegroundTotalMilliApi += timestamp - mForegroundStartApi;
        }

        WfLog.Debug(module, new StringBuilder("OnSentToBackgroundApi: ").append(mAppIdHash)
                .append(", ForegroundTotalMilliApi=").append(mForegroundTotalMilliApi));

        // Last foreground activity is closed
        mForegroundStartApi = 0;
    }


    public void OnInstalled()
    {
        mInstalls++;
    }

    public void OnUninstalled()
    {
        mUninstalls++;
    }

    public void OnUpgraded()
    {
        mUpgrades++;
    }

    /**
     * Write cursor shared by the Serialize helpers; each serialization resets it to its start
     * offset.
     */
    private int mOffset;

    /**
     * Here WfFileFormat writes the size together with the string. On IOException only a warning is
     * logged and the cursor does not move.
     */
    private void SerializeString(byte[] buff, String appName)
    {
        try {
            mOffset = WfFileFormat.SerializeUTF8InclSize(appName, buff, mOffset, 512);
        } catch (IOException e) {
            WfLog.Warn("UXT", "SerializeUTF8: buffer too small");
        }
    }

    private void SerializeInt8(byte[] buff, byte value)
    {
        buff[mOffset++] = value;
    }

    private void SerializeInt32(byte[] buff, int value)
    {
        mOffset = WfFileFormat.SerializeInt32(value, buff, mOffset);
    }

    private void SerializeInt64(byte[] buff, long value)
    {
        mOffset = WfFileFormat.SerializeInt64(value, buff, mOffset);
    }

    /**
     * Clamps into 0..127: -5 becomes 0 and 300 becomes 127.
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

    public String GetAppName()
    {
        return mAppName;
    }

    /**
     * Folds another app's totals into this category entry. Counters and foreground time are added,
     * maxima take the larger value, and weighted sums grow by the app's bytes times its average
     * throughput. Open foreground starts and the Api fields are left unchanged.
     */
    public void mergeAppToExistCategory(WfUxtApp app)
    {
        String lastApps = this.AppLog();
        WfLog.Debug("UXT", new StringBuilder("mergeAppToExistCategory - uxtApp: ").append(app.AppLog()));
        WfLog.Debug("UXT", new StringBuilder("mergeAppToExistCategory - beforeMerge: ").append(lastApps));

        mRx += app.mRx;
        mTx += app.mTx;
        mInstalls += app.mInstalls;
        mUninstalls += app.mUninstalls;
        mUpgrades += app.mUpgrades;
        mTotalForgroundMilli += app.mTotalForgroundMilli;
        mNumEngagements += app.mNumEngagements;

        long max = mThroughput.MaxRxThrpt();
        long appMax = app.mThroughput.MaxRxThrpt();
        if (appMax > max) {
            mThroughput.SetMaxRxThrpt(appMax);
        }

        max = mThroughput.MaxTxThrpt();
        appMax = app.mThroughput.MaxTxThrpt();
        if (appMax > max) {
            mThroughput.SetMaxTxThrpt(appMax);
        }

        // A sum of 100000 plus an app with Rx 1000 at average 80 gives 180000, which Serialize
        // divides by the merged Rx.
        long sum = mThroughput.SumAppCatAvgRxThrpt() + (app.mRx * app.mThroughput.WAvgRxThrpt());
        mThroughput.SetSumAppCatAvgRxThrpt(sum);

        sum = mThroughput.SumAppCatAvgTxThrpt() + (app.mTx * app.mThroughput.WAvgTxThrpt());
        mThroughput.SetSumAppCatAvgTxThrpt(sum);

        lastApps = this.AppLog();
        WfLog.Debug("UXT", new StringBuilder("mergeAppToExistCategory - afterMerge: ").append(lastApps));
    }

    private String AppLog()
    {
        return "App - " + mAppIdHash + "," + mAppName + ":" +
                " rx=" + mRx +
                ",tx=" + mTx +
                ",mTotalForegroundMilli=" + mTotalForgroundMilli +
                ",mInstalls=" + mInstalls +
                ",mUninstalls=" + mUninstalls +
                ",mUpgrades=" + mUpgrades +
                ",mNumEngagements=" + mNumEngagements +
                ",MaxRxThrpt=" + mThroughput.MaxRxThrpt() +
                ",MaxTxThrpt=" + mThroughput.MaxTxThrpt() +
                ",WAvgRxThrpt=" + mThroughput.WAvgRxThrpt() +
                ",WAvgTxThrpt=" + mThroughput.WAvgTxThrpt() +
                ",SumAppCatAvgRxThrpt=" + mThroughput.SumAppCatAvgRxThrpt() +
                ",SumAppCatAvgTxThrpt=" + mThroughput.SumAppCatAvgTxThrpt() +
                ",mForegroundTotalMilliApi=" + mForegroundTotalMilliApi +
                ",mNumEngagementsApi=" + mNumEngagementsApi;
    }

    /**
     * The value is static, so it applies to every instance and is read at each serialization.
     */
    public static void SetForegroundAlgorithmMethod(int foregroundAlgorithmMethodToSet)
    {
        sForegroundAlgorithmMethod = foregroundAlgorithmMethodToSet;
    }

    private static int  sForegroundAlgorithmMethod = -1;

  //---------------------------------------------------------------------------------------------------------------

    private static final String module = "UXT";
}
