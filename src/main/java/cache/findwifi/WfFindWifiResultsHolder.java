package cache.findwifi;

public class WfFindWifiResultsHolder
{
}
