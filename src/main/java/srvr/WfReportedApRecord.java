package srvr;

import com.bratenor.types.Bssid;

/**
 * One access point reported to the server, with the local time of the report.
 */
public class WfReportedApRecord
{
	private Bssid mBssid;
	private long mTimeStamp;

	public static WfReportedApRecord Create()
	{
		return new WfReportedApRecord(null, 0);
	}

	public static WfReportedApRecord Create(Bssid bssid, long timeStamp)
	{
		return new WfReportedApRecord(bssid, timeStamp);
	}

	private WfReportedApRecord(Bssid bssid, long timeStamp)
	{
		mBssid = bssid;
		mTimeStamp = timeStamp;
	}

	public Bssid getBssid()
	{
		return mBssid;
	}

	public void setBssid(Bssid bssid)
	{
		mBssid = bssid;
	}

	public long getTimeStamp()
	{
		return mTimeStamp;
	}

	public void setTimeStamp(long timeStamp)
	{
		mTimeStamp = timeStamp;
	}
}
