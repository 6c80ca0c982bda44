package cache.opn;

import com.bratenor.net.canon.WfCanonicalNameItf;
import com.bratenor.types.WfCellItf;

/**
 * Third level of the GSM pick: cell id.
 */
class WfOpnPickCid extends WfOpnPickCellInt
{
	static WfOpnPickCid Create()
	{
		return new WfOpnPickCid();
	}

	public Integer GetParam(WfCanonicalNameItf canon)
	{
		return canon.GetGsmCid();
	}

	public int GetValue(WfCellItf cell)
	{
		return cell.GetGsmCid();
	}

	public WfOpnPickCellItf CreateChildPick()
	{
		return WfOpnPickLeaf.Create();
	}
}
