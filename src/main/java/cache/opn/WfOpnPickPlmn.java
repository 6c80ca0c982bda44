package cache.opn;

import com.bratenor.net.canon.WfCanonicalNameItf;
import com.bratenor.types.WfCellItf;

/**
 * Picks GSM OPN records by PLMN, then LAC, then cell id.
 */
class WfOpnPickPlmn extends WfOpnPickCellInt
{
	static WfOpnPickPlmn Create()
	{
		return new WfOpnPickPlmn();
	}

	public Integer GetParam(WfCanonicalNameItf canon)
	{
		return canon.GetGsmPlmn();
	}

	public int GetValue(WfCellItf cell)
	{
		return cell.GetGsmPlmn();
	}

	public WfOpnPickCellItf CreateChildPick()
	{
		return WfOpnPickLac.Create();
	}
}
