/*
 * Writes a find-wifi SQLite cache file for one pid through JDBC. The call order is Create, then
 * OpenAndClean, which deletes any existing file, creates the globals and place tables and turns
 * off autocommit. Next come any number of AddRecord calls, which only queue INSERT statements in a
 * batch. Close then runs the batch, inserts the single globals row with the current time, commits
 * by returning to autocommit, and releases the statement and connection. GetTimestamp works only
 * after a successful Close. Values are written as literal SQL text, so every string goes through
 * SqlStringValue for quoting.
 */
package cache.findwifi;

import java.io.File;
import java.io.IOException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;

public class WfFindWifiFileCreator {
	/**
	 * Coordinates are cut, not rounded, to this many digits.
	 */
	private static final int COORDINATE_NUM_DECIMAL = 6;
	
	private String mFilePath = null;
	private int mPid;
	private Connection mConn = null;
    private Statement mStatement = null;
    private boolean mRecordAdded = false;
    private long mTimestamp;

    private WfFindWifiFileCreator(int pid,String filePath){
    	mPid = pid;
    	mFilePath = filePath;
    }

    public static WfFindWifiFileCreator Create(int pid,String filePath){
    	return new WfFindWifiFileCreator(pid,filePath);
    }
    
    /**
     * A second call without Close throws IllegalStateException. mTimestamp is reset so
     * GetTimestamp fails until this file is committed.
     */
    public void OpenAndClean() throws IOException, ClassNotFoundException, SQLException {
    	if (mConn != null)
    		throw new IllegalStateException("Already open");
    	mTimestamp = 0;
    	File newFile = new File(mFilePath);
       	// A directory at the path is rejected. An existing file is deleted so the CREATE TABLE
       	// statements start on an empty database.
       	if (newFile.exists()){
    		if (!newFile.isFile())
        		throw new IOException("WfFindWifiFileCreator: "+newFile.getAbsolutePath()+" exists but not a file");
    		else{
    			if (!newFile.delete())
    	    		throw new IOException("WfFindWifiFileCreator: Failed to delete "+newFile.getAbsolutePath());    			
    		}
    	}

        // Loads the SQLite JDBC driver class; this throws ClassNotFoundException if the driver is
        // not on the classpath.
        Class.forName("org.sqlite.JDBC");
        mConn = DriverManager.getConnection("jdbc:sqlite:" + mFilePath);
        try{
	        mStatement = mConn.createStatement();
	        CreateTables();
	        // Turned off only after the tables exist, so all queued inserts and the globals row
	        // land in one transaction.
	        mConn.setAutoCommit(false);
        }catch(Throwable t){
        	CloseResources();
        	throw t;
        }
        mRecordAdded = false;
    }
  
    /**
     * Requires a prior OpenAndClean, since Commit uses the statement even when no record was
     * added. Resources are released even if the commit throws, and in that case mTimestamp stays
     * 0.
     */
    public void Close() throws SQLException{
    	try{
    		Commit();
    	}finally{
    		CloseResources();
    	}
    }
    
    /**
     * The batch runs before the globals row is written. Switching autocommit back on commits the
     * whole transaction. mTimestamp is set only after that succeeds.
     */
    private void Commit() throws SQLException {
	    if (mRecordAdded){
	    	mStatement.executeBatch();
	    	mRecordAdded = false;
	    }
	    long timestamp = System.currentTimeMillis();
        UpdateGlobals(timestamp);
	    mConn.setAutoCommit(true);
	    mTimestamp = timestamp;
    }
    
    /**
     * Close errors are printed, not thrown. Nulling the fields lets a later OpenAndClean pass its
     * "Already open" check.
     */
    private void CloseResources(){
    	if (mStatement != null){
	    	try {
				mStatement.close();
			} catch (SQLException e) {
				e.printStackTrace();
			}
	    	mStatement = null;
    	}
    	if (mConn != null){
	    	try {
				mConn.close();
			} catch (SQLException e) {
				e.printStackTrace();
			}
	    	mConn = null;
    	}
    }
    
    /**
     * The SQL is built before queuing, so an invalid record throws IllegalArgumentException and
     * nothing is added to the batch. Requires the file to be open.
     */
    public void AddRecord(WfWifiPlaceRecord record) throws SQLException{
		if (record == null)
			throw new NullPointerException("WfFindWifiFileCreator: record is null");
    	String sql = BuildInsertRecordSql(record);
    	mStatement.addBatch(sql);
    	mRecordAdded = true;
    }
    
    /**
     * 0 means Close has not yet completed a commit.
     */
    public long GetTimestamp(){
    	if (mTimestamp == 0)
			throw new IllegalStateException("WfFindWifiFileCreator: Timestamp not available until file is created and closed");
    	return mTimestamp;
    }
    
    private void CreateTables()  throws SQLException{
    	CreateGlobalsTable();
    	CreatePlaceTable();
    }
    
    /**
     * The globals table has no key. One row is inserted by each Close, carrying the DB version,
     * pid and commit time.
     */
    private void CreateGlobalsTable()  throws SQLException{
    	mConn.setAutoCommit(true);
        final String create_globals = "CREATE TABLE " + WfFindWifiCommon.TBL_GLOBALS + " (" +
                WfFindWifiCommon.COL_DB_VER + " INTEGER NOT NULL," +
        		WfFindWifiCommon.COL_PID + " INTEGER NOT NULL," +
                WfFindWifiCommon.COL_TIMESTAMP + " INTEGER NOT NULL" +
                ");";
        mStatement.executeUpdate(create_globals); 
    }
    
    /**
     * The version, pid and timestamp are numbers, so they are concatenated unquoted.
     */
    private void UpdateGlobals(long timestamp) throws SQLException {
    	String SPC = ",";
		final String insert_globals = "INSERT INTO " + WfFindWifiCommon.TBL_GLOBALS + " (" +
                WfFindWifiCommon.COL_DB_VER + SPC +
				WfFindWifiCommon.COL_PID + SPC +
		        WfFindWifiCommon.COL_TIMESTAMP +
		        ") VALUES (" +
		        WfFindWifiCommon.DB_VERSION + SPC +		
				mPid + SPC +		
		        timestamp +
		        ");";
		mStatement.executeUpdate(insert_globals);
    }

    /**
     * place_id is an INTEGER PRIMARY KEY left out of the inserts, so SQLite assigns it. Only name,
     * state, street and zipcode may be NULL.
     */
    private void CreatePlaceTable()  throws SQLException{
        String sql = "CREATE TABLE " + WfFindWifiCommon.TBL_PLACE + "( " +
                WfFindWifiCommon.IdColumn(WfFindWifiCommon.TBL_PLACE) + " INTEGER PRIMARY KEY," +
                WfFindWifiCommon.COL_SSID + " TEXT NOT NULL," +
                WfFindWifiCommon.COL_ENC + " INTEGER NOT NULL," +
                WfFindWifiCommon.COL_CATEGORY + " INTEGER NOT NULL," +
                WfFindWifiCommon.COL_CAPTIVE + " INTEGER NOT NULL," +
                WfFindWifiCommon.COL_NAME + " TEXT," +
                WfFindWifiCommon.COL_LAT + " REAL NOT NULL," +
                WfFindWifiCommon.COL_LON + " REAL NOT NULL," +
                WfFindWifiCommon.COL_LOCTYPE + " INTEGER NOT NULL," +
                WfFindWifiCommon.COL_COUNTRY + " TEXT NOT NULL," +
                WfFindWifiCommon.COL_STATE + " TEXT," +
                WfFindWifiCommon.COL_CITY + " TEXT NOT NULL," +
                WfFindWifiCommon.COL_STREET + " TEXT," +
                WfFindWifiCommon.COL_ZIPCODE + " TEXT," +
                WfFindWifiCommon.COL_GMT_CREATE_TIME + " INTEGER NOT NULL" +
                ");";

        mStatement.executeUpdate(sql);    	
    }

    
    
    
    /**
     * SSID, country and city must be non-empty or IllegalArgumentException is thrown. Optional
     * text becomes NULL. Enums are stored via fromEnumToInt and captive as 1 or 0. Latitude and
     * longitude go in unquoted as truncated decimal text.
     */
    private String BuildInsertRecordSql(WfWifiPlaceRecord record) throws SQLException{
		String ssid = MandatoryValue("SSID", record.GetSsid());
        WfVenueRecord venue = record.GetVenue();
        if (venue == null)
			throw new IllegalArgumentException("Venue is null");
        int enc = record.GetEncMode().fromEnumToInt();
        int category = record.GetCategory().fromEnumToInt();
        int captive = record.GetIsCaptive() ? 1 : 0;
        String venueName = SqlStringValue(venue.GetName());
        String lat = LimitCoordinatePrecision(venue.GetLatitude());
        String lon = LimitCoordinatePrecision(venue.GetLongitude());
        int location_type = venue.GetLocationType().fromEnumToInt();
		String country = MandatoryValue("Country", VenueCountry(venue));
		String city = MandatoryValue("City", venue.GetCity());
        String street = SqlStringValue(venue.GetStreet());
        String zipcode = SqlStringValue(venue.GetZipCode());
        long gmt_create_time = record.GetCreateTime();
        String SPC = ",";
        String sql = "INSERT INTO " + WfFindWifiCommon.TBL_PLACE + 
        		" (" +
        		WfFindWifiCommon.COL_SSID + SPC +
        		WfFindWifiCommon.COL_ENC + SPC +
        		WfFindWifiCommon.COL_CATEGORY + SPC +
        		WfFindWifiCommon.COL_CAPTIVE + SPC +
        		WfFindWifiCommon.COL_NAME + SPC +
        		WfFindWifiCommon.COL_LAT + SPC +
        		WfFindWifiCommon.COL_LON + SPC +
        		WfFindWifiCommon.COL_LOCTYPE + SPC +
        		WfFindWifiCommon.COL_COUNTRY + SPC +
        		WfFindWifiCommon.COL_STATE + SPC +
        		WfFindWifiCommon.COL_CITY + SPC +
        		WfFindWifiCommon.COL_STREET + SPC +
        		WfFindWifiCommon.COL_ZIPCODE + SPC +
        		WfFindWifiCommon.COL_GMT_CREATE_TIME +
        		") VALUES (" +
        		ssid + SPC +
        		enc + SPC +
        		category + SPC +
        		captive + SPC +
        		venueName + SPC +
        		lat + SPC +
        		lon + SPC +
        		location_type + SPC +
        		country + SPC +
        		GetState(venue) + SPC +
        		city + SPC +
        		street + SPC +
        		zipcode + SPC +
        		gmt_create_time +
        		");";
        return sql;
    }


    
    /**
     * Uses the normalised country, so "usa" also makes the state mandatory. Elsewhere the state is
     * optional.
     */
    private String GetState(WfVenueRecord venue){
		String country = VenueCountry(venue);
		String state = venue.GetState();
		if (WfFindWifiCommon.CountryRequiresState(country))
			return MandatoryValue("state (for country "+country+")", state);
		else
			return SqlStringValue(state);
    }
    
    /**
     * Null and "" both throw with the member name in the message; otherwise the value is returned
     * quoted, for example "Paris" becomes 'Paris'.
     */
    private static String MandatoryValue(String member,String value){
    	if (value == null)
			throw new IllegalArgumentException(member+" is null or empty");
    	int len = value.length();
    	if (len == 0)
			throw new IllegalArgumentException(member+" is null or empty");
    	return SqlStringValue(value);
    }
    
    /**
     * Null becomes the unquoted NULL keyword. Otherwise the text is cut at its first NUL, single
     * quotes are doubled and the result is wrapped in quotes, for example "Joe's\0x" becomes
     * 'Joe''s'.
     */
    private static String SqlStringValue(String str){
    	if (str == null)
    		return "NULL";
       	str = RemoveTerminatingNulls(str);
    	str = str.replace("'", "''");
    	return '\''+str+'\'';
    }    

    /**
     * Works on Double.toString text. For example, 32.123456789 becomes "32.123456". In exponent
     * form the mantissa keeps 6 digits and the exponent is shifted left, for example
     * "1.23456789E-5" has diff 2 and becomes "1.234567E-5".
     */
    private static String LimitCoordinatePrecision(double coordinte){
    	StringBuilder bldr = new StringBuilder("");
    	bldr.append(coordinte);
       	int dot_idx = bldr.indexOf(".");
       	// NaN and Infinity have no dot and pass through unchanged.
       	if (dot_idx < 0)
       		return bldr.toString(); //No exponent, assume no dot.
       	int E_idx = bldr.indexOf("E");
       	int len = bldr.length();
       	if (E_idx < 0){//no exponent. just trim
       		int maxLen = dot_idx + 1 + COORDINATE_NUM_DECIMAL;
       		if (len > maxLen)
       			bldr.setLength(maxLen);
       		return bldr.toString();
       	}

    	int num_len = E_idx - dot_idx - 1; //length of number (without exponent and dot)
    	final int diff = num_len - COORDINATE_NUM_DECIMAL;
    	if (diff > 0){//Need to remove digits and reduce E
    		int exp_len = len - E_idx; // length of (E+<number>)
    		int j = dot_idx + COORDINATE_NUM_DECIMAL + 1; //remove starting dot_idx+1 (+diff), place it in dot_idx + COORDINATE_NUM_DECIMAL + 1
    		int i = j + diff;
    		for (int k=0;k<exp_len;++k,++i,++j){//for E and (+/-) exponent
    			bldr.setCharAt(j, bldr.charAt(i));
    		}
    		int new_len = len - diff;
    		bldr.setLength(new_len);
    	}
       	return bldr.toString();
    }

    /**
     * For example, "ab\0cd" becomes "ab".
     */
    private static String RemoveTerminatingNulls(String str){//cuts the string at the first NUL character
    	int len = str.length();
    	for (int i = 0; i < len; i++){
    		if (str.charAt(i) == 0)
    			return str.substring(0,i);
    	}
    	return str;
    }

    /**
     * Only "USA", in any case, is rewritten to "US". A null country stays null and later fails the
     * country check.
     */
    private static String VenueCountry(WfVenueRecord venue){
    	String country = venue.GetCountry();
    	if (country == null)
    		return null;
    	if (country.equalsIgnoreCase("USA"))
    		return "US";
    	return country;
    }

}
