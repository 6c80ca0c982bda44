package uxt;

public class WfUxtDomain
{
}
