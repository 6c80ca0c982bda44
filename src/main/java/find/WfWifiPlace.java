package find;

public class WfWifiPlace
{
}
