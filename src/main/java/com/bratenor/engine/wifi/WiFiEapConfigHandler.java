package com.bratenor.engine.wifi;

import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiEnterpriseConfig;
import android.text.TextUtils;

import com.bratenor.infra.os.factories.WiFiEapConfigHandlerItf;
import com.bratenor.sdk.common.WeFiAPInfo;
import com.bratenor.sdk.common.WeFiOpnInfo;
import com.bratenor.sdk.common.WeFiOpnRealmInfo;
import com.bratenor.sdk.common.WeFiWpaAuthType;
import com.bratenor.util.infra.log.LogSection;
import com.bratenor.util.infra.log.LoggerWrapper;

/**
 * Enterprise profiles through WifiEnterpriseConfig (API 18 and later). EAP methods and phase 2
 * methods are given as WifiEnterpriseConfig.Eap / Phase2 numbers.
 */
public class WiFiEapConfigHandler implements WiFiEapConfigHandlerItf
{
	private static final LoggerWrapper LOG = LoggerWrapper.getLogger(LogSection.WiFi);

	@Override
	public void configEapParams(WifiConfiguration config, WeFiAPInfo.EapConfig eapConfig, String rawKey)
	{
		config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_EAP);
		config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.IEEE8021X);
		if (eapConfig == null)
			return;
		WifiEnterpriseConfig ent = new WifiEnterpriseConfig();
		ent.setEapMethod(eapConfig.getIntEapMethod());
		if (eapConfig.getIntPhase2() != WifiEnterpriseConfig.Phase2.NONE)
			ent.setPhase2Method(eapConfig.getIntPhase2());
		if (!TextUtils.isEmpty(eapConfig.getIdentity()))
			ent.setIdentity(eapConfig.getIdentity());
		if (!TextUtils.isEmpty(eapConfig.getAnonymousIdentity()))
			ent.setAnonymousIdentity(eapConfig.getAnonymousIdentity());
		if (!TextUtils.isEmpty(rawKey))
			ent.setPassword(rawKey);
		config.enterpriseConfig = ent;
	}

	@Override
	public WeFiAPInfo.EapConfig eapConfigForOPN(WeFiOpnInfo opn, WeFiOpnRealmInfo realm)
	{
		WeFiAPInfo.EapConfig c = new WeFiAPInfo.EapConfig();
		WeFiWpaAuthType auth = (opn == null) ? null : opn.getWpaAuthType();
		int eap = WifiEnterpriseConfig.Eap.NONE;
		int phase2 = WifiEnterpriseConfig.Phase2.NONE;
		if (auth != null)
		{
			switch (auth)
			{
			case WPA_AUTH_EAP_SIM: eap = WifiEnterpriseConfig.Eap.SIM; break;
			case WPA_AUTH_EAP_AKA: eap = WifiEnterpriseConfig.Eap.AKA; break;
			case WPA_AUTH_EAP_PEAPv0: eap = WifiEnterpriseConfig.Eap.PEAP; break;
			case WPA_AUTH_EAP_PEAPv0_GTC: eap = WifiEnterpriseConfig.Eap.PEAP; phase2 = WifiEnterpriseConfig.Phase2.GTC; break;
			case WPA_AUTH_EAP_PEAPv0_MSCHAP: eap = WifiEnterpriseConfig.Eap.PEAP; phase2 = WifiEnterpriseConfig.Phase2.MSCHAP; break;
			case WPA_AUTH_PEAPv0_EAP_MSCHAPv2: eap = WifiEnterpriseConfig.Eap.PEAP; phase2 = WifiEnterpriseConfig.Phase2.MSCHAPV2; break;
			case WPA_AUTH_EAP_PEAPv0_PAP: eap = WifiEnterpriseConfig.Eap.PEAP; phase2 = WifiEnterpriseConfig.Phase2.PAP; break;
			case WPA_AUTH_EAP_TTLS: eap = WifiEnterpriseConfig.Eap.TTLS; break;
			case WPA_AUTH_EAP_TTLS_GTC: eap = WifiEnterpriseConfig.Eap.TTLS; phase2 = WifiEnterpriseConfig.Phase2.GTC; break;
			case WPA_AUTH_EAP_TTLS_MSCHAP: eap = WifiEnterpriseConfig.Eap.TTLS; phase2 = WifiEnterpriseConfig.Phase2.MSCHAP; break;
			case WPA_AUTH_EAP_TTLS_MSCHAPv2: eap = WifiEnterpriseConfig.Eap.TTLS; phase2 = WifiEnterpriseConfig.Phase2.MSCHAPV2; break;
			case WPA_AUTH_EAP_TTLS_PAP: eap = WifiEnterpriseConfig.Eap.TTLS; phase2 = WifiEnterpriseConfig.Phase2.PAP; break;
			default: break;
			}
		}
		c.setIntEapMethod(eap);
		c.setIntPhase2(phase2);
		if (realm != null && realm.getUserName() != null)
			c.setIdentity(realm.getUserName());
		return c;
	}

	@Override
	public boolean isSameEapConfig(WifiConfiguration config, WeFiAPInfo.EapConfig eapConfig)
	{
		if (config == null || eapConfig == null)
			return config == null && eapConfig == null;
		WifiEnterpriseConfig ent = config.enterpriseConfig;
		if (ent == null)
			return false;
		boolean same = ent.getEapMethod() == eapConfig.getIntEapMethod()
				&& (eapConfig.getIntPhase2() == WifiEnterpriseConfig.Phase2.NONE || ent.getPhase2Method() == eapConfig.getIntPhase2())
				&& TextUtils.equals(emptyToNull(ent.getIdentity()), emptyToNull(eapConfig.getIdentity()));
		LOG.d("isSameEapConfig: ", same);
		return same;
	}

	private static String emptyToNull(String s)
	{
		return TextUtils.isEmpty(s) ? null : s;
	}
}
