package uxt;

public interface WfInstalledAppsProviderItf
{
	WfInstalledAppsHolder GetInstalledApplications();
	void OnInstalledAppsSaved(boolean wasUserAppsSent, boolean wasSystemAppsSent);
}
