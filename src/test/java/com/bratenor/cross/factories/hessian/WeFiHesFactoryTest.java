package com.bratenor.cross.factories.hessian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.bratenor.hessian.HessianTestRunner;
import com.bratenor.hessian.THesResult;
import com.bratenor.hessian.WfHesClientItf;
import com.bratenor.hessian.WfHesGlobals;
import com.bratenor.util.lang.lang.WfUnknownItf;
import com.bratenor.util.lang.xcpt.WfException;
import com.caucho.hessian.server.HessianSkeleton;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import srvr.hand.WfHessianServiceItf;
import wefi.cl.ReqAccessV10;
import wefi.cl.ReqBehaviorV10;
import wefi.cl.ReqConnectV10;
import wefi.cl.ReqRegisterV10;
import wefi.cl.ReqTopologyV10;
import wefi.cl.ResAccessV10;
import wefi.cl.ResBehaviorV10;
import wefi.cl.ResConnectV10;
import wefi.cl.ResRegisterV10;
import wefi.cl.ResTopologyV10;

/**
 * The Hessian client against a local HTTP server that decodes calls with the library's own server
 * skeleton: the wire format, faults, the time limit and cancel.
 */
@RunWith(HessianTestRunner.class)
@Config(application = android.app.Application.class)
public class WeFiHesFactoryTest {

	/** answers ACCESS with the caller's session id and cnc; REGISTER fails; CONNECT is slow */
	public static class Service implements WfHessianServiceItf {
		volatile long connectDelay = 0;

		@Override
		public ResAccessV10 access(ReqAccessV10 request) {
			ResAccessV10 res = new ResAccessV10();
			res.setSessionId(request.getSessionId() + "-ok");
			res.setPort((int) request.getCnc() + 1);
			return res;
		}

		@Override
		public ResRegisterV10 register(ReqRegisterV10 request) {
			throw new IllegalStateException("register refused");
		}

		@Override
		public ResConnectV10 connect(ReqConnectV10 request) {
			try {
				Thread.sleep(connectDelay);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
			return new ResConnectV10();
		}

		@Override
		public ResBehaviorV10 behavior(ReqBehaviorV10 request) {
			return new ResBehaviorV10();
		}

		@Override
		public ResTopologyV10 topology(ReqTopologyV10 request) {
			return new ResTopologyV10();
		}
	}

	static class Reply {
		final CountDownLatch done = new CountDownLatch(1);
		volatile THesResult result;
		volatile Object response;
		volatile WfUnknownItf context;
		volatile int calls;
	}

	private HttpServer mServer;
	private String mUrl;
	private final Service mService = new Service();

	@Before
	public void setUp() throws Exception {
		// the library finds its serializers through the context class loader (here: the test's)
		Thread.currentThread().setContextClassLoader(getClass().getClassLoader());
		final HessianSkeleton skeleton = new HessianSkeleton(mService, WfHessianServiceItf.class);
		mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		mServer.createContext("/remoting/HessianService", exchange -> {
			ByteArrayOutputStream reply = new ByteArrayOutputStream();
			try {
				skeleton.invoke(exchange.getRequestBody(), reply);
			} catch (Exception e) {
				exchange.sendResponseHeaders(500, -1);
				exchange.close();
				return;
			}
			exchange.getResponseHeaders().add("Content-Type", "x-application/hessian");
			exchange.sendResponseHeaders(200, reply.size());
			try (OutputStream os = exchange.getResponseBody()) {
				reply.writeTo(os);
			}
		});
		mServer.setExecutor(java.util.concurrent.Executors.newCachedThreadPool());
		mServer.start();
		mUrl = "http://127.0.0.1:" + mServer.getAddress().getPort() + "/remoting/HessianService";
		WfHesGlobals.SetFactory(new WeFiHesFactory());
	}

	@After
	public void tearDown() {
		if (mServer != null)
			mServer.stop(0);
	}

	private Reply send(WfHesClientItf client, String url, String method, Object request, long timeout,
			WfUnknownItf ctx) throws WfException {
		final Reply r = new Reply();
		client.Send(url, method, request, (c, result, response, context) -> {
			r.calls++;
			r.result = result;
			r.response = response;
			r.context = context;
			r.done.countDown();
		}, timeout, null, ctx);
		return r;
	}

	@Test
	public void callReachesTheServerMethodAndReplyComesBackDecoded() throws Exception {
		WfHesClientItf client = WfHesGlobals.GetFactory().AllocateHessianClient();
		ReqAccessV10 req = new ReqAccessV10();
		req.setSessionId("s1");
		req.setCnc(41);
		WfUnknownItf ctx = new WfUnknownItf() { };

		Reply r = send(client, mUrl, WfHessianServiceItf.METHOD_ACCESS, req, 5000, ctx);

		assertTrue(r.done.await(10, TimeUnit.SECONDS));
		assertEquals(THesResult.WF_HES_OK, r.result);
		ResAccessV10 res = (ResAccessV10) r.response;
		assertEquals("s1-ok", res.getSessionId());
		assertEquals(42, res.getPort());
		assertSame(ctx, r.context);

		// the client is free again for the next packet
		Reply again = send(client, mUrl, WfHessianServiceItf.METHOD_ACCESS, req, 5000, null);
		assertTrue(again.done.await(10, TimeUnit.SECONDS));
		assertEquals(THesResult.WF_HES_OK, again.result);
	}

	@Test
	public void faultReplyWrongPathAndRefusedConnectionAreErrors() throws Exception {
		WfHesClientItf client = WfHesGlobals.GetFactory().AllocateHessianClient();
		Reply fault = send(client, mUrl, WfHessianServiceItf.METHOD_REGISTER, new ReqRegisterV10(), 5000, null);
		assertTrue(fault.done.await(10, TimeUnit.SECONDS));
		assertEquals(THesResult.WF_HES_ERROR, fault.result);

		Reply notFound = send(client, mUrl.replace("HessianService", "Nothing"), WfHessianServiceItf.METHOD_ACCESS,
				new ReqAccessV10(), 5000, null);
		assertTrue(notFound.done.await(10, TimeUnit.SECONDS));
		assertEquals(THesResult.WF_HES_ERROR, notFound.result);

		int port = mServer.getAddress().getPort();
		mServer.stop(0);
		Reply refused = send(client, "http://127.0.0.1:" + port + "/remoting/HessianService",
				WfHessianServiceItf.METHOD_ACCESS, new ReqAccessV10(), 5000, null);
		assertTrue(refused.done.await(10, TimeUnit.SECONDS));
		assertEquals(THesResult.WF_HES_ERROR, refused.result);
	}

	@Test
	public void slowServerGivesOneTimeoutAndBusyClientRefusesASecondCall() throws Exception {
		mService.connectDelay = 3000;
		WfHesClientItf client = WfHesGlobals.GetFactory().AllocateHessianClient();
		Reply r = send(client, mUrl, WfHessianServiceItf.METHOD_CONNECT, new ReqConnectV10(), 400, null);
		try {
			send(client, mUrl, WfHessianServiceItf.METHOD_ACCESS, new ReqAccessV10(), 400, null);
			fail("second call while the first runs");
		} catch (WfException expected) {
		}
		assertTrue(r.done.await(3, TimeUnit.SECONDS));
		assertEquals(THesResult.WF_HES_TIMEOUT, r.result);
		Thread.sleep(3500);
		assertEquals(1, r.calls);
	}

	@Test
	public void cancelledCallNeverAnswers() throws Exception {
		mService.connectDelay = 1000;
		WfHesClientItf client = WfHesGlobals.GetFactory().AllocateHessianClient();
		Reply r = send(client, mUrl, WfHessianServiceItf.METHOD_CONNECT, new ReqConnectV10(), 5000, null);
		Thread.sleep(200);
		client.Cancel();
		assertTrue(!r.done.await(2, TimeUnit.SECONDS));
		assertNull(r.result);
	}
}
