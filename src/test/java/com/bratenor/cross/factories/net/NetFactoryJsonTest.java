package com.bratenor.cross.factories.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.bratenor.net.WfJsonArrayItf;
import com.bratenor.net.WfJsonObjectItf;
import com.bratenor.net.WfJsonReadOnlyObjectItf;
import com.bratenor.net.WfNetGlobals;
import com.bratenor.util.lang.xcpt.WfException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** JSON objects of the find-Wi-Fi online search, as WfNetGlobals hands them out. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class NetFactoryJsonTest {

	@Test
	public void requestIsWrittenAndAnswerReadWithMissingAndWrongTypedFields() throws Exception {
		WfNetGlobals.SetFactory(new NetFactory());
		WfJsonObjectItf req = WfNetGlobals.AllocateJsonObject();
		req.PutInt32("maxResults", 20);
		req.PutInt64("fromGmtTime", 1700000000000L);
		req.PutBoolean("includeEnc", true);
		WfJsonArrayItf ssids = WfNetGlobals.AllocateJsonArray();
		ssids.PutString("cafe \"net\"");
		req.PutJsonArray("ssidList", ssids);

		WfJsonObjectItf back = WfNetGlobals.AllocateJsonObject(req.toString());
		assertEquals(20, back.GetInt32("maxResults"));
		assertEquals(1700000000000L, back.GetInt64("fromGmtTime"));
		assertTrue(back.GetBoolean("includeEnc"));
		assertEquals(1, back.GetJsonArray("ssidList").length());
		assertTrue(back.IsNull("latitude"));
		assertFalse(back.IsNull("maxResults"));

		WfJsonObjectItf answer = WfNetGlobals.AllocateJsonObject(
				"{\"resType\":0,\"search\":[{\"ssid\":\"a\",\"latitude\":32.5,\"createTime\":null}]}");
		WfJsonReadOnlyObjectItf place = answer.GetJsonArray("search").GetJsonObject(0);
		assertEquals("a", place.GetString("ssid"));
		assertEquals(32.5, place.GetFloat64("latitude"), 0);
		assertTrue(place.IsNull("createTime"));
		try {
			place.GetInt32("ssid");
			fail("a text read as a number");
		} catch (WfException expected) {
		}
		try {
			WfNetGlobals.AllocateJsonObject("{broken");
			fail("bad JSON accepted");
		} catch (Exception expected) {
		}
	}
}
