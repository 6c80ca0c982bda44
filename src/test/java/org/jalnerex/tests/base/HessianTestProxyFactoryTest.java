package org.jalnerex.tests.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.bratenor.cross.factories.hessian.WeFiHesFactoryTest;

import org.junit.Test;

import srvr.hand.WfHessianServiceItf;
import wefi.cl.ReqAccessV10;
import wefi.cl.ReqRegisterV10;
import wefi.cl.ResAccessV10;

/** The in-process Hessian loopback: proxy call -> encoded call -> skeleton -> service -> reply. */
public class HessianTestProxyFactoryTest {

	@Test
	public void proxyCallsTheServiceThroughHessianAndFaultsComeBackAsExceptions() {
		WfHessianServiceItf api = new HessianTestProxyFactory().create(WfHessianServiceItf.class,
				getClass().getClassLoader(),
				new HessianSkeleton(new WeFiHesFactoryTest.Service(), WfHessianServiceItf.class));

		ReqAccessV10 req = new ReqAccessV10();
		req.setSessionId("loop");
		req.setCnc(6);
		ResAccessV10 res = api.access(req);
		assertEquals("loop-ok", res.getSessionId());
		assertEquals(7, res.getPort());

		try {
			api.register(new ReqRegisterV10());
			fail("the service's exception was lost");
		} catch (IllegalStateException e) {
			assertEquals("register refused", e.getMessage());
		}
	}
}
