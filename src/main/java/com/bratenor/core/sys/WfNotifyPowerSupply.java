package com.bratenor.core.sys;

import com.bratenor.types.sys.TPowerSupply;
import com.bratenor.types.sys.WfSystemStateMgrObserverItf;

/** The power supply changed. Queued by the system state manager and told to each observer. */
public class WfNotifyPowerSupply implements WfNotifySystemStateItf
{
   private final TPowerSupply mSupply;

   private WfNotifyPowerSupply(TPowerSupply supply)
   {
      mSupply = supply;
   }

   public static WfNotifySystemStateItf Create(TPowerSupply supply)
   {
      return new WfNotifyPowerSupply(supply);
   }

   @Override
   public void TellObserver(WfSystemStateMgrObserverItf observer)
   {
      observer.SystemStateMgr_OnNewPowerSupply(mSupply);
   }

   @Override
   public String toString()
   {
      return "WfNotifyPowerSupply: " + mSupply;
   }
}
