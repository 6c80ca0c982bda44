/*
 * Decides when the Wi-Fi radio should be switched on or off, asks the platform to do it, and
 * answers the same questions for outside callers. Observer callbacks for device state, location,
 * cell, connection and configuration update shared fields, mostly under the object's monitor, and
 * then call RespondToStateChange. That method branches on the last known card state, checks
 * restrictions, collects reason bits and sends any request outside the lock. Thresholds come from
 * a configuration tree that is read and written back at construction. A manual switch suspends
 * control until a single-shot timer re-enables it, and a second timer ends a short switch-on
 * delay.
 */
package com.bratenor.core.sys;

import com.bratenor.behave.BehaviorMgrItf;
import com.bratenor.behave.notif.WeFiAttemptToTurnWiFiOff;
import com.bratenor.behave.notif.WeFiAttemptToTurnWiFiOn;
import com.bratenor.core.ConnPickerItf;
import com.bratenor.core.CoreFactory;
import com.bratenor.core.WfConnectionChangeNotifierItf;
import com.bratenor.core.WfSystemRequestProviderItf;
import com.bratenor.core.impl.WfCellMgr;
import com.bratenor.core.impl.WfCellMgrObserverItf;
import com.bratenor.core.impl.WfConnectionChangeBroadcaster;
import com.bratenor.core.impl.WfTypeStr;
import com.bratenor.core.loc.WfWiFiTileLocalCache;
import com.bratenor.core.type.TInitMode;
import com.bratenor.util.logger.TCrashReportType;
import com.bratenor.util.logger.WfLog;
import com.bratenor.time.TimeGlobals;
import com.bratenor.time.WfTimerItf;
import com.bratenor.time.WfTimerObserverItf;
import com.bratenor.types.TConnMode;
import com.bratenor.types.WfCellItf;
import com.bratenor.types.hes.TBatteryChargingState;
import com.bratenor.types.hes.TCellNetworkType;
import com.bratenor.types.hes.TWiFiSwitchReason;
import com.bratenor.types.loc.TLocationSource;
import com.bratenor.types.loc.WfCoordinates;
import com.bratenor.types.loc.WfEarthUtils;
import com.bratenor.types.loc.WfLocationMgrItf;
import com.bratenor.types.loc.WfLocationMgrObserverItf;
import com.bratenor.types.sys.TCellCardState;
import com.bratenor.types.sys.TDeviceOperationMode;
import com.bratenor.types.sys.TMobileHotspotState;
import com.bratenor.types.sys.TPowerSupply;
import com.bratenor.types.sys.TScreenLock;
import com.bratenor.types.sys.TScreenState;
import com.bratenor.types.sys.TWiFiCardState;
import com.bratenor.types.sys.TWiFiSwitchRestriction;
import com.bratenor.types.sys.TWifiControllerCustomization;
import com.bratenor.types.sys.WfSystemStateMgrItf;
import com.bratenor.types.sys.WfSystemStateMgrObserverItf;
import com.bratenor.util.lang.xcpt.WfException;

import conf.WfConfigItf;
import conf.WfConfigKeyItf;
import conf.WfConfigObserverItf;
import conf.WfConfigValueItf;

import java.util.ArrayList;

// Engine controller for Wi-Fi card switching. Provides data on when it is allowed, and when it is required to switch on/off the Wi-Fi Card.

public class WfWiFiController implements
   // Notification interfaces
   WfWiFiControllerApObserverItf, // AP-related events while Wi-Fi radio is on
   WfSystemStateMgrObserverItf, // Track relevant device states
   WfLocationMgrObserverItf, // Track location events
   WfConnectionChangeNotifierItf, // Track Wi-Fi connection (re)establistments and credential updates
   WfCellMgrObserverItf, // Track cellular information and connection
   // Configuration store events
   WfConfigObserverItf,
   // Interface used by WiFi usability analyzer, to ask for data and for on/off decisions
   WfWiFiControllerDataItf,
   // Interface used by WiFi Engine, to ask for data for switch-off decision
   WfWiFiSwitchOffDataItf,
   // Interface used by WiFi Engine, to ask for data for switch-on decision
   WfWiFiSwitchOnDataItf,
   // Internally-used timer event
   WfTimerObserverItf
{

   /**
    * Two-phase construction. The private constructor only stores the collaborators, then Constrcut
    * loads configuration, registers with every event source and makes the first decision. A
    * WfException from config setup or observer registration propagates out of Create, and no
    * controller is returned.
    */
   public static WfWiFiController Create(
      WfSystemRequestProviderItf system_request_provider,
      WfConnectionChangeBroadcaster connection_change_broadcaster,
      WfWiFiTileLocalCache wifi_tile_local_cache,
      BehaviorMgrItf behavior_manager,
      ConnPickerItf conn_picker,
      WfWiFiControllerApSupplierItf ap_supplier,
      TInitMode init_mode
   ) throws WfException {
      WfWiFiController controller = new WfWiFiController(
         system_request_provider,
         wifi_tile_local_cache,
         behavior_manager,
         conn_picker,
         ap_supplier
      );
      // The broadcaster and init mode are used only during setup and are not kept as fields.
      controller.Constrcut(connection_change_broadcaster, init_mode);
      return controller;
   }

   /**
    * Only stores references and contacts no event source, so the object does nothing until
    * Constrcut runs.
    */
   private WfWiFiController(
      WfSystemRequestProviderItf system_request_provider,
      WfWiFiTileLocalCache wifi_tile_local_cache,
      BehaviorMgrItf behavior_manager,
      ConnPickerItf conn_picker,
      WfWiFiControllerApSupplierItf ap_supplier
   ) {
      mSystemRequestProvider = system_request_provider;
      mWiFiTileLocalCache = wifi_tile_local_cache;
      mBehaviorMgr = behavior_manager;
      mConnPicker = conn_picker;
      mApSupplier = ap_supplier;
   }

   /**
    * mConstructing stays true for the whole setup, so MakeSureFeatureNotDisabledTooLong treats a
    * suspension that ran out since an earlier run as expected and logs it, instead of raising a
    * crash report. Customization defaults are set first so that loading configuration can
    * overwrite them.
    */
   private void Constrcut(WfConnectionChangeBroadcaster connection_change_broadcaster, TInitMode init_mode) throws WfException {
      mConstructing = true;
      SetDefaultCustomization();
      // Must run before RegisterForWfConfigChanges: LoadLastSwitch, called from there, runs
      // VerifySwitchConsistency, which discards a persisted switch whose type disagrees with this
      // card state.
      InitWifiCardState();
      InitScreenState();
      RegisterForWfConfigChanges();
      RegisterForSystemStateChanges();
      // Creates mLastLocation, mMovementAnchor and mWifiOptionsExhaustedLocation, which later
      // handlers dereference, so it has to run before the first decision below.
      RegisterForLocationChanges();
      RegisterForCellularState();
      RegisterForConnectionChanges(connection_change_broadcaster);

      // Read only after RegisterForCellularState, because CellNetworkType dereferences mCellMgr,
      // which that call sets.
      TCellNetworkType cell_network_type = CellNetworkType();
      WfLog.Debug(module, "Wi-Fi controller starts: " + "wifi=" + WfTypeStr.TWiFiCardState_(mLastKnownWiFiCardState)
         + ",cellType=" + WfTypeStr.TCellNetworkType_(cell_network_type)
         + ",user=" + mControlEnabledByUser
         + ",carrier=" + mControlEnabledByCarrier
         + ",wifiOff=" + mControlWifiOffAllowed
         + ",airplane=" + IsInAirplaneMode()
         + ",power=" + WfTypeStr.TPowerSupply_(PowerSupply())
         + ",battery=" + BatteryPercent()
         + ",connMode=" + mConnPicker.GetConnectionMode());

      // An automatic restart is not treated as a WeFi start
      mFirstTime = init_mode != TInitMode.INM_AUTO_RESTART;
      // mFirstTime is true only for this call, and only when the start is not an automatic
      // restart. That lets SwitchOnEngineStateReasons add the start reason and lets
      // IsSwitchingOnAllowed skip the no-location-since-screen-on rule.
      RespondToStateChange();
      mFirstTime = false;

      // If the user disabled control with a finite suspension in an earlier run, this plants the
      // enabling timer again. The remaining time is counted from the persisted change timestamp,
      // so a restart does not lengthen the suspension.
      StopEnablingTimerAndRestartIfNeeded("WeFi start");
      mConstructing = false;
   }

   // Wi-Fi options exhausted: remember where and when it happened, to start counting screen-on time from now.
   @Override
   public void OnWifiOptionsExhausted() {
      // Exhaustion is marked once; later calls are ignored until something clears the flag:
      // OnFreshWifiCandidate, OnWiFiInternetFound, a Wi-Fi switch-on, or a first screen-on
      // location far from the exhaustion point. With the screen off or no fresh location nothing
      // is recorded, so the screen-on count that OptionsExhaustedReason compares with the grace
      // period does not start.
      if (mWifiOptionsExhausted) // Already marked as exhausted
         return;
      if (ScreenState() == TScreenState.SST_SCREEN_OFF)
         return;
      if (!HasFreshLocation())
         return; // we need to know where it happened.
      WfLog.Debug(module, "Wi-Fi options exhausted");
      mWifiOptionsExhausted = true;
      // The point and its accuracy let FarFromWifiExhausted later require WIFI_EXHAUSTION_METERS
      // plus a third of both accuracies. The cumulative counter restarts at zero and the open
      // screen-on interval starts now.
      mWifiOptionsExhaustedLocation.Set(mLastLocation.GetLatitude(), mLastLocation.GetLongitude());
      mWifiOptionsExhaustedAccuracy = mLastLocationAccuracy;
      mScreenOnComulative = 0;
      mScreenOnWithWifiExhaustedStart = Now();
   }

   @Override
   public void CellMgr_OnDataChangedOutOfScan() {
   }

   @Override
   public void OnFreshWifiCandidate() {
      // Clears exhaustion and the open interval start, so OptionsExhaustedReason stops proposing a
      // switch-off. mScreenOnComulative is left as is; it is reset only when exhaustion is next
      // marked.
      WfLog.Debug(module, "Fresh Wi-Fi candidate");
      mWifiOptionsExhausted = false;
      mScreenOnWithWifiExhaustedStart = 0;
   }

   @Override
   public void OnWiFiInternetFound() {
      WfLog.Debug(module, "Internet found");
      // Internet over Wi-Fi clears exhaustion and makes the next location report move the movement
      // anchor and recategorize the location. A location up to 10000 ms old counts as usable here
      // and is replayed at once rather than waiting for a new report.
      WfLocationMgrItf loc_mgr = CoreFactory.GetLocationMgr();

      boolean has_fresh_location = loc_mgr.HasFreshLocation(10000);

      // Raise flags and release lock as soon as possible
      synchronized (this) {
         mWifiOptionsExhausted = false;
         mWaitLocationAfterInternet = true;
      }

      if (has_fresh_location) { // If we have fresh location, pass it to ourselves, as if it just arrived
         WfLog.Debug(module,"Creating pseudo-location report");
         // The speed's sign stands in for availability: a negative value is passed as has_speed =
         // false.
         float speed = loc_mgr.GetSpeed();
         this.LocationMgr_OnLocationReportReceived(
            loc_mgr.GetLocationLocalTime(),
            loc_mgr.GetLatitude(),
            loc_mgr.GetLongitude(),
            loc_mgr.GetAccuracyMeters(),
            loc_mgr.GetSource(),
            speed >= 0,
            speed,
            loc_mgr.GetBearing()
         );
      }
   }

   @Override public void SystemStateMgr_OnNewWiFiCardState(TWiFiCardState new_state, long rx_total, long tx_total, int used_api) {
      // HandleWifiSwitch runs while mLastKnownWiFiCardState still holds the previous state; the
      // field is updated only afterwards. This callback does not itself call RespondToStateChange.
      WfLog.Debug(module, "New Wi-Fi card state: " + WfTypeStr.TWiFiCardState_(new_state));
      HandleWifiSwitch(new_state);
      mLastKnownWiFiCardState = new_state;
   }

   @Override public void ConnectionChange_OnCredentialsChanged() {
      // We don't care
   }

   /**
    * Cell card, power, operation mode, battery and hotspot events carry no value that is stored
    * here. Each one logs and re-runs the full decision, which reads the current values back from
    * the system state manager.
    */
   @Override public void SystemStateMgr_OnNewCellCardState(TCellCardState state, long rx_total, long tx_total, int used_api) {
      WfLog.Debug(module, "New cell card state: " + WfTypeStr.TCellCardState_(state));
      RespondToStateChange();
   }

   @Override public void SystemStateMgr_OnNewPowerSupply(TPowerSupply new_power_supply) {
      WfLog.Debug(module, "New power supply: " + WfTypeStr.TPowerSupply_(new_power_supply));
      RespondToStateChange();
   }

   @Override public void SystemStateMgr_OnNewDeviceOperatorMode(TDeviceOperationMode new_device_operator_mode) {
      WfLog.Debug(module, "New devince operation mode: " + WfTypeStr.TDeviceOperationMode_(new_device_operator_mode));
      RespondToStateChange();
   }

   @Override
   public void SystemStateMgr_OnNewScreenLock(TScreenLock new_screen_lock) {
      // Screen lock changes are not handled here
   }

   @Override public void SystemStateMgr_OnBatteryChargeRate(int chargeLevelPercentage) {
      WfLog.Debug(module, "Battery charge level chaned to: " + chargeLevelPercentage + "%");
      RespondToStateChange();
   }

   @Override public void SystemStateMgr_OnBatteryChargeState(TBatteryChargingState newChargeState) {
      WfLog.Debug(module, "Battery charging state to: " + WfTypeStr.TBatteryChargingState_(newChargeState));
      RespondToStateChange();
   }

   @Override public void SystemStateMgr_OnMobileHotspotState(TMobileHotspotState new_hotspot_state) {
      WfLog.Debug(module, "Mobile hotspot state changed to: " + new_hotspot_state);
      RespondToStateChange();
   }

   @Override
   public void SystemStateMgr_OnNewScreenState(TScreenState new_screen_state) {
      // Any screen change drops both location-derived flags. No switch-on based on being
      // stationary or far from the last switch-off can happen until a report received with the
      // screen on recomputes them.
      WfLog.Debug(module, "New screen state: " + WfTypeStr.TScreenState_(new_screen_state));
      synchronized(this) {
         mIsStationary = false; // Location-based flags are re-calculated on the next location report
         mIsFarFromWifiOff = false;

         long now = Now();

         // Screen-off closes the open interval. Example: exhausted at t=0 with the screen on,
         // screen off at t=40 s adds 40 s to the total. The next screen-on at t=100 s reopens the
         // interval, so at t=250 s MillisecondsInScreenOnSinceWiFiExhausted gives 40 + 150 = 190
         // s.
         if (new_screen_state == TScreenState.SST_SCREEN_OFF) {
            mGotLocationInScreenOn = false; // Switching screen off requires location to be received in next screen on

            if (mWifiOptionsExhausted) // We have wifi options exhausted, because of the result of a previous screen-on...
               mScreenOnComulative += (now - mScreenOnWithWifiExhaustedStart); // So now, when screen goes off, we need to remember how much screen-on time has passed since exhaustion

            mScreenOnStart = 0;
            mScreenOnWithWifiExhaustedStart = 0; // Reset screen-on-after-exhaustion counter
         }
         else { // Screen on !!!
            mGotLocationInScreenOn = false; // we've got no location for this screen-on yet
            WfLog.Debug(module,"Switching to screen on, location available=" + mGotLocationInScreenOn);
            // The exhaustion interval reopens only while exhaustion is still marked; otherwise it
            // stays 0 until OnWifiOptionsExhausted sets it.
            if (mWifiOptionsExhausted)
               mScreenOnWithWifiExhaustedStart = now;
            // ScreenSwitchedOnRecently_ measures from this moment and blocks switch-off for
            // mSuspendSecondsAfterScreenOn after it.
            mScreenOnStart = now;
         }
      }
      // Runs after the lock is released. With the screen now off, CommonSwitchingAllowed refuses
      // both directions.
      RespondToStateChange();
   }

   /**
    * Works in three phases. Outside the lock the tile cache receives the report. Under the lock
    * the accuracy, coordinates, screen-on flags and movement anchor are updated. Then the decision
    * is re-run. OnWiFiInternetFound also calls this method with a replayed report.
    */
   @Override
   public void LocationMgr_OnLocationReportReceived(long local_time, double latitude, double longitude, int accuracy, TLocationSource location_source, boolean has_speed, float speed, float bearing) {

      boolean is_favorite_location_forbidden_by_customization = IsFavoriteLocationForbiddenByCustomization(); // flag used by Wi-Fi tile cache, to mask favorite locations in problematic cells

      if (is_favorite_location_forbidden_by_customization)
         WfLog.Debug(module, "Location report: " + latitude + "," + longitude + "," + accuracy + " (" + location_source + "). Customization forbids favorite location.");
      else
         WfLog.Debug(module, "Location report: " + latitude + "," + longitude + "," + accuracy + " (" + location_source + ").");


      // The cache gets the report before UpdateLocationCategorization queries it with
      // IsWiFiPotential later in this method.
      mWiFiTileLocalCache.OnLocationReportReceived(local_time, latitude, longitude, accuracy, location_source, has_speed, speed, bearing, is_favorite_location_forbidden_by_customization );

      // Obtain screen-on/off state outside of our lock
      TScreenState screenState = ScreenState();

      boolean accuracy_changed_significantly;
      boolean should_anchor_movement;

      // Locked area:
      synchronized (this) {

         // Accuracy is compared with the previous report before mLastLocationAccuracy is
         // overwritten. The coordinates are replaced right after, so mLastLocation and
         // mLastLocationAccuracy describe the same report once the lock is released.
         accuracy_changed_significantly = SetLastAccuracy(accuracy, latitude, longitude);

         mLastLocation.SetLatitude(latitude);
         mLastLocation.SetLongitude(longitude);

         // The anchor moves on a large accuracy change, after Internet was found, or on movement
         // beyond a threshold with no accuracy allowance. With mNotMovingMeters = 100, an accuracy
         // of 450 m is above 300 and gives a threshold of 150 m, while an accuracy of 200 m keeps
         // 100 m.
         should_anchor_movement =
            accuracy_changed_significantly ||
            mWaitLocationAfterInternet ||
            MovedAtLeast("Large movement",
               accuracy > 3 * mNotMovingMeters ? accuracy / 3 : mNotMovingMeters, // in case of poor accuracy, relax movement threshold
               mMovementAnchor,
               0,
               mLastLocation,
               0);

         // Stationary and far-from-off are recomputed only with the screen on. With the screen off
         // they keep the false value set at the last screen change, or their initial false.
         if (screenState == TScreenState.SST_SCREEN_ON) {
            // Re-calculate location-based decisions while the screen is on
            if (!mGotLocationInScreenOn) {
               WfLog.Debug(module, "First location after screen on");
               // The exhaustion mark survives a screen-off only if the first location of the new
               // screen-on is still near the exhaustion point. Far away, it is cleared and
               // OptionsExhaustedReason stops suggesting a switch-off.
               if (mWifiOptionsExhausted && FarFromWifiExhausted()) {
                  WfLog.Debug(module, "First location after screen on is far away from last time options exhausted");
                  mWifiOptionsExhausted = false;
               }
               mGotLocationInScreenOn = true;
            }

            // Evaluated before the anchor is moved below, so this report is judged against the
            // previous anchor.
            mIsStationary = DecideIfStationary();
            mIsFarFromWifiOff = DecideIfFarFromWifiOff();
         }

         // Categorization is refreshed only when the anchor moves, so the tile cache is queried
         // only after a material change of position or accuracy.
         if (should_anchor_movement) {
            UpdateLocationCategorization(accuracy_changed_significantly);
            WfLog.Debug(module, "Set movement anchor");
            mMovementAnchorTimestamp = Now();
            mMovementAnchor = mLastLocation.Clone();
         }

         // One-shot: the report that sees this flag has already moved the anchor, because the flag
         // is part of should_anchor_movement.
         mWaitLocationAfterInternet = false;
      }

      RespondToStateChange();
   }

   /**
    * Stationary means at least mNotMovingMilli since the anchor was last set and no more than
    * mNotMovingMeters from it, with no accuracy allowance. The anchor moves on every larger
    * movement, so in effect this asks how long the device has stayed inside that radius. With the
    * defaults, an anchor set 45 s ago gives not stationary; one set 70 s ago and 80 m away gives
    * stationary.
    */
   private boolean DecideIfStationary() {
      long moving_time_ago = Now() - mMovementAnchorTimestamp;
      if (moving_time_ago < mNotMovingMilli) {
         WfLog.Debug(module, NotStationaryBecauseOfTime(moving_time_ago));
         return false;
      }

      // We need to check moved-at-least relative to the anchor.
      boolean moved =
         MovedAtLeast("Too far to consider stationary",
            mNotMovingMeters,
            mMovementAnchor,
            0,
            mLastLocation,
            0
         );

      if (moved) {
         WfLog.Debug(module, "Not stationary due to distance");
         return false;
      }

      WfLog.Debug(module, "Stationary!");
      return true;
   }

   /**
    * Only a Wi-Fi-off state can qualify. With the default 200 m, a last switch recorded with 60 m
    * accuracy and a current accuracy of 30 m give a required distance of 200 + 20 + 10 = 230 m,
    * which must be exceeded.
    */
   private boolean DecideIfFarFromWifiOff() {
      if (mLastKnownWiFiCardState != TWiFiCardState.WCD_SWITCHED_OFF) // Only relevant while Wi-Fi is off
         return false;

      // A switch recorded without a fresh location has no coordinates. It is treated as far
      // enough, so it does not block the new-location probe.
      if (mLastSwitchCoordinates == null) { // If last Wi-Fi off wasn't for a known location, we can't use its zone
         WfLog.Debug(module, "Cannot tell if far enough from last Wi-Fi off: Last switch had no coordinates. Assuming far enough.");
         return true;
      }

      boolean far_enough =
         MovedAtLeast("Far enough from Wi-Fi off",
            mMetersFromAutoOff,
            mLastSwitchCoordinates,
            // Accuracies are relaxed to a third for this decision
            mLastSwitchAccuracy / 3,
            mLastLocation,
            mLastLocationAccuracy / 3
         );

      return far_enough;
   }

   private boolean SetLastAccuracy(int new_accuracy, double latitude, double longitude) {
      // The new accuracy is stored whether or not the change is large, so the next comparison is
      // made against this report.
      boolean changed = LargeAccuracyChange(new_accuracy, mLastLocationAccuracy);

      if (changed)
         WfLog.Debug(module, "Large accuracy change found from " + mLastLocationAccuracy + " to " + new_accuracy);

      mLastLocationAccuracy = new_accuracy;

      return changed;
   }

   /**
    * Both tests must pass: the larger value exceeds the smaller by more than 50 m, and its integer
    * quotient is more than 2. Values of 0 or less count as 1, so the division is never by zero.
    * Examples: 20 and 100 give 80 and 5, a large change. 100 and 180 give 80 but 1, not large. 100
    * and 250 give a quotient of 2, also not large, so the ratio must in effect reach 3.
    */
   static private boolean LargeAccuracyChange(int valA, int valB) {
      final int large_val_diff = 50;
      final int large_val_factor = 2;

      if (valA <= 0) valA = 1;
      if (valB <= 0) valB = 1;
      if (valA < valB) {
         int temp = valA;
         valA = valB;
         valB = temp; // valA > valB
      }
      return
         (valA - valB <= large_val_diff ||
         valA / valB <= large_val_factor  ) ? false : true;
   }

   /**
    * Returns true when nothing is exhausted. Without a fresh location it returns false, which
    * keeps the mark. Otherwise the distance must exceed WIFI_EXHAUSTION_METERS plus a third of
    * each accuracy, for example 200 + 30/3 + 60/3 = 230 m.
    */
   private boolean FarFromWifiExhausted() {
      if (!mWifiOptionsExhausted)
         return true;

      if (!HasFreshLocation()) {
         WfLog.Debug(module, "Cannot determine if far from wifi exhausted: No fresh location. Assuming not far");
         return false;
      }

      if (mWifiOptionsExhaustedLocation == null) {
         WfLog.Debug(module, "Got current location, but wifi-exhausted has no location. Assuming far enough");
         return true;
      }

      boolean far_enough = MovedAtLeast(
         "Far from wifi-exhaustion",
         WIFI_EXHAUSTION_METERS,
         mWifiOptionsExhaustedLocation,
         mWifiOptionsExhaustedAccuracy / 3,
         mLastLocation,
         mLastLocationAccuracy / 3
      );
      return far_enough;
   }

   static private boolean MovedAtLeast(
      String identity,
      int need_meters,
      WfCoordinates reference,
      int reference_accuracy,
      WfCoordinates check,
      int check_accuracy
   ) {
      // The test is strictly greater, so a distance equal to the guarantee counts as not moved.
      // Accuracy allowances are added to the required distance, so poorer fixes need more movement
      // before a move is accepted.
      int move_guarantee = MovementGuarantee(need_meters, reference_accuracy, check_accuracy);
      double distance = WfEarthUtils.DistanceInMeters(reference, check);
      boolean moved = distance > move_guarantee;
      WfLog.Debug(module, identity + " returns " + moved + ",distance=" + (int)distance + "/" + move_guarantee + " (required=" + need_meters + ",fromAccuracy=" + reference_accuracy + ",toAccuracy=" + check_accuracy + ")");
      return moved;
   }

   @Override public void ConnectionChange_OnConnectionChange() {
      WfLog.Debug(module, "Connection changed");
      RespondToStateChange();
   }

   @Override public void CellMgr_OnCellConnected() {
      WfLog.Debug(module, "Cell connected");
      // Both cell events share HandleConnectedCell, which re-reads the cell manager. Only a call
      // that finds the cell both connected and kept raises the flag.
      HandleConnectedCell();
   }

   @Override public void CellMgr_OnDecidedToStayConnected() {
      WfLog.Debug(module, "Decided to stay connected on cell");
      HandleConnectedCell();
   }

   @Override
   public void CellMgr_OnNetworkTypeChanged(TCellNetworkType prev, TCellNetworkType current) {
      WfLog.Debug(module, "Cell network type changed: " + WfTypeStr.TCellNetworkType_(current));
      RespondToStateChange();
   }

   @Override
   public void CellMgr_OnCellNetworkDisconnected() {
      // Cellular network was disconnected

      WfLog.Debug(module, "Cell network disconnected. Network decided by WeFi: " + mCellConnectedByWeFi);

      // Cleared under the same monitor that HandleConnectedCell uses to set it. The decision
      // re-runs whether or not the flag was set.
      synchronized (this) {
         if (mCellConnectedByWeFi) { // Clear flag on disconnect
            mCellConnectedByWeFi = false;
         }
      }

      RespondToStateChange();
   }

   // WfConfigObserverItf
   @Override public void WfConfig_OnValueCreated(String key_absolute_path, WfConfigValueItf value) {
      // Creation and change go through the same handler, so a key that appears for the first time
      // takes effect like an update.
      HandleWfConfigValueChange(key_absolute_path, value);
   }

   @Override public void WfConfig_OnValueRemoved(String key_absolute_path, WfConfigValueItf removed) {
      // Removal is only logged, so the field keeps its last value rather than going back to its
      // default.
      WfLog.Warn(module, key_absolute_path + " removed. Highly unexpected. Ignoring.");
   }

   @Override public void WfConfig_OnValueChanged(String key_absolute_path, WfConfigValueItf before, WfConfigValueItf after) {
      HandleWfConfigValueChange(key_absolute_path, after);
   }
   // WfConfigObserverItf

   @Override
   public void timer_OnTime(Object context) {
      // Timer notify callback: May be triggered either because of the re-enable timer or because
      // of the switch-on-delay

      WfLog.Debug(module, "Suspension time elapsed");

      // The context is the object passed to Start. Its string form is matched by value against the
      // two TIMER_CONTEXT_ constants.
      if (context == null) {
         WfLog.Err(module, "Timer event with null context");
         return;
      }

      WfLog.Warn(module, "In WfWiFiController.Timer_OnTime: about to assign contextName to String from: " + context + ", string val=" + context.toString());
      String contextName = context.toString();

      if (contextName.equals(TIMER_CONTEXT_ENABLING)) {
         synchronized (this) {
            // A null field means the timer was cancelled by StopEnablingTimerAndRestartIfNeeded or
            // MakeSureFeatureNotDisabledTooLong, so this firing is dropped. Nulling it under the
            // lock lets only one path handle it.
            if (mEnablingTimer == null) // Timer got cancelled or already handled
            {
               WfLog.Debug(module, "Timer already handled or canceled. Ignoring it.");
               return;
            }
            mEnablingTimer = null;
         }

         WfLog.Debug(module, "Re-enabling Wi-Fi control");

         // Re-enable control
         WfConfigItf config = CoreFactory.GetConfig();
         try {
            // A write failure is only logged. MakeSureFeatureNotDisabledTooLong will still
            // re-enable control at a later decision, once the suspension is more than 3000 ms
            // overdue.
            config.SetBoolean(USER_PREF_PATH, enabled, true);
         } catch (WfException exc) {
            WfLog.Warn(module, "Failed to enable Wi-Fi control: " + exc.toString());
         }
      }

      else if (contextName.equals(TIMER_CONTEXT_CUSTOMIZATION_SWITCH_ON_DELAY)) {
         // The delay is ended under the lock and the decision re-run outside it. Switch-on can
         // then be requested as soon as the delay expires, without waiting for an unrelated event.
         synchronized (this) {
            if (mCustomizationSwitchOnDelayTimer == null) {
               WfLog.Debug(module, "Switch-on delay timer already handled or canceled. Ignoring it.");
               return;
            }

            WfLog.Debug(module, "Customization switch-on delay timer fired.");
            TerminateCustomizationSwitchOnDelay();
         }
         RespondToStateChange();
      }

      else
         WfLog.Err(module, "Timer event with unknown context: " + contextName);
   }

   /**
    * Maps one changed key to one field by comparing its full path, case-insensitively, with each
    * known path; the first match wins. Unknown keys return early without a decision, and every
    * matched key re-runs the decision. Example: a value of 90 at USER_PREF_PATH/not_moving/seconds
    * sets mNotMovingMilli to 90000.
    */
   private void HandleWfConfigValueChange(String key_absolute_path, WfConfigValueItf value) {

      WfLog.Debug(module, ConfigChangeLog(key_absolute_path, value));

      // Carrier keys fall back to a fixed default when the value is unset or unreadable. The user
      // enabled and suspension keys handled below keep their current value instead.
      if (IsCarrierPrefField(key_absolute_path, enabled))
         mControlEnabledByCarrier = GetBooleanValue(value, true, "Feature enabled by carrier");

      else if (IsCarrierPrefField(key_absolute_path, control_wifi_off_allowed))
         mControlWifiOffAllowed = GetBooleanValue(value, CoreFactory.GetConfig().GetDefaults().IsControlWifiOffAllowed(), "Feature enabled by carrier");

      else if (IsCarrierPrefField(key_absolute_path, customization))
         mCustomization = GetCustomization(value);

      else if (IsCarrierPrefField(key_absolute_path, cell_plmn))
         mCustomizationPlmn = GetPlmn(value);

      else if (IsCarrierPrefField(key_absolute_path, cell_id_min))
         mCustomizationCellIdMin = GetCellIdMin(value);

      else if (IsCarrierPrefField(key_absolute_path, cell_id_max))
         mCustomizationCellIdMax = GetCellIdMax(value);

      else if (IsUserPrefField(key_absolute_path, enabled))
         HandleControlEnabledChange(value);

      else if (IsUserPrefField(key_absolute_path, suspendMinutes))
         HandleSuspendMinutesChange(value);

      else if (IsNotMovingField(key_absolute_path, meters)) {
         mNotMovingMeters = GetInt32Value(value, DEFAULT_NOT_MOVING_METERS, "Not moving - meters");
      }

      else if (IsNotMovingField(key_absolute_path, seconds)) {
         // Stored in seconds but kept in milliseconds: 60 becomes 60000.
         mNotMovingMilli = GetInt32Value(value, DEFAULT_NOT_MOVING_SECONDS, "Not moving - seconds") * 1000;
      }

      else if (IsSwitchOnTrigger(key_absolute_path, favoriteLocation)) {
         mFavoriteLocationEnabled = GetBooleanValue(value, true, "Favorite Location enabled");
         // Recategorizing here makes turning the trigger off clear mIsFavoriteLocation at once,
         // not only at the next anchor move.
         UpdateLocationCategorization(false);
      }

      else if (IsSwitchOnTrigger(key_absolute_path, pluggedIn))
         mPluggedInEnabled = GetBooleanValue(value, true, "Plugged in enabled");

      else if (IsSwitchOnTrigger(key_absolute_path, wefiStart))
         mWeFiStartEnabled = GetBooleanValue(value, true, "WeFi start enabled");

      else if (IsOnValue(key_absolute_path, suspendMinutesAuto)) {
         mSuspendMinutesAfterOffAuto = GetInt32Value(value, DEFAULT_SUSPEND_MINUTES_AFTER_OFF, "Suspended minutes after automatic Wi-Fi off");
      }

      else if (IsOnValue(key_absolute_path, meters_from_auto_off)) {
         mMetersFromAutoOff = GetInt32Value(value, DEFAULT_METERS_FROM_WIFI_OFF, "Meters from Wi-Fi off");
      }

      else if (IsOnValue(key_absolute_path, min_battery_while_not_charging))
         mMinBatteryGeneral = GetInt32Value(value, DEFAULT_MIN_BATTERY_PERCENT, "Min battery while not charging");

      else if (IsOnValue(key_absolute_path, min_battery_while_charging))
         mMinBatteryWhileCharging = GetInt32Value(value, DEFAULT_MIN_BATTERY_PERCENT_WHILE_CHARGING, "Min battery while charging");

      else if (IsOnValue(key_absolute_path, max_minutes_wifi_off))
         mMaxMinutesWifiOff = GetInt32Value(value, DEFAULT_MAX_MINUTES_WIFI_OFF, "Max minutes Wi-Fi off");

      else if (IsOffValue(key_absolute_path, suspendMinutesAuto))
         mSuspendMinutesAfterOnAuto = GetInt32Value(value, DEFAULT_SUSPEND_MINUTES_AFTER_ON, "Suspended minutes after automatic Wi-Fi on");

      else if (IsOffValue(key_absolute_path, suspendSecondsAfterScreenOn))
         mSuspendSecondsAfterScreenOn = GetInt32Value(value, DEFAULT_SUSPEND_SECONDS_AFTER_SCREEN_ON, "Suspended seconds after screen on");

      else if (IsOffValue(key_absolute_path, seconds_after_exhausted))
         mGraceSecondsSinceExhausted = GetInt32Value(value, DEFAULT_GRACE_SECONDS_SINCE_EXHAUSTED, "Grace seconds after connection option exhausted");

      else
         return;  // Config change does not require re-calculation of decision

      RespondToStateChange();
   }

   static private String ConfigChangeLog(String path, WfConfigValueItf value) {
      StringBuilder log = new StringBuilder("Config change: ");
      log.append(path);
      log.append("=");
      if (value == null) {
         log.append("Null");
      } else {
         log.append(value.toString());
      }
      return log.toString();
   }

   private void HandleControlEnabledChange(WfConfigValueItf value) {
      // Any write of the enabled key, even one that leaves it unchanged, restamps the change time
      // through RestartEnablingTimer, so the suspension countdown restarts from now.
      mControlEnabledByUser = GetBooleanValue(
         value,
         mControlEnabledByUser, // in case not properly set, we do not change anything in behavior
         "Feature enabled by user"
      );
      RestartEnablingTimer("Wi-Fi control enabled/disabled");
      // Re-enabling while Wi-Fi is off forgets the last switch. WifiSwitchedOffRecently then
      // cannot keep blocking switch-on after the user turns control back on.
      if (
         mControlEnabledByUser &&
         mLastKnownWiFiCardState == TWiFiCardState.WCD_SWITCHED_OFF
      ) {
         mLastSwitchType = NO_SWITCH; // Remove recently-switched-off restriction
      }
   }

   private void HandleSuspendMinutesChange(WfConfigValueItf value) {
      // Decide what to do about timer

      int new_minutes = GetInt32Value(
         value,
         mControlSuspendMinutes, // in case not properly set, we do not change anything in behavior
         "Control suspension minutes"
      );

      // The new length counts from now, because RestartEnablingTimer restamps the change time. A
      // shorter value therefore does not end a suspension that began earlier.
      mControlSuspendMinutes = new_minutes;
      RestartEnablingTimer("suspension time changed");
   }

   /**
    * Any pending timer is cancelled first, so at most one enabling timer exists. A new one is
    * planted only when the user has disabled control with a positive suspension; 0 or less means
    * disabled until the user re-enables.
    */
   private void StopEnablingTimerAndRestartIfNeeded(String why) {
      WfLog.Debug(module, "Handling enabling timer: " + why);

      synchronized (this) {
         // Set Wi-Fi control feature enabling timer, if required
         
         if (mEnablingTimer != null) {
            WfLog.Debug(module, "Canceling the enabling timer");
            mEnablingTimer.Cancel();
            mEnablingTimer = null;
         }

         // If disabled for a finite duration, plant an enabling timer, to re-enable Wi-Fi control.

         if (!mControlEnabledByUser && mControlSuspendMinutes > 0) // Skips the disabled-forever case
         {
            // Clamped at zero, so an overdue suspension is scheduled with a delay of 0 instead of
            // a negative one.
            long wait_positive_milli = EnableInPositiveMilli(true);

            try {
               // Timer supports single-shot. No need for interval.
               mEnablingTimer = CreateTimer();
               // The timer will return in the context the TIMER_CONTEXT_ENABLING flag
               mEnablingTimer.Start(wait_positive_milli, this, TIMER_CONTEXT_ENABLING); // Throws
               WfLog.Debug(module, TimeGlobals.TimeIntervalString("Enabling Wi-Fi control in ", wait_positive_milli));
            } catch (WfException exc) {
               WfLog.Warn(module, "Failed to start enabling timer: " + exc.toString());
            }
         }
      }
   }

   private long EnableInPositiveMilli(boolean verbose) {
      long enable_in_milli = EnableInMilli(verbose);
      return (enable_in_milli < 0) ? 0 : enable_in_milli;
   }

   /**
    * Example: 60 minutes of suspension and 45 minutes since the change time give 3600000 - 2700000
    * = 900000 ms. After 61 minutes the result is -60000, which callers clamp or treat as overdue.
    */
   private long EnableInMilli(boolean verbose) {
      // May be negative if the suspension time has already elapsed
      long since_disable = Now() - mControlEnabledByUserChangeTime;
      long suspend_milli = mControlSuspendMinutes * 60 * 1000;
      long enable_in_milli = suspend_milli - since_disable;
      if (verbose) {
         WfLog.Debug(module, TimeGlobals.TimeIntervalString("suspend time:  ", suspend_milli));
         WfLog.Debug(module, TimeGlobals.TimeIntervalString("since disable: ", since_disable));
      }
      return enable_in_milli;
   }

   /**
    * Used only for the status log line. Both the enabled case and the disabled-forever case are
    * answered without computing a time.
    */
   private String EnableInStr() {
      if (mControlEnabledByUser) {
         return "already enabled";
      }
      if (mControlSuspendMinutes <= 0) {
         return "forever";
      }
      return TimeGlobals.TimeIntervalString("enabled in ", EnableInPositiveMilli(false));
   }

   /**
    * Favorite status comes from the tile cache for the current location and accuracy, but only
    * while the trigger is enabled and the location is fresh; otherwise it is cleared. Right after
    * a large accuracy change, a location that was favorite stays favorite, so a sudden loss of
    * precision does not flip it off and back.
    */
   private void UpdateLocationCategorization(boolean just_after_large_accuracy_change) {
      // Categorize current location (for Wi-Fi switching purposes)

      boolean old_favorite = mIsFavoriteLocation;

      if (mFavoriteLocationEnabled && HasFreshLocation()) {
         if (mIsFavoriteLocation && just_after_large_accuracy_change) {
            // Immediately after accuracy change, keep the favorite state to avoid ping-pong
            WfLog.Debug(module, "Was favorite before last accuracy change. Keep it favorite after change, to avoid ping-pong");
         } else {
            mIsFavoriteLocation = mWiFiTileLocalCache.IsWiFiPotential(mLastLocation, mLastLocationAccuracy);
         }
      } else {
         mIsFavoriteLocation = false;
      }

      if (old_favorite != mIsFavoriteLocation)
         WfLog.Debug(module, (mIsFavoriteLocation ? "Entered" : "Exited") + " favorite location");
   }

   /**
    * All the Is*Field helpers compare case-insensitively against a path built by the matching
    * helper: USER_PREF_PATH or CARRIER_PREFS_PATH, then '/', then the field name. For example, the
    * plugged-in trigger lives at USER_PREF_PATH/on/trigger/pluggedIn.
    */
   static private boolean IsCarrierPrefField(String key_absolute_path, String field_name) {
      return key_absolute_path.compareToIgnoreCase(CarrierPrefField(field_name)) == 0;
   }

   static private String CarrierPrefField(String field_name) {
      return CARRIER_PREFS_PATH + '/' + field_name;
   }

   static private boolean IsNotMovingField(String key_absolute_path, String field_name) {
      return key_absolute_path.compareToIgnoreCase(NotMovingField(field_name)) == 0;
   }

   static private String NotMovingField(String field_name) {
      return NotMovingKeyPath() + '/' + field_name;
   }

   static private boolean IsUserPrefField(String key_absolute_path, String field_name) {
      return key_absolute_path.compareToIgnoreCase(UserPrefField(field_name)) == 0;
   }

   static private String UserPrefField(String field_name) {
      return USER_PREF_PATH + '/' + field_name;
   }

   static private boolean IsOffValue(String key_absolute_path, String field_name) {
      return key_absolute_path.compareToIgnoreCase(SwitchOffValuePath(field_name)) == 0;
   }

   static private String SwitchOffValuePath(String field_name) {
      return SwitchOffKeyPath() + '/' + field_name;
   }

   static private boolean IsOnValue(String key_absolute_path, String field_name) {
      return key_absolute_path.compareToIgnoreCase(SwitchOnValuePath(field_name)) == 0;
   }

   static private String SwitchOnValuePath(String field_name) {
      return SwitchOnKeyPath() + '/' + field_name;
   }

   static private boolean IsSwitchOnTrigger(String key_absolute_path, String field_name) {
      return key_absolute_path.compareToIgnoreCase(SwitchOnTriggerValuePath(field_name)) == 0;
   }

   static private String SwitchOnTriggerValuePath(String field_name) {
      return SwitchOnTriggerKeyPath() + '/' + field_name;
   }

   static private String SwitchOnTriggerKeyPath() {
      return SwitchOnKeyPath() + '/' + trigger;
   }

   /**
    * Layout under USER_PREF_PATH: off/ holds switch-off settings, on/ holds switch-on settings
    * with the triggers in on/trigger/, and not_moving/ holds the stationary thresholds.
    * LastSwitchKey sits under RUNTIME_KEY instead.
    */
   static private String SwitchOffKeyPath() { return USER_PREF_PATH + '/' + off; }
   static private String SwitchOnKeyPath() { return USER_PREF_PATH + '/' + on; }
   static private String NotMovingKeyPath() {
      return USER_PREF_PATH + '/' + not_moving;
   }

   static private String LastSwitchKey() { return RUNTIME_KEY + '/' + last_switch; }

   static private boolean GetBooleanValue(
      WfConfigValueItf value,
      boolean default_value,
      String identity
   ) {
      // Booleans are stored as integers, and any nonzero value reads as true. An unset or
      // unreadable value gives the default, converted to 1 or 0 first.
      return GetInt32Value(value, default_value ? 1 : 0, identity) == 0 ? false : true;
   }

   static private TWifiControllerCustomization GetCustomization(
      WfConfigValueItf value
   ) {
      return CustomizationFromInt(
         GetInt32Value(value, mCustomizationDefault.FromEnumToInt(), "Carrier customization")
      );
   }

   /**
    * Codes of zero or less, and codes that FromIntToEnum rejects, all give mCustomizationDefault.
    * Only a positive, known code changes the customization.
    */
   static private TWifiControllerCustomization CustomizationFromInt(
      int int_value
   ) {
      TWifiControllerCustomization value = mCustomizationDefault;
      if (int_value > 0) {
         try {
            value = TWifiControllerCustomization.FromIntToEnum(int_value);
         } catch (WfException wf_exc) {
            WfLog.Err(module, "Illegal cutomization code: " + int_value);
         }
      }
      return value;
   }

   static private int GetPlmn(WfConfigValueItf value) {
      return GetInt32Value(value, mCustomizationPlmnDefault, "Customization PLMN");
   }

   static private int GetCellIdMin(WfConfigValueItf value) {
      return GetInt32Value(value, mCustomizationCellIdMinDefault, "Customization Cell ID min");
   }

   static private int GetCellIdMax(WfConfigValueItf value) {
      return GetInt32Value(value, mCustomizationCellIdMaxDefault, "Customization Cell ID max");
   }

   /**
    * There are three outcomes. A set value is used as is; a null from GetInt32 means unset and
    * gives the default; a WfException gives the default with a warning. No range check is applied
    * to the value.
    */
   static private int GetInt32Value(
      WfConfigValueItf value,
      int default_value,
      String identity
   ) {
      int used_value = default_value;
      try {
         Integer int_value = value.GetInt32();
         if (null == int_value) {
            WfLog.Debug(module, "Param change:" + identity + ": Value not set. Using default: " + used_value);
            return used_value;
         }
         used_value = int_value;
         WfLog.Debug(module, "Param change:" + identity + ": " + used_value);
      } catch (WfException exc) {
         WfLog.Warn(module, "Param change:" + identity + ": Could not set value. Using default: " + used_value + ". Error was: " + exc.toString());
      }
      return used_value;
   }

   private void HandleConnectedCell() {
      // The cell manager is queried instead of relying on which event arrived. The decision
      // re-runs only when the flag is raised, so a connected cell that is not kept changes
      // nothing.
      boolean connected = mCellMgr.IsCellConnected();
      boolean keep_connected = mCellMgr.IsDecidedToStayConnected();

      WfLog.Debug(module, "Cell status changed: connected=" + connected + ",decided=" + keep_connected);

      boolean handled = false;

      if (connected && keep_connected) {
         synchronized (this) {
            mCellConnectedByWeFi = true;
         }
         handled = true;
      }

      if (handled)
         RespondToStateChange();
   }

   /**
    * Each value is read with its default and written back at once by the GetOrSet helpers, so
    * after the first run every key exists in the store with the value in use. Observers are added
    * last, after all fields are loaded, and a failure there is rethrown and aborts Create.
    */
   private void RegisterForWfConfigChanges() throws WfException {
      WfConfigItf config = CoreFactory.GetConfig();

      // Verify that all required config values exist
      VerifyKeyExists(config, CARRIER_PREFS_PATH);
      VerifyKeyExists(config, USER_PREF_PATH);
      VerifyKeyExists(config, RUNTIME_KEY);

      // Read them, first time...
      boolean default_wifi_control_allow_off = config.GetDefaults().IsControlWifiOffAllowed();

      mControlEnabledByCarrier = GetOrSetBoolean(config, CARRIER_PREFS_PATH, enabled, DEFAULT_CONTROL_ENABLED_BY_CARRIER);
      mControlWifiOffAllowed = GetOrSetBoolean(config, CARRIER_PREFS_PATH, control_wifi_off_allowed, default_wifi_control_allow_off);
      mCustomization = CustomizationFromInt(GetOrSetInt32(config, CARRIER_PREFS_PATH, customization, mCustomizationDefault.FromEnumToInt()));
      mCustomizationPlmn = GetOrSetInt32(config, CARRIER_PREFS_PATH, cell_plmn, mCustomizationPlmnDefault);
      mCustomizationCellIdMin = GetOrSetInt32(config, CARRIER_PREFS_PATH, cell_id_min, mCustomizationCellIdMinDefault);
      mCustomizationCellIdMax = GetOrSetInt32(config, CARRIER_PREFS_PATH, cell_id_max, mCustomizationCellIdMaxDefault);

      mControlEnabledByUser = GetOrSetBoolean(config, USER_PREF_PATH, enabled, DEFAULT_CONTROL_ENABLED_BY_USER);
      // Defaults to 0 when no change was ever stored. EnableInMilli counts the suspension from
      // this stamp.
      mControlEnabledByUserChangeTime = GetOrSetInt64(config, USER_PREF_PATH, enabled_change_time_stamp, 0);
      mControlSuspendMinutes = GetOrSetInt32(config, USER_PREF_PATH, suspendMinutes, DEFAULT_SUSPEND_MINUTES);

      // "Not moving" config:
      String not_moving_path = VerifyKeyExists(config, NotMovingKeyPath());
      mNotMovingMeters = GetOrSetInt32(config, not_moving_path, meters, DEFAULT_NOT_MOVING_METERS);

      mNotMovingMilli = GetOrSetInt32(config, not_moving_path, seconds, DEFAULT_NOT_MOVING_SECONDS)*1000;

      // "Switch-on" triggers:
      String trigger_path = VerifyKeyExists(config, SwitchOnTriggerKeyPath());
      mFavoriteLocationEnabled = GetOrSetBoolean(config, trigger_path, favoriteLocation, DEFAULT_FAVORITE_LOCATION_ENABLED);
      mPluggedInEnabled = GetOrSetBoolean(config, trigger_path, pluggedIn, DEFAULT_PLUGGED_IN_ENABLED);
      mWeFiStartEnabled = GetOrSetBoolean(config, trigger_path, wefiStart, DEFAULT_WEFI_START_ENABLED);

      // "Switch-off" restrictions and triggers:
      String off_path = VerifyKeyExists(config, SwitchOffKeyPath());
      mSuspendMinutesAfterOnAuto = GetOrSetInt32(config, off_path, suspendMinutesAuto, DEFAULT_SUSPEND_MINUTES_AFTER_ON);
      mSuspendSecondsAfterScreenOn = GetOrSetInt32(config, off_path, suspendSecondsAfterScreenOn, DEFAULT_SUSPEND_SECONDS_AFTER_SCREEN_ON);
      mGraceSecondsSinceExhausted = GetOrSetInt32(config, off_path, seconds_after_exhausted, DEFAULT_GRACE_SECONDS_SINCE_EXHAUSTED);

      // "Switch-on" restrictions and triggers:
      String on_path = VerifyKeyExists(config, SwitchOnKeyPath());
      mSuspendMinutesAfterOffAuto = GetOrSetInt32(config, on_path, suspendMinutesAuto, DEFAULT_SUSPEND_MINUTES_AFTER_OFF);
      mMetersFromAutoOff = GetOrSetInt32(config, on_path, meters_from_auto_off, DEFAULT_METERS_FROM_WIFI_OFF);
      mMinBatteryGeneral = GetOrSetInt32(config, on_path, min_battery_while_not_charging, DEFAULT_MIN_BATTERY_PERCENT);
      mMinBatteryWhileCharging = GetOrSetInt32(config, on_path, min_battery_while_charging, DEFAULT_MIN_BATTERY_PERCENT_WHILE_CHARGING);
      mMaxMinutesWifiOff = GetOrSetInt32(config, on_path, max_minutes_wifi_off, DEFAULT_MAX_MINUTES_WIFI_OFF);

      // Loaded after the thresholds and after InitWifiCardState, because its consistency check
      // compares the stored switch with the current card state.
      LoadLastSwitch(config);

      // Now register for changes
      try {
         config.AddObserver(USER_PREF_PATH, this);
         config.AddObserver(CARRIER_PREFS_PATH, this);
      } catch (WfException exc) {
         WfLog.Warn(module, "Failed to register to Wi-Fi control key: " + exc.toString());
         throw exc;
      }
   }

   /**
    * Coordinates are persisted as integers scaled by 100000, so latitude 32.08123 is stored as
    * 3208123. The pair is restored only if at least one value differs from NO_COORDINATE, latitude
    * is within ±90 degrees and longitude within ±180 after scaling, and accuracy is positive.
    * Otherwise mLastSwitchCoordinates stays null.
    */
   private void LoadLastSwitch(WfConfigItf config) throws WfException {
      String last_switch_path = VerifyKeyExists(config, LastSwitchKey());
      mLastSwitchType = GetOrSetInt32(config, last_switch_path, type, NO_SWITCH);
      // A missing time defaults to now, so a fresh store times the current state from startup.
      mCurrWifiStateStart = GetOrSetInt64(config, last_switch_path, time, Now());
      mLastSwitchReason = GetOrSetInt32(config, last_switch_path, reason, 0);
      int int_latitude = GetOrSetInt32(config, last_switch_path, latitude, NO_COORDINATE);
      int int_longitude = GetOrSetInt32(config, last_switch_path, longitude, NO_COORDINATE);
      int location_accuracy = GetOrSetInt32(config, last_switch_path, accuracy, DEFAULT_COORDINATE_ACCURACY);
      if (
         !(int_latitude == NO_COORDINATE && int_longitude == NO_COORDINATE) &&
         int_latitude >= MIN_COORDINATE_ALLOWED && int_latitude <= MAX_COORDINATE_ALLOWED &&
         int_longitude >= MIN_COORDINATE_ALLOWED*2 && int_longitude <= MAX_COORDINATE_ALLOWED*2 &&
         location_accuracy > 0
      ) {
         mLastSwitchCoordinates = WfCoordinates.Create(
            IntToCoordinate(int_latitude),
            IntToCoordinate(int_longitude)
         );
         mLastSwitchAccuracy = location_accuracy;
      }

      VerifySwitchConsistency();
   }

   /**
    * A persisted switch survives a restart only if the card is still in the switched-to state and
    * the switch is less than 60000 ms old. Otherwise all last-switch fields go back to their empty
    * values, so no recently-switched restriction remains.
    */
   private void VerifySwitchConsistency() {
      // Clear the persisted last switch if it doesn't match the card's current state,
      // or if it is older than a minute.

      if (mLastSwitchType == NO_SWITCH) {
         // Nothing to clear
         return;
      }

      long now = Now();
      if (!SwitchMatchesCardState() || now - mCurrWifiStateStart >= 1000*60) {
         // Mark 'none'.
         mLastSwitchType = NO_SWITCH;
         mCurrWifiStateStart = Now();
         mLastSwitchReason = 0;
         mLastSwitchCoordinates = null;
         mLastSwitchAccuracy = 0;
      }
   }

   /**
    * Only the exact switched-on and switched-off states match. Any other card state counts as a
    * mismatch.
    */
   private boolean SwitchMatchesCardState() {
      return (
         mLastSwitchType == SWITCH_TYPE_ON &&
         mLastKnownWiFiCardState == TWiFiCardState.WCD_SWITCHED_ON
      ) || (
         mLastSwitchType == SWITCH_TYPE_OFF &&
         mLastKnownWiFiCardState == TWiFiCardState.WCD_SWITCHED_OFF
      );
   }

   /**
    * Creates the path if it is absent and returns it, so callers can use the path inline.
    */
   private static String VerifyKeyExists(WfConfigItf config, String key_path) throws WfException {
      config.CreateByAbsolutePath(key_path);
      return key_path;
   }

   private static boolean GetOrSetBoolean(
      WfConfigItf config,
      String path,
      String value,
      boolean default_val
   )  throws WfException {
      // The write-back stores the default on first use. An existing value is rewritten unchanged.
      boolean val = config.GetBoolean(path, value, default_val);
      config.SetBoolean(path, value, val);
      return val;
   }

   private static int GetOrSetInt32(
      WfConfigItf config,
      String path,
      String value,
      int default_val
   )  throws WfException {
      int val = config.GetInt32(path, value, default_val);
      config.SetInt32(path, value, val);
      return val;
   }

   private long GetOrSetInt64(
      WfConfigItf config,
      String path,
      String value,
      long default_val
   )  throws WfException {
      long val = config.GetInt64(path, value, default_val);
      config.SetInt64(path, value, val);
      return val;
   }

   private void RegisterForSystemStateChanges() throws WfException {
      WfSystemStateMgrItf sys_state = CoreFactory.GetSystemStateMgr();
      synchronized (this) {
         sys_state.AddObserver(this);
      }
   }

   private void RegisterForLocationChanges() throws WfException{
      WfLocationMgrItf loc_mgr = CoreFactory.GetLocationMgr();
      // Without a fresh location the start point is 0,0 with NO_LOCATION_ACCURACY. Against 99999,
      // the first real report of, say, 30 m is a large accuracy change, so it moves the anchor at
      // once.
      loc_mgr.AddObserver(this);

      final int initial_accuracy = NO_LOCATION_ACCURACY;
      final double initial_coordinate = 0;
      double latitude = initial_coordinate;
      double longitude = initial_coordinate;
      int accuracy = initial_accuracy;

      if (HasFreshLocation()) {
         latitude = loc_mgr.GetLatitude();
         longitude = loc_mgr.GetLongitude();
         accuracy = loc_mgr.GetAccuracyMeters();
      }

      mLastLocation = WfCoordinates.Create(latitude, longitude);
      mLastLocationAccuracy = accuracy;
      mMovementAnchor = mLastLocation.Clone();
      // The anchor time starts now, so DecideIfStationary cannot return true until mNotMovingMilli
      // after startup.
      mMovementAnchorTimestamp = Now();
      mWifiOptionsExhaustedLocation = WfCoordinates.Create(latitude, longitude);
      WfLog.Debug(module, "Initial location: " + latitude + ',' + longitude);
   }

   private void RegisterForCellularState() {
      // UpCast gives the concrete WfCellMgr. HandleConnectedCell needs its IsCellConnected and
      // IsDecidedToStayConnected.
      mCellMgr = WfCellMgr.UpCast(CoreFactory.GetCellMgr());
      mCellMgr.AddObserver(this);
   }

   private void RegisterForConnectionChanges(WfConnectionChangeBroadcaster connection_change_broadcaster) {
      connection_change_broadcaster.Register(this);
   }

   /**
    * This is the one decision path. It first lifts an overdue user suspension. Then, holding the
    * monitor, it runs switch-on checks when the last known card state is off and switch-off checks
    * otherwise. Finally it acts on the reason bits outside the lock. A direction that is not
    * allowed leaves its bits at 0, which the handlers take as no action.
    */
   private void RespondToStateChange()
   {
      // Any change in interesting state is handled here

      MakeSureFeatureNotDisabledTooLong();

      TWiFiCardState last_known_wifi_state = TWiFiCardState.WCD_SWITCHED_OFF;
      int on = 0;
      int off = 0;

      // copy all state
      synchronized (this) {
         last_known_wifi_state = mLastKnownWiFiCardState;

         WfLog.Debug(module, StatusLog(last_known_wifi_state));

         if (last_known_wifi_state == TWiFiCardState.WCD_SWITCHED_OFF) {
            if (IsSwitchingOnAllowed()) {
               on = SwitchOnReasons();
            }
         }
         else {
            if (IsSwitchingOffAllowed()) {
               off = SwitchOffReasons();
            }
         }
      }

      if (last_known_wifi_state == TWiFiCardState.WCD_SWITCHED_OFF) {
         HandleOnReason(on);
      }
      else {
         HandleOffReason(off);
      }
   }

   /**
    * Backs up a missed enabling timer. If control is disabled with a finite suspension that ended
    * more than 3000 ms ago, the timer is cancelled and control enabled. Example: a 60-minute
    * suspension with 61 minutes elapsed gives wait_ms = -60000, so control is re-enabled. During
    * construction this is the normal path; at any other time it also files a developer crash
    * report.
    */
   private void MakeSureFeatureNotDisabledTooLong() {
      boolean constructing = false;
      long wait_ms;
      synchronized (this) {
         constructing = mConstructing;
         if (mControlEnabledByUser) {
            // Enabled. No danger of getting 'stuck' forever
            return;
         }

         if (mControlSuspendMinutes <= 0) {
            // disabled forever. No danger of elapsed disable-windows
            return;
         }

         wait_ms = EnableInMilli(false);
         if (wait_ms > -3000) {
            // Still within enabling window (maybe even partially elapsed, but just give it a couple of seconds)
            return;
         }

         if (mEnablingTimer != null) {
            mEnablingTimer.Cancel();
            mEnablingTimer = null;
         }

         // Set under the lock so the decision that follows in RespondToStateChange already sees
         // control enabled. The store is written after the lock.
         mControlEnabledByUser = true;
      }

      if (constructing) {
         WfLog.Debug(module, "Wi-Fi control disabled in previous run, but timeout has elapsed. Enabling manually");
      } else {
         StringBuilder log_entry = new StringBuilder("Wi-Fi control re-enabling timer did not fire ");
         log_entry.append(-wait_ms);
         log_entry.append("ms after it was supposed to fire");

         WfLog.Err(module, log_entry);
         final String compact_description = "Wi-Fi control re-enabling timer did not fire";
         RuntimeException exc = new IllegalStateException(compact_description);
         WfLog.CreateCrashReport(TCrashReportType.CRT_DEVELOPER, compact_description, exc, log_entry.toString());
      }

      // Persist change:
      SetControlEnabledByUser(true);
   }

   /**
    * Called under the monitor from RespondToStateChange, so the line shows the same fields the
    * decision right after it uses.
    */
   private String StatusLog(TWiFiCardState last_known_wifi_state) {
      StringBuilder log = new StringBuilder("RespondToChange: state=");
      log.append(WfTypeStr.TWiFiCardState_(last_known_wifi_state));
      log.append(",mon="); log.append(IsMonitorMode());
      log.append(",screen="); log.append(!ScreenIsOff());
      log.append(",carrier="); log.append(mControlEnabledByCarrier);
      log.append(",wifiOff="); log.append(mControlWifiOffAllowed);
      log.append(",user="); log.append(mControlEnabledByUser);
      if (!mControlEnabledByUser) {
         log.append('(');
         log.append(EnableInStr());
         log.append(')');
      }
      log.append(",trig="); log.append(
         (mFavoriteLocationEnabled ? "fav;" : "")
            + (mPluggedInEnabled ? "plug;" : "")
            + (mWeFiStartEnabled ? "start;" : "")
      );
      log.append(",hs="); log.append(IsMobileHotspotActivated());
      log.append(",bat="); log.append(BatteryPercent());
      log.append('|'); log.append(MinBatteryPercent());
      log.append(",last="); log.append(LastSwitchTypeStr());
      log.append('|');log.append(LastSwitchReason());
      log.append("|at:"); log.append(TimeGlobals.ShortTimestamp(mCurrWifiStateStart));
      // SuspendMinutes depends on the last switch type and reason, so the wait shown is the
      // recently-switched window now in force.
      log.append(TimeGlobals.ShortTimeIntervalString("|wait:", SuspendMinutes() * 60 * 1000)); // minutes to milliseconds
      log.append(",air="); log.append(IsInAirplaneMode());
      log.append(",power="); log.append(IsExternalPowerSupply());
      log.append(",wifiConn="); log.append(IsConnectedToWiFi());
      log.append(",spoc="); log.append(SpocAvailable());
      log.append(",prof="); log.append(ExternalProfileAvailable());
      log.append(",loc=fresh:"); log.append(HasFreshLocation());
      log.append("|fav="); log.append(mIsFavoriteLocation);
      log.append(",exhst="); log.append(mWifiOptionsExhausted);
      log.append(",scrMilli="); log.append(MillisecondsInScreenOnSinceWiFiExhausted());
      log.append(",locSinceOn="); log.append(mGotLocationInScreenOn);
      log.append(",stationary="); log.append(mIsStationary);
      log.append(",farFromOff="); log.append(mIsFarFromWifiOff);
      log.append(",customization="); log.append(CustomizationString());
      return log.toString();
   }

   private String LastSwitchTypeStr() {
      if (mLastSwitchType == SWITCH_TYPE_OFF) return "off";
      if (mLastSwitchType == SWITCH_TYPE_ON) return "on";
      return "n/a";
   }

   /**
    * Switch-on requests are spaced apart: one is sent only when more than 30 whole seconds have
    * passed since the last. Because of integer division, 30.9 s counts as 30 and is refused.
    */
   private void HandleOnReason(int reason) {
      if (reason == 0) {    // no need to switch on
         return;
      }

      long now = Now();

      {
         WfLog.Debug(module, "Got reasons for switching Wi-Fi on: " + Integer.toHexString(reason));
         long seconds_since_last_request = (now - mLastWiFiOnRequest) / 1000;
         boolean should_request_wifi_on = seconds_since_last_request > SECONDS_WAIT_AFTER_SWITCH_ON_REQUEST;
         if (should_request_wifi_on) {
            mLastWiFiOnRequest = now;

            // notify with on reason
            WeFiAttemptToTurnWiFiOn wefi_switch_on_event = new WeFiAttemptToTurnWiFiOn(Now(), reason);
            mBehaviorMgr.Notify(wefi_switch_on_event);

            // Supply human-readable Wi-Fi-on reasons to system
            mPendingSwitchRequest = true;
            // mPendingSwitchRequest is raised before asking the platform, so RecordWifiSwitch
            // records the resulting card change as requested rather than manual.
            mSystemRequestProvider.SwitchWiFiOn(OnReasonToString(reason));
         } else {
            WfLog.Debug(module, "Not requesting to switch on, because last request was just " + seconds_since_last_request + " seconds ago");
         }
      }
   }

   /**
    * Unlike switch-on, switch-off requests are not spaced apart. Each one starts the 5 s switch-on
    * delay whatever the current customization, but that delay is consulted only under WCC_AIS.
    */
   private void HandleOffReason(int reason) {
      if (reason == 0) {    // no need to switch off
         return;
      }
      WfLog.Debug(module, "Ask to switch Wi-Fi off: " + Integer.toHexString(reason));

      WeFiAttemptToTurnWiFiOff wefi_switch_off_event = new WeFiAttemptToTurnWiFiOff(Now(), reason);
      mBehaviorMgr.Notify(wefi_switch_off_event);

      // Supply human-readable Wi-Fi-off reasons to system
      mPendingSwitchRequest = true;
      mSystemRequestProvider.SwitchWiFiOff(OffReasonToString(reason));

      MarkSwitchOffForCustomization();
   }

   /**
    * Records every card change, then persists it. A change with no pending request counts as
    * manual. Control is then disabled, or if it is already disabled the suspension countdown
    * restarts from now.
    */
   private void HandleWifiSwitch(TWiFiCardState new_state) {
      WfLog.Debug(module, "Wi-Fi card switched " + WfTypeStr.TWiFiCardState_(new_state) + ", isByWeFi=" + mPendingSwitchRequest + ",loc=" + LastLocationString());

      boolean timer_restart_needed = false;

      synchronized (this) {
         boolean wifi_switched_manually = RecordWifiSwitch(new_state);

         if (wifi_switched_manually) {
            // A manual switch disables Wi-Fi control for a while
            timer_restart_needed = true;
         }
      }

      // Written to the store outside the lock; RecordWifiSwitch has already updated the fields in
      // memory.
      SyncLastSwitch();

      if (timer_restart_needed) {
         if (!DisableWiFiControl("Wi-Fi switched manually")) {
            RestartEnablingTimer("Wi-Fi switched manually");
         }
      }
   }

   private String LastLocationString() {
      synchronized (this) {
         if (mLastLocation == null)
            return "null";
         return "(" + mLastLocation.GetLatitude() + ',' + mLastLocation.GetLongitude() + ',' + mLastLocationAccuracy + ')';
      }
   }

   /**
    * Called under the monitor. It consumes the pending-request flag, so only the first card change
    * after a request counts as requested. The location is kept only if fresh, which is what
    * DecideIfFarFromWifiOff later measures from.
    */
   private boolean RecordWifiSwitch(TWiFiCardState new_state) {
      mCurrWifiStateStart = Now();
      mLastSwitchReason = mPendingSwitchRequest ? SWITCH_REASON_BY_REQUEST : SWITCH_REASON_MANUAL;
      boolean switched_manually = (mLastSwitchReason == SWITCH_REASON_MANUAL);
      if (HasFreshLocation()) {
         mLastSwitchCoordinates = mLastLocation.Clone();
         mLastSwitchAccuracy = mLastLocationAccuracy;
      } else {
         mLastSwitchCoordinates = null;
         mLastSwitchAccuracy = 0;
      }
      if (new_state == TWiFiCardState.WCD_SWITCHED_OFF) {
         mLastSwitchType = SWITCH_TYPE_OFF;
      } else {
         mLastSwitchType = SWITCH_TYPE_ON;
         // Switching on clears exhaustion, so OptionsExhaustedReason waits for a new
         // OnWifiOptionsExhausted.
         mWifiOptionsExhausted = false;
      }
      mPendingSwitchRequest = false;
      return switched_manually;
   }

   /**
    * Coordinates use the same 100000 scale that LoadLastSwitch reads. When unknown they are
    * removed, so a restart restores no stale position. Any failure, including a missing key, is
    * only logged, and the key is closed in every case.
    */
   private void SyncLastSwitch() {
      WfConfigItf config = CoreFactory.GetConfig();

      // Declared outside the try, so it can be closed
      WfConfigKeyItf last_switch_key = null;

      try {
         last_switch_key = config.GetItemByAbsolutePath(LastSwitchKey());
         if (null == last_switch_key) {
            throw new WfException("Could not find WfConfig key for Wi-Fi control(" + RUNTIME_KEY + ")");
         }
         last_switch_key.Open();

         last_switch_key.SetInt32(type, mLastSwitchType);
         last_switch_key.SetInt64(time, mCurrWifiStateStart);
         last_switch_key.SetInt32(reason, mLastSwitchReason);
         if (mLastSwitchCoordinates != null) {
            int int_latitude = CoordinateToInt(mLastSwitchCoordinates.GetLatitude());
            int int_longitude = CoordinateToInt(mLastSwitchCoordinates.GetLongitude());
            last_switch_key.SetInt32(latitude, int_latitude);
            last_switch_key.SetInt32(longitude, int_longitude);
            last_switch_key.SetInt32(accuracy, mLastSwitchAccuracy);
         } else {
            last_switch_key.RemoveValue(latitude); // No need for a value when there is no coordinate
            last_switch_key.RemoveValue(longitude);
            last_switch_key.RemoveValue(accuracy);
         }
      } catch (Throwable key_access_exc) {
         WfLog.Warn(module, "Failed to save last Wi-Fi switch data. reason: " + key_access_exc.toString());
      } finally {
         Close(last_switch_key);
      }
   }

   /**
    * Returns whether this call changed the state. A false result makes HandleWifiSwitch restart
    * the countdown instead.
    */
   private boolean DisableWiFiControl(String reason) {
      WfLog.Debug(module, "Need to disable Wi-Fi control: " + reason);
      // Disable control
      if (!mControlEnabledByUser) {
         WfLog.Debug(module, "Wi-Fi control already disabled");
         return false;
      }

      SetControlEnabledByUser(false);
      return true;
   }

   private void SetControlEnabledByUser(boolean enabled)
   {
      WfConfigItf config = CoreFactory.GetConfig();

      // The field is updated before the store, so the in-memory state is right even when the write
      // fails.
      mControlEnabledByUser = enabled;
      try {
         config.SetBoolean(USER_PREF_PATH, WfWiFiController.enabled, enabled);
      } catch (WfException exc) {
         WfLog.Warn(module, "Failed to sync Wi-Fi control status to WfConfig: " + exc.toString());
      }
   }

   private void RestartEnablingTimer(String why)
   {
      // The stamp is what EnableInMilli counts from. Persisting it lets a restart resume the same
      // countdown.
      mControlEnabledByUserChangeTime = Now();
      WfConfigItf config = CoreFactory.GetConfig();
      try {
         WfLog.Debug(module, "Reseting Wi-Fi switch time stamp: " + why);
         config.SetInt64(USER_PREF_PATH, enabled_change_time_stamp, mControlEnabledByUserChangeTime);
      }
      catch (WfException exc) {
         WfLog.Warn(module, "Failed to set timestamp in WfConfig (will lose value in case of restart): " + exc.toString());
      }
      StopEnablingTimerAndRestartIfNeeded(why);
   }

   /**
    * Checks shared by both directions, in a fixed order; the first failing check is the only
    * restriction recorded. Screen-off blocks all switching, so decisions act only while the screen
    * is on.
    */
   private boolean CommonSwitchingAllowed(String action) {

      // Verify WeFi is not running in Monitor mode
      if (IsMonitorMode()) {
         return FalseAndLog(action, TWiFiSwitchRestriction.WSRSTR_MONITOR_MODE);
      }

      // There is no action to switch card while screen is off
      if (ScreenIsOff()) {
         return FalseAndLog(action, TWiFiSwitchRestriction.WSRSTR_SCREEN_OFF);
      }

      // If Wi-Fi control is disabled by the carrier, stay out of the way
      if (!mControlEnabledByCarrier) {
         return FalseAndLog(action, TWiFiSwitchRestriction.WSRSTR_DISABLED_BY_SERVER);
      }

      // If Wi-Fi control is disabled by the user, remember to stay out of the way
      if (!mControlEnabledByUser) {
         return FalseAndLog(action, TWiFiSwitchRestriction.WSRSTR_DISABLED_BY_USER);
      }

      // If mobile hotspot activated, stay out of the way
      if (IsMobileHotspotActivated())
         return FalseAndLog(action, TWiFiSwitchRestriction.WSRSTR_MOBILE_HOTSPOT_ACTICATED);

      return true;
   }

   /**
    * Order sets precedence. After the common checks, the customization delay blocks everything,
    * and a forced switch-on bypasses the battery, airplane, location and recently-switched rules.
    * Both customization outcomes return without recording a restriction.
    */
   private boolean IsSwitchingOnAllowed() {

      if (!CommonSwitchingAllowed("on"))
         return false;

      final boolean switchingOnForbidden = IsSwitchingOnForbiddenByCustomization();
      if (switchingOnForbidden) {
         WfLog.Debug(module, "Switching On Forbidden By Customization");
         return false;
      }

      final boolean switchingOnForced = IsSwitchingOnForcedByCustomization();
      if (switchingOnForced) {
         WfLog.Debug(module, "Switching On Forced By Customization");
         return true;
      }

      // Problematic battery - use as little power as possible
      if (BatteryTooLow())
         return FalseAndLog("on", TWiFiSwitchRestriction.WSRSTR_BATTERY_TOO_LOW);

      // Do not switch on while in airplane mode
      if (IsInAirplaneMode())
         return FalseAndLog("on", TWiFiSwitchRestriction.WSRSTR_AIRPLANE_MODE);

      // No location since screen on (unless this is the first run): do not allow automated switch-on
      if (!mFirstTime && !mGotLocationInScreenOn) {
         return FalseAndLog("on", TWiFiSwitchRestriction.WSRSTR_NO_LOCATION_IN_SCREEN_ON);
      }

      // If switched off recently, don't switch it back on yet
      if (WifiSwitchedOffRecently())
         return FalseAndLog("on", TWiFiSwitchRestriction.WSRSTR_WIFI_SWITCHED_OFF_RECENTLY, "Wi-Fi card switched off " + LastSwitchReason() + " not too long ago");

      WfLog.Debug(module, ExLog("Switch on allowed"));
      return true;
   }

   @Override
   public boolean IsConnectedToWiFi() {
      boolean connected = mApSupplier.IsConnectedToWiFi();
      return connected;
   }

   /**
    * Under WCC_AIS one cell test drives three rules: when the serving cell's PLMN and cell ID fall
    * in the configured range, switch-on is forced, switch-off is forbidden and favorite locations
    * are masked. WCC_NONE changes nothing, and an unknown value is logged and treated like
    * WCC_NONE.
    */
   private boolean IsSwitchingOnForcedByCustomization() {
      switch (mCustomization) {
         case WCC_NONE:
            return false;

         case WCC_AIS:
            // Switching on is forced around AIS hotspots
            return IsAisCellNearWifiHotspot();

         default:
            WfLog.Err(module, "Unhandled customization value: " + mCustomization.FromEnumToInt());
            return false;
      }
   }

   /**
    * Under WCC_AIS the only switch-on block is the short delay after a switch-off request; see
    * CustomizationSwitchOnDelayed.
    */
   private boolean IsSwitchingOnForbiddenByCustomization() {
      switch (mCustomization) {
         case WCC_NONE:
            return false;

         case WCC_AIS:
            // Switching on is delayed shortly after a switch-off
            return CustomizationSwitchOnDelayed();

         default:
            WfLog.Err(module, "Unhandled customization value: " + mCustomization.FromEnumToInt());
            return false;
      }
   }

   private boolean IsSwitchingOffForbiddenByCustomization() {
      switch (mCustomization) {
         case WCC_NONE:
            return false;

         case WCC_AIS:
            // Switching off is forbidden around AIS hotspots
            return IsAisCellNearWifiHotspot();

         default:
            WfLog.Err(module, "Unhandled customization value: " + mCustomization.FromEnumToInt());
            return false;
      }
   }

   private boolean IsFavoriteLocationForbiddenByCustomization() {
      switch (mCustomization) {
         case WCC_NONE:
            return false;

         case WCC_AIS:
            // Favorite locations are ignored around AIS hotspots
            return IsAisCellNearWifiHotspot();

         default:
            WfLog.Err(module, "Unhandled customization value: " + mCustomization.FromEnumToInt());
            return false;
      }
   }

   /**
    * Always false, so the forced branch in IsSwitchingOffAllowed and SwitchOffCustomizationReasons
    * do not fire.
    */
   private boolean IsSwitchingOffForcedByCustomization() {
      // No current customization!
      return false;
   }

   @Override
   public boolean SpocAvailable() {
      boolean available = mApSupplier.SpocAvailable();
      return available;
   }

   @Override
   public boolean ExternalProfileAvailable() {
      boolean available = mApSupplier.ExternalProfileAvailable();
      return available;
   }

   private String LastSwitchReason() {
      // Any reason other than manual, including the 0 left when no switch is stored, gets the
      // non-manual text.
      return (mLastSwitchReason == SWITCH_REASON_MANUAL) ? "manually":"by-WeFi";
   }

   private boolean FalseAndLog(String action, TWiFiSwitchRestriction reason) {
      return FalseAndLog(action, reason, RestrictionLog(reason));
   }

   /**
    * Logs and returns false. Inside a ShouldSwitch call it also appends the restriction to the
    * caller's list, since mRestrictions is non-null only then.
    */
   private boolean FalseAndLog(String action, TWiFiSwitchRestriction reason, String log_message) {
      WfLog.Debug(module, ExLog("Switch " + action + " not allowed: " + log_message));

      if (mRestrictions != null) {
         WfWiFiSwitchRestriction restriction_data = WfWiFiSwitchRestriction.Create(reason);
         mRestrictions.add(restriction_data);
      }

      return false;
   }

   /**
    * Reasons are independent bits OR-ed together. Every source is evaluated even after one has
    * fired, so the caller's reason list receives all of them. Example: plugged in at start-up sets
    * both the WSR_EXTERNAL_POWER_SUPPLY and the WSR_WEFI_START bits.
    */
   private int SwitchOnReasons() {
      int reason = 0;

      reason |= SwitchOnEngineStateReasons();
      reason |= SwitchOnPowerReasons();

      reason |= SwitchOnLocationReasons();

      reason |= SwitchOnTimeReasons();

      reason |= SwitchOnCustomizationReasons();

      WfLog.Debug(module, ExLog(SwitchOnLog(reason)));
      return reason;
   }

   private int SwitchOnEngineStateReasons() {
      int reason = 0;

      // On WeFi start
      if (mFirstTime) {
         if (mWeFiStartEnabled) {
            reason |= WiFiSwitchReason(TWiFiSwitchReason.WSR_WEFI_START);
         }
      }

      return reason;
   }

   private int SwitchOnPowerReasons() {
      int reason = 0;

      if (
         mPluggedInEnabled &&
         PowerSupply() == TPowerSupply.PWS_EXTERNAL_SOURCE
      ) {
         // External power supply available does not mean it's in use.
         // But take this chance while we have it.
         reason |= WiFiSwitchReason(TWiFiSwitchReason.WSR_EXTERNAL_POWER_SUPPLY);
      }

      return reason;
   }

   /**
    * Maps a reason to the bit 1 << its FromEnumToInt code, so code 3 gives 8; AddReasonString uses
    * the same shift to decode. Inside ShouldSwitchOn_ or ShouldSwitchOff_ it also appends the
    * reason to the caller's list.
    */
   private int WiFiSwitchReason(TWiFiSwitchReason the_reason) {
      if (mReasons != null) {
         WfWiFiSwitchReason reason_data = WfWiFiSwitchReason.Create(the_reason);
         mReasons.add(reason_data);
      }
      return 1 << the_reason.FromEnumToInt();
   }

   private boolean IsInAirplaneMode() {

      return DeviceOperationMode() == TDeviceOperationMode.DOM_AIRPLANE_MODE;
   }

   private boolean IsMobileHotspotActivated() {
      return MobileHotspotState() == TMobileHotspotState.MHS_ACTIVATED;
   }

   /**
    * The client-side prohibition comes first and records no restriction. The order after that is
    * common checks, customization, recent switch-on, Wi-Fi connection, SPOC, location and recent
    * screen-on, and the first match ends the check.
    */
   private boolean IsSwitchingOffAllowed() {

      // if client disabled switch off, never allow it
      if (!mControlWifiOffAllowed) {
         WfLog.Debug(module, "Switching Off is not allowed by client configuration");
         return false;
      }

      if (!CommonSwitchingAllowed("off"))
         return false;

      if (IsSwitchingOffForbiddenByCustomization()) {
         WfLog.Debug(module, "Switching Off Forbidden By Customization");
         return false;
      }

      if (IsSwitchingOffForcedByCustomization()) {
         WfLog.Debug(module, "Switching Off Forced By Customization");
         return true;
      }

      // No point switching off if we just switched on!
      if (WifiSwitchedOnRecently())
         return FalseAndLog("off", TWiFiSwitchRestriction.WSRSTR_WIFI_SWITCHED_ON_RECENTLY, "Wi-Fi card switched on " + LastSwitchReason() + " not too long ago");

      // No point switching off if we're connected to Wi-Fi or a SPOC is available
      if (IsConnectedToWiFi())
         return FalseAndLog("off", TWiFiSwitchRestriction.WSRSTR_CONNECTED_TO_WIFI);

      if (SpocAvailable())
         return FalseAndLog("off", TWiFiSwitchRestriction.WSRSTR_SPOC_AVAILABLE);

      if (LocationForbidsSwitchOff_())
         return false; // Any reason has already been logged inside LocationForbidsSwitchOff

      // No point switching off if the screen just came on!
      if (ScreenSwitchedOnRecently_())
         return false; // Reason has already been logged inside ScreenSwitchedOnRecently

      WfLog.Debug(module, ExLog("Switch off allowed"));

      return true;
   }

   @Override
   public int BatteryPercent() {
      return CoreFactory.GetSystemStateMgr().GetBatteryChargePercent();
   }

   /**
    * Only exhaustion can produce a switch-off reason, because the customization part is always 0.
    */
   private int SwitchOffReasons() {
      int reason = OptionsExhaustedReason();

      reason |= SwitchOffCustomizationReasons();

      WfLog.Debug(module, ExLog(SwitchOffLog(reason)));
      return reason;
   }

   private int SwitchOffCustomizationReasons() {
      if (IsSwitchingOffForcedByCustomization()) {
         return WiFiSwitchReason(TWiFiSwitchReason.WSR_CUSTOMIZATION);
      }
      return 0;
   }

   /**
    * Requires exhaustion, the screen on, a location since this screen-on, and more screen-on time
    * since exhaustion than the grace period. With the default 180 s, 190 s of accumulated time
    * qualifies and exactly 180 s does not.
    */
   private int OptionsExhaustedReason() {
      if (!mWifiOptionsExhausted)
         return 0;
      if (ScreenState() != TScreenState.SST_SCREEN_ON) // With screen off, this stops mattering
         return 0;
      if (!mGotLocationInScreenOn)
         return 0;

      if (MillisecondsInScreenOnSinceWiFiExhausted() <= mGraceSecondsSinceExhausted*1000)
         return 0;

      return WiFiSwitchReason(TWiFiSwitchReason.WSR_WIFI_OPTIONS_EXHAUSTED);
   }

   /**
    * The sum of the closed screen-on intervals since exhaustion, plus the open interval while the
    * screen is on.
    */
   private long MillisecondsInScreenOnSinceWiFiExhausted() {
      long sum = mScreenOnComulative;
      // If current screen state is on, don't forget to add the ongoing screen-on interval
      if (ScreenState() == TScreenState.SST_SCREEN_ON)
         sum += Now() - mScreenOnWithWifiExhaustedStart;
      return sum;
   }

   private String SwitchOffLog(int reason) {
      StringBuilder log = new StringBuilder("");

      if (reason == 0) {
         log.append("No reason for switching Wi-Fi off");
      } else {
         log.append("Reason for switching Wi-Fi off [");
         log.append(OneLineOffReasons(reason));
         log.append("]");
      }
      return log.toString();
   }

   private boolean IsExternalPowerSupply() {
      return PowerSupply() == TPowerSupply.PWS_EXTERNAL_SOURCE;
   }

   private boolean IsMonitorMode() {
      TConnMode conn_mode = mConnPicker.GetConnectionMode();
      return conn_mode == TConnMode.WCM_MONITOR_MODE;
   }

   private boolean ScreenIsOff() {
      return ScreenState() == TScreenState.SST_SCREEN_OFF;
   }

   /**
    * A negative reading means unknown and blocks switch-on. Otherwise only a level strictly below
    * the threshold is too low: with 15, a level of 14 blocks and 15 passes.
    */
   private boolean BatteryTooLow() {
      int threshold = MinBatteryPercent();
      int current_level = BatteryPercent();

      // If current battery charge level is not known, assume it is too low
      if (current_level < 0) {
         WfLog.Debug(module, ExLog("Unknown battery charge level. Assume battery is too low"));
         return true;
      }

      boolean too_low = (current_level < threshold);

      if (too_low)
         WfLog.Debug(module, ExLog("Battery is too low: Current=" + current_level + ",minimum=" + threshold));

      return too_low;
   }

   @Override
   public int MinBatteryPercent() {
      // External power is taken as charging and selects mMinBatteryWhileCharging. Both thresholds
      // default to 15.
      boolean is_charging = (PowerSupply() == TPowerSupply.PWS_EXTERNAL_SOURCE);
      int threshold = is_charging ? mMinBatteryWhileCharging : mMinBatteryGeneral;
      return threshold;
   }

   private boolean WifiSwitchedOffRecently() {
      return WifiSwitchedRecently(SWITCH_TYPE_OFF);
   }

   private boolean WifiSwitchedOnRecently() {
      return WifiSwitchedRecently(SWITCH_TYPE_ON);
   }

   /**
    * True only when the last switch was of the asked type and happened less than SuspendMinutes
    * ago. A manual switch gives a window of 0, so it never counts as recent. After an automatic
    * switch-on with the default 15 minutes, switch-off stays blocked for 900000 ms.
    */
   private boolean WifiSwitchedRecently(int switch_type) {
      if (mLastSwitchType != switch_type) {
         if (mLastSwitchType == NO_SWITCH) {
            WfLog.Debug(module, ExLog("SwitchedRecently returns false, because there was never a switch"));
         } else {
            WfLog.Warn(module, ExLog("SwitchedRecently returns false, because of type mismatch. last=" + mLastSwitchType + ",type=" + switch_type));
         }
         return false;
      }

      long now = Now();
      int suspend_milli = SuspendMinutes() * 60 * 1000;

      long elapsed_since = now - mCurrWifiStateStart;

      boolean recently = elapsed_since < suspend_milli;

      WfLog.Debug(module, ExLog("SwitchedRecently returns " + recently + ",type=" + LastSwitchTypeStr() + ",elapsed=" + elapsed_since + ",need=" + suspend_milli));
      return recently;
   }

   private int SuspendMinutes() {
      // The window is 0 for manual switches and when no switch is recorded. Only automatic
      // switches get a non-zero window.
      int suspend_minutes = 0;

      if (mLastSwitchType == SWITCH_TYPE_OFF) {
         if (mLastSwitchReason != SWITCH_REASON_MANUAL) {
            suspend_minutes = mSuspendMinutesAfterOffAuto;
         }
      } else {
         if (mLastSwitchType == SWITCH_TYPE_ON) {
            if (mLastSwitchReason != SWITCH_REASON_MANUAL) {
               suspend_minutes = mSuspendMinutesAfterOnAuto;
            }
         }
      }

      return suspend_minutes;
   }

   private static long Now() {
      // Every timestamp in this class comes from this clock, and the class compares them with
      // values converted to milliseconds.
      return TimeGlobals.GetFactory().LocalTime();
   }

   private static WfTimerItf CreateTimer() throws WfException {
      return TimeGlobals.GetFactory().CreateTimer();
   }

   /**
    * An outside query runs under the monitor with the EX: log prefix on, and the finally block
    * turns the prefix off even if the check throws. The same pattern wraps
    * ScreenSwitchedOnRecently, ShouldSwitchOn and ShouldSwitchOff.
    */
   @Override
   public boolean LocationForbidsSwitchOff() {
      synchronized (this) {
         try {
            SetLogExternalIndicator(true);
            return LocationForbidsSwitchOff_();
         } finally {
            SetLogExternalIndicator(false);
         }
      }
   }

   /**
    * With the favorite trigger off, location never blocks switch-off. With it on, an unknown
    * location blocks and so does a favorite one. FalseAndLog is called only for its log line and
    * list entry, and its false result is discarded.
    */
   private boolean LocationForbidsSwitchOff_() {

      if (!mFavoriteLocationEnabled)
         return false;

      if (!HasFreshLocation()) {
         FalseAndLog("off", TWiFiSwitchRestriction.WSRSTR_UNKNOWN_LOCATION);
         // Unknown location: avoid switching off
         return true;
      }

      if (mIsFavoriteLocation)
         FalseAndLog("off", TWiFiSwitchRestriction.WSRSTR_USER_FAVORITE_LOCATION);
      return mIsFavoriteLocation;
   }

   @Override
   public boolean ScreenSwitchedOnRecently() {
      synchronized (this) {
         try {
            SetLogExternalIndicator(true);
            return ScreenSwitchedOnRecently_();
         } finally {
            SetLogExternalIndicator(false);
         }
      }
   }

   /**
    * Relevant only while Wi-Fi is on. With the default 28 s, switch-off stays blocked until more
    * than 28000 ms after the last screen-on; at exactly 28000 ms it still blocks.
    */
   private boolean ScreenSwitchedOnRecently_() {
      if (mLastKnownWiFiCardState != TWiFiCardState.WCD_SWITCHED_ON) {
         return false;
      }
      long now = Now();
      long elapsed_millis = now - mScreenOnStart;
      if (elapsed_millis > mSuspendSecondsAfterScreenOn * 1000) {
         return false;
      }
      FalseAndLog("off", TWiFiSwitchRestriction.WSRSTR_SCREEN_SWITCHED_ON_RECENTLY, "Screen switched on before " + (now - mScreenOnStart) / 1000 + " secs, required:" + mSuspendSecondsAfterScreenOn);
      return true;
   }

   private int SwitchOnLocationReasons() {
      int reason = 0;
      // Without a fresh location no location reason is given, even if the flags computed earlier
      // are still true.
      boolean have_fresh_location = HasFreshLocation();

      if (have_fresh_location) {
         if (
            mFavoriteLocationEnabled &&
            mIsFavoriteLocation
         ) {
            reason |= WiFiSwitchReason(TWiFiSwitchReason.WSR_FAVORITE_LOCATION);
         }

         // Probe a new location: stationary long enough and far enough from the last Wi-Fi off
         if (
            mIsStationary &&
            mIsFarFromWifiOff
         ) {
            reason |= WiFiSwitchReason(
               TWiFiSwitchReason.WSR_PROBING_NEW_LOCATION
            );
         }
      }

      return reason;
   }

   /**
    * Probing by time: with the default 60 minutes, Wi-Fi off for more than 3600000 ms since the
    * last card change adds WSR_PROBING_NEW_TIME.
    */
   private int SwitchOnTimeReasons() {
      int reason = 0;

      // Time duration tells us to re-scan
      if (mLastKnownWiFiCardState == TWiFiCardState.WCD_SWITCHED_OFF) {
         long since_switch_off = Now() - mCurrWifiStateStart;
         long switch_on_minutes = mMaxMinutesWifiOff;
         long need_milli = switch_on_minutes * 60 * 1000;
         if (since_switch_off > need_milli) {
            reason |= WiFiSwitchReason(TWiFiSwitchReason.WSR_PROBING_NEW_TIME);
         }
      }

      return reason;
   }

   private int SwitchOnCustomizationReasons() {
      if (IsSwitchingOnForcedByCustomization()) {
         return WiFiSwitchReason(TWiFiSwitchReason.WSR_CUSTOMIZATION);
      }
      return 0;
   }

   /**
    * Lists the reasons and then each trigger's input, with N/R for triggers that are disabled.
    */
   private String SwitchOnLog(int reason) {
      StringBuilder log = new StringBuilder("");

      if (reason == 0) {
         log.append("No reason for switching Wi-Fi on");
      } else {
         log.append("Reasons to switch Wi-Fi on [");
         log.append(OneLineOnReasons(reason));
         log.append("]");
      }

      if (IsEnabled(log, "power", mPluggedInEnabled)) {
         log.append(PowerSupply());
      }

      if (IsEnabled(log, "startup", mWeFiStartEnabled)) {
         log.append(mFirstTime);
      }

      log.append(LocationOnLog());
      return log.toString();
   }

   private String LocationOnLog() {
      StringBuilder log = new StringBuilder("");

      if (mFavoriteLocationEnabled) {
         if (HasFreshLocation()) {
            if (IsEnabled(log, "favLocation", mFavoriteLocationEnabled)) {
               log.append(mIsFavoriteLocation);
            }
         } else {
            log.append(",location=N/A");
         }
      } else {
         log.append(",favLocation=N/R,pubLocation=N/R");
      }
      return log.toString();
   }

   @Override
   public boolean IsFarEnoughFromLastAutoWiFiOff() {
      synchronized(this) {
         return mIsFarFromWifiOff;
      }
   }

   @Override
   public boolean IsStationaryLongEnough() {
      synchronized(this) {
         return mIsStationary;
      }
   }

   private String NotStationaryBecauseOfTime(long moving_time_ago) {
      StringBuilder reason = new StringBuilder("Not stationary: ");
      if (mMovementAnchorTimestamp > 0) {
         reason.append(TimeGlobals.ShortTimeIntervalString("Not long enough in the same area. sinceMove=", moving_time_ago));
         reason.append(TimeGlobals.ShortTimeIntervalString(",required=", mNotMovingMilli));
      } else {
         reason.append("No location report is yet available");
      }
      return reason.toString();
   }

   /**
    * Appends ",identity=" and, when the trigger is disabled, "N/R". The caller appends the actual
    * value only when this returns true.
    */
   private static boolean IsEnabled(StringBuilder log, String identity, boolean enabled) {
      log.append(',');
      log.append(identity);
      log.append('=');
      if (!enabled) {
         log.append("N/R"); // Not Requested
      }
      return enabled;
   }

   /**
    * Determines if the location manager has a fresh location report
    * @return true if a location report was received within the relevancy period
    */
   @Override
   public boolean HasFreshLocation() {
      // Delegate, so there is one definition of freshness
      return CoreFactory.GetLocationMgr().HasFreshLocation(LocationReportRelevancyPeriodMs());
   }

   /**
    * Reports up to 120000 ms old count as fresh for every HasFreshLocation call in this class.
    * OnWiFiInternetFound uses a stricter 10000 ms.
    */
   private static long LocationReportRelevancyPeriodMs() {
      return 1000 * 120;
   }

   private static int MovementGuarantee(int guarantee_based_on, int accuracy_source1, int accuracy_source2 ) {
      // A plain sum of the required distance and both allowances, for example 100 + 10 + 20 = 130
      // m.
      return guarantee_based_on + accuracy_source1 + accuracy_source2;
   }

   static private int CoordinateToInt(double coordinate) {
      final double COORDINATE_ACCURACY = 100000; // 100000 allows locations within about 1 meter accuracy
      // The cast truncates toward zero after scaling: 32.081239 becomes 3208123 and -32.081239
      // becomes -3208123.
      return (int) (coordinate*COORDINATE_ACCURACY);
   }

   private static double IntToCoordinate(int int_coordinate) {
      final double COORDINATE_ACCURACY = 100000.0;
      // Inverse of CoordinateToInt; the truncated digits are not recovered.
      return int_coordinate/COORDINATE_ACCURACY;
   }

   /**
    * Adds one '>'-prefixed line for each set bit, separated by newlines. The OneLine helpers later
    * turn the newlines into commas and drop the '>' marks.
    */
   private static void AddReasonString(StringBuilder compound, int reason, TWiFiSwitchReason reason_bits, String description ) {
      if ((reason & (1 << reason_bits.FromEnumToInt())) != 0) {
         if (compound.length() > 0)
            compound.append("\n");
         compound.append('>');
         compound.append(description);
      }
   }

   private static String OneLineOnReasons(int reason) {
      // One line => commas instead of newlines
      return OnReasonToString(reason).replace('\n', ',').replace(">", "");
   }

   /**
    * This multi-line form is the text handed to the platform with a switch-on request.
    */
   private static String OnReasonToString(int reason) {
      // Multi-line human-written reasons list
      final StringBuilder compound = new StringBuilder("");
      AddReasonString(compound, reason, TWiFiSwitchReason.WSR_CELL_CONN_LOST, "Cell conn lost");
      AddReasonString(compound, reason, TWiFiSwitchReason.WSR_EXTERNAL_POWER_SUPPLY, "Plugged in");
      AddReasonString(compound, reason, TWiFiSwitchReason.WSR_FAVORITE_LOCATION, "Favorite location");
      AddReasonString(compound, reason, TWiFiSwitchReason.WSR_INTERNATIONAL_ROAMING, "International roaming");
      AddReasonString(compound, reason, TWiFiSwitchReason.WSR_PUBLIC_LOCATION, "Public location");
      AddReasonString(compound, reason, TWiFiSwitchReason.WSR_WEFI_START, "WeFi Start");
      AddReasonString(compound, reason, TWiFiSwitchReason.WSR_PROBING_NEW_LOCATION, "Probing location");
      AddReasonString(compound, reason, TWiFiSwitchReason.WSR_PROBING_NEW_TIME, "Probing time");
      AddReasonString(compound, reason, TWiFiSwitchReason.WSR_WIFI_OPTIONS_EXHAUSTED, "Wi-Fi exhausted");
      AddReasonString(compound, reason, TWiFiSwitchReason.WSR_CUSTOMIZATION, "Customization");

      return compound.toString();
   }

   private static String OneLineOffReasons(int reason) {
      // One line => commas instead of newlines
      return OffReasonToString(reason).replace('\n', ',').replace(">", "");
   }

   /**
    * Only exhaustion has text here, matching the one reason SwitchOffReasons can produce.
    */
   private static String OffReasonToString(int reason) {
      final StringBuilder compound = new StringBuilder("");
      AddReasonString(compound, reason, TWiFiSwitchReason.WSR_WIFI_OPTIONS_EXHAUSTED, "WiFi exhausted");
      return compound.toString();
   }

   @Override
   public TCellNetworkType CellNetworkType()
   {
      // Falls back to CNT_UNKNOWN when the cell manager returns no cell data or reports that none
      // is available.
      TCellNetworkType default_cell_network_type = TCellNetworkType.CNT_UNKNOWN;

      WfCellItf cell_data = mCellMgr.GetCellData();
      boolean have_cell_data = (cell_data != null) && cell_data.IsDataAvailable();

      TCellNetworkType cell_network_type =
         have_cell_data ? cell_data.GetNetworkType() : default_cell_network_type;

      return cell_network_type;
   }

   static private void Close(WfConfigKeyItf config_key) {
      // The null check lets the finally block in SyncLastSwitch run even when the key lookup
      // failed.
      if (config_key != null)
         config_key.Close();
   }

   //////////////////////////////////////////////////////////////////////////////////////////
   //////////////////////////////////////////////////////////////////////////////////////////
   // Implement relevant methods from Interface WfWiFiControllerDataItf
   //////////////////////////////////////////////////////////////////////////////////////////
   //////////////////////////////////////////////////////////////////////////////////////////

   @Override
   public TConnMode ConnMode() {
      return mConnPicker.GetConnectionMode();
   }

   @Override
   public boolean EnabledByCarrier() {
      return mControlEnabledByCarrier;
   }

   @Override
   public boolean EnabledByUser() {
      return mControlEnabledByUser;
   }

   @Override
   public long MillisSuspendEnabling() {
      // The same minutes-to-milliseconds conversion as EnableInMilli: 60 gives 3600000.
      return mControlSuspendMinutes * 60 * 1000;
   }

   @Override
   public long MillisSinceUserDisable() {
      // 0 while enabled. While disabled it is the time since the last enabled-flag change, which
      // can exceed the suspension until the re-enable runs.
      return mControlEnabledByUser ? 0 : (Now() - mControlEnabledByUserChangeTime);
   }

   @Override
   public boolean TriggerPluginEnabled() {
      return mPluggedInEnabled;
   }

   @Override
   public boolean TriggerWeFiStartEnabled() {
      return mWeFiStartEnabled;
   }

   @Override
   public TPowerSupply PowerSupply() {
      return CoreFactory.GetSystemStateMgr().GetPowerSupply();
   }

   @Override
   public TDeviceOperationMode DeviceOperationMode() {
      return CoreFactory.GetSystemStateMgr().GetDeviceOperationMode();
   }

   @Override
   public WfWiFiSwitchOnDataItf GetSwitchOnData() {
      // Both data views are this same object, so they share all state and locking with the
      // controller.
      return this;
   }

   @Override
   public WfWiFiSwitchOffDataItf GetSwitchOffData() {
      return this;
   }

   @Override
   public TScreenState ScreenState() {
      return CoreFactory.GetSystemStateMgr().GetScreenState();
   }

   @Override
   public TMobileHotspotState MobileHotspotState() {
      return CoreFactory.GetSystemStateMgr().GetMobileHotspotState();
   }

   @Override
   public boolean IsFavoriteLocation() {
      return mIsFavoriteLocation;
   }

   /**
    * Returns null when no switch is recorded or its type disagrees with the card state. Any card
    * state other than off counts as on here, unlike SwitchMatchesCardState, which needs the exact
    * switched-on state.
    */
   @Override public WfWiFiLastSwitchItf GetLastSwitch() {
      // Provide a copy:

      boolean switched_on =
         (mLastKnownWiFiCardState != TWiFiCardState.WCD_SWITCHED_OFF) && (mLastSwitchType == SWITCH_TYPE_ON);
      boolean switched_off =
         (mLastKnownWiFiCardState == TWiFiCardState.WCD_SWITCHED_OFF) && (mLastSwitchType == SWITCH_TYPE_OFF);

      if (!switched_on && !switched_off) return null; // no switch, or mismatch from card state

      boolean manual = (mLastSwitchReason == SWITCH_REASON_MANUAL);

      long time_ago = Now() - mCurrWifiStateStart;

      // The recently-switched window is passed in milliseconds, as minutes times 60000.
      WfWiFiLastSwitch last_switch = WfWiFiLastSwitch.Create(
         manual,
         mLastSwitchCoordinates,
         mLastSwitchAccuracy,
         time_ago,
         SuspendMinutes() * 60000
      );

      return last_switch;
   }

   @Override public boolean ShouldSwitchOn(ArrayList<WfWiFiSwitchRestrictionItf> restrictions_storage, ArrayList<WfWiFiSwitchReasonItf> reasons_storage) {
      // The caller's lists collect at most one restriction and every reason found. Both parts are
      // evaluated, so reasons are listed even when switching is not allowed.
      synchronized (this) {
         try {
            SetLogExternalIndicator(true);

            return ShouldSwitchOn_(restrictions_storage, reasons_storage);
         } finally {
            SetLogExternalIndicator(false);
         }
      }
   }

   /**
    * mRestrictions and mReasons point at the caller's lists only for this call, under the monitor
    * taken by ShouldSwitchOn. They are nulled afterwards so RespondToStateChange does not append
    * to them.
    */
   private boolean ShouldSwitchOn_(ArrayList<WfWiFiSwitchRestrictionItf> restrictions_storage, ArrayList<WfWiFiSwitchReasonItf> reasons_storage) {
      // Prepare for reasons histograms and restrictions log
      mRestrictions = restrictions_storage;
      mReasons = reasons_storage;

      // Unlike RespondToStateChange, this does not branch on the card state and sends no request;
      // it only answers.
      boolean allow = IsSwitchingOnAllowed();
      boolean has_reasons = (0 != SwitchOnReasons());
      boolean should_switch_on = allow && has_reasons;

      // Clear members that may not be valid in other call contexts
      mRestrictions = null;
      mReasons = null;

      return should_switch_on;
   }

   @Override public boolean ShouldSwitchOff(ArrayList<WfWiFiSwitchRestrictionItf> restrictions_storage, ArrayList<WfWiFiSwitchReasonItf> reasons_storage) {
      synchronized (this) {
         try {
            SetLogExternalIndicator(true);

            return ShouldSwitchOff_(restrictions_storage, reasons_storage);
         } finally {
            SetLogExternalIndicator(false);
         }
      }
   }

   /**
    * Mirrors ShouldSwitchOn_ for the off direction, with the same temporary binding of the
    * caller's lists.
    */
   private boolean ShouldSwitchOff_(ArrayList<WfWiFiSwitchRestrictionItf> restrictions_storage, ArrayList<WfWiFiSwitchReasonItf> reasons_storage) {
      // Prepare for reasons histograms and restrictions log
      mRestrictions = restrictions_storage;
      mReasons = reasons_storage;

      boolean allow = IsSwitchingOffAllowed();
      boolean has_reasons = (0 != SwitchOffReasons());
      boolean should_switch_off = allow && has_reasons;

      // Clear members that may not be valid in other call contexts
      mRestrictions = null;
      mReasons = null;

      return should_switch_off;
   }

   @Override
   public long SecondsInScreenOnAfterWiFiOptionsExhausted() {
      // 0 while not exhausted. Otherwise the accumulated screen-on time, truncated to whole
      // seconds.
      if (!mWifiOptionsExhausted) {
         return 0;
      } else {
         return MillisecondsInScreenOnSinceWiFiExhausted()/1000;
      }
   }

   @Override
   public boolean GotLocationInScreenOn() {
      return mGotLocationInScreenOn;
   }

   @Override
   public long GraceSecondsSinceExhausted() {
      return mGraceSecondsSinceExhausted;
   }

   @Override
   public WfCellItf GetCellData() {
      WfCellItf cellData = mCellMgr.GetCellData();

      return cellData;
   }

   @Override
   public TWiFiCardState WiFiCardState() {
      // Reads the live state from the system state manager. Decisions instead use
      // mLastKnownWiFiCardState, which only the card-state callback updates.
      return CoreFactory.GetSystemStateMgr().GetWiFiCardState();
   }

   private void InitWifiCardState() {
      mLastKnownWiFiCardState = CoreFactory.GetSystemStateMgr().GetWiFiCardState();
   }

   private void InitScreenState() {
      // If the screen is already on at startup, the screen-on moment is taken as now, so
      // switch-off is held back for mSuspendSecondsAfterScreenOn after start.
      if (ScreenState() == TScreenState.SST_SCREEN_ON) {
         mScreenOnStart = Now();
      }
   }

   /**
    * Gives log text for each restriction; a value not listed falls back to a generic line that
    * includes the value.
    */
   private String RestrictionLog(TWiFiSwitchRestriction reason) {
      switch (reason) {
         case WSRSTR_AIRPLANE_MODE:
            return "Airplane mode";

         case WSRSTR_BATTERY_TOO_LOW:
            return "Battery is too low";

         case WSRSTR_CONNECTED_TO_WIFI:
            return "Device is connected to Wi-Fi";

         case WSRSTR_DISABLED_BY_SERVER:
            return "Operator disabled";

         case WSRSTR_DISABLED_BY_USER:
            return "User disabled";

         case WSRSTR_EXTERNAL_POWER_SUPPLY:
            return "Device is connected to an external power supply";

         case WSRSTR_EXTERNAL_PROFILE_AVAILABLE:
            return "A spot with an external profile is in scan";

         case WSRSTR_MONITOR_MODE:
            return "WeFi is in Monitor mode";

         case WSRSTR_MOBILE_HOTSPOT_ACTICATED:
            return "Mobile Hotspot is activated";

         case WSRSTR_SCREEN_OFF:
            return "Screen is off";

         case WSRSTR_SPOC_AVAILABLE:
            return "SPOC in scan";

         case WSRSTR_WIFI_SWITCHED_OFF_RECENTLY:
            return "Switched off recently";

         case WSRSTR_WIFI_SWITCHED_ON_RECENTLY:
            return "Switched on recently";

         case WSRSTR_UNKNOWN_LOCATION:
            return "Location unavailable. Can't decide based on location, so deciding to avoid action.";

         case WSRSTR_USER_FAVORITE_LOCATION:
            return "Device is in a user's favorite Wi-Fi location";

         case WSRSTR_SCREEN_SWITCHED_ON_RECENTLY:
            return "Screen switched on recently";

         case WSRSTR_NO_LOCATION_IN_SCREEN_ON:
            return "No location received since screen on";

         default:
            return ExLog("Unknown restriction: " + reason);
      }
   }

   private void SetLogExternalIndicator(boolean indicator) {
      // Marks log lines produced while answering external queries
      mIsExternalQuery = indicator;
   }

   /**
    * The "EX: " prefix applies only while an outside-query wrapper has the indicator set.
    */
   private String ExLog(String text) {
      return !mIsExternalQuery ? text : ("EX: " + text);
   }

   private String ExLog(StringBuilder text) {
      return ExLog(text.toString());
   }

   private boolean IsAisCellNearWifiHotspot() {
      // Uses the current cell data; with no cell data the answer is false.
      WfCellItf cellData = mCellMgr.GetCellData();
      return IsCellIdInRangeForPlmn(cellData);
   }

   /**
    * The range is inclusive. With the defaults, a cell with PLMN 52023 and a cell ID from 2 to
    * 9999 matches, and cell ID 10000 does not.
    */
   private boolean IsCellIdInRangeForPlmn(WfCellItf cell) {
      if (cell == null) {
         return false;
      }
      int cell_plmn = cell.GetGsmPlmn();
      int cell_id = cell.GetGsmCid();
      boolean result_value = (cell_plmn == mCustomizationPlmn && cell_id >= mCustomizationCellIdMin && cell_id <= mCustomizationCellIdMax);
      if (result_value) {
         WfLog.Debug(module, "Found cell in range for PLMN: plmn=" + cell_plmn+",cid="+cell_id);
      }
      return result_value;
   }

   private String CustomizationString() {
      String str = "";
      switch (mCustomization) {
         case WCC_NONE:
            str = "none";
            break;
         case WCC_AIS:
            str = "AIS";
            break;
         default:
            str = "unknown";
      }
      return str;
   }

   /**
    * Runs first in Constrcut so the customization fields hold defaults before configuration
    * overwrites them. The value -1 marks that no switch-on delay is pending.
    */
   private void SetDefaultCustomization() {
      mCustomization = mCustomizationDefault;
      mCustomizationPlmn = mCustomizationPlmnDefault;
      mCustomizationCellIdMin = mCustomizationCellIdMinDefault;
      mCustomizationCellIdMax = mCustomizationCellIdMaxDefault;
      mCustomizationEarliestSwitchOnTime = -1; // no switch-on delay pending
      mCustomizationSwitchOnDelayTimer = null; // no switch-on delay
   }

   private void MarkSwitchOffForCustomization() {
      final long SWITCH_ON_DELAY = 1000*5; // switch-on is delayed 5 seconds after a switch-off request
      // Each call moves the earliest switch-on time to 5000 ms from now, so repeated switch-off
      // requests extend the delay.
      mCustomizationEarliestSwitchOnTime = Now() + SWITCH_ON_DELAY;
   }

   /**
    * There are three cases. No delay pending (-1) allows switch-on. A delay that has passed is
    * cleared here and also allows it. A delay still running blocks, and a single timer is started
    * once to re-run the decision when it ends. Example: a switch-off request at t and a query at
    * t+2000 ms start a 3000 ms timer.
    */
   private boolean CustomizationSwitchOnDelayed() {
      synchronized(this) {
         if (mCustomizationEarliestSwitchOnTime == -1) {
            return false; // no switch-on delay pending
         }

         long now = Now();
         if (now > mCustomizationEarliestSwitchOnTime) {
            TerminateCustomizationSwitchOnDelay();
            return false; // Switch-on may begin NOW.
         }

         if (mCustomizationSwitchOnDelayTimer != null) { // already delayed
            return true;
         }

         long wait_ms = mCustomizationEarliestSwitchOnTime - now;
         StartCustomizationSwitchOnDelay(wait_ms);
         return true;
      }
   }

   /**
    * Clearing the field is what makes a later firing of that timer be ignored in timer_OnTime. The
    * timer itself is not cancelled here.
    */
   private void TerminateCustomizationSwitchOnDelay() {
      if (mCustomizationEarliestSwitchOnTime != -1) {
         WfLog.Debug(module, "Terminating customzation switch-on delay.");
      }
      mCustomizationSwitchOnDelayTimer = null;
      mCustomizationEarliestSwitchOnTime = -1;
   }

   /**
    * If Start throws, the created timer stays in the field. CustomizationSwitchOnDelayed then
    * keeps blocking until a query after the earliest time clears the delay.
    */
   private void StartCustomizationSwitchOnDelay(long wait_ms) {
      try {
         // Timer supports single-shot. No need for interval.
         mCustomizationSwitchOnDelayTimer = CreateTimer();
         // Once time elapses, timer_OnTime will be called back with this context
         mCustomizationSwitchOnDelayTimer.Start(wait_ms, this, TIMER_CONTEXT_CUSTOMIZATION_SWITCH_ON_DELAY); // Throws
         WfLog.Debug(module, TimeGlobals.TimeIntervalString("Customization: delay switch-on ", wait_ms));
      } catch (WfException exc) {
         WfLog.Warn(module, "Customization: failed to start switch-on delay timer: " + exc.toString());
         return;
      }
   }

   // Default accuracy of a persisted last-switch location
   private static final int DEFAULT_COORDINATE_ACCURACY = 200;
   // Accuracy used while no location is known
   private static final int NO_LOCATION_ACCURACY = 99999;
   /**
    * These codes are persisted under LastSwitchKey. Changing their values would misread switches
    * stored by an earlier run.
    */
   private static final int NO_SWITCH = 0;
   private static final int SWITCH_TYPE_OFF = 20;
   private static final int SWITCH_TYPE_ON = 21;
   private static final int SWITCH_REASON_MANUAL = 10;
   private static final int SWITCH_REASON_BY_REQUEST = 11;

   // Default coordinate value used when no last-switch coordinate is stored
   private static final int NO_COORDINATE = -1000;

   /**
    * Passed as the timer context and compared by string value in timer_OnTime.
    */
   private static final String TIMER_CONTEXT_ENABLING = "enabling";
   private static final String TIMER_CONTEXT_CUSTOMIZATION_SWITCH_ON_DELAY = "switch-on delay";

   private static final String RUNTIME_KEY = "/wefi/runtime/wifi_control";

   private WfCoordinates mLastLocation; // last reported device location
   private int mLastLocationAccuracy; // accuracy of last reported device location

   private int mNotMovingMeters; // How much this distance from an anchor = still close-enough
   private int mNotMovingMilli; // How much time to stand in the same spot before considering not-moving (rest-period)

   private WfCoordinates mMovementAnchor;  // where we started (new spot)
   private long mMovementAnchorTimestamp; // when we started (new spot)

   /**
    * Both enable flags start true and are overwritten from configuration during construction.
    */
   private boolean mControlEnabledByCarrier = true;
   private boolean mControlEnabledByUser = true;
   /**
    * Time the user enabled flag last changed; EnableInMilli counts the suspension from it.
    */
   private long mControlEnabledByUserChangeTime;
   private int mControlSuspendMinutes; // How long Wi-Fi control stays disabled after the user disables it

   private boolean mCellConnectedByWeFi = false;

   /**
    * Thresholds loaded from configuration. The grace and screen-on hold are in seconds; the two
    * automatic-switch windows are in minutes.
    */
   private int mGraceSecondsSinceExhausted;
   private int mSuspendMinutesAfterOffAuto;
   private int mSuspendMinutesAfterOnAuto;
   private int mSuspendSecondsAfterScreenOn;

   private int mLastSwitchType; // SWITCH_TYPE_* or NO_SWITCH
   private boolean mControlWifiOffAllowed = true;
   private long mCurrWifiStateStart; // time of the last Wi-Fi card state change
   /**
    * SWITCH_REASON_* code, or 0 when no switch is recorded.
    */
   private int mLastSwitchReason;
   private WfCoordinates mLastSwitchCoordinates; // location where last switch happened.
   private int mLastSwitchAccuracy; // accuracy per mLastSwitchCoordinates
   /**
    * Time of the last switch-on request, used by HandleOnReason to space requests more than 30 s
    * apart.
    */
   private long mLastWiFiOnRequest;

   private ConnPickerItf mConnPicker;

   // The following fields depend on location/screen-on interaction:
   private boolean mWifiOptionsExhausted;
   /**
    * The exhaustion point and its accuracy; they matter only while mWifiOptionsExhausted is true.
    */
   private WfCoordinates mWifiOptionsExhaustedLocation;
   private int mWifiOptionsExhaustedAccuracy;

   private int mMetersFromAutoOff; // distance from the last switch location needed to probe a new location
   /**
    * Derived from location reports received with the screen on, and reset to false on every screen
    * change.
    */
   private boolean mIsFarFromWifiOff;

   private boolean mIsFavoriteLocation;
   private boolean mFavoriteLocationEnabled = true;
   private boolean mPluggedInEnabled = true;
   private boolean mWeFiStartEnabled = true;
   /**
    * Derived the same way as mIsFarFromWifiOff and reset with it.
    */
   private boolean mIsStationary;

   private long mScreenOnStart; // when the screen was last switched on
   /**
    * Screen-on milliseconds accumulated across closed intervals since exhaustion was marked.
    */
   private long mScreenOnComulative;
   private boolean mGotLocationInScreenOn; // whether a location report was received since the screen was switched on
   /**
    * Start of the open screen-on interval counted toward exhaustion, or 0 when there is none.
    */
   private long mScreenOnWithWifiExhaustedStart;
   private boolean mIsExternalQuery;
   /**
    * Set from the init mode just before the first decision in Constrcut and cleared right after
    * it.
    */
   private boolean mFirstTime = true;
   /**
    * Cleared at the end of Constrcut. MakeSureFeatureNotDisabledTooLong reads it to choose between
    * a plain log and a crash report.
    */
   private boolean mConstructing = true;

   private int mMinBatteryWhileCharging;
   private int mMinBatteryGeneral;

   private int mMaxMinutesWifiOff; // after this long with Wi-Fi off, probe again

   private ArrayList<WfWiFiSwitchRestrictionItf> mRestrictions; // Valid only during a Should-Switch-X call
   private ArrayList<WfWiFiSwitchReasonItf> mReasons; // Valid only during a Should-Switch-X call

   private WfWiFiTileLocalCache mWiFiTileLocalCache;
   /**
    * Set once at start by InitWifiCardState and afterwards only by the card-state callback. Every
    * decision branches on it.
    */
   private TWiFiCardState mLastKnownWiFiCardState = TWiFiCardState.WCD_SWITCHED_OFF;
   private BehaviorMgrItf mBehaviorMgr;
   /**
    * Set just before each platform request and consumed by the next card change, which it marks as
    * requested instead of manual.
    */
   private boolean mPendingSwitchRequest;

   private WfTimerItf mEnablingTimer; // A single-shot timer to re-enable Wi-Fi control when the suspension period elapses
   /**
    * Holds the timer while the WCC_AIS switch-on delay waits to end. It fires with the
    * TIMER_CONTEXT_CUSTOMIZATION_SWITCH_ON_DELAY context.
    */
   private WfTimerItf mCustomizationSwitchOnDelayTimer;
   /**
    * One-shot flag from OnWiFiInternetFound that forces the next location report to move the
    * anchor.
    */
   private boolean mWaitLocationAfterInternet;

   // Interface to the platfom
   private WfSystemRequestProviderItf mSystemRequestProvider;
   private WfCellMgr mCellMgr;
   private WfWiFiControllerApSupplierItf mApSupplier;

   private static final String module = "WiFiControl";

   /**
    * Configuration field names. The path helpers join them to USER_PREF_PATH, CARRIER_PREFS_PATH
    * or RUNTIME_KEY, and keys are matched case-insensitively.
    */
   private static final String suspendMinutes = "suspendMinutes";
   private static final String not_moving = "not_moving";
   private static final String meters = "meters";
   private static final String seconds = "seconds";
   private static final String seconds_after_exhausted = "seconds_after_exhausted";
   private static final String suspendMinutesAuto = "suspendMinutesAuto";
   private static final String suspendSecondsAfterScreenOn = "suspendSecondsAfterScreenOn";

   private static final String enabled_change_time_stamp = "enabled_change_time_stamp";
   private static final String enabled = "enabled";
   private static final String customization = "customization";
   private static final String cell_plmn = "cell_plmn";

   private static final String cell_id_min = "cell_id_min";
   private static final String cell_id_max = "cell_id_max";

   private static final String pluggedIn = "pluggedIn";
   private static final String favoriteLocation = "favoriteLocation";
   private static final String wefiStart = "wefiStart";

   private static final String off = "off";
   private static final String on = "on";
   private static final String min_battery_while_not_charging = "min_battery_while_not_charging";
   private static final String min_battery_while_charging = "min_battery_while_charging";
   /**
    * Fields stored under LastSwitchKey by SyncLastSwitch and read back by LoadLastSwitch.
    */
   private static final String last_switch = "last_switch";
   private static final String type = "type";
   private static final String time = "time";
   private static final String reason = "reason";
   private static final String latitude = "latitude";
   private static final String longitude = "longitude";
   private static final String accuracy = "accuracy";
   private static final String trigger = "trigger";
   private static final String max_minutes_wifi_off = "max_minutes_wifi_off";
   private static final String meters_from_auto_off = "meters_from_auto_off";
   private static final String control_wifi_off_allowed = "control_wifi_off_allowed";

   /**
    * Only these two subtrees are observed for changes. RUNTIME_KEY is under neither, so writing
    * last-switch data does not reach HandleWfConfigValueChange as a watched path.
    */
   private static final String USER_PREF_PATH =           "/wefi/preferences/wifi_control";
   private static final String CARRIER_PREFS_PATH =       "/wefi/runtime/carrier/wifi_control";

   private static final boolean DEFAULT_CONTROL_ENABLED_BY_USER = true;
   private static final boolean DEFAULT_CONTROL_ENABLED_BY_CARRIER = true;

   /**
    * The same scale as CoordinateToInt. The allowed latitude range is ±9000000, and LoadLastSwitch
    * doubles it for longitude.
    */
   private static final int COORDINATE_ACCURACY = 100000; // 100000 allows locations within about 1 meter accuracy
   private static final int MIN_COORDINATE_ALLOWED = -90*COORDINATE_ACCURACY;
   private static final int MAX_COORDINATE_ALLOWED = 90*COORDINATE_ACCURACY;

   /**
    * Defaults used when a key is unset. Seconds are multiplied by 1000 and minutes by 60000 where
    * they are used.
    */
   private static final int DEFAULT_NOT_MOVING_METERS = 100;
   private static final int DEFAULT_NOT_MOVING_SECONDS = 60;
   private static final int DEFAULT_SUSPEND_MINUTES = 60;
   private static final int DEFAULT_GRACE_SECONDS_SINCE_EXHAUSTED = 3*60;
   private static final int DEFAULT_SUSPEND_MINUTES_AFTER_OFF = 1;
   private static final int DEFAULT_SUSPEND_MINUTES_AFTER_ON = 15;
   private static final int DEFAULT_SUSPEND_SECONDS_AFTER_SCREEN_ON = 28;
   private static final int DEFAULT_MIN_BATTERY_PERCENT = 15;
   private static final int DEFAULT_MIN_BATTERY_PERCENT_WHILE_CHARGING = 15;
   private static final int DEFAULT_METERS_FROM_WIFI_OFF = 200;
   private static final int DEFAULT_MAX_MINUTES_WIFI_OFF = 60;
   private static final boolean DEFAULT_PLUGGED_IN_ENABLED = true;
   private static final boolean DEFAULT_FAVORITE_LOCATION_ENABLED = true;

   private static final boolean DEFAULT_WEFI_START_ENABLED = true;

   /**
    * Distance, before accuracy allowances, that the device must exceed from the exhaustion point
    * in FarFromWifiExhausted.
    */
   private static final int WIFI_EXHAUSTION_METERS = 200;

   /**
    * Minimum whole seconds between switch-on requests, compared with > in HandleOnReason.
    */
   private static final  long SECONDS_WAIT_AFTER_SWITCH_ON_REQUEST = 30;

   private static final int CID_CELL_ID_MIN_AIS = 2;
   private static final int CID_CELL_ID_MAX_AIS = 9999;
   private static final int CID_MCC_THAILAND = 520;
   private static final int CID_MNC_AIS = 23;
   /**
    * Combines the two constants as first * 100 + second, giving 52023.
    */
   private static final int CID_PLMN_AIS = CID_MCC_THAILAND*100 + CID_MNC_AIS;

   private static final TWifiControllerCustomization mCustomizationDefault = TWifiControllerCustomization.WCC_AIS; // Switch this to only change the default
   static private int mCustomizationPlmnDefault = CID_PLMN_AIS; // Default PLMN for the AIS customization
   static private int mCustomizationCellIdMinDefault = CID_CELL_ID_MIN_AIS; // Default minimum cell ID for the AIS customization
   static private int mCustomizationCellIdMaxDefault = CID_CELL_ID_MAX_AIS; // Default maximum cell ID for the AIS customization

   private TWifiControllerCustomization mCustomization = mCustomizationDefault;
   /**
    * The active match range for IsCellIdInRangeForPlmn, loaded from carrier configuration.
    */
   private int mCustomizationPlmn;
   private int mCustomizationCellIdMin;
   private int mCustomizationCellIdMax;
   private long mCustomizationEarliestSwitchOnTime; // -1: no switch-on delay pending; otherwise the earliest time a switch-on is allowed
}
