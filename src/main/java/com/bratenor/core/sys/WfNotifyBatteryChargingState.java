package com.bratenor.core.sys;

import com.bratenor.types.hes.TBatteryChargingState;
import com.bratenor.types.sys.WfSystemStateMgrObserverItf;

/** The battery charging state changed. Queued by the system state manager and told to each observer. */
public class WfNotifyBatteryChargingState implements WfNotifySystemStateItf
{
   private final TBatteryChargingState mState;

   private WfNotifyBatteryChargingState(TBatteryChargingState state)
   {
      mState = state;
   }

   public static WfNotifySystemStateItf Create(TBatteryChargingState state)
   {
      return new WfNotifyBatteryChargingState(state);
   }

   @Override
   public void TellObserver(WfSystemStateMgrObserverItf observer)
   {
      observer.SystemStateMgr_OnBatteryChargeState(mState);
   }

   @Override
   public String toString()
   {
      return "WfNotifyBatteryChargingState: " + mState;
   }
}
