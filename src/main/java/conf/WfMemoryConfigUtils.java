package conf;

/* package private */ class WfMemoryConfigUtils {

	private static final String ARRAY_ITEM_PREFIX = "item_";

	// Name of the sub key that holds item ix of a config array: "item_0", "item_1", ...
	public static String GetArrayKeyName(int ix) {
		return ARRAY_ITEM_PREFIX + ix;
	}

	private WfMemoryConfigUtils() {
	}
}
