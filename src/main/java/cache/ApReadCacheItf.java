package cache;

import com.bratenor.core.MutableAccessPointItf;
import com.bratenor.util.lang.lang.WfUnknownItf;

/**
 * Interface for extracting AP-related data from cache
 */
public interface ApReadCacheItf extends WfUnknownItf {
    /**
     * Locates a cache entry by its BSSID and set relevant information of
     * the acess point to the given ap.<br>
     * ***Note***: The method only fills the APS cache values
     * that are marked as cached by TLocalCacheBitShift
     * @param ap contains the BSSID to locate
     * @return true iff such an entry was found and restored.
     */
    public boolean RestoreDetails(MutableAccessPointItf ap);
}
