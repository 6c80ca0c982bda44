package cache.qual;

public class WfQualityCacheMgr
{
}
