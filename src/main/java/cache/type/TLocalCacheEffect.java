package cache.type;

public enum TLocalCacheEffect
{
	ALC_AFFECTS, ALC_DOES_NOT_AFFECT;
}
