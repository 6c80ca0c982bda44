package com.bratenor.core.sys;

import com.bratenor.types.sys.TDeviceOperationMode;
import com.bratenor.types.sys.WfSystemStateMgrObserverItf;

/** The device operation mode (e.g. airplane) changed. Queued by the system state manager and told to each observer. */
public class WfNotifyDeviceOperationMode implements WfNotifySystemStateItf
{
   private final TDeviceOperationMode mMode;

   private WfNotifyDeviceOperationMode(TDeviceOperationMode mode)
   {
      mMode = mode;
   }

   public static WfNotifySystemStateItf Create(TDeviceOperationMode mode)
   {
      return new WfNotifyDeviceOperationMode(mode);
   }

   @Override
   public void TellObserver(WfSystemStateMgrObserverItf observer)
   {
      observer.SystemStateMgr_OnNewDeviceOperatorMode(mMode);
   }

   @Override
   public String toString()
   {
      return "WfNotifyDeviceOperationMode: " + mMode;
   }
}
