/*
 * Tracks device system state (operation mode, power supply, screen state and lock, Wi-Fi and cell
 * card states, battery) and fans each change out to registered observers. Each setter updates its
 * field and queues a notification object while holding the instance lock, then calls
 * NotifyObservers after releasing it. NotifyObservers snapshots the observer list and drains the
 * queue in FIFO order, handing every notification to every observer. Instances must come from
 * Create, because Construct allocates both lists. The notification queue is shared, so one
 * thread's drain may deliver notifications queued by another thread. Getters read fields without
 * locking.
 */
package com.bratenor.core.sys;

import com.bratenor.core.WfSystemRequestProviderItf;
import com.bratenor.core.impl.ApMgr;
import com.bratenor.core.impl.WfCellMgr;
import com.bratenor.core.impl.WfWimaxMgr;
import com.bratenor.util.logger.TCrashReportType;
import com.bratenor.util.logger.WfLog;
import com.bratenor.time.TimeGlobals;
import com.bratenor.types.hes.TBatteryChargingState;
import com.bratenor.types.hes.TConnType;
import com.bratenor.types.sys.TCellCardState;
import com.bratenor.types.sys.TDeviceOperationMode;
import com.bratenor.types.sys.TMobileHotspotState;
import com.bratenor.types.sys.TPowerSupply;
import com.bratenor.types.sys.TScreenLock;
import com.bratenor.types.sys.TScreenState;
import com.bratenor.types.sys.TWiFiCardState;
import com.bratenor.types.sys.WfSystemStateMgrItf;
import com.bratenor.types.sys.WfSystemStateMgrObserverItf;

import java.util.ArrayList;

public class WfSystemStateMgr implements WfSystemStateMgrItf
{
    /**
     * The constructor is private, so this is the only way to obtain a manager; it builds the
     * object and then runs Construct before handing it out.
     */
    public static WfSystemStateMgr Create(
            WfSystemRequestProviderItf systemRequestProvider,
            TDeviceOperationMode deviceOperationMode,
            TPowerSupply   powerSupply,
            TScreenState   screenState,
            TScreenLock screenLock,
            TWiFiCardState wiFiOperationState,
            TCellCardState  cellOperationState,
            TBatteryChargingState batteryCharge,
            int    batteryChargePercent,
            WfCellMgr cellMgr,
            WfWimaxMgr wimaxMgr,
            ApMgr apMgr)
    {
        WfSystemStateMgr mgr = new WfSystemStateMgr(
                                        systemRequestProvider,
                                        deviceOperationMode,
                                        powerSupply,
                                        screenState,
                                        screenLock,
                                        wiFiOperationState,
                                        cellOperationState,
                                        batteryCharge,
                                        batteryChargePercent,
                                        cellMgr,
                                        wimaxMgr,
                                        apMgr);
        mgr.Construct();
        return (mgr);
    }

    /**
     * Stores the arguments as given; mLastScreenSwitch and mLastWifiSwitch stay 0 until the first
     * real screen or Wi-Fi change.
     */
    private WfSystemStateMgr(WfSystemRequestProviderItf systemRequestProvider,
                                TDeviceOperationMode deviceOperationMode,
                                TPowerSupply   powerSupply,
                                TScreenState   screenState,
                                TScreenLock screenLock,

                                TWiFiCardState wiFiOperationState,
                                TCellCardState  cellOperationState,
                                TBatteryChargingState batteryCharge,
                                int    batteryChargePercent,
                                WfCellMgr cellMgr,
                                WfWimaxMgr wimaxMgr,
                                ApMgr apMgr)
    {
        mSystemRequestProvider = systemRequestProvider;
        mDeviceOperationMode = deviceOperationMode;
        mPowerSupply = powerSupply;
        mScreenState = screenState;
        mScreenLock  = screenLock;
        mWiFiCardState = wiFiOperationState;
        mCellCardState = cellOperationState;
        mBatteryCharge = batteryCharge;
        mBatteryPercent = batteryChargePercent;
        mCellMgr = cellMgr;
        mWimaxMgr = wimaxMgr;
        mApMgr = apMgr;
    }
    
    /**
     * Must run before any setter, because AddNotification and DuplicateObserverList use the lists
     * without null checks.
     */
    private void Construct()
    {
        mObserverList = CreateObserverList ();
        mNotifList    = CreateNotificationList ();
    }
    @Override
    public void AddObserver(WfSystemStateMgrObserverItf observer)
    {
        // Duplicates are detected by identity (==), not equals. A repeat registration produces a
        // developer crash report and is not added, so each observer object appears at most once.
        synchronized (this)
        {
            if (mObserverList == null)
                mObserverList = CreateObserverList ();

            int size = mObserverList.size(),i;
            for (i = 0; i < size; i ++)
            {
                WfSystemStateMgrObserverItf obs = mObserverList.get (i);
                if (obs == observer)
                {
                    RuntimeException e;
                    e = new IllegalStateException ("Same System State Manager observer added twice");
                    WfLog.CreateCrashReport (TCrashReportType.CRT_DEVELOPER, "Same System State Manager observer added twice", e, "");
                    return;
                }
            }
            mObserverList.add (observer);
        }
    }
    @Override
    public void RemoveObserver(WfSystemStateMgrObserverItf observer)
    {
        synchronized (this)
        {
            if (mObserverList != null)
            {
                int size = mObserverList.size(),i;
                // Scans from the end and removes the first identical entry it finds; an observer
                // that was never added leaves the list unchanged.
                for (i = size - 1; i >= 0;i --)
                {
                    WfSystemStateMgrObserverItf obs = mObserverList.get (i);
                    if (obs == observer)
                    {
                        mObserverList.remove (i);
                        break;
                    }
                }
            }
        }
    }
    @Override
    public TDeviceOperationMode GetDeviceOperationMode()
    {
        return (mDeviceOperationMode);
    }
    @Override
    public void SetDeviceOperationMode(TDeviceOperationMode operationMode)
    {
        // Unlike the other setters there is no same-value check, so setting the current mode again
        // still queues and delivers a notification.
        synchronized (this)
        {
            mDeviceOperationMode = operationMode;
            AddNotification (WfNotifyDeviceOperationMode.Create(operationMode));
        }
        // Delivery happens outside the synchronized block, so observer callbacks run without this
        // manager's lock held and other threads can keep updating state meanwhile.
        NotifyObservers ();
    }
    @Override
    public TPowerSupply GetPowerSupply()
    {
        return (mPowerSupply);
    }
    @Override
    public void SetPowerSupply(TPowerSupply supply)
    {
        WfLog.Debug (module, "Set power supply: " + supply);
        synchronized (this)
        {
            // A repeated value returns before anything is queued, and NotifyObservers is skipped
            // too.
            if (mPowerSupply == supply)
            {
                WfLog.Warn (module, "Setting power supply to the old value. Ignored.");
                return;
            }
            mPowerSupply = supply;
            AddNotification (WfNotifyPowerSupply.Create(supply));
        }
        NotifyObservers();
    }
    @Override
    public TScreenState GetScreenState()
    {
        return (mScreenState);
    }
    @Override
    public TScreenLock GetScreenLock()
    {
        return (mScreenLock);
    }
    @Override
    public void SetScreenState(TScreenState screenState,TScreenLock screenLock)
    {
        WfLog.Debug (module, "Set screen state: " + screenState + ",lock=" + screenLock);
        synchronized (this)
        {
            // Only the screen state is compared. If it is unchanged, the method returns and the
            // screenLock argument is not applied, so lock-only changes go through SetScreenLock.
            if (mScreenState == screenState)
            {
                WfLog.Warn (module, "Setting screen state to the old value. Ignored.");
                return;
            }
            // Stamped only on a real change, with the value from TimeGlobals;
            // GetLastScreenSwitchLocalTime returns it.
            mLastScreenSwitch = LocalTime();
            mScreenState = screenState;
            AddNotification (WfNotifyScreenState.Create (screenState));

            // The lock notification is queued after the screen state notification, so observers
            // see the new screen state first.
            if (mScreenLock != screenLock)
                DoSetScreenLock (screenLock);
        }
        NotifyObservers();
    }
    @Override
    public void SetScreenLock(TScreenLock screenLock)
    {
        WfLog.Debug (module, "Set screen lock: " + screenLock);
        synchronized (this)
        {
            DoSetScreenLock (screenLock);
        }
        NotifyObservers();
    }
    /**
     * The caller must hold the instance lock; both callers invoke it inside synchronized.
     * SetScreenLock still calls NotifyObservers when this ignores a repeated value, which then
     * only drains whatever is already queued, possibly nothing.
     */
    private void DoSetScreenLock (TScreenLock screenLock)
    {
        if (mScreenLock == screenLock)
        {
            WfLog.Warn (module, "Setting screen lock to the old value. Ignored.");
            return;
        }
        mScreenLock = screenLock;
        AddNotification (WfNotifyScreenLock.Create(screenLock)); 
    }
    @Override
    public TWiFiCardState GetWiFiCardState()
    {
        return (mWiFiCardState);
    }
    @Override
    public void SetWiFiCardState(TWiFiCardState operationState, long rxTotal, long txTotal,int usedApi)
    {
        WfLog.Debug (module, "Set Wi-Fi card state: " + operationState);
        synchronized (this)
        {
            if (mWiFiCardState == operationState)
            {
                WfLog.Warn (module, "Setting Wi-Fi card state to the old value. Ignored.");
                return;
            }

            // Only the Wi-Fi path records a switch time; the cell setter keeps no timestamp.
            mLastWifiSwitch = LocalTime();
            mWiFiCardState = operationState;
            // When the card is switched off, the notification carries -1 for both totals instead of
            // the values passed in.
            if (operationState == TWiFiCardState.WCD_SWITCHED_OFF)
            {
                rxTotal = -1L;
                txTotal = -1L;
            }

            // Example: WCD_SWITCHED_OFF with rxTotal 5000 and txTotal 300 queues a notification
            // carrying -1 and -1; any other state passes the totals and usedApi through unchanged.
            AddNotification (WfNotifyWiFiCardState.Create(operationState,rxTotal,txTotal,usedApi));
        }
        NotifyObservers();
    }
    @Override
    public TCellCardState GetCellCardState()
    {
        return (mCellCardState);
    }
    @Override
    public void SetCellCardState(TCellCardState operationState,long rxTotal, long txTotal,int usedApi)
    {
        WfLog.Debug (module, "Set cell card state: " + operationState);
        synchronized (this)
        {
            if (mCellCardState == operationState)
            {
                WfLog.Warn (module, "Setting cell card state to the old value. Ignored.");
                return;
            }

            mCellCardState = operationState;
            // Same rule as for Wi-Fi: switched off means both totals are sent as -1.
            if (operationState == TCellCardState.CCS_SWITCHED_OFF)
            {
                rxTotal = -1L;
                txTotal = -1L;
            }

            AddNotification (WfNotifyCellCardState.Create(operationState,rxTotal,txTotal,usedApi));
        }
        NotifyObservers();
    }
    @Override
    public void SetBatteryChargePercent(int percent)
    {
        // The valid range is 0 to 100 inclusive and is checked before locking. For example, 101 is
        // logged as an error and leaves the stored percent untouched.
        if (percent < 0 || percent > 100)
        {
            WfLog.Err (module, "Bad battery charge percent: " + percent);
            return;
        }

        synchronized (this)
        {
            // Unlike the other setters, an unchanged value returns silently, with no warning
            // logged.
            if (mBatteryPercent == percent)
                return;     // same one

            WfLog.Debug (module, "New battery charge rate: " + mBatteryPercent + "->" + percent);
            mBatteryPercent = percent;
            AddNotification (WfNotifyBatteryChargingPercent.Create(percent));
        }
        NotifyObservers ();
    }
    @Override
    public int GetBatteryChargePercent()
    {
        return mBatteryPercent;
    }
    @Override
    public void SetBatteryCharge(TBatteryChargingState batteryCharge)
    {
        synchronized (this)
        {
            if (mBatteryCharge == batteryCharge)
                return;     // same one

            WfLog.Debug (module, "New battery charge state: " + mBatteryCharge + "->" + batteryCharge);
            mBatteryCharge = batteryCharge;
            AddNotification (WfNotifyBatteryChargingState.Create(batteryCharge));
        }
        NotifyObservers ();
    }
    @Override
    public TBatteryChargingState GetBatteryCharge()
    {
        return (mBatteryCharge);
    }
    @Override
    public TMobileHotspotState GetMobileHotspotState()
    {
        // Asked of the system request provider on every call; the value is not stored here and
        // never produces a notification.
        return (mSystemRequestProvider.GetMobileHotspotState());
    }
    @Override
    public long GetLastScreenSwitchLocalTime ()
    {
        return (mLastScreenSwitch);
    }
    @Override
    public long GetLastWifiSwitchLocalTime ()
    {
        return (mLastWifiSwitch);
    }
    @Override
    public TConnType GetDeviceActiveConnectionType ()
    {
        // Defaults to Wi-Fi and reports cell only when the cell or WiMAX link is up and there is
        // no Wi-Fi IP connection. Examples: cell true, ap true gives CNT_WIFI; wimax true, ap
        // false gives CNT_CELL; all three false still gives CNT_WIFI. All three managers are
        // dereferenced directly.
        TConnType type;
        boolean cell,wimax,ap;

        cell  = mCellMgr.IsCellConnected ();
        wimax = mWimaxMgr.IsWimaxConnected ();
        ap    = mApMgr.HasWiFiIpConnection();

        type = TConnType.CNT_WIFI;
        if ((cell || wimax) && !ap)
            type = TConnType.CNT_CELL;

        return (type);
    }
    /**
     * Sends all notifications to the observers and clear notification queue.
     */
    private void NotifyObservers ()
    {
        ArrayList<WfSystemStateMgrObserverItf> list;

        // The observer list is copied under the lock, so observers added or removed during
        // delivery don't affect this pass, and the loop runs without holding the lock.
        list = DuplicateObserverList ();
        
        WfNotifySystemStateItf notif;

        for (;;)
        {
            // Takes one notification at a time under the lock and stops when the queue is empty.
            // Notifications queued while this loop runs, by any thread, are delivered by this same
            // loop to the earlier snapshot of observers.
            notif = ExtractNotification ();
            if (notif == null)
                break;

            int size = list.size(),i;
            for (i = 0; i < size;i ++)
            {
                WfSystemStateMgrObserverItf obs = list.get (i);
                // Each notification reaches every observer in registration order before the next
                // notification is taken.
                notif.TellObserver (obs);
            }
        }
    }
    private void AddNotification (WfNotifySystemStateItf notf)
    {
        // Java monitors are reentrant, so callers that already hold the lock can call this without
        // deadlock.
        synchronized (this)
        {
            mNotifList.add (notf);
        }
    }
    private WfNotifySystemStateItf ExtractNotification ()
    {
        synchronized (this)
        {
            if (mNotifList.size() > 0)
            {
                // Removing index 0 keeps the queue FIFO, so observers receive changes in the order
                // the setters made them.
                WfNotifySystemStateItf ret = mNotifList.get (0);
                mNotifList.remove (0);
                return (ret);
            }
            else
                return (null);
        }
    }
    /**
     * Shallow copy: the same observer objects are shared with the live list.
     */
    private ArrayList<WfSystemStateMgrObserverItf> DuplicateObserverList ()
    {
        synchronized (this)
        {
            ArrayList<WfSystemStateMgrObserverItf> copy;
            int size = mObserverList.size(),i;
            copy = CreateObserverList ();
            for (i = 0; i < size;i ++)
                copy.add (mObserverList.get (i));

            return (copy);
        }
    }
    private static ArrayList<WfSystemStateMgrObserverItf> CreateObserverList()
    {
        ArrayList<WfSystemStateMgrObserverItf> l = new ArrayList<> ();
        return (l);
    }
    private static ArrayList<WfNotifySystemStateItf> CreateNotificationList()
    {
        ArrayList<WfNotifySystemStateItf> l = new ArrayList<> ();
        return (l);
    }
    /**
     * Uses the shared TimeGlobals factory's local clock for the switch timestamps.
     */
    private static long LocalTime ()
    {
        return (TimeGlobals.GetFactory().LocalTime());
    }
    private ArrayList<WfSystemStateMgrObserverItf> mObserverList;
    private ArrayList<WfNotifySystemStateItf> mNotifList;
    private WfSystemRequestProviderItf mSystemRequestProvider;
    private TDeviceOperationMode mDeviceOperationMode;
    private TPowerSupply   mPowerSupply;
    private TScreenState   mScreenState;
    private TScreenLock    mScreenLock;
    private TWiFiCardState mWiFiCardState;
    private TCellCardState mCellCardState;
    private TBatteryChargingState mBatteryCharge;
    private int     mBatteryPercent;
    private long    mLastWifiSwitch;        // local time
    private long    mLastScreenSwitch;      // local time
    private WfCellMgr mCellMgr;
    private WfWimaxMgr mWimaxMgr;
    private ApMgr mApMgr;
    private static final String module = "WfSystemStateMgr";

    /**
     * Forwards to the cell manager and does nothing if it is null; no state is stored here and no
     * notification is queued.
     */
    @Override
    public void SetMobileDataAvailable(boolean bAvailable) {
        synchronized (this) {
            if(mCellMgr != null) mCellMgr.SetDataAvailable(bAvailable);
        }
    }
}
