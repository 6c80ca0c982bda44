package fcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.bratenor.core.CoreFactory;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;

import srvr.ServerTalkTest;
import stub.backend.WfBackend;

/**
 * The opt-in request the registration sends (WfVolatileParams.SetRegisterResults) reaches the
 * opt-in host with the client number and the device's uid.
 */
@RunWith(com.bratenor.hessian.HessianTestRunner.class)
public class WeFiSendOptInRequestTest
{
	@Rule
	public TemporaryFolder mTmp = new TemporaryFolder();

	@Test
	public void RegistrationSendsTheOptInOfTheNewClient() throws Exception
	{
		WfBackend backend = ServerTalkTest.StartCore(mTmp.getRoot().getPath() + File.separator, null);
		Map<String, String> optIn = null;
		for (int i = 0; i < 400 && optIn == null; ++i)
		{
			Thread.sleep(50);
			List<Map<String, String>> all;
			synchronized (backend.Data())
			{
				all = new ArrayList<Map<String, String>>(backend.Data().mOptIns);
			}
			long cnc = CoreFactory.GetCnc();
			for (Map<String, String> o : all)
				if (cnc != 0 && String.valueOf(cnc).equals(o.get("cnc")))
					optIn = o;
		}
		assertNotNull("opt-in of the registered client at the stand-in", optIn);
		assertEquals("2test-uuid", optIn.get("uid"));
		assertEquals("com.bratenor.airvoice", optIn.get("pkg"));
	}
}
