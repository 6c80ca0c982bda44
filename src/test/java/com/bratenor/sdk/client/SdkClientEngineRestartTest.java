package com.bratenor.sdk.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

import com.bratenor.engine.EngineTestRig;
import com.bratenor.engine.logic.EngineService;
import com.bratenor.hessian.HessianTestRunner;
import com.bratenor.infra.prefs.WeFiPrefsDefaults;
import com.bratenor.sdk.common.IWeANDSFRemoteService;
import com.bratenor.sdk.common.WeANDSFResults;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowApplication;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

/**
 * As in the README's start: the engine process dies, Android tells the bound connections and
 * connects them again once the service is up in a new process (BIND_AUTO_CREATE).
 */
@RunWith(HessianTestRunner.class)
@Config(instrumentedPackages = "isolate.sdk.restart")
public class SdkClientEngineRestartTest {

    /** The engine's binder as the client holds it: dead once the engine process died. */
    static class EngineBinder extends Binder {
        volatile boolean dead;
        private final IInterface remote;

        EngineBinder(IBinder engine) {
            IInterface local = engine.queryLocalInterface(IWeANDSFRemoteService.class.getName());
            remote = (IInterface) Proxy.newProxyInstance(IWeANDSFRemoteService.class.getClassLoader(),
                    new Class<?>[] { IWeANDSFRemoteService.class },
                    (p, m, a) -> m.getName().equals("asBinder") ? this : m.invoke(local, a));
        }

        @Override
        public IInterface queryLocalInterface(String descriptor) { return remote; }

        @Override
        public boolean isBinderAlive() { return !dead; }
    }

    private static List<ServiceConnection> bound(ShadowApplication app) {
        List<ServiceConnection> bound = new ArrayList<ServiceConnection>(app.getBoundServiceConnections());
        bound.removeAll(app.getUnboundServiceConnections());
        return bound;
    }

    /** The client registers anew with the engine in its new process. */
    @Test
    public void clientRegistersAgainWhenTheEngineProcessComesBack() throws Exception {
        EngineTestRig.resetProcess();
        Context app = EngineTestRig.app();
        ShadowApplication android = shadowOf(RuntimeEnvironment.getApplication());
        ServiceController<EngineService> engine = EngineTestRig.startEngine();
        Intent bind = new Intent(WeFiPrefsDefaults.getInstance().engine_getMIRemoteActionName()).setPackage(app.getPackageName());
        ComponentName name = new ComponentName(app, EngineService.class);
        EngineBinder binder = new EngineBinder(engine.get().onBind(bind));
        android.setComponentNameAndServiceForBindServiceForIntent(bind, name, binder);

        SdkClientEngineTest.Recorder rec = new SdkClientEngineTest.Recorder();
        WeFiTestLevelClient client = new WeFiTestLevelClient();
        client.init(app, "WEFI_CLIENT_KEY_PLACEHOLDER", rec);
        assertTrue("init reply", EngineTestRig.waitFor(() -> rec.initResult == WeANDSFResults.OK, 20000));

        binder.dead = true;
        for (ServiceConnection c : bound(android)) c.onServiceDisconnected(name);
        rec.initResult = null;
        for (ServiceConnection c : bound(android)) c.onServiceConnected(name, new EngineBinder(engine.get().onBind(bind)));
        assertTrue("init reply after the engine came back", EngineTestRig.waitFor(() -> rec.initResult != null, 20000));
        assertEquals(WeANDSFResults.OK, client.getInitState());
    }
}
