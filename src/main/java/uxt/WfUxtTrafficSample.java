package uxt;

public class WfUxtTrafficSample
{
}
