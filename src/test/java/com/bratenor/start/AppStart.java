package com.bratenor.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bratenor.base.WeFiRSAKeyLoader;
import com.bratenor.core.net.WfHttpUtils;
import com.bratenor.core.CoreFactory;
import com.bratenor.engine.Engine;
import com.bratenor.engine.logic.EngineService;
import com.bratenor.hessian.HessianTestRunner;
import com.bratenor.infra.SingleWeFiApp;
import com.bratenor.sdk.common.IWefiSettingChanger;
import com.bratenor.types.Bssid;
import com.bratenor.types.core.AccessPointItf;
import com.bratenor.ui.RealTabHostShadow;
import com.bratenor.ui.base.WeFiEulaActivity;
import com.bratenor.ui.main.homescreen.HomeScreenActivity;
import com.wefiuilibs.R;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.File;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import stub.backend.WfBackend;
import stub.backend.WfBackendMain;
import stub.portal.CaptivePortalStub;

/**
 * The app's start under Robolectric, its Android host. Android runs the GUI and the engine
 * (android:process) in two processes; Robolectric runs one process per sandbox, so the start runs
 * each in its own sandbox, one after the other:
 * <ol>
 * <li>the GUI process: Robolectric creates the Application from the manifest, the launcher opens, the
 * EULA is accepted through its own screen, and the engine start the app asks for is handed on;</li>
 * <li>the engine process: the EngineService is created and started with that intent, Wi-Fi scans come
 * from a data file through Robolectric's Wi-Fi shadow (the device stand-in), and the back-end and
 * captive-portal stand-ins of stubs/ run on 127.0.0.1, set as the app's servers.</li>
 * </ol>
 * It prints what the home screen shows and what the engine did. The binder between the two
 * processes can't cross sandboxes, so the home screen shows the engine as not reached.
 *
 * <pre>mvn -q test-compile exec:exec@start -Dstart.scan=stubs/device/scan.csv -Dstart.seconds=20</pre>
 */
public class AppStart {
    /** The engine starts the GUI asked for, in order: "action eulaAccepted" lines. */
    private static final String ENGINE_STARTS = "start.engine.starts";

    public static void main(String[] args) {
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        Result result = new JUnitCore().run(GuiProcess.class, EngineProcess.class);
        for (Failure f : result.getFailures()) {
            System.err.println(f.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /** The GUI process: launcher, EULA, home screen. */
    @RunWith(HessianTestRunner.class)
    @Config(shadows = {RealTabHostShadow.class, RealTabHostShadow.RealTabSpecShadow.class})
    public static class GuiProcess {
        @Test
        public void run() throws Exception {
            Application app = RuntimeEnvironment.getApplication();
            say("GUI process: Application created: " + app.getClass().getName());

            ActivityController<HomeScreenActivity> home = Robolectric.buildActivity(HomeScreenActivity.class).setup();
            idle();
            Intent eula = startedEula(home.get());
            say("Launcher opened; EULA shown: " + (eula != null));
            if (eula != null) {
                acceptEula(home.get(), eula);
            }
            handOnEngineStart(app);
            for (int i = 0; i < 150; i++) {
                idle();
                Thread.sleep(100);
            }
            say("Home screen shows:");
            printTexts(home.get().getWindow().getDecorView(), "  ");

            ActivityController<HomeScreenActivity> again = Robolectric.buildActivity(HomeScreenActivity.class).setup();
            idle();
            say("Launcher reopened; EULA shown again: " + (startedEula(again.get()) != null));
            again.pause().stop().destroy();
            home.pause().stop().destroy();
        }

        /** The user ticks what the EULA screen asks for and presses accept; the result goes back to the launcher. */
        private static void acceptEula(HomeScreenActivity home, Intent eula) {
            ActivityController<WeFiEulaActivity> screen = Robolectric.buildActivity(WeFiEulaActivity.class, eula).setup();
            Activity a = screen.get();
            clickIfShown(a.findViewById(R.id.agreeLicenseCheckBox));
            clickIfShown(a.findViewById(R.id.agreeLocationCheckBox));
            a.findViewById(R.id.acceptButton).performClick();
            idle();
            say("EULA accepted; EULA screen finished: " + a.isFinishing());
            shadowOf(home).receiveResult(eula, shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
            idle();
            screen.pause().stop().destroy();
        }

        /** The engine start the GUI asked for goes to the engine process, as Android would send it. */
        private static void handOnEngineStart(Application app) {
            Intent started;
            while ((started = shadowOf(app).getNextStartedService()) != null) {
                say("GUI asked to start " + started.getAction() + ", eulaAccepted=" + started.getBooleanExtra("eulaAccepted", false));
                if (EngineService.class.getName().equals(serviceClass(app, started))) {
                    System.setProperty(ENGINE_STARTS, System.getProperty(ENGINE_STARTS, "") + started.getAction()
                            + " " + started.getBooleanExtra("eulaAccepted", false) + "\n");
                }
            }
        }

        /** The EULA screen the activity asked for, if any; the other screens it opened are printed. */
        private static Intent startedEula(Activity activity) {
            Intent eula = null;
            ShadowActivity.IntentForResult next;
            while ((next = shadowOf(activity).getNextStartedActivityForResult()) != null) {
                String name = next.intent.getComponent() == null ? next.intent.getAction()
                        : next.intent.getComponent().getClassName();
                if (WeFiEulaActivity.class.getName().equals(name)) {
                    eula = next.intent;
                } else {
                    say("Screen opened: " + name);
                }
            }
            return eula;
        }

        private static void clickIfShown(View v) {
            if (v != null && v.isShown()) {
                v.performClick();
            }
        }

        private static void printTexts(View v, String indent) {
            if (v instanceof TextView && v.isShown() && ((TextView) v).getText().length() > 0) {
                System.out.println(indent + ((TextView) v).getText());
            }
            if (v instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                    printTexts(((ViewGroup) v).getChildAt(i), indent);
                }
            }
        }
    }

    /** The engine process: the engine service, the device's Wi-Fi and the servers. */
    @RunWith(EngineProcessRunner.class)
    public static class EngineProcess {
        @Test
        public void run() throws Exception {
            Application app = RuntimeEnvironment.getApplication();
            String starts = System.getProperty(ENGINE_STARTS);
            say("Engine process: Application created: " + app.getClass().getName());
            if (starts == null) {
                say("The GUI asked for no engine start: the engine stays stopped");
                return;
            }
            WfBackend backend = WfBackendMain.StartOnce();
            CaptivePortalStub portal = CaptivePortalStub.StartFromSettings();
            portal.UseAsHttpProxy();
            System.setProperty(WeFiRSAKeyLoader.KEY_URL_BASE_PROPERTY, backend.BaseUrl() + WfBackend.KEYS_PATH);
            WfHttpUtils.SetUseHttps(false);
            // Hessian loads the packet classes through the context class loader: the app's
            Thread.currentThread().setContextClassLoader(getClass().getClassLoader());
            say("Back-end stand-in at " + backend.BaseUrl() + ", captive portal stand-in at " + portal.BaseUrl());

            WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
            wifi.setWifiEnabled(true);
            List<ScanResult> scan = readScan(new File(System.getProperty("start.scan", "stubs/device/scan.csv")));
            shadowOf(wifi).setScanResults(scan);
            say("Device reports " + scan.size() + " networks in its scans");

            // the permissions Android grants at install and those the user granted in the GUI's permission screens
            shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION,
                    android.Manifest.permission.ACCESS_COARSE_LOCATION, android.Manifest.permission.READ_PHONE_STATE,
                    android.Manifest.permission.ACCESS_WIFI_STATE, android.Manifest.permission.CHANGE_WIFI_STATE,
                    android.Manifest.permission.ACCESS_NETWORK_STATE, android.Manifest.permission.INTERNET);
            // the device's battery, as a phone always reports it
            app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                    .putExtra(BatteryManager.EXTRA_LEVEL, 80).putExtra(BatteryManager.EXTRA_SCALE, 100)
                    .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_DISCHARGING)
                    .putExtra(BatteryManager.EXTRA_PRESENT, true));
            ServiceController<EngineService> engine = null;
            int startId = 0;
            for (String line : starts.split("\n")) {
                String[] s = line.split(" ");
                Intent start = new Intent(s[0]).setPackage(app.getPackageName())
                        .putExtra("eulaAccepted", Boolean.parseBoolean(s[1]));
                if (engine == null || shadowOf(engine.get()).isStoppedBySelf()) {
                    // Android creates the service anew once it stopped itself
                    if (engine != null) {
                        engine.destroy();
                    }
                    engine = Robolectric.buildService(EngineService.class, start).create();
                    pointAtBackend(backend);
                }
                engine.withIntent(start).startCommand(0, ++startId);
                idle();
                say("EngineService started: " + s[0] + ", eulaAccepted=" + s[1]
                        + (shadowOf(engine.get()).isStoppedBySelf() ? " (refused: it stopped itself)" : ""));
            }
            long end = System.currentTimeMillis() + Integer.getInteger("start.seconds", 20) * 1000L;
            while (System.currentTimeMillis() < end) {
                app.sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
                for (int i = 0; i < 20; i++) {
                    idle();
                    Thread.sleep(100);
                }
                connectWhenAsked(app, wifi, scan);
                for (Intent other; (other = shadowOf(app).getNextStartedService()) != null; ) {
                    say("engine asked to start " + serviceClass(app, other));
                }
            }
            say("Engine did:");
            say("  engine running: " + (SingleWeFiApp.getInstance().cmds() instanceof Engine
                    && ((Engine) SingleWeFiApp.getInstance().cmds()).isInitialized()));
            say("  Wi-Fi enabled: " + wifi.isWifiEnabled() + ", connected to: " + wifi.getConnectionInfo().getSSID());
            for (ScanResult r : scan) {
                AccessPointItf ap = CoreFactory.GetApMgr().GetAccessPointByBssid(Bssid.FromString(r.BSSID));
                say("  network " + r.SSID + (ap == null ? ": not known to the engine"
                        : ": known to the engine as " + ap + " (cnr: the back-end's topology reply)"));
            }
            for (WifiConfiguration c : wifi.getConfiguredNetworks()) {
                say("  Wi-Fi profile: " + c.SSID);
            }
            say("  captive portal stand-in answered " + portal.Requests().size() + " requests");
            engine.destroy();
            portal.Stop();
        }

        /**
         * The device's part: when the engine enables a network for connecting, the device joins it
         * and reports the connection as Android does (Wi-Fi info, active network, broadcasts).
         */
        private static void connectWhenAsked(Application app, WifiManager wifi, List<ScanResult> scan) throws Exception {
            android.util.Pair<Integer, Boolean> enabled = shadowOf(wifi).getLastEnabledNetwork();
            if (enabled == null || !enabled.second || wifi.getConnectionInfo().getNetworkId() == enabled.first) {
                return;
            }
            for (WifiConfiguration c : wifi.getConfiguredNetworks()) {
                for (ScanResult r : scan) {
                    if (c.networkId == enabled.first && c.SSID != null && c.SSID.equals("\"" + r.SSID + "\"")) {
                        WifiInfo info = ShadowWifiInfo.newInstance();
                        shadowOf(info).setSSID(r.SSID);
                        shadowOf(info).setBSSID(r.BSSID);
                        shadowOf(info).setRssi(r.level);
                        shadowOf(info).setFrequency(r.frequency);
                        shadowOf(info).setNetworkId(c.networkId);
                        shadowOf(info).setSupplicantState(SupplicantState.COMPLETED);
                        shadowOf(info).setInetAddress(InetAddress.getLoopbackAddress());
                        shadowOf(wifi).setConnectionInfo(info);
                        NetworkInfo net = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
                        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
                        shadowOf(cm).setActiveNetworkInfo(net);
                        app.sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION)
                                .putExtra(WifiManager.EXTRA_NETWORK_INFO, net).putExtra(WifiManager.EXTRA_BSSID, r.BSSID));
                        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)
                                .putExtra(ConnectivityManager.EXTRA_NETWORK_INFO, net));
                        say("Device joined " + r.SSID + " as the engine asked");
                        return;
                    }
                }
            }
        }

        /** The server settings, as the development tools set them, point the engine at the back-end stand-in. */
        private static void pointAtBackend(WfBackend backend) {
            IWefiSettingChanger settings = SingleWeFiApp.settingChanger();
            settings.setConnectivityServerUrl(backend.Host() + ":" + backend.Port());
            settings.setFindWifiServerUrl(backend.BaseUrl() + WfBackend.FINDWIFI_PATH + "ctlClient/");
            settings.setSocialServerUrl(backend.BaseUrl() + "/social");
            settings.setCrashServerUrl(backend.BaseUrl() + "/crash");
        }

        private static List<ScanResult> readScan(File file) throws Exception {
            List<ScanResult> out = new ArrayList<>();
            for (String line : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8)) {
                if (line.isEmpty() || line.startsWith("#")) {
                    continue;
                }
                String[] f = line.split(",");
                ScanResult r = new ScanResult();
                r.SSID = f[0];
                r.BSSID = f[1];
                r.capabilities = f[2];
                r.level = Integer.parseInt(f[3]);
                r.frequency = Integer.parseInt(f[4]);
                out.add(r);
            }
            return out;
        }
    }

    /** A sandbox of its own (its own class loader, so its own statics): the second process. */
    public static class EngineProcessRunner extends HessianTestRunner {
        public EngineProcessRunner(Class<?> testClass) throws InitializationError {
            super(testClass);
        }

        @Override
        protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
            return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                    .doNotAcquireClass(EngineProcessRunner.class.getName())
                    .build();
        }
    }

    private static String serviceClass(Context ctx, Intent intent) {
        if (intent.getComponent() != null) {
            return intent.getComponent().getClassName();
        }
        android.content.pm.ResolveInfo info = ctx.getPackageManager().resolveService(intent, 0);
        return info == null ? null : info.serviceInfo.name;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void say(String s) {
        System.out.println("[start] " + s);
    }
}
