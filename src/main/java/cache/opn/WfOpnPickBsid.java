package cache.opn;

import com.bratenor.net.canon.WfCanonicalNameItf;
import com.bratenor.types.WfCellItf;

/**
 * Third level of the CDMA pick: base station id.
 */
class WfOpnPickBsid extends WfOpnPickCellInt
{
	static WfOpnPickBsid Create()
	{
		return new WfOpnPickBsid();
	}

	public Integer GetParam(WfCanonicalNameItf canon)
	{
		return canon.GetCdmaBsid();
	}

	public int GetValue(WfCellItf cell)
	{
		return cell.GetCdmaBsid();
	}

	public WfOpnPickCellItf CreateChildPick()
	{
		return WfOpnPickLeaf.Create();
	}
}
