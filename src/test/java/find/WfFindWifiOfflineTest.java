package find;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import cache.CommunityCacheMgr;
import cache.findwifi.TLocationType;
import cache.findwifi.TOrderBy;

import com.bratenor.core.CoreFactory;
import com.bratenor.core.impl.ApMgr;
import com.bratenor.types.core.TLanguage;
import com.bratenor.types.hes.TCategory;
import com.bratenor.types.loc.WfCoordinates;
import com.bratenor.types.loc.WfVicinity;

import java.io.File;
import java.util.ArrayList;
import java.util.TreeSet;
import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;

import srvr.ServerTalkTest;

/**
 * Find Wi-Fi offline (the default type): once the server talk has brought the find-Wi-Fi files of
 * the client's place into the community cache, the search and the count are answered from them.
 */
@RunWith(com.bratenor.hessian.HessianTestRunner.class)
public class WfFindWifiOfflineTest
{
	@Rule
	public TemporaryFolder mTmp = new TemporaryFolder();

	@Test
	public void SearchAndCountNearbyPlacesInTheCacheFiles() throws Exception
	{
		File root = mTmp.getRoot();
		ServerTalkTest.StartCore(root.getPath() + File.separator, null);
		CommunityCacheMgr cache = ((ApMgr) CoreFactory.GetApMgr()).GetCommunityCacheImpl();
		File pids = new File(root, "pids");
		for (int i = 0; i < 600 && (cache.IsUpdating() || pids.list((d, n) -> n.startsWith("FW_")) == null
				|| pids.list((d, n) -> n.startsWith("FW_")).length == 0); ++i)
			Thread.sleep(50);
		assertFalse(cache.IsUpdating());

		// Near the stand-in's library: the library, the cafe 240 m away, and the client's own open network
		// (learned by the stand-in from the topology report); the station 3 km away is not.
		WfVicinity near = WfVicinity.Create(WfCoordinates.Create(32.0853, 34.7818), 1000);
		WfFindWifiOnlineTest.Receiver search = new WfFindWifiOnlineTest.Receiver();
		CoreFactory.GetApMgr().FindWifi(null, null, null, null, null, TCategory.CTG_NONE, false, TLocationType.LCT_INDOOR, false,
				near, 10, true, true, null, TOrderBy.ORB_PROXIMITY, null, null, search, null, TLanguage.ENGLISH, null);
		Object got = search.mGot.poll(20, TimeUnit.SECONDS);
		assertTrue("search answer: " + got, got instanceof ArrayList);
		TreeSet<String> ssids = new TreeSet<String>();
		for (Object p : (ArrayList<?>) got)
			ssids.add(((WfWifiPlaceItf) p).GetSsid());
		assertEquals("[Cafe, CafeNet, CityLibrary]", ssids.toString());

		WfFindWifiOnlineTest.Receiver count = new WfFindWifiOnlineTest.Receiver();
		CoreFactory.GetApMgr().FindWifiCount(null, null, null, null, null, TCategory.CTG_NONE, false, TLocationType.LCT_INDOOR, false,
				near, 10, true, true, null, TOrderBy.ORB_PROXIMITY, null, null, count, null, TLanguage.ENGLISH, null);
		got = count.mGot.poll(20, TimeUnit.SECONDS);
		assertEquals(3, got);
	}
}
