package uxt;

import com.bratenor.types.sys.WfDeviceAndOsItf;
import com.bratenor.util.lang.lang.WfUnknownItf;

/**
 * Read only interface to the UXT module.
 */
public interface WfUxtReadOnlyItf extends  WfUnknownItf
{
 	/**
 	 * Device and OS data held by the UXT module.
 	 */
 	WfDeviceAndOsItf GetDeviceAndOsData();

     //returns the time in ms of the collection start
	long GetFileStartTimestamp();
}
