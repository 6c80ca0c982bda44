package com.bratenor.cross.factories.sqllite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.bratenor.sqlite.WfSqliteCursorItf;
import com.bratenor.sqlite.WfSqliteDbItf;
import com.bratenor.sqlite.WfSqliteGlobals;
import com.bratenor.sqlite.WfSqliteValue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
// Plain Application: the cache databases are used without the app's own start.
@Config(application = android.app.Application.class)
public class WeFiSqlLiteFactoryTest {

	@Rule
	public TemporaryFolder mTmp = new TemporaryFolder();

	private static Map<String, WfSqliteValue> row(int pid, String name) {
		Map<String, WfSqliteValue> row = new HashMap<String, WfSqliteValue>();
		row.put("pid", WfSqliteValue.CreateInteger(pid));
		row.put("name", name == null ? WfSqliteValue.CreateNull() : WfSqliteValue.CreateText(name));
		row.put("score", WfSqliteValue.CreateReal(pid / 2.0));
		return row;
	}

	@Test
	public void rowsWrittenAsParametersAreQueriedUpdatedAndDeleted() throws Exception {
		WfSqliteGlobals.SetFactory(new WeFiSqlLiteFactory());
		String path = new File(mTmp.getRoot(), "c.db").getPath();
		WfSqliteDbItf db = WfSqliteGlobals.GetFactory().OpenOrCreateWriteable(path);
		db.ExecSql("CREATE TABLE pids (pid INTEGER, name TEXT, score REAL)");
		db.BeginTransaction();
		db.Insert("pids", row(1, "O'Brien's \"cafe\""));
		db.Insert("pids", row(2, null));
		db.Insert("pids", row(3, "x"));
		db.SetTransactionSuccessful();
		db.EndTransaction();
		assertEquals(1, db.DoUpdate("pids", row(3, "y"), "pid = ?", new ArrayList<String>(Arrays.asList("3"))));
		assertEquals(1, db.Delete("pids", "pid = 2"));
		db.Close();
		assertFalse(db.IsOpen());

		WfSqliteDbItf ro = WfSqliteGlobals.GetFactory().OpenReadOnly(path);
		WfSqliteCursorItf c = ro.Query("pids", new ArrayList<String>(Arrays.asList("pid", "name", "score")), "pid > 0", null, "pid DESC", "10");
		assertEquals(2, c.GetCount());
		assertTrue(c.MoveToNext());
		assertEquals(3, c.GetInt32(0));
		assertEquals("y", c.GetString(1));
		assertEquals(1.5, c.GetFloat64(2), 0.0);
		assertTrue(c.MoveToNext());
		assertEquals(1L, c.GetInt64(0));
		assertEquals("O'Brien's \"cafe\"", c.GetString(1));
		assertFalse(c.MoveToNext());
		c.Close();
		try {
			ro.Insert("pids", row(4, "z"));
			fail("read-only database took a row");
		} catch (Exception expected) {
		}
		ro.Close();
	}
}
