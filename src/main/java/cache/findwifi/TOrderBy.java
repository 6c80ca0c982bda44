package cache.findwifi;

public enum TOrderBy
{
	ORB_PROXIMITY, ORN_DISTRIBUTED;
}
