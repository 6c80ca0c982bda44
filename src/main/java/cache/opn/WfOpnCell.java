package cache.opn;

public class WfOpnCell
{
}
