package com.bratenor.behave;
import com.bratenor.behave.meta.WfBehaveMeta;
import com.bratenor.behave.notif.CellIdChanged;
import com.bratenor.behave.notif.CellNetworkDecidedByWeFi;
import com.bratenor.behave.notif.CellNetworkDisconnected;
import com.bratenor.behave.notif.CellTechChanged;
import com.bratenor.behave.notif.Latency;
import com.bratenor.behave.notif.TAppStartType;
import com.bratenor.behave.notif.TVisibilityState;
import com.bratenor.behave.notif.WimaxNetworkDisconnected;
import com.bratenor.lang.thrd.WfAsyncItf;
import com.bratenor.logger.WfLog;
import com.bratenor.time.WfTimePollingThreadObserverItf;
import com.bratenor.types.Bssid;
import com.bratenor.types.TConnMode;
import com.bratenor.types.TConnModeReason;
import com.bratenor.types.WfCellItf;
import com.bratenor.types.hes.TBatteryChargingState;
import com.bratenor.types.hes.TCellSubTech;
import com.bratenor.types.hes.TCellTech;
import com.bratenor.types.hes.TConnFilter;
import com.bratenor.types.hes.TConnType;
import com.bratenor.types.hes.TDisconnectReason;
import com.bratenor.types.hes.TLatencyUnavailability;
import com.bratenor.types.loc.WfLocationMgrObserverItf;
import com.bratenor.types.sys.TDeviceOperationMode;
import com.bratenor.types.sys.WfSystemStateMgrObserverItf;
import com.bratenor.util.lang.xcpt.WfException;
import java.util.ArrayList;
import java.util.Map;
import uxt.WfUxtItf;

import wefi.cl.CellData;
import wefi.cl.CnrScan;
import wefi.cl.WeFiHesConv;
import wefi.cl.WimaxData;

class BehaviorMgr
implements WfSystemStateMgrObserverItf, BehaviorMgrInternalItf, WfTimePollingThreadObserverItf,
WfAsyncItf, WfLocationMgrObserverItf
{

    private IncompleteMeasurements                            mIncompleteMeasurements;
    private WfUxtItf                                          mUxt;
    private long                                              mWefiVersion = 0L;
    /**
     * Minimum no-conn session length in milliseconds; shorter sessions are not stored.
     */
    private long                                              mMinNoConnSessionMilli = 15000L;
    private TAppStartType                                     mAppStartType = TAppStartType.AST_NONE;
    private TVisibilityState                                  mVisibilityState = TVisibilityState.VCH_UNKNOWN;
    private boolean                                           mCreateExtraVirtualSessions = false;
    private TDeviceOperationMode                              mDeviceOperationMode = TDeviceOperationMode.DOM_NORMAL_MODE;
    private WifiMeasurement                                   mWiFiMeasurement = null;
    private CellMeasurement                                   mCellMeasurement = null;
    private WimaxMeasurement                                  mWimaxMeasurement = null;
    private NoConnMeasurement                                 mNoConnMeasurement = null;
    private BehaveParams                                      mPersist = null;

    // Fills plmn, lac and cell id of the cell station according to its technology
    private static void SetCellStationLocation(WfCellItf cellItf, CellData cellData)
    {
        StringBuilder lac = new StringBuilder();
        StringBuilder cellId = new StringBuilder();
        TCellTech cellTech = cellItf.GetTech();
        int cellSubTech = cellItf.GetSubTech();
        int plmn;
        switch (cellTech)
        {
        case CTC_CDMA:
            // For CDMA with these sub-techs, SID, NID and BSID are stored in the plmn, lac and
            // cell id fields. Other CDMA sub-techs use LTE fields for LTE and GSM fields
            // otherwise.
            if (cellSubTech == TCellSubTech.CST_TYPE_1xRTT.FromEnumToInt()
                    || cellSubTech == TCellSubTech.CST_EVDO_0.FromEnumToInt()
                    || cellSubTech == TCellSubTech.CST_CDMA.FromEnumToInt()
                    || cellSubTech == TCellSubTech.CST_EVDO_A.FromEnumToInt()
                    || cellSubTech == TCellSubTech.CST_EVDO_B.FromEnumToInt()
                    || cellSubTech == TCellSubTech.CST_TD_SCDMA.FromEnumToInt()
                    || cellSubTech == TCellSubTech.CST_EDGE.FromEnumToInt()
                    || cellSubTech == TCellSubTech.CST_UNKNOWN.FromEnumToInt()
                    || cellSubTech == TCellSubTech.CST_IWLAN.FromEnumToInt())
            {
                plmn = cellItf.GetCdmaSid();
                lac.append(cellItf.GetCdmaNid());
                cellId.append(cellItf.GetCdmaBsid());
            }
            else if (cellSubTech == TCellSubTech.CST_LTE.FromEnumToInt())
            {
                plmn = cellItf.GetLtePlmn();
                lac.append(cellItf.GetLteTac());
                cellId.append(cellItf.GetLteCid());
            }
            else
            {
                plmn = cellItf.GetGsmPlmn();
                lac.append(cellItf.GetGsmLac());
                cellId.append(cellItf.GetGsmCid());
            }
            break;

        default:
            // Non-CDMA technologies use the LTE fields only when the sub-tech is exactly LTE, and
            // the GSM fields otherwise.
            if (cellSubTech == TCellSubTech.CST_LTE.FromEnumToInt())
            {
                plmn = cellItf.GetLtePlmn();
                lac.append(cellItf.GetLteTac());
                cellId.append(cellItf.GetLteCid());
            }
            else
            {
                plmn = cellItf.GetGsmPlmn();
                lac.append(cellItf.GetGsmLac());
                cellId.append(cellItf.GetGsmCid());
            }
            break;
        }
        SetCellStationLocation(cellData, plmn, lac.toString(), cellId.toString());
    }

    private static void SetCellStationLocation(CellData cellData, int plmn, String lac, String cellId)
    {
        cellData.setPlmn(plmn);
        cellData.setLac(lac);
        cellData.setCellId(cellId);
    }

    private void StartNoConnMeasurement_CALLSBACK(long pressent)
    {
        if (WfLog.mLevel >= 4)
            WfLog.Debug("BehaviorMgr", "StartNoConnMeasurement");

        BehaviorApProviderDataItf accessPointData = WfBehaveMeta.GetAccessPointData_CALLSBACK(false);
        TConnFilter conFilter = accessPointData.GetConnFilter();
        ArrayList<CnrScan> apList = accessPointData.GetApList();
        ArrayList<CnrScan> wiFiScanList = apList;
        byte nrWiFiCandidates = GetNumWiFiCandidatesInByte(accessPointData);
        int totalAPsOnSameFreq = accessPointData.GetTotalApAround();
        CellData cellData = GetCellData_CALLSBACK();
        WimaxData wimaxData = GetWimaxData_CALLSBACK();
        TConnMode connMode = WfBehaveMeta.GetConnMode_CALLSBACK();
        TConnModeReason connModeReason = WfBehaveMeta.GetConnModeReason_CALLSBACK();
        // The percent is narrowed to a byte, which holds values 0 to 100 unchanged.
        byte batteryPercentAtStart = (byte) WfBehaveMeta.GetBatteryChargePercent_CALLSBACK();
        TBatteryChargingState batteryCharge = WfBehaveMeta.GetBatteryCharge_CALLSBACK();
        String currentPackageName = getCurrentPackageName();
        long currentPackageVersion = getCurrentPackageVersion();
        // Callback data is gathered before taking the lock. The state may have changed meanwhile,
        // so the preconditions are checked again here, and nothing starts if any session is active
        // or Wi-Fi is connected.
        synchronized (this)
        {
            if (!InNoConnMeasurement() && // verify that preconditions are still satisfied
                !InCellMeasurement() && !InWimaxMeasurement() && !mWiFiMeasurement.IsConnected())
            {
                mNoConnMeasurement.SetConnectionId(mPersist.PromoteConnectionId(),
                TVirtualSession.VS_NON_VIRTUAL_SESSION);
                NoConnMeasurement msr = mNoConnMeasurement;
                SetCommonParamsOnSessionStart(pressent, msr, conFilter, wiFiScanList, batteryPercentAtStart,
                        ((batteryCharge == TBatteryChargingState.BCH_CHARGING) ? pressent : 0), wimaxData,
                        currentPackageName, currentPackageVersion);
                msr.DetermineSessionType(connMode, connModeReason, mAppStartType, mVisibilityState);
                SetWifiInfo(msr, nrWiFiCandidates, totalAPsOnSameFreq,
                            accessPointData.GetLastWifiScanTime());
                SetCellData(msr, cellData);
                if (mDeviceOperationMode == TDeviceOperationMode.DOM_AIRPLANE_MODE)
                {
                    // This must follow SetCellData, because it replaces the cell data that
                    // SetCellData wrote.
                    UpdateNoConnCellAroundOnAirplaneModeEvent(pressent); // cell data is changed after SetCellData
                }
                StoreTempNoConn();
                // The measurement is persisted once its temporary copy has been stored.
                mIncompleteMeasurements.StoreSelf();
            }
        }
    }

    private void EndNoConnMeasurement(long evtTime, int provId, int group,
            String groups, int batteryPercentAtEnd)
    {
        if (WfLog.mLevel >= 4)
            WfLog.Debug("BehaviorMgr", "EndNoConnMeasurement");
        if (!InNoConnMeasurement())
        {
            if (WfLog.mLevel >= 2)
                WfLog.Warn("BehaviorMgr", "Trying to conclude no-conn measurement while not in progress. Ignoring.");
            return;
        }
        // The duration is computed from lastTimestamp, so it must be set before concluding.
        mNoConnMeasurement.lastTimestamp = evtTime;
        ConcludeNoConnMeasurement(evtTime, provId, group, groups, batteryPercentAtEnd, "connected");
        mIncompleteMeasurements.StoreSelf();
    }

    private void ConcludeNoConnMeasurement(long evtTime, int provId, int group,
            String groups, int batteryPercentAtEnd, String endReason)
    {
        long duration = mNoConnMeasurement.lastTimestamp - mNoConnMeasurement.crTmLcl;
        // Sessions shorter than the minimum are not stored. Their failure counters are carried
        // over instead, so they are not lost. With the default 15000 ms, a session from 1,000,000
        // to 1,010,000 lasts 10,000 ms and is dropped.
        if (duration < mMinNoConnSessionMilli)
        {
            KeepUnreportedFailureCounters(mNoConnMeasurement); // in order to accumulate them until we
            // have enough duration to report.
            if (WfLog.mLevel >= 4)
                WfLog.Debug("BehaviorMgr", "Conclude no-conn measurement: ignored: duration (" + duration
                + ") less than allowed minimum (" + mMinNoConnSessionMilli + " milli).");
        }
        else
        {
            AddUnreportedFailureCounters(mNoConnMeasurement);
            mNoConnMeasurement.provId = provId;
            mNoConnMeasurement.group = group;
            mNoConnMeasurement.groups = groups;
            mNoConnMeasurement.duration = duration;
            mNoConnMeasurement.wefiVersion = mWefiVersion;
            mNoConnMeasurement.batteryPercentEnd = (byte) batteryPercentAtEnd;
            if (mNoConnMeasurement.batteryChargingStartTime > 0)
                mNoConnMeasurement.batteryChargingDuration += evtTime - mNoConnMeasurement.batteryChargingStartTime;

            DeleteCnrListIfPreviousBestGradeCnrStillSeen(mNoConnMeasurement);

            int ret = StoreNoConnMeasurement(mNoConnMeasurement, evtTime);
            if (WfLog.mLevel >= 4)
                WfLog.Debug("BehaviorMgr", "StoreNoConnMeasurement returned " + ret);

        }
        // The no-conn measurement is restarted whether or not this one was stored.
        RestartNoConnMeasurement(endReason);
    }

    private Map<Bssid, Integer> mUnreportedNumConnFailures;
    private Map<Bssid, Integer> mUnreportedNumInetFailures;

    private void KeepUnreportedFailureCounters(MsrBase msr)
    {
        ArrayList<CnrScan> cnrList = msr.apList;
        if (cnrList != null)
        {
            int index;
            int nItems = cnrList.size();
            for (index = 0; index < nItems; index++)
            {
                CnrScan cnr = cnrList.get(index);
                Bssid bssid = WeFiHesConv.HessianToBssid(cnr.getBssid());
                int numConnFailures = cnr.getNumConnFailure();
                int numInetFailures = cnr.getNumInetFailure();
                // Only positive counts are accumulated, so BSSIDs with no failures never get a map
                // entry.
                if (numConnFailures > 0)
                    UpdateUnreportedCounter(bssid, mUnreportedNumConnFailures, numConnFailures);
                if (numInetFailures > 0)
                    UpdateUnreportedCounter(bssid, mUnreportedNumInetFailures, numInetFailures);
            }
        }
    }

    private void UpdateUnreportedCounter(Bssid bssid, Map<Bssid, Integer> map, int newValue)
    {
        int oldValue = 0;
        Integer oldCount = map.get(bssid);
        if (oldCount != null)
            oldValue = oldCount;
        if (WfLog.mLevel >= 4)
            WfLog.Debug("BehaviorMgr", "update " + ((map == mUnreportedNumConnFailures) ? "conn" : "inet")
            + " fail count: was " + oldValue + ", now " + (oldValue + newValue));
        // The new value is added to any existing count, for example 2 + 3 = 5. A missing key
        // counts as 0.
        map.put(bssid, oldValue + newValue);
    }

    private void AddUnreportedFailureCounters(MsrBase msr)
    {
        ArrayList<CnrScan> cnrList = msr.apList;
        if (cnrList != null)
        {
            int index;
            int nItems = cnrList.size();
            for (index = 0; index < nItems; index++)
            {
                CnrScan cnr = cnrList.get(index);
                Bssid bssid = WeFiHesConv.HessianToBssid(cnr.getBssid());
                int numConnFailures = cnr.getNumConnFailure();
                int numInetFailures = cnr.getNumInetFailure();
                // Counts carried from earlier short sessions are added to this session's counts.
                // For example, 2 carried plus 1 current gives 3 reported.
                numConnFailures += GetUnreportedCounter(bssid, mUnreportedNumConnFailures);
                numInetFailures += GetUnreportedCounter(bssid, mUnreportedNumInetFailures);
                cnr.setNumConnFailure(numConnFailures);
                cnr.setNumInetFailure(numInetFailures);
            }
            // Both maps are cleared once any AP list is present. Carried counts for BSSIDs not in
            // this list are discarded. With a null list the maps keep their counts.
            mUnreportedNumConnFailures.clear();
            mUnreportedNumInetFailures.clear();
        }
    }

    private int GetUnreportedCounter(Bssid bssid, Map<Bssid, Integer> map)
    {
        int ret = 0;
        Integer count = map.get(bssid);
        if (count != null)
            ret = count;
        return ret;
    }

    private int Handle_CALLSBACK(CellTechChanged notif)
    {
        WfCellItf cellItf = WfBehaveMeta.GetCellData_CALLSBACK();
        long evtTime = notif.LocalTimeMsSince1970();
        long rx = notif.Rx();
        long tx = notif.Tx();
        int usedApi = notif.UsedApi();
        int sigStre = cellItf.GetRssi_dBm();
        TCellTech newCellTech = cellItf.GetTech();
        int newCellSubTech = cellItf.GetSubTech();
        TDisconnectReason reasonToCnt = TDisconnectReason.DSR_UNKNOWN;
        if (WfLog.mLevel >= 4)
            WfLog.Debug("BehaviorMgr", "CellTechChanged: tch=" + newCellTech + ", sub=" + newCellSubTech
            + ", sig=" + sigStre + ", rx=" + rx + ", tx=" + tx + ", time=" + evtTime);

        mUxt.OnCellTechChange(cellItf, rx, tx, evtTime);

        synchronized (this)
        {
            if (InCellMeasurement())
            {
                int ret = HandleTrafficCell(evtTime, rx, tx, usedApi);
                if (ret != 0)
                {
                    if (WfLog.mLevel >= 4)
                        WfLog.Debug("BehaviorMgr", "CellTechChanged: aborted. HandleTrafficCell returned " + ret);
                    // A nonzero result leaves the sub-tech unchanged and skips any virtual
                    // session. mUxt has already been told of the change by this point.
                    return ret;
                }
                LayerTwoConn cellSession = mIncompleteMeasurements.mCellSession;
                int prevCellSubTechnology = cellSession.GetCellSubTech();
                int capex = cellSession.SetTotalAndThroughput(evtTime, rx, tx, usedApi);
                SetCapex(mCellMeasurement, capex);
                // transition between LTE to or from non-LTE
                if (mCreateExtraVirtualSessions &&
                    // true for LTE->non-LTE or non-LTE->LTE
                    ((prevCellSubTechnology >= TCellSubTech.CST_LTE.FromEnumToInt()) ||
                    (newCellSubTech >= TCellSubTech.CST_LTE.FromEnumToInt())) &&
                    // false for LTE->LTE or non-LTE->non-LTE
                    (prevCellSubTechnology != newCellSubTech))
                {
                    // The reason is "from LTE" whenever the previous sub-tech is at or above
                    // CST_LTE, and "to LTE" otherwise. Only a non-DSR_UNKNOWN value here triggers
                    // the virtual disconnection below.
                    reasonToCnt = (prevCellSubTechnology >= TCellSubTech.CST_LTE.FromEnumToInt()) ?
                    TDisconnectReason.DSR_CELL_SUBTECH_CHANGED_FROM_LTE :
                    TDisconnectReason.DSR_CELL_SUBTECH_CHANGED_TO_LTE;
                }
                else
                {
                    cellSession.SetCellSubtech(newCellSubTech, evtTime);
                    // The first SetTotalAndThroughput call closes traffic under the old sub-tech,
                    // and only its result feeds the capex. This second call starts the new
                    // sub-tech from the same rx and tx totals.
                    cellSession.SetTotalAndThroughput(evtTime, rx, tx, usedApi); // again set, with new technology
                    mCellMeasurement.OnCellTechChanged(newCellTech, newCellSubTech, sigStre);
                }
            }
        }
        if (reasonToCnt != TDisconnectReason.DSR_UNKNOWN)
        {
            // This runs after the lock is released, and only on the LTE crossing path.
            PerformCellVirtualDisconnectionAndConnection_CALLSBACK(evtTime, reasonToCnt);
        }
        return 0;
    }

    private int Handle_CALLSBACK(CellIdChanged notif)
    {
        WfCellItf cellItf = WfBehaveMeta.GetCellData_CALLSBACK();
        long evtTime = notif.LocalTimeMsSince1970();
        long rx = notif.Rx();
        long tx = notif.Tx();
        if (WfLog.mLevel >= 4)
            WfLog.Debug("BehaviorMgr", "CellIdChanged: rx=" + rx + ", tx=" + tx + ", time=" + evtTime);

        mUxt.OnCellIdChange(cellItf, rx, tx, evtTime);
        return 0;
    }

    private int Handle_CALLSBACK(WimaxNetworkDisconnected notif)
    {
        if (WfLog.mLevel >= 4)
            WfLog.Debug("BehaviorMgr", "WimaxNetworkDisconnected");

        int provId = ProvisionId_CALLSBACK();
        int group = WfBehaveMeta.ActivePackageGroup_CALLSBACK();
        String groups = WfBehaveMeta.Groups_CALLSBACK();
        boolean virt = notif.VirtualSession() == TVirtualSession.VS_VIRTUAL_SESSION;
        int batteryPercentAtEnd = WfBehaveMeta.GetBatteryChargePercent_CALLSBACK();
        synchronized (this)
        {
            ConcludeWimaxMeasurement(notif.LocalTimeMsSince1970(),
            provId, group, groups,
            batteryPercentAtEnd, notif.VirtualSession());

            mIncompleteMeasurements.mWimaxSession.SetTrafficMakesSense(false, TSessionTrafficStatus.STS_NO_TRAFFIC, "");
            mIncompleteMeasurements.StoreSelf();
        }
        // Virtual disconnects do not start a no-conn measurement. This call is made outside the
        // lock because that method gathers its data unlocked and then takes the lock itself.
        if (!virt)
            StartNoConnMeasurement_CALLSBACK(notif.LocalTimeMsSince1970());

        return 0;
    }

    private int Handle_CALLSBACK(CellNetworkDisconnected notif,
            TDisconnectReason discReason) // reason for disconnect.
    {
        if (WfLog.mLevel >= 4)
            WfLog.Debug("BehaviorMgr", "CellNetworkDisconnected");
        int provId = ProvisionId_CALLSBACK();
        int group = WfBehaveMeta.ActivePackageGroup_CALLSBACK();
        String groups = WfBehaveMeta.Groups_CALLSBACK();
        long evtTime = notif.LocalTimeMsSince1970();
        int batteryPercentAtEnd = WfBehaveMeta.GetBatteryChargePercent_CALLSBACK();
        boolean virt = notif.IsVirtualSession();
        // Only real disconnects are reported to mUxt.
        if (!virt)
            mUxt.OnCellDisconnected(evtTime);
        synchronized (this)
        {
            LayerTwoConn cellSession = mIncompleteMeasurements.mCellSession;
            // The sub-tech is set to unknown at the event time before concluding, so the last
            // sub-tech's time ends here.
            cellSession.SetCellSubtech(TCellSubTech.CST_UNKNOWN.FromEnumToInt(),
                    notif.LocalTimeMsSince1970());

            ConcludeCellMeasurement(notif.LocalTimeMsSince1970(), provId, group, groups,
            batteryPercentAtEnd, notif.VirtualSession(),
            discReason);

            cellSession.SetTrafficMakesSense(false, TSessionTrafficStatus.STS_NO_TRAFFIC, "");
            // Handling a later CellNetworkDecidedByWeFi reads this flag.
            mCellConnected = false;
            mIncompleteMeasurements.StoreSelf();
        }
        if (!virt)
            StartNoConnMeasurement_CALLSBACK(evtTime);

        return 0;
    }

    private boolean mCellConnected = false;

    private int Handle_CALLSBACK(CellNetworkDecidedByWeFi notif)
    {
        if (WfLog.mLevel >= 4)
            WfLog.Debug("BehaviorMgr", "CellNetworkDecidedByWeFi. decision-counter="
            + mIncompleteMeasurements.mCellDecisionCounter);
        TConnMode prevConnMode = WfBehaveMeta.GetConnMode_CALLSBACK();
        TConnModeReason prevConnModeReason = WfBehaveMeta.GetConnModeReason_CALLSBACK();
        synchronized (this)
        {
            // The first decision marks a deliberate cell connection, but only if the cell is
            // already connected. Later decisions restart the Wi-Fi measurement only if connecting
            // began after the previous decision.
            ++mIncompleteMeasurements.mCellDecisionCounter;
            if (mIncompleteMeasurements.mCellDecisionCounter == 1)
            {
                if (mCellConnected)
                {
                    mCellMeasurement.DetermineSessionType(prevConnMode,
                    prevConnModeReason, mAppStartType, mVisibilityState);
                    OnDeliberateCellConnectionStart();
                }
            }
            else
            {
                if (mIncompleteMeasurements.mWeFiStartsConnectingAfterCellDecision)
                {
                    RestartWiFiMeasurement("No Wi-Fi connection is better than cell",
                    TVirtualSession.VS_NON_VIRTUAL_SESSION);
                }
            }
            // The flag is reset on every decision, so it covers only the span up to the next
            // decision.
            mIncompleteMeasurements.mWeFiStartsConnectingAfterCellDecision = false;
            StoreTempCell();
            mIncompleteMeasurements.StoreSelf();
        }
        return 0;
    }

    private void OnDeliberateCellConnectionStart()
    {
        mIncompleteMeasurements.mWeFiState = TWeFiState.EInternetFoundOnCell;
        StoreTempCell(); // stores in incomplete measurement
        mIncompleteMeasurements.StoreSelf();
    }

    private void OnWimaxConnectionStart(TConnMode prevConnMode, TConnModeReason prevConnModeReason)
    {
        mWimaxMeasurement.DetermineSessionType(prevConnMode, prevConnModeReason, mAppStartType, mVisibilityState);
        mIncompleteMeasurements.mWeFiState = TWeFiState.EInternetFoundOnWimax;
        StoreTempWimax(); // stores in incomplete measurement
        mIncompleteMeasurements.StoreSelf();
    }

    private ConnMeasurement ConnMeasurementByConnType(TConnType connType)
    {
        ConnMeasurement ret = null;
        switch (connType)
        {
        case CNT_WIFI:
            ret = mWiFiMeasurement;
            break;

        case CNT_CELL:
            ret = mCellMeasurement;
            break;

        case CNT_WIMAX:
            ret = mWimaxMeasurement;
            break;
        default:
        }
        return ret;
    }

    private int Handle(Latency notif)
    {
        // Always returns 0. The latency is forwarded to mUxt only when DoHandle accepts the
        // notification.
        if (DoHandle(notif))
        {
            long evtTime = notif.LocalTimeMsSince1970();
            TConnType connType = notif.ConnType();
            long latencyAsLong = notif.MilliSeconds();

            mUxt.OnLatency(evtTime, connType, latencyAsLong);
        }
        return 0;
    }

    private int ReportedLatency(long latencyAsLong)
    {

        // The cast keeps only the low 32 bits. Out-of-range values are kept only if those 32 bits
        // match a TLatencyUnavailability value; any other out-of-range value becomes
        // LUAV_SKT_ERR_GENERAL.
        int i = (int) latencyAsLong;
        // The mask keeps every bit except the low 31, so this branch runs only for negative values
        // or values above Integer.MAX_VALUE. A normal latency such as 150 skips it and is returned
        // as 150.
        if ((latencyAsLong & (~0x7fffffffL)) != 0)
        {
            try
            {
                TLatencyUnavailability.FromIntToEnum(i); // verify it is an expected value
            }
            catch (WfException e)
            {
                // failed to convert 32bit to enum
                i = TLatencyUnavailability.LUAV_SKT_ERR_GENERAL.FromEnumToInt();
            }

        }
        return i;
    }

}
