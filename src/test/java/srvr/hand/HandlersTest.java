package srvr.hand;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.bratenor.behave.BehaviorMgrItf;
import com.bratenor.behave.notif.BehaviorReportDone;
import com.bratenor.core.test.CoreTestClock;
import com.bratenor.time.TimeGlobals;
import com.bratenor.util.lang.xcpt.WfException;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import srvr.ServerTalkTest;
import stub.backend.WfBackend;
import wefi.cl.ReqAccessV10;
import wefi.cl.ReqConnectV10;
import wefi.cl.ReqRegisterV10;
import wefi.cl.ResBehaviorV10;

/**
 * The handlers' reading of the back-end's replies: an expired session, a refused connect, the
 * register reply's client number, and what the behaviour manager is told.
 */
@RunWith(RobolectricTestRunner.class)
public class HandlersTest
{
	@Rule
	public TemporaryFolder mTmp = new TemporaryFolder();

	private WfBackend mBackend;
	private final List<Object> mNotified = new ArrayList<Object>();
	private final List<String> mSessions = new ArrayList<String>();

	private final BehaviorHandlerClientItf mClient = new BehaviorHandlerClientItf()
	{
		public void HandlerBase_OnNewSessionId(String sessionId) { mSessions.add(sessionId); }
	};

	@Before
	public void SetUp() throws Exception
	{
		TimeGlobals.SetFactory(new CoreTestClock());
		mBackend = WfBackend.Start(0, mTmp.newFolder("backend"));
	}

	@After
	public void TearDown()
	{
		mBackend.Stop();
	}

	private BehaviorMgrItf Behaviour(final int reportResult)
	{
		return (BehaviorMgrItf) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { BehaviorMgrItf.class }, (p, m, a) -> {
			if (m.getName().equals("Notify"))
				mNotified.add(a[0]);
			if (m.getName().equals("BehaviorReport"))
				return reportResult;
			Class<?> r = m.getReturnType();
			return r == int.class ? 0 : r == boolean.class ? Boolean.FALSE : r == long.class ? 0L : null;
		});
	}

	private String Session()
	{
		return mBackend.Service().access(new ReqAccessV10()).getSessionId();
	}

	@Test
	public void BehaviourReplyPurgesTheReportOnlyOnSuccessAndExpiryKeepsIt() throws Exception
	{
		BehaviorHandler ok = BehaviorHandler.Create(Behaviour(0), mClient);
		String session = Session();
		ok.InitRequest(null, session);
		ResBehaviorV10 res = mBackend.Service().behavior((wefi.cl.ReqBehaviorV10) ok.GetGenericRequest());
		ok.HandleResponse(res);
		assertEquals(1, mNotified.size());
		assertTrue("report delivered", ((BehaviorReportDone) mNotified.get(0)).Success());
		assertEquals(session, mSessions.get(0));

		mNotified.clear();
		BehaviorHandler late = BehaviorHandler.Create(Behaviour(0), mClient);
		late.InitRequest(null, session);
		mBackend.Service().ExpireSession(session);
		try
		{
			late.HandleResponse(mBackend.Service().behavior((wefi.cl.ReqBehaviorV10) late.GetGenericRequest()));
			fail("an expired session must throw");
		}
		catch (WfException e)
		{
			assertEquals("Session expired", e.getMessage()); // the talker matches this text
		}
		assertEquals(1, mNotified.size());
		assertFalse("report kept for the next talk", ((BehaviorReportDone) mNotified.get(0)).Success());
	}

	@Test
	public void NoReportMeansNoBehaviourPacket()
	{
		BehaviorHandler h = BehaviorHandler.Create(Behaviour(-1005), mClient);
		try
		{
			h.InitRequest(null, Session());
			fail("a packet without a report must not be sent");
		}
		catch (WfException expected)
		{
		}
		assertTrue("nothing was reported as delivered", mNotified.isEmpty());
	}

	@Test
	public void RefusedConnectThrowsBeforeApplyingAnything() throws Exception
	{
		ConnectHandler h = ConnectHandler.Create(new ServerTalkTest.Supplier(), null, null, null, null, null, null, null, 4242);
		ReqConnectV10 req = new ReqConnectV10();
		req.setSessionId(Session());
		req.setCnc(4242); // a client number the server never gave out
		try
		{
			h.HandleResponse(mBackend.Service().connect(req));
			fail("a refused connect must fail the packet");
		}
		catch (WfException e)
		{
			assertTrue(e.getMessage().contains("status"));
		}
	}

	@Test
	public void RegisterReplyHandsOnTheClientNumberFirst() throws Exception
	{
		final Object[] got = new Object[5];
		RegisterHandler h = RegisterHandler.Create(new ServerTalkTest.Supplier(), null, new RegisterHandlerClientItf()
		{
			public void HandlerBase_OnNewSessionId(String sessionId) { }
			public void RegisterHandler_OnResults(int cnc, String uuid, String serverKey, String mobileKey, String serverId)
			{
				got[0] = cnc; got[1] = uuid; got[2] = serverKey; got[3] = mobileKey; got[4] = serverId;
			}
		}, null);
		ReqRegisterV10 req = new ReqRegisterV10();
		req.setSessionId(Session());
		req.setUuid("2uuid");
		req.setPersistentDeviceId("2device");
		h.HandleResponse(mBackend.Service().register(req));
		assertNotEquals(0, got[0]);
		assertTrue(mBackend.Service().IsKnownClient((Integer) got[0]));
		assertEquals("2uuid", got[1]);
		assertNotEquals(got[2], got[3]);
		assertEquals(mBackend.ServerId(), got[4]);
	}
}
