package com.bratenor.net.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The captive-portal cookie jar's matching rules. */
public class WfCookieMgrTest {

	@Test
	public void cookiesGoOnlyWhereDomainPathAndSchemeAllow() {
		WfCookieStorageItf jar = WfCookieMgr.CreateCookieStorage();
		jar.StoreCookie("sid=1; Path=/portal", "http://login.portal.test/portal/start");
		jar.StoreCookie("lang=en; Domain=.portal.test; Path=/", "http://login.portal.test/");
		jar.StoreCookie("tok=x; Path=/; Secure", "https://login.portal.test/");
		jar.StoreCookie("evil=1; Domain=other.test", "http://login.portal.test/");

		assertEquals("sid=1; lang=en", jar.CreateCookieHeader("http://login.portal.test/portal/accept"));
		assertEquals("lang=en", jar.CreateCookieHeader("http://login.portal.test/portals"));
		assertEquals("lang=en", jar.CreateCookieHeader("http://www.portal.test/portal/x"));
		assertEquals("sid=1; lang=en; tok=x", jar.CreateCookieHeader("https://login.portal.test/portal/x"));
		assertEquals("", jar.CreateCookieHeader("http://other.test/"));
	}

	@Test
	public void joinedHeadersReplacementExpiryAndClear() {
		WfCookieStorageItf jar = WfCookieMgr.CreateCookieStorage();
		// two Set-Cookie headers joined with ", ", one with a date holding a comma
		jar.StoreCookie("a=1; Expires=Wed, 21 Oct 2037 07:28:00 GMT; Path=/, b=2; Path=/", "http://h.test/");
		assertEquals("a=1; b=2", jar.CreateCookieHeader("http://h.test/x"));

		jar.StoreCookie("a=3; Path=/", "http://h.test/");
		assertEquals("b=2; a=3", jar.CreateCookieHeader("http://h.test/x"));

		jar.StoreCookie("b=gone; Max-Age=0; Path=/", "http://h.test/");
		assertEquals("a=3", jar.CreateCookieHeader("http://h.test/x"));

		jar.Clear();
		assertEquals("", jar.CreateCookieHeader("http://h.test/x"));
	}
}
