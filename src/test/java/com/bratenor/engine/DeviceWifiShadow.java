package com.bratenor.engine;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;
import android.util.Pair;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.shadows.ShadowWifiManager;
import org.robolectric.util.ReflectionHelpers;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The device's Wi-Fi (stand-in, for the start and the tests through robolectric.properties), kept as
 * Android keeps it; Robolectric's Wi-Fi manager only stores what it is given.
 * <ul>
 * <li>The switch: each change of the Wi-Fi state is broadcast (sticky) as WIFI_STATE_CHANGED, through
 * the step between (enabling, disabling) to the new state; off ends the connection, on the
 * supplicant is up and disconnected.</li>
 * <li>The profiles: an added one is new (its own id) and records the adding app as its creator; they
 * are read as copies whose status is CURRENT for the joined network, DISABLED once disabled, else
 * ENABLED.</li>
 * <li>The joined network: the device joins a profile enabled for connecting (or reconnects to it)
 * when its network is in the scan, and leaves it on disconnect, or when its profile is disabled or
 * removed; each join and leave is reported as Android reports it (Wi-Fi info, the Wi-Fi network and
 * the active one, NETWORK_STATE_CHANGED and CONNECTIVITY_ACTION), on the main thread.</li>
 * </ul>
 */
@Implements(WifiManager.class)
public class DeviceWifiShadow extends ShadowWifiManager
{
	private final Set<Integer> m_disabled = new HashSet<Integer>();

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

	@Implementation
	protected synchronized List<WifiConfiguration> getConfiguredNetworks()
	{
		int joined = getConnectionInfo().getNetworkId();
		List<WifiConfiguration> copies = new ArrayList<WifiConfiguration>();
		for (WifiConfiguration stored : super.getConfiguredNetworks())
		{
			WifiConfiguration copy = shadowOf(stored).copy();
			copy.status = stored.networkId == joined ? WifiConfiguration.Status.CURRENT
					: m_disabled.contains(stored.networkId) ? WifiConfiguration.Status.DISABLED : WifiConfiguration.Status.ENABLED;
			copies.add(copy);
		}
		return copies;
	}

	@Implementation
	protected synchronized int addNetwork(WifiConfiguration config)
	{
		if (config == null)
			return -1;
		int id = 0;
		for (WifiConfiguration stored : super.getConfiguredNetworks())
			id = Math.max(id, stored.networkId + 1);
		WifiConfiguration added = shadowOf(config).copy();
		added.networkId = id;
		added.creatorName = RuntimeEnvironment.getApplication().getPackageName();
		return super.updateNetwork(added);
	}

	@Implementation
	protected synchronized int updateNetwork(WifiConfiguration config)
	{
		WifiConfiguration stored = config == null ? null : getWifiConfiguration(config.networkId);
		if (stored == null)
			return -1;
		WifiConfiguration updated = shadowOf(config).copy();
		updated.creatorName = stored.creatorName;
		return super.updateNetwork(updated);
	}

	@Implementation
	protected synchronized boolean removeNetwork(int netId)
	{
		m_disabled.remove(netId);
		leaveIfJoined(netId);
		return super.removeNetwork(netId);
	}

	@Implementation
	protected synchronized boolean enableNetwork(int netId, boolean attemptConnect)
	{
		m_disabled.remove(netId);
		boolean result = super.enableNetwork(netId, attemptConnect);
		if (attemptConnect)
			main(() -> joinEnabled(netId));
		return result;
	}

	@Implementation
	protected synchronized boolean disableNetwork(int netId)
	{
		m_disabled.add(netId);
		leaveIfJoined(netId);
		return super.disableNetwork(netId);
	}

	@Implementation
	protected boolean disconnect()
	{
		leaveIfJoined(getConnectionInfo().getNetworkId());
		return true;
	}

	@Implementation
	protected boolean reconnect()
	{
		// while disconnected, the device joins the network last enabled again
		Pair<Integer, Boolean> last = getLastEnabledNetwork();
		if (last != null && getConnectionInfo().getNetworkId() == -1)
			main(() -> joinEnabled(last.first));
		return true;
	}

	/** Joins the profile's network, if it is still enabled, Wi-Fi is on and the scan holds it. */
	private void joinEnabled(int netId)
	{
		ScanResult best = null;
		synchronized (this)
		{
			WifiConfiguration profile = getWifiConfiguration(netId);
			if (profile == null || m_disabled.contains(netId) || !isWifiEnabled() || getConnectionInfo().getNetworkId() == netId
					|| getScanResults() == null)
				return;
			for (ScanResult r : getScanResults())
			{
				if (profile.SSID != null && profile.SSID.equals("\"" + r.SSID + "\"") && (best == null || r.level > best.level))
					best = r;
			}
		}
		if (best != null)
			join(best.SSID, best.BSSID, best.level, best.frequency, netId);
	}

	/** Leaves the network, on the main thread, if the device is (still) joined to it then. */
	private void leaveIfJoined(int netId)
	{
		if (netId == -1 || getConnectionInfo().getNetworkId() != netId)
			return;
		main(() -> {
			if (getConnectionInfo().getNetworkId() == netId)
				leave();
		});
	}

	/** The device joins the network and reports it as Android does. */
	public static void join(String ssid, String bssid, int level, int frequency, int networkId)
	{
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setSSID(ssid);
		shadowOf(info).setBSSID(bssid);
		shadowOf(info).setRssi(level);
		shadowOf(info).setFrequency(frequency);
		shadowOf(info).setNetworkId(networkId);
		shadowOf(info).setSupplicantState(SupplicantState.COMPLETED);
		shadowOf(info).setInetAddress(InetAddress.getLoopbackAddress());
		report(info, NetworkInfo.DetailedState.CONNECTED, bssid);
	}

	/** The device leaves the network it joined and reports it as Android does. */
	public static void leave()
	{
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setSupplicantState(SupplicantState.DISCONNECTED);
		report(info, NetworkInfo.DetailedState.DISCONNECTED, null);
	}

	private static void report(WifiInfo info, NetworkInfo.DetailedState state, String bssid)
	{
		Context app = RuntimeEnvironment.getApplication();
		shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
		boolean up = state == NetworkInfo.DetailedState.CONNECTED;
		NetworkInfo net = ShadowNetworkInfo.newInstance(state, ConnectivityManager.TYPE_WIFI, 0, true,
				up ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
		ReflectionHelpers.setField(net, "mTypeName", "WIFI");
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		for (Network n : cm.getAllNetworks())
		{
			if (cm.getNetworkInfo(n).getType() == ConnectivityManager.TYPE_WIFI)
				shadowOf(cm).addNetwork(n, net);
		}
		shadowOf(cm).setActiveNetworkInfo(up ? net : null);
		app.sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION)
				.putExtra(WifiManager.EXTRA_NETWORK_INFO, net).putExtra(WifiManager.EXTRA_BSSID, bssid));
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)
				.putExtra(ConnectivityManager.EXTRA_NETWORK_INFO, net));
	}

	private static void main(Runnable step)
	{
		new Handler(Looper.getMainLooper()).post(step);
	}

	private static void sendState(int state, int previous)
	{
		RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION)
				.putExtra(WifiManager.EXTRA_WIFI_STATE, state).putExtra(WifiManager.EXTRA_PREVIOUS_WIFI_STATE, previous));
	}
}
