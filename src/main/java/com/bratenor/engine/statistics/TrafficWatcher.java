/*
 * Tracks per-app network traffic by turning the running process list, plus a fixed media-service
 * entry, into ApplicationTraffic records keyed by uid. updateRunningAppsTraffic gathers the
 * processes and passes them to M_updateTrafficByProcesses, which gets a record for each uid from
 * getTrafficByProcess, lets the shared static measurer fill it, and keeps the valid ones for this
 * round. Records persist across rounds in m_appsHistoryByUid, and m_packageNames keeps their
 * labels unique. Once per validity interval a sentinel in m_lastValidityCheckTime makes the lookup
 * recheck whether a uid still belongs to the same package. deepCloneCurrentAppsTraffic hands out
 * copies of the last round's valid records.
 */
package com.bratenor.engine.statistics;

import android.app.ActivityManager;
import android.text.TextUtils;
import android.util.SparseArray;

import com.bratenor.ext.util.base.BaseUtilExt;
import com.bratenor.util.infra.os.factories.OsObjects;
import com.bratenor.infra.pool.ObjectPool;
import com.bratenor.infra.pool.ObjectPoolMgr;
import com.bratenor.sdk.common.ApplicationTraffic;
import com.bratenor.sdk.common.TrafficMeasurement;
import com.bratenor.util.base.WeFiTimeType;
import com.bratenor.util.infra.log.LogSection;
import com.bratenor.util.infra.log.Logger;
import com.bratenor.util.infra.log.LoggerWrapper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class TrafficWatcher
{
    private static final LoggerWrapper LOG = LoggerWrapper.getLogger(LogSection.Statistics);
    /**
     * Static, so shared by all instances; it is only ever cleared, the first time a package name
     * is built from a pkgList.
     */
    private static boolean            needToSendReport = true;      
    /**
     * Static and shared: each constructor replaces it with a DefaultMeasurer, and setMeasurer
     * replaces it for every instance.
     */
    private static ITrafficMeasurer   s_measurer;
    /**
     * One record per uid, kept across rounds; a uid's entry is replaced when a validity check
     * finds its package has changed.
     */
    private SparseArray <ApplicationTraffic> m_appsHistoryByUid;
    /**
     * Labels already given to records, used by putNewData to derive a label no other record holds.
     */
    private HashSet<String> m_packageNames;
    /**
     * Valid records of the current round only; it is cleared at the start of each round and also
     * tells getTrafficByProcess that a uid was already handled.
     */
    private SparseArray <ApplicationTraffic> m_currentLiveAppsTraffic;
    /**
     * Fixed extra entries appended to every scan, built once in the constructor.
     */
    private List<ActivityManager.RunningAppProcessInfo> m_systemProcesses;
    /**
     * Time of the last validity check, or Integer.MIN_VALUE while a check is running inside a
     * round.
     */
    private long m_lastValidityCheckTime;
    private ObjectPool<ActivityManager.RunningAppProcessInfo> m_objectPool;

    public TrafficWatcher()
    {
        m_appsHistoryByUid = new SparseArray<ApplicationTraffic>();
        m_packageNames = new HashSet<String>();
        m_currentLiveAppsTraffic = new SparseArray<ApplicationTraffic>();
        m_lastValidityCheckTime = WeFiTimeType.currentTimeMillis();

        // Any measurer set earlier through setMeasurer is overwritten here.
        s_measurer = new DefaultMeasurer();
         M_initSystemProcesses();
        m_objectPool = ObjectPoolMgr.getRunAppPrcObjectPool();
    }

    public void updateRunningAppsTraffic()
    {
        // The platform call may return null; an empty list takes its place so the system entries
        // can still be appended.
        List<ActivityManager.RunningAppProcessInfo> runningProcesses = OsObjects.factory().activityManager().getRunningAppProcesses();
        if (runningProcesses == null)
        {
            runningProcesses = new ArrayList<ActivityManager.RunningAppProcessInfo>();
        }
        // Appending the fixed entries gets the media uid measured even though it is not in the
        // running list.
        runningProcesses.addAll(m_systemProcesses);

        M_updateTrafficByProcesses(
                runningProcesses                
        );

        // Objects are handed back to the pool only when the pool reports some in use.
        if  (m_objectPool.getNumActive() > 0)
        {
           
            m_objectPool.returnObjects(runningProcesses);
        }
    }

    private void M_initSystemProcesses()
    {
        m_systemProcesses = new ArrayList<ActivityManager.RunningAppProcessInfo>();

        for (SystemServiceUid systemServiceUid : SystemServiceUid.values())
        {
            // Only AID_MEDIA is kept; every other SystemServiceUid value is skipped.
            if (systemServiceUid != SystemServiceUid.AID_MEDIA)
            {
                continue;
            }
            ActivityManager.RunningAppProcessInfo processInfo = new ActivityManager.RunningAppProcessInfo(
                    systemServiceUid.name(), systemServiceUid.uid(), null);
            processInfo.uid = systemServiceUid.uid();
            m_systemProcesses.add(processInfo);
        }
    }

    private void M_updateTrafficByProcesses(List<ActivityManager.RunningAppProcessInfo> runningProcesses)
    {
        // Cleared first so that empty input leaves no records from the previous round.
        m_currentLiveAppsTraffic.clear();
        if  (runningProcesses == null || runningProcesses.size() == 0)
        {
            return; // No traffic was accumulated
        }

        // With the default interval of 7,200,000 ms, the first round more than two hours after the
        // last check sets the sentinel, and getTrafficByProcess then rechecks package names for
        // every uid in this round.
        if (WeFiTimeType.currentTimeMillis() - m_lastValidityCheckTime > s_measurer.getValidityCheckIntervalMillis())
        {
           m_lastValidityCheckTime = Integer.MIN_VALUE;
        }

        for (ActivityManager.RunningAppProcessInfo process : runningProcesses)
        {
            if (process == null)
            {
                continue; 
            }

            final ApplicationTraffic newTraffic = getTrafficByProcess(process);
            // null means the uid was already handled (shared user id) or no package name was found
            if (newTraffic == null)
            {
                LOG.v("TrafficCounter shared user id: " , process.uid , " for process: " ,
                    process.processName , 
                    ". skipping traffic reading - traffic already handled");
                continue;
            }
            // The measurer fills the record in place for this uid before its validity is tested.
            s_measurer.setTrafficMeasurementByUID(process.uid, newTraffic);
            
            // Invalid records are left out of this round but stay in the history map.
            if (newTraffic.isValid() )
            {
                m_currentLiveAppsTraffic.put(process.uid, newTraffic);
            }
        }

        // Replacing the sentinel with the current time makes the next check wait a full interval.
        if (m_lastValidityCheckTime == Integer.MIN_VALUE) m_lastValidityCheckTime = WeFiTimeType.currentTimeMillis();
    }

    /**
     * Returns null when the uid was already handled this round or no package name can be found;
     * otherwise returns the stored record, or a new one when the uid has none or when a validity
     * check finds that its package changed.
     */
    private ApplicationTraffic getTrafficByProcess(ActivityManager.RunningAppProcessInfo process)
    {
        // check if the current traffic for the process was already handled by a diff process, by uid
        if (m_currentLiveAppsTraffic.get(process.uid) != null)
        {
            return null;
        }

        ApplicationTraffic trafficData = m_appsHistoryByUid.get(process.uid);

        String packageName = getPackageName(process);
        if (packageName == null)
        {
            return null;
        }

        if (trafficData != null)
        {
            // if it's validity check time - check if package name have changed. it may change for specific
            // users (are we sure that traffic is still ours?)
            if (m_lastValidityCheckTime == Integer.MIN_VALUE)
            {
                // A substring test, so a stored label such as "com.a(1)" or "com.a,com.b" still
                // counts as a match for "com.a".
                if (!trafficData.getPackage().contains(packageName))
                {
                    // Releasing the old label lets a later record reuse it.
                    m_packageNames.remove(trafficData.getPackage());
                    trafficData = putNewData(process, packageName);
                }
            }
        }
        else
        {
            trafficData = putNewData(process, packageName);
        }

        return trafficData;
    }

    /**
     * Creates a fresh record for the uid under a unique label and overwrites any earlier history
     * entry for that uid; for example, if "com.a" and "com.a(1)" are taken, the loop rejects
     * "com.a(1)", then picks "com.a(2)".
     */
    private ApplicationTraffic putNewData(ActivityManager.RunningAppProcessInfo process , String packageName)
    {
        String modifiedName = null;
        if (m_packageNames.contains(packageName))
        {
            // modify package name to avoid packages data override
            int i = 1;
            boolean done;
            do {
                String num = String.valueOf(i);
                modifiedName = BaseUtilExt.buildStr(packageName, "(", num, ")");
                done = !m_packageNames.contains(modifiedName);
                i++;
            } while (!done);
        }
        else
        {
            modifiedName = packageName;
        }

        LOG.d("TrafficCounter: Create new trafficData: uid=", process.uid ,
            " processName=", process.processName ,
            ", packageName=", packageName ,
            ", modifiedName=", modifiedName
            );

        final ApplicationTraffic trafficData = new ApplicationTraffic(modifiedName, new TrafficMeasurement());
        m_packageNames.add(modifiedName);
        m_appsHistoryByUid.put(process.uid, trafficData);
        return trafficData;
    }

    /**
     * Process name "com.x:remote" gives "com.x" (text before the first colon); with no process
     * name the non-empty pkgList entries are comma-joined, so ["a", "", "b"] gives "a,b"; null
     * when neither yields a name.
     */
    private String getPackageName(ActivityManager.RunningAppProcessInfo process)
    {
        String packageName;
        if (process.processName == null) 
        {
            final String[] pkgList = process.pkgList;
            if (pkgList != null && pkgList.length > 0)
            {
                StringBuilder sb = new StringBuilder();
                for (int i = 0 ; i < pkgList.length ; i++)
                {
                    if (!TextUtils.isEmpty(pkgList[i]))
                    {
                        sb.append(pkgList[i]);
                        sb.append(",");
                    }
                }

                if (!TextUtils.isEmpty(sb))
                {
                    // Drops the trailing comma added after the last entry.
                    packageName = sb.substring(0, sb.length()-1);
                    if (needToSendReport)
                    {
                        needToSendReport = false;
                    }
                }
                else
                {
                    packageName = null;
                }
            }
            else
            {
                packageName = null;
            }
        }
        else
        {
            int pos = process.processName.indexOf(':');
            if (pos != -1)
            {
                packageName = process.processName.substring(0, pos);
            }
            else
            {
                packageName = process.processName;
            }

        }
        // The level check skips building the verbose log arguments when that level is off.
        if (Logger.isLevelAllowed(LogSection.Statistics, 2))
        {
            LOG.v("TrafficWatcher - processName=", process.processName,",packageName= ", packageName);
        }
        return packageName;
    }

    /**
     * Returns null, not an empty array, when the last round kept no records; each element is built
     * with the ApplicationTraffic copy constructor, in the order of the uid-keyed array.
     */
    public ApplicationTraffic[] deepCloneCurrentAppsTraffic()
    {
        ApplicationTraffic[] traffics = null;
        if (m_currentLiveAppsTraffic != null && m_currentLiveAppsTraffic.size() > 0)
        {
            traffics = new ApplicationTraffic[m_currentLiveAppsTraffic.size()];
            for (int i = 0; i < m_currentLiveAppsTraffic.size(); i++)
            {
                traffics[i] = new ApplicationTraffic(m_currentLiveAppsTraffic.valueAt(i));
            }
        }
        return traffics;
    }

    public static void setMeasurer(ITrafficMeasurer measurer)
    {
        s_measurer = measurer;
    }

    /**
     * Hands measurement to TrafficCounter by uid and sets a two-hour validity interval.
     */
    private class DefaultMeasurer implements ITrafficMeasurer
    {
        /**
         * 2 * 60 * 60 * 1000 = 7,200,000, which fits in an int.
         */
        private static final int VALIDITY_CHECK_INTERVAL_MILLIS = 2 * 60 * 60 * 1000; // once a 2 hours

        @Override
        public void setTrafficMeasurementByUID(int uid, ApplicationTraffic applicationTraffic) {
            TrafficCounter.setTrafficMeasurementByUID(uid, applicationTraffic);
        }

        @Override
        public int getValidityCheckIntervalMillis() {
            return VALIDITY_CHECK_INTERVAL_MILLIS;
        }
    }
}
