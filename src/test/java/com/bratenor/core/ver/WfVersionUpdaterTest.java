package com.bratenor.core.ver;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.bratenor.core.CoreFactory;
import com.bratenor.core.test.CoreTestStart;
import com.bratenor.core.test.CoreTestSupplier;
import com.bratenor.types.hes.TConnType;
import com.bratenor.types.hes.TUpdateImportance;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.lang.reflect.Proxy;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import srvr.ServerTalkerObserverItf;
import wefi.cl.Update;

/**
 * A new version the server names in its connect answer, handed on as the connect handler does
 * (WfVersionUpdater.GetInstance().HandleVersionUpdate): the file is downloaded from the named
 * host, port and path into the large-download folder, its parameters are kept for the next start
 * and the engine hears the new version is available.
 */
@RunWith(RobolectricTestRunner.class)
public class WfVersionUpdaterTest
{
	@Rule
	public TemporaryFolder mTmp = new TemporaryFolder();

	private HttpServer mServer;
	private final byte[] mApk = "new version bytes".getBytes(StandardCharsets.UTF_8);
	private File mDownloads;
	private final CountDownLatch mAvailable = new CountDownLatch(1);
	private volatile Object[] mOffered;

	@Before
	public void StartCoreAndServer() throws Exception
	{
		// the update names its port as a (signed) short: a port below 32768
		for (int port = 20000 + new java.util.Random().nextInt(10000); mServer == null; ++port)
		{
			try
			{
				mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
			}
			catch (java.net.BindException taken)
			{
			}
		}
		mServer.createContext("/ver/", ex -> {
			ex.sendResponseHeaders(200, mApk.length);
			ex.getResponseBody().write(mApk);
			ex.close();
		});
		mServer.start();
		mDownloads = mTmp.newFolder("large");
		ServerTalkerObserverItf observer = (ServerTalkerObserverItf) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { ServerTalkerObserverItf.class }, (p, m, a) -> {
					if (m.getName().equals("ServerTalker_OnNewVersionAvailable"))
					{
						mOffered = a;
						mAvailable.countDown();
					}
					return m.getReturnType() == boolean.class ? Boolean.FALSE : null;
				});
		CoreTestSupplier supplier = new CoreTestSupplier()
		{
			@Override
			public String GetDirForLargeDownloads()
			{
				return mDownloads.getPath();
			}
		};
		CoreTestStart.Start(mTmp.getRoot().getPath() + File.separator, observer, supplier);
	}

	@After
	public void Stop()
	{
		CoreFactory.Destroy();
		mServer.stop(0);
	}

	@Test
	public void ServersNewVersionIsDownloadedAndOffered() throws Exception
	{
		long newVersion = CoreFactory.GetWeFiVer() + 1;
		Update update = new Update();
		update.setWefiVer(newVersion);
		update.setFlags((byte) TUpdateImportance.UPI_NON_CRITICAL.FromEnumToInt());
		update.setTitle("New version");
		update.setDescr("Faster");
		update.setHost("127.0.0.1");
		update.setPort((short) mServer.getAddress().getPort());
		update.setPath("/ver/app-2.apk?from=server");

		WfVersionUpdater.GetInstance().HandleVersionUpdate(update, TConnType.CNT_WIFI);

		assertTrue("the new version is offered", mAvailable.await(20, TimeUnit.SECONDS));
		File apk = new File(mDownloads, "app-2.apk");
		assertEquals(apk.getPath(), new File((String) mOffered[0]).getPath());
		assertArrayEquals(mApk, Files.readAllBytes(apk.toPath()));
		assertEquals(newVersion, mOffered[1]);
		assertEquals(TUpdateImportance.UPI_NON_CRITICAL, mOffered[2]);
		assertEquals("New version", mOffered[3]);
		String params = new String(Files.readAllBytes(new File(mTmp.getRoot(), "new_ver_params.txt").toPath()), StandardCharsets.UTF_8);
		assertTrue("kept for the next start: " + params, params.contains("version=" + newVersion));
		assertTrue(params, params.contains("file=" + apk.getPath()));
	}
}
