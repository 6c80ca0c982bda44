package uxt;

public class WfInstalledAppsHolder
{
}
