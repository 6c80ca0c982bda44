package cache.opn;

import com.bratenor.types.opn.TOpnOperatorType;
import com.bratenor.types.opn.WfOpnCellItf;

/**
 * The operator-partner details of a cell network.
 */
public class WfOpnCell implements WfOpnCellItf
{
	private final String mCanonicalName;
	private final TOpnOperatorType mType;
	private final int mNetworkId;
	private final float mOpex;
	private final float mCapex;

	public static WfOpnCell Create(String canonicalName, TOpnOperatorType type, int networkId, float opex, float capex)
	{
		return new WfOpnCell(canonicalName, type, networkId, opex, capex);
	}

	private WfOpnCell(String canonicalName, TOpnOperatorType type, int networkId, float opex, float capex)
	{
		mCanonicalName = canonicalName;
		mType = type;
		mNetworkId = networkId;
		mOpex = opex;
		mCapex = capex;
	}

	public String GetCanonicalName()
	{
		return mCanonicalName;
	}

	public TOpnOperatorType GetOperatorType()
	{
		return mType;
	}

	public int GetNetworkId()
	{
		return mNetworkId;
	}

	public float GetOpex()
	{
		return mOpex;
	}

	public float GetCapex()
	{
		return mCapex;
	}

	public WfOpnCellItf Clone()
	{
		return new WfOpnCell(mCanonicalName, mType, mNetworkId, mOpex, mCapex);
	}

	@Override
	public String toString()
	{
		return mCanonicalName + " (" + mType + ")";
	}
}
