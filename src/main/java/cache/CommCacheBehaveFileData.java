package cache;

import com.bratenor.behave.BehaviorCacheFileDataItf;

/**
 * Implementation of the BehaviorCacheFileDataItf interface
 * @see BehaviorCacheFileDataItf
 */
public class CommCacheBehaveFileData implements BehaviorCacheFileDataItf {
	
	// members
	private String 		mName;
	private int 		mFileId;
	private long 		mServerTimestamp;
	
	/**
	 * Creation method for CommCacheBehaveFileData
	 * @param name the file name
	 * @param fileId the file identifier 
	 * @param serverTimestamp the server timestamp
	 * @return newly created instance 
	 */
	public static CommCacheBehaveFileData Create(String name, int fileId, long serverTimestamp) {
		return new CommCacheBehaveFileData(name, fileId, serverTimestamp);
	}
	
	/**
	 * Constructor
	 * @param name the file name
	 * @param fileId the file identifier 
	 * @param serverTimestamp the server timestamp
	 */
	private CommCacheBehaveFileData(String name, int fileId, long serverTimestamp) {
		mName = name;
		mFileId = fileId;
		mServerTimestamp = serverTimestamp;
	}

	@Override
	public String GetName() {
		return mName;
	}

	@Override
	public int GetFileId() {
		return mFileId;
	}

	@Override
	public long GetServerTimestamp() {
		return mServerTimestamp;
	}

}
