package dtct.html;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WfHtmlLoginPageDecoderTest
{
	/** A supplier without per-SSID data: the page's own form is decoded. */
	private static final WfHtmlLoginDataSupplierItf NO_LOGIN_DATA = (ssid, page) -> null;

	private static WfHtmlLoginPageDecoder Decoder(String page, String user, String password)
	{
		return WfHtmlLoginPageDecoder.Create("Some Cafe", page, "http://portal.test/start?x=1", NO_LOGIN_DATA, user, password, "realm1");
	}

	@Test
	public void credentialFormIsFilledWithTheRealmCredentials()
	{
		String page = "<html><body><h1>Sign in</h1>\n<form action=\"/login\" method=\"post\">\n"
				+ "User <input type=\"text\" name=\"user\">\nPassword <input type=\"password\" name=\"pass\">\n"
				+ "<input type=\"hidden\" name=\"zone\" value=\"a b\">\n"
				+ "<input type=\"submit\" name=\"go\" value=\"Sign in\">\n</form></body></html>";
		WfHtmlLoginPageDecoder decoder = Decoder(page, "alice@realm", "p&ss word");
		assertTrue(decoder.Decode());
		assertTrue(decoder.UseHttpPostMethod());
		assertEquals("/login", decoder.SubmitUrl());
		assertEquals("user=alice%40realm&pass=p%26ss+word&zone=a+b&go=Sign+in", decoder.SubmitBody());
		assertEquals(THtmlLoginCredsUseStatus.CUS_CREDS_USED, decoder.CredsUseStatus());
		// a page asking for a password is no accept-terms page
		assertFalse(decoder.IsAcceptTerms());
	}

	@Test
	public void termsFormTicksTheCheckboxAndUsesTheFirstSubmitButton()
	{
		String page = "<html><body><p>Terms</p><form action=\"/accept\" method=\"post\">"
				+ "<input type=\"checkbox\" name=\"agree\"> I agree"
				+ "<input type=\"submit\" name=\"accept\" value=\"Accept\">"
				+ "<input type=\"submit\" name=\"decline\" value=\"Decline\"></form></body></html>";
		WfHtmlLoginPageDecoder decoder = Decoder(page, null, null);
		assertTrue(decoder.Decode());
		assertTrue(decoder.IsAcceptTerms());
		assertEquals("agree=on&accept=Accept", decoder.SubmitBody());
		assertEquals(THtmlLoginCredsUseStatus.CUS_NO_CREDS, decoder.CredsUseStatus());
	}

	@Test
	public void getFormPutsTheFieldsIntoTheUrlAndPagesWithoutFormDoNotDecode()
	{
		String page = "<html><head><base href=\"http://gw.test/portal/\"></head><body>"
				+ "<form action=\"go.cgi?lang=en\"><input type=\"hidden\" name=\"token\" value=\"t1\">"
				+ "<input type=\"submit\" name=\"ok\" value=\"Connect\"></form></body></html>";
		WfHtmlLoginPageDecoder decoder = Decoder(page, null, null);
		assertTrue(decoder.Decode());
		assertFalse(decoder.UseHttpPostMethod());
		assertEquals("go.cgi?lang=en&token=t1&ok=Connect", decoder.SubmitUrl());
		assertEquals("", decoder.SubmitBody());
		assertEquals("http://gw.test/portal/", decoder.HtmlBaseUrl());

		assertFalse(Decoder("<html><body>Wrong user name or password. <a href=\"/login\">Try again</a></body></html>", "u", "p").Decode());
	}

	@Test(timeout = 20000)
	public void selectWithoutClosingTagStillDecodesTheForm()
	{
		String page = "<html><body><form action=\"/go\" method=\"post\"><select name=\"lang\"><option value=\"en\">English"
				+ "<input type=\"submit\" name=\"ok\" value=\"Go\"></form></body></html>";
		WfHtmlLoginPageDecoder decoder = Decoder(page, null, null);
		assertTrue(decoder.Decode());
		assertTrue(decoder.SubmitBody(), decoder.SubmitBody().endsWith("ok=Go"));
	}

	@Test
	public void perSsidRecipeBuildsTheRedirectUrlFromThePageUrl()
	{
		// The default supplier's per-SSID table (what ApMgr's null supplier falls back to) is
		// built with the engine's device data.
		dtct.DtctTestRig.EngineProcess();
		WfHtmlLoginPageDecoder decoder = WfHtmlLoginPageDecoder.Create("Sears Guest",
				"<html><head><title>Home | Wifi</title></head><body>Welcome</body></html>", "http://guest.portal.test/index.html?x=1",
				null, null, null, null);
		decoder.Decode();
		ArrayList<String> urls = decoder.AdditionalRedirectUrls();
		assertEquals(1, urls.size());
		assertEquals("http://guest.portal.test/welcome.html", urls.get(0));
	}
}
