package com.bratenor.core.sys;

import com.bratenor.types.sys.TScreenLock;
import com.bratenor.types.sys.WfSystemStateMgrObserverItf;

/** The screen lock changed. Queued by the system state manager and told to each observer. */
public class WfNotifyScreenLock implements WfNotifySystemStateItf
{
   private final TScreenLock mScreenLock;

   private WfNotifyScreenLock(TScreenLock screenLock)
   {
      mScreenLock = screenLock;
   }

   public static WfNotifySystemStateItf Create(TScreenLock screenLock)
   {
      return new WfNotifyScreenLock(screenLock);
   }

   @Override
   public void TellObserver(WfSystemStateMgrObserverItf observer)
   {
      observer.SystemStateMgr_OnNewScreenLock(mScreenLock);
   }

   @Override
   public String toString()
   {
      return "WfNotifyScreenLock: " + mScreenLock;
   }
}
