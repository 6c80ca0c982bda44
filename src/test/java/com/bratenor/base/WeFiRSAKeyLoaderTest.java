package com.bratenor.base;

import static org.junit.Assert.assertEquals;

import com.bratenor.engine.logic.EnginePrefs;
import com.bratenor.engine.logic.SingleServiceContext;
import com.bratenor.infra.SingleWeFiApp;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.OutputStream;
import java.net.InetSocketAddress;

/** The engine start's key fetch: the key file's text ends up as the "collect encrypted" key. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class WeFiRSAKeyLoaderTest {

	private HttpServer mServer;

	@Before
	public void setUp() throws Exception {
		SingleWeFiApp.init(RuntimeEnvironment.getApplication(), new SingleServiceContext());
		mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		mServer.createContext("/keys/com.test.host/ek.txt", ex -> {
			byte[] b = "  TUlJQktleQ==;seed42 \n".getBytes("UTF-8");
			ex.sendResponseHeaders(200, b.length);
			try (OutputStream os = ex.getResponseBody()) {
				os.write(b);
			}
		});
		mServer.start();
		System.setProperty(WeFiRSAKeyLoader.KEY_URL_BASE_PROPERTY,
				"http://127.0.0.1:" + mServer.getAddress().getPort() + "/keys/");
	}

	@After
	public void tearDown() {
		System.clearProperty(WeFiRSAKeyLoader.KEY_URL_BASE_PROPERTY);
		mServer.stop(0);
	}

	@Test
	public void keyFileTextIsStoredTrimmed() throws Exception {
		new WeFiRSAKeyLoader().loadRSAKey("com.test.host");
		String key = null;
		for (int i = 0; i < 100 && !"TUlJQktleQ==;seed42".equals(key); i++) {
			Thread.sleep(100);
			key = EnginePrefs.getInstance().getCollectEncryptedKey();
		}
		assertEquals("TUlJQktleQ==;seed42", key);
	}
}
