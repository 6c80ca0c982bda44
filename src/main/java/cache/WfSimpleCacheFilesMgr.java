package cache;

import cache.type.TCacheLoadMode;

import com.bratenor.util.lang.xcpt.WfException;

/**
 * Base of the managers of non-encrypted cache files: they load synchronously.
 */
public abstract class WfSimpleCacheFilesMgr extends WfCacheFilesMgr
{
	protected WfSimpleCacheFilesMgr(int maxFiles, WfCacheFileMgrObserverItf observer)
	{
		super(maxFiles, observer);
	}

	@Override
	protected void Construct() throws WfException
	{
		super.Construct();
	}

	public TCacheLoadMode StartLoading() throws WfException
	{
		LoadSynchronously();
		return TCacheLoadMode.CLM_SYNCHRONIC;
	}
}
