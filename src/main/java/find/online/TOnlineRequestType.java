package find.online;

public enum TOnlineRequestType
{
	OLR_FIND_WIFI_SEARCH, OLR_FIND_WIFI_COUNT;
}
