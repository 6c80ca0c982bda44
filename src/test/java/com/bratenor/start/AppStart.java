package com.bratenor.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bratenor.engine.logic.EngineService;
import com.bratenor.hessian.HessianTestRunner;
import com.bratenor.ui.RealTabHostShadow;
import com.bratenor.ui.base.WeFiEulaActivity;
import com.bratenor.ui.main.homescreen.HomeScreenActivity;
import com.wefiuilibs.R;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The app's start under Robolectric, its Android host: Robolectric creates the Application from the
 * manifest, the launcher opens, the EULA is accepted through its own screen, and the services the app
 * starts or binds are run as Android would run them. Wi-Fi scans come from a data file through
 * Robolectric's Wi-Fi shadow (the device stand-in); the back-end and captive-portal stand-ins of stubs/
 * run on 127.0.0.1. It prints what the home screen shows and what the engine did.
 *
 * <pre>mvn -q test-compile exec:exec@start -Dstart.scan=stubs/device/scan.csv -Dstart.seconds=20</pre>
 */
public class AppStart {
    static File sScanFile = new File("stubs/device/scan.csv");
    static int sSeconds = 20;

    public static void main(String[] args) {
        sScanFile = new File(System.getProperty("start.scan", sScanFile.getPath()));
        sSeconds = Integer.getInteger("start.seconds", sSeconds);
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        Result result = new JUnitCore().run(Run.class);
        for (Failure f : result.getFailures()) {
            System.err.println(f.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /** Runs inside Robolectric's sandbox: one run of the app. */
    @RunWith(HessianTestRunner.class)
    @Config(shadows = {RealTabHostShadow.class, RealTabHostShadow.RealTabSpecShadow.class})
    public static class Run {
        private final Map<String, ServiceController<? extends Service>> mServices = new LinkedHashMap<>();
        private int mStartId;

        @Test
        public void run() throws Exception {
            Application app = RuntimeEnvironment.getApplication();
            say("Application created: " + app.getClass().getName());
            WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
            wifi.setWifiEnabled(true);
            shadowOf(wifi).setScanResults(readScan(sScanFile));

            ActivityController<HomeScreenActivity> home = Robolectric.buildActivity(HomeScreenActivity.class).setup();
            idle();
            Intent eula = startedEula(home.get());
            say("Launcher opened; EULA shown: " + (eula != null));
            if (eula != null) {
                acceptEula(home.get(), eula);
            }
            startRequestedServices(app);

            long end = System.currentTimeMillis() + sSeconds * 1000L;
            while (System.currentTimeMillis() < end) {
                app.sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
                for (int i = 0; i < 20; i++) {
                    idle();
                    startRequestedServices(app);
                    Thread.sleep(100);
                }
            }
            say("Home screen shows:");
            printTexts(home.get().getWindow().getDecorView(), "  ");

            ActivityController<HomeScreenActivity> again = Robolectric.buildActivity(HomeScreenActivity.class).setup();
            idle();
            say("Launcher reopened; EULA shown again: " + (startedEula(again.get()) != null));
            again.pause().stop().destroy();
            home.pause().stop().destroy();
            for (ServiceController<? extends Service> service : mServices.values()) {
                service.destroy();
            }
        }

        /** The user ticks what the EULA screen asks for and presses accept; the result goes back to the launcher. */
        private void acceptEula(HomeScreenActivity home, Intent eula) {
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

        /** Android's part: each service the app starts is created once and started; the engine's binder is handed to binds. */
        @SuppressWarnings("unchecked")
        private void startRequestedServices(Application app) throws ClassNotFoundException {
            ShadowApplication shadow = shadowOf(app);
            Intent started;
            while ((started = shadow.getNextStartedService()) != null) {
                String name = className(app, started);
                if (name == null) {
                    continue;
                }
                say("service start: " + name.substring(name.lastIndexOf('.') + 1) + " " + started.getAction());
                ServiceController<? extends Service> service = mServices.get(name);
                if (service == null) {
                    service = Robolectric.buildService((Class<? extends Service>) Class.forName(name), started).create();
                    mServices.put(name, service);
                    if (name.equals(EngineService.class.getName())) {
                        shadow.setComponentNameAndServiceForBindService(new ComponentName(app, name),
                                service.get().onBind(started));
                    }
                }
                service.withIntent(started).startCommand(0, ++mStartId);
            }
        }

        private static String className(Context ctx, Intent intent) {
            if (intent.getComponent() != null) {
                return intent.getComponent().getClassName();
            }
            android.content.pm.ResolveInfo info = ctx.getPackageManager().resolveService(intent, 0);
            return info == null ? null : info.serviceInfo.name;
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

        private static void idle() {
            shadowOf(Looper.getMainLooper()).idle();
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

        private static void say(String s) {
            System.out.println("[start] " + s);
        }
    }
}
