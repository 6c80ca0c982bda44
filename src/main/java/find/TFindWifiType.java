package find;

public enum TFindWifiType
{
	FWT_ONLINE, FWT_OFFLINE, FWT_HYBRID;
}
