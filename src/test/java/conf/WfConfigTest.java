package conf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.bratenor.cross.factories.enc.EncFactory;
import com.bratenor.cross.factories.file.FileFactory;
import com.bratenor.enc.WfEncGlobals;
import com.bratenor.file.FileGlobals;

import org.junit.After;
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
 * The config as the core creates it (WfConfig.Create): the mandatory branches are loaded from their
 * files, missing values repaired and written back, and observers hear changes after Activate.
 */
@RunWith(RobolectricTestRunner.class)
// Plain Application: the config is created here directly, not by the engine's start.
@Config(application = android.app.Application.class)
public class WfConfigTest {

	@Rule
	public TemporaryFolder mTmp = new TemporaryFolder();

	private Object mEarlier;

	// WfConfig is one per process, and the test classes share one: this test makes its own and
	// then puts back whatever config an earlier test (or the engine's start) had made.
	@Before
	public void setAsideTheInstance() throws Exception {
		mEarlier = Instance().get(null);
		Instance().set(null, null);
	}

	@After
	public void restoreTheInstance() throws Exception {
		Instance().set(null, mEarlier);
	}

	private static java.lang.reflect.Field Instance() throws Exception {
		java.lang.reflect.Field f = WfConfig.class.getDeclaredField("mTheInstance");
		f.setAccessible(true);
		return f;
	}

	@Test
	public void createLoadsRepairsAndPersistsTheBranchesAndNotifiesAfterActivate() throws Exception {
		FileGlobals.SetFactory(new FileFactory());
		WfEncGlobals.SetFactory(new EncFactory());
		WfConfDefaultsItf defaults = (WfConfDefaultsItf) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { WfConfDefaultsItf.class }, (proxy, m, args) -> {
					Class<?> r = m.getReturnType();
					if (r == boolean.class) return false;
					if (r == int.class) return 0;
					if (r == long.class) return 0L;
					return "test defaults";
				});
		File dir = mTmp.newFolder("wefi");
		WfConfig config = WfConfig.Create(null, dir.getPath(), defaults);
		assertSame(config, WfConfig.GetInstance());

		// repaired on load: the default server and a session grace within its bounds
		assertNotNull(config.GetString("/wefi/general/default_server", WfConfStr.host, null));
		assertEquals("/remoting/HessianService", config.GetString("/wefi/general/default_server", "path", null));
		int grace = config.GetInt32("/wefi/runtime", "session_grace", -1);
		assertTrue(grace >= 180000 && grace <= 600000);
		String general = new String(Files.readAllBytes(new File(dir, "general.ini").toPath()), StandardCharsets.UTF_8);
		assertTrue(general.contains("[/wefi/general/default_server]"));

		List<String> heard = new ArrayList<String>();
		config.AddObserver("/wefi/preferences/test_value", new WfConfigObserverItf() {
			public void WfConfig_OnValueCreated(String p, WfConfigValueItf v) { heard.add("created " + v); }
			public void WfConfig_OnValueChanged(String p, WfConfigValueItf o, WfConfigValueItf v) { heard.add("changed " + o + ">" + v); }
			public void WfConfig_OnValueRemoved(String p, WfConfigValueItf o) { heard.add("removed"); }
		});
		config.SetInt32("/wefi/preferences", "test_value", 1);
		assertTrue(heard.isEmpty());
		config.Activate();
		config.SetInt32("/wefi/preferences", "test_value", 2);
		assertEquals(List.of("created 1", "changed 1>2"), heard);
		assertTrue(new String(Files.readAllBytes(new File(dir, "preferences.ini").toPath()), StandardCharsets.UTF_8)
				.contains("test_value = I/2"));

		try {
			WfConfig.Create(null, dir.getPath(), defaults);
			fail("a second config was created");
		} catch (IllegalStateException expected) {
		}
	}
}
