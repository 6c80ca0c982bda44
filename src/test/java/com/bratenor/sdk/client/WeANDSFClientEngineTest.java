package com.bratenor.sdk.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.bratenor.engine.EngineTestRig;
import com.bratenor.hessian.HessianTestRunner;
import com.bratenor.sdk.common.WeANDSFCallingAppInfo;
import com.bratenor.sdk.common.WeANDSFOperationModeResponse;
import com.bratenor.sdk.common.WeANDSFResults;
import com.bratenor.sdk.common.WeFiOpnRealmInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import java.lang.reflect.Proxy;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The README's host app: a WeANDSFClient against the engine started as the GUI starts it. Each
 * call on its observer is recorded by name with its first argument.
 */
@RunWith(HessianTestRunner.class)
@Config(instrumentedPackages = "isolate.sdk.weandsf")
public class WeANDSFClientEngineTest {

    private final List<Object[]> m_calls = new CopyOnWriteArrayList<Object[]>();

    /** The first argument of the observer's first call of that name, waited for. */
    private Object reply(String name) throws Exception {
        assertTrue(name + " not called", EngineTestRig.waitFor(() -> m_calls.stream().anyMatch(c -> c[0].equals(name)), 20000));
        return m_calls.stream().filter(c -> c[0].equals(name)).findFirst().get()[1];
    }

    /**
     * As in the README, the host app registers with its package's version and asks the
     * operation mode (the reply names that version), then adds a managed account and asks for the
     * managed accounts: the realm list comes back.
     */
    @Test
    public void hostAppGetsTheManagedAccountsItAskedFor() throws Exception {
        EngineTestRig.resetProcess();
        SdkClientEngineTest.serveSdk(EngineTestRig.startEngine());
        Context app = EngineTestRig.app();
        PackageInfo pi = app.getPackageManager().getPackageInfo(app.getPackageName(), 0);
        IWeANDSFClientObserver observer = (IWeANDSFClientObserver) Proxy.newProxyInstance(
                IWeANDSFClientObserver.class.getClassLoader(), new Class<?>[] { IWeANDSFClientObserver.class },
                (proxy, m, args) -> m.getDeclaringClass() == Object.class ? m.invoke(m_calls, args)
                        : m_calls.add(new Object[] { m.getName(), args == null ? null : args[0] }));
        WeANDSFClient client = new WeANDSFClient();
        client.init(app, "WEFI_CLIENT_KEY_PLACEHOLDER", observer,
                new WeANDSFCallingAppInfo(pi.versionName, pi.versionCode, app.getPackageName()));
        assertEquals(WeANDSFResults.OK, reply("onInitReply"));
        client.getOperationMode();
        assertEquals("7.0.0.149", ((WeANDSFOperationModeResponse) reply("onGetOperationModeResponse")).getClientVersion());

        WeFiOpnRealmInfo account = new WeFiOpnRealmInfo();
        account.setRealmId("operator.example");
        account.setUserName("alice");
        account.setPassword("secret");
        client.addManagedAccount(account);
        client.getWeANDSFManagedAccounts();
        assertNotNull(reply("OnRealmListUpdate"));
    }
}
