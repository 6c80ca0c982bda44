package cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.bratenor.core.CoreFactory;
import com.bratenor.core.impl.AccessPoint;
import com.bratenor.core.impl.AccessPointShared;
import com.bratenor.core.impl.ApMgr;
import com.bratenor.types.Bssid;
import com.bratenor.types.hes.TEncMode;
import com.bratenor.types.opn.TOpnOperatorType;
import com.bratenor.types.opn.WfOpnWifiItf;
import com.bratenor.util.types.Ssid;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;

import srvr.ServerTalkTest;

/**
 * The community cache as the core runs it: the server talk's topology reply lists the files for
 * the client's place, they are downloaded from the stand-in and swapped in, and an access point's
 * details are then read from the public and quality files, an operator network's from the OPN file.
 */
@RunWith(com.bratenor.hessian.HessianTestRunner.class)
public class CommunityCacheTest
{
	@Rule
	public TemporaryFolder mTmp = new TemporaryFolder();

	@Test
	public void TalkDownloadsTheFilesOfThePlaceAndApDetailsComeFromThem() throws Exception
	{
		File root = mTmp.getRoot();
		ServerTalkTest.StartCore(root.getPath() + File.separator, null);
		CommunityCacheMgr cache = ((ApMgr) CoreFactory.GetApMgr()).GetCommunityCacheImpl();
		File pids = new File(root, "pids");
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < 600 && (cache.IsUpdating() || !Has(names, "PE_") || !Has(names, "FW_")); ++i)
		{
			Thread.sleep(50);
			names = Names(pids);
		}
		assertFalse("swapped in " + names, cache.IsUpdating());
		for (String kind : new String[] { "PE_", "QE13_", "FW_", "OPA_", "AppCat_", "PROV_", "OPN13_" })
			assertTrue(kind + " in " + names, Has(names, kind));
		for (String n : names)
			assertFalse("left-over download " + n, n.endsWith(".tmp"));

		// The network the client reported is in the public and quality files; one never reported is not.
		assertTrue(cache.RestoreDetails(Ap("02:11:22:33:44:55", "net1")));
		assertFalse(cache.RestoreDetails(Ap("02:99:88:77:66:55", "net2")));

		// The partner's network (second record of the OPN file) gets its operator details.
		AccessPoint partner = Ap("02:99:88:77:66:44", "partner-hotspot");
		assertTrue(cache.RestoreDetails(partner));
		WfOpnWifiItf opn = partner.GetOpnDetails();
		assertEquals("Partner Hotspot", opn.GetDisplayName());
		assertEquals(TOpnOperatorType.OPN_PARTNER, opn.GetOperatorType());
		assertEquals(102, opn.GetNetworkId());
		assertEquals("operator.example", opn.GetRealmId());
		assertEquals("Example Operator", cache.CloneRealmList().get(0).GetDisplayName());
	}

	private static AccessPoint Ap(String bssid, String ssid)
	{
		AccessPoint ap = AccessPoint.Create(Bssid.FromString(bssid));
		AccessPointShared shared = AccessPointShared.Create();
		shared.mSsid = Ssid.FromString(ssid);
		shared.mEncMode = TEncMode.ENC_NONE;
		ap.SetSharedData(shared);
		return ap;
	}

	private static boolean Has(List<String> names, String prefix)
	{
		for (String n : names)
			if (n.startsWith(prefix))
				return true;
		return false;
	}

	private static List<String> Names(File dir)
	{
		List<String> out = new ArrayList<String>();
		String[] all = dir.list();
		if (all != null)
			for (String n : all)
				out.add(n);
		return out;
	}
}
