package com.bratenor.core.sys;

import com.bratenor.types.sys.WfSystemStateMgrObserverItf;

/** The battery charge percent changed. Queued by the system state manager and told to each observer. */
public class WfNotifyBatteryChargingPercent implements WfNotifySystemStateItf
{
   private final int mPercent;

   private WfNotifyBatteryChargingPercent(int percent)
   {
      mPercent = percent;
   }

   public static WfNotifySystemStateItf Create(int percent)
   {
      return new WfNotifyBatteryChargingPercent(percent);
   }

   @Override
   public void TellObserver(WfSystemStateMgrObserverItf observer)
   {
      observer.SystemStateMgr_OnBatteryChargeRate(mPercent);
   }

   @Override
   public String toString()
   {
      return "WfNotifyBatteryChargingPercent: " + mPercent;
   }
}
