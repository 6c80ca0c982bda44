package com.bratenor.sqlite;

import com.bratenor.util.lang.lang.WfUnknownItf;

import java.util.ArrayList;
import java.util.Map;

/**
 * An open SQLite database. Row values are passed as parameters (WfSqliteValue), never pasted
 * into the SQL text.
 */
public interface WfSqliteDbItf extends WfUnknownItf {

	boolean IsOpen() throws Exception;

	void Close() throws Exception;

	// selection, groupBy, orderBy and limit may be null
	WfSqliteCursorItf Query(String table, ArrayList<String> columns, String selection,
			String groupBy, String orderBy, String limit) throws Exception;

	// Returns the row id of the new row.
	long Insert(String table, Map<String, WfSqliteValue> row) throws Exception;

	// Returns the number of rows updated. whereArgs replace the '?' of whereClause in order.
	int DoUpdate(String table, Map<String, WfSqliteValue> row, String whereClause, ArrayList<String> whereArgs) throws Exception;

	// Returns the number of rows deleted; a null whereClause deletes all rows.
	int Delete(String table, String whereClause) throws Exception;

	void ExecSql(String sql) throws Exception;

	void BeginTransaction() throws Exception;

	void SetTransactionSuccessful() throws Exception;

	void EndTransaction() throws Exception;
}
