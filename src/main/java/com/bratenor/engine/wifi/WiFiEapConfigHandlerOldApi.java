package com.bratenor.engine.wifi;

import android.net.wifi.WifiConfiguration;

import com.bratenor.infra.os.factories.WiFiEapConfigHandlerItf;
import com.bratenor.sdk.common.WeFiAPInfo;
import com.bratenor.sdk.common.WeFiOpnInfo;
import com.bratenor.sdk.common.WeFiOpnRealmInfo;
import com.bratenor.util.infra.log.LogSection;
import com.bratenor.util.infra.log.LoggerWrapper;

/**
 * Before API 18 the platform offers no public way to write enterprise settings: the profile gets
 * the EAP key management only, and EAP settings never count as the same (so an enterprise
 * profile is always written again).
 */
public class WiFiEapConfigHandlerOldApi implements WiFiEapConfigHandlerItf
{
	private static final LoggerWrapper LOG = LoggerWrapper.getLogger(LogSection.WiFi);

	private final WiFiEapConfigHandler m_methods = new WiFiEapConfigHandler();

	@Override
	public void configEapParams(WifiConfiguration config, WeFiAPInfo.EapConfig eapConfig, String rawKey)
	{
		LOG.w("configEapParams: enterprise settings not supported before API 18");
		config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_EAP);
		config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.IEEE8021X);
	}

	@Override
	public WeFiAPInfo.EapConfig eapConfigForOPN(WeFiOpnInfo opn, WeFiOpnRealmInfo realm)
	{
		return m_methods.eapConfigForOPN(opn, realm);
	}

	@Override
	public boolean isSameEapConfig(WifiConfiguration config, WeFiAPInfo.EapConfig eapConfig)
	{
		return false;
	}
}
