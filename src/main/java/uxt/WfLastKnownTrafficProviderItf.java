package uxt;

/**
 * Gives the last traffic sample read for an app, so a new app record starts from it.
 */
public interface WfLastKnownTrafficProviderItf
{
	WfUxtAppSample GetLastKnownTraffic(String appName);
}
