package cache.pub;

public class WfPublicCacheBssidRecord
{
}
