package cache.opn;

import com.bratenor.net.canon.WfCanonicalNameItf;
import com.bratenor.types.WfCellItf;

/**
 * Second level of the GSM pick: location area.
 */
class WfOpnPickLac extends WfOpnPickCellInt
{
	static WfOpnPickLac Create()
	{
		return new WfOpnPickLac();
	}

	public Integer GetParam(WfCanonicalNameItf canon)
	{
		return canon.GetGsmLac();
	}

	public int GetValue(WfCellItf cell)
	{
		return cell.GetGsmLac();
	}

	public WfOpnPickCellItf CreateChildPick()
	{
		return WfOpnPickCid.Create();
	}
}
