package cache.opn;

import com.bratenor.net.canon.WfCanonicalNameItf;
import com.bratenor.types.WfCellItf;

/**
 * End of a cell pick trail: keeps the record that came first in the file (lowest serial number).
 */
class WfOpnPickLeaf implements WfOpnPickCellItf
{
	private WfOpnRecord mRecord;

	static WfOpnPickLeaf Create()
	{
		return new WfOpnPickLeaf();
	}

	public WfOpnPickCellItf CreateChildPick()
	{
		return Create();
	}

	public void AddRecord(WfCanonicalNameItf canon, WfOpnRecord record)
	{
		if (mRecord == null || record.GetSerialNumber() < mRecord.GetSerialNumber())
			mRecord = record;
	}

	public WfOpnRecord PickRecord(WfCellItf cell)
	{
		return mRecord;
	}
}
