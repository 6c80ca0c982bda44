package cache.opa;

public enum TOpaNotifType
{
	OPT_NO_NOTIFICATION;
}
