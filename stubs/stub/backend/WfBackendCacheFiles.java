// Stand-in for the app's back-end: builds the community cache files it offers for a location from
// its crowd data, in the formats the app's readers read (PE_, QE13_ encrypted containers, PROV_
// text, OPN13_ binary through the tree's own record writers, FW_/OPA_/AppCat_ SQLite through the
// tree's own file creators over JDBC).
package stub.backend;

import cache.findwifi.TLocationType;
import cache.findwifi.WfFindWifiFileCreator;
import cache.findwifi.WfVenueRecord;
import cache.findwifi.WfWifiPlaceRecord;
import cache.opa.TDelaySwitch;
import cache.opa.TOpaNotifType;
import cache.opa.WfOpaFileCreator;
import cache.opa.WfOpaRuleRecord;
import cache.opn.WfOpnRealmRecord;
import cache.opn.WfOpnRecord;
import cache.pub.WfPublicCacheBssidRecord;
import cache.util.WfMemoryStringMap;

import com.bratenor.types.enc.TWpaAuthType;
import com.bratenor.types.hes.TCategory;
import com.bratenor.types.hes.TConnFilter;
import com.bratenor.types.hes.TEncMode;
import com.bratenor.types.loc.WfTileUtils;
import com.bratenor.types.opn.TAutoSignInProtocol;
import com.bratenor.types.opn.TOpnOperatorType;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class WfBackendCacheFiles
{
	/** zoom of the find-Wi-Fi tiles (as the app's finder uses) */
	public static final int FW_ZOOM = 9;
	public static final double FW_RADIUS_METERS = 5000.0;
	private static final int RECORDS_PER_BLOCK = 64;
	private static final byte[] KEY = new byte[16]; // the app's cache files use an all-zero AES key

	private final File mDir;
	private final WfBackendData mData;
	private final SecureRandom mRandom = new SecureRandom();
	/** file name -> {data version it was built from, server time stamp inside it} */
	private final Map<String, long[]> mBuilt = new HashMap<String, long[]>();
	private final boolean mHasJdbc;

	WfBackendCacheFiles(File dir, WfBackendData data)
	{
		mDir = dir;
		mDir.mkdirs();
		mData = data;
		boolean jdbc;
		try
		{
			Class.forName("org.sqlite.JDBC");
			jdbc = true;
		}
		catch (Throwable t)
		{
			jdbc = false;
			System.err.println("WfBackend: no SQLite JDBC driver, FW_/OPA_/AppCat_ files are not offered");
		}
		mHasJdbc = jdbc;
	}

	public File Dir()
	{
		return mDir;
	}

	static int TilePid(double lat, double lon)
	{
		if (Double.isNaN(lat) || Double.isNaN(lon))
			return 1;
		return WfTileUtils.CreateTilesGridInRadius(lat, lon, FW_ZOOM, 0).get(0);
	}

	/**
	 * The files a client at (lat, lon) should hold: name -> server time stamp of our copy. Files
	 * are (re)built when the crowd data changed since they were written.
	 */
	public synchronized Map<String, Long> BuildFilesFor(double lat, double lon)
	{
		Map<String, Long> out = new TreeMap<String, Long>();
		long version = mData.Version();
		int pid = TilePid(lat, lon);
		try
		{
			out.put("PE_" + pid, Build("PE_" + pid, version, () -> WritePublic(pid)));
			out.put("QE13_" + pid, Build("QE13_" + pid, version, () -> WriteQuality(pid)));
			out.put("PROV_1", Build("PROV_1", 0, () -> WriteProvisioning(1)));
			out.put("OPN13_1", Build("OPN13_1", 0, () -> WriteOpn("OPN13_1")));
			if (mHasJdbc)
			{
				for (int tile : FwTilesAround(lat, lon))
				{
					String name = "FW_" + tile + ".bin";
					out.put(name, Build(name, version, () -> WriteFindWifi(tile, name)));
				}
				out.put("OPA_1", Build("OPA_1", 0, () -> WriteOpa("OPA_1")));
				out.put("AppCat_1", Build("AppCat_1", 0, () -> WriteAppCategories("AppCat_1")));
			}
		}
		catch (Exception e)
		{
			throw new IllegalStateException("Cache file build failed: " + e, e);
		}
		return out;
	}

	private interface Writer
	{
		long Write() throws Exception;
	}

	private long Build(String name, long version, Writer writer) throws Exception
	{
		long[] built = mBuilt.get(name);
		if (built != null && built[0] == version && new File(mDir, name).exists())
			return built[1];
		long ts = writer.Write();
		mBuilt.put(name, new long[] { version, ts });
		return ts;
	}

	/** Tiles with places within the find-Wi-Fi radius. */
	private List<Integer> FwTilesAround(double lat, double lon)
	{
		List<Integer> tiles = new ArrayList<Integer>();
		if (Double.isNaN(lat) || Double.isNaN(lon))
			return tiles;
		List<Integer> grid = WfTileUtils.CreateTilesGridInRadius(lat, lon, FW_ZOOM, FW_RADIUS_METERS);
		for (WfBackendData.Place p : mData.Places())
		{
			int t = TilePid(p.lat, p.lon);
			if (grid.contains(t) && !tiles.contains(t))
				tiles.add(t);
		}
		Collections.sort(tiles);
		return tiles;
	}

	//--------------------------------------------------------------- encrypted containers

	private static Cipher Cipher(byte[] iv) throws Exception
	{
		Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
		c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY, "AES"), new IvParameterSpec(iv));
		return c;
	}

	private byte[] Iv()
	{
		byte[] iv = new byte[16];
		mRandom.nextBytes(iv);
		return iv;
	}

	/**
	 * Header: int64 server time stamp, int32 pid, record size, index item size (6), block count,
	 * encrypted block size, encrypted remainder size, block header size (0), one BSSID per block,
	 * then the type's own fields. Body: per block a 16-byte IV and the encrypted records.
	 */
	private long WriteContainer(String name, int pid, int recordSize, List<byte[]> records, byte[] specificHeader) throws Exception
	{
		Collections.sort(records, new Comparator<byte[]>() {
			public int compare(byte[] a, byte[] b)
			{
				for (int i = 0; i < 6; ++i)
				{
					int d = (a[i] & 0xff) - (b[i] & 0xff);
					if (d != 0)
						return d;
				}
				return 0;
			}
		});
		int numBlocks = (records.size() + RECORDS_PER_BLOCK - 1) / RECORDS_PER_BLOCK;
		int fullPlain = RECORDS_PER_BLOCK * recordSize;
		int encBlockSize = (fullPlain / 16 + 1) * 16;
		int lastCount = records.size() - (numBlocks - 1) * RECORDS_PER_BLOCK;
		int remainder = (numBlocks > 0 && lastCount < RECORDS_PER_BLOCK) ? ((lastCount * recordSize) / 16 + 1) * 16 : 0;
		long ts = System.currentTimeMillis();

		ByteArrayOutputStream hb = new ByteArrayOutputStream();
		DataOutputStream h = new DataOutputStream(hb);
		h.writeLong(ts);
		h.writeInt(pid);
		h.writeInt(recordSize);
		h.writeInt(6);
		h.writeInt(numBlocks);
		h.writeInt(encBlockSize);
		h.writeInt(remainder);
		h.writeInt(0);
		for (int b = 0; b < numBlocks; ++b)
			h.write(records.get(b * RECORDS_PER_BLOCK), 0, 6);
		h.write(specificHeader);
		h.flush();

		byte[] headerIv = Iv();
		byte[] encHeader = Cipher(headerIv).doFinal(hb.toByteArray());
		File tmp = new File(mDir, name + ".building");
		DataOutputStream out = new DataOutputStream(new FileOutputStream(tmp));
		try
		{
			out.writeInt(encHeader.length);
			out.write(headerIv);
			out.write(encHeader);
			for (int b = 0; b < numBlocks; ++b)
			{
				ByteArrayOutputStream block = new ByteArrayOutputStream();
				for (int i = b * RECORDS_PER_BLOCK; i < Math.min(records.size(), (b + 1) * RECORDS_PER_BLOCK); ++i)
					block.write(records.get(i));
				byte[] iv = Iv();
				out.write(iv);
				out.write(Cipher(iv).doFinal(block.toByteArray()));
			}
		}
		finally
		{
			out.close();
		}
		Replace(tmp, new File(mDir, name));
		return ts;
	}

	private static void Replace(File tmp, File dst) throws IOException
	{
		if (dst.exists() && !dst.delete())
			throw new IOException("Cannot replace " + dst);
		if (!tmp.renameTo(dst))
			throw new IOException("Cannot write " + dst);
	}

	/** PE_: category and captive state per AP, as learned from the clients. */
	long WritePublic(int pid) throws Exception
	{
		List<byte[]> records = new ArrayList<byte[]>();
		for (WfBackendData.Ap ap : mData.Aps())
		{
			byte[] rec = new byte[WfPublicCacheBssidRecord.GetSerializationSize()];
			WfPublicCacheBssidRecord.Serialize(ap.bssid, ap.category, ap.captive, ap.loginType, rec, 0);
			records.add(rec);
		}
		return WriteContainer("PE_" + pid, pid, WfPublicCacheBssidRecord.GetSerializationSize(), records, new byte[0]);
	}

	/** Time slices of the quality file: four, from midnight. */
	static final int[][] SLICES = { { 0, 0 }, { 6, 0 }, { 12, 0 }, { 18, 0 } };

	/**
	 * QE13_: per AP, a Wi-Fi score per time slice and an average (share of connected reports with
	 * internet, 0..100, -1 when never connected); no cell scores (-1).
	 */
	long WriteQuality(int pid) throws Exception
	{
		int n = SLICES.length;
		int recordSize = 6 + 2 * n + 2;
		List<byte[]> records = new ArrayList<byte[]>();
		for (WfBackendData.Ap ap : mData.Aps())
		{
			byte[] rec = new byte[recordSize];
			System.arraycopy(ap.bssid, 0, rec, 0, 6);
			byte score = (ap.connectedReports == 0) ? -1 : (byte) (100 * ap.internetReports / ap.connectedReports);
			for (int i = 0; i <= n; ++i)
				rec[6 + i] = score; // slices and the Wi-Fi average
			for (int i = 0; i <= n; ++i)
				rec[6 + n + 1 + i] = -1; // cell
			records.add(rec);
		}
		ByteArrayOutputStream hb = new ByteArrayOutputStream();
		DataOutputStream h = new DataOutputStream(hb);
		h.writeInt(100); // orig max Q
		h.writeInt(100); // max Qw
		h.writeInt(100); // max Qc
		h.writeByte(50); // default Wi-Fi
		h.writeByte(40); // default unknown cell
		h.writeByte(10); // Wi-Fi RSSI score
		h.writeByte(10); // cell RSSI score
		h.writeByte(n);
		for (int[] s : SLICES)
		{
			h.writeByte(s[0]);
			h.writeByte(s[1]);
		}
		int[] weights = { 10, 5, 3, 1, 8, 6, 2, 4, 5, 1, 1, 10, 5 };
		for (int w : weights)
			h.writeInt(w);
		h.writeFloat(1.0f); // max opex
		h.writeFloat(1.0f); // max capex
		h.writeInt(-95);
		h.writeInt(-45);
		h.writeInt(-110);
		h.writeInt(-60);
		h.writeInt(3); // encrypted F
		h.flush();
		return WriteContainer("QE13_" + pid, pid, recordSize, records, hb.toByteArray());
	}

	/** PROV_: the carrier settings, one tag per line. */
	long WriteProvisioning(int id) throws Exception
	{
		long ts = System.currentTimeMillis();
		StringBuilder sb = new StringBuilder();
		Tag(sb, "Timestamp", ts);
		Tag(sb, "Id", id);
		Tag(sb, "ConnectionMode", TConnFilter.CFR_WESPOT.FromEnumToInt());
		Tag(sb, "TurnWiFiOn", 1);
		Tag(sb, "ShowOpenNotifications", 1);
		Tag(sb, "ShowCaptiveNotifications", 1);
		Tag(sb, "ShowOpnNotifications", 1);
		Tag(sb, "ScoreRatioThreshold", 20);
		Tag(sb, "GroupId", 1);
		Tag(sb, "RxThreshold", 100);
		Tag(sb, "LatencyThreshold", 500);
		Tag(sb, "LatencyThresholdTime", 10000);
		Tag(sb, "EnableAdvertisingId", 0);
		Tag(sb, "CollectEncrypted", 0);
		File tmp = new File(mDir, "PROV_" + id + ".building");
		FileOutputStream out = new FileOutputStream(tmp);
		try
		{
			out.write(sb.toString().getBytes(StandardCharsets.UTF_8));
		}
		finally
		{
			out.close();
		}
		Replace(tmp, new File(mDir, "PROV_" + id));
		return ts;
	}

	/**
	 * OPN13_: the operators' realms and networks. Int64 server time stamp; credentials realm record
	 * size, count and records; OPN record size, count and records; string map size in bytes, string
	 * count and strings; file version; accept-terms realm count and records (their indexes follow
	 * the credentials realms'); int64 CRC (the app skips it).
	 */
	long WriteOpn(String name) throws Exception
	{
		WfMemoryStringMap strings = WfMemoryStringMap.Create();
		List<WfBackendData.Realm> realms = new ArrayList<WfBackendData.Realm>(); // in file order
		for (boolean acceptTerms : new boolean[] { false, true })
			for (WfBackendData.Realm r : mData.Realms())
				if (r.acceptTerms == acceptTerms)
					realms.add(r);
		int realmSize = WfOpnRealmRecord.GetSerializationSize();
		byte[] realmBytes = new byte[realms.size() * realmSize];
		int credentialsRealms = 0;
		for (int i = 0; i < realms.size(); ++i)
		{
			WfBackendData.Realm r = realms.get(i);
			WfOpnRealmRecord.Create(i, r.name, r.displayName, null, null, r.autoSignIn, r.acceptTerms).Serialize(realmBytes, i * realmSize, strings);
			if (!r.acceptTerms)
				credentialsRealms++;
		}
		List<WfBackendData.OperatorNetwork> nets = mData.OperatorNetworks();
		int opnSize = WfOpnRecord.GetSerializationSize();
		byte[] opnBytes = new byte[nets.size() * opnSize];
		for (int i = 0; i < nets.size(); ++i)
		{
			WfBackendData.OperatorNetwork n = nets.get(i);
			WfBackendData.Realm realm = mData.Realms().get(n.realm);
			WfOpnRecord.CreateFromData(n.canonicalName, n.networkId, TAutoSignInProtocol.SIP_WISPR, realm.autoSignIn,
					n.displayName, TOpnOperatorType.FromIntToEnum(n.operatorType), realms.indexOf(realm), true, TWpaAuthType.WAT_DONT_CONNECT,
					TWpaAuthType.WAT_DONT_CONNECT, realm.acceptTerms, 0.0f, 0.0f, "").Serialize(opnBytes, i * opnSize, opnSize, strings);
		}
		long ts = System.currentTimeMillis();
		File tmp = new File(mDir, name + ".building");
		DataOutputStream out = new DataOutputStream(new FileOutputStream(tmp));
		try
		{
			out.writeLong(ts);
			out.writeInt(realmSize);
			out.writeInt(credentialsRealms);
			out.write(realmBytes, 0, credentialsRealms * realmSize);
			out.writeInt(opnSize);
			out.writeInt(nets.size());
			out.write(opnBytes);
			out.writeInt(strings.GetDataLen());
			out.writeInt(strings.GetSize());
			out.write(strings.GetData(), 0, strings.GetDataLen());
			out.writeInt(13); // file version
			out.writeInt(realms.size() - credentialsRealms);
			out.write(realmBytes, credentialsRealms * realmSize, (realms.size() - credentialsRealms) * realmSize);
			out.writeLong(0); // CRC
		}
		finally
		{
			out.close();
		}
		Replace(tmp, new File(mDir, name));
		return ts;
	}

	private static void Tag(StringBuilder sb, String tag, long value)
	{
		sb.append('<').append(tag).append('>').append(value).append("</").append(tag).append(">\n");
	}

	//--------------------------------------------------------------- SQLite files

	/** FW_<tile>.bin: the places of that tile. */
	long WriteFindWifi(int tile, String name) throws Exception
	{
		File tmp = new File(mDir, name + ".building");
		tmp.delete();
		WfFindWifiFileCreator creator = WfFindWifiFileCreator.Create(tile, tmp.getPath());
		creator.OpenAndClean();
		for (WfBackendData.Place p : mData.Places())
		{
			if (TilePid(p.lat, p.lon) != tile || p.country == null || p.country.isEmpty())
				continue; // a place without a country can't be written
			WfVenueRecord venue = WfVenueRecord.Create(p.name, p.lat, p.lon, p.country, p.state, p.city, p.street, p.zip,
					TLocationType.FromIntToEnum(p.locationType));
			creator.AddRecord(WfWifiPlaceRecord.Create(p.ssid, TEncMode.FromIntToEnum(p.encType), TCategory.FromIntToEnum(p.category),
					p.captive, venue, p.createTime));
		}
		creator.Close();
		Replace(tmp, new File(mDir, name));
		return creator.GetTimestamp();
	}

	/** OPA_: app rules (streaming apps prefer Wi-Fi over the operator's cell network). */
	long WriteOpa(String name) throws Exception
	{
		File tmp = new File(mDir, name + ".building");
		tmp.delete();
		WfOpaFileCreator creator = WfOpaFileCreator.Create(tmp.getPath());
		creator.OpenAndClean();
		creator.AddRecord(WfOpaRuleRecord.Create("com.example.video", "com.example.video", "Open Wi-Fi", "/WLAN/*/*/*",
				TDelaySwitch.NTS_DELAY_SWITCH, TOpaNotifType.OPT_NOTIFICATION, "Video plays better on Wi-Fi", "Wi-Fi nearby"));
		creator.Close();
		Replace(tmp, new File(mDir, name));
		return creator.GetTimestamp();
	}

	/** AppCat_: app name -> category. */
	long WriteAppCategories(String name) throws Exception
	{
		File tmp = new File(mDir, name + ".building");
		tmp.delete();
		long ts = System.currentTimeMillis();
		Connection conn = DriverManager.getConnection("jdbc:sqlite:" + tmp.getPath());
		try
		{
			Statement st = conn.createStatement();
			st.executeUpdate("CREATE TABLE globals (globals_id INTEGER PRIMARY KEY, db_ver INTEGER NOT NULL, timestamp INTEGER NOT NULL)");
			st.executeUpdate("CREATE TABLE categories (categories_id INTEGER PRIMARY KEY, app_name TEXT NOT NULL, app_cat TEXT NOT NULL)");
			PreparedStatement g = conn.prepareStatement("INSERT INTO globals (db_ver, timestamp) VALUES (?, ?)");
			g.setInt(1, 1);
			g.setLong(2, ts);
			g.executeUpdate();
			PreparedStatement ins = conn.prepareStatement("INSERT INTO categories (app_name, app_cat) VALUES (?, ?)");
			String[][] cats = { { "com.example.video", "video" }, { "com.example.mail", "productivity" }, { "com.example.game", "game" } };
			for (String[] c : cats)
			{
				ins.setString(1, c[0]);
				ins.setString(2, c[1]);
				ins.executeUpdate();
			}
			st.close();
		}
		finally
		{
			conn.close();
		}
		Replace(tmp, new File(mDir, name));
		return ts;
	}
}
