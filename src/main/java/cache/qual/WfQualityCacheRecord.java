package cache.qual;

public class WfQualityCacheRecord
{
}
