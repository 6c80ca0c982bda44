package cache;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import cache.opn.WfOpnRealmRecord;
import cache.pub.WfPublicCacheBssidRecord;
import cache.pub.WfPublicCacheFileReader;
import cache.qual.WfQualityCacheFileReader;
import cache.qual.WfQualityCacheRecord;
import cache.util.WfMemoryStringMap;

import com.bratenor.core.CoreFactory;
import com.bratenor.core.qual.WfApQuality;
import com.bratenor.cross.factories.enc.EncFactory;
import com.bratenor.cross.factories.file.FileFactory;
import com.bratenor.enc.WfEncGlobals;
import com.bratenor.file.FileGlobals;
import com.bratenor.file.FileMgrItf;
import com.bratenor.types.Bssid;
import com.bratenor.types.hes.TCaptiveLoginType;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.backend.WfBackend;
import stub.backend.WfBackendData;
import wefi.cl.ApReq;
import wefi.cl.CaptiveReq;
import wefi.cl.ConnectivityReq;
import wefi.cl.LocationReq;
import wefi.cl.ReqAccessV10;
import wefi.cl.ReqTopologyV10;
import wefi.cl.ScanReqInfo;

/**
 * The community cache files as the back-end writes them and the app's readers read them: the
 * encrypted PE_/QE13_ containers (block index, last partial block, zero key), the PROV_ text file
 * and the OPN realm records.
 */
@RunWith(RobolectricTestRunner.class)
public class CacheFileFormatsTest
{
	@Rule
	public TemporaryFolder mTmp = new TemporaryFolder();

	private WfBackend mBackend;
	private FileMgrItf mFileMgr;

	@Before
	public void SetUp() throws Exception
	{
		WfEncGlobals.SetFactory(new EncFactory());
		FileGlobals.SetFactory(new FileFactory());
		mFileMgr = FileGlobals.GetFactory().CreateFileMgr();
		mFileMgr.Open();
		mBackend = WfBackend.Start(0, mTmp.newFolder("backend"));
		srvr.ServerTalkTest.CreateConfigOnce(mTmp.newFolder("conf").getPath() + File.separator);
	}

	@After
	public void TearDown()
	{
		mBackend.Stop();
		mFileMgr.Close();
	}

	private static byte[] Mac(int i)
	{
		return new byte[] { 0x02, 0x11, 0x22, (byte) (i >> 16), (byte) (i >> 8), (byte) i };
	}

	/** Reports n access points (every third captive, the first connected with internet) near a point. */
	private void Report(int n) throws Exception
	{
		ReqAccessV10 access = new ReqAccessV10();
		String session = mBackend.Service().access(access).getSessionId();
		ReqTopologyV10 topo = new ReqTopologyV10();
		topo.setSessionId(session);
		LocationReq loc = new LocationReq();
		loc.setLat(32.0853);
		loc.setLongt(34.7818);
		topo.setLocation(loc);
		ApReq[] aps = new ApReq[n];
		for (int i = 0; i < n; ++i)
		{
			ScanReqInfo scan = new ScanReqInfo();
			scan.setBssid(Mac(n - i)); // reported out of order: the file must be sorted
			scan.setSsid(("net" + (n - i)).getBytes("UTF-8"));
			scan.setEncType(WfBackendData.ENC_NONE);
			CaptiveReq captive = new CaptiveReq();
			captive.setServiceType((byte) (((n - i) % 3 == 0) ? 1 : 0));
			captive.setLoginType(TCaptiveLoginType.CLT_UNKNOWN.FromEnumToInt());
			ConnectivityReq conn = new ConnectivityReq();
			conn.setIsConnected((byte) ((n - i) == 1 ? 1 : 0));
			conn.setAccessibility(1);
			aps[i] = new ApReq();
			aps[i].setScanReq(scan);
			aps[i].setCaptiveReq(captive);
			aps[i].setConnectivityReq(conn);
		}
		topo.setApList(aps);
		mBackend.Service().topology(topo);
	}

	private String FileOf(String prefix) throws Exception
	{
		Map<String, Long> files = mBackend.Files().BuildFilesFor(32.0853, 34.7818);
		for (String name : files.keySet())
			if (name.startsWith(prefix))
				return new File(mBackend.Files().Dir(), name).getPath();
		throw new AssertionError("no " + prefix + " file among " + files.keySet());
	}

	@Test
	public void PublicFileFindsEveryBssidAcrossBlocksAndNoOther() throws Exception
	{
		Report(150); // 64 records a block: two full blocks and a partial one
		WfPublicCacheFileReader file = WfPublicCacheFileReader.CreateAndOpenForTesting(mFileMgr, FileOf("PE_"));
		assertFalse("reader accepted the file", file.HasError());
		for (int i : new int[] { 1, 3, 64, 65, 128, 129, 150 })
		{
			WfPublicCacheBssidRecord rec = file.GetRecord(new Bssid(Mac(i), 6));
			assertNotNull("record of AP " + i, rec);
			assertEquals("captive flag of AP " + i, i % 3 == 0, rec.GetIsCaptive());
		}
		assertNull(file.GetRecord(new Bssid(Mac(151), 6)));
		assertNull(file.GetRecord(new Bssid(new byte[] { 0, 0, 0, 0, 0, 1 }, 6)));
		assertEquals(150, file.GetAllRecords().size());
		file.Close();
	}

	@Test
	public void QualityFileGivesScoresPerTimeSliceAndNoScoreForUnconnected() throws Exception
	{
		Report(3);
		WfQualityCacheFileReader file = WfQualityCacheFileReader.CreateAndOpenForTesting(mFileMgr, FileOf("QE13_"));
		assertFalse(file.HasError());
		int slices = file.GetTimeSlices().size();
		assertEquals(4, slices);
		WfQualityCacheRecord connected = file.GetRecord(new Bssid(Mac(1), 6));
		byte[] scores = connected.GetHistoricScores();
		assertEquals(2 * slices + 2, scores.length);
		assertEquals("internet on every connected report", 100, scores[0]);
		assertEquals("Wi-Fi average", 100, scores[slices]);
		assertEquals("no cell score", -1, scores[slices + 1]);
		assertEquals("never connected: no score", -1, file.GetRecord(new Bssid(Mac(2), 6)).GetHistoricScores()[0]);
		file.Close();
	}

	@Test
	public void ProvisioningFileSetsCarrierThresholds() throws Exception
	{
		WfProvCacheFileReader file = WfProvCacheFileReader.CreateLoadAndClose(mFileMgr, FileOf("PROV_"));
		assertFalse(file.HasError());
		assertEquals(1, file.GetFileId());
		assertEquals(20, file.GetScoreRatioThreshold());
		assertEquals(100, file.GetRxThresholdKbps());
		assertTrue(file.GetServerTimeStamp() > 0);
	}

	@Test
	public void ProvisioningFileWithoutATagSetsNothing() throws Exception
	{
		File prov = mTmp.newFile("PROV_2");
		Files.write(prov.toPath(), "<Timestamp>5</Timestamp>\n<Id>2</Id>\n<RxThreshold>7</RxThreshold>\n".getBytes("UTF-8"));
		long rx = WfApQuality.mRxThresholdBps;
		int id = CoreFactory.GetConfig().GetInt32("/wefi/runtime/policy", "id", -1);
		WfCacheFileItf file = WfProvCacheMgr.Create(1, null).CreateAndOpenFile(mFileMgr, 0, prov.getPath());
		assertTrue(file.HasError());
		assertEquals(rx, WfApQuality.mRxThresholdBps);
		assertEquals(id, CoreFactory.GetConfig().GetInt32("/wefi/runtime/policy", "id", -1));
	}

	@Test
	public void OpnRealmRecordRoundTripsThroughTheStringMap() throws Exception
	{
		WfMemoryStringMap map = WfMemoryStringMap.Create();
		WfOpnRealmRecord rec = WfOpnRealmRecord.Create(3, "realm.example", "Realm", "/WLAN/x/*/*", null, true, false);
		byte[] buf = new byte[WfOpnRealmRecord.GetSerializationSize() + 6]; // a file may use longer records
		rec.Serialize(buf, 0, map);
		WfOpnRealmRecord back = WfOpnRealmRecord.Deserialize(7, buf, 0, buf.length, map);
		assertEquals(7, back.GetRealmIndex());
		assertEquals("realm.example", back.GetName());
		assertEquals("Realm", back.GetDisplayName());
		assertNull("no prompt", back.GetPrompt());
		assertTrue(back.GetAllowAutoSignIn());
		assertFalse(back.GetAcceptTermsRequired());
	}
}
