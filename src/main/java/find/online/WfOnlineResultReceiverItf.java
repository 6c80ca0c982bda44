package find.online;

public interface WfOnlineResultReceiverItf
{
}
