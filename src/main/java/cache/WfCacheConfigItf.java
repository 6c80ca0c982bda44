package cache;

import com.bratenor.util.lang.lang.WfUnknownItf;

public interface WfCacheConfigItf extends WfUnknownItf {
    /**
     * Get the maximum size of the ap cache table
     */
    int GetMaxApCacheSize();

    /**
     * Whether the community cache is enabled
     */
    boolean EnableCommunityCache();

    /**
     * Get a reference to the observer to the community cache
     */
    CommunityCacheObserverItf GetComCacheObserver();

    int GetMaximumCategoryFiles();
}
