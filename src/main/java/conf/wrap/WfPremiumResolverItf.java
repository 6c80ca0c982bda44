package conf.wrap;

import com.bratenor.util.types.Ssid;

/**
 * Finds the premium provider of a network, by its SSID or by the provider's name. Both return
 * null when there is none.
 */
public interface WfPremiumResolverItf
{
	WfPremiumProviderItf GetProvider(Ssid ssid);
	WfPremiumProviderItf GetProviderByName(String name);
}
