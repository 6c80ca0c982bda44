package uxt;

public class WfInstalledApps
{
}
