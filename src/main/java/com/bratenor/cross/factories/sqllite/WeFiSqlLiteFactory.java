package com.bratenor.cross.factories.sqllite;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.bratenor.sqlite.WfSqliteCursorItf;
import com.bratenor.sqlite.WfSqliteDbItf;
import com.bratenor.sqlite.WfSqliteFactoryItf;
import com.bratenor.sqlite.WfSqliteValue;

import java.util.ArrayList;
import java.util.Map;

/**
 * The Android (android.database.sqlite) side of the cross-platform SQLite API.
 */
public class WeFiSqlLiteFactory implements WfSqliteFactoryItf {

	@Override
	public WfSqliteDbItf OpenReadOnly(String path) throws Exception {
		return new Db(SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READONLY));
	}

	@Override
	public WfSqliteDbItf OpenOrCreateWriteable(String path) throws Exception {
		return new Db(SQLiteDatabase.openDatabase(path, null,
				SQLiteDatabase.OPEN_READWRITE | SQLiteDatabase.CREATE_IF_NECESSARY));
	}

	private static class Db implements WfSqliteDbItf {
		private final SQLiteDatabase mDb;

		Db(SQLiteDatabase db) {
			mDb = db;
		}

		@Override
		public boolean IsOpen() {
			return mDb.isOpen();
		}

		@Override
		public void Close() {
			mDb.close();
		}

		@Override
		public WfSqliteCursorItf Query(String table, ArrayList<String> columns, String selection,
				String groupBy, String orderBy, String limit) {
			String[] cols = columns == null ? null : columns.toArray(new String[0]);
			Cursor c = mDb.query(table, cols, selection, null, groupBy, null, orderBy, limit);
			return new CursorImpl(c);
		}

		@Override
		public long Insert(String table, Map<String, WfSqliteValue> row) {
			return mDb.insertOrThrow(table, null, ToContentValues(row));
		}

		@Override
		public int DoUpdate(String table, Map<String, WfSqliteValue> row, String whereClause, ArrayList<String> whereArgs) {
			String[] args = whereArgs == null ? null : whereArgs.toArray(new String[0]);
			return mDb.update(table, ToContentValues(row), whereClause, args);
		}

		@Override
		public int Delete(String table, String whereClause) {
			return mDb.delete(table, whereClause, null);
		}

		@Override
		public void ExecSql(String sql) {
			mDb.execSQL(sql);
		}

		@Override
		public void BeginTransaction() {
			mDb.beginTransaction();
		}

		@Override
		public void SetTransactionSuccessful() {
			mDb.setTransactionSuccessful();
		}

		@Override
		public void EndTransaction() {
			mDb.endTransaction();
		}

		private static ContentValues ToContentValues(Map<String, WfSqliteValue> row) {
			ContentValues values = new ContentValues();
			for (Map.Entry<String, WfSqliteValue> e : row.entrySet()) {
				WfSqliteValue v = e.getValue();
				switch (v.GetType()) {
				case SQT_INTEGER:
					values.put(e.getKey(), v.GetInteger());
					break;
				case SQT_REAL:
					values.put(e.getKey(), v.GetReal());
					break;
				case SQT_TEXT:
					values.put(e.getKey(), v.GetText());
					break;
				default:
					values.putNull(e.getKey());
					break;
				}
			}
			return values;
		}
	}

	private static class CursorImpl implements WfSqliteCursorItf {
		private final Cursor mCursor;

		CursorImpl(Cursor cursor) {
			mCursor = cursor;
		}

		@Override
		public boolean IsClosed() {
			return mCursor.isClosed();
		}

		@Override
		public boolean IsNull(int iCol) {
			return mCursor.isNull(iCol);
		}

		@Override
		public void Close() {
			mCursor.close();
		}

		@Override
		public int GetCount() {
			return mCursor.getCount();
		}

		@Override
		public boolean MoveToNext() {
			return mCursor.moveToNext();
		}

		@Override
		public long GetInt64(int iCol) {
			return mCursor.getLong(iCol);
		}

		@Override
		public int GetInt32(int iCol) {
			return mCursor.getInt(iCol);
		}

		@Override
		public double GetFloat64(int iCol) {
			return mCursor.getDouble(iCol);
		}

		@Override
		public float GetFloat32(int iCol) {
			return mCursor.getFloat(iCol);
		}

		@Override
		public String GetString(int iCol) {
			return mCursor.getString(iCol);
		}
	}
}
