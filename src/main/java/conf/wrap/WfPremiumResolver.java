/*
 * Reads the premium section of the config once and keeps two lookups: provider by name and
 * provider by SSID. Create makes empty maps, then Construct walks /wefi/premium, its providers
 * array and each provider's spots array, opening each node before reading it and closing it on the
 * way out. Each spot maps its SSID either to its provider or to a copy carrying the spot's own
 * login prefix and suffix. A missing premium node or providers array leaves both maps empty.
 */
package conf.wrap;

import com.bratenor.ext.util.base.BaseUtilExt;
import com.bratenor.util.lang.xcpt.WfException;
import com.bratenor.util.types.Ssid;

import conf.WfConfigArrayItf;
import conf.WfConfigItf;
import conf.WfConfigKeyItf;

import java.util.Map;

//encapsulation of access to config data when pre-loading list of premium providers
public class WfPremiumResolver implements WfPremiumResolverItf
{
	public static WfPremiumResolver Create(WfConfigItf config) throws WfException
	{
		Map<Ssid, WfPremiumProviderItf> ssidToProviderMap = BaseUtilExt.<Ssid, WfPremiumProviderItf>createMap();
		Map<String, WfPremiumProviderItf> providerNameMap = BaseUtilExt.<String, WfPremiumProviderItf>createMap();
		WfPremiumResolver resolver = new WfPremiumResolver(providerNameMap, ssidToProviderMap);
		// The maps are filled after the resolver exists because the add methods write to its
		// fields. A bad SSID or a config failure propagates out of Create, and no resolver is
		// returned.
		resolver.Construct(config);
		return resolver;
	}

	@Override
	public WfPremiumProviderItf GetProvider(Ssid ssid)
	{
		return mSsidToProviderMap.get(ssid);
	}
	
	@Override
	public WfPremiumProviderItf GetProviderByName(String name)
	{
		return mProviderNameMap.get(name);
	}
	
	//private
	private WfPremiumResolver(Map<String, WfPremiumProviderItf> providerNameMap, Map<Ssid, WfPremiumProviderItf> ssidToProviderMap)
	{
		mProviderNameMap = providerNameMap;
		mSsidToProviderMap = ssidToProviderMap;
	}

	private void Construct(WfConfigItf config) throws WfException
	{
		WfConfigKeyItf premium = null, next = null;
		WfConfigArrayItf array = null;
		try
		{
			premium = config.GetItemByAbsolutePath("/wefi/premium");
			if (premium == null)
			{
				return;
			}
			premium.Open();
			//Now access array of providers
			array = premium.GetSubArray("providers");
			if (array == null)
			{
				//This configuration file has no providers
				return; // ok
			}
			array.Open();
			//Iterate over all providers and for each its spots
			int size = array.Size();
			for (int i = 0; i < size; ++i)
			{
				next = array.GetItem(i);
				AddProvider(next);
				// AddProvider closes the item in its own finally, so clearing the reference after
				// a normal pass keeps the finally below from closing it again.
				next = null;
			}
		}
		finally
		{
			// Closes innermost first: the current item, then the array, then the premium key. Any
			// that were never obtained are null and are skipped.
			SafeClose(premium, array, next);
		}
	}

	//analyze one item in providers
	private void AddProvider(WfConfigKeyItf provider) throws WfException
	{
		if (provider == null)
		{
			return;
		}
		WfConfigArrayItf array = null;
		WfConfigKeyItf key = null;
		try
		{
			provider.Open();
			//Add this to our map of provider names
			WfPremiumProvider wrapper = CreateProvider(provider);
			// A later provider with the same name replaces this one in the name map. A provider
			// with no name field is stored under the empty string.
			AddProvider(wrapper);
			array = provider.GetSubArray("spots");
			if (array == null)
			{
				//This provider has no spots
				return;
			}
			array.Open();
			int size = array.Size();
			for (int i = 0; i < size; ++i)
			{
				key = array.GetItem(i);
				key.Open();
				AddSpotKey(key, wrapper);
				key.Close();
				// Cleared after closing, so the finally only closes a spot key left open when
				// AddSpotKey throws.
				key = null;
			}
		}
		finally
		{
			SafeClose(provider, array, key);
		}
	}

	private static WfPremiumProvider CreateProvider(WfConfigKeyItf provider) throws WfException
	{
		//Fetch one item
		return WfPremiumProvider.Create(GetSafe(provider, "account_create"), GetSafe(provider, "account_edit"),
				GetSafe(provider, "balance_prefix"), GetSafe(provider, "balance_suffix"), GetSafe(provider, "balance_tag"),
				GetSafe(provider, "balance"), GetSafe(provider, "forgot_password"), GetSafe(provider, "login_prefix"),
		    GetSafe(provider, "login_suffix"), GetSafe(provider, "name"), GetSafe(provider, "recharge"), GetSafe(provider, "support"),
		    WfConfigWrapper.GetSafeBool(provider, "has_credentials", false));

	}

	private void AddProvider(WfPremiumProvider wrapper)
	{
		String name = wrapper.Name();
		mProviderNameMap.put(name, wrapper);
	}

	private void AddSpotKey(WfConfigKeyItf key, WfPremiumProvider provider) throws WfException
	{
		WfPremiumProvider effectiveWrapper;
		//Add this to our lookup map
		String ssidStr = GetSafe(key, "ssid");
		//See if this SSID defines a different provider
		String loginPreffix = GetSafe(key, "login_prefix");
		String loginSuffix = GetSafe(key, "login_suffix");
		// If either field is non-empty, the spot uses both of its own values: a spot giving only
		// login_prefix "x." gets an empty suffix, not the provider's. The copy takes the raw
		// templates from the no-argument getters, so they are still expanded later.
		if (loginPreffix.length() > 0 || loginSuffix.length() > 0)
		{
			//This item overrides login names for this spot
			effectiveWrapper = WfPremiumProvider.Create(provider.AccountCreateUrl(), provider.AccountEditUrl(), provider.BalancePrefix(), provider
					.BalanceSuffix(), provider.BalanceTag(), provider.BalanceUrl(), provider.ForgotPasswordUrl(), loginPreffix, loginSuffix, provider
					.Name(), provider.RechargeUrl(), provider.SupportUrl(), provider.HasCredentials());
		}
		else
		{
			effectiveWrapper = provider;
		}
		Ssid ssid = Ssid.FromString(ssidStr);
		if (ssid == null)
		{
			// When Ssid.FromString returns null, the whole load aborts and the raw text is quoted
			// in the message.
			throw new WfException("Bad SSID: \"" + ssidStr + '"');
		}
		// If two spots share an SSID, the one read last wins.
		mSsidToProviderMap.put(ssid, effectiveWrapper);
	}

	private static String GetSafe(WfConfigKeyItf keyItf, String name) throws WfException
	{
		return WfConfigWrapper.GetSafeString(keyItf, name, "");
	}

	private void SafeClose(WfConfigKeyItf k, WfConfigArrayItf a, WfConfigKeyItf n)
	{
		SafeClose(n); 
		SafeClose(a);
		SafeClose(k);
	}
	
	private void SafeClose(WfConfigKeyItf n)
	{
		if(n != null)
			n.Close();
	}
	
	private void SafeClose(WfConfigArrayItf n)
	{
		if(n != null)
			n.Close();
	}

	private Map<Ssid, WfPremiumProviderItf> mSsidToProviderMap;
	private Map<String, WfPremiumProviderItf> mProviderNameMap;
}
