package cache;

import java.util.Comparator;

/**
 * Helper class for comparing cache items by timestamp.
 */
class ApCacheItemComparator implements Comparator<ApCacheItem> {
	public ApCacheItemComparator() {
	}

	/**
	 * Compares by timestamp, ordering the newest item first
	 * @param lhs compare-to AP cache item
	 * @param rhs compared AP cache item
	 * @return positive if lhs is older than rhs
	 * @return negative if lhs is newer than rhs
	 * @return 0 if both have the same timestamp
	 */
		@Override public int compare(ApCacheItem lhs, ApCacheItem rhs) {
			long lhsTime = lhs.GetTimeStamp();
			long rhsTime = rhs.GetTimeStamp();

			if (lhsTime < rhsTime) {
				return 1;
			} else if (lhsTime > rhsTime) {
				return -1;
			} else {
				return 0;
			}
		}
	}
