package notif;

public class WfNotif
{
}
