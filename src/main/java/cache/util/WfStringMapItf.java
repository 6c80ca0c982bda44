package cache.util;

/**
 * Strings of a cache file, by index.
 */
public interface WfStringMapItf
{
	int AddString(String s) throws Exception;
	String GetStringByIndex(int index) throws Exception;
	int GetSize();
}
