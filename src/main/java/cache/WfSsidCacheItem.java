package cache;
public class WfSsidCacheItem {
	public static WfSsidCacheItem Create(){ return new WfSsidCacheItem(); }
	private WfSsidCacheItem(){
	}

	// Captive logins seen on networks of this SSID
	int mCaptiveSuccesses;
	int mCaptiveFailures;
	long mLastUpdate;
}
