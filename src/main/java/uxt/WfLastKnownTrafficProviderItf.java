package uxt;

public interface WfLastKnownTrafficProviderItf
{
}
