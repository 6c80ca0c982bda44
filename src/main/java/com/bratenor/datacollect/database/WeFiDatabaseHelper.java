package com.bratenor.datacollect.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.bratenor.datacollect.model.dao.EnginePrefsDao;
import com.bratenor.datacollect.model.entity.EnginePrefs;

import java.util.ArrayList;
import java.util.List;

/**
 * The data-collection database ("enginePrefs" table with id and variant) and its DAO, over
 * SQLite.
 */
class WeFiDatabaseHelper extends SQLiteOpenHelper
{
	private static final int VERSION = 1;
	private static WeFiDatabaseHelper s_instance;

	private final EnginePrefsDao m_enginePrefsDao = new EnginePrefsDao() {
		@Override
		public List<EnginePrefs> getEnginePrefs()
		{
			List<EnginePrefs> res = new ArrayList<EnginePrefs>();
			try (Cursor c = getReadableDatabase().query("enginePrefs", new String[] { "id", "variant" }, null, null, null, null, "id"))
			{
				while (c.moveToNext())
				{
					EnginePrefs p = new EnginePrefs();
					p.setId(c.getInt(0));
					p.setVariant(c.getInt(1));
					res.add(p);
				}
			}
			return res;
		}

		@Override
		public long insert(EnginePrefs enginePrefs)
		{
			return getWritableDatabase().insertWithOnConflict("enginePrefs", null, values(enginePrefs), SQLiteDatabase.CONFLICT_IGNORE);
		}

		@Override
		public void update(EnginePrefs enginePrefs)
		{
			getWritableDatabase().update("enginePrefs", values(enginePrefs), "id = ?", new String[] { String.valueOf(enginePrefs.getId()) });
		}

		@Override
		public void delete(EnginePrefs enginePrefs)
		{
			getWritableDatabase().delete("enginePrefs", "id = ?", new String[] { String.valueOf(enginePrefs.getId()) });
		}
	};

	private WeFiDatabaseHelper(Context context, String name)
	{
		super(context, name, null, VERSION);
	}

	static synchronized WeFiDatabaseHelper getDatabase(Context context, String name)
	{
		if (s_instance == null)
			s_instance = new WeFiDatabaseHelper(context.getApplicationContext(), name);
		return s_instance;
	}

	EnginePrefsDao enginePrefsDao()
	{
		return m_enginePrefsDao;
	}

	private static ContentValues values(EnginePrefs p)
	{
		ContentValues v = new ContentValues();
		v.put("id", p.getId());
		v.put("variant", p.getVariant());
		return v;
	}

	@Override
	public void onCreate(SQLiteDatabase db)
	{
		db.execSQL("CREATE TABLE enginePrefs (id INTEGER PRIMARY KEY, variant INTEGER NOT NULL)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{
		db.execSQL("DROP TABLE IF EXISTS enginePrefs");
		onCreate(db);
	}
}
