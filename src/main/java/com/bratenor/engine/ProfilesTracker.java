/*
 * Keeps a record of the device's saved Wi-Fi configurations as a set of WeFiApProfile entries,
 * reports which profiles appeared or vanished between calls, and deletes profiles created by WeFi.
 * init must run first: it loads the on-disk snapshot as the baseline in m_latestProfs, or builds
 * the baseline from the current list, and reports all current profiles as pre-existing on the very
 * first run. Later getChangedProfiles calls diff the live list against that baseline, merge the
 * result back into it and rewrite the snapshot. onProfileAddedByWeFi and onProfileRemovedFromWeFi
 * tag profiles before the next diff, so the change is credited to WeFi rather than the user.
 * removeOldProfiles and removeAllowedProfiles delete configurations through WiFiCommands.
 */
package com.bratenor.engine;

import android.net.wifi.WifiConfiguration;

import com.bratenor.engine.logic.EnginePrefs;
import com.bratenor.engine.logic.crossplatform.CrossPlatformBridgeImpl;
import com.bratenor.engine.util.CrossConversion;
import com.bratenor.ext.util.base.BaseUtilExt;
import com.bratenor.ext.util.infra.GlobalExt;
import com.bratenor.infra.SingleWeFiApp;
import com.bratenor.infra.ers.ErrorReportsMngr;
import com.bratenor.infra.os.factories.WiFiCommands;
import com.bratenor.sdk.common.GsonConvert;
import com.bratenor.sdk.common.WeANDSFEncryptionType;
import com.bratenor.sdk.common.WeFiApAffinity;
import com.bratenor.sdk.common.WeFiApProfile;
import com.bratenor.sdk.common.WeFiProfileChange;
import com.bratenor.sdk.common.WeFiProfileCreator;
import com.bratenor.types.core.WfProfileItf;
import com.bratenor.types.hes.TEncMode;
import com.bratenor.types.hes.TProfileStatus;
import com.bratenor.util.infra.TextUtil;
import com.bratenor.util.infra.log.LogSection;
import com.bratenor.util.infra.log.Logger;
import com.bratenor.util.infra.log.LoggerWrapper;
import com.bratenor.util.types.Ssid;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

public class ProfilesTracker
{
    /**
     * Headroom added to the limit when no candidate could be removed, e.g. 12 stuck candidates
     * raise m_maxProfilesAllowed to 17, so later calls stop retrying until the count grows past
     * that.
     */
    private static final int TEMPORARY_MAX_PROFILES_INCREASE = 5;
    private static LoggerWrapper LOG = LoggerWrapper.getLogger(LogSection.Engine);
    /**
     * Header written as the snapshot's first line; a file whose first line does not start with it
     * is ignored and the baseline is rebuilt from the live list.
     */
    private final static String m_profilesCacheVerStr = "V3";
    public final static String DUMMY_MAC_FOR_EAPSIM_TEST = "00:00:00:00:00:01";
    /**
     * getDiffs never reports a profile whose SSID equals this string, so the EAP-SIM test profile
     * stays out of creation and removal reports.
     */
    private static final String DUMMY_SSID_STR_FOR_EAPSIM = "WeFi EAP-SIM test profile";
    public final static Ssid DUMMY_SSID_FOR_EAPSIM_TEST = Ssid.FromString(DUMMY_SSID_STR_FOR_EAPSIM);
    public final static TEncMode DUMMY_ENC_MODE_FOR_EAPSIM_TEST = TEncMode.ENC_WPA2_ENTERPRISE;
    private WiFiCommands m_wifiCmds;
    /**
     * Baseline of known profiles that each diff compares against; it may be null when the snapshot
     * was unusable and the live list was null or Wi-Fi was off.
     */
    private HashSet<WeFiApProfile> m_latestProfs = null;
    /**
     * Profiles announced through onProfileAddedByWeFi; the next non-empty creation diff reads them
     * to set the creator, then empties this set.
     */
    private HashSet<WeFiApProfile> m_AddedProfs = new HashSet<WeFiApProfile>();
    private boolean m_initDone = false;
    /**
     * Snapshot file in the app home dir: the version header, then one JSON-encoded profile per
     * line.
     */
    private File m_profSnapshot;
    /**
     * Loaded from EnginePrefs so the pre-existing report happens once per install, not once per
     * process.
     */
    private boolean m_preExistingCheckDone; // true=non-first run or first run completed
    /**
     * Limit used by removeOldProfiles; it stays 0 when settingChanger is null or getMaxProfiles
     * throws, and then every candidate counts as over the limit.
     */
    private int m_maxProfilesAllowed;

    public ProfilesTracker(WiFiCommands cmds)
    {
        m_wifiCmds = cmds;
        m_profSnapshot = new File(SingleWeFiApp.getInstance().getHomeDir(), "profilesSnapshot.txt");
        m_preExistingCheckDone = EnginePrefs.getInstance().getPreExistingProfilesCheckDone();
        try {
            if(SingleWeFiApp.settingChanger() != null) {
                m_maxProfilesAllowed = SingleWeFiApp.settingChanger().getMaxProfiles();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        LOG.d("ProfilesTracker pre existing check ", m_preExistingCheckDone);
    }

    /**
     * Pairs a configuration with its last-connected time so removeOldProfiles can sort candidates
     * from least to most recently used.
     */
    private static final class PriorityWifiConfiguration implements Comparable<PriorityWifiConfiguration>
    {
        private WifiConfiguration m_wifiConfig;
        long m_lastAcessTime;

        PriorityWifiConfiguration(WifiConfiguration config, long lastAkessTime)
        {
            m_wifiConfig = config;
            m_lastAcessTime = lastAkessTime;
        }

        /**
         * Older access time sorts first, and equal times fall back to networkId, e.g. (t=100,id=7)
         * before (t=200,id=3), and (t=100,id=3) before (t=100,id=7).
         */
        @Override
        public int compareTo(PriorityWifiConfiguration another) {
            // from the least recently used to most recently...
            long diff = m_lastAcessTime - another.m_lastAcessTime;
            if(diff == 0)
            {
                return (m_wifiConfig.networkId - another.m_wifiConfig.networkId);
            }
            // The sign is returned instead of casting the long difference to int, which could
            // truncate and flip the order for large gaps.
            return diff < 0 ? -1 : 1; // NOTE diff can result in positive, 0 or negative
        }

        /**
         * Equal only when both the access time and the networkId match, which agrees with
         * compareTo returning 0.
         */
        public boolean equals(Object anObject) {
            if (this == anObject) {
                return true;
            }
            if (!(anObject instanceof PriorityWifiConfiguration)) {
                return false;
            }
            PriorityWifiConfiguration o = (PriorityWifiConfiguration)anObject;
            return (m_lastAcessTime == o.m_lastAcessTime) &&
                    (m_wifiConfig.networkId == o.m_wifiConfig.networkId);
        }

        /**
         * Hashes networkId alone; equal objects share a networkId, so the hashCode and equals
         * contract holds.
         */
        public int hashCode() {
            int hash = 17;
            hash = 31 * hash + m_wifiConfig.networkId;
            return hash;
        }

    }

    /**
     * Baseline first, then a first-run pre-existing report built from the live list; only if that
     * yields nothing does it fall back to getChangedProfiles, which checks m_initDone before doing
     * anything.
     */
    public WeFiApProfile[] init(List<WifiConfiguration> wifiConfigurations)
    {
        loadProfilesSnapshot(wifiConfigurations);
        HashSet<WeFiApProfile> currProfs = convertToWeFiApProfile(wifiConfigurations);
        WeFiApProfile[] diffs = getPreExistingProfiles(currProfs);
        if (diffs == null) {
            diffs = getChangedProfiles(wifiConfigurations);
        }

        // A USER removal mark is cleared on each returned entry so that init does not report it as
        // a user removal.
        if (diffs != null) {
            for (WeFiApProfile profile : diffs) {
                WeFiApProfile.ERemovedBy removedBy = profile.getRemovedBy();
                if (WeFiApProfile.ERemovedBy.USER.equals(removedBy)) {
                    profile.setRemovedBy(null);
                }
            }
        }

        m_initDone = true;
        return diffs;
    }

    /**
     * Deletes least-recently-used WeFi-created open profiles with APA_NONE affinity until their
     * count fits m_maxProfilesAllowed, and returns true if any removal succeeded. Each pass
     * rebuilds the candidate list without already-removed configs, re-sorts it and removes one
     * entry. Example with limit 3 and 5 candidates: pass 1 wants 2, removes index 0; pass 2 sees
     * 4, wants 1, removes index 0; then it stops. A failed removal moves the index to the
     * next-older entry instead.
     */
    public boolean removeOldProfiles(List<WifiConfiguration> wifiConfigurations)
    {
        boolean atLeastOneRemovedProfile = false;
        try {
            LOG.d("Starting removeOldProfiles");
            List<PriorityWifiConfiguration> priorityWifiConfigurationList = new ArrayList<PriorityWifiConfiguration>();

            int leastRecentlyUsedIx = 0;
            int numProfsToRemove;
            HashSet<WifiConfiguration> removedConfigs = new HashSet<WifiConfiguration>();

            do {
                priorityWifiConfigurationList.clear();

                for (WifiConfiguration config : wifiConfigurations) {
                    // Configs removed in earlier passes are skipped because the caller's list is
                    // not refreshed during this loop.
                    if(config != null && !removedConfigs.contains(config)) {
                        if(m_wifiCmds.isProfileCreatedByWeFi(config)) {
                            TEncMode encMode = m_wifiCmds.getWifiConfigurationEncMode(config);
                            Ssid ssid = GlobalExt.fromString(config.SSID);
                            if(TEncMode.ENC_NONE.equals(encMode)) {
                                WeFiApAffinity affinity = CrossPlatformBridgeImpl.getNetworkAffinity(ssid, encMode);
                                if(WeFiApAffinity.APA_NONE.equals(affinity)) {
                                    WfProfileItf state = m_wifiCmds.getWiFiConfExtraInfo(config);
                                    if (state != null) {
                                        // Candidates without extra info are skipped, because the
                                        // sort needs their last-connected time.
                                        priorityWifiConfigurationList.add(new PriorityWifiConfiguration(config, state.GetLastConnectedGmt()));
                                    } else {
                                        LOG.w("removeOldProfiles skipping profile ", m_wifiCmds.wifiConfigToStr(config));
                                    }
                                }
                            }
                        }
                    }
                }

                int curWeFiProfiles = priorityWifiConfigurationList.size();
                numProfsToRemove = curWeFiProfiles - m_maxProfilesAllowed;
                if(numProfsToRemove > 0) {
                    Collections.sort(priorityWifiConfigurationList);
                    String first = BaseUtilExt.buildStr(" 0:(", priorityWifiConfigurationList.get(0).m_wifiConfig.SSID, "," , priorityWifiConfigurationList.get(0).m_lastAcessTime, ")");
                    String last = BaseUtilExt.buildStr(" ", (curWeFiProfiles-1), ":(", priorityWifiConfigurationList.get(curWeFiProfiles-1).m_wifiConfig.SSID, ",", priorityWifiConfigurationList.get(curWeFiProfiles-1).m_lastAcessTime, ")");
                    LOG.d("Max Profiles allowed: ", m_maxProfilesAllowed, " Removing one network out of ", numProfsToRemove, ", size=", curWeFiProfiles, first, last);
                    // Every candidate from the index onward has failed, so the method gives up,
                    // raises the limit and returns.
                    if (leastRecentlyUsedIx >= curWeFiProfiles) {
                        LOG.w("Could not remove enough profiles, Max Profiles allowed=", m_maxProfilesAllowed, ", numProfsToRemove=", numProfsToRemove, ", size=", curWeFiProfiles);
                        // every candidate failed to be removed: allow a temporary overflow of the limit
                        m_maxProfilesAllowed = curWeFiProfiles + TEMPORARY_MAX_PROFILES_INCREASE;
                        return atLeastOneRemovedProfile;
                    }

                    WifiConfiguration wifiConfigToRemove = priorityWifiConfigurationList.get(leastRecentlyUsedIx).m_wifiConfig;
                    TEncMode encMode = m_wifiCmds.getWifiConfigurationEncMode(wifiConfigToRemove);
                    Ssid ssid = GlobalExt.fromString(wifiConfigToRemove.SSID);
                    // The BSSID has its quotes stripped before it goes to removeWeFiProfile, the
                    // same treatment the SSID gets through GlobalExt.
                    String bssid = TextUtil.removeDoubleQuotes(wifiConfigToRemove.BSSID);
                    boolean success = m_wifiCmds.removeWeFiProfile(bssid, ssid, encMode, false);
                    if(!success) {
                        LOG.w("removeOldProfiles: Failed to remove at ", leastRecentlyUsedIx, ", numProfsToRemove=", numProfsToRemove, " Profile: ", wifiConfigToRemove);
                        // try the next least recently used one
                        leastRecentlyUsedIx++;
                    }  else {
                        removedConfigs.add(wifiConfigToRemove);
                        atLeastOneRemovedProfile = true;
                        LOG.i("removeOldProfiles: removed at ", leastRecentlyUsedIx, ", numProfsToRemove=", numProfsToRemove, " Profile: ", ssid);
                    }
                    // This countdown only decides whether to loop again; the next pass recomputes
                    // the count from the rebuilt list.
                    numProfsToRemove--;
                }
            } while (numProfsToRemove > 0);
        } catch (Throwable ko) {
            ErrorReportsMngr.errorReport(ko);
        }

        return atLeastOneRemovedProfile;
    }

    /**
     * With Wi-Fi on, removes every WeFi-created profile that is open or WPA2-Enterprise, logs one
     * status line per config, and returns true if any removal succeeded; with Wi-Fi off it returns
     * false without touching anything.
     */
    public boolean removeAllowedProfiles(List<WifiConfiguration> wifiConfigurations)
    {
        if(!m_wifiCmds.isOn()) {
            return false;
        }
        boolean atLeastOneRemovedProfile = false;
        LOG.d("ProfilesTracker.removeAllowedProfiles: conf=<status,openProfile,ssid,encMode,createdByWefi,deleteAllowed,profileRemoved>");
        for (WifiConfiguration config : wifiConfigurations) {
            if (config != null) {
                boolean profileRemoved = false;
                boolean openProfile = false;
                Ssid ssid = null;
                TEncMode encMode = null;
                boolean isProfileCreatedByWeFi = false;
                boolean deleteAllowed = false;
                // A status of 0 (WifiConfiguration.Status.CURRENT) makes the config skip both
                // inspection and deletion; its log line then shows null SSID and encMode and false
                // flags.
                boolean profileStatusUnavailable = (config.status == 0);
                if(!profileStatusUnavailable) {
                    encMode = m_wifiCmds.getWifiConfigurationEncMode(config);
                    openProfile = TEncMode.ENC_NONE.equals(encMode);
                    ssid = GlobalExt.fromString(config.SSID);
                    isProfileCreatedByWeFi = m_wifiCmds.isProfileCreatedByWeFi(config);
                    deleteAllowed = isProfileCreatedByWeFi && (openProfile || TEncMode.ENC_WPA2_ENTERPRISE.equals(encMode));
                    if(deleteAllowed) {
                        // This path calls removeProfile with the raw BSSID, unlike
                        // removeOldProfiles, which calls removeWeFiProfile with the quotes
                        // stripped.
                        boolean success = m_wifiCmds.removeProfile(config.BSSID,ssid,encMode,false);
                        LOG.d("ProfilesTracker removed profile ", config, ", success ", success);
                        if (success) {
                            profileRemoved = true;
                            atLeastOneRemovedProfile = true;
                        }
                    }
                }
                // The values follow the order of the header logged before the loop.
                LOG.d("ProfilesTracker.removeAllowedProfiles: conf=<", config.status, ",", openProfile, ",", ssid, ",", encMode,
                            ",", isProfileCreatedByWeFi, ",", deleteAllowed,
                            ",", profileRemoved, ">");
            } else {
                LOG.d("ProfilesTracker.removeAllowedProfiles: conf=<NULL>");
            }
       }

        return atLeastOneRemovedProfile;
    }

    /**
     * First-run only: marks every current profile as a PRE_EXISTING creation and returns them, or
     * null when the check was already done, the set is null or the set is empty. The done flag is
     * persisted even for an empty set, but not when currProfs is null, so a run with Wi-Fi off
     * retries later.
     */
    private WeFiApProfile[] getPreExistingProfiles(HashSet<WeFiApProfile> currProfs)
    {
        WeFiApProfile[] retProfiles = null;
        if(!m_preExistingCheckDone && currProfs != null) { // pre existing logic first run only
            int numOfProfiles = currProfs.size();
            if(numOfProfiles > 0) {
                LOG.d("ProfilesTracker found ", numOfProfiles, " pre-existing profiles");
                int i=0;
                retProfiles = new WeFiApProfile[currProfs.size()];
                for (WeFiApProfile profile : currProfs) {
                    profile.setChange(WeFiProfileChange.PROFILE_CREATED);
                    profile.setCreator(WeFiProfileCreator.PROFILE_PRE_EXISTING);
                    retProfiles[i] = profile;
                    i++;
                }
            }
            EnginePrefs.getInstance().setPreExistingProfilesCheckDone();
            m_preExistingCheckDone = true;
        }
        return retProfiles;
    }

    /**
     * After init and with Wi-Fi on, diffs the live list against the baseline: creations are in the
     * live list but not the baseline, and removals are the reverse. It returns creations then
     * removals in one array, or null if nothing changed, and saves the snapshot only when
     * something changed.
     */
    public WeFiApProfile[] getChangedProfiles(List<WifiConfiguration> wifiConfigurations)
    {
        WeFiApProfile[] retDiffs = null;
        if(m_initDone && m_wifiCmds.isOn()) {
            HashSet<WeFiApProfile> currProfs = convertToWeFiApProfile(wifiConfigurations);
            ArrayList<WeFiApProfile> creationDiffs = null;
            ArrayList<WeFiApProfile> removalDiffs = null;
            if (currProfs != null) {
                creationDiffs = getDiffs(currProfs, m_latestProfs, WeFiProfileChange.PROFILE_CREATED);
                // Removal entries are the baseline's own objects, so any removedBy tag set earlier
                // by onProfileRemovedFromWeFi comes along with them.
                removalDiffs = getDiffs(m_latestProfs, currProfs, WeFiProfileChange.PROFILE_REMOVED);
                markProfilesErasedByUser(removalDiffs, currProfs);
                markProfilesAsCreatedByWeFi(creationDiffs);

                // e.g. 2 creations and 1 removal give a 3-slot array with the creations at 0 and 1
                // and the removal at 2.
                int curNumOfChangedProfiles = creationDiffs.size() + removalDiffs.size();
                if (curNumOfChangedProfiles > 0) {
                    retDiffs = new WeFiApProfile[curNumOfChangedProfiles];
                    int i=0;
                    if(creationDiffs.size() > 0) {
                        LOG.d("ProfilesTracker detected creation ", creationDiffs);
                    }
                    for (WeFiApProfile creation : creationDiffs) {
                        retDiffs[i] = creation;
                        i++;
                    }
                    if(removalDiffs.size() > 0) {
                        LOG.d("ProfilesTracker detected removal ", removalDiffs);
                    }
                    for (WeFiApProfile removed : removalDiffs) {
                        retDiffs[i] = removed;
                        i++;
                    }
                    saveProfilesSnapshot(currProfs);
                }
            }
            logProfiles("ProfilesTracker currProfs ", currProfs);
            logProfiles("ProfilesTracker m_latestProfs ", m_latestProfs);
            // With no baseline both diff lists come back empty, so the first-run report is tried
            // instead, and MergeProfiles then adopts currProfs as the baseline.
            if (m_latestProfs == null) {
                retDiffs = getPreExistingProfiles(currProfs);
            }
            MergeProfiles(currProfs, creationDiffs, removalDiffs);
        }
        return retDiffs;
    }

    /**
     * Creations equal to a profile announced through onProfileAddedByWeFi are credited to WeFi;
     * the pending set is emptied after any non-empty batch, including announcements that were not
     * matched.
     */
    private void markProfilesAsCreatedByWeFi(ArrayList<WeFiApProfile> creations)
    {
        if(creations == null || creations.size() == 0)
            return;

        for (WeFiApProfile profile : creations) {
            if (m_AddedProfs.contains(profile)) {
                profile.setCreator(WeFiProfileCreator.WEFI_PUBLIC);
            }
        }
        m_AddedProfs.clear();

    }

    /**
     * Any removal not already credited to WEFI or USER_FROM_WEFI, including one with no tag, is
     * credited to the user.
     */
    private void markProfilesErasedByUser(ArrayList<WeFiApProfile> removedProfiles, HashSet<WeFiApProfile> currProfs)
    {
        if(removedProfiles == null || removedProfiles.size() == 0) {
            return;
        }

        for (WeFiApProfile profile : removedProfiles) {
            WeFiApProfile.ERemovedBy removedBy = profile.getRemovedBy();
            if(!WeFiApProfile.ERemovedBy.WEFI.equals(removedBy)) {
                if(!WeFiApProfile.ERemovedBy.USER_FROM_WEFI.equals(removedBy)) {
                    profile.setRemovedBy(WeFiApProfile.ERemovedBy.USER);
                }
            }
        }
    }

    /**
     * Logs at verbose level in chunks of ten profiles per message, and only when level 2 is
     * allowed for the Engine section.
     */
    private void logProfiles(String prefix, HashSet<WeFiApProfile> profiles)
    {
        if(Logger.isLevelAllowed(LogSection.Engine, 2) && profiles != null) {
            StringBuilder msg = new StringBuilder();
            msg = msg.append(prefix).append(profiles.size()).append("\n");
            int i = 0;
            for (WeFiApProfile profile : profiles) {
                msg = msg.append(profile).append("\n");
                i++;
                if((i % 10) == 0) {
                    LOG.v(msg);
                    msg = new StringBuilder();
                }
            }
            if(msg.length() > 0) {
                LOG.v(msg);
            }
        }
    }

    /**
     * The first call adopts currProfs itself as the baseline; later calls apply the removals, then
     * the creations, to the existing set using WeFiApProfile equality.
     */
    private void MergeProfiles(HashSet<WeFiApProfile> currProfs, ArrayList<WeFiApProfile> creationDiffs, ArrayList<WeFiApProfile> removalDiffs)
    {
        if(m_latestProfs == null) {
            m_latestProfs = currProfs;
            return;
        }
        if(removalDiffs != null) {
            for (WeFiApProfile profile : removalDiffs) {
                m_latestProfs.remove(profile);
            }
        }
        if(creationDiffs != null) {
            for (WeFiApProfile profile : creationDiffs) {
                m_latestProfs.add(profile);
            }
        }
    }

    private void loadProfilesSnapshot(List<WifiConfiguration> wifiConfigurations)
    {
        boolean loaded = false;
        if (m_profSnapshot.exists()) {
            FileInputStream fis = null;

            try {
                fis = new FileInputStream(m_profSnapshot);
                BufferedReader inputReader = new BufferedReader(new InputStreamReader(fis));
                String line = inputReader.readLine();
                // Without the version header the baseline is left as it was, and loaded stays
                // false, so the fallback below rebuilds it.
                if(line != null && line.startsWith(m_profilesCacheVerStr)) {
                    m_latestProfs = new HashSet<WeFiApProfile>();
                    while (null != (line = inputReader.readLine())) {
                        line = line.trim();
                        WeFiApProfile profile = new WeFiApProfile();

                        // A line that fails to parse throws to the catch below; loaded stays
                        // false, so the partly filled set is replaced by the live list.
                        GsonConvert.readFromJson(line,profile);

                        LOG.v("ProfilesTracker loading snapshot ", profile);
                        m_latestProfs.add(profile);
                    }
                    loaded = true;
                }
                // The streams are closed here on success; the finally block closes fis again and
                // also covers the exception path.
                inputReader.close();
                fis.close();
            }
            catch (Exception e) {
                LOG.e("ProfilesTracker error reading profile snapshot ", e);
            }
            finally {
                if (fis != null) {
                    try {
                        fis.close();
                    } catch (IOException e) {
                        LOG.e("ProfilesTracker error closing profile snapshot ", e);
                    }
                }
            }
        }

        if(!loaded) {
            m_latestProfs = convertToWeFiApProfile(wifiConfigurations);
        }
    }

    /**
     * Overwrites the snapshot with the version header and one JSON line per profile; a write
     * failure is only logged, which leaves the file partly written.
     */
    private void saveProfilesSnapshot(HashSet<WeFiApProfile> currProfs)
    {
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(m_profSnapshot);
            OutputStreamWriter outputWriter = new OutputStreamWriter(out);
            outputWriter.append(m_profilesCacheVerStr).append("\n");
            for (WeFiApProfile profile : currProfs) {
                String json = GsonConvert.writeToJson(profile);
                String line = BaseUtilExt.buildStr(json, "\n");

                outputWriter.append(line);
                LOG.v("ProfilesTracker adding profile to snapshot ", profile);
            }
            outputWriter.flush();
            outputWriter.close();
            out.close();
        } catch (IOException e) {
            LOG.e("ProfilesTracker error writing to wefi profile snapshot ", e);
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    LOG.e("ProfilesTracker error closing wefi profile snapshot ", e);
                }
            }
        }
    }

    /**
     * Returns the entries of currSet missing from oldSet, stamping each with profileChange on the
     * shared object; the list is empty when either set is null, and entries with a null or EAP-SIM
     * test SSID are dropped.
     */
    private ArrayList<WeFiApProfile> getDiffs(HashSet<WeFiApProfile> currSet, HashSet<WeFiApProfile> oldSet, WeFiProfileChange profileChange)
    {
        ArrayList<WeFiApProfile> diffs = new ArrayList<WeFiApProfile>();
        if(currSet != null && oldSet != null) {
            for (WeFiApProfile entry : currSet) {
                if(!oldSet.contains(entry)) {
                    String currSsid = entry.getSsid();
                    if(currSsid != null && !currSsid.equals(DUMMY_SSID_STR_FOR_EAPSIM)) {
                        entry.setChange(profileChange);
                        diffs.add(entry);
                    }
                }
            }
        }
        return diffs;
    }

    /**
     * Returns null, not an empty set, when the list is null or Wi-Fi is off; getChangedProfiles
     * then skips diffing, and getPreExistingProfiles skips the check.
     */
    private HashSet<WeFiApProfile> convertToWeFiApProfile(List<WifiConfiguration> wifiConfigurations)
    {
        HashSet<WeFiApProfile> apProfiles = null;
        if (wifiConfigurations != null && m_wifiCmds.isOn()) {
            apProfiles = new HashSet<WeFiApProfile>();

            for (WifiConfiguration config : wifiConfigurations) {
                WeFiApProfile weFiProfile = apProfileFromWiFiConf(config);
                if (weFiProfile != null) {
                    apProfiles.add(weFiProfile);
                }
            }
        }
        return apProfiles;
    }

    /**
     * Builds a profile from a config, with quotes removed from the SSID but not the BSSID. The
     * creator comes from the profile status: unknown or absent maps to UNKNOWN, WeFi-created to
     * WEFI_PUBLIC, others to FOREIGN. A null SSID returns null; an unexpected or null status
     * throws, the error is reported, and the partly filled profile is still returned.
     */
    private WeFiApProfile apProfileFromWiFiConf(WifiConfiguration conf)
    {
        WeFiApProfile profile = null;
        if(conf.SSID == null) {
            LOG.w("ProfilesTracker Cannot create ApProfile: ",conf);
            return profile;
        }
        try {
            profile = new WeFiApProfile();

            profile.setSsid(TextUtil.removeDoubleQuotes(conf.SSID));
            profile.setBssid(conf.BSSID);
            TEncMode encMode = m_wifiCmds.getWifiConfigurationEncMode(conf);
            profile.setEncType(CrossConversion.fromTEncMode(encMode));
            TProfileStatus profileStatus = m_wifiCmds.getProfileStatus(conf);
            WeFiProfileCreator prfCreator = null;
            switch (profileStatus) {
                case PFS_NO_PROFILE:
                case PFS_UNKNOWN:
                case PFS_HAS_PROFILE_UNKNOWN_IF_CREATED_BY_WEFI_OR_NOT:
                    prfCreator = WeFiProfileCreator.UNKNOWN;
                    break;
                case PFS_HAS_PROFILE_CREATED_BY_WEFI:
                    prfCreator = WeFiProfileCreator.WEFI_PUBLIC;
                    break;
                case PFS_HAS_PROFILE_NOT_CREATED_BY_WEFI:
                    prfCreator = WeFiProfileCreator.FOREIGN;
                    break;
                default:
                    throw new UnsupportedOperationException("Unknwon profile status: " + profileStatus);
            }
            profile.setCreator(prfCreator);
            profile.setPriority(conf.priority);
            LOG.v("ProfilesTracker WiFiConfiguration ", conf, " -> WeFiApProfile ", profile);
        } catch (Throwable ko) {
            ErrorReportsMngr.errorReport(ko);
        }
        return profile;
    }

    /**
     * Tags the baseline entry equal to the probe built from ssid, bssid and encType with who
     * removed it, so the next removal diff keeps that tag instead of crediting the user. It
     * returns false when there is no baseline or no match.
     */
    public boolean onProfileRemovedFromWeFi(Ssid ssid, WeANDSFEncryptionType encType, String bssid, WeFiApProfile.ERemovedBy manualyKickedByWeFi)
    {
        if(m_latestProfs == null) {
            return false;
        }
        WeFiApProfile wefiProfile = new WeFiApProfile();
        wefiProfile.setSsid(ssid.toString());
        wefiProfile.setBssid(bssid);
        wefiProfile.setEncType(encType);
        boolean removed = false;
        for (WeFiApProfile profile : m_latestProfs) {
            if(profile.equals(wefiProfile)) {
                // The entry is taken out, tagged and put back so that it is rehashed with the new
                // tag; the loop breaks right away, so the set is not iterated after being
                // modified.
                removed = m_latestProfs.remove(profile);
                if(removed) {
                    profile.setRemovedBy(manualyKickedByWeFi);
                    removed = m_latestProfs.add(profile);
                }
                // The matched entry replaces the probe so the log below shows the stored profile.
                wefiProfile = profile;
                break;
            }
        }
        if (removed) {
            LOG.d("ProfilesTracker marking profile as removed by wefi: ", wefiProfile);
        } else {
            LOG.e("ProfilesTracker cannot mark profile as removed by wefi ", wefiProfile);
        }
        return removed;
    }

    /**
     * Queues a profile for markProfilesAsCreatedByWeFi and returns false when an equal profile is
     * already queued.
     */
    public boolean onProfileAddedByWeFi(Ssid ssid, TEncMode encType, String bssid)
    {
        WeFiApProfile wefiProfile = new WeFiApProfile();
        wefiProfile.setSsid(ssid.toString());
        wefiProfile.setBssid(bssid);
        wefiProfile.setEncType(CrossConversion.fromTEncMode(encType));
        boolean added = m_AddedProfs.add(wefiProfile);
        if (added) {
            LOG.d("ProfilesTracker marking profile as added by wefi: ", wefiProfile);
        } else {
            LOG.e("ProfilesTracker cannot mark profile as added by wefi ", wefiProfile);
        }
        return added;
    }
}
