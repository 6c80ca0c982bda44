package cache.findwifi;

public enum TLocationType
{
	LCT_INDOOR, LCT_OUTDOOR;
}
