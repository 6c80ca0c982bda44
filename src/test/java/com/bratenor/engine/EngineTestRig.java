package com.bratenor.engine;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.ScanResult;
import android.os.BatteryManager;
import android.os.Environment;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.util.Pair;

import com.bratenor.core.CoreFactory;
import com.bratenor.core.net.WfHttpUtils;
import com.bratenor.engine.factory.GlobalFactoriesPool;
import com.bratenor.engine.logic.EnginePrefs;
import com.bratenor.engine.logic.EngineService;
import com.bratenor.engine.logic.SingleServiceContext;
import com.bratenor.engine.util.General;
import com.bratenor.infra.SingleWeFiApp;
import com.bratenor.types.Bssid;
import com.bratenor.util.infra.os.factories.OsObjects;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.Callable;

import stub.backend.WfBackend;
import stub.portal.CaptivePortalStub;
import stub.backend.WfBackendMain;

/**
 * Starts the engine service the way the GUI does (start action, EULA extra) and waits for the
 * engine's own threads. The app singletons are cleared first, because each test gets a new
 * application while the classes stay loaded.
 */
public class EngineTestRig
{
	public static final String START_ACTION = "com_bratenor_wefi_EngineService";

	public static final long TIMEOUT = 30000;

	public static Engine engine()
	{
		return (Engine) SingleServiceContext.getInstance().cmds();
	}

	public static ServiceController<EngineService> startEngine() throws Exception
	{
		ServiceController<EngineService> c = startService(true);
		if (!waitFor(() -> engine().isInitialized(), TIMEOUT))
			throw new AssertionError("engine did not come up" + diagnostics());
		return c;
	}

	/**
	 * Starts the engine pointed at the back-end stand-in, as the development tools point it, with
	 * one open network scanned and known to the engine; the device has not joined it yet.
	 */
	public static WfBackend startEngineWithBackend() throws Exception
	{
		WfBackend backend = WfBackendMain.StartOnce();
		startEngineTalkingTo(backend);
		EnginePrefs.getInstance().setOptInUrl(backend.BaseUrl() + WfBackend.OPTIN_PATH.substring(0, WfBackend.OPTIN_PATH.length() - 1));
		setScanResults(scanResult("OpenNet", "00:aa:bb:cc:dd:01", "[ESS]", -40));
		app().sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
		final Bssid bssid = Bssid.FromString("00:aa:bb:cc:dd:01");
		if (!waitFor(() -> CoreFactory.GetApMgr().GetAccessPointByBssid(bssid) != null, TIMEOUT))
			throw new AssertionError("the engine did not learn the scanned network");
		return backend;
	}

	public static WifiManager wifi()
	{
		return (WifiManager) app().getSystemService(Context.WIFI_SERVICE);
	}

	public static ScanResult scanResult(String ssid, String bssid, String caps, int level)
	{
		ScanResult r = new ScanResult();
		r.SSID = ssid;
		r.BSSID = bssid;
		r.capabilities = caps;
		r.level = level;
		r.frequency = 2437;
		return r;
	}

	public static void setScanResults(ScanResult... results)
	{
		shadowOf(wifi()).setScanResults(new ArrayList<ScanResult>(Arrays.asList(results)));
	}

	/**
	 * The user connects an open network of the scan and the device joins it (userConnects); the
	 * profile the engine created for it on the device, null if none.
	 */
	public static WifiConfiguration connectScanned(String ssid, String bssid) throws Exception
	{
		userConnects(ssid, bssid, "[ESS]");
		for (WifiConfiguration c : wifi().getConfiguredNetworks())
		{
			if (("\"" + ssid + "\"").equals(c.SSID))
				return c;
		}
		return null;
	}

	public static Context app()
	{
		return RuntimeEnvironment.getApplication();
	}

	public static void resetProcess() throws Exception
	{
		Field f = SingleWeFiApp.class.getDeclaredField("s_unique");
		f.setAccessible(true);
		f.set(null, null);
		GlobalFactoriesPool.setEnginePrefFactory(null);
		OsObjects.destroy();
	}

	/**
	 * The device state a phone always has: a battery (sticky broadcast), shared storage and Wi-Fi on.
	 */
	public static void deviceState()
	{
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Intent battery = new Intent(Intent.ACTION_BATTERY_CHANGED)
				.putExtra(BatteryManager.EXTRA_LEVEL, 80).putExtra(BatteryManager.EXTRA_SCALE, 100)
				.putExtra(BatteryManager.EXTRA_PLUGGED, 0).putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_DISCHARGING)
				.putExtra(BatteryManager.EXTRA_PRESENT, true);
		app().sendStickyBroadcast(battery);
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION,
				android.Manifest.permission.ACCESS_COARSE_LOCATION, android.Manifest.permission.READ_PHONE_STATE,
				android.Manifest.permission.CHANGE_WIFI_STATE, android.Manifest.permission.ACCESS_WIFI_STATE, android.Manifest.permission.ACCESS_NETWORK_STATE);
		wifi().setWifiEnabled(true);
	}

	/**
	 * The device's location as Android's network and GPS providers give it: both on, holding it as
	 * their last known location, and a fix to the listeners the app registered.
	 */
	public static void deviceLocation(double latitude, double longitude)
	{
		LocationManager lm = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
		for (String provider : new String[] { LocationManager.NETWORK_PROVIDER, LocationManager.GPS_PROVIDER })
		{
			Location fix = new Location(provider);
			fix.setLatitude(latitude);
			fix.setLongitude(longitude);
			fix.setAccuracy(20);
			fix.setTime(System.currentTimeMillis());
			fix.setElapsedRealtimeNanos(System.nanoTime());
			shadowOf(lm).setProviderEnabled(provider, true);
			shadowOf(lm).simulateLocation(fix);
		}
	}

	public static ServiceController<EngineService> startService(boolean eulaAccepted)
	{
		deviceState();
		Intent start = new Intent(START_ACTION).setPackage(app().getPackageName()).putExtra("eulaAccepted", eulaAccepted);
		ServiceController<EngineService> c = Robolectric.buildService(EngineService.class, start);
		c.create().startCommand(0, 1);
		return c;
	}

	/**
	 * What the engine thread is doing and the errors the engine saved.
	 */
	public static String diagnostics()
	{
		StringBuilder sb = new StringBuilder();
		for (java.util.Map.Entry<Thread, StackTraceElement[]> e : Thread.getAllStackTraces().entrySet())
		{
			if (!e.getKey().getName().startsWith("ENGINE_CORE") && !e.getKey().getName().startsWith("pool"))
				continue;
			sb.append("\n--- ").append(e.getKey().getName()).append('\n');
			for (StackTraceElement el : e.getValue())
				sb.append("  at ").append(el).append('\n');
		}
		try
		{
			java.io.File dir = com.bratenor.infra.ers.ErrorReportsMngr.getErrorConfig().errorsFolder();
			java.util.ArrayDeque<java.io.File> todo = new java.util.ArrayDeque<java.io.File>();
			todo.add(dir);
			while (!todo.isEmpty())
			{
				java.io.File f = todo.poll();
				java.io.File[] kids = f.listFiles();
				if (kids != null)
					todo.addAll(java.util.Arrays.asList(kids));
				else if (f.isFile())
					sb.append("\n=== ").append(f).append('\n').append(new String(java.nio.file.Files.readAllBytes(f.toPath())));
			}
		}
		catch (Exception ex)
		{
			sb.append("\n(no error reports: ").append(ex).append(')');
		}
		return sb.toString();
	}

	/**
	 * Runs the main looper until the condition holds; false after the timeout.
	 */
	public static boolean waitFor(Callable<Boolean> condition, long timeoutMs) throws Exception
	{
		long end = System.currentTimeMillis() + timeoutMs;
		while (System.currentTimeMillis() < end)
		{
			shadowOf(Looper.getMainLooper()).idle();
			try
			{
				if (Boolean.TRUE.equals(condition.call()))
					return true;
			}
			catch (RuntimeException notYet)
			{
				// not up yet
			}
			Thread.sleep(50);
		}
		return false;
	}

	/**
	 * The captive-portal stand-in as the device's uplink, of the given kind: the engine's internet
	 * test reaches it (the device's network opens JVM connections: DeviceNetworkShadow).
	 */
	public static CaptivePortalStub uplink(CaptivePortalStub.Kind kind) throws Exception
	{
		CaptivePortalStub portal = CaptivePortalStub.StartFromSettings();
		portal.UseAsHttpProxy();
		portal.SetKind(kind);
		return portal;
	}

	/**
	 * Starts the engine on mobile data, its server talk pointed at the back-end stand-in as the
	 * development tools set it.
	 */
	public static void startOnMobileData(WfBackend backend) throws Exception
	{
		shadowOf((TelephonyManager) app().getSystemService(Context.TELEPHONY_SERVICE)).setDataState(TelephonyManager.DATA_CONNECTED);
		startEngineTalkingTo(backend);
	}

	/** Starts the engine, its server talk pointed at the back-end stand-in as the development tools set it. */
	private static void startEngineTalkingTo(WfBackend backend) throws Exception
	{
		WfHttpUtils.SetUseHttps(false);
		// Hessian loads the packet classes through the context class loader: the app's
		Thread.currentThread().setContextClassLoader(EngineTestRig.class.getClassLoader());
		startEngine();
		SingleWeFiApp.settingChanger().setConnectivityServerUrl(backend.Host() + ":" + backend.Port());
	}

	/** Whether the app started that activity (the started ones before it are passed over). */
	public static boolean started(Class<?> activity)
	{
		for (Intent i; (i = shadowOf((Application) app()).getNextStartedActivity()) != null; )
		{
			if (activity.getName().equals(i.getComponent().getClassName()))
				return true;
		}
		return false;
	}

	/**
	 * The user connects a network of the scan (the connect command the GUI sends) and the device
	 * joins it once the engine enabled its profile.
	 */
	public static void userConnects(String ssid, String bssid, String caps) throws Exception
	{
		setScanResults(scanResult(ssid, bssid, caps, -40));
		app().sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
		final Bssid b = Bssid.FromString(bssid);
		if (!waitFor(() -> CoreFactory.GetApMgr().GetAccessPointByBssid(b) != null, TIMEOUT))
			throw new AssertionError("the engine did not get the scan" + diagnostics());
		engine().connect(General.cloneAccessPointItf(CoreFactory.GetApMgr().GetAccessPointByBssid(b)), null, true);
		if (!waitFor(() -> bssid.equals(wifi().getConnectionInfo().getBSSID()), TIMEOUT))
			throw new AssertionError("the device joined no network the engine enabled" + diagnostics());
	}

	/**
	 * The device joins a network on its own (as the user joins it in Android's settings: the network
	 * the engine enabled, if it asked for one) or leaves its network; the device stand-in reports it.
	 */
	public static void deviceNetwork(String ssid, String bssid, NetworkInfo.DetailedState state) throws Exception
	{
		Pair<Integer, Boolean> enabled = shadowOf(wifi()).getLastEnabledNetwork();
		if (state == NetworkInfo.DetailedState.CONNECTED)
			DeviceWifiShadow.join(ssid, bssid, -40, 2437, enabled == null ? 1 : enabled.first);
		else
			DeviceWifiShadow.leave();
	}
}
