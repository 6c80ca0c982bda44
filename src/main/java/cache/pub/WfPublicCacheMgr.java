package cache.pub;

public class WfPublicCacheMgr
{
}
