package cache.opn;

import com.bratenor.net.canon.WfCanonicalNameItf;
import com.bratenor.types.WfCellItf;

/**
 * Picks CDMA OPN records by system id, then network id, then base station id.
 */
class WfOpnPickSid extends WfOpnPickCellInt
{
	static WfOpnPickSid Create()
	{
		return new WfOpnPickSid();
	}

	public Integer GetParam(WfCanonicalNameItf canon)
	{
		return canon.GetCdmaSid();
	}

	public int GetValue(WfCellItf cell)
	{
		return cell.GetCdmaSid();
	}

	public WfOpnPickCellItf CreateChildPick()
	{
		return WfOpnPickNid.Create();
	}
}
