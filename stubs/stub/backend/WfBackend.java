// Stand-in for the app's back-end (one HTTP server on 127.0.0.1): the Hessian server talk, the
// community cache files, the new version's file, find-Wi-Fi online search and count, UXT /
// debug-info / offload uploads, offload EDRs, opt-in and trial sign-up, the RSA key file, venue
// search and the venue web update, bandwidth and latency targets and the internet-verification page. Everything it answers is
// computed from what the clients sent and its own crowd data (WfBackendData).
package stub.backend;

import com.bratenor.offload.enums.TGrantStatus;
import com.caucho.hessian.io.AbstractHessianInput;
import com.caucho.hessian.io.AbstractHessianOutput;
import com.caucho.hessian.io.Hessian2Input;
import com.caucho.hessian.io.Hessian2Output;
import com.caucho.hessian.io.HessianInput;
import com.caucho.hessian.io.HessianOutput;
import com.caucho.hessian.io.SerializerFactory;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PushbackInputStream;
import java.io.UncheckedIOException;
import java.lang.reflect.Method;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;

import srvr.hand.WfHessianServiceItf;

public class WfBackend
{
	public static final String HESSIAN_PATH = "/remoting/HessianService";
	public static final String CACHE_PATH = "/cache/";
	public static final String VERSION_PATH = "/ver/";
	public static final String UXT_PATH = "/uxt/upload";
	public static final String UPLOAD_PATH = "/upload/";
	public static final String FINDWIFI_PATH = "/findwifi/";
	public static final String OPTIN_PATH = "/optin/";
	public static final String KEYS_PATH = "/keys/";
	public static final String SOCIAL_PATH = "/social/";
	public static final String CRASH_PATH = "/crash/";
	public static final String BANDWIDTH_PATH = "/bw/";
	public static final String OFFLOAD_PATH = "/offload/edr";
	/** the quota the offload answer grants */
	public static final long OFFLOAD_QUOTA = 10L * 1024 * 1024;
	public static final String VERIFY_PATH = "/verify/test.html";
	public static final String VERIFY_BODY = "<html><body>stub verification page</body></html>";
	public static final int BANDWIDTH_FILE_BYTES = 256 * 1024;
	/** the version the UXT file creator writes first */
	public static final int UXT_FILE_VERSION = 0x10;

	private final HttpServer mServer;
	private final File mDataDir;
	private final WfBackendData mData;
	private final WfBackendService mService;
	private final WfBackendCacheFiles mFiles;
	private final String mRsaPublicKey;
	private final Gson mGson = new Gson();
	private SerializerFactory mSerializers; // created on the first call

	/**
	 * @param port 0 picks a free port below 32768 (a version update names its port as a short)
	 * @param dataDir where the files built and received are kept
	 */
	public static WfBackend Start(int port, File dataDir) throws IOException
	{
		WfBackend b = new WfBackend(port, dataDir);
		b.mServer.start();
		return b;
	}

	private WfBackend(int port, File dataDir) throws IOException
	{
		mDataDir = dataDir;
		mDataDir.mkdirs();
		mData = new WfBackendData();
		mService = new WfBackendService(this, mData);
		mFiles = new WfBackendCacheFiles(new File(dataDir, "cache"), mData);
		mRsaPublicKey = NewRsaKey();
		HttpServer server = null;
		for (int p = (port != 0) ? port : 20000 + new Random().nextInt(12000); server == null; ++p)
		{
			try
			{
				server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), p), 0);
			}
			catch (BindException taken)
			{
				if (port != 0)
					throw taken;
			}
		}
		mServer = server;
		mServer.setExecutor(Executors.newFixedThreadPool(4, r -> {
			Thread t = new Thread(r, "WfBackend");
			t.setDaemon(true);
			return t;
		}));
		mServer.createContext(HESSIAN_PATH, Safe(this::HandleHessian));
		mServer.createContext(CACHE_PATH, Safe(ex -> HandleFile(ex, CACHE_PATH, mFiles.Dir())));
		mServer.createContext(VERSION_PATH, Safe(ex -> HandleFile(ex, VERSION_PATH, VersionDir())));
		mServer.createContext(UXT_PATH, Safe(ex -> HandleUpload(ex, "uxt")));
		mServer.createContext(UPLOAD_PATH, Safe(ex -> HandleUpload(ex, ex.getRequestURI().getPath().substring(UPLOAD_PATH.length()))));
		mServer.createContext(FINDWIFI_PATH, Safe(this::HandleFindWifi));
		mServer.createContext(OPTIN_PATH, Safe(this::HandleOptIn));
		mServer.createContext(KEYS_PATH, Safe(this::HandleKey));
		mServer.createContext(SOCIAL_PATH, Safe(this::HandleSocial));
		mServer.createContext(CRASH_PATH, Safe(ex -> HandleForm(ex, "crash")));
		mServer.createContext(BANDWIDTH_PATH, Safe(this::HandleBandwidth));
		mServer.createContext(OFFLOAD_PATH, Safe(this::HandleEdr));
		mServer.createContext(VERIFY_PATH, Safe(ex -> Reply(ex, 200, "text/html", VERIFY_BODY.getBytes(StandardCharsets.UTF_8))));
		mServer.createContext("/", Safe(ex -> Reply(ex, 200, "text/plain", "ok".getBytes(StandardCharsets.UTF_8)))); // latency target
	}

	public void Stop()
	{
		mServer.stop(0);
	}

	public String Host()
	{
		return "127.0.0.1";
	}

	public int Port()
	{
		return mServer.getAddress().getPort();
	}

	public String BaseUrl()
	{
		return "http://" + Host() + ":" + Port();
	}

	public String ServerId()
	{
		return "stub-" + Port();
	}

	public WfBackendData Data()
	{
		return mData;
	}

	public WfBackendService Service()
	{
		return mService;
	}

	public WfBackendCacheFiles Files()
	{
		return mFiles;
	}

	public File DataDir()
	{
		return mDataDir;
	}

	public String RsaPublicKey()
	{
		return mRsaPublicKey;
	}

	/**
	 * The app settings that point the app at this server (preference key -> value); the plain-http
	 * switch is WfHttpUtils.SetUseHttps(false), the RSA key base the system property of
	 * WeFiRSAKeyLoader.
	 */
	public Map<String, String> AppSettings()
	{
		Map<String, String> m = new LinkedHashMap<String, String>();
		String hp = Host() + ":" + Port();
		m.put("WeFiDefaults_engine_AppServerUrl", hp);
		m.put("WeFiDefaults_engine_FindWiFiServerUrl", hp + "/findwifi");
		m.put("WeFiDefaults_engine_WebServerUrl", BaseUrl() + "/social");
		m.put("WeFiDefaults_engine_CrashServerUrl", BaseUrl() + "/crash");
		m.put("WeFiDefaults_engine_OptInUrl", BaseUrl() + "/optin");
		m.put("wefi.rsaKeyUrlBase (system property)", BaseUrl() + KEYS_PATH);
		return m;
	}

	//-------------------------------------------------------------------- plumbing

	private interface Handler
	{
		void Handle(HttpExchange ex) throws Exception;
	}

	private static HttpHandler Safe(Handler h)
	{
		return ex -> {
			try
			{
				h.Handle(ex);
			}
			catch (Throwable t)
			{
				System.err.println("WfBackend: " + ex.getRequestURI() + " failed: " + t);
				for (Throwable c = t.getCause(); c != null; c = c.getCause())
					System.err.println("WfBackend:   caused by " + c);
				try
				{
					Reply(ex, 500, "text/plain", t.toString().getBytes(StandardCharsets.UTF_8));
				}
				catch (IOException ignored)
				{
				}
			}
			finally
			{
				ex.close();
			}
		};
	}

	static void Reply(HttpExchange ex, int code, String type, byte[] body) throws IOException
	{
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		if (body.length > 0)
		{
			OutputStream os = ex.getResponseBody();
			os.write(body);
			os.flush();
		}
	}

	static byte[] ReadAll(InputStream in) throws IOException
	{
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		int n;
		while ((n = in.read(buf)) > 0)
			bos.write(buf, 0, n);
		return bos.toByteArray();
	}

	static Map<String, String> Query(String q)
	{
		Map<String, String> m = new LinkedHashMap<String, String>();
		if (q == null || q.isEmpty())
			return m;
		for (String pair : q.split("&"))
		{
			int eq = pair.indexOf('=');
			String k = (eq < 0) ? pair : pair.substring(0, eq);
			String v = (eq < 0) ? "" : pair.substring(eq + 1);
			m.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
		}
		return m;
	}

	//-------------------------------------------------------------------- Hessian

	/** One Hessian call (version 2, or version 1 by its first byte) to the service object. */
	private void HandleHessian(HttpExchange ex) throws Exception
	{
		byte[] body = ReadAll(ex.getRequestBody());
		PushbackInputStream in = new PushbackInputStream(new ByteArrayInputStream(body), 4);
		int first = in.read();
		boolean versioned = (first == 'H'); // Hessian 2 message header: 'H', major, minor
		if (versioned)
		{
			in.read();
			in.read();
			first = in.read();
		}
		in.unread(first);
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		AbstractHessianInput hin;
		AbstractHessianOutput hout;
		if (first == 'c')
		{
			hin = new HessianInput(in);
			hout = new HessianOutput(bos);
		}
		else
		{
			hin = new Hessian2Input(in);
			hout = new Hessian2Output(bos);
		}
		// The packet classes come from this class's loader, whatever the thread's context loader is.
		synchronized (this)
		{
			if (mSerializers == null)
				mSerializers = new SerializerFactory(WfBackend.class.getClassLoader());
		}
		hin.setSerializerFactory(mSerializers);
		hout.setSerializerFactory(mSerializers);
		hin.readCall();
		String method = hin.readMethod();
		int argc = (hin instanceof Hessian2Input) ? hin.readMethodArgLength() : -1;
		Object arg = hin.readObject();
		if (argc < 0)
			hin.completeCall();
		Object result = Dispatch(method, arg);
		hout.writeReply(result); // Hessian 2 replies carry their own 'H' header
		hout.flush();
		Reply(ex, 200, "x-application/hessian", bos.toByteArray());
	}

	Object Dispatch(String method, Object arg) throws Exception
	{
		for (Method m : WfHessianServiceItf.class.getMethods())
			if (m.getName().equals(method) && m.getParameterCount() == 1 && m.getParameterTypes()[0].isInstance(arg))
				return m.invoke(mService, arg);
		throw new IllegalArgumentException("No remote method " + method + "(" + (arg == null ? "null" : arg.getClass().getName()) + ")");
	}

	//-------------------------------------------------------------------- cache and version files

	private File VersionDir()
	{
		return new File(mDataDir, "ver");
	}

	/** The file of a version this server serves, written the first time it is asked for. */
	synchronized File VersionFile(long version)
	{
		File f = new File(VersionDir(), "airvoice-" + version + ".apk");
		if (!f.isFile())
		{
			f.getParentFile().mkdirs();
			byte[] body = new byte[64 * 1024];
			byte[] tag = ("version " + version).getBytes(StandardCharsets.UTF_8);
			for (int i = 0; i < body.length; ++i)
				body[i] = tag[i % tag.length];
			try
			{
				Files.write(f.toPath(), body);
			}
			catch (IOException e)
			{
				throw new UncheckedIOException(e);
			}
		}
		return f;
	}

	private void HandleFile(HttpExchange ex, String prefix, File dir) throws Exception
	{
		String name = ex.getRequestURI().getPath().substring(prefix.length());
		File f = new File(dir, name);
		if (name.contains("/") || name.contains("..") || !f.isFile())
		{
			Reply(ex, 404, "text/plain", ("no file " + name).getBytes(StandardCharsets.UTF_8));
			return;
		}
		Reply(ex, 200, "application/octet-stream", Files.readAllBytes(f.toPath()));
	}

	//-------------------------------------------------------------------- uploads

	/**
	 * A file upload (binary body, file name in the "Filename" header): stored, and the answer is the
	 * file name, as the uploader expects. A UXT file must carry a valid version and CRC.
	 */
	private void HandleUpload(HttpExchange ex, String kind) throws Exception
	{
		String fileName = ex.getRequestHeaders().getFirst("Filename");
		byte[] body = ReadAll(ex.getRequestBody());
		if (fileName == null || fileName.isEmpty() || fileName.contains("/") || fileName.contains(".."))
		{
			Reply(ex, 400, "text/plain", "missing Filename".getBytes(StandardCharsets.UTF_8));
			return;
		}
		boolean valid = !kind.equals("uxt") || IsValidUxt(body);
		WfBackendData.Upload up = new WfBackendData.Upload();
		up.kind = kind;
		up.fileName = fileName;
		up.size = body.length;
		up.valid = valid;
		synchronized (mData)
		{
			mData.mUploads.add(up);
		}
		if (!valid)
		{
			Reply(ex, 400, "text/plain", "bad file".getBytes(StandardCharsets.UTF_8));
			return;
		}
		File dir = new File(mDataDir, "uploads/" + (kind.isEmpty() ? "misc" : kind.replace('/', '_')));
		dir.mkdirs();
		try (FileOutputStream out = new FileOutputStream(new File(dir, fileName)))
		{
			out.write(body);
		}
		Reply(ex, 200, "text/plain", fileName.getBytes(StandardCharsets.UTF_8));
	}

	/** UXT file: int32 version first, int64 CRC-32 of everything before it last. */
	public static boolean IsValidUxt(byte[] file)
	{
		if (file.length < 12)
			return false;
		int version = ((file[0] & 0xff) << 24) | ((file[1] & 0xff) << 16) | ((file[2] & 0xff) << 8) | (file[3] & 0xff);
		if (version != UXT_FILE_VERSION)
			return false;
		CRC32 crc = new CRC32();
		crc.update(file, 0, file.length - 8);
		long stored = 0;
		for (int i = file.length - 8; i < file.length; ++i)
			stored = (stored << 8) | (file[i] & 0xff);
		return stored == crc.getValue();
	}

	//-------------------------------------------------------------------- find Wi-Fi online

	static final int REQ_SEARCH = 105, REQ_COUNT = 106;
	static final int SER_SUCCESS = 0, SER_EMPTY_RESULTS = 1, SER_ILLEGAL_SEARCH = 2;

	private void HandleFindWifi(HttpExchange ex) throws Exception
	{
		Map<String, String> form = Query(new String(ReadAll(ex.getRequestBody()), StandardCharsets.UTF_8));
		int id = WfBackendData.ParseInt(form.getOrDefault("id", ""), -1);
		JsonObject res = FindWifi(id, form.get("json"));
		Reply(ex, 200, "application/json", mGson.toJson(res).getBytes(StandardCharsets.UTF_8));
	}

	/** The answer to a search (105) or count (106) request. */
	JsonObject FindWifi(int id, String json)
	{
		JsonObject res = new JsonObject();
		res.addProperty("reqType", id);
		JsonObject req;
		try
		{
			req = JsonParser.parseString(json).getAsJsonObject();
		}
		catch (Exception e)
		{
			req = null;
		}
		if ((id != REQ_SEARCH && id != REQ_COUNT) || req == null || !req.has("latitude") || !req.has("longitude"))
		{
			res.addProperty("resType", SER_ILLEGAL_SEARCH);
			return res;
		}
		double lat = req.get("latitude").getAsDouble();
		double lon = req.get("longitude").getAsDouble();
		double radius = req.has("searchRadius") ? req.get("searchRadius").getAsDouble() : 5000.0;
		int max = req.has("maxResults") ? req.get("maxResults").getAsInt() : 50;
		boolean includeEnc = !req.has("includeEnc") || req.get("includeEnc").getAsBoolean();
		boolean includeCaptive = !req.has("includeCaptive") || req.get("includeCaptive").getAsBoolean();
		Integer category = (req.has("categoryRelevant") && req.get("categoryRelevant").getAsBoolean() && req.has("category"))
				? req.get("category").getAsInt() : null;
		List<String> exclude = Strings(req.get("excludeSsidsList"));
		List<String> ssids = Strings(req.get("ssidList"));

		List<Object[]> hits = new ArrayList<Object[]>(); // {place, distance}
		for (WfBackendData.Place p : mData.Places())
		{
			double d = WfBackendData.Distance(lat, lon, p.lat, p.lon);
			if (d > radius)
				continue;
			if (!includeEnc && p.encType != WfBackendData.ENC_NONE)
				continue;
			if (!includeCaptive && p.captive)
				continue;
			if (category != null && p.category != category)
				continue;
			if (exclude.contains(p.ssid) || (!ssids.isEmpty() && !ssids.contains(p.ssid)))
				continue;
			hits.add(new Object[] { p, d });
		}
		if (id == REQ_COUNT)
		{
			res.addProperty("resType", SER_SUCCESS);
			res.addProperty("findWifiCount", hits.size());
			return res;
		}
		Collections.sort(hits, Comparator.comparingDouble(h -> (Double) h[1]));
		if (hits.isEmpty())
		{
			res.addProperty("resType", SER_EMPTY_RESULTS);
			return res;
		}
		JsonArray arr = new JsonArray();
		for (int i = 0; i < Math.min(max > 0 ? max : hits.size(), hits.size()); ++i)
		{
			WfBackendData.Place p = (WfBackendData.Place) hits.get(i)[0];
			JsonObject o = new JsonObject();
			o.addProperty("ssid", p.ssid);
			o.addProperty("latitude", p.lat);
			o.addProperty("longitude", p.lon);
			o.addProperty("captive", p.captive);
			o.addProperty("country", p.country);
			o.addProperty("state", p.state);
			o.addProperty("city", p.city);
			o.addProperty("street", p.street);
			o.addProperty("zipCode", p.zip);
			o.addProperty("apName", p.name);
			o.addProperty("encType", p.encType);
			o.addProperty("category", p.category);
			o.addProperty("locationType", p.locationType);
			o.addProperty("distance", (Double) hits.get(i)[1]);
			o.addProperty("gmtCreateTime", p.createTime);
			arr.add(o);
		}
		res.addProperty("resType", SER_SUCCESS);
		res.add("search", arr);
		return res;
	}

	private static List<String> Strings(JsonElement e)
	{
		List<String> out = new ArrayList<String>();
		if (e != null && e.isJsonArray())
			for (JsonElement x : e.getAsJsonArray())
				out.add(x.getAsString());
		return out;
	}

	//-------------------------------------------------------------------- opt-in, trial, key

	/**
	 * Opt-in (/add with cnc, uid, push token, location, utm_*): recorded, answered with the number
	 * of opt-ins this client has. A trial sign-up carries inputText and gets back its own key.
	 */
	private void HandleOptIn(HttpExchange ex) throws Exception
	{
		String path = ex.getRequestURI().getPath();
		if (!path.endsWith("/add"))
		{
			Reply(ex, 404, "text/plain", new byte[0]);
			return;
		}
		Map<String, String> q = Query(ex.getRequestURI().getRawQuery());
		int count = 0;
		synchronized (mData)
		{
			mData.mOptIns.add(q);
			for (Map<String, String> o : mData.mOptIns)
				if (String.valueOf(o.get("cnc")).equals(String.valueOf(q.get("cnc"))))
					count++;
		}
		JsonObject res = new JsonObject();
		res.addProperty("status", "ok");
		res.addProperty("cnc", q.get("cnc"));
		res.addProperty("optIns", count);
		if (q.containsKey("inputText"))
			res.addProperty("signup", WfBackendService.Hash("trial:" + q.get("inputText")));
		Reply(ex, 200, "application/json", mGson.toJson(res).getBytes(StandardCharsets.UTF_8));
	}

	private static String NewRsaKey()
	{
		try
		{
			KeyPairGenerator gen = KeyPairGenerator.getInstance("RSA");
			gen.initialize(2048);
			KeyPair kp = gen.generateKeyPair();
			return Base64.getEncoder().encodeToString(kp.getPublic().getEncoded());
		}
		catch (Exception e)
		{
			throw new IllegalStateException(e);
		}
	}

	/** <base>/<package>/ek.txt: the public key the app encrypts collected data with. */
	private void HandleKey(HttpExchange ex) throws Exception
	{
		String path = ex.getRequestURI().getPath();
		if (!path.endsWith("/ek.txt"))
		{
			Reply(ex, 404, "text/plain", new byte[0]);
			return;
		}
		Reply(ex, 200, "text/plain", mRsaPublicKey.getBytes(StandardCharsets.UTF_8));
	}

	//-------------------------------------------------------------------- venues (social server)

	private void HandleSocial(HttpExchange ex) throws Exception
	{
		String path = ex.getRequestURI().getPath();
		if (path.endsWith("/ctlClient/venues"))
		{
			Map<String, String> q = Query(ex.getRequestURI().getRawQuery());
			String[] ll = q.getOrDefault("ll", "").split(",");
			if (ll.length != 2)
			{
				Reply(ex, 400, "application/json", "{\"meta\":{\"code\":400}}".getBytes(StandardCharsets.UTF_8));
				return;
			}
			JsonObject res = Venues(Double.parseDouble(ll[0]), Double.parseDouble(ll[1]));
			Reply(ex, 200, "application/json", mGson.toJson(res).getBytes(StandardCharsets.UTF_8));
			return;
		}
		if (path.endsWith("/ctlClient/index.php"))
		{
			Map<String, String> form = Query(new String(ReadAll(ex.getRequestBody()), StandardCharsets.UTF_8));
			form.putAll(Query(ex.getRequestURI().getRawQuery()));
			// the app's answer check: the Status header, and the network's public category as JSON
			int publicCategory = mData.OnVenueUpdate(form);
			ex.getResponseHeaders().set("Status", publicCategory < 0 ? "{\"1\":\"unknown network\"}" : "{\"0\":\"success\"}");
			JsonObject res = new JsonObject();
			res.addProperty("publicCategory", publicCategory);
			Reply(ex, 200, "application/json", mGson.toJson(res).getBytes(StandardCharsets.UTF_8));
			return;
		}
		Reply(ex, 404, "text/plain", new byte[0]);
	}

	/** Venues near a point: the known places within 1 km, nearest first. */
	JsonObject Venues(double lat, double lon)
	{
		List<Object[]> near = new ArrayList<Object[]>();
		for (WfBackendData.Place p : mData.Places())
		{
			double d = WfBackendData.Distance(lat, lon, p.lat, p.lon);
			if (d <= 1000.0)
				near.add(new Object[] { p, d });
		}
		Collections.sort(near, Comparator.comparingDouble(h -> (Double) h[1]));
		JsonArray venues = new JsonArray();
		for (Object[] h : near)
		{
			WfBackendData.Place p = (WfBackendData.Place) h[0];
			JsonObject v = new JsonObject();
			v.addProperty("id", WfBackendService.Hash(p.name + p.lat + p.lon));
			v.addProperty("name", p.name);
			v.addProperty("verified", false);
			JsonObject loc = new JsonObject();
			loc.addProperty("address", p.street);
			loc.addProperty("city", p.city);
			loc.addProperty("state", p.state);
			loc.addProperty("postalCode", p.zip);
			loc.addProperty("lat", p.lat);
			loc.addProperty("lng", p.lon);
			loc.addProperty("distance", (int) Math.round((Double) h[1]));
			v.add("location", loc);
			JsonArray cats = new JsonArray();
			JsonObject c = new JsonObject();
			c.addProperty("id", String.valueOf(p.category));
			c.addProperty("name", "category " + p.category);
			c.addProperty("icon", "");
			c.addProperty("primary", true);
			cats.add(c);
			v.add("categories", cats);
			venues.add(v);
		}
		JsonObject response = new JsonObject();
		response.add("venues", venues);
		JsonObject meta = new JsonObject();
		meta.addProperty("code", 200);
		JsonObject res = new JsonObject();
		res.add("meta", meta);
		res.add("response", response);
		return res;
	}

	/** Form posts (error reports): stored as they came. */
	private void HandleForm(HttpExchange ex, String kind) throws Exception
	{
		byte[] body = ReadAll(ex.getRequestBody());
		File dir = new File(mDataDir, "uploads/" + kind);
		dir.mkdirs();
		File f = File.createTempFile(kind, ".txt", dir);
		Files.write(f.toPath(), body);
		synchronized (mData)
		{
			mData.mOffloadReports.add(kind + ":" + f.getName());
		}
		Reply(ex, 200, "text/plain", "OK".getBytes(StandardCharsets.UTF_8));
	}

	/**
	 * An offload EDR (JSON): stored, and granted: the answer names the EDR's session and sequence
	 * number, as the sender checks, with the quota.
	 */
	private void HandleEdr(HttpExchange ex) throws Exception
	{
		JsonObject edr = JsonParser.parseString(new String(ReadAll(ex.getRequestBody()), StandardCharsets.UTF_8)).getAsJsonObject();
		synchronized (mData)
		{
			mData.mEdrs.add(edr);
		}
		JsonObject res = new JsonObject();
		res.add("sessionId", edr.get("sessionId"));
		res.add("seqNumber", edr.get("seqNumber"));
		res.addProperty("grantStatus", TGrantStatus.ACK.getByte());
		res.addProperty("quotaSize", OFFLOAD_QUOTA);
		Reply(ex, 200, "application/json", mGson.toJson(res).getBytes(StandardCharsets.UTF_8));
	}

	//-------------------------------------------------------------------- bandwidth

	/** GET: a file of BANDWIDTH_FILE_BYTES bytes; POST: the bytes received are counted. */
	private void HandleBandwidth(HttpExchange ex) throws Exception
	{
		if ("POST".equals(ex.getRequestMethod()))
		{
			int n = ReadAll(ex.getRequestBody()).length;
			Reply(ex, 200, "text/plain", String.valueOf(n).getBytes(StandardCharsets.UTF_8));
			return;
		}
		byte[] data = new byte[BANDWIDTH_FILE_BYTES];
		for (int i = 0; i < data.length; ++i)
			data[i] = (byte) (i * 31);
		Reply(ex, 200, "application/octet-stream", data);
	}
}
