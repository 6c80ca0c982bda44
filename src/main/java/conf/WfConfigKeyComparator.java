package conf;

import java.util.Comparator;

/**
 * Orders keys by full path, so a key comes before the keys below it.
 */
/* package private */ class WfConfigKeyComparator implements Comparator<WfConfigKeyItf> {

	public static WfConfigKeyComparator Create() {
		return new WfConfigKeyComparator();
	}

	@Override
	public int compare(WfConfigKeyItf k1, WfConfigKeyItf k2) {
		return k1.GetFullPath().compareTo(k2.GetFullPath());
	}

	private WfConfigKeyComparator() {
	}
}
