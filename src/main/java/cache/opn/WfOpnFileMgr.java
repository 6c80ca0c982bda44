package cache.opn;

public class WfOpnFileMgr
{
}
