package cache;

import com.bratenor.types.hes.TFileStatus;
import com.bratenor.types.hes.TPartitionAction;

/**
 * What the server said about one cache file: the action to take and whether it is up to date.
 */
public class WfFileActionHolder
{
	public final String mPidName;
	public final TPartitionAction mAction;
	public final TFileStatus mFileStatus;

	public static WfFileActionHolder Create(String pidName, TPartitionAction action, TFileStatus fileStatus)
	{
		return new WfFileActionHolder(pidName, action, fileStatus);
	}

	private WfFileActionHolder(String pidName, TPartitionAction action, TFileStatus fileStatus)
	{
		mPidName = pidName;
		mAction = action;
		mFileStatus = fileStatus;
	}
}
