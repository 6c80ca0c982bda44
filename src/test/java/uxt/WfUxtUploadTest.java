package uxt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.bratenor.core.CoreFactory;
import com.bratenor.core.test.CoreTestClock;
import com.bratenor.core.test.CoreTestFakes;
import com.bratenor.cross.factories.file.FileFactory;
import com.bratenor.file.FileGlobals;
import com.bratenor.time.TimeGlobals;
import com.bratenor.types.Bssid;
import com.bratenor.types.core.AccessPointItf;
import com.bratenor.util.types.Ssid;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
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

	@Test
	public void NetworkStillConnectedAfterARotationHasItsSsidInTheNextFile() throws Exception
	{
		CoreTestClock clock = new CoreTestClock();
		TimeGlobals.SetFactory(clock);
		FileGlobals.SetFactory(new FileFactory());
		WfUxt uxt = WfUxt.Create_CALLSBACK(mTmp.getRoot().getPath(), null, null, null, 0, null);
		uxt.Activate_CALLSBACK();
		uxt.OnCncUpdate(7); // the client number of the file names (the core's is not needed)
		HashMap<String, Object> ap = new HashMap<String, Object>();
		ap.put("GetSsid", Ssid.FromString("HomeNet"));
		ap.put("GetBssid", Bssid.FromString("02:11:22:33:44:77"));
		ap.put("GetRssi_dBm", -55);
		ap.put("GetWiFiFrequency", 2412);
		uxt.OnWifiConnected(CoreTestFakes.Of(AccessPointItf.class, ap), clock.mNow, 54, 0);
		clock.Advance(60000);
		uxt.LaunchFileCreation_CALLSBACK(false, true); // the first file; Wi-Fi stays connected
		clock.Advance(60000);
		uxt.OnWifiRssiChanged(clock.mNow, (byte) -60); // a pixel of the next file with the same network
		clock.Advance(60000);
		uxt.LaunchFileCreation_CALLSBACK(false, true);
		File[] files = new File(mTmp.getRoot(), "uxt").listFiles((d, n) -> n.endsWith(WfUxt.FILE_SUFFIX));
		Arrays.sort(files); // the names hold the start time
		assertEquals("UXT files", 2, files.length);
		String second = new String(Files.readAllBytes(files[1].toPath()), StandardCharsets.ISO_8859_1);
		// the SSID string list: 4-byte hash, 2-byte length, then the UTF-8 text
		assertTrue("the SSID in the second file's string list", second.contains("\0\7HomeNet"));
	}

	@Test
	public void AScanDeletesAnAgedUxtFileButLeavesAFileWithAnotherSuffix() throws Exception
	{
		CoreTestClock clock = new CoreTestClock();
		TimeGlobals.SetFactory(clock);
		FileGlobals.SetFactory(new FileFactory());
		WfUxtParams params = WfUxtParams.Create();
		params.SetEnabledByServer(true);
		params.SetEnabledLocally(true);
		params.SetHost("uxt.example");
		params.SetMaxAgeHours(48);
		String dir = mTmp.getRoot().getPath() + File.separator;
		WfUxtFileUploader uploader = WfUxtFileUploader.Create(dir, WfUxt.FILE_PREFIX, WfUxt.FILE_SUFFIX, params,
				CoreTestFakes.Of(com.bratenor.behave.BehaviorMgrItf.class), WfUxt.FILE_SUFFIX, null, null);
		File aged = new File(dir + "uxt_7_2023_11_01_10_00_00_1.uxt");
		File other = new File(dir + "uxt_7_2023_11_01_10_00_00_1.uxt.part"); // one still being written
		for (File f : new File[] { aged, other })
		{
			Files.write(f.toPath(), new byte[] { 1 });
			assertTrue(f.setLastModified(clock.mNow - 100L * 3600 * 1000));
		}
		uploader.StartLongOperation();
		assertFalse("the aged UXT file is deleted", aged.exists());
		assertTrue("the file without the UXT suffix is left alone", other.exists());
	}
}
