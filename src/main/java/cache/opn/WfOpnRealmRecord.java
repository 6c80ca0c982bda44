package cache.opn;

public class WfOpnRealmRecord
{
}
