/*
 * Stand-in for what the service detector (package dtct) talks to over plain HTTP: the internet
 * verification site and the captive portal / hotspot gateway in front of it (redirect page,
 * accept-terms form, credential login form, WISPr 1.0 smart-client gateway).
 *
 * One com.sun.net.httpserver server on 127.0.0.1. The app reaches it through its settings: the
 * verification site list (runtime config /wefi/runtime/inet_test/sites, or ServiceDetector
 * OnConfigurationChange) names probeUrl(). Hosts the code names itself (the generate_204 site, the
 * per-SSID portal recipes) are pointed at it by the JVM proxy settings http.proxyHost/http.proxyPort
 * (see UseAsHttpProxy): the server also answers absolute-URI (proxy) requests, by path. Requests
 * through it to the other stand-ins on 127.0.0.1 (the back-end, its verification page) pass the
 * portal as a network's gateway: let through once online, given the captive answer before.
 *
 * Until a client gets through, every probe gets the captive answer of the configured Kind; once it
 * got through (accepted the terms, or logged in with a stored account), the probe answers the
 * expected body. All answers are computed from the request and the stand-in's own data (accounts,
 * sessions, pending WISPr logins).
 */
package stub.portal;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

public class CaptivePortalStub
{
	/** System property giving the port; 0 or absent gives an ephemeral port. */
	public static final String PORT_PROPERTY = "stub.portal.port";

	public static final String PROBE_PATH = "/probe";
	public static final String DEFAULT_EXPECTED_BODY = "OK";
	private static final String SESSION_COOKIE = "portal_session";

	/** What stands between the client and the internet. */
	public enum Kind
	{
		/** No portal: the probe answers at once. */
		OPEN,
		/** The uplink is down: the probe answers 503. */
		NO_INTERNET,
		/** A captive page the client can't pass by itself (redirect to a page without form). */
		REDIRECT,
		/** Redirect to a terms page; submitting its form (checkbox ticked) lets the client through. */
		ACCEPT_TERMS,
		/** Redirect to a user/password form checked against the stored accounts. */
		CREDENTIALS,
		/** WISPr 1.0 gateway: redirect carrying the gateway XML, smart-client login by POST. */
		WISPR,
	}

	private final HttpServer					mServer;
	private volatile Kind						mKind = Kind.OPEN;
	private volatile boolean					mOnline;
	private volatile String						mExpectedBody = DEFAULT_EXPECTED_BODY;
	private volatile int						mWisprPendingPolls;
	private volatile boolean					mMetaRefresh;
	private final Map<String, String>			mAccounts = new ConcurrentHashMap<String, String>();
	private final Set<String>					mSessions = Collections.newSetFromMap(new ConcurrentHashMap<String, Boolean>());
	private final Map<String, Integer>			mPendingWisprLogins = new ConcurrentHashMap<String, Integer>();
	private final List<String>					mRequests = Collections.synchronizedList(new ArrayList<String>());
	private final AtomicInteger					mWisprSessionCounter = new AtomicInteger();

	/** Port from the PORT_PROPERTY setting (ephemeral when unset). */
	public static CaptivePortalStub StartFromSettings() throws IOException
	{
		return Start(Integer.getInteger(PORT_PROPERTY, 0));
	}

	public static CaptivePortalStub Start(int port) throws IOException
	{
		CaptivePortalStub stub = new CaptivePortalStub(port);
		stub.mServer.start();
		return stub;
	}

	private CaptivePortalStub(int port) throws IOException
	{
		mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		mServer.createContext("/", this::Handle);
		mServer.setExecutor(Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "captive-portal-stub");
			t.setDaemon(true);
			return t;
		}));
	}

	public void Stop()
	{
		mServer.stop(0);
	}

	public int Port()
	{
		return mServer.getAddress().getPort();
	}

	public String BaseUrl()
	{
		return "http://127.0.0.1:" + Port();
	}

	/** The verification site to give the app. */
	public String ProbeUrl()
	{
		return BaseUrl() + PROBE_PATH;
	}

	/**
	 * Points the JVM's plain-HTTP proxy at the stand-in, so the hosts the code names reach it, and
	 * so the app's plain HTTP to the other stand-ins on 127.0.0.1 passes it (no host left out).
	 */
	public void UseAsHttpProxy()
	{
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", Integer.toString(Port()));
		System.setProperty("http.nonProxyHosts", "");
	}

	/** Sets the portal kind and takes the client offline again (sessions, pending logins and the request log dropped). */
	public void SetKind(Kind kind)
	{
		mKind = kind;
		mOnline = false;
		mMetaRefresh = false;
		mRequests.clear();
		mSessions.clear();
		mPendingWisprLogins.clear();
	}

	public void SetExpectedBody(String body)
	{
		mExpectedBody = body;
	}

	/** A stored realm account the credential form and the WISPr gateway accept. */
	public void AddAccount(String user, String password)
	{
		mAccounts.put(user, password);
	}

	/**
	 * The captive answer of the probe: a 302 redirect (false), or a 200 page whose meta refresh
	 * leads to the portal page, under a mixed-case path (true).
	 */
	public void SetMetaRefresh(boolean metaRefresh)
	{
		mMetaRefresh = metaRefresh;
	}

	/** How many polls a WISPr login stays pending (0: the login answers at once). */
	public void SetWisprPendingPolls(int polls)
	{
		mWisprPendingPolls = polls;
	}

	public boolean IsOnline()
	{
		return mOnline;
	}

	/** "METHOD path[?query] [body]" of every request so far. */
	public List<String> Requests()
	{
		synchronized (mRequests)
		{
			return new ArrayList<String>(mRequests);
		}
	}

	// ------------------------------------------------------------------------------------------

	private void Handle(HttpExchange exchange) throws IOException
	{
		try
		{
			URI uri = exchange.getRequestURI();
			String path = uri.getPath() == null || uri.getPath().isEmpty() ? "/" : uri.getPath();
			String method = exchange.getRequestMethod();
			byte[] raw = exchange.getRequestBody().readAllBytes();
			String body = new String(raw, StandardCharsets.UTF_8);
			mRequests.add(method + " " + path + (uri.getRawQuery() != null ? "?" + uri.getRawQuery() : "")
					+ (body.isEmpty() ? "" : " " + body));
			Map<String, String> form = ParseForm(body);

			if ("127.0.0.1".equals(uri.getHost()) && uri.getPort() != Port())
			{
				// to another stand-in, through this gateway
				if (mOnline || mKind == Kind.OPEN)
					Forward(exchange, uri, raw);
				else
					Probe(exchange, path);
			}
			else if (IsProbe(path))
				Probe(exchange, path);
			else if (path.equals("/portal"))
				Send(exchange, 200, "text/html", Page("Welcome", "<p>Please see the front desk to get online.</p>"));
			else if (path.equals("/terms") || path.equals("/Portal/Terms"))
				Terms(exchange);
			else if (path.equals("/accept") && method.equals("POST"))
				Accept(exchange, form);
			else if (path.equals("/login") && method.equals("GET"))
				Send(exchange, 200, "text/html", LoginForm(""));
			else if (path.equals("/login") && method.equals("POST"))
				Login(exchange, form);
			else if (path.equals("/wispr/portal"))
				Send(exchange, 200, "text/html", Page("Hotspot login", "<!--\n" + WisprRedirectXml(QueryValue(uri, "sess")) + "\n-->"));
			else if (path.equals("/wispr/login") && method.equals("POST"))
				WisprLogin(exchange, form, QueryValue(uri, "sess"));
			else if (path.equals("/wispr/result"))
				WisprPoll(exchange, QueryValue(uri, "sess"));
			else if (path.equals("/wispr/abort") || path.equals("/wispr/logoff"))
				WisprLogoff(exchange, path.equals("/wispr/abort"));
			else
				Send(exchange, 404, "text/plain", "not found");
		}
		finally
		{
			exchange.close();
		}
	}

	private static boolean IsProbe(String path)
	{
		return path.equals(PROBE_PATH) || path.equals("/generate_204") || path.equals("/test.html");
	}

	private void Probe(HttpExchange exchange, String path) throws IOException
	{
		if (mOnline || mKind == Kind.OPEN)
		{
			if (path.equals("/generate_204"))
				Send(exchange, 204, null, "");
			else
				Send(exchange, 200, "text/plain", mExpectedBody);
			return;
		}
		switch (mKind)
		{
			case NO_INTERNET:
				Send(exchange, 503, "text/plain", "uplink down");
				break;
			case REDIRECT:
				Redirect(exchange, BaseUrl() + "/portal", "");
				break;
			case ACCEPT_TERMS:
				if (mMetaRefresh)
					Send(exchange, 200, "text/html", "<html><head><meta http-equiv=\"refresh\" content=\"0; url=" + BaseUrl()
							+ "/Portal/Terms\"></head><body>Redirecting to the terms of use...</body></html>");
				else
					Redirect(exchange, BaseUrl() + "/terms", "");
				break;
			case CREDENTIALS:
				Redirect(exchange, BaseUrl() + "/login", "");
				break;
			case WISPR:
				String session = Integer.toString(mWisprSessionCounter.incrementAndGet());
				Redirect(exchange, BaseUrl() + "/wispr/portal?sess=" + session,
						Page("Hotspot login", "<p>Log in to use the hotspot.</p>\n<!--\n" + WisprRedirectXml(session) + "\n-->"));
				break;
			default:
				Send(exchange, 500, "text/plain", "unknown portal kind");
				break;
		}
	}

	/** The request sent on as it came, and the answer handed back as it came. */
	private static void Forward(HttpExchange exchange, URI uri, byte[] body) throws IOException
	{
		HttpURLConnection c = (HttpURLConnection) uri.toURL().openConnection(Proxy.NO_PROXY);
		c.setInstanceFollowRedirects(false);
		c.setRequestMethod(exchange.getRequestMethod());
		for (Map.Entry<String, List<String>> h : exchange.getRequestHeaders().entrySet())
			for (String v : h.getValue())
				c.addRequestProperty(h.getKey(), v);
		if (body.length > 0)
		{
			c.setDoOutput(true);
			c.getOutputStream().write(body);
		}
		int code = c.getResponseCode();
		InputStream in = (code >= 400) ? c.getErrorStream() : c.getInputStream();
		byte[] answer = (in == null) ? new byte[0] : in.readAllBytes();
		for (Map.Entry<String, List<String>> h : c.getHeaderFields().entrySet())
			if (h.getKey() != null && !h.getKey().equalsIgnoreCase("Transfer-Encoding") && !h.getKey().equalsIgnoreCase("Content-Length"))
				exchange.getResponseHeaders().put(h.getKey(), h.getValue());
		exchange.sendResponseHeaders(code, answer.length == 0 ? -1 : answer.length);
		if (answer.length > 0)
		{
			OutputStream out = exchange.getResponseBody();
			out.write(answer);
			out.close();
		}
	}

	private void Terms(HttpExchange exchange) throws IOException
	{
		String session = UUID.randomUUID().toString();
		mSessions.add(session);
		exchange.getResponseHeaders().add("Set-Cookie", SESSION_COOKIE + "=" + session + "; Path=/");
		Send(exchange, 200, "text/html", Page("Terms of use",
				"<p>By using this network you accept the terms of use.</p>\n"
				+ "<form action=\"/accept\" method=\"post\">\n"
				+ "<input type=\"checkbox\" name=\"agree\"> I agree\n"
				+ "<input type=\"submit\" name=\"accept\" value=\"Accept\">\n"
				+ "</form>"));
	}

	/** Needs the ticked checkbox and the session cookie the terms page gave. */
	private void Accept(HttpExchange exchange, Map<String, String> form) throws IOException
	{
		String session = CookieValue(exchange.getRequestHeaders(), SESSION_COOKIE);
		if (mKind == Kind.ACCEPT_TERMS && "on".equals(form.get("agree")) && session != null && mSessions.contains(session))
		{
			mOnline = true;
			Redirect(exchange, ProbeUrl(), "");
		}
		else
		{
			Send(exchange, 403, "text/html", Page("Terms of use", "<p>You must accept the terms of use.</p>"));
		}
	}

	private String LoginForm(String message)
	{
		return Page("Sign in", message
				+ "<form action=\"/login\" method=\"post\">\n"
				+ "User <input type=\"text\" name=\"user\">\n"
				+ "Password <input type=\"password\" name=\"pass\">\n"
				+ "<input type=\"submit\" name=\"go\" value=\"Sign in\">\n"
				+ "</form>");
	}

	private void Login(HttpExchange exchange, Map<String, String> form) throws IOException
	{
		if (mKind == Kind.CREDENTIALS && AccountOk(form.get("user"), form.get("pass")))
		{
			mOnline = true;
			Redirect(exchange, ProbeUrl(), "");
		}
		else
		{
			Send(exchange, 200, "text/html", Page("Sign in failed", "<p>Wrong user name or password. <a href=\"/login\">Try again</a></p>"));
		}
	}

	private boolean AccountOk(String user, String password)
	{
		if (user == null || password == null)
			return false;
		String stored = mAccounts.get(user);
		return stored != null && stored.equals(password);
	}

	/**
	 * WISPr 1.0 login: 50 (accepted) or 100 (rejected); with pending polls configured, 201 and a
	 * LoginResultsURL to poll.
	 */
	private void WisprLogin(HttpExchange exchange, Map<String, String> form, String session) throws IOException
	{
		if (mKind != Kind.WISPR)
		{
			Send(exchange, 404, "text/plain", "not found");
			return;
		}
		boolean accepted = AccountOk(form.get("UserName"), form.get("Password"));
		int pending = mWisprPendingPolls;
		if (accepted && pending > 0 && session != null)
		{
			mPendingWisprLogins.put(session, pending);
			Send(exchange, 200, "text/xml", Gateway("AuthenticationReply", 120, 201,
					"<ReplyMessage>Authentication pending</ReplyMessage><LoginResultsURL>" + Xml(BaseUrl() + "/wispr/result?sess=" + session)
					+ "</LoginResultsURL>"));
			return;
		}
		if (accepted)
		{
			mOnline = true;
			Send(exchange, 200, "text/xml", Gateway("AuthenticationReply", 120, 50,
					"<ReplyMessage>Login succeeded</ReplyMessage><LogoffURL>" + Xml(BaseUrl() + "/wispr/logoff") + "</LogoffURL>"));
		}
		else
		{
			Send(exchange, 200, "text/xml", Gateway("AuthenticationReply", 120, 100, "<ReplyMessage>Login failed</ReplyMessage>"));
		}
	}

	private void WisprPoll(HttpExchange exchange, String session) throws IOException
	{
		Integer left = session != null ? mPendingWisprLogins.get(session) : null;
		if (mKind != Kind.WISPR || left == null)
		{
			Send(exchange, 200, "text/xml", Gateway("AuthenticationPollReply", 140, 100, "<ReplyMessage>No such login</ReplyMessage>"));
			return;
		}
		if (left > 1)
		{
			mPendingWisprLogins.put(session, left - 1);
			Send(exchange, 200, "text/xml", Gateway("AuthenticationPollReply", 140, 201, "<Delay>1</Delay>"));
			return;
		}
		mPendingWisprLogins.remove(session);
		mOnline = true;
		Send(exchange, 200, "text/xml", Gateway("AuthenticationPollReply", 140, 50,
				"<ReplyMessage>Login succeeded</ReplyMessage><LogoffURL>" + Xml(BaseUrl() + "/wispr/logoff") + "</LogoffURL>"));
	}

	private void WisprLogoff(HttpExchange exchange, boolean abort) throws IOException
	{
		mOnline = false;
		if (abort)
			Send(exchange, 200, "text/xml", Gateway("AbortLoginReply", 150, 151, ""));
		else
			Send(exchange, 200, "text/xml", Gateway("LogoffReply", 130, 150, ""));
	}

	private String WisprRedirectXml(String session)
	{
		return Gateway("Redirect", 100, 0,
				"<AccessProcedure>1.0</AccessProcedure>"
				+ "<AccessLocation>stub-location-1</AccessLocation>"
				+ "<LocationName>Captive portal stand-in</LocationName>"
				+ "<LoginURL>" + Xml(BaseUrl() + "/wispr/login?sess=" + session) + "</LoginURL>"
				+ "<AbortLoginURL>" + Xml(BaseUrl() + "/wispr/abort?sess=" + session) + "</AbortLoginURL>");
	}

	private static String Gateway(String reply, int messageType, int responseCode, String fields)
	{
		return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<WISPAccessGatewayParam xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\""
				+ " xsi:noNamespaceSchemaLocation=\"http://www.acmewisp.com/WISPAccessGatewayParam.xsd\">\n<" + reply + ">"
				+ "<MessageType>" + messageType + "</MessageType><ResponseCode>" + responseCode + "</ResponseCode>" + fields
				+ "</" + reply + ">\n</WISPAccessGatewayParam>";
	}

	// ------------------------------------------------------------------------------------------

	private static String Page(String title, String content)
	{
		return "<html>\n<head><title>" + title + "</title></head>\n<body>\n<h1>" + title + "</h1>\n" + content + "\n</body>\n</html>\n";
	}

	private static String Xml(String text)
	{
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	private static void Redirect(HttpExchange exchange, String location, String body) throws IOException
	{
		exchange.getResponseHeaders().set("Location", location);
		Send(exchange, 302, "text/html", body);
	}

	private static void Send(HttpExchange exchange, int code, String contentType, String body) throws IOException
	{
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		if (contentType != null)
			exchange.getResponseHeaders().set("Content-Type", contentType + "; charset=utf-8");
		exchange.getResponseHeaders().set("Cache-Control", "no-cache");
		if (code == 204 || bytes.length == 0)
		{
			exchange.sendResponseHeaders(code, -1);
			return;
		}
		exchange.sendResponseHeaders(code, bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
	}

	static Map<String, String> ParseForm(String body)
	{
		Map<String, String> form = new LinkedHashMap<String, String>();
		if (body == null || body.isEmpty())
			return form;
		for (String pair : body.split("&"))
		{
			int eq = pair.indexOf('=');
			String name = eq >= 0 ? pair.substring(0, eq) : pair;
			String value = eq >= 0 ? pair.substring(eq + 1) : "";
			form.put(Decode(name), Decode(value));
		}
		return form;
	}

	private static String QueryValue(URI uri, String name)
	{
		return ParseForm(uri.getRawQuery()).get(name);
	}

	private static String Decode(String text)
	{
		try
		{
			return URLDecoder.decode(text, "UTF-8");
		}
		catch (UnsupportedEncodingException | IllegalArgumentException e)
		{
			return text;
		}
	}

	private static String CookieValue(Headers headers, String name)
	{
		List<String> cookies = headers.get("Cookie");
		if (cookies == null)
			return null;
		Map<String, String> values = new HashMap<String, String>();
		for (String header : cookies)
		{
			for (String part : header.split(";"))
			{
				int eq = part.indexOf('=');
				if (eq > 0)
					values.put(part.substring(0, eq).trim(), part.substring(eq + 1).trim());
			}
		}
		return values.get(name);
	}
}
