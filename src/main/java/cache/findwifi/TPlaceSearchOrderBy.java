package cache.findwifi;

/**
 * Order of local search results: nearest first, or a stable pseudo-random spread.
 */
public enum TPlaceSearchOrderBy
{
	PSO_BY_DISTANCE, PSO_RANDOM;
}
