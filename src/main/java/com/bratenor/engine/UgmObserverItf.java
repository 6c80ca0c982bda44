package com.bratenor.engine;

import com.bratenor.sdk.common.WeANDSFApCategories;
import com.bratenor.sdk.common.WeFiAPInfo;
import com.bratenor.sdk.common.WeFiApAffinity;

/**
 * Told when a venue (UGM) web update ends.
 */
public interface UgmObserverItf
{
	void onUGMUpdateFinished(boolean success, WeFiAPInfo ap, WeANDSFApCategories apCategories, WeFiApAffinity affinity);
}
