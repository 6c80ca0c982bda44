package com.bratenor.core.impl;

import cache.CommunityCacheObserverItf;
import cache.WfCacheConfigItf;

/**
 * This class implements a trivial default configuration object for the community cache.
 * With this class, the cache shall be disabled. 
 */
public class DefaultCacheConfig implements WfCacheConfigItf
{
   @Override
   public boolean EnableCommunityCache()
   {
      // Disables the community cache. The zero sizes and null observer below go with that disabled
      // state.
      return false;
   }

   @Override
   public int GetMaxApCacheSize()
   {
      return 0;
   }

   @Override
   public int GetMaximumCategoryFiles()
   {
      return 0;
   }

   @Override
   public CommunityCacheObserverItf GetComCacheObserver()
   {
      return null;
   }
}
