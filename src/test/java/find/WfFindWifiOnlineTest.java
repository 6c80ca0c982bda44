package find;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import cache.findwifi.TFindWifiExceptionReason;
import cache.findwifi.TLocationType;
import cache.findwifi.TOrderBy;
import cache.findwifi.WfFindWifiResultReceiverItf;

import com.bratenor.core.CoreFactory;
import com.bratenor.types.core.TLanguage;
import com.bratenor.types.hes.TCategory;
import com.bratenor.types.loc.WfCoordinates;
import com.bratenor.types.loc.WfVicinity;

import java.util.ArrayList;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;

import srvr.ServerTalkTest;

/**
 * Find Wi-Fi online (type "online" in the preferences): the SDK's search and count calls through the
 * core's AP manager reach the back-end stand-in over HTTP and come back with its places.
 */
@RunWith(com.bratenor.hessian.HessianTestRunner.class)
public class WfFindWifiOnlineTest
{
	@Rule
	public TemporaryFolder mTmp = new TemporaryFolder();

	/** What a receiver got: a result list, a count or an error. */
	static class Receiver implements WfFindWifiResultReceiverItf
	{
		final BlockingQueue<Object> mGot = new ArrayBlockingQueue<Object>(4);

		public void FindWifi_OnResults(ArrayList<WfWifiPlaceItf> results, TFindWifiResultType resultType) { mGot.add(results); }
		public void FindWifi_OnCountResults(int count, TFindWifiResultType resultType) { mGot.add(count); }
		public void FindWifi_OnError(TFindWifiExceptionReason reason, String message) { mGot.add(reason + ": " + message); }
	}

	@Test
	public void SearchAndCountNearbyPlacesAtTheServer() throws Exception
	{
		ServerTalkTest.StartCore(mTmp.getRoot().getPath() + java.io.File.separator, "online");
		// Near the stand-in's library: the library and the cafe lie within 1 km, the station 3 km away.
		WfVicinity near = WfVicinity.Create(WfCoordinates.Create(32.0853, 34.7818), 1000);

		Receiver search = new Receiver();
		CoreFactory.GetApMgr().FindWifi(null, null, null, null, null, TCategory.CTG_NONE, false, TLocationType.LCT_INDOOR, false,
				near, 10, true, true, null, TOrderBy.ORB_PROXIMITY, null, null, search, null, TLanguage.ENGLISH, null);
		Object got = search.mGot.poll(20, TimeUnit.SECONDS);
		assertTrue("search answer: " + got, got instanceof ArrayList);
		@SuppressWarnings("unchecked")
		ArrayList<WfWifiPlaceItf> places = (ArrayList<WfWifiPlaceItf>) got;
		assertEquals(2, places.size());
		assertEquals("nearest first", "CityLibrary", places.get(0).GetSsid());

		Receiver count = new Receiver();
		CoreFactory.GetApMgr().FindWifiCount(null, null, null, null, null, TCategory.CTG_NONE, false, TLocationType.LCT_INDOOR, false,
				near, 10, true, true, null, TOrderBy.ORB_PROXIMITY, null, null, count, null, TLanguage.ENGLISH, null);
		got = count.mGot.poll(20, TimeUnit.SECONDS);
		assertNotNull(got);
		assertEquals(2, got);
	}
}
