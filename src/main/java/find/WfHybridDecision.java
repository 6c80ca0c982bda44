package find;

public class WfHybridDecision
{
}
