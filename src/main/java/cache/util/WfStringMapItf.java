package cache.util;

public interface WfStringMapItf
{
}
