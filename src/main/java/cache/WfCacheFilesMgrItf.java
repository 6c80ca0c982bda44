package cache;

import cache.type.TCacheLoadMode;

import com.bratenor.file.FileMgrItf;
import com.bratenor.util.lang.xcpt.WfException;

import java.util.ArrayList;
import java.util.Map;

import wefi.cl.ReqPartition;

public interface WfCacheFilesMgrItf
{
	boolean CaresAboutFile(String fileName);
	String PrefixForDebug();
	TCacheLoadMode StartLoading() throws WfException;
	boolean PostLoadValidity(WfCacheFileItf file, int index);
	WfCacheFileItf CreateAndOpenFile(FileMgrItf fileMgr, int index, String fullFileName) throws WfException;
	TCacheLoadMode ReloadAndOpen(FileMgrItf mgr, String srcDir, Map<String, String> filesNotToBeDeleted) throws WfException;
	void BuildServerRequest(ArrayList<ReqPartition> reqPartitions);
	void Close();
}
