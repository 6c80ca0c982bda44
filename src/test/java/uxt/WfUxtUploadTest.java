package uxt;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.bratenor.core.CoreFactory;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;

import srvr.ServerTalkTest;
import stub.backend.WfBackend;
import stub.backend.WfBackendData;

/**
 * UXT: the connect reply turns UXT on and names the upload host; the engine's file creation call
 * writes the collected usage into a UXT file, which is uploaded to the stand-in and accepted.
 */
@RunWith(com.bratenor.hessian.HessianTestRunner.class)
public class WfUxtUploadTest
{
	@Rule
	public TemporaryFolder mTmp = new TemporaryFolder();

	@Test
	public void FileCreationWritesAUxtFileThatIsUploaded() throws Exception
	{
		ServerTalkTest.sWeFiStart = true;
		WfBackend backend = ServerTalkTest.StartCore(mTmp.getRoot().getPath() + File.separator, null);
		for (int i = 0; i < 400 && backend.Service().mCalls.get("topology") == null; ++i)
			Thread.sleep(50);
		Thread.sleep(1000);
		// a scan once UXT is on: an event of the report
		java.util.ArrayList<com.bratenor.types.BeaconItf> scan = new java.util.ArrayList<com.bratenor.types.BeaconItf>();
		scan.add(com.bratenor.types.Beacon.Create(com.bratenor.types.hes.TBeaconType.WF_BEACON_INFRASTRUCTRE,
				com.bratenor.types.Bssid.FromString("02:11:22:33:44:66"), com.bratenor.util.types.Ssid.FromString("Shop"),
				com.bratenor.types.hes.TEncMode.ENC_NONE, -60, false, 2412, null, null));
		ServerTalkTest.Scan(scan);
		Thread.sleep(500);
		CoreFactory.LaunchUxtFileCreation();
		WfBackendData.Upload uxt = null;
		for (int i = 0; i < 400 && uxt == null; ++i)
		{
			Thread.sleep(50);
			List<WfBackendData.Upload> all;
			synchronized (backend.Data())
			{
				all = new ArrayList<WfBackendData.Upload>(backend.Data().mUploads);
			}
			for (WfBackendData.Upload u : all)
				if (u.kind.equals("uxt"))
					uxt = u;
		}
		assertNotNull("a UXT upload at the stand-in", uxt);
		assertTrue("version and CRC accepted", uxt.valid);
	}
}
