package com.bratenor.types.core;

import com.bratenor.types.hes.TCategory;

/**
 * Community (public) data of an access point, as the server and the cache files give it.
 */
public interface WfPublicDataItf
{
	TCategory GetCategory();
	TUgmStatus GetUgmStatus();
}
