package cache.findwifi;

public interface WfFindWifiResultReceiverItf
{
}
