package com.bratenor.ui.main.settings;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;
import android.widget.EditText;

import com.bratenor.engine.logic.EnginePrefs;
import com.bratenor.hessian.HessianTestRunner;
import com.bratenor.sdk.common.WeFiCellDataState;
import com.bratenor.sdk.common.WeFiWiFiAvailabilities;
import com.bratenor.sdk.common.WeFiWiFiState;
import com.bratenor.ui.UiTestRig;
import com.bratenor.ui.common.GuiPrefs;
import com.sun.net.httpserver.HttpServer;
import com.wefiuilibs.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * The Trial sign-up: the latency probe and the opt-in request go where the settings point
 * (here a stand-in opt-in server and a probe listener on 127.0.0.1).
 */
@RunWith(HessianTestRunner.class)
public class TrialActivityTest {

    private HttpServer m_optIn;
    private ServerSocket m_probe;

    @After
    public void tearDown() throws Exception {
        if (m_optIn != null) {
            m_optIn.stop(0);
        }
        if (m_probe != null) {
            m_probe.close();
        }
    }

    @Test
    public void signUpSendsTheKeyWithTheMeasuredLatencyToTheOptInServer() throws Exception {
        final BlockingQueue<String> requests = new ArrayBlockingQueue<String>(4);
        m_optIn = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        m_optIn.createContext("/", exchange -> {
            requests.add(exchange.getRequestURI().toString());
            byte[] body = "OK".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        m_optIn.start();
        final BlockingQueue<Boolean> probed = new ArrayBlockingQueue<Boolean>(4);
        m_probe = new ServerSocket(0, 5, InetAddress.getLoopbackAddress());
        new Thread(() -> {
            try (Socket s = m_probe.accept()) {
                probed.add(true);
            } catch (Exception ignored) {
                // closed by tearDown
            }
        }).start();

        UiTestRig.reset();
        UiTestRig.acceptEula();
        shadowOf(UiTestRig.context()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION);
        UiTestRig.gui();
        UiTestRig.engineReady();
        EnginePrefs.getInstance().setOptInUrl("http://127.0.0.1:" + m_optIn.getAddress().getPort());
        ((GuiPrefs) GuiPrefs.getInstance()).setString(GuiPrefs.TRIAL_LATENCY_TEST_ADDRESS_KEY, "127.0.0.1:" + m_probe.getLocalPort());

        TrialActivity trial = Robolectric.buildActivity(TrialActivity.class).setup().get();
        UiTestRig.gui().getGuiEventsHandler().init(
                UiTestRig.state(WeFiWiFiState.INTERNET, WeFiCellDataState.DISCONNECTED, WeFiWiFiAvailabilities.NONE));
        shadowOf(Looper.getMainLooper()).idle();

        ((EditText) trial.findViewById(R.id.etIdentifierKey)).setText("KEY 42");
        trial.findViewById(R.id.btnStartTrial).performClick();

        assertNotNull("latency probe reached the configured address", probed.poll(10, TimeUnit.SECONDS));
        String request = requests.poll(10, TimeUnit.SECONDS);
        assertNotNull("opt-in request sent", request);
        assertTrue(request, request.startsWith("/add?pkg=" + trial.getPackageName()));
        assertTrue(request, request.contains("&inputText=KEY+42"));
        assertTrue(request, request.contains("&latency="));
    }
}
