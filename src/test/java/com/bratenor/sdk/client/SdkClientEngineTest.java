package com.bratenor.sdk.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.IBinder;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.bratenor.engine.EngineTestRig;
import com.bratenor.engine.logic.EngineService;
import com.bratenor.infra.prefs.WeFiPrefsDefaults;
import com.bratenor.sdk.common.*;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import com.bratenor.hessian.HessianTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/**
 * The SDK client against the engine running in the same (Robolectric) process: the binder is the
 * engine's own onBind answer, handed to bindService for the intent the client builds.
 */
@RunWith(HessianTestRunner.class)
@Config(instrumentedPackages = "isolate.sdk.client")
public class SdkClientEngineTest {

    static class Recorder implements IWeFiTestLevelObserver {
        final List<String> events = new CopyOnWriteArrayList<String>();
        volatile WeANDSFResults initResult;
        volatile WeFiBasicState lastState;
        volatile List<WeANDSFSearchResponse> searchResults;
        void log(String s) { events.add(s); }
        public void onInitReply(WeANDSFResults r, WeFiBasicState s, String x) { lastState = s; initResult = r; log("init " + r); }
        public void onApListRefreshed(WeFiExtendedState s) { log("aplist"); }
        public void onApListRefreshedNoChange() { log("aplistnochange"); }
        public void onConnectRequestEnded(WeFiConnectEndReason r, WeFiExtendedState s) { log("connectEnded " + r); }
        public void onInternetSearchEnded(WeFiSearchEndReason r, WeFiExtendedState s) { log("inetEnded " + r); }
        public void onPasswordSet(WeFiAPInfo a, WeFiPasswordSetResult r) { }
        public void onWeFiAutoModeChanged(WeFiBasicState s) { lastState = s; log("auto " + (s == null ? null : s.getConnectionMode())); }
        public void onWeFiExtendedStateReceived(WeFiExtendedState s) { lastState = s; log("extstate"); }
        public void onWeFiSdkServiceVersionReceived(WeFiSdkServiceVersion v) { log("ver " + v); }
        public void onServiceDisconnected() { log("disconnected"); }
        public void onWiFiStateChanged(WeFiBasicState s) { if (s != null) lastState = s; log("wifi " + (s == null ? null : s.getWiFiState())); }
        public void onRequestError(WeFiRequests q, WeANDSFResults r) { log("error " + q + " " + r); }
        public void onMeasurementRequest(WeFiExtendedState s) { }
        public void onUnregister() { log("unregister"); }
        public void OnSettingsChanged(WeFiExtendedState s, SettingsProperties p, WeFiSettingsData d) { log("settings " + p); }
        public void OnApAffinityChanged(String b, String s, WeFiApAffinity a) { }
        public void OnServerStateChanged(WeFiExtendedState s) { log("server"); }
        public void OnCommCacheStateChanged(CommCacheState s) { log("cache " + s); }
        public void OnCommCacheFileDownloaded(String a, String b, String c) { }
        public void OnBehaviourRequestSent(String r) { }
        public void OnRealmListUpdate(List<WeFiOpnRealmInfo> l) { log("realms"); }
        public void OnPrefListUpdate(List<WeFiSpotPreference> l) { log("prefs"); }
        public void OnExtendedStateChanged(WeFiExtendedState s, WeFiSdkStateChangedEvents e) { log("extchanged " + e); }
        public void onGetWeFiTechState(String s) { }
        public void onGetSessions(String s) { }
        public void onGetFileList(List<String> f) { }
        public void onGetprofileList(WeFiWifiConfiguration c) { }
        public void onUxtFileUploaded(String p) { }
        public void onSearchResponse(List<WeANDSFSearchResponse> l, boolean r) { searchResults = l; log("search " + (l == null ? null : l.size())); }
        public void onForgetApRequest(WeFiAPInfo a) { }
        public void onCreateProfileRequest(String s, String b, WeANDSFEncryptionType e, String p, WeFiAPInfo.EapConfig c) { }
        public void onRemoveAllProfilesRequest(boolean u) { }
    }

    private static boolean waitFor(BooleanSupplier cond, long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (cond.getAsBoolean()) return true;
            Thread.sleep(20);
        }
        return cond.getAsBoolean();
    }

    @Before
    public void setUp() throws Exception {
        EngineTestRig.resetProcess();
    }

    /** The engine's SDK binder, handed to bindService for the intent the clients build. */
    static void serveSdk(ServiceController<EngineService> engine) {
        Context app = EngineTestRig.app();
        String action = WeFiPrefsDefaults.getInstance().engine_getMIRemoteActionName();
        assertEquals("com_bratenor_wefi_RemoteService", action);
        Intent bind = new Intent(action).setPackage(app.getPackageName());
        IBinder binder = engine.get().onBind(bind);
        assertNotNull("the engine serves the SDK on the remote action", binder);
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
                bind, new ComponentName(app, EngineService.class), binder);
    }

    /**
     * A client binds the engine with the action the code builds, registers, turns Wi-Fi
     * and auto mode off and on, reads the settings the engine sent, searches networks and gets the
     * reply, and hears the Wi-Fi state changes the engine pushes.
     */
    @Test
    public void clientDrivesTheEngineAndHearsItsEvents() throws Exception {
        Context app = EngineTestRig.app();
        serveSdk(EngineTestRig.startEngine());

        Recorder rec = new Recorder();
        WeFiTestLevelClient client = new WeFiTestLevelClient();
        client.init(app, "WEFI_CLIENT_KEY_PLACEHOLDER", rec);

        assertTrue("init reply", waitFor(() -> rec.initResult != null, 20000));
        assertEquals(WeANDSFResults.OK, rec.initResult);
        assertEquals(WeANDSFResults.OK, client.getInitState());

        // The settings the engine sent with the init reply.
        IWefiSettingChanger settings = client.settingChanger();
        assertTrue(settings.isReady());
        assertEquals(com.bratenor.engine.logic.SingleServiceContext.settingChanger().getWfAutomaticWiFiOnEnabled(),
                settings.getWfAutomaticWiFiOnEnabled());

        WifiManager wm = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        client.turnWiFiOff();
        assertTrue(waitFor(() -> !wm.isWifiEnabled(), 5000));
        // the device broadcasts the change, and the state pushed to the client follows
        assertTrue("pushed Wi-Fi state: " + rec.events, waitFor(() -> rec.lastState.getWiFiState() == WeFiWiFiState.DISABLED, 5000));
        client.turnWiFiOn();
        assertTrue(waitFor(() -> wm.isWifiEnabled(), 5000));
        assertTrue("pushed Wi-Fi state: " + rec.events, waitFor(() -> rec.lastState.getWiFiState() == WeFiWiFiState.SEARCHING, 5000));

        client.turnAutoModeOn();
        assertTrue(waitFor(() -> rec.events.stream().anyMatch(e -> e.startsWith("auto AUTO")), 5000));
        client.turnAutoModeOff();
        assertTrue("engine left auto mode", waitFor(() -> com.bratenor.engine.logic.SingleServiceContext.settingChanger().monitorMode() == ProvisionClientMode.MONITOR_MODE, 5000));
        // Off leaves the automatic modes (the engine goes to monitor mode).
        assertTrue("auto mode off: " + rec.events, waitFor(() -> rec.events.stream().anyMatch(
                e -> e.startsWith("auto ") && !e.startsWith("auto AUTO") && rec.events.indexOf(e) > rec.events.indexOf("auto AUTO_ON_SCRN_ON")), 10000));

        client.searchNetworksInVicinity(new WeANDSFSearchFilter());
        assertTrue("search reply", waitFor(() -> rec.searchResults != null
                || rec.events.stream().anyMatch(e -> e.startsWith("error SEARCH_NETWORKS_IN_VICINITY")), 10000));

        // A setting queued before another caller hands the engine a whole settings object is
        // stored as set.
        IWefiSettingChanger engineSettings = com.bratenor.engine.logic.SingleServiceContext.settingChanger();
        final int maxProfiles = engineSettings.getMaxProfiles() + 7;
        final boolean sound = !engineSettings.playSound();
        java.util.concurrent.CountDownLatch hold = new java.util.concurrent.CountDownLatch(1);
        new com.bratenor.util.infra.WeFiRunnable(com.bratenor.util.infra.PoolExecutor.ENGINE_CORE, "hold") {
            @Override
            public void onRun() throws Exception { hold.await(); }
        }.submitOnThreadPool();
        engineSettings.setMaxProfiles(maxProfiles);
        WeFiSettingsData other = new WeFiSettingsData();
        other.setPlaySound(sound);
        engineSettings.setProperty(SettingsProperties.PLAY_SOUND, other);
        hold.countDown();
        assertTrue(waitFor(() -> engineSettings.playSound() == sound, 5000));
        assertEquals(maxProfiles, engineSettings.getMaxProfiles());
    }
}
