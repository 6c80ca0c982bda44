package find;

import cache.findwifi.TPidsState;

/**
 * How a find-Wi-Fi request is served (offline / online), the result type it reports and the
 * state of the local files it was decided on.
 */
public class WfHybridDecision
{
	public final TFindWifiType mFindWifiType;
	public final TFindWifiResultType mResultType;
	public final TPidsState mPidsState;

	public static WfHybridDecision Create(TFindWifiType findWifiType, TFindWifiResultType resultType, TPidsState pidsState)
	{
		return new WfHybridDecision(findWifiType, resultType, pidsState);
	}

	private WfHybridDecision(TFindWifiType findWifiType, TFindWifiResultType resultType, TPidsState pidsState)
	{
		mFindWifiType = findWifiType;
		mResultType = resultType;
		mPidsState = pidsState;
	}
}
