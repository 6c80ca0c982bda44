package uxt;

public class WfUxtEvent
{
}
