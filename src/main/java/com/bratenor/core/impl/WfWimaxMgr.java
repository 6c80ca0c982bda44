/*
 * Tracks WiMAX link state and passes WiMAX connect, disconnect and RSSI events to the behavior
 * manager as notifications. Connection data is cached under the object's lock: SetWimaxConnected
 * stores a copy of the given data, and GetWimaxData fetches a copy from the system request
 * provider only when nothing is cached yet. IsWimaxConnected reports true only when data is cached
 * and the last state change was a connect.
 */
package com.bratenor.core.impl;

import com.bratenor.behave.BehaviorMgrItf;
import com.bratenor.behave.Traffic;
import com.bratenor.behave.notif.WimaxNetworkConnected;
import com.bratenor.behave.notif.WimaxNetworkDisconnected;
import com.bratenor.behave.notif.WimaxRssiChanged;
import com.bratenor.core.WfSystemRequestProviderItf;
import com.bratenor.core.WfWimaxMgrItf;
import com.bratenor.types.WfWimax;
import com.bratenor.types.WfWimaxItf;
import com.bratenor.util.lang.xcpt.WfException;

public class WfWimaxMgr implements WfWimaxMgrItf{

	private BehaviorMgrItf mBehaviorMgr;
	private WfSystemRequestProviderItf mSystemRequestProvider;
	private WfWimaxItf mWimaxData;
	private boolean mWimaxConnected;

	/* Factory method */
	static public WfWimaxMgr Create(BehaviorMgrItf behaviorMgr, WfSystemRequestProviderItf systemRequestProvider) throws WfException
	{
		return new WfWimaxMgr(behaviorMgr,systemRequestProvider);
	}

	private WfWimaxMgr(BehaviorMgrItf behaviorMgr, WfSystemRequestProviderItf systemRequestProvider){
		mBehaviorMgr = behaviorMgr;
		mSystemRequestProvider = systemRequestProvider;
	}

	@Override
	public int GetWimaxQuality(){

		// WiMax quality is not reported; this method always returns cleared quality.
		return 0;
	}

	@Override
	public WfWimaxItf GetWimaxData(){
		synchronized (this){
			// The provider is asked only while nothing is cached; once SetWimaxConnected or an
			// earlier call has filled the cache, that copy is returned unchanged.
			if (null == mWimaxData){
				mWimaxData = WfWimax.CopyInterface(mSystemRequestProvider.GetWimaxData());
			}
			return mWimaxData;

		}
	}

	private boolean IsWimaxAvailable(){
		synchronized (this){
			if (mWimaxData != null){
				return true;
			}
			return false;
		}
	}

	@Override
	public void SetWimaxConnected(long time, WfWimaxItf data, Traffic traffic, Traffic wefiOwnTraffic){
		synchronized (this){
			mWimaxData = WfWimax.CopyInterface(data);
			mWimaxConnected = true;
		}
		// The notification is built and sent outside the lock. Both traffic and wefiOwnTraffic must not be null.
		WimaxNetworkConnected notification = new WimaxNetworkConnected(time, traffic.mRx, traffic.mTx, traffic.mUsedApi, wefiOwnTraffic.mRx, wefiOwnTraffic.mTx, wefiOwnTraffic.mUsedApi);
		mBehaviorMgr.Notify(notification);
	}

	@Override
	public void SetWimaxDisconnected(long time){
		synchronized (this){
			// The cached data is kept after a disconnect, so a later GetWimaxData still returns
			// the last stored copy and IsWimaxAvailable stays true.
			mWimaxConnected = false;
		}
		WimaxNetworkDisconnected notification = new WimaxNetworkDisconnected(time);
		mBehaviorMgr.Notify(notification);
	}

	@Override
	public void NotifyRssiChanged(long time, int rssi){
		mBehaviorMgr.Notify(new WimaxRssiChanged(time, rssi));
	}

	@Override
	public boolean IsWimaxConnected(){
		synchronized (this){
			// IsWimaxAvailable takes the same monitor again, which Java's reentrant locking
			// allows, so both fields are read under one lock.
			return IsWimaxAvailable() && mWimaxConnected;
		}
	}
}
