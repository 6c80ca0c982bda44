package com.bratenor.core.sys;

import com.bratenor.types.sys.TScreenState;
import com.bratenor.types.sys.WfSystemStateMgrObserverItf;

/** The screen state changed. Queued by the system state manager and told to each observer. */
public class WfNotifyScreenState implements WfNotifySystemStateItf
{
   private final TScreenState mScreenState;

   private WfNotifyScreenState(TScreenState screenState)
   {
      mScreenState = screenState;
   }

   public static WfNotifySystemStateItf Create(TScreenState screenState)
   {
      return new WfNotifyScreenState(screenState);
   }

   @Override
   public void TellObserver(WfSystemStateMgrObserverItf observer)
   {
      observer.SystemStateMgr_OnNewScreenState(mScreenState);
   }

   @Override
   public String toString()
   {
      return "WfNotifyScreenState: " + mScreenState;
   }
}
