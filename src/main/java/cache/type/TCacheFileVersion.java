/*
 * Holds int version markers for cache files; CURRENT equals the private third marker.
 */
package cache.type;

public class TCacheFileVersion
{
	public static final int VERSION_001					= 0xf55f0001;
	public static final int VERSION_002					= 0xf55f0002;
	private static final int VERSION_003					= 0xf55f0003;
	public static final int CURRENT							= VERSION_003;
}
