package com.bratenor.core.net;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Test;

/**
 * The http/https choice every server, cache, probe and upload URL goes through: the security
 * setting picks the scheme (and for the server the encrypted port), an explicit choice wins, and a
 * host may come with or without a scheme.
 */
public class WfHttpUtilsTest
{
	@After
	public void TearDown()
	{
		WfHttpUtils.SetUseHttps(null);
	}

	@Test
	public void SecuritySettingPicksSchemeAndServerPort()
	{
		WfHttpUtils.SetUseHttps(true);
		assertEquals("https://app.example/remoting/HessianService",
				WfHttpUtils.BuildUrlBySecurity("http://app.example", "/remoting/HessianService"));
		assertEquals("https://app.example:8443/remoting/HessianService",
				WfHttpUtils.ReplaceHostAndBuildUrlBySecurity("app.example", "remoting/HessianService", 8080, 8443));

		WfHttpUtils.SetUseHttps(false);
		assertEquals("http://app.example:8080/remoting/HessianService",
				WfHttpUtils.ReplaceHostAndBuildUrlBySecurity("https://app.example", "remoting/HessianService", 8080, 8443));
		assertEquals("http://cdn.example/cache/", WfHttpUtils.EditUrlBySecurity("https://cdn.example/cache/"));
		assertEquals("http://probe.example/x", WfHttpUtils.replaceHttpsWithHttpIfNeeded("https://probe.example/x"));
	}

	@Test
	public void ExplicitChoiceWinsOverTheSetting()
	{
		WfHttpUtils.SetUseHttps(true);
		assertEquals("http://cdn.example/cell_bigfile.bin",
				WfHttpUtils.ReplaceHostAndBuildUrlBySecurity("cdn.example", "cell_bigfile.bin", false));
		assertEquals("http://bw.example/file", WfHttpUtils.EditUrlBySecurity("https://bw.example/file", false));
		assertEquals("https://probe.example/x", WfHttpUtils.replaceHttpsWithHttpIfNeeded("https://probe.example/x"));
	}

	@Test
	public void SchemeIsStrippedAndPortLeftOutWhenNotPositive()
	{
		WfHttpUtils.SetUseHttps(false);
		assertEquals("find.example/ctlClient/", WfHttpUtils.stripHttpHttps("HTTPS://find.example/ctlClient/"));
		assertEquals("http://up.example/uxt", WfHttpUtils.BuildUrlBySecurity("up.example/", "/uxt", 0));
		assertEquals("http://up.example:81/uxt", WfHttpUtils.BuildUrlBySecurity("up.example", "uxt", 81));
	}
}
