package com.bratenor.core.sys;

import com.bratenor.types.sys.TCellCardState;
import com.bratenor.types.sys.WfSystemStateMgrObserverItf;

/** The cellular radio state changed. Queued by the system state manager and told to each observer. */
public class WfNotifyCellCardState implements WfNotifySystemStateItf
{
   private final TCellCardState mState;
   private final long mRxTotal;
   private final long mTxTotal;
   private final int mUsedApi;

   private WfNotifyCellCardState(TCellCardState state, long rxTotal, long txTotal, int usedApi)
   {
      mState = state;
      mRxTotal = rxTotal;
      mTxTotal = txTotal;
      mUsedApi = usedApi;
   }

   public static WfNotifySystemStateItf Create(TCellCardState state, long rxTotal, long txTotal, int usedApi)
   {
      return new WfNotifyCellCardState(state, rxTotal, txTotal, usedApi);
   }

   @Override
   public void TellObserver(WfSystemStateMgrObserverItf observer)
   {
      observer.SystemStateMgr_OnNewCellCardState(mState, mRxTotal, mTxTotal, mUsedApi);
   }

   @Override
   public String toString()
   {
      return "WfNotifyCellCardState: " + mState + ", " + mRxTotal + ", " + mTxTotal + ", " + mUsedApi;
   }
}
