package com.bratenor.behave;

import java.util.ArrayList;

/**
 * Community cache facts the behaviour manager reports (implemented by the community cache).
 */
public interface BehaviorCacheDataProviderItf
{
	/** The files whose name starts with prefix, or null when no such kind of file is kept. */
	ArrayList<BehaviorCacheFileDataItf> BehaviorCacheDataProvider_GetCacheFiles(String prefix);

	/** Group id from the newest provisioning file, -1 when there is none. */
	int BehaviorCacheDataProvider_GetGroupId();
}
