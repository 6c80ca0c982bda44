package com.bratenor.core.ver;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import com.bratenor.core.CoreFactory;
import com.bratenor.core.test.CoreTestStart;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start after the downloaded version was installed: the file a previous run downloaded is
 * not newer than the running version, so the start deletes it and its parameters, and the core
 * starts.
 */
@RunWith(RobolectricTestRunner.class)
public class WfVersionUpdaterStartTest
{
	@Rule
	public TemporaryFolder mTmp = new TemporaryFolder();

	@After
	public void Stop()
	{
		CoreFactory.Destroy();
	}

	@Test
	public void InstalledDownloadIsDeletedAtStart() throws Exception
	{
		File apk = new File(mTmp.getRoot(), "app-1.apk");
		Files.write(apk.toPath(), new byte[] { 1, 2, 3 });
		File params = new File(mTmp.getRoot(), "new_ver_params.txt");
		Files.write(params.toPath(), ("file=" + apk.getPath() + "\nversion=1\ntitle=t\ndescription=d\nimportance=1\nsize=3\n")
				.getBytes(StandardCharsets.UTF_8));

		CoreTestStart.Start(mTmp.getRoot().getPath() + File.separator);

		assertNotNull("the core started", CoreFactory.GetApMgr());
		assertNotNull("the updater is there for the server's next update", WfVersionUpdater.GetInstance());
		assertFalse("installed download deleted", apk.exists());
		assertFalse("its parameters deleted", params.exists());
	}
}
