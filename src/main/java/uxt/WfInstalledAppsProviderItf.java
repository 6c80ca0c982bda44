package uxt;

public interface WfInstalledAppsProviderItf
{
}
