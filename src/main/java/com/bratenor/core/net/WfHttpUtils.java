package com.bratenor.core.net;

/**
 * URL helpers that choose between http and https. The choice is the app's security setting
 * (SetUseHttps, https by default); a run against a local plain-http server turns it off. A host
 * may be given with or without a scheme; its scheme is replaced by the chosen one.
 */
public final class WfHttpUtils
{
	public static final String HTTP = "http://";
	public static final String HTTPS = "https://";

	private static volatile boolean sUseHttps = true;

	private WfHttpUtils()
	{
	}

	public static void SetUseHttps(boolean useHttps)
	{
		sUseHttps = useHttps;
	}

	public static boolean IsUseHttps()
	{
		return sUseHttps;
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
		String lower = url.toLowerCase(java.util.Locale.US);
		if (lower.startsWith(HTTPS))
			return url.substring(HTTPS.length());
		if (lower.startsWith(HTTP))
			return url.substring(HTTP.length());
		return url;
	}

	private static boolean HasScheme(String url)
	{
		String lower = url.toLowerCase(java.util.Locale.US);
		return lower.startsWith(HTTP) || lower.startsWith(HTTPS);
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

	/** scheme + host + "/" + path, the scheme by the security setting. */
	public static String BuildUrlBySecurity(String host, String path)
	{
		return Join(Scheme(sUseHttps) + stripHttpHttps(host), path);
	}

	/** As BuildUrlBySecurity(host, path), with ":port" when port is positive. */
	public static String BuildUrlBySecurity(String host, String path, int port)
	{
		String h = stripHttpHttps(host);
		if (h.endsWith("/"))
			h = h.substring(0, h.length() - 1);
		if (port > 0)
			h = h + ":" + port;
		return Join(Scheme(sUseHttps) + h, path);
	}

	/** The url with the scheme of the security setting; a url without scheme gets one. */
	public static String EditUrlBySecurity(String url)
	{
		return EditUrlBySecurity(url, true);
	}

	/**
	 * The url with the scheme of the security setting. addScheme false leaves a url without a
	 * scheme (e.g. a bare host name) as it is.
	 */
	public static String EditUrlBySecurity(String url, boolean addScheme)
	{
		if (url == null || url.length() == 0)
			return url;
		if (!HasScheme(url) && !addScheme)
			return url;
		return Scheme(sUseHttps) + stripHttpHttps(url);
	}

	/** A full url with the scheme of the security setting. */
	public static String ReplaceHostAndBuildUrlBySecurity(String url)
	{
		return EditUrlBySecurity(url, true);
	}

	/** host (with or without scheme) + path with the scheme of the security setting. */
	public static String ReplaceHostAndBuildUrlBySecurity(String host, String path)
	{
		return BuildUrlBySecurity(host, path);
	}

	/** As ReplaceHostAndBuildUrlBySecurity(host, path), always plain http when plainHttp. */
	public static String ReplaceHostAndBuildUrlBySecurity(String host, String path, boolean plainHttp)
	{
		return Join(Scheme(sUseHttps && !plainHttp) + stripHttpHttps(host), path);
	}

	/** https uses encryptedPort, http uses port (a non-positive port is left out). */
	public static String ReplaceHostAndBuildUrlBySecurity(String host, String path, int port, int encryptedPort)
	{
		return BuildUrlBySecurity(host, path, sUseHttps ? encryptedPort : port);
	}

	/** With https turned off, an https url becomes http. */
	public static String replaceHttpsWithHttpIfNeeded(String url)
	{
		if (url == null || sUseHttps)
			return url;
		if (url.toLowerCase(java.util.Locale.US).startsWith(HTTPS))
			return HTTP + url.substring(HTTPS.length());
		return url;
	}
}
