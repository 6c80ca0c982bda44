package com.bratenor.core.sys;

import com.bratenor.types.sys.TWiFiCardState;
import com.bratenor.types.sys.WfSystemStateMgrObserverItf;

/** The Wi-Fi radio state changed. Queued by the system state manager and told to each observer. */
public class WfNotifyWiFiCardState implements WfNotifySystemStateItf
{
   private final TWiFiCardState mState;
   private final long mRxTotal;
   private final long mTxTotal;
   private final int mUsedApi;

   private WfNotifyWiFiCardState(TWiFiCardState state, long rxTotal, long txTotal, int usedApi)
   {
      mState = state;
      mRxTotal = rxTotal;
      mTxTotal = txTotal;
      mUsedApi = usedApi;
   }

   public static WfNotifySystemStateItf Create(TWiFiCardState state, long rxTotal, long txTotal, int usedApi)
   {
      return new WfNotifyWiFiCardState(state, rxTotal, txTotal, usedApi);
   }

   @Override
   public void TellObserver(WfSystemStateMgrObserverItf observer)
   {
      observer.SystemStateMgr_OnNewWiFiCardState(mState, mRxTotal, mTxTotal, mUsedApi);
   }

   @Override
   public String toString()
   {
      return "WfNotifyWiFiCardState: " + mState + ", " + mRxTotal + ", " + mTxTotal + ", " + mUsedApi;
   }
}
