package com.bratenor.core.ver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.bratenor.core.CoreFactory;
import com.bratenor.core.test.CoreTestStart;
import com.bratenor.types.hes.TUpdateImportance;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import srvr.ServerTalkerObserverItf;

/**
 * A newer market version announced on a previous run (nothing downloaded, as the params file
 * keeps it: "file=null") is offered again at the next start, and the updater is there for the
 * server's next update.
 */
@RunWith(RobolectricTestRunner.class)
public class WfVersionUpdaterMarketStartTest
{
	@Rule
	public TemporaryFolder mTmp = new TemporaryFolder();

	private Object[] mOffered;

	@After
	public void Stop()
	{
		CoreFactory.Destroy();
	}

	@Test
	public void AnnouncedMarketVersionIsOfferedAgainAtStart() throws Exception
	{
		long newer = Long.MAX_VALUE / 2;
		Files.write(new File(mTmp.getRoot(), "new_ver_params.txt").toPath(),
				("file=null\nversion=" + newer + "\ntitle=t\ndescription=d\nimportance=" + TUpdateImportance.UPI_MARKET.FromEnumToInt() + "\nsize=0\n").getBytes(StandardCharsets.UTF_8));
		ServerTalkerObserverItf observer = (ServerTalkerObserverItf) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { ServerTalkerObserverItf.class }, (p, m, a) -> {
					if (m.getName().equals("ServerTalker_OnNewVersionAvailable"))
						mOffered = a;
					return m.getReturnType() == boolean.class ? Boolean.FALSE : null;
				});

		CoreTestStart.Start(mTmp.getRoot().getPath() + File.separator, observer);

		assertNotNull("the updater is there for the server's next update", WfVersionUpdater.GetInstance());
		assertNotNull("offered again", mOffered);
		assertEquals(newer, mOffered[1]);
		assertEquals(TUpdateImportance.UPI_MARKET, mOffered[2]);
	}
}
