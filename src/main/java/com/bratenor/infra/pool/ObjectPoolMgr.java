package com.bratenor.infra.pool;

import android.app.ActivityManager;

/**
 * The process-wide pools. The running-process pool lends the RunningAppProcessInfo objects the
 * activity manager wrapper fills and the traffic watcher gives back; both use it from the engine
 * thread only.
 */
public class ObjectPoolMgr
{
	private static ObjectPool<ActivityManager.RunningAppProcessInfo> s_runAppPrcPool;

	public static synchronized ObjectPool<ActivityManager.RunningAppProcessInfo> getRunAppPrcObjectPool()
	{
		if (s_runAppPrcPool == null)
		{
			s_runAppPrcPool = new WfSingleThreadedObjectPoolImpl<ActivityManager.RunningAppProcessInfo>(
					new PooledObjectFactory<ActivityManager.RunningAppProcessInfo>() {
						@Override
						public ActivityManager.RunningAppProcessInfo makeObject()
						{
							return new ActivityManager.RunningAppProcessInfo();
						}

						@Override
						public boolean validateObject(ActivityManager.RunningAppProcessInfo obj)
						{
							return obj != null;
						}
					});
		}
		return s_runAppPrcPool;
	}
}
