package com.bratenor.net.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.bratenor.cross.factories.net.NetFactory;
import com.bratenor.engine.logic.SingleServiceContext;
import com.bratenor.infra.SingleWeFiApp;
import com.bratenor.net.TWfHttpResult;
import com.bratenor.net.WfNetGlobals;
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

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Downloads to files (version update, community cache queue) against a local server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class WfHttpDownloadTest {

	private HttpServer mServer;
	private String mBase;
	private final byte[] mFile = TestFiles.bytes(5000);
	private File mDir;
	/** holds the answer for "a.bin" until the test lets it go */
	private final CountDownLatch mReleaseA = new CountDownLatch(1);

	@Before
	public void setUp() throws Exception {
		SingleWeFiApp.init(RuntimeEnvironment.getApplication(), new SingleServiceContext());
		mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		mServer.createContext("/files/", ex -> {
			String name = ex.getRequestURI().getPath().substring("/files/".length());
			if (name.startsWith("moved")) {
				ex.getResponseHeaders().add("Location", "/files/" + name.substring("moved".length()));
				ex.sendResponseHeaders(302, -1);
				ex.close();
				return;
			}
			if (name.startsWith("missing")) {
				ex.sendResponseHeaders(404, -1);
				ex.close();
				return;
			}
			if (name.equals("a.bin")) {
				try {
					mReleaseA.await(5, TimeUnit.SECONDS);
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
				}
			}
			ex.sendResponseHeaders(200, mFile.length);
			try (OutputStream os = ex.getResponseBody()) {
				os.write(mFile);
			}
		});
		mServer.start();
		mBase = "http://127.0.0.1:" + mServer.getAddress().getPort() + "/files/";
		WfNetGlobals.SetFactory(new NetFactory());
		WfNetGlobals.SetFloodgate(null);
		mDir = Files.createTempDirectory("wfdl").toFile();
	}

	@After
	public void tearDown() {
		mServer.stop(0);
	}

	static class Observer implements WfHttpDownloaderObserverItf {
		final CountDownLatch done = new CountDownLatch(1);
		final List<String> events = Collections.synchronizedList(new ArrayList<String>());
		volatile TWfHttpResult result;
		volatile String name;
		volatile int size = -1;

		@Override
		public void HttpDownloader_OnSizeDetected(int size, WfUnknownItf ctx) {
			this.size = size;
		}

		@Override
		public void HttpDownloader_OnRedirect(String url, WfUnknownItf ctx) {
			events.add("redirect:" + url);
		}

		@Override
		public void HttpDownloader_OnDownloadProgress(int soFar, WfUnknownItf ctx) {
		}

		@Override
		public void HttpDownloader_OnDownloadComplete(String urlOrFileName, TWfHttpResult result, WfUnknownItf ctx) {
			this.result = result;
			this.name = urlOrFileName;
			events.add("complete");
			done.countDown();
		}
	}

	@Test
	public void redirectedDownloadEndsInTheFileAndFailedOneLeavesNone() throws Exception {
		File target = new File(mDir, "ver.apk");
		Observer ok = new Observer();
		WfHttpDownloader.Create().Start(mBase + "movedver.apk", target.getPath(), ok, 5000, TConnType.CNT_WIFI, null);
		assertTrue(ok.done.await(10, TimeUnit.SECONDS));
		assertEquals(TWfHttpResult.WF_HTTP_OK, ok.result);
		assertEquals(target.getPath(), ok.name);
		assertEquals(mFile.length, ok.size);
		assertEquals("redirect:" + mBase + "ver.apk", ok.events.get(0));
		assertArrayEquals(mFile, Files.readAllBytes(target.toPath()));

		File missing = new File(mDir, "missing.apk");
		Observer bad = new Observer();
		WfHttpDownloader.Create().Start(mBase + "missing.apk", missing.getPath(), bad, 5000, TConnType.CNT_WIFI, null);
		assertTrue(bad.done.await(10, TimeUnit.SECONDS));
		assertEquals(TWfHttpResult.WF_HTTP_GENERAL_ERROR, bad.result);
		assertEquals(mBase + "missing.apk", bad.name);
		assertFalse(missing.exists());
		assertFalse(new File(missing.getPath() + ".part").exists());
	}

	@Test
	public void queueDownloadsEachFileInOrderThenReportsAllDone() throws Exception {
		final List<String> events = Collections.synchronizedList(new ArrayList<String>());
		final CountDownLatch all = new CountDownLatch(1);
		WfHttpDownloadMgr mgr = WfHttpDownloadMgr.Create(null, new WfHttpDownloadMgrObserverItf() {
			@Override
			public int WfHttpDownloadMgr_BeforeFileDownload() {
				events.add("before");
				return 5000;
			}

			@Override
			public void WfHttpDownloadMgr_OnDownloadComplete(String url, String localPath, TWfHttpResult result) {
				events.add(new File(localPath).getName() + ":" + result);
			}

			@Override
			public void WfHttpDownloadMgr_OnAllDownloadsComplete() {
				events.add("all");
				all.countDown();
			}
		});
		mgr.Enqueue(mBase + "a.bin", new File(mDir, "a.bin").getPath(), 0);
		mgr.Enqueue(mBase + "missing.bin", new File(mDir, "b.bin").getPath(), 0);
		// one before the end of the waiting queue: ahead of missing.bin
		mgr.Enqueue(mBase + "c.bin", new File(mDir, "c.bin").getPath(), 1);
		mReleaseA.countDown();
		assertTrue(all.await(15, TimeUnit.SECONDS));

		assertEquals(java.util.Arrays.asList("before", "a.bin:WF_HTTP_OK", "before", "c.bin:WF_HTTP_OK",
				"before", "b.bin:WF_HTTP_GENERAL_ERROR", "all"), events);
		assertArrayEquals(mFile, Files.readAllBytes(new File(mDir, "c.bin").toPath()));
	}
	@Test
	public void pollingWhileAFileIsPreparedLeavesItRunning() throws Exception {
		final List<String> events = Collections.synchronizedList(new ArrayList<String>());
		final CountDownLatch all = new CountDownLatch(1);
		final WfHttpDownloadMgr[] mgr = new WfHttpDownloadMgr[1];
		mgr[0] = WfHttpDownloadMgr.Create(null, new WfHttpDownloadMgrObserverItf() {
			@Override
			public int WfHttpDownloadMgr_BeforeFileDownload() {
				mgr[0].OnTimePolling(0);   // the time polling comes while the file is prepared
				return 5000;
			}

			@Override
			public void WfHttpDownloadMgr_OnDownloadComplete(String url, String localPath, TWfHttpResult result) {
				events.add(new File(localPath).getName() + ":" + result);
			}

			@Override
			public void WfHttpDownloadMgr_OnAllDownloadsComplete() {
				events.add("all");
				all.countDown();
			}
		});
		mgr[0].Enqueue(mBase + "c.bin", new File(mDir, "c.bin").getPath(), 0);
		assertTrue(all.await(10, TimeUnit.SECONDS));
		assertEquals(java.util.Arrays.asList("c.bin:WF_HTTP_OK", "all"), events);
	}

	@Test
	public void pollingEndsADownloadPastItsTimeLimitWithATimeout() throws Exception {
		final List<String> events = Collections.synchronizedList(new ArrayList<String>());
		WfHttpDownloadMgr mgr = WfHttpDownloadMgr.Create(null, new WfHttpDownloadMgrObserverItf() {
			@Override
			public int WfHttpDownloadMgr_BeforeFileDownload() {
				return 200;
			}

			@Override
			public void WfHttpDownloadMgr_OnDownloadComplete(String url, String localPath, TWfHttpResult result) {
				events.add(new File(localPath).getName() + ":" + result);
			}

			@Override
			public void WfHttpDownloadMgr_OnAllDownloadsComplete() {
				events.add("all");
			}
		});
		try {
			mgr.Enqueue(mBase + "a.bin", new File(mDir, "a.bin").getPath(), 0);
			mgr.OnTimePolling(0);
			assertTrue(events.isEmpty());      // still within its limit
			Thread.sleep(400);
			mgr.OnTimePolling(0);
			assertEquals(java.util.Arrays.asList("a.bin:WF_HTTP_TIMEOUT", "all"), events);
		} finally {
			mReleaseA.countDown();
		}
		Thread.sleep(300);
		assertEquals(2, events.size());        // the stopped download reports nothing more
		assertFalse(new File(mDir, "a.bin").exists());
	}
}
