package cache.findwifi;

public class WfPlaceSearch
{
}
