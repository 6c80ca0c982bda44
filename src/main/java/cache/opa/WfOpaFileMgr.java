package cache.opa;

public class WfOpaFileMgr
{
}
