package cache;

public class WfSsidCacheItem {
	
	public static WfSsidCacheItem Create(){ return new WfSsidCacheItem(); }
	
	private WfSsidCacheItem(){
		
	}
}
