// Stand-in for the app's back-end: its crowd data. Access points and places learned from what the
// clients report (topology, behaviour, venue updates), plus a few seed places and operator
// networks of its own, and the records of opt-ins and uploads.
package stub.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class WfBackendData
{
	public static final int ENC_NONE = 1;

	public static class Ap
	{
		public byte[] bssid;
		public String ssid;
		public int encType;
		public boolean captive;
		public int loginType;
		public int category;
		public long cnrId;
		public int reports;
		public int connectedReports;
		public int internetReports; // connected reports with internet access
		public int sessions;
		public double lat = Double.NaN, lon = Double.NaN;
		public long lastUpdate;
	}

	public static class Place
	{
		public String ssid;
		public int encType; // TEncMode code (1 = open)
		public int category; // TCategory code
		public boolean captive;
		public String name;
		public double lat, lon;
		public int locationType; // TLocationType code
		public String country, state, city, street, zip;
		public long createTime;
	}

	/** A realm of an operator: the account domain whose credentials log in to its networks. */
	public static class Realm
	{
		public String name;
		public String displayName; // the operator's name
		public boolean autoSignIn;
		public boolean acceptTerms; // its networks log in by accepting a portal's terms, no credentials
	}

	/** A Wi-Fi network of an operator or its partners, by canonical name (/WLAN/ssid/hessid/bssid). */
	public static class OperatorNetwork
	{
		public String canonicalName;
		public String displayName;
		public int operatorType; // TOpnOperatorType code
		public int realm; // index in Realms()
		public int networkId;
	}

	public static class Upload
	{
		public String kind;
		public String fileName;
		public int size;
		public boolean valid;
	}

	private final Map<String, Ap> mAps = new LinkedHashMap<String, Ap>();
	private final List<Place> mPlaces = new ArrayList<Place>();
	private final List<Realm> mRealms = new ArrayList<Realm>();
	private final List<OperatorNetwork> mOperatorNetworks = new ArrayList<OperatorNetwork>();
	private final Map<Long, int[]> mBehaviour = new HashMap<Long, int[]>(); // cnc -> {sessions, events}
	public final List<Map<String, String>> mOptIns = new ArrayList<Map<String, String>>();
	public final List<Upload> mUploads = new ArrayList<Upload>();
	public final List<Map<String, String>> mVenueUpdates = new ArrayList<Map<String, String>>();
	public final List<String> mOffloadReports = new ArrayList<String>();
	public final List<com.google.gson.JsonObject> mEdrs = new ArrayList<com.google.gson.JsonObject>();
	private long mNextCnr = 5001;
	private long mVersion; // grows with every change, so cache files get rebuilt

	WfBackendData()
	{
		long t = System.currentTimeMillis();
		// Seed places of the stand-in (open and captive hotspots of a test city).
		AddSeed("CityLibrary", 1, 5, false, "City Library", 32.0853, 34.7818, 0, "IL", "", "Tel Aviv", "Ibn Gabirol 1", "61000", t);
		AddSeed("CafeNet", 1, 8, true, "Cafe Central", 32.0868, 34.7800, 0, "IL", "", "Tel Aviv", "Dizengoff 100", "63000", t);
		AddSeed("Station_WiFi", 1, 3, true, "Central Station", 32.0564, 34.7796, 0, "IL", "", "Tel Aviv", "Levinski 108", "66000", t);
		AddSeed("ParkFree", 1, 14, false, "Park", 32.0966, 34.8052, 1, "IL", "", "Tel Aviv", "Rokach 1", "69000", t);
		AddSeed("Hotel-Guest", 4, 7, false, "Harbour Hotel", 40.7128, -74.0060, 0, "US", "NY", "New York", "Broadway 1", "10004", t);
		// The operator of the test SIM (00101) and the networks of it and its roaming partner.
		AddRealm("operator.example", "Example Operator", true, false);
		AddOperatorNetwork("/WLAN/operator-wifi/*/*", "Operator Wi-Fi", 1, 0, 101);
		AddOperatorNetwork("/WLAN/partner-hotspot/*/*", "Partner Hotspot", 2, 0, 102);
		// Its free network behind a terms-of-use page.
		AddRealm("terms.operator.example", "Example Operator Free Wi-Fi", true, true);
		AddOperatorNetwork("/WLAN/operator-free/*/*", "Operator Free Wi-Fi", 1, 1, 103);
	}

	private void AddRealm(String name, String displayName, boolean autoSignIn, boolean acceptTerms)
	{
		Realm r = new Realm();
		r.name = name;
		r.displayName = displayName;
		r.autoSignIn = autoSignIn;
		r.acceptTerms = acceptTerms;
		mRealms.add(r);
	}

	private void AddOperatorNetwork(String canonicalName, String displayName, int operatorType, int realm, int networkId)
	{
		OperatorNetwork n = new OperatorNetwork();
		n.canonicalName = canonicalName;
		n.displayName = displayName;
		n.operatorType = operatorType;
		n.realm = realm;
		n.networkId = networkId;
		mOperatorNetworks.add(n);
	}

	private void AddSeed(String ssid, int enc, int category, boolean captive, String name, double lat, double lon, int locType,
			String country, String state, String city, String street, String zip, long t)
	{
		Place p = new Place();
		p.ssid = ssid;
		p.encType = enc;
		p.category = category;
		p.captive = captive;
		p.name = name;
		p.lat = lat;
		p.lon = lon;
		p.locationType = locType;
		p.country = country;
		p.state = state;
		p.city = city;
		p.street = street;
		p.zip = zip;
		p.createTime = t;
		mPlaces.add(p);
	}

	public synchronized List<Realm> Realms()
	{
		return new ArrayList<Realm>(mRealms);
	}

	public synchronized List<OperatorNetwork> OperatorNetworks()
	{
		return new ArrayList<OperatorNetwork>(mOperatorNetworks);
	}

	static String Key(byte[] bssid)
	{
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < Math.min(6, bssid.length); ++i)
			sb.append(String.format("%02x", bssid[i] & 0xff));
		return sb.toString();
	}

	public synchronized long Version()
	{
		return mVersion;
	}

	public synchronized Ap ApOf(byte[] bssid)
	{
		return (bssid == null) ? null : mAps.get(Key(bssid));
	}

	public synchronized List<Ap> Aps()
	{
		return new ArrayList<Ap>(mAps.values());
	}

	public synchronized List<Place> Places()
	{
		return new ArrayList<Place>(mPlaces);
	}

	synchronized Ap OnApReported(byte[] bssid, byte[] ssid, int encType, boolean captive, int loginType, boolean connected,
			int accessibility, double lat, double lon)
	{
		String key = Key(bssid);
		Ap ap = mAps.get(key);
		if (ap == null)
		{
			ap = new Ap();
			ap.bssid = Arrays.copyOf(bssid, 6);
			ap.cnrId = mNextCnr++;
			mAps.put(key, ap);
		}
		ap.ssid = (ssid == null) ? ap.ssid : new String(ssid, java.nio.charset.StandardCharsets.UTF_8);
		ap.encType = encType;
		// Captive is learned from any client that saw a portal; it is never cleared by others.
		if (captive)
		{
			ap.captive = true;
			if (loginType != 0)
				ap.loginType = loginType;
		}
		ap.reports++;
		if (connected)
		{
			ap.connectedReports++;
			if (accessibility > 0)
				ap.internetReports++;
		}
		if (!Double.isNaN(lat) && !Double.isNaN(lon))
		{
			ap.lat = lat;
			ap.lon = lon;
			LearnPlace(ap);
		}
		ap.lastUpdate = System.currentTimeMillis();
		mVersion++;
		return ap;
	}

	/** A network the back-end suggests: open, not captive, and named as a venue it knows (a place with a category). */
	synchronized boolean IsSuggested(Ap ap)
	{
		if (ap.ssid == null || ap.encType != ENC_NONE || ap.captive)
			return false;
		for (Place p : mPlaces)
			if (p.ssid.equals(ap.ssid) && p.category != 0)
				return true;
		return false;
	}

	/** An open (or captive) network with a location becomes a find-Wi-Fi place. */
	private void LearnPlace(Ap ap)
	{
		if (ap.ssid == null || ap.ssid.length() == 0 || ap.encType != ENC_NONE)
			return;
		for (Place p : mPlaces)
			if (p.ssid.equals(ap.ssid) && Math.abs(p.lat - ap.lat) < 0.001 && Math.abs(p.lon - ap.lon) < 0.001)
			{
				p.captive |= ap.captive;
				return;
			}
		Place p = new Place();
		p.ssid = ap.ssid;
		p.encType = ENC_NONE;
		p.category = ap.category;
		p.captive = ap.captive;
		p.name = ap.ssid;
		p.lat = ap.lat;
		p.lon = ap.lon;
		p.locationType = 0;
		p.country = "";
		p.state = "";
		p.city = "";
		// the address of the nearest known place within 50 km (the find-Wi-Fi files need a country)
		double best = 50000.0;
		for (Place q : mPlaces)
		{
			double d = Distance(ap.lat, ap.lon, q.lat, q.lon);
			if (d < best && q.country != null && !q.country.isEmpty())
			{
				best = d;
				p.country = q.country;
				p.state = q.state;
				p.city = q.city;
			}
		}
		p.street = "";
		p.zip = "";
		p.createTime = System.currentTimeMillis();
		mPlaces.add(p);
	}

	synchronized void OnWifiSession(byte[] bssid, String ssid)
	{
		if (bssid == null)
			return;
		Ap ap = mAps.get(Key(bssid));
		if (ap != null)
		{
			ap.sessions++;
			mVersion++;
		}
	}

	synchronized void OnBehaviour(long cnc, int sessions, int events)
	{
		int[] c = mBehaviour.get(cnc);
		if (c == null)
		{
			c = new int[2];
			mBehaviour.put(cnc, c);
		}
		c[0] += sessions;
		c[1] += events;
	}

	/** {sessions, events} a client reported, or null. */
	public synchronized int[] BehaviourOf(long cnc)
	{
		int[] c = mBehaviour.get(cnc);
		return (c == null) ? null : c.clone();
	}

	/** The venue categories the app names, by their public numbers (the app's SDK category names). */
	static final String[] VENUE_CATEGORIES = { "NONE", "AIRPORT", "BIZ_CENTER", "COFFEESHOP", "EDUCATION", "ENTERTAINMENT",
			"HOTEL", "LIBRARY", "MEDICAL", "MUNICIPAL", "ONBOARD", "OTHER", "OTHER2", "PORTABLE", "RESIDENTIAL_SHARED",
			"RESTAURANT", "SHOP", "TOURIST", "TRANSPORTATION", "WEFI_PREMIUM", "WORKPLACE_SHARED" };
	/** The category code (TCategory) this server keeps for each public category. */
	static final int[] CATEGORY_CODES = { 0, 20, 31, 8, 18, 22, 7, 5, 28, 33, 39, 14, 14, 34, 36, 1, 26, 29, 3, 32, 37 };
	static final int PUBLIC_OTHER = 11, DOMAIN_VENUE = 0, DOMAIN_CLEAR = 3;

	/**
	 * A user's tag of the network it is on (bssid, its cnr): with a venue (domain 0) the network and
	 * its place take the venue's category, and name for a venue of the venues list; a clear tag
	 * (domain 3) takes the category away. Returns the network's public category, or -1 for a
	 * network this server does not know.
	 */
	synchronized int OnVenueUpdate(Map<String, String> fields)
	{
		mVenueUpdates.add(fields);
		Ap ap = null;
		long cnr = ParseInt(fields.getOrDefault("cnr", ""), -1);
		for (Ap a : mAps.values())
			if (Key(a.bssid).equals(fields.getOrDefault("bssid", "").replace(":", "").toLowerCase()) || a.cnrId == cnr)
				ap = a;
		if (ap == null)
			return -1;
		int domain = ParseInt(fields.getOrDefault("domain", ""), -1);
		// the two venue fields come URL-encoded inside the form
		String wefiVenue = URLDecoder.decode(fields.getOrDefault("wefi_venue", ""), StandardCharsets.UTF_8);
		String foursquareVenue = URLDecoder.decode(fields.getOrDefault("foursquare_venue", ""), StandardCharsets.UTF_8);
		String name = null;
		if (domain == DOMAIN_CLEAR)
			ap.category = 0;
		else if (domain == DOMAIN_VENUE && !wefiVenue.isEmpty())
			ap.category = CATEGORY_CODES[PublicCategory(JsonParser.parseString(wefiVenue).getAsJsonObject().get("category").getAsString())];
		else if (domain == DOMAIN_VENUE && !foursquareVenue.isEmpty())
		{
			// a venue of this server's venues list: its first category's id is a category code
			JsonObject venue = JsonParser.parseString(foursquareVenue).getAsJsonObject();
			name = venue.has("name") ? venue.get("name").getAsString() : null;
			JsonArray cats = venue.has("categories") ? venue.getAsJsonArray("categories") : new JsonArray();
			int other = CATEGORY_CODES[PUBLIC_OTHER];
			ap.category = (cats.size() > 0) ? ParseInt(cats.get(0).getAsJsonObject().get("id").getAsString(), other) : other;
		}
		for (Place p : mPlaces)
			if (p.ssid.equals(ap.ssid) && Math.abs(p.lat - ap.lat) < 0.001 && Math.abs(p.lon - ap.lon) < 0.001)
			{
				p.category = ap.category;
				if (name != null)
					p.name = name;
			}
		ap.lastUpdate = System.currentTimeMillis();
		mVersion++;
		for (int i = 0; i < CATEGORY_CODES.length; ++i)
			if (CATEGORY_CODES[i] == ap.category)
				return i;
		return PUBLIC_OTHER;
	}

	/** A category the app names (its name, or its public number as text); OTHER when unknown. */
	static int PublicCategory(String name)
	{
		String n = name.trim().replace(' ', '_');
		for (int i = 0; i < VENUE_CATEGORIES.length; ++i)
			if (VENUE_CATEGORIES[i].equalsIgnoreCase(n))
				return i;
		int i = ParseInt(n, PUBLIC_OTHER);
		return (i >= 0 && i < VENUE_CATEGORIES.length) ? i : PUBLIC_OTHER;
	}

	static int ParseInt(String s, int def)
	{
		try
		{
			return Integer.parseInt(s.trim());
		}
		catch (Exception e)
		{
			return def;
		}
	}

	/** Distance in meters (haversine). */
	public static double Distance(double lat1, double lon1, double lat2, double lon2)
	{
		double r = 6371000.0;
		double dLat = Math.toRadians(lat2 - lat1);
		double dLon = Math.toRadians(lon2 - lon1);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
		return 2 * r * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}
}
