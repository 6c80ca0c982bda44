package com.bratenor.core.sys;

import com.bratenor.types.sys.TWiFiCardState;
import com.bratenor.types.sys.WfSystemStateMgrObserverItf;

/** The Wi-Fi radio state changed. Queued by the system state manager and told to each observer. */
public class WfNotifyWiFiCardState implements WfNotifySystemStateItf
{
   private final TWiFiCardState mState;
   private final long mLocalTime;
   private final long mUtcTime;
   private final int mTimeCorrectnessInSeconds;

   private WfNotifyWiFiCardState(TWiFiCardState state, long localTime, long utcTime, int timeCorrectnessInSeconds)
   {
      mState = state;
      mLocalTime = localTime;
      mUtcTime = utcTime;
      mTimeCorrectnessInSeconds = timeCorrectnessInSeconds;
   }

   public static WfNotifySystemStateItf Create(TWiFiCardState state, long localTime, long utcTime, int timeCorrectnessInSeconds)
   {
      return new WfNotifyWiFiCardState(state, localTime, utcTime, timeCorrectnessInSeconds);
   }

   @Override
   public void TellObserver(WfSystemStateMgrObserverItf observer)
   {
      observer.SystemStateMgr_OnNewWiFiCardState(mState, mLocalTime, mUtcTime, mTimeCorrectnessInSeconds);
   }

   @Override
   public String toString()
   {
      return "WfNotifyWiFiCardState: " + mState + ", " + mLocalTime + ", " + mUtcTime + ", " + mTimeCorrectnessInSeconds;
   }
}
