/*
 * Writes a fresh SQLite rules file through JDBC. The required order is Create, then OpenAndClean,
 * which deletes any old file, creates the rules and globals tables and opens a transaction, then
 * AddRecord for each rule, then Close, which inserts the single globals row and commits.
 * GetTimestamp works only after a successful Close, returning the millisecond time written into
 * globals. Column names come from WfOpaCommon so the reader can query them back.
 */
package cache.opa;

import java.io.File;
import java.io.IOException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;

public class WfOpaFileCreator
{
	private Connection mConn;
	private Statement mStatement;
	private boolean mRecordAdded;
	private String mFileName;
	/**
	 * Zero means no commit has finished yet; GetTimestamp relies on that.
	 */
	private long mTimestamp;



	private WfOpaFileCreator(String aFileName)
	{
		mRecordAdded = false;
		mFileName = aFileName;
	}

	public static WfOpaFileCreator Create(String aFileName)
	{
		return new WfOpaFileCreator(aFileName);
	}

	public void OpenAndClean() throws IOException, ClassNotFoundException, SQLException
	{
		if (mConn != null)
		{
			throw new IllegalStateException("Already open");
		}
		mTimestamp = 0; // Not available until file is created
		File file = new File(mFileName);
		// An existing plain file is deleted so the tables are created from scratch; a directory at
		// that path is an error.
		if (file.exists())
		{
			if (!file.isFile())
			{
				throw new IOException("WfOpaFileCreator: " + file.getAbsolutePath() + " exists but not a file");
			}
			if (!file.delete())
			{
				throw new IOException("WfOpaFileCreator: " + "Failed to delete " +  file.getAbsolutePath());
			}
		}
		// Loads the SQLite JDBC driver so DriverManager can resolve the jdbc:sqlite URL; throws
		// ClassNotFoundException if it is not on the classpath.
		Class.forName("org.sqlite.JDBC");
		final String url = "jdbc:sqlite:" + mFileName;
		mConn = DriverManager.getConnection(url);
		try
		{
			mStatement = mConn.createStatement();
			CreateTables();
			// Auto-commit is switched off only after the tables exist, so every later insert joins
			// one transaction that Commit finishes.
			mConn.setAutoCommit(false);
		}
		catch (Throwable e)
		{
			// Connection and statement are released and nulled, so a later OpenAndClean is not
			// refused as already open.
			CloseResources(); // Don't hog resource; discard
			throw e;
		}
		mRecordAdded = false;
	}

	/**
	 * Commits and always closes the resources, also on SQLException
	 * 
	 * @throws SQLException
	 */
	public void Close() throws SQLException
	{
		try
		{
			Commit();
		}
		finally
		{
			CloseResources();
		}
	}

	/**
	 * Turning auto-commit back on commits the open transaction under JDBC rules, so the globals
	 * row and all rule rows land together; mTimestamp is set last, so a failure leaves
	 * GetTimestamp throwing.
	 */
	private void Commit() throws SQLException
	{
		if (mRecordAdded)
		{
			mStatement.executeBatch();
			mRecordAdded = false;
		}
		long timestamp = System.currentTimeMillis();
		UpdateGlobals(timestamp);
		mConn.setAutoCommit(true);
		mTimestamp = timestamp;
	}

	private void UpdateGlobals(long aTimestamp) throws SQLException
	{
		String sql = "INSERT INTO globals (db_ver,timestamp) VALUES (" + 1 + "," + aTimestamp + ");";
		mStatement.executeUpdate(sql);
	}

	/**
	 * Close errors are only printed, so the connection is still closed after a failing statement
	 * close.
	 */
	private void CloseResources()
	{
		if (mStatement != null)
		{
			try
			{
				mStatement.close();
			}
			catch (SQLException e)
			{
				e.printStackTrace();
			}
			mStatement = null;
		}

		if (mConn != null)
		{
			try
			{
				mConn.close();
			}
			catch (SQLException e)
			{
				e.printStackTrace();
			}
			mConn = null;
		}
	}

	/**
	 * The method DOES NOT Close on Exception
	 */
	public void AddRecord(WfOpaRuleRecord aRecord) throws SQLException, Exception
	{
		if (aRecord == null)
		{
			throw new NullPointerException("WfOpaFileCreator: record is null");
		}
		// A null delay switch or notification type throws before any SQL runs; a duplicate app_id
		// and net_id pair fails in executeUpdate on the primary key, and the connection stays open
		// for the caller to Close.
		String sql = BuildInsertRecordSql(aRecord);
		mStatement.executeUpdate(sql);
		mRecordAdded = true;
	}

	public long GetTimestamp()
	{
		if (mTimestamp == 0)
		{
			throw new IllegalStateException("WfOpaFileCreator: Timestamp not available until file is created and closed");
		}
		return mTimestamp;
	}
	
	private void CreateTables() throws SQLException
	{
		CreateRulesTable();
		CreateGlobalTable();
	}

	private void CreateGlobalTable() throws SQLException
	{
		mStatement.executeUpdate("CREATE TABLE " + WfOpaCommon.TBL_GLOBALS + " (" +
																					WfOpaCommon.COL_DB_VER + " INTEGER NOT NULL," + 
																					WfOpaCommon.COL_TIMESTAMP + " INTEGER NOT NULL" + 
																					");");
	}

	private void CreateRulesTable() throws SQLException
	{
		// Table creation runs with auto-commit on so the schema is committed before OpenAndClean
		// starts the record transaction.
		mConn.setAutoCommit(true);
		mStatement.executeUpdate("CREATE TABLE " + WfOpaCommon.TBL_RULES + "( " +
																			WfOpaCommon.COL_APP_NAME + " TEXT NOT NULL," +
																			WfOpaCommon.COL_APP_ID + " TEXT NOT NULL," +
																			WfOpaCommon.COL_NET_NAME + " TEXT NOT NULL," +
																			WfOpaCommon.COL_NET_ID + " TEXT NOT NULL," +
																			WfOpaCommon.COL_DELAY_SWITCH + " INTEGER NOT NULL," +
																			WfOpaCommon.COL_NOTIFICATION + " INTEGER NOT NULL," +
																			WfOpaCommon.COL_NOTIFICATION_TEXT + " TEXT," + 
																			WfOpaCommon.COL_NOTIFICATION_TITLE + " TEXT," + 
																			"PRIMARY KEY ( " + WfOpaCommon.COL_APP_ID + "," + WfOpaCommon.COL_NET_ID + " ));");
	}
	/**
	 * Values follow the same order as the column list; strings go through SqlStringValue and enums
	 * are written as their integer ids.
	 */
	private String BuildInsertRecordSql(WfOpaRuleRecord aRecord) throws Exception
	{
		return          "INSERT INTO rules " +
										"("
										+ WfOpaCommon.COL_APP_NAME + "," 
										+ WfOpaCommon.COL_APP_ID + "," 

										+ WfOpaCommon.COL_NET_NAME + "," 
										+ WfOpaCommon.COL_NET_ID + "," 
										+ WfOpaCommon.COL_DELAY_SWITCH + "," 
										+ WfOpaCommon.COL_NOTIFICATION + "," 
										+ WfOpaCommon.COL_NOTIFICATION_TEXT + "," 
										+ WfOpaCommon.COL_NOTIFICATION_TITLE 

										+ ") VALUES ("
										+  SqlStringValue(aRecord.GetAppName()) + "," 
										+  SqlStringValue(aRecord.GetAppId()) + "," 

										+  SqlStringValue(aRecord.GetNetName()) + "," 
										+  SqlStringValue(aRecord.GetNetId()) + "," 
										+  GetDelaySwitchVal(aRecord) + "," 
										+  GetNotificationVal(aRecord) + "," 
										+  SqlStringValue(aRecord.GetNotificationText()) + ","
										+  SqlStringValue(aRecord.GetNotificationTitle()) 

										+ ");";
	}

	private static void ThrowValidation(String aMsg) throws Exception
	{
		throw new Exception(aMsg);
	}

	private int GetNotificationVal(WfOpaRuleRecord aRecord) throws Exception
	{
		TOpaNotifType notification = aRecord.GetNotification();
		if (notification == null)
		{
			ThrowValidation("Notification type val is null");
		}
		return notification.FromEnumToInt();
	}

	private int GetDelaySwitchVal(WfOpaRuleRecord aRecord) throws Exception
	{
		TDelaySwitch delaySwitch = aRecord.GetDelaySwitch();
		if (delaySwitch == null)
		{
			ThrowValidation("DelaySwitch val is null");
		}
		return delaySwitch.FromEnumToInt();
	}

	/**
	 * Quotes a string as an SQL literal, doubling embedded single quotes
	 */
	private static String SqlStringValue(String aStr)
	{
		// A null string becomes the unquoted SQL NULL, which the nullable notification columns
		// accept; for the NOT NULL columns the insert fails.
		if (aStr == null)
		{
			return "NULL";
		}
		String value = RemoveTerminatingNulls(aStr);
		return "'" + value.replace("'", "''") + "'";
	}

	private static String RemoveTerminatingNulls(String aStr)
	{
		// Cuts at the first NUL character, so "ab" followed by a NUL and then "cd" is stored as
		// "ab".
		int index = aStr.indexOf((char)0);
		if (index < 0)
		{
			return aStr;
		}
		return aStr.substring(0, index);
	}
}
