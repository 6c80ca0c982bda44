package uxt;

public class WfUxtCustomCounter
{
}
