package com.bratenor.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Binder;
import android.os.Environment;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.bratenor.base.WeFiRSAKeyLoader;
import com.bratenor.core.net.WfHttpUtils;
import com.bratenor.core.CoreFactory;
import com.bratenor.engine.DeviceWifiShadow;
import com.bratenor.engine.Engine;
import com.bratenor.engine.EngineTestRig;
import com.bratenor.engine.logic.EngineService;
import com.bratenor.hessian.HessianTestRunner;
import com.bratenor.infra.SingleWeFiApp;
import com.bratenor.infra.prefs.WeFiPrefsDefaults;
import com.bratenor.sdk.common.IWefiSettingChanger;
import com.bratenor.types.Bssid;
import com.bratenor.types.core.AccessPointItf;
import com.bratenor.ui.RealTabHostShadow;
import com.bratenor.ui.base.AccountsActivity;
import com.bratenor.ui.base.WeFiEulaActivity;
import com.bratenor.ui.base.dialog.BlacklistDialogActivity;
import com.bratenor.ui.base.dialog.LocationPermissionDialogActivity;
import com.bratenor.ui.main.homescreen.HomeScreenActivity;
import com.bratenor.ui.main.settings.SettingsActivity;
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
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowProcess;

import java.io.File;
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
 * each in a sandbox of its own, side by side, and {@link ProcessLink} carries between them what
 * Android carries (service starts and binds, binder calls):
 * <ol>
 * <li>the GUI process: Robolectric creates the Application from the manifest, the launcher opens, the
 * EULA is accepted through its own screen, the engine starts the app asks for go to the engine
 * process, and the GUI's SDK client binds the engine's service there;</li>
 * <li>the engine process: the EngineService is created, bound and started with those intents, Wi-Fi
 * scans come from a data file through Robolectric's Wi-Fi shadow (the device stand-in), and the
 * back-end and captive-portal stand-ins of stubs/ run on 127.0.0.1, set as the app's servers.</li>
 * </ol>
 * It prints what the home screen, its hotspot list and the Accounts screen show, and what the engine did.
 *
 * <pre>mvn -q test-compile exec:exec@start -Dstart.scan=stubs/device/scan.csv -Dstart.seconds=20</pre>
 */
public class AppStart {
    public static void main(String[] args) throws Exception {
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        Result[] engine = new Result[1];
        Thread engineProcess = new Thread(() -> {
            // a process that killed itself is started anew by Android, for its pending starts and bound clients
            do {
                engine[0] = new JUnitCore().run(EngineProcess.class);
            } while (ProcessLink.GUI_DONE.getCount() > 0 && ProcessLink.engineProcessDead());
        }, "engine process");
        engineProcess.start();
        // Robolectric loads its native runtime into one sandbox at a time: the GUI's sandbox comes up once the engine's is
        ProcessLink.awaitEngineProcessUp();
        Result gui = new JUnitCore().run(GuiProcess.class);
        engineProcess.join();
        for (Result result : new Result[] {gui, engine[0]}) {
            for (Failure f : result.getFailures()) {
                System.err.println(f.getTrace());
            }
        }
        deleteTree(ProcessLink.DATA_DIR);
        System.exit(gui.wasSuccessful() && engine[0].wasSuccessful() ? 0 : 1);
    }

    /** The GUI process: launcher, EULA, home screen. */
    @RunWith(GuiProcessRunner.class)
    @Config(shadows = {RealTabHostShadow.class, RealTabHostShadow.RealTabSpecShadow.class})
    @LazyApplication(LazyApplication.LazyLoad.ON)
    public static class GuiProcess {
        private String remoteAction;
        private Intent bind;
        private ComponentName engineService;
        private EngineBinder binder;
        private int engineLife;
        private String[] joined;

        @Test
        public void run() throws Exception {
            Application app = createApplication(null);
            say("GUI process: Application created: " + app.getClass().getName());
            deviceLocation();

            remoteAction = WeFiPrefsDefaults.getInstance().engine_getMIRemoteActionName();
            bind = new Intent(remoteAction).setPackage(app.getPackageName());
            engineService = new ComponentName(app.getPackageName(), serviceClass(app, bind));
            binder = new EngineBinder(remoteAction);
            shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, engineService, binder);
            engineLife = ProcessLink.engineLives();

            ActivityController<HomeScreenActivity> home = Robolectric.buildActivity(HomeScreenActivity.class).setup();
            idle();
            Intent eula = startedEula(home.get());
            say("Launcher opened; EULA shown: " + (eula != null));
            if (eula != null) {
                // the user reads it for a while
                runFor(app, System.currentTimeMillis() + 5000);
                acceptEula(home, eula);
                allowLocation(home);
            }
            long seconds = Integer.getInteger("start.seconds", 20) * 1000L;
            long eulaDone = System.currentTimeMillis();
            while (System.currentTimeMillis() < Math.max(eulaDone, ProcessLink.engineUpAt()) + seconds) {
                runFor(app, System.currentTimeMillis() + 100);
            }
            // the user waits for the device to join a network (at most as long again), then reads
            long joinBy = System.currentTimeMillis() + seconds;
            while (joined == null && System.currentTimeMillis() < joinBy) {
                runFor(app, System.currentTimeMillis() + 100);
            }
            runFor(app, System.currentTimeMillis() + 2000);
            say("Home screen shows:");
            printTexts(home.get().getWindow().getDecorView(), "  ");

            ActivityController<HomeScreenActivity> again = Robolectric.buildActivity(HomeScreenActivity.class).setup();
            idle();
            say("Launcher reopened; EULA shown again: " + (startedEula(again.get()) != null));
            // the user picks the hotspot list in the action bar
            shadowOf(again.get()).clickMenuItem(R.id.hotspotsList);
            runFor(app, System.currentTimeMillis() + 5000);
            say("Hotspot list (List) shows:");
            printTexts(again.get().getWindow().getDecorView(), "  ");
            accounts(app, again);
            blacklist(app, again);
            ProcessLink.GUI_DONE.countDown();
            again.pause().stop().destroy();
            home.pause().stop().destroy();
        }

        /**
         * The GUI process runs until {@code end} while Android does its part: the engine starts the GUI
         * asks for go to the engine process, and when that process dies the bound clients are told, and
         * connected again once the service is up in a new process (BIND_AUTO_CREATE).
         */
        private void runFor(Application app, long end) throws InterruptedException {
            do {
                handOnEngineStarts(app);
                deviceLocation();
                // one device: the GUI process sees the network the device joined, or that it left it
                if (ProcessLink.deviceNetwork != joined) {
                    joined = ProcessLink.deviceNetwork;
                    if (joined == null) {
                        DeviceWifiShadow.leave();
                    } else {
                        DeviceWifiShadow.join(joined[0], joined[1], Integer.parseInt(joined[2]), Integer.parseInt(joined[3]), Integer.parseInt(joined[4]));
                    }
                }
                if (!binder.dead && (ProcessLink.engineProcessDead() || ProcessLink.engineLives() > engineLife)) {
                    binder.dead = true;
                    for (ServiceConnection c : boundConnections(app)) {
                        c.onServiceDisconnected(engineService);
                    }
                } else if (binder.dead && ProcessLink.engineLives() > engineLife && !ProcessLink.engineProcessDead()) {
                    engineLife = ProcessLink.engineLives();
                    binder = new EngineBinder(remoteAction);
                    shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, engineService, binder);
                    for (ServiceConnection c : boundConnections(app)) {
                        c.onServiceConnected(engineService, binder);
                    }
                }
                idle();
                Thread.sleep(100);
            } while (System.currentTimeMillis() < end);
        }

        /** Settings, then its Accounts item (the operators' realms the engine knows), then About. */
        private void accounts(Application app, ActivityController<HomeScreenActivity> home) throws InterruptedException {
            shadowOf(home.get()).clickMenuItem(R.id.wefiSettingsMenuItem);
            home.pause();
            ActivityController<SettingsActivity> settings =
                    Robolectric.buildActivity(SettingsActivity.class, shadowOf(home.get()).getNextStartedActivity()).setup();
            runFor(app, System.currentTimeMillis() + 2000);
            ListView items = firstOf(settings.get().getWindow().getDecorView(), ListView.class);
            int row = rowShowing(items, app.getString(R.string.settingsAcountsTitle));
            if (row >= 0) {
                items.performItemClick(null, row, row);
                settings.pause();
                ActivityController<AccountsActivity> accounts =
                        Robolectric.buildActivity(AccountsActivity.class, shadowOf(settings.get()).getNextStartedActivity()).setup();
                runFor(app, System.currentTimeMillis() + 3000);
                say("Accounts screen shows:");
                printTexts(accounts.get().getWindow().getDecorView(), "  ");
                saveCredentials(app, accounts.get());
                accounts.pause().stop().destroy();
                settings.resume();
            } else {
                say("Settings shows no Accounts item:");
                printTexts(settings.get().getWindow().getDecorView(), "  ");
            }
            row = rowShowing(items, app.getString(R.string.settingsAboutTitle));
            items.performItemClick(null, row, row);
            AlertDialog about = ShadowAlertDialog.getLatestAlertDialog();
            say("About says: " + shadowOf(about).getMessage());
            about.dismiss();
            settings.pause().stop().destroy();
            home.resume();
        }

        /** The user blacklists the network the device joined (menu, then OK in the dialog). */
        private void blacklist(Application app, ActivityController<HomeScreenActivity> home) throws InterruptedException {
            shadowOf(home.get()).clickMenuItem(R.id.wefiBlacklistMenuItem);
            ActivityController<BlacklistDialogActivity> dialog =
                    Robolectric.buildActivity(BlacklistDialogActivity.class, shadowOf(home.get()).getNextStartedActivity()).setup();
            AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
            say("Blacklist asks: " + shadowOf(ask).getMessage());
            ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            dialog.pause().stop().destroy();
            runFor(app, System.currentTimeMillis() + 10000);
            say("Home screen after the blacklist shows:");
            printTexts(home.get().getWindow().getDecorView(), "  ");
        }

        /** The user saves a user name for the first realm, once with an empty password, then with one. */
        private void saveCredentials(Application app, AccountsActivity accounts) throws InterruptedException {
            ListView realms = accounts.findViewById(R.id.accountsListView);
            for (String password : new String[] {"", "secret"}) {
                if (realms.getCount() == 0) {
                    return;
                }
                realms.performItemClick(null, 0, 0);
                AlertDialog form = ShadowAlertDialog.getLatestAlertDialog();
                ((EditText) form.findViewById(R.id.accountUserEditText)).setText("alice");
                ((EditText) form.findViewById(R.id.accountPasswordEditText)).setText(password);
                form.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
                runFor(app, System.currentTimeMillis() + 3000);
                AlertDialog answer = ShadowAlertDialog.getLatestAlertDialog();
                say("Credentials saved with user alice and " + (password.isEmpty() ? "an empty password" : "a password")
                        + (answer != form ? "; the screen says: " + shadowOf(answer).getMessage() : ""));
                answer.dismiss();
            }
            say("Accounts screen shows:");
            printTexts(accounts.getWindow().getDecorView(), "  ");
        }

        /** The row of a list whose first text is {@code text}, or -1. */
        private static int rowShowing(AdapterView<?> list, String text) {
            for (int i = 0; list != null && i < list.getCount(); i++) {
                TextView first = firstOf(list.getAdapter().getView(i, null, list), TextView.class);
                if (first != null && text.contentEquals(first.getText())) {
                    return i;
                }
            }
            return -1;
        }

        private static <T extends View> T firstOf(View v, Class<T> type) {
            if (type.isInstance(v)) {
                return type.cast(v);
            }
            for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
                T found = firstOf(((ViewGroup) v).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
            return null;
        }

        /** The user ticks what the EULA screen asks for and presses accept; the result goes back to the launcher. */
        private static void acceptEula(ActivityController<HomeScreenActivity> home, Intent eula) {
            home.pause().stop();
            ActivityController<WeFiEulaActivity> screen = Robolectric.buildActivity(WeFiEulaActivity.class, eula).setup();
            Activity a = screen.get();
            clickIfShown(a.findViewById(R.id.agreeLicenseCheckBox));
            clickIfShown(a.findViewById(R.id.agreeLocationCheckBox));
            a.findViewById(R.id.acceptButton).performClick();
            idle();
            say("EULA accepted; EULA screen finished: " + a.isFinishing());
            screen.pause();
            home.restart();
            shadowOf(home.get()).receiveResult(eula, shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
            home.resume();
            idle();
            screen.stop().destroy();
        }

        private static List<ServiceConnection> boundConnections(Application app) {
            List<ServiceConnection> bound = new ArrayList<>(shadowOf(app).getBoundServiceConnections());
            bound.removeAll(shadowOf(app).getUnboundServiceConnections());
            return bound;
        }

        /** The engine starts the GUI asks for go to the engine process, as Android sends them. */
        private static void handOnEngineStarts(Application app) {
            Intent started;
            while ((started = shadowOf(app).getNextStartedService()) != null) {
                say("GUI asked to start " + started.getAction() + ", eulaAccepted=" + started.getBooleanExtra("eulaAccepted", false));
                if (EngineService.class.getName().equals(serviceClass(app, started))) {
                    ProcessLink.ENGINE_REQUESTS.add(new String[] {"start", started.getAction(),
                            String.valueOf(started.getBooleanExtra("eulaAccepted", false))});
                }
            }
        }

        /** The EULA screen the activity asked for, if any; the other screens it opened are printed. */
        private static Intent startedEula(Activity activity) {
            return startedScreen(activity, WeFiEulaActivity.class.getName());
        }

        /** The screen (class or action {@code name}) the activity asked for, if any; the other screens it opened are printed. */
        private static Intent startedScreen(Activity activity, String name) {
            Intent screen = null;
            ShadowActivity.IntentForResult next;
            while ((next = shadowOf(activity).getNextStartedActivityForResult()) != null) {
                String opened = next.intent.getComponent() == null ? next.intent.getAction()
                        : next.intent.getComponent().getClassName();
                if (name.equals(opened)) {
                    screen = next.intent;
                } else {
                    say("Screen opened: " + opened);
                }
            }
            return screen;
        }

        /** The user accepts the location screen the home screen opens, and allows Android's location prompt after it. */
        private static void allowLocation(ActivityController<HomeScreenActivity> home) {
            Intent ask = startedScreen(home.get(), LocationPermissionDialogActivity.class.getName());
            if (ask == null) {
                return;
            }
            home.pause();
            ActivityController<LocationPermissionDialogActivity> screen =
                    Robolectric.buildActivity(LocationPermissionDialogActivity.class, ask).setup();
            screen.get().findViewById(R.id.btnAccept).performClick();
            screen.pause();
            home.resume();
            shadowOf(home.get()).receiveResult(ask, shadowOf(screen.get()).getResultCode(), null);
            // Android's prompt, where the user allows
            startedScreen(home.get(), "android.content.pm.action.REQUEST_PERMISSIONS");
            ShadowActivity.PermissionsRequest prompt = shadowOf(home.get()).getLastRequestedPermission();
            shadowOf(home.get().getApplication()).grantPermissions(prompt.requestedPermissions);
            home.get().onRequestPermissionsResult(prompt.requestCode, prompt.requestedPermissions,
                    new int[prompt.requestedPermissions.length]);
            idle();
            say("Location screen accepted; location allowed: " + String.join(", ", prompt.requestedPermissions));
            screen.stop().destroy();
        }

        private static void clickIfShown(View v) {
            if (v != null && v.isShown()) {
                v.performClick();
            }
        }

        /** The texts the screen shows; a list shows all its rows, also those it has not laid out. */
        private static void printTexts(View v, String indent) {
            if (v instanceof TextView && v.isShown() && ((TextView) v).getText().length() > 0) {
                System.out.println(indent + ((TextView) v).getText());
            }
            if (v instanceof AdapterView && v.isShown() && ((AdapterView<?>) v).getAdapter() != null) {
                Adapter rows = ((AdapterView<?>) v).getAdapter();
                for (int i = 0; i < rows.getCount(); i++) {
                    printRow(rows.getView(i, null, (ViewGroup) v), indent + "- ");
                }
            } else if (v instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                    printTexts(((ViewGroup) v).getChildAt(i), indent);
                }
            }
        }

        private static void printRow(View v, String indent) {
            if (v.getVisibility() != View.VISIBLE) {
                return;
            }
            if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
                System.out.println(indent + ((TextView) v).getText());
            }
            if (v instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                    printRow(((ViewGroup) v).getChildAt(i), indent);
                }
            }
        }
    }

    /**
     * The engine's binder as the GUI process holds it: the first time the GUI's client asks it for
     * its interface, the engine process binds its service and the interface comes across.
     */
    static class EngineBinder extends Binder {
        private final String action;
        private IInterface remote;
        /** The engine process that held it died. */
        volatile boolean dead;

        EngineBinder(String action) {
            this.action = action;
        }

        @Override
        public synchronized IInterface queryLocalInterface(String descriptor) {
            if (remote == null) {
                try {
                    remote = (IInterface) ProcessLink.bind(action, Class.forName(descriptor), this, 60000);
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
            }
            return remote;
        }

        @Override
        public boolean isBinderAlive() {
            return !dead;
        }
    }

    /** The engine process: the engine service, the device's Wi-Fi and the servers. */
    @RunWith(EngineProcessRunner.class)
    @LazyApplication(LazyApplication.LazyLoad.ON)
    public static class EngineProcess {
        private ServiceController<EngineService> engine;
        private boolean bound;
        private int startId;

        @Test
        public void run() throws Exception {
            Application app = createApplication(":wefiService");
            say("Engine process: Application created: " + app.getClass().getName());
            ProcessLink.engineProcessUp();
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
            nameNetworks((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE));
            List<ScanResult> scan = readScan(new File(System.getProperty("start.scan", "stubs/device/scan.csv")));
            shadowOf(wifi).setScanResults(scan);
            say("Device reports " + scan.size() + " networks in its scans");
            deviceLocation();

            // the permissions Android grants at install and those the user granted in the GUI's permission screens
            shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION,
                    android.Manifest.permission.ACCESS_COARSE_LOCATION, android.Manifest.permission.READ_PHONE_STATE,
                    android.Manifest.permission.ACCESS_WIFI_STATE, android.Manifest.permission.CHANGE_WIFI_STATE,
                    android.Manifest.permission.ACCESS_NETWORK_STATE, android.Manifest.permission.INTERNET);
            // the phone's shared storage (the engine puts large downloads there)
            ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
            // the device's battery, as a phone always reports it
            app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                    .putExtra(BatteryManager.EXTRA_LEVEL, 80).putExtra(BatteryManager.EXTRA_SCALE, 100)
                    .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_DISCHARGING)
                    .putExtra(BatteryManager.EXTRA_PRESENT, true));
            long end = System.currentTimeMillis() + (Integer.getInteger("start.seconds", 20) + 120) * 1000L;
            long nextScan = 0;
            while (ProcessLink.GUI_DONE.getCount() > 0 && System.currentTimeMillis() < end) {
                String[] request = ProcessLink.nextEngineRequest(100);
                if (request != null) {
                    handle(app, request, backend);
                }
                idle();
                if (ShadowProcess.wasKilled(android.os.Process.myPid())) {
                    say("The engine process killed itself; Android starts it anew for its pending starts and bound clients");
                    ProcessLink.engineProcessDied(startId > 0 && !shadowOf(engine.get()).isStoppedBySelf());
                    return;
                }
                deviceLocation();
                if (engine != null && System.currentTimeMillis() >= nextScan) {
                    app.sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
                    nextScan = System.currentTimeMillis() + 2000;
                    publishJoined(wifi);
                    for (Intent other; (other = shadowOf(app).getNextStartedService()) != null; ) {
                        say("engine asked to start " + serviceClass(app, other));
                    }
                }
            }
            if (engine == null) {
                say("The GUI asked for no engine start: the engine stays stopped");
                return;
            }
            say("Engine did:");
            say("  engine running: " + (SingleWeFiApp.getInstance().cmds() instanceof Engine
                    && ((Engine) SingleWeFiApp.getInstance().cmds()).isInitialized()));
            say("  Wi-Fi enabled: " + wifi.isWifiEnabled() + ", connected to: " + wifi.getConnectionInfo().getSSID());
            for (ScanResult r : scan) {
                AccessPointItf ap = CoreFactory.GetApMgr().GetAccessPointByBssid(Bssid.FromString(r.BSSID));
                say("  network " + r.SSID + (ap == null ? ": not known to the engine"
                        : ": known to the engine as " + ap));
            }
            for (WifiConfiguration c : wifi.getConfiguredNetworks()) {
                say("  Wi-Fi profile: " + c.SSID);
            }
            for (Notification n : shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications()) {
                say("  notification: " + n.extras.getCharSequence(Notification.EXTRA_TITLE) + ": " + n.extras.getCharSequence(Notification.EXTRA_TEXT));
            }
            say("  captive portal stand-in answered " + portal.Requests().size() + " requests");
            say("  back-end stand-in answered " + backend.Service().mCalls);
            engine.destroy();
            portal.Stop();
        }

        /**
         * A start or bind the GUI asked for, as Android does it: the service is created for the first
         * one, and anew for a start once it stopped itself while nothing was bound to it.
         */
        private void handle(Application app, String[] request, WfBackend backend) {
            // a sticky service started again after its process died gets no intent
            Intent intent = request[1] == null ? null : new Intent(request[1]).setPackage(app.getPackageName());
            if (intent != null && request[0].equals("start")) {
                intent.putExtra("eulaAccepted", Boolean.parseBoolean(request[2]));
            }
            if (engine == null || (!bound && shadowOf(engine.get()).isStoppedBySelf())) {
                if (engine != null) {
                    engine.destroy();
                }
                engine = Robolectric.buildService(EngineService.class, intent).create();
                pointAtBackend(backend);
            }
            if (request[0].equals("bind")) {
                IBinder binder = engine.get().onBind(intent);
                bound = true;
                IInterface remote = null;
                try {
                    remote = binder == null ? null : binder.queryLocalInterface(binder.getInterfaceDescriptor());
                } catch (android.os.RemoteException e) {
                    say("the engine's binder failed: " + e);
                }
                ProcessLink.bound(request[1], remote, getClass().getClassLoader());
                say("EngineService bound by the GUI: " + request[1] + (remote == null ? " (no binder)" : ""));
                return;
            }
            engine.get().onStartCommand(intent, 0, ++startId);
            idle();
            say("EngineService started: " + (intent == null ? "again, with no intent" : request[1] + ", eulaAccepted=" + request[2]));
        }

        /** One device: every process sees the network the device joined (or that it left one). */
        private static void publishJoined(WifiManager wifi) {
            WifiInfo info = wifi.getConnectionInfo();
            String[] network = info.getNetworkId() == -1 ? null : new String[] {info.getSSID().replace("\"", ""),
                    info.getBSSID(), String.valueOf(info.getRssi()), String.valueOf(info.getFrequency()), String.valueOf(info.getNetworkId())};
            if (!java.util.Arrays.equals(network, ProcessLink.deviceNetwork)) {
                ProcessLink.deviceNetwork = network;
                say(network == null ? "Device left its network" : "Device joined " + network[0]);
            }
        }

        /** The device's networks carry their type names, as Android's do. */
        private static void nameNetworks(ConnectivityManager cm) {
            for (Network n : cm.getAllNetworks()) {
                NetworkInfo info = cm.getNetworkInfo(n);
                if (info.getTypeName() == null) {
                    ReflectionHelpers.setField(info, "mTypeName", info.getType() == ConnectivityManager.TYPE_WIFI ? "WIFI" : "MOBILE");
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

    /** The GUI process's sandbox: {@link ProcessLink} is left to the JVM's class loader, shared with the engine process. */
    public static class GuiProcessRunner extends HessianTestRunner {
        public GuiProcessRunner(Class<?> testClass) throws InitializationError {
            super(testClass);
        }

        @Override
        protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
            return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                    .doNotAcquireClass(ProcessLink.class.getName())
                    .build();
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
                    .doNotAcquireClass(ProcessLink.class.getName())
                    // each engine process (a new one after it killed itself) is a sandbox of its own
                    .doNotAcquireClass(EngineProcessRunner.class.getName() + "$" + ProcessLink.engineLives())
                    .build();
        }
    }

    /**
     * Robolectric gives each sandbox a data folder of its own; Android gives the app's processes one.
     * Before the process's Application is created, its folder becomes a link to the start's, and a
     * process of a component's android:process gets its name.
     */
    private static Application createApplication(String processSuffix) throws java.io.IOException {
        String pkg = com.bratenor.airvoice.R.class.getPackage().getName();
        if (processSuffix != null) {
            // the process Android runs a component with android:process in (the engine service's: the service_name string)
            List<ActivityManager.RunningAppProcessInfo> processes =
                    ReflectionHelpers.getStaticField(ShadowActivityManager.class, "processes");
            processes.add(new ActivityManager.RunningAppProcessInfo(pkg + processSuffix, android.os.Process.myPid(), new String[] {pkg}));
        }
        java.nio.file.Path dataDir = RuntimeEnvironment.getTempDirectory().getBasePath().resolve(pkg + "-dataDir");
        if (Files.isDirectory(dataDir, java.nio.file.LinkOption.NOFOLLOW_LINKS)) {
            deleteTree(dataDir);
        }
        Files.createSymbolicLink(dataDir, ProcessLink.DATA_DIR);
        return RuntimeEnvironment.getApplication();
    }

    private static void deleteTree(java.nio.file.Path dir) throws java.io.IOException {
        try (java.util.stream.Stream<java.nio.file.Path> inside = Files.walk(dir)) {
            inside.sorted(java.util.Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
        }
    }

    private static long nextFix;

    /** The device's location (start.location, LAT,LON) in the process, with a fix each second. */
    private static void deviceLocation() {
        if (System.currentTimeMillis() >= nextFix) {
            nextFix = System.currentTimeMillis() + 1000;
            String[] at = System.getProperty("start.location", "32.0860,34.7810").split(",");
            EngineTestRig.deviceLocation(Double.parseDouble(at[0].trim()), Double.parseDouble(at[1].trim()));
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
