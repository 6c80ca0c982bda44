package com.bratenor.core.net;

import conf.WfConfDefaultsItf;
import conf.WfConfig;

import java.util.Locale;

/**
 * URL helpers that choose between http and https. Without an explicit choice the app's security
 * setting decides: the config defaults' IsSslProtocol (SetUseHttps overrides it, e.g. for a run
 * against a local plain-http server; with neither, https). A host may be given with or without a
 * scheme; its scheme is replaced by the chosen one.
 */
public final class WfHttpUtils
{
	public static final String HTTP = "http://";
	public static final String HTTPS = "https://";

	private static volatile Boolean sUseHttps;

	private WfHttpUtils()
	{
	}

	/** Overrides the security setting; null goes back to the config's. */
	public static void SetUseHttps(Boolean useHttps)
	{
		sUseHttps = useHttps;
	}

	/** True when URLs are built with https. */
	public static boolean IsSecure()
	{
		Boolean forced = sUseHttps;
		if (forced != null)
			return forced;
		try
		{
			WfConfDefaultsItf defaults = WfConfig.GetInstance().GetDefaults();
			return (defaults == null) || defaults.IsSslProtocol();
		}
		catch (RuntimeException e)
		{
			// no config yet
			return true;
		}
	}

	private static String Scheme(boolean secure)
	{
		return secure ? HTTPS : HTTP;
	}

	/** The url without a leading http:// or https:// (null stays null). */
	public static String stripHttpHttps(String url)
	{
		if (url == null)
			return null;
		String lower = url.toLowerCase(Locale.US);
		if (lower.startsWith(HTTPS))
			return url.substring(HTTPS.length());
		if (lower.startsWith(HTTP))
			return url.substring(HTTP.length());
		return url;
	}

	private static String Join(String hostPart, String path)
	{
		if (path == null || path.length() == 0)
			return hostPart;
		boolean hostSlash = hostPart.endsWith("/");
		boolean pathSlash = path.startsWith("/");
		if (hostSlash && pathSlash)
			return hostPart + path.substring(1);
		if (!hostSlash && !pathSlash)
			return hostPart + "/" + path;
		return hostPart + path;
	}

	private static String Build(String host, String path, int port, boolean secure)
	{
		String h = stripHttpHttps(host);
		if (port > 0)
		{
			if (h.endsWith("/"))
				h = h.substring(0, h.length() - 1);
			h = h + ":" + port;
		}
		return Join(Scheme(secure) + h, path);
	}

	/** scheme + host + "/" + path. */
	public static String BuildUrlBySecurity(String host, String path)
	{
		return Build(host, path, 0, IsSecure());
	}

	/** As BuildUrlBySecurity(host, path), with ":port" when port is positive. */
	public static String BuildUrlBySecurity(String host, String path, int port)
	{
		return Build(host, path, port, IsSecure());
	}

	/** The url with the scheme of the security setting (a url without scheme gets one). */
	public static String EditUrlBySecurity(String url)
	{
		return EditUrlBySecurity(url, IsSecure());
	}

	/** The url with https when secure, else http (a url without scheme gets one). */
	public static String EditUrlBySecurity(String url, boolean secure)
	{
		if (url == null || url.length() == 0)
			return url;
		return Scheme(secure) + stripHttpHttps(url);
	}

	/** A full url with the scheme of the security setting. */
	public static String ReplaceHostAndBuildUrlBySecurity(String url)
	{
		return EditUrlBySecurity(url, IsSecure());
	}

	/** host (with or without scheme) + path with the scheme of the security setting. */
	public static String ReplaceHostAndBuildUrlBySecurity(String host, String path)
	{
		return Build(host, path, 0, IsSecure());
	}

	/** host + path with https when secure, else http. */
	public static String ReplaceHostAndBuildUrlBySecurity(String host, String path, boolean secure)
	{
		return Build(host, path, 0, secure);
	}

	/** https uses encryptedPort, http uses port (a non-positive port is left out). */
	public static String ReplaceHostAndBuildUrlBySecurity(String host, String path, int port, int encryptedPort)
	{
		boolean secure = IsSecure();
		return Build(host, path, secure ? encryptedPort : port, secure);
	}

	/** Without https, an https url becomes http. */
	public static String replaceHttpsWithHttpIfNeeded(String url)
	{
		if (url == null || IsSecure())
			return url;
		if (url.toLowerCase(Locale.US).startsWith(HTTPS))
			return HTTP + url.substring(HTTPS.length());
		return url;
	}
}
