package cache.opn;

public class WfOpnWifi
{
}
