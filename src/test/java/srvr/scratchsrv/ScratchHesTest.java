package srvr.scratchsrv;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(com.bratenor.hessian.HessianTestRunner.class)
public class ScratchHesTest
{
	@Test
	public void Probe() throws Exception
	{
		Thread.currentThread().setContextClassLoader(getClass().getClassLoader());
		stub.backend.WfBackend b = stub.backend.WfBackend.Start(0, java.nio.file.Files.createTempDirectory("x").toFile());
		com.bratenor.lang.thrd.ThreadsGlobals.SetFactory(new com.bratenor.cross.factories.thrd.WfThreadFactory());
		com.bratenor.hessian.WfHesClientItf c = new com.bratenor.cross.factories.hessian.WeFiHesFactory().AllocateHessianClient();
		final Object[] got = new Object[2];
		c.Send(b.BaseUrl() + "/remoting/HessianService", "access", new wefi.cl.ReqAccessV10(), new com.bratenor.hessian.WfHesResponseHandlerItf()
		{
			public void OnHessianResponse(com.bratenor.hessian.WfHesClientItf cl, com.bratenor.hessian.THesResult r, Object resp, com.bratenor.util.lang.lang.WfUnknownItf ctx)
			{
				got[0] = r;
				got[1] = resp;
			}
		}, 10000, null, null);
		for (int i = 0; i < 100 && got[0] == null; ++i)
			Thread.sleep(50);
		System.out.println("PROBE result=" + got[0] + " resp=" + got[1] + (got[1] instanceof wefi.cl.ResAccessV10 ? " port=" + ((wefi.cl.ResAccessV10) got[1]).getPort() : ""));
	}
}
