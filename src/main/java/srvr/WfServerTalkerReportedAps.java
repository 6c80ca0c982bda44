/*
 * Keeps a record of which access points, by BSSID, have been reported, with the time each was last
 * reported. The records live in two in-memory structures that share the same objects: a list in
 * report-time order and a map keyed by BSSID. Both are mirrored to a database. Create builds the
 * object, reads the size limit from config and loads stored records. Each UpdateReportedList call
 * adds or refreshes the records for a batch, then drops records older than the fresh period and
 * trims the oldest ones above the size limit. HasUnreportedApsInScan checks the current scan
 * against the map.
 */
package srvr;

import com.bratenor.core.CoreFactory;
import com.bratenor.core.impl.ApMgrInternalItf;
import com.bratenor.cross.factories.logger.CrossDevException;
import com.bratenor.ext.util.base.BaseUtilExt;
import com.bratenor.file.FileGlobals;
import com.bratenor.file.FileMgrItf;
import com.bratenor.lang.thrd.CriticalLocker;
import com.bratenor.lang.util.WfHashMapIterator;
import com.bratenor.util.logger.TCrashReportType;
import com.bratenor.util.logger.WfLog;
import com.bratenor.time.TimeFactoryItf;
import com.bratenor.time.TimeGlobals;
import com.bratenor.types.Bssid;
import com.bratenor.types.core.AccessPointItf;

import conf.WfConfigObserverItf;
import conf.WfConfigValueItf;

import java.util.ArrayList;
import java.util.Map;

import wefi.cl.ApRes;
import wefi.cl.WeFiHesConv;

public class WfServerTalkerReportedAps implements WfServerTalkerReportedApsItf, WfServerTalkerReportedApsInternalItf, WfServerTalkerReportedApsSetterItf, WfConfigObserverItf
{
    /**
     * The constructor only stores its arguments, so instances come from here, where Construct then
     * registers for config changes and loads the stored state.
     */
    public static WfServerTalkerReportedAps Create(ApMgrInternalItf apMgr, CriticalLocker locker)
    {
        WfServerTalkerReportedAps res = new WfServerTalkerReportedAps(apMgr, locker);
        res.Construct();
        return res;
    }

    /**
     * The order matters: the file manager must exist before LoadReportedAps opens the database,
     * and the size limit is read before any trimming can run.
     */
    private void Construct()
    {
        try
        {
            // A failure to register is logged and construction goes on, but the size limit then
            // only changes if another path calls SetMaxReportedAps.
            CoreFactory.GetConfig().AddObserver(
                    NODE_PATH_TRAFFIC_REDUCTION_REPORTED_APS, this);
        }
        catch(Throwable ex)
        {
            WfLog.CreateCrashReport(TCrashReportType.CRT_EXCEPTION, "Failed to add reported aps to config observer", ex, "");
        }

        mFileMgr = FileGlobals.GetFactory().CreateFileMgr();
        SetMaxReportedAps();

        LoadReportedAps();
    }

    private WfServerTalkerReportedAps(ApMgrInternalItf apMgr, CriticalLocker locker)
    {
        mApMgr = apMgr;
        mLocker = locker;
    }

    /**
     * Both collections are set to empty ones first, so a failed or missing database still leaves
     * them non-null. Each record read from storage is put in the map by BSSID. If two stored
     * records share a BSSID, the map keeps the later one while the list keeps both.
     */
    private void LoadReportedAps()
    {
        mReportedApsByTime = new ArrayList<WfReportedApRecord>();
        mReportedApsByBssid = BaseUtilExt.createMap();
        try
        {
            mDb = WfReportedApDb.Create(CoreFactory.GetWeFiRootDir());
            if(mDb != null)
            {
                mDb.OpenForUpdate(mFileMgr);
                mReportedApsByTime = mDb.GetRecordsList();
                if(mReportedApsByTime == null)
                {
                    mReportedApsByTime = new ArrayList<WfReportedApRecord>();
                }
                mReportedApsByBssid = BaseUtilExt.createMap();
                int size = mReportedApsByTime.size();
                for( int i = 0; i < size; i++ )
                {
                    WfReportedApRecord curRecord = mReportedApsByTime.get(i);
                    Bssid curBssid = curRecord.getBssid();
                    mReportedApsByBssid.put(curBssid, curRecord);
                }
            }
        }
        catch(Throwable ex)
        {
            WfLog.CreateCrashReport(TCrashReportType.CRT_EXCEPTION, "Failed to load reported aps", ex, "");
        }
        finally
        {
            // The database stays closed between operations, and every method reopens it with
            // OpenForUpdate.
            if(mDb != null)
            {
                mDb.Close();
            }
        }
    }

    /**
     * All adds and timestamp changes for the batch share one transaction. A null list counts as
     * empty, but the pruning steps still run afterwards.
     */
    @Override
    public void UpdateReportedList(ArrayList<ApRes> apResList, long curTimeStamp)
    {
        int size = (apResList != null) ? apResList.size() : 0;
        try
        {
            if(mDb != null)
            {
                mDb.OpenForUpdate(mFileMgr);
                mDb.BeginTransaction();
            }

            for( int i = 0; i < size; i++ )
            {
                // If one AP throws, the rest of the batch is skipped and the transaction is ended
                // without being marked successful.
                ApRes curApRes = apResList.get(i);
                UpdateReportedAp(curApRes, curTimeStamp);
            }

            if(mDb != null)
            {
                mDb.SetTransactionSuccessful();
            }
        }
        catch(Throwable ex)
        {
            WfLog.CreateCrashReport(TCrashReportType.CRT_EXCEPTION, "SQL Transaction Failed", ex, "");
        }
        finally
        {
            if(mDb != null)
            {
                // A failure in EndTransaction is caught on its own so that Close still runs.
                try
                {
                    mDb.EndTransaction();
                }
                catch(Throwable ex2)
                {
                    WfLog.CreateCrashReport(TCrashReportType.CRT_EXCEPTION, "SQL Failed to end transmision", ex2, "");
                }
                mDb.Close();
            }
        }

        // Age pruning runs before size trimming, so the size cap only counts records that are
        // still fresh.
        RemoveOldReportedAps(curTimeStamp);
        CheckSizeLimit();
        LogAllReportedAps();
    }

    /**
     * Drops records from the front of the time list, which holds the oldest ones. For example,
     * with 2005 records and a limit of 2000, numOfRemove is 5 and the first five go. When size is
     * at or below the limit, numOfRemove is zero or negative and the loop does nothing.
     */
    private void CheckSizeLimit()
    {
        int size = mReportedApsByTime.size();
        int numOfRemove = size - mMaxReportedAps;
        try
        {
            if(mDb != null)
            {
                mDb.OpenForUpdate(mFileMgr);
                mDb.BeginTransaction();
            }
            for( int i = 0; i < numOfRemove; i++ )
            {
                WfReportedApRecord curRecord = mReportedApsByTime.remove(0);
                Bssid curBssid = curRecord.getBssid();
                mReportedApsByBssid.remove(curBssid);
                if(mDb != null)
                {
                    mDb.Remove(curRecord);
                }
            }
            if(mDb != null)
            {
                mDb.SetTransactionSuccessful();
            }
        }
        catch(Throwable ex)
        {
            WfLog.CreateCrashReport(TCrashReportType.CRT_EXCEPTION, "SQL Failed to remove old reported ap (clean if size big)", ex, "Remove by time");
        }
        finally
        {
            if(mDb != null)
            {
                try
                {
                    mDb.EndTransaction();
                }
                catch(Throwable ex2)
                {
                    WfLog.CreateCrashReport(TCrashReportType.CRT_EXCEPTION, "SQL Failed to end transaction", ex2, "");
                }
                mDb.Close();
            }
        }
    }

    /**
     * A fresh period of -1 turns age pruning off. The scan stops at the first record that is not
     * older than the cutoff, so it relies on the list being in ascending timestamp order.
     * Appending at the end with the current time keeps that order as long as callers pass
     * timestamps that do not go backwards.
     */
    private void RemoveOldReportedAps(long curTimeStamp)
    {
        if(mTplgyFreshPeriodMins == -1)
        {
            return;
        }

        int size = mReportedApsByTime.size();
        long oldestTimeStamp = getOldestTimeStamp(curTimeStamp);
        int cutIndex = size;
        for( int i = 0; i < size; i++ )
        {
            WfReportedApRecord curReportedAp = mReportedApsByTime.get(i);
            long curTimeStampAp = curReportedAp.getTimeStamp();
            boolean olderThanOldestTime = (curTimeStampAp < oldestTimeStamp);
            if(!olderThanOldestTime)
            {
                cutIndex = i;
                break;
            }
        }
        // If no record is fresh, cutIndex stays equal to size, and both collections are cleared at
        // once instead of removing one record at a time.
        if(cutIndex == size)
        {
            mReportedApsByTime.clear();
            mReportedApsByBssid.clear();
        }
        else
        {
            for( int i = 0; i < cutIndex; i++ )
            {
                WfReportedApRecord curReportedAp = mReportedApsByTime.remove(0);
                Bssid curBssid = curReportedAp.getBssid();
                mReportedApsByBssid.remove(curBssid);
            }
        }

        if(mDb != null)
        {
            try
            {
                // Storage is pruned by timestamp directly, apart from the in-memory removals, and
                // this runs even when nothing was removed in memory.
                mDb.OpenForUpdate(mFileMgr);
                mDb.removeOldTimeStamp(oldestTimeStamp);
            }
            catch(Throwable ex)
            {
                WfLog.CreateCrashReport(TCrashReportType.CRT_EXCEPTION, "SQL Failed to remove old reported ap", ex, "Remove by time");
            }
            finally
            {
                mDb.Close();
            }
        }
    }

    /**
     * Compares by reference, since the map and the list hold the same record objects. The search
     * is linear in the list size.
     */
    private boolean RemoveFromArray(WfReportedApRecord reportedAp)
    {
        int size = mReportedApsByTime.size();
        int index = -1;
        for( int i = 0; i < size; i++ )
        {
            WfReportedApRecord curRecord = mReportedApsByTime.get(i);
            if(reportedAp == curRecord)
            {
                index = i;
                break;
            }
        }
        boolean found = (index != -1);
        if(found)
        {
            mReportedApsByTime.remove(index);
        }
        else
        {
            // If a record is in the map but not in the list, the two structures have drifted
            // apart, so this is reported as a crash instead of being ignored.
            CrossDevException ex = new CrossDevException("Record in the hash not in array");
            WfLog.CreateCrashReport(TCrashReportType.CRT_EXCEPTION, "Record in the hash not in array", ex, "");
        }
        return found;
    }

    /**
     * Minutes are turned into milliseconds in long arithmetic. For example, 60 minutes at
     * curTimeStamp 10,000,000 gives 10,000,000 - 3,600,000 = 6,400,000. While the field still
     * holds its default of 0, the cutoff equals curTimeStamp itself.
     */
    private long getOldestTimeStamp(long curTimeStamp)
    {
        long oldestTimeStamp = curTimeStamp - (mTplgyFreshPeriodMins * 60 * 1000);
        return oldestTimeStamp;
    }

    /**
     * The map decides whether the AP is new or is already known and needs a new timestamp.
     */
    private void UpdateReportedAp(ApRes apRes, long curTimeStamp) throws Exception
    {
        Bssid bssid = WeFiHesConv.HessianToBssid(apRes.getScanRes().getBssid());
        WfReportedApRecord reportedAp = mReportedApsByBssid.get(bssid);
        if(reportedAp == null)
        {
            UpdateNewAp(bssid, curTimeStamp);
        }
        else
        {
            UpdateExistsAp(reportedAp, curTimeStamp);
        }
    }

    /**
     * The database add comes before the in-memory puts. If Add throws, the map and list are left
     * unchanged for this BSSID.
     */
    private void UpdateNewAp(Bssid bssid, long curTimeStamp) throws Exception
    {
        WfReportedApRecord reportedAp = WfReportedApRecord.Create();
        reportedAp.setBssid(bssid);
        reportedAp.setTimeStamp(curTimeStamp);
        if(mDb != null)
        {
            mDb.Add(reportedAp);
        }
        mReportedApsByBssid.put(bssid, reportedAp);
        mReportedApsByTime.add(reportedAp);
        if(WfLog.mLevel >= 4)
        {
            String bssidStr = bssid.toString();
            WfLog.Debug(mModule, new StringBuilder("Set new reported ap: bssid = ").append(bssidStr).append(", new time = ").append(curTimeStamp));
        }
    }

    /**
     * The record is moved to the end of the time list with the new timestamp, which keeps the list
     * sorted for the pruning steps. If it was not found in the list, nothing is changed and its
     * old timestamp stays.
     */
    private void UpdateExistsAp(WfReportedApRecord reportedAp, long curTimeStamp) throws Exception
    {
        boolean removedFromArray = RemoveFromArray(reportedAp);
        if(removedFromArray)
        {
            if(WfLog.mLevel >= 5)
            {
                Bssid bssid = reportedAp.getBssid();
                String bssidStr = bssid.toString();
                long oldTimeStamp = reportedAp.getTimeStamp();
                WfLog.Noise(mModule, new StringBuilder("Set reported ap timeStamp: bssid = ").append(bssidStr).append(", old time = ").append(oldTimeStamp).append(", new time = ").append(curTimeStamp));
            }
            reportedAp.setTimeStamp(curTimeStamp);
            mReportedApsByTime.add(reportedAp);
            if(mDb != null)
            {
                mDb.ChangeTimeStamp(reportedAp);
            }
        }
    }

    /**
     * Returns true as soon as one AP in the scan, shadowed ones included, is missing from the map.
     * An empty scan gives false.
     */
    @Override
    public boolean HasUnreportedApsInScan()
    {
        ArrayList<AccessPointItf> allApsInScan = mApMgr.GetAccessPointsIncludingShadowed();
        int size = allApsInScan.size();
        boolean found = false;
        for( int i = 0; i < size; i++ )
        {
            AccessPointItf curAp = allApsInScan.get(i);
            boolean isReported = IsReported(curAp);
            if(!isReported)
            {
                found = true;
                break;
            }
        }
        return found;
    }

    private boolean IsReported(AccessPointItf ap)
    {
        Bssid bssid = ap.GetBssid();
        WfReportedApRecord reportedAp = mReportedApsByBssid.get(bssid);
        boolean found = (reportedAp != null);

        if(!found && (WfLog.mLevel >= 4))
        {
            String bssidStr = bssid.toString();
            WfLog.Debug(mModule, new StringBuilder("Found unreported ap: bssid = ").append(bssidStr));
        }

        return found;
    }

    /**
     * Sets the age limit used by RemoveOldReportedAps. A value of -1 turns age pruning off.
     */
    @Override
    public void SetTplgyFreshPeriodMins(long freshPeriod)//minutes
    {
        mTplgyFreshPeriodMins = freshPeriod;
        WfLog.Debug( mModule, new StringBuilder("Reported Aps params: TplgyFreshPeriodMins = ").append(mTplgyFreshPeriodMins) );
    }

    /**
     * Config callbacks reload the limit under the shared lock, so it does not change in the middle
     * of a locked operation on this object.
     */
    @Override
    public void WfConfig_OnValueCreated(String nodePath, WfConfigValueItf configVal)
    {
        synchronized(mLocker)
        {
            SetMaxReportedAps();
        }
    }

    @Override
    public void WfConfig_OnValueChanged(String nodePath, WfConfigValueItf oldConfigVal, WfConfigValueItf newConfigVal)
    {
        synchronized(mLocker)
        {
            SetMaxReportedAps();
        }
    }

    /**
     * When the config value is removed, the last limit read stays in effect.
     */
    @Override
    public void WfConfig_OnValueRemoved(String nodePath, WfConfigValueItf confVal)
    {
        //Intentionally empty
    }

    /**
     * The collections are replaced with new empty ones, not cleared. Storage is then emptied in
     * one RemoveAll call.
     */
    @Override
    public void CleanAllReportedAps()
    {
        synchronized(mLocker)
        {
            //remove all time stamps memory
            mReportedApsByBssid = BaseUtilExt.createMap();
            mReportedApsByTime = new ArrayList<WfReportedApRecord>();

            //remove all time stamps from storage
            try
            {
                mDb.OpenForUpdate(mFileMgr);
                mDb.RemoveAll();
                WfLog.Warn( mModule, "Removed all Reported Aps" );
            }
            catch(Throwable ex)
            {
                WfLog.CreateCrashReport(TCrashReportType.CRT_EXCEPTION, "Failed to remove all Reported APs from DB", ex, "");
            }
            finally
            {
                mDb.Close();
            }
        }
    }

    /**
     * When the config has no value, the default of 2000 is used.
     */
    private void SetMaxReportedAps()
    {
        int maxReportedAps = CoreFactory.GetConfig().GetInt32(NODE_PATH_TRAFFIC_REDUCTION_REPORTED_APS, VAL_NAME_MAX_REPORTED_APS, REPORTED_APS_MAX_SIZE_DEFAULT);
        mMaxReportedAps = maxReportedAps;
        WfLog.Debug(mModule, new StringBuilder("Reported Aps params: MaxReportedAps = ").append(mMaxReportedAps));
    }

    /**
     * Runs only at the most detailed log level. It logs the time list, the map and a fresh read of
     * storage, so differences between memory and disk show up side by side.
     */
    private void LogAllReportedAps()
    {
        if(WfLog.mLevel >= 5)
        {
            TimeFactoryItf timeFactory = TimeGlobals.GetFactory();
            LogAllReportedApsInMemoryByTime(timeFactory);
            LogAllReportedApsInMemoryByBssid(timeFactory);
            LogAllReportedApsInFileSystem(timeFactory);
        }
    }

    private void LogAllReportedApsInMemoryByTime(TimeFactoryItf timeFactory)
    {
        WfLog.Noise(mModule, "Reported To Server:   Reported APs in memory by time:");

        int size = mReportedApsByTime.size();
        for( int i = 0; i < size; i++ )
        {
            WfReportedApRecord curRecord = mReportedApsByTime.get(i);
            LogRecord(timeFactory, curRecord);
        }
    }

    /**
     * The map is iterated in its own order, not by time.
     */
    private void LogAllReportedApsInMemoryByBssid( TimeFactoryItf timeFactory )
    {
        WfLog.Noise(mModule, "Reported To Server:   Reported APs in memory by bssid:");

        @SuppressWarnings({"rawtypes", "unchecked"})
        WfHashMapIterator mapIterator = new WfHashMapIterator(mReportedApsByBssid);
        while(mapIterator.hasNext())
        {
            WfReportedApRecord curRecord = (WfReportedApRecord) mapIterator.next().getValue();
            LogRecord(timeFactory, curRecord);
        }
    }

    private void LogAllReportedApsInFileSystem(TimeFactoryItf timeFactory)
    {
        WfLog.Noise(mModule, "Reported To Server:   Reported APs in Files:");

        try
        {
            if(mDb != null)
            {
                mDb.OpenForUpdate(mFileMgr);
                ArrayList<WfReportedApRecord> reportedApsByTimeFile = mDb.GetRecordsList();

                if(reportedApsByTimeFile != null)
                {
                    int size = reportedApsByTimeFile.size();
                    for( int i = 0; i < size; i++ )
                    {
                        WfReportedApRecord curRecord = reportedApsByTimeFile.get(i);
                        LogRecord(timeFactory, curRecord);
                    }
                }
            }
        }
        catch(Throwable ex)
        {
            WfLog.CreateCrashReport(TCrashReportType.CRT_EXCEPTION, "Failed to log reported aps in file system", ex, "");
        }
        finally
        {
            if(mDb != null)
            {
                mDb.Close();
            }
        }

    }

    /**
     * Logs one record as its BSSID and its timestamp formatted by the time factory.
     */
    private void LogRecord( TimeFactoryItf timeFactory, WfReportedApRecord curRecord )
    {
        Bssid bssid = curRecord.getBssid();
        String bssidStr = bssid.toString();
        long timeStamp = curRecord.getTimeStamp();
        String timeStampStr = timeFactory.TimeString(timeStamp);
        WfLog.Noise(mModule, new StringBuilder("Reported To Server:      ").append(bssidStr).append("   ").append(timeStampStr));
    }

    /**
     * Config node path and value name that hold the size limit this class watches.
     */
    private static final String mModule = "ServerTalkerSql";
    private static final String NODE_PATH_TRAFFIC_REDUCTION_REPORTED_APS = "/wefi/runtime/traffic_reduction/reportedAps";
    private static final String VAL_NAME_MAX_REPORTED_APS = "max_reported_aps";
    private static final int REPORTED_APS_MAX_SIZE_DEFAULT = 2000;

    /**
     * Upper bound on the number of records kept after each update, enforced by CheckSizeLimit.
     */
    private int mMaxReportedAps;
    /**
     * Age limit in minutes for records. It is 0 until SetTplgyFreshPeriodMins is called, and -1
     * disables age pruning.
     */
    private long mTplgyFreshPeriodMins;
    /**
     * Lookup by BSSID. It holds the same record objects as mReportedApsByTime, and the two must be
     * changed together.
     */
    private Map<Bssid, WfReportedApRecord> mReportedApsByBssid;
    /**
     * Records in ascending timestamp order, with the oldest at index 0.
     */
    private ArrayList<WfReportedApRecord> mReportedApsByTime;
    /**
     * Null when WfReportedApDb.Create returns null. The guarded paths then work in memory only.
     */
    private WfReportedApDb mDb;
    private FileMgrItf mFileMgr;
    private ApMgrInternalItf mApMgr;
    /**
     * Shared lock supplied by the creator, which the config callbacks and CleanAllReportedAps
     * synchronize on.
     */
    private CriticalLocker mLocker;
}
