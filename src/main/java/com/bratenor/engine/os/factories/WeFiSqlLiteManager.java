/*
 * Stores, checks, deletes and lists string rows in a one-column SQLite table through a helper
 * object. Callers build the manager, then call openToRead or openToWrite to set the shared
 * database handle before any query, insert or delete, and finish with close. Every operation
 * except queueAll catches its exceptions, logs most of them and returns a fallback value: false,
 * -1 or a cursor that may be null.
 */
package com.bratenor.engine.os.factories;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.bratenor.util.infra.log.LogSection;
import com.bratenor.util.infra.log.LoggerWrapper;

public class WeFiSqlLiteManager {
	//////////////////////////////////////////////////////////////////////////////////
	// ----->>  $ FIELDS $
	//////////////////////////////////////////////////////////////////////////////////
	private static final String DATABASE_NAME = "wefidatabase";
	private static final int DATABASE_VERSION = 1;
	private static final String DATABASE_TABLE = "data";
	private static final String KEY_CONTENT = "content";
	// ---
	private Context m_context;
	private WeFiSqliteHelper m_Helper;
	/**
	 * Stays null until openToRead or openToWrite succeeds. Calls made before that fail inside
	 * their try blocks and return the fallback, while queueAll throws.
	 */
	private SQLiteDatabase m_Database;
	private final LoggerWrapper LOG = LoggerWrapper.getLogger(LogSection.NotifMan);
	
	//////////////////////////////////////////////////////////////////////////////////
	// ----->>  $ CLIENT LOGIC $
	//////////////////////////////////////////////////////////////////////////////////
	public WeFiSqlLiteManager(Context mC)
	{
		try
		{
			m_context = mC;
			// If this throws, m_Helper stays null, so later open and close calls also fail and
			// only log.
			m_Helper = new WeFiSqliteHelper(m_context, DATABASE_NAME, null, DATABASE_VERSION);
		}
		catch(Exception e)
		{
			LOG.e("WeFiSqlLiteManager: failed to open database with name: ", DATABASE_NAME);
		}
	}
	
	public WeFiSqlLiteManager openToRead()
	{
		try
		{
			m_Database = m_Helper.getReadableDatabase();
		}
		catch(Exception e)
		{
			LOG.e("WeFiSqlLiteManager.openToRead: failed to open database for read with name: ", DATABASE_NAME);
		}
		return this;
	}
	
	public WeFiSqlLiteManager openToWrite()
	{
		try
		{
			// Replaces any handle set by an earlier openToRead, so the most recent open call
			// decides what the later methods use.
			m_Database = m_Helper.getWritableDatabase();
		}
		catch(Exception e)
		{
			LOG.e("WeFiSqlLiteManager.openToWrite: failed to open database for write with name: ", DATABASE_NAME);
		}
		return this;
	}
	
	public void close()
	{
		try
		{
			m_Helper.close();
		}
		catch(Exception e)
		{
			LOG.e("WeFiSqlLiteManager.close: failed to close database");
		}
	}
	
	/**
	 * Returns true only when select finds a row whose first column equals content. With no match,
	 * the cursor sits before the first row, so getString throws; the empty catch swallows this and
	 * leaves false.
	 */
	public boolean isExist(String content)
	{
		boolean res = false;
		Cursor cur = null;
		try
		{
			cur = select(content);
			String result = cur.getString(0);
			if(result.equals(content))
			{
				res = true;
			}
		}
		catch(Exception e)
		{
		}
		finally
		{
			// Runs even when getString threw, so the cursor from select is never left open.
			if(cur != null)
			{
				cur.close();
			}
		}
		return res;
	}
	
	private Cursor select(String content)
	{
		Cursor res = null;
		try
		{
			String selection = KEY_CONTENT + " = ? ";
			String[] sel = new String[1];
			sel[0] = content;
			// The content is bound through the ? argument rather than joined into the SQL text.
			res = m_Database.rawQuery("SELECT " + KEY_CONTENT + " FROM " + DATABASE_TABLE + " WHERE " + selection, sel);
			// The cursor is placed on the first match so isExist can read column 0 directly. The
			// boolean result is ignored, so an empty result leaves the cursor before the first
			// row.
			res.moveToFirst();
		}
		catch(Exception e)
		{
			LOG.e("WeFiSqlLiteManager.close: failed to close database");
		}
		return res;
	}

	public long insert(String tag, String content)
	{
		// Same -1 that SQLiteDatabase.insert returns on its own failure, so callers test a single
		// sentinel. On success the value is the new row id.
		Long res = (long) -1;
		try
		{	
			ContentValues vals = new ContentValues();
			vals.put(KEY_CONTENT, content);
			res = m_Database.insert(DATABASE_TABLE, null, vals);
		}
		catch(Exception e)
		{
			LOG.e("WeFiSqlLiteManager.insert: failed to insert to database");
		}
		return res;
	}
	
	public int deleteAll()
	{
		int res = -1;
		try
		{
			// With a null where clause every row is removed, and the count of removed rows is
			// returned.
			res = m_Database.delete(DATABASE_TABLE, null, null);
		}
		catch(Exception e)
		{
			LOG.e("WeFiSqlLiteManager.deleteAll: failed to delete all");
		}
		return res;
	}
	
	public int delete(String content)
	{
		int res = -1;
		try
		{
			String where = KEY_CONTENT + " = ? ";
			String[] whereArg = new String[1];
			whereArg[0] = content;
			// Removes every row whose content equals the argument, duplicates included. For
			// example, two "x" rows give a result of 2.
			res = m_Database.delete(DATABASE_TABLE, where, whereArg);
		}
		catch(Exception e)
		{
			LOG.e("WeFiSqlLiteManager.delete: failed to delete");
		}
		return res;
	}

	/**
	 * Joins every stored value, each followed by a newline. Rows "a" and "b" give "a\nb\n", and an
	 * empty table gives "". Nothing here is caught.
	 */
	public String queueAll()
	{
		String result = "";

		String[] columns = new String[] { KEY_CONTENT };

		Cursor cursor = m_Database.query(DATABASE_TABLE, columns, null, null, null, null, null);

		int co = cursor.getColumnIndex(KEY_CONTENT);
		cursor.moveToFirst();
		while (cursor.isAfterLast() == false) {
			result = result + cursor.getString(co) + "\n";
			cursor.moveToNext();
		}
		// close the cursor
		cursor.close();
		return result;
	}
}
