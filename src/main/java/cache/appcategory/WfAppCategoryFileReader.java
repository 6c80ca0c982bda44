/*
 * Loads an SQLite app-category cache file, read-only, into an in-memory map from app name to
 * category. The static factory builds the reader and records the file's OS modification time. It
 * then opens the database, reads the globals row (version and server timestamp) and every
 * categories row, and closes the database before returning. Any failure during loading is turned
 * into a crash report and the error flag instead of an exception, so callers must check HasError
 * before trusting the map, version or timestamp. Open and Close of the cache interface do nothing,
 * and the keep flag is only stored for callers.
 */
package cache.appcategory;

import cache.WeFiComCacheUtils;
import cache.WfCacheFileItf;

import com.bratenor.ext.util.base.BaseUtilExt;
import com.bratenor.file.FileMgrItf;
import com.bratenor.util.logger.TCrashReportType;
import com.bratenor.util.logger.WfLog;
import com.bratenor.sqlite.WfSqliteCursorItf;
import com.bratenor.sqlite.WfSqliteDbItf;
import com.bratenor.sqlite.WfSqliteFactoryItf;
import com.bratenor.sqlite.WfSqliteGlobals;
import com.bratenor.util.lang.lang.WfStringUtils;
import com.bratenor.util.lang.xcpt.WfException;

import java.util.ArrayList;
import java.util.Map;

public class WfAppCategoryFileReader implements WfCacheFileItf{
	private final static String module = "AppCategoryFile";

	private String mFullPath;
	private boolean mErrorFlag;
	private int mDbVersion;
	private long mServerTimestamp;
	private long mModificationTimeOnLocalFileSystem; //OS based
	private boolean mKeepFlag;
	private Map <String,String> mRecords;
	
	/**
	 * Loading failures are not thrown: the returned reader is either loaded or has its error flag
	 * set.
	 */
	public static WfAppCategoryFileReader CreateLoadAndClose(FileMgrItf fileMgr, String fullPath) {
		WfAppCategoryFileReader appCatFile = new WfAppCategoryFileReader(fullPath);
		appCatFile.Construct(fileMgr);
		return appCatFile;
	}

	/**
	 * Unchecked cast: a cache file of another type causes a ClassCastException here.
	 */
	public static WfAppCategoryFileReader UpCast(WfCacheFileItf other){
		return (WfAppCategoryFileReader)other;
	}
	
	private WfAppCategoryFileReader(String path) {
		mFullPath = path;
	}
	
	/**
	 * If the modification-time lookup throws, the database is never opened and the time stays 0.
	 */
	private void Construct(FileMgrItf fileMgr) {
		try {
			mModificationTimeOnLocalFileSystem = fileMgr.GetLastModificationTimeInMillisSince1970UTC(mFullPath);
			LoadFile();
		} catch (Throwable e) {
			WfLog.CreateCrashReport(TCrashReportType.CRT_EXCEPTION, module, e, ": Error loading "+WeFiComCacheUtils.GetRelativeName(mFullPath));
			SetError(true);
		}
	}

	/**
	 * Globals are read first, so a bad globals table aborts before the categories query and leaves
	 * the record map null. The finally block closes the database on both success and failure.
	 */
	private void LoadFile() throws Exception {
		WfSqliteDbItf db = OpenReadOnly();
		try{
			LoadGlobals(db);
			LoadAppCategoryRecords(db);
		}finally{
			CloseDb(db);
		}		
	}
	
    /**
     * Queries the whole table with no filter, grouping, order or limit. Cursor column 0 is the app
     * name and column 1 the category, following the order built by AppCategoriesTableCols.
     */
    private void LoadAppCategoryRecords(WfSqliteDbItf db) throws Exception {
    	ArrayList<String> columns = AppCategoriesTableCols();
    	String selection =  WfStringUtils.NullString();
    	String orderBy = WfStringUtils.NullString();
    	String limit = WfStringUtils.NullString();
		String groupBy = WfStringUtils.NullString();

		WfSqliteCursorItf cursor = null;
		String log = QueryLog(WfAppCategoryCommon.TBL_CATEGORIES, columns, selection, orderBy, limit);
		WfLog.Debug(module, log);

		cursor = db.Query(WfAppCategoryCommon.TBL_CATEGORIES, columns, selection, groupBy, orderBy, limit);		
		WfLog.Debug(module, new StringBuilder().append("Got ").append(cursor.GetCount()).append(" AppCategory records from ").append(GetRelativeName()).append(". Converting...").toString());
    	try{
    		DoLoadAppCategoriesRecords(cursor);
    		WfLog.Debug(module, "AppCategory records converted");
    	}finally{
    		cursor.Close();
    	}    	
    }
    
	/**
	 * A new map replaces any earlier one. A repeated app name keeps the category of the last row
	 * read. Null column values are stored as "", so a row with a null app name is keyed under "".
	 */
	private void DoLoadAppCategoriesRecords(WfSqliteCursorItf cursor) throws Exception {
		String appName;
		String appCat;
		int WfAppCategories_size;
		mRecords = BaseUtilExt.createMap();
		while (cursor.MoveToNext()) {
			appName = Col2String(cursor, 0);
			appCat = Col2String(cursor, 1);
			WfLog.Debug(module, new StringBuilder().append("appName=").append(appName).append(",appCat=").append(appCat).append(",").toString());
			mRecords.put(appName, appCat);
		}	
		WfAppCategories_size = mRecords != null?mRecords.size():0;
		WfLog.Debug(module, new StringBuilder().append("AppCategoriesRecords size=").append(WfAppCategories_size).toString());
	}

	/**
	 * Returns the same map reference as GetAppCategoryRecordsList; it is null when loading failed
	 * before the categories table was read.
	 */
	public Map <String,String> GetAppCategoriesRecordsList(){
		return mRecords;
	}
	
	/**
	 * Maps a SQL NULL to "" so the record map never holds null keys or values.
	 */
	private static String Col2String(WfSqliteCursorItf cursor, int col) throws Exception {
		String str = cursor.GetString(col);
		if (str == null)
			return "";
		return str;
	}
    
	/**
	 * The list order fixes the cursor indexes used in DoLoadAppCategoriesRecords.
	 */
	private ArrayList<String> AppCategoriesTableCols(){
    	ArrayList<String> ret = new ArrayList<String>();
    	ret.add(WfAppCategoryCommon.COL_APP_NAME);
    	ret.add(WfAppCategoryCommon.COL_APP_CATEGORY);
    	return ret;
    }
	    
	/**
	 * Builds debug text only; the actual query gets its arguments separately.
	 */
	private static String QueryLog(String table,ArrayList<String> cols,String selection,String orderBy,String limit){
    	StringBuilder bldr = new StringBuilder();
    	bldr.append("Asking query: ");
    	bldr.append("table=").append(table).append(",");
    	bldr.append("cols=");
    	AppendColumns(bldr, cols);
    	bldr.append(",");
    	bldr.append("selection=").append(selection).append(",");
    	bldr.append("orderBy=").append(orderBy).append(",");
    	bldr.append("limit=").append(limit);
    	return bldr.toString();
    }
    
    /**
     * For example, ["app_name","app_cat"] becomes "(app_name,app_cat)", and a null list becomes
     * the null-string marker.
     */
    private static void AppendColumns(StringBuilder bldr,ArrayList<String> cols){
    	if (cols == null){
    		bldr.append(WfStringUtils.NullString());
    		return;
    	}
    	final char SEPARATOR = ',';
    	int size = cols.size();
    	bldr.append('(');
    	for (int i=0;i<size;++i){
    		if (i > 0)
    			bldr.append(SEPARATOR);
    		String col = cols.get(i);
    		bldr.append(col);
    	}
    	bldr.append(')');
    }
    
	/**
	 * A missing global SQLite factory throws here, and Construct turns that into the error flag.
	 */
	private WfSqliteDbItf OpenReadOnly() throws Exception{
    	WfSqliteFactoryItf factory = WfSqliteGlobals.GetFactory();
    	if (factory == null)
    		throw new WfException("SQLite factory not set");
    	return factory.OpenReadOnly(mFullPath);
	}

	/**
	 * Close errors are swallowed so they cannot replace an exception already thrown by the load
	 * inside the finally block.
	 */
	private static void CloseDb(WfSqliteDbItf db){
    	if (db != null){
    		try {
				db.Close();
			} catch (Exception e) {
			}
    	}
	}

	
	/**
	 * Only the first row is read and extra rows are ignored. Column 0 is the version and column 1
	 * the timestamp, matching GlobalTableCols.
	 */
	private void LoadGlobals(WfSqliteDbItf db) throws Exception {
    	ArrayList<String> columns = GlobalTableCols();
    	String selection =  WfStringUtils.NullString();
    	String orderBy = WfStringUtils.NullString();
    	String limit = WfStringUtils.NullString();
    	String groupBy = WfStringUtils.NullString();

    	WfSqliteCursorItf cursor = db.Query(WfAppCategoryCommon.TBL_GLOBALS, columns, selection, groupBy, orderBy, limit);
    	try{
    		// An empty globals table is treated as a load failure.
    		if (!cursor.MoveToNext())
    			throw new WfException("Globals table should contain a single row, but contains none");
    		mDbVersion = cursor.GetInt32(0);
    		mServerTimestamp = cursor.GetInt64(1);
    	}finally{
    		cursor.Close();
    	}    	
	}
	
	private ArrayList<String> GlobalTableCols(){
    	ArrayList<String> ret = new ArrayList<String>();
    	ret.add(WfAppCategoryCommon.COL_DB_VER);
    	ret.add(WfAppCategoryCommon.COL_TIMESTAMP);
    	return ret;    	
	}
	
	public int GetDbVersion() {
		return mDbVersion;
	}

    @Override
	public String GetFullPath() {
		return mFullPath;
	}

    @Override
	public boolean HasError() {
		return mErrorFlag;
	}

    @Override
	public void SetError(boolean error) {
		mErrorFlag = error;
	}

    @Override
	public String GetRelativeName() {
		return WeFiComCacheUtils.GetRelativeName(mFullPath);
	}

    @Override
	public long GetServerTimeStamp() {
		return mServerTimestamp;
	}
	
    @Override
	public long GetModificationTimeOnLocalFileSystem() {
		return mModificationTimeOnLocalFileSystem;
	}
	
    /**
     * Always 0; this file type has no per-file id.
     */
    @Override
	public int GetFileId() {
		return 0;
	}

    @Override
	public boolean GetKeepFlag() {
		return mKeepFlag;
	}
    
    @Override
	public void SetKeepFlag(boolean keep) {
		mKeepFlag = keep;
	}

    @Override
	public void Open(FileMgrItf fileMgr) throws WfException {
		//Open/Close processing is not used for App Category
	}
	
    @Override
	public void Close() {
		//Open/Close processing is not used for App Category
	}

	public Map <String,String> GetAppCategoryRecordsList(){
		return mRecords;
	}
}
