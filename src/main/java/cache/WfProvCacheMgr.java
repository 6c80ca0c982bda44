/*
 * Cache manager for provisioning files: it claims files whose name maps to PFT_PROVISIONING and
 * loads each one through WfProvCacheFileReader. When the reader reports no error, it publishes the
 * connection filter, file id and group id into runtime configuration keys and copies the
 * thresholds into static WfApQuality fields.
 */
package cache;

import cache.type.TPidFileType;

import com.bratenor.core.CoreFactory;
import com.bratenor.core.qual.WfApQuality;
import com.bratenor.file.FileMgrItf;
import com.bratenor.types.hes.TConnFilter;
import com.bratenor.util.lang.xcpt.WfException;

import conf.WfConfEnumStr;
import conf.WfConfigItf;

public class WfProvCacheMgr extends WfSimpleCacheFilesMgr {
	private final static int MAX_FILES_DEFAULT = 1;
	
	public static WfProvCacheMgr Create(int maxFiles, WfCacheFileMgrObserverItf observer) throws WfException{
		// Non-positive counts fall back to 1, so Create(0, observer) keeps a single file.
		if(maxFiles <= 0)
			maxFiles = MAX_FILES_DEFAULT;
		WfProvCacheMgr prov = new WfProvCacheMgr(maxFiles, observer);
		// Construct runs after the constructor and only delegates to the superclass.
		prov.Construct();
		return prov;		
	}

	@Override public boolean CaresAboutFile(String fullFileName) {
		TPidFileType pft = WeFiComCacheUtils.GetPidType(fullFileName);
		return pft == TPidFileType.PFT_PROVISIONING;
	}
	@Override
	public WfCacheFileItf CreateAndOpenFile(FileMgrItf fileMgr, int index, String fullFileName) throws WfException {
		// The reader is fully loaded and closed here, and any load exception propagates to the
		// caller.
		WfProvCacheFileReader cacheFile = WfProvCacheFileReader.CreateLoadAndClose(fileMgr, fullFileName);
		String entireKey = null; 
		String shortKey = null;
		final int groupId;
		
		if(!cacheFile.HasError()){ //the caller drops an erroneous file: it sets nothing
		TConnFilter newVal = cacheFile.GetConnFilter();
		String newValStr = WfConfEnumStr.TConnFilter2String(newVal); 
		WfConfigItf config = CoreFactory.GetConfig();
		// The filter is written as text from WfConfEnumStr under "server" in the runtime
		// conn_filter key.
		entireKey = RuntimeConnFilterKey(); 
		shortKey = "server"; 
		config.SetString(entireKey, shortKey, newValStr);
		
		int id = cacheFile.GetFileId();
		entireKey = PolicyKey(); 
		shortKey = "id"; 
		config.SetInt32(entireKey, shortKey, id);

		groupId= cacheFile.GetGroupId();
		entireKey = GroupKey(); 
		shortKey = "id"; 
		config.SetInt32(entireKey, shortKey, groupId);
		
		WfApQuality.mReselectionPercent = cacheFile.GetScoreRatioThreshold();
		// Converts kbps to bps, e.g. 250 becomes 250000; these static fields are shared, so the
		// last valid file loaded sets them.
		WfApQuality.mRxThresholdBps = cacheFile.GetRxThresholdKbps()*1000;
		WfApQuality.mLatencyThresholdMili = cacheFile.GetLatencyThresholdMili();
		WfApQuality.mLatencyThresholdTimeMili = cacheFile.GetLatencyThresholdTimeMili();
		}
		
		// Returned even when flagged, so the caller can see HasError and drop the file.
		return cacheFile; 
	}
	
	@Override
	public String PrefixForDebug(){ return WeFiComCacheUtils.GetPrefix(TPidFileType.PFT_PROVISIONING); }

	/**
	 * Every loaded file is accepted without further checks.
	 */
	@Override public boolean PostLoadValidity(WfCacheFileItf fAdd, int i) {
		return true;
	}
	
	//===================================================
	//Private
	//===================================================
	private WfProvCacheMgr(int maxFiles, WfCacheFileMgrObserverItf observer){
		super(maxFiles, observer);
	}
	
	@Override
	protected void Construct() throws WfException{ 
		super.Construct();
	}
	/**
	 * Appends the given name to the runtime root path; the three helpers below differ only in that
	 * name.
	 */
	private static String RuntimeKey(String rest){ return "/wefi/runtime/" + rest; }
	private static String RuntimeConnFilterKey(){ return RuntimeKey("conn_filter"); }
	private static String PolicyKey(){ return RuntimeKey("policy"); }
	private static String GroupKey() {return  RuntimeKey("group");}
}
