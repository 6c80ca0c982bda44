package cache;

public class WfSsidCache
{
}
