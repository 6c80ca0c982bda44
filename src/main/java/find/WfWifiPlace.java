package find;

import cache.findwifi.WfWifiPlaceRecord;

import com.bratenor.types.hes.TCategory;
import com.bratenor.types.hes.TEncMode;
import com.bratenor.types.opn.WfOpnWifiItf;

/**
 * A Wi-Fi place found by a search, with its operator-partner details once restored.
 */
public class WfWifiPlace implements WfMutableWifiPlaceItf
{
	private final WfWifiPlaceRecord mRecord;
	private WfOpnWifiItf mOpn;

	public static WfWifiPlace Create(WfWifiPlaceRecord record)
	{
		return new WfWifiPlace(record);
	}

	private WfWifiPlace(WfWifiPlaceRecord record)
	{
		mRecord = record;
	}

	public TCategory GetCategory()
	{
		return mRecord.GetCategory();
	}

	public long GetCreateTime()
	{
		return mRecord.GetCreateTime();
	}

	public TEncMode GetEncMode()
	{
		return mRecord.GetEncMode();
	}

	public boolean GetIsCaptive()
	{
		return mRecord.GetIsCaptive();
	}

	public WfOpnWifiItf GetOpnDetails()
	{
		return mOpn;
	}

	public void SetOpnDetails(WfOpnWifiItf opn)
	{
		mOpn = opn;
	}

	public WfWifiPlaceRecord GetPlaceRecord()
	{
		return mRecord;
	}

	public String GetSsid()
	{
		return mRecord.GetSsid();
	}

	public WfVenueItf GetVenue()
	{
		return (mRecord.GetVenue() == null) ? null : WfVenue.Create(mRecord.GetVenue());
	}

	@Override
	public String toString()
	{
		return String.valueOf(mRecord);
	}
}
