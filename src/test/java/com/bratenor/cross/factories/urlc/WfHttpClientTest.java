package com.bratenor.cross.factories.urlc;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.bratenor.cross.factories.net.NetFactory;
import com.bratenor.engine.logic.SingleServiceContext;
import com.bratenor.infra.SingleWeFiApp;
import com.bratenor.net.THttpProgressDecision;
import com.bratenor.net.TWfHttpResult;
import com.bratenor.net.WfHttpClientItf;
import com.bratenor.net.WfHttpDataReceiverItf;
import com.bratenor.net.WfNetGlobals;
import com.bratenor.net.fgate.TFloodgation;
import com.bratenor.net.fgate.WfFloodgateException;
import com.bratenor.net.fgate.WfFloodgateItf;
import com.bratenor.net.util.TestFiles;
import com.bratenor.net.util.WfHttpFileSupplier;
import com.bratenor.types.hes.TConnType;
import com.bratenor.util.lang.lang.WfUnknownItf;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

/**
 * The HTTP client (WfHttpClient/WfHttpThread) and its floodgate wrappers against a local server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class WfHttpClientTest {

	/** records the callbacks in order */
	static class Receiver implements WfHttpDataReceiverItf {
		final CountDownLatch done = new CountDownLatch(1);
		final List<String> events = Collections.synchronizedList(new ArrayList<String>());
		final ByteArrayOutputStream body = new ByteArrayOutputStream();
		volatile int code;
		volatile TWfHttpResult result;
		THttpProgressDecision onCode = THttpProgressDecision.HPD_CONTINUE;

		@Override
		public void HttpDataReceiver_OnFollowingRedirection(String actualUrl, WfUnknownItf context) {
		}

		@Override
		public THttpProgressDecision HttpDataReceiver_OnReturnCode(int retCode, String actualUrl, WfUnknownItf context) {
			code = retCode;
			events.add("code");
			return onCode;
		}

		@Override
		public THttpProgressDecision HttpDataReceiver_OnHeader(String name, String value, WfUnknownItf context) {
			events.add("header:" + name + "=" + value);
			return THttpProgressDecision.HPD_CONTINUE;
		}

		@Override
		public THttpProgressDecision HttpDataReceiver_OnBodyPart(byte[] data, int length, boolean last, WfUnknownItf context) {
			if (last)
				events.add("last");
			else
				body.write(data, 0, length);
			return THttpProgressDecision.HPD_CONTINUE;
		}

		@Override
		public void HttpDataReceiver_OnComplete(TWfHttpResult result, WfUnknownItf context) {
			this.result = result;
			events.add("complete");
			done.countDown();
		}

		Receiver await() throws InterruptedException {
			assertTrue("no completion", done.await(10, TimeUnit.SECONDS));
			return this;
		}
	}

	static class CountingFloodgate implements WfFloodgateItf {
		final AtomicLong down = new AtomicLong();
		final AtomicLong up = new AtomicLong();
		volatile boolean closed;

		@Override
		public boolean IsDownloadClosed(TConnType connType) {
			return closed;
		}

		@Override
		public boolean IsUploadClosed(TConnType connType) {
			return closed;
		}

		@Override
		public void OnDownloadedBytes(TConnType connType, long bytes) {
			down.addAndGet(bytes);
		}

		@Override
		public void OnUploadedBytes(TConnType connType, long bytes) {
			up.addAndGet(bytes);
		}

		@Override
		public String GetDebugString() {
			return "test";
		}
	}

	/** The request's thread ends just after its completion callback: wait (at most 5 s) until it has. */
	static WfHttpClientItf awaitIdle(WfHttpClientItf client) throws InterruptedException {
		for (int i = 0; i < 100 && client.IsActive(); i++)
			Thread.sleep(50);
		return client;
	}

	private HttpServer mServer;
	private String mBase;

	@Before
	public void setUp() throws Exception {
		SingleWeFiApp.init(RuntimeEnvironment.getApplication(), new SingleServiceContext());
		mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		mServer.createContext("/hello", ex -> {
			byte[] b = "hello world".getBytes("UTF-8");
			ex.getResponseHeaders().add("X-Test", "yes");
			ex.sendResponseHeaders(200, b.length);
			try (OutputStream os = ex.getResponseBody()) {
				os.write(b);
			}
		});
		mServer.createContext("/echo", ex -> {
			ByteArrayOutputStream in = new ByteArrayOutputStream();
			try (InputStream is = ex.getRequestBody()) {
				byte[] buf = new byte[4096];
				int n;
				while ((n = is.read(buf)) > 0)
					in.write(buf, 0, n);
			}
			ex.sendResponseHeaders(200, in.size());
			try (OutputStream os = ex.getResponseBody()) {
				in.writeTo(os);
			}
		});
		mServer.start();
		mBase = "http://127.0.0.1:" + mServer.getAddress().getPort();
		WfNetGlobals.SetFactory(new NetFactory());
		WfNetGlobals.SetFloodgate(null);
	}

	@After
	public void tearDown() {
		mServer.stop(0);
	}

	@Test
	public void getDeliversCodeHeadersBodyThenOneCompletionAndTheClientCanBeReused() throws Exception {
		WfHttpClient client = new WfHttpClient(true);
		Receiver r = new Receiver();
		client.IssueHttpGet(mBase + "/hello", r, 5000, null, null);
		r.await();

		assertEquals(200, r.code);
		assertEquals(TWfHttpResult.WF_HTTP_OK, r.result);
		assertEquals("hello world", r.body.toString("UTF-8"));
		assertEquals("code", r.events.get(0));
		assertTrue(r.events.contains("header:X-test=yes") || r.events.contains("header:X-Test=yes"));
		assertEquals("last", r.events.get(r.events.size() - 2));
		assertEquals("complete", r.events.get(r.events.size() - 1));

		// a finished request leaves the client free for the next one
		assertFalse(awaitIdle(client).IsActive());
		Receiver again = new Receiver();
		client.IssueHttpGet(mBase + "/hello", again, 5000, null, null);
		assertEquals(TWfHttpResult.WF_HTTP_OK, again.await().result);
	}

	@Test
	public void postSendsTheWholeFileBody() throws Exception {
		byte[] data = TestFiles.bytes(2500);
		File f = TestFiles.write(data);
		Receiver r = new Receiver();
		new WfHttpClient(true).IssueHttpPost(mBase + "/echo", "binary/octet-stream",
				WfHttpFileSupplier.CreateItf(f.getPath()), r, 5000, null, null);
		r.await();
		assertEquals(TWfHttpResult.WF_HTTP_OK, r.result);
		assertArrayEquals(data, r.body.toByteArray());
	}

	@Test
	public void refusedConnectionAndReceiverCancelEndWithTheirResults() throws Exception {
		int closedPort;
		try (ServerSocket s = new ServerSocket(0)) {
			closedPort = s.getLocalPort();
		}
		Receiver refused = new Receiver();
		new WfHttpClient(true).IssueHttpGet("http://127.0.0.1:" + closedPort + "/", refused, 5000, null, null);
		assertEquals(TWfHttpResult.WF_HTTP_CONNECTION_REFUSED, refused.await().result);

		Receiver cancelling = new Receiver();
		cancelling.onCode = THttpProgressDecision.HPD_CANCEL;
		new WfHttpClient(true).IssueHttpGet(mBase + "/hello", cancelling, 5000, null, null);
		assertEquals(TWfHttpResult.WF_HTTP_GENERAL_ERROR, cancelling.await().result);
		assertEquals(0, cancelling.body.size());
	}

	@Test
	public void floodgateCountsTrafficAndClosedGateRefusesEveryRequestKind() throws Exception {
		CountingFloodgate fg = new CountingFloodgate();
		WfNetGlobals.SetFloodgate(fg);

		WfHttpClientItf reportOnly = WfNetGlobals.AllocateHttpClient(TConnType.CNT_WIFI, TFloodgation.FGN_REPORT_ONLY, false);
		Receiver r = new Receiver();
		reportOnly.IssueHttpPost(mBase + "/echo", "binary/octet-stream",
				WfHttpFileSupplier.CreateItf(TestFiles.write(TestFiles.bytes(1500)).getPath()), r, 5000, null, null);
		assertEquals(TWfHttpResult.WF_HTTP_OK, r.await().result);
		assertEquals(1500, fg.up.get());
		assertEquals(1500, fg.down.get());

		fg.closed = true;
		WfHttpClientItf gated = WfNetGlobals.AllocateHttpClient(TConnType.CNT_WIFI,
				TFloodgation.FGN_REPORT_AND_STOP_ON_LIMIT, false);
		try {
			gated.IssueHttpGet(mBase + "/hello", new Receiver(), 5000, null, null);
			fail("GET through a closed floodgate");
		} catch (WfFloodgateException expected) {
		}
		try {
			gated.IssueHttpGet(mBase + "/hello", new Receiver(), 5000, null, null, false);
			fail("GET (6 arguments) through a closed floodgate");
		} catch (WfFloodgateException expected) {
		}
		try {
			gated.IssueHttpPost(mBase + "/echo", "text/plain", null, new Receiver(), 5000, null, null);
			fail("POST through a closed floodgate");
		} catch (WfFloodgateException expected) {
		}
		// report-only clients still go through
		Receiver open = new Receiver();
		awaitIdle(reportOnly).IssueHttpGet(mBase + "/hello", open, 5000, null, null);
		assertEquals(TWfHttpResult.WF_HTTP_OK, open.await().result);
	}
}
