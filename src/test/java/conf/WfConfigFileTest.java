package conf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.bratenor.cross.factories.enc.EncFactory;
import com.bratenor.cross.factories.file.FileFactory;
import com.bratenor.enc.WfEncGlobals;
import com.bratenor.file.FileGlobals;
import com.bratenor.file.TEncType;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * A config branch kept in a file: written on the last Close, parsed back on load, changes
 * delivered to the observers of their paths.
 */
@RunWith(RobolectricTestRunner.class)
// Plain Application: these foundation pieces run before and without the app's own start.
@Config(application = android.app.Application.class)
public class WfConfigFileTest {

	@Rule
	public TemporaryFolder mTmp = new TemporaryFolder();

	private String mDir;
	private WfConfigNotifQueue mQueue;
	private WfConfigItf mConfig;
	private final List<String> mEvents = new ArrayList<String>();

	@Before
	public void setUp() {
		FileGlobals.SetFactory(new FileFactory());
		WfEncGlobals.SetFactory(new EncFactory());
		WfConfigCritical.Create(); // as WfConfig.Create does first
		mDir = mTmp.getRoot().getPath() + File.separator;
		mQueue = WfConfigNotifQueue.Create();
		// The nodes need only these two of the config; WfConfig gives them the same way.
		mConfig = (WfConfigItf) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { WfConfigItf.class },
				(proxy, m, args) -> {
					if (m.getName().equals("CreateValue")) {
						switch ((TConfigValueType) args[0]) {
						case CVT_INT32: return WfConfigValue.Create(0);
						case CVT_INT64: return WfConfigValue.Create(0L);
						default: return WfConfigValue.Create("");
						}
					}
					if (m.getName().equals("CreateNameValue"))
						return WfMemoryNameValue.Create((String) args[0], (WfConfigValueItf) args[1]);
					throw new UnsupportedOperationException(m.getName());
				});
	}

	private WfFileConfigSupplier load(String file, TEncType enc) throws Exception {
		return WfFileConfigSupplier.Create(mConfig, mQueue::AddItem, mDir, file, "/wefi/test", enc);
	}

	@Test
	public void branchWrittenOnCloseIsParsedBackPlainAndEncrypted() throws Exception {
		String text = "a \"quoted\" = S/\"value\" x\n [second line] ";
		for (TEncType enc : new TEncType[] { TEncType.PLAIN, TEncType.AES_CBC_PKCS5 }) {
			String file = "b_" + enc + ".ini";
			WfFileConfigSupplier branch = load(file, enc);
			branch.Open();
			branch.SetInt32("i", -7);
			WfConfigKeyItf sub = branch.CreateSub("sub");
			sub.Open();
			sub.SetString("s", text);
			sub.SetInt64("l", 1L << 40);
			sub.Close();
			branch.Close();

			String onDisk = new String(Files.readAllBytes(new File(mDir + file).toPath()), StandardCharsets.ISO_8859_1);
			assertEquals(enc == TEncType.PLAIN, onDisk.contains("[/wefi/test/sub]"));

			WfFileConfigSupplier again = load(file, enc);
			again.Open();
			assertEquals(Integer.valueOf(-7), again.GetInt32("i"));
			WfConfigKeyItf sub2 = again.GetSub("sub");
			sub2.Open();
			assertEquals(text, sub2.GetString("s"));
			assertEquals(Long.valueOf(1L << 40), sub2.GetInt64("l"));
			assertNull(sub2.GetInt32("s2"));
			sub2.Close();
			again.Close();
		}
	}

	@Test
	public void fileThatDoesNotParseIsDeletedAndTheBranchStartsEmpty() throws Exception {
		File bad = new File(mDir + "bad.ini");
		Files.write(bad.toPath(), "[/wefi/test]\nx = Q/1\n".getBytes(StandardCharsets.UTF_8));
		WfFileConfigSupplier branch = load("bad.ini", TEncType.PLAIN);
		assertFalse(bad.exists());
		branch.Open();
		assertNull(branch.GetInt32("x"));
		branch.Close();

		Files.write(bad.toPath(), "[/other/branch]\nx = I/1\n".getBytes(StandardCharsets.UTF_8));
		load("bad.ini", TEncType.PLAIN);
		assertFalse("a section outside the branch", bad.exists());
	}

	@Test
	public void observersHearTheirPathsOnlyAfterActivation() throws Exception {
		WfConfigObserverItf observer = new WfConfigObserverItf() {
			public void WfConfig_OnValueCreated(String path, WfConfigValueItf v) { mEvents.add("created " + path + "=" + v); }
			public void WfConfig_OnValueChanged(String path, WfConfigValueItf o, WfConfigValueItf v) { mEvents.add("changed " + path + "=" + o + ">" + v); }
			public void WfConfig_OnValueRemoved(String path, WfConfigValueItf o) { mEvents.add("removed " + path); }
		};
		mQueue.AddObserver("/wefi/test/sub", observer);
		mQueue.AddObserver("/wefi/test/n", observer);
		mQueue.AddObserver("/wefi/test/loaded", observer);
		// values read from the file are no changes
		Files.write(new File(mDir + "o.ini").toPath(), "[/wefi/test]\nloaded = I/5\n".getBytes(StandardCharsets.UTF_8));
		WfFileConfigSupplier branch = load("o.ini", TEncType.PLAIN);
		branch.Open();
		assertEquals(Integer.valueOf(5), branch.GetInt32("loaded"));
		branch.SetInt32("n", 1);
		branch.SetInt32("nn", 1);
		WfConfigKeyItf sub = branch.CreateSub("sub");
		WfConfigKeyItf subx = branch.CreateSub("subx");
		branch.Close();
		assertTrue("queued until activation", mEvents.isEmpty());

		mQueue.NotifyObservers();
		assertEquals(List.of("created /wefi/test/n=1"), mEvents);

		sub.Open();
		sub.SetString("a", "x");
		sub.SetString("a", "x"); // unchanged: no event
		sub.SetString("a", "y");
		sub.Close();
		subx.Open();
		subx.SetString("a", "z");
		subx.Close();
		assertEquals(List.of("created /wefi/test/n=1", "created /wefi/test/sub/a=x", "changed /wefi/test/sub/a=x>y"), mEvents);

		mQueue.RemoveObserver("/wefi/test/n", observer);
		branch.Open();
		branch.SetInt32("n", 2);
		branch.Close();
		assertEquals(3, mEvents.size());
	}

	@Test
	public void arrayItemsKeepTheirOrderWhenOneIsRemovedOrInserted() throws Exception {
		WfFileConfigSupplier branch = load("arr.ini", TEncType.PLAIN);
		branch.Open();
		WfConfigArrayItf arr = branch.CreateSubArray("list");
		arr.Open();
		for (int i = 0; i < 12; i++) {
			WfConfigKeyItf item = arr.AddItem();
			item.Open();
			item.SetInt32("v", i);
			item.Close();
		}
		arr.RemoveItem(1);
		WfConfigKeyItf inserted = arr.AddItem(0);
		inserted.Open();
		inserted.SetInt32("v", 100);
		inserted.Close();
		arr.Close();
		branch.Close();

		WfFileConfigSupplier again = load("arr.ini", TEncType.PLAIN);
		again.Open();
		WfConfigArrayItf back = again.GetSubArray("list");
		back.Open();
		List<Integer> values = new ArrayList<Integer>();
		for (int i = 0; i < back.Size(); i++) {
			WfConfigKeyItf item = back.GetItem(i);
			item.Open();
			values.add(item.GetInt32("v"));
			item.Close();
		}
		back.Close();
		again.Close();
		assertEquals(List.of(100, 0, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11), values);
	}
}
