package cache.opn;

import com.bratenor.net.canon.WfCanonicalNameItf;
import com.bratenor.types.WfCellItf;

/**
 * Second level of the CDMA pick: network id.
 */
class WfOpnPickNid extends WfOpnPickCellInt
{
	static WfOpnPickNid Create()
	{
		return new WfOpnPickNid();
	}

	public Integer GetParam(WfCanonicalNameItf canon)
	{
		return canon.GetCdmaNid();
	}

	public int GetValue(WfCellItf cell)
	{
		return cell.GetCdmaNid();
	}

	public WfOpnPickCellItf CreateChildPick()
	{
		return WfOpnPickBsid.Create();
	}
}
