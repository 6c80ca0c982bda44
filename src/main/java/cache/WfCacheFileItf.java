/*
 * Contract for one loaded cache file. It is opened through a FileMgrItf and exposes its server
 * time stamp, local modification time, path, name, id, a keep flag and an error flag.
 */
package cache;

import com.bratenor.file.FileMgrItf;
import com.bratenor.util.lang.lang.WfUnknownItf;
import com.bratenor.util.lang.xcpt.WfException;

public interface WfCacheFileItf extends WfUnknownItf {
	void Open(FileMgrItf mgr) throws WfException;

	void Close();

	long GetServerTimeStamp();

	long GetModificationTimeOnLocalFileSystem();

	String GetFullPath();

	void SetKeepFlag(boolean keep);

	int GetFileId();

	String GetRelativeName();

	boolean GetKeepFlag();

	boolean HasError();

	void SetError(boolean withError);
}
