package com.bratenor.engine;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.shadows.ShadowWifiManager;

/**
 * The device's Wi-Fi (stand-in, for the start and the tests through robolectric.properties): as
 * Android does, each change of the Wi-Fi state is broadcast (sticky) as WIFI_STATE_CHANGED, through
 * the step between (enabling, disabling) to the new state; off ends the connection, on the
 * supplicant is up and disconnected. Robolectric's Wi-Fi manager only switches its flag.
 */
@Implements(WifiManager.class)
public class DeviceWifiShadow extends ShadowWifiManager
{
	@Implementation
	protected boolean setWifiEnabled(boolean enabled)
	{
		int from = getWifiState();
		boolean result = super.setWifiEnabled(enabled);
		int to = getWifiState();
		if (from != to)
		{
			// Wi-Fi off ends any connection; on, the supplicant waits disconnected until a network is joined
			WifiInfo info = ShadowWifiInfo.newInstance();
			if (enabled)
				shadowOf(info).setSupplicantState(SupplicantState.DISCONNECTED);
			setConnectionInfo(info);
			int step = enabled ? WifiManager.WIFI_STATE_ENABLING : WifiManager.WIFI_STATE_DISABLING;
			sendState(step, from);
			sendState(to, step);
		}
		return result;
	}

	private static void sendState(int state, int previous)
	{
		RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION)
				.putExtra(WifiManager.EXTRA_WIFI_STATE, state).putExtra(WifiManager.EXTRA_PREVIOUS_WIFI_STATE, previous));
	}
}
