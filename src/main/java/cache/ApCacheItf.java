package cache;

import com.bratenor.core.MutableAccessPointItf;
import com.bratenor.types.core.AccessPointItf;
import com.bratenor.util.lang.xcpt.WfException;

/**
 * Local knowledge of access points kept across runs (ap_cache.bin).
 */
public interface ApCacheItf
{
	void UpdateAp(AccessPointItf ap, int dirtyType);
	boolean Remove(AccessPointItf ap);
	boolean RestoreDetails(MutableAccessPointItf mutableAp);
	void Sync(boolean forceSync) throws WfException;
}
