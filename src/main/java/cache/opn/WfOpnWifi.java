package cache.opn;

import com.bratenor.types.enc.TWpaAuthType;
import com.bratenor.types.opn.TOpnOperatorType;
import com.bratenor.types.opn.WfOpnWifiItf;

import java.util.ArrayList;

/**
 * The operator-partner details of a Wi-Fi network.
 */
public class WfOpnWifi implements WfOpnWifiItf
{
	private final String mCanonicalName;
	private final String mDisplayName;
	private final TOpnOperatorType mType;
	private final String mRealmId;
	private final int mNetworkId;
	private final boolean mWisprAutoLogin;
	private final boolean mAutoConnect;
	private final TWpaAuthType mWpaAuthType;
	private final boolean mAcceptTermsRequired;
	private final float mOpex;
	private final float mCapex;
	private final ArrayList<String> mOtherAcceptedRealms;

	public static WfOpnWifi Create(String canonicalName, String displayName, TOpnOperatorType type, String realmId, int networkId,
			boolean wisprAutoLogin, boolean autoConnect, TWpaAuthType wpaAuthType, boolean acceptTermsRequired, float opex, float capex,
			ArrayList<String> otherAcceptedRealms)
	{
		return new WfOpnWifi(canonicalName, displayName, type, realmId, networkId, wisprAutoLogin, autoConnect, wpaAuthType,
				acceptTermsRequired, opex, capex, otherAcceptedRealms);
	}

	private WfOpnWifi(String canonicalName, String displayName, TOpnOperatorType type, String realmId, int networkId,
			boolean wisprAutoLogin, boolean autoConnect, TWpaAuthType wpaAuthType, boolean acceptTermsRequired, float opex, float capex,
			ArrayList<String> otherAcceptedRealms)
	{
		mCanonicalName = canonicalName;
		mDisplayName = displayName;
		mType = type;
		mRealmId = realmId;
		mNetworkId = networkId;
		mWisprAutoLogin = wisprAutoLogin;
		mAutoConnect = autoConnect;
		mWpaAuthType = wpaAuthType;
		mAcceptTermsRequired = acceptTermsRequired;
		mOpex = opex;
		mCapex = capex;
		mOtherAcceptedRealms = otherAcceptedRealms;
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

	public String GetRealmId()
	{
		return mRealmId;
	}

	public String GetDisplayName()
	{
		return mDisplayName;
	}

	public ArrayList<String> GetOtherAcceptedRealms()
	{
		return mOtherAcceptedRealms;
	}

	public TWpaAuthType GetWpaAuthType()
	{
		return mWpaAuthType;
	}

	public boolean IsAcceptTermsRequired()
	{
		return mAcceptTermsRequired;
	}

	public boolean IsAutoConnect()
	{
		return mAutoConnect;
	}

	public boolean IsWisprAutoLogin()
	{
		return mWisprAutoLogin;
	}

	public WfOpnWifiItf Clone()
	{
		return new WfOpnWifi(mCanonicalName, mDisplayName, mType, mRealmId, mNetworkId, mWisprAutoLogin, mAutoConnect, mWpaAuthType,
				mAcceptTermsRequired, mOpex, mCapex, mOtherAcceptedRealms == null ? null : new ArrayList<String>(mOtherAcceptedRealms));
	}

	@Override
	public String toString()
	{
		return mCanonicalName + " (" + mType + ", realm " + mRealmId + ")";
	}
}
