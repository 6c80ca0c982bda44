package com.bratenor.core.sys;

import com.bratenor.types.sys.TCellCardState;
import com.bratenor.types.sys.WfSystemStateMgrObserverItf;

/** The cellular radio state changed. Queued by the system state manager and told to each observer. */
public class WfNotifyCellCardState implements WfNotifySystemStateItf
{
   private final TCellCardState mState;
   private final long mLocalTime;
   private final long mUtcTime;
   private final int mTimeCorrectnessInSeconds;

   private WfNotifyCellCardState(TCellCardState state, long localTime, long utcTime, int timeCorrectnessInSeconds)
   {
      mState = state;
      mLocalTime = localTime;
      mUtcTime = utcTime;
      mTimeCorrectnessInSeconds = timeCorrectnessInSeconds;
   }

   public static WfNotifySystemStateItf Create(TCellCardState state, long localTime, long utcTime, int timeCorrectnessInSeconds)
   {
      return new WfNotifyCellCardState(state, localTime, utcTime, timeCorrectnessInSeconds);
   }

   @Override
   public void TellObserver(WfSystemStateMgrObserverItf observer)
   {
      observer.SystemStateMgr_OnNewCellCardState(mState, mLocalTime, mUtcTime, mTimeCorrectnessInSeconds);
   }

   @Override
   public String toString()
   {
      return "WfNotifyCellCardState: " + mState + ", " + mLocalTime + ", " + mUtcTime + ", " + mTimeCorrectnessInSeconds;
   }
}
