package notif;

public enum TNotifType
{
	NTP_CLEARABLE, NTP_NON_CLEARABLE;
}
