/*
 * Holds one pid's last update time and file status; Create boxes the pid and sets all three
 * fields, and toString prints them for logging.
 */
package cache.findwifi;

import com.bratenor.types.hes.TFileStatus;

/** Status of the contents of a Pid in the FW Search Grid */
public class WfPidState 
{
	public Integer mPid;
	public long mLastUpdate;
	/**
	 * The default is always overwritten, since the only constructor assigns the status passed in.
	 */
	public TFileStatus mFileStatus= TFileStatus.FST_FILE_NOT_UPDATED;
	
	
	public static WfPidState Create(int pid, long lastUpdate, TFileStatus fileStatus){
		Integer pidObj= Integer.valueOf(pid);
		return new WfPidState(pidObj, lastUpdate, fileStatus); 
	}
	
	private WfPidState(Integer pid, long lastUpdate, TFileStatus fileStatus){
		mPid= pid;
		mLastUpdate= lastUpdate;
		mFileStatus= fileStatus;
	}
	
	@Override
	public String toString(){
		// Unboxes mPid, so the pid must be set before printing.
		return new StringBuilder("pid=").append(mPid.intValue()).append(", lastUpdate=").append(mLastUpdate).append(", fileStatus=").append(mFileStatus).toString();
	}
}
