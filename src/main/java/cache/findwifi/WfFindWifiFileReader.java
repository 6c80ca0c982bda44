/*
 * Reads one SQLite Wi-Fi place cache file. It loads the file's globals row when a server file is
 * created, and it answers place, saved-search and per-pid state queries. Each query method opens
 * the database read-only, runs a single query whose WHERE, ORDER BY, column list and LIMIT strings
 * are built from a WfPlaceSearch, converts the cursor rows into records and closes the database in
 * finally. MarkHandled writes a second globals row, then drops the place table and vacuums the
 * file. LoadGlobals treats that extra row as the handled marker. The static mCurrentLanguage is
 * written by CursorToRecord and read by multipleLanguagesValue, so it is shared by every instance.
 */
package cache.findwifi;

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
import com.bratenor.sqlite.WfSqliteValue;
import com.bratenor.types.core.TLanguage;
import com.bratenor.types.hes.TCategory;
import com.bratenor.types.hes.TEncMode;
import com.bratenor.types.hes.TFileStatus;
import com.bratenor.types.loc.WfCoordinates;
import com.bratenor.types.loc.WfEarthUtils;
import com.bratenor.types.loc.WfVicinity;
import com.bratenor.util.lang.lang.WfStringUtils;
import com.bratenor.util.lang.xcpt.WfException;

import java.util.ArrayList;
import java.util.Map;

/**
 * Open and Close are empty because every query opens and closes its own connection, so a reader
 * holds no database handle between calls.
 */
public class WfFindWifiFileReader implements WfCacheFileItf
{
  // The delimiter between different languages in the owner or address of a location
  private static final String LANUAGES_SEPERATOR   = " ~ ";
  // While ordering by distance there may be many different lines 
  // with the same precision, thus records that stand in the same distance are ordered in a pseudo-random order. 
  // The order is determined by using the row-id modulo <number> as the ordering parameter.
  public static final int      PSEUDO_RANDOM_GAP_PREFERENCER = 500;

  private static final String module          = "FindWifi";
  /**
   * Filled from the file manager in Construct and compared there with the modification time of the
   * .handled indicator file.
   */
  private long   mModificationTimeOnLocalFileSystem;
  String mFullPath;
  private boolean     mIsServerFile;
  /**
   * The globals table's pid column, exposed as the file id through GetFileId.
   */
  private int    mPid;
  private long mServerTimestamp;
  private int    mDbVersion;
  private boolean     mKeepFlag;
  private boolean     mErrorFlag;
  /**
   * Becomes true when the .handled indicator is newer than the file, when the globals table has
   * more than one row, or after MarkHandled succeeds.
   */
  private boolean     mHandled;
  /**
   * Static, so concurrent conversions on any instances overwrite each other's language choice
   * between CursorToRecord setting it and multipleLanguagesValue reading it.
   */
  private static TLanguage mCurrentLanguage;

  public static WfFindWifiFileReader UpCast(WfCacheFileItf itf)
  {
    // Unchecked cast that throws ClassCastException when given any other WfCacheFileItf
    // implementation.
    return (WfFindWifiFileReader)itf;
  }

  public static WfFindWifiFileReader CreateLoadAndClose(FileMgrItf fileMgr, String fullPath)
  {
    // Load failures are logged and turned into the error flag instead of being thrown, so callers
    // must check HasError on the result.
    WfFindWifiFileReader res = new WfFindWifiFileReader(fullPath, true);
    res.Construct(fileMgr);
    return res;
  }

  static WfFindWifiFileReader CreateSimpleReader(String fullPath)
  {
    // Because serverFile is false, Construct returns at once: fileMgr may be null, and version,
    // pid and timestamp stay zero.
    WfFindWifiFileReader res = new WfFindWifiFileReader(fullPath, false);
    res.Construct(null);
    return res;
  }

  ArrayList<WfWifiPlaceRecord> SearchRecords(WfPlaceSearch search) throws WfFindWifiException, Exception
  {
    WfSqliteDbItf db = OpenReadOnly();
    try
    {
      // The place table is dropped by MarkHandled, so after that this query runs against a table
      // that no longer exists.
      return DoSearch(db, search, "place");
    }
    finally
    {
      CloseDb(db);
    }
  }
  
  Long GetPidLastUpdate(int pid) throws Exception
  {
    WfSqliteDbItf db = OpenReadOnly();
    try
    {
      // Yields null when the pids table has no row for the pid.
      return DoGetPidLastUpdate(db, pid);
    }
    finally
    {
      CloseDb(db);
    }
  }

  ArrayList<WfWifiPlaceRecord> SearchUserSavedRecords(WfPlaceSearch search) throws WfFindWifiException, Exception
  {
    WfSqliteDbItf db = OpenReadOnly();
    try
    {
      // Same query building as SearchRecords, but against saved_searches, which DropAllContent
      // leaves in place, and ordered by that table's id column.
      return DoSearch(db, search, "saved_searches");
    }
    finally
    {
      CloseDb(db);
    }
  }
  
  Map<Integer, WfPidState> GetPidsState() throws Exception
  {
    WfSqliteDbItf db = OpenReadOnly();
    try
    {
      // Keyed by pid; when several rows share a pid, the last one read wins.
      return DoGetPidsState(db);
    }
    finally
    {
      CloseDb(db);
    }
  }
  
  public WfPidState GetGlobalFileState() throws Exception
  {
    WfSqliteDbItf db = OpenReadOnly();
    try
    {
      // Reads the pids row whose pid is 0 and returns the last such row, or null if there is none.
      return DoGetGlobalFileState(db);
    }
    finally
    {
      CloseDb(db);
    }
  }

  @Override
  public void Open(FileMgrItf fileMgr) throws WfException
  {
    
  }

  @Override
  public void Close()
  {
    
  }

  boolean IsHandled()
  {
    return mHandled;
  }

  /**
   * Nothing happens if the file is already handled. The flag is set only after the insert
   * succeeds: if Insert throws, the database is closed, the exception propagates and mHandled
   * stays false. Content is dropped only afterwards.
   */
  void MarkHandled() throws Exception // Sync call
  {
    if (mHandled)
      return;
    WfSqliteDbItf db = WfSqliteGlobals.GetFactory().OpenOrCreateWriteable(mFullPath);
    Map<String, WfSqliteValue> row = HandledRowValues();
    try
    {
      db.Insert("globals", row);
    }
    finally    
    {
      Close(db);
    }
    mHandled = true;
    DropAllContent();
  }

  /**
   * Every failure here is logged rather than thrown, so MarkHandled returns normally even when the
   * place table could not be removed.
   */
  private void DropAllContent()
  {
    WfSqliteDbItf db = null;
    try
    {
      db = WfSqliteGlobals.GetFactory().OpenOrCreateWriteable(mFullPath);
      db.ExecSql(DropContentSql());
      // Separate try-catch block because the VACUUM command may fail, which is tolerated
      try
      {
        db.ExecSql("VACUUM;");        
      }
      catch (Exception e)
      {
        WfLog.CreateCrashReport(TCrashReportType.CRT_EXCEPTION, module, e, ": Failed to compact content from " + mFullPath);
      }
    }
    catch (Exception e)
    {
      WfLog.CreateCrashReport(TCrashReportType.CRT_EXCEPTION, module, e, ": Failed to delete content from " + mFullPath);
    }
    finally
    {
      Close(db);
    }
  }

  /**
   * Drops only the place table; globals, pids and saved_searches stay, so handled state and saved
   * searches can still be read.
   */
  private static String DropContentSql()
  {
    StringBuilder sb = new StringBuilder();
    sb.append("DROP TABLE IF EXISTS ");
    sb.append("place");
    sb.append(';');
    return sb.toString();
  }

  /**
   * LoadGlobals detects the extra row by its presence, not by its values, so all three columns are
   * simply zero.
   */
  private Map<String, WfSqliteValue> HandledRowValues()
  {
    Map<String, WfSqliteValue> res = BaseUtilExt.createMap();
    SetValue(res, "db_ver", 0);
    SetValue(res, "pid", 0);
    SetValue(res, "timestamp", 0);
    return res;
  }

  private static void SetValue(Map<String, WfSqliteValue> row, String col, int val)
  {
    row.put(col, WfSqliteValue.CreateInteger(val));
  }
  
  @Override
  public String GetFullPath()
  {
    return mFullPath;
  }

  @Override
  public long GetModificationTimeOnLocalFileSystem()
  {
    return mModificationTimeOnLocalFileSystem;
  }

  @Override
  public int GetFileId()
  {
    return mPid;
  }

  @Override
  public String GetRelativeName()
  {
    return WeFiComCacheUtils.GetRelativeName(mFullPath);
  }

  @Override
  public long GetServerTimeStamp()
  {
    return mServerTimestamp;
  }

  @Override
  public boolean GetKeepFlag()
  {
    return mKeepFlag;
  }

  @Override
  public void SetKeepFlag(boolean set)
  {
    mKeepFlag = set;
  }

  @Override
  public boolean HasError()
  {
    return mErrorFlag;
  }

  @Override
  public void SetError(boolean set)
  {
    mErrorFlag = set;
  }

  public int GetDbVersion()
  {
    return mDbVersion;
  }
  
  /**
   * Leaves every other field at its default; the factory methods call Construct to fill them.
   */
  WfFindWifiFileReader(String fullPath, boolean serverFile)
  {
    mFullPath = fullPath;
    mIsServerFile = serverFile;
  }

  /**
   * Only server files are loaded. For example, a file modified at time 1000 with an indicator
   * modified at 1500 is handled before the globals row is even read. Any Throwable, not only
   * Exception, is caught and recorded as the error flag.
   */
  private void Construct(FileMgrItf fileMgr)
  {
    if (mIsServerFile)
    {
      try
      {
        String fullPath = GetFullPath();
        mModificationTimeOnLocalFileSystem = fileMgr.GetLastModificationTimeInMillisSince1970UTC(fullPath);
        if (fileMgr.GetLastModificationTimeInMillisSince1970UTC(HandledIndicator()) > mModificationTimeOnLocalFileSystem)
          mHandled = true;
        LoadFile();
      }
      catch (Throwable e)
      {
        WfLog.CreateCrashReport(TCrashReportType.CRT_EXCEPTION, module, e, ": Error loading " + WeFiComCacheUtils.GetRelativeName(mFullPath));
        SetError(true);
      }
    }
  }

  private void LoadFile() throws Exception
  {
    WfSqliteDbItf db = OpenReadOnly();
    try
    {
      LoadGlobals(db);
    }
    finally
    {
      CloseDb(db);
    }
  }
  
  /**
   * Throws WfException rather than failing later when no SQLite factory has been registered.
   */
  private WfSqliteDbItf OpenReadOnly() throws Exception
  {
    WfSqliteFactoryItf fac = WfSqliteGlobals.GetFactory();
    if (fac == null)
      throw new WfException("SQLite factory not set");

    return fac.OpenReadOnly(mFullPath);
  }
  
  /**
   * The cursor indices 0, 1 and 2 follow the order of GlobalTableCols. No rows throws; a second
   * row means MarkHandled already ran on this file.
   */
  private void LoadGlobals(WfSqliteDbItf db) throws Exception
  {
    ArrayList<String> cols = GlobalTableCols();
    String selection = WfStringUtils.NullString();
    String selectionArgs = WfStringUtils.NullString();
    String groupBy = WfStringUtils.NullString();
    String orderBy = WfStringUtils.NullString();
    WfSqliteCursorItf c = db.Query("globals", cols, selection, selectionArgs, groupBy, orderBy);
    try
    {
      if (!c.MoveToNext())
        throw new WfException("Globals table should contain a single row, but contains none");
      
      mDbVersion = c.GetInt32(0);
      mPid = c.GetInt32(1);
      mServerTimestamp = c.GetInt64(2);
      if (c.MoveToNext())
        mHandled = true;
    }
    finally
    {
      c.Close();
    }    
  }

  /**
   * Validation runs first, so an inconsistent address throws before any SQL is built. The distance
   * column and ordering depend on whether the search has a vicinity.
   */
  private ArrayList<WfWifiPlaceRecord> DoSearch(WfSqliteDbItf db, WfPlaceSearch search, String table) throws WfFindWifiException, Exception
  {
    ValidateSearch(search);
    ArrayList<String> cols = PlaceTableCols(search);
    String selection = SelectionString(search);
    String selectionArgs = WfStringUtils.NullString();
    String orderBy = OrderByString(search, table);
    String limit = LimitString(search);
    WfLog.Debug(module, QueryLog(table, cols, selection, orderBy, limit));
    WfSqliteCursorItf c = db.Query(table, cols, selection, selectionArgs, orderBy, limit);
    WfLog.Debug(module, "Got "+c.GetCount()+" results from "+GetRelativeName()+". Converting...");
    try
    {
      ArrayList<WfWifiPlaceRecord> res = BuildResultList(c, search);
      WfLog.Debug(module, "results converted");
      return res;
    }
    finally
    {
      c.Close();
    }    
  }
  
  /**
   * The selection inlines the pid as a number, for example "pid = 7", so no selection arguments
   * are used.
   */
  private Long DoGetPidLastUpdate(WfSqliteDbItf db, int pid) throws Exception
  {
    ArrayList<String> cols = LastUpdateColumn();
    String selection = SelectionString(pid);
    String selectionArgs = WfStringUtils.NullString();
    String groupBy = WfStringUtils.NullString();
    String orderBy = WfStringUtils.NullString();
    WfLog.Debug(module, QueryLog("pids", cols, selection, orderBy, orderBy));
    WfSqliteCursorItf c = db.Query("pids", cols, selection, selectionArgs, groupBy, orderBy);
    try
    {
      Long res = GetLastUpdatValue(c);
      WfLog.Debug(module, "Got PID last update result");
      return res;
    }
    finally
    {
      c.Close();
    }    
  }

  /**
   * Null columns select all columns of pids; CursorToPidState reads positions 0, 1 and 2 as pid,
   * timestamp and state, so it depends on that table column order.
   */
  private Map<Integer, WfPidState> DoGetPidsState(WfSqliteDbItf db) throws Exception
  {
    ArrayList<String> cols = null;
    String selection = WfStringUtils.NullString();
    String selectionArgs = WfStringUtils.NullString();
    String groupBy = WfStringUtils.NullString();
    String orderBy = WfStringUtils.NullString();
    WfLog.Debug(module, QueryLog("pids", cols, selection, orderBy, orderBy));
    WfSqliteCursorItf c = db.Query("pids", cols, selection, selectionArgs, groupBy, orderBy);
    try
    {
      Map<Integer, WfPidState> res = BaseUtilExt.createMap(0);
      GetPidStateValues(c, res);
      WfLog.Debug(module, "Got PIDs state values");
      return res;
    }
    finally
    {
      c.Close();
    }    
  }

  private WfPidState DoGetGlobalFileState(WfSqliteDbItf db) throws Exception
  {
    ArrayList<String> cols = null;
    String selection = SelectionString(0);
    String selectionArgs = WfStringUtils.NullString();
    String groupBy = WfStringUtils.NullString();
    String orderBy = WfStringUtils.NullString();
    WfLog.Debug(module, QueryLog("pids", cols, selection, orderBy, orderBy));
    WfSqliteCursorItf c = db.Query("pids", cols, selection, selectionArgs, groupBy, orderBy);
    try
    {
      WfPidState res = GetPidStateValue(c);
      WfLog.Debug(module, "Got PIDs state values");
      return res;
    }
    finally
    {
      c.Close();
    }    
  }
  
  /**
   * Besides filling the map, this builds one debug line listing every state read.
   */
  private void GetPidStateValues(WfSqliteCursorItf c, Map<Integer, WfPidState> res) throws Exception
  {
    StringBuilder sb = new StringBuilder();
    WfPidState st;
    while (c.MoveToNext())
    {
      st = CursorToPidState(c);
      sb.append(st.toString());
      sb.append(", ");
      res.put(st.mPid, st);
    }
    WfLog.Debug(module, "Pids state: "+sb.toString());
  }

  private WfPidState GetPidStateValue(WfSqliteCursorItf c) throws Exception
  {
    WfPidState res = null;
    while (c.MoveToNext())
    {
      res = CursorToPidState(c);
    }
    return res;
  }

  /**
   * The state integer is mapped through TFileStatus.FromIntToEnum, so whatever that method does
   * with an unknown code reaches the caller.
   */
  private WfPidState CursorToPidState(WfSqliteCursorItf c) throws Exception
  {
    int pid = c.GetInt32(0);
    long timestamp = c.GetInt64(1);
    int intState = c.GetInt32(2);
    TFileStatus state = TFileStatus.FromIntToEnum(intState);
    return WfPidState.Create(pid, timestamp, state);
  }
  
  /**
   * Reads only the first row; any further rows are ignored.
   */
  private Long GetLastUpdatValue(WfSqliteCursorItf c) throws Exception
  {
    Long res = null;
    if (c.MoveToNext())
    {
      res = c.GetInt64(0);
    }
    return res;
  }

  private static ArrayList<String> LastUpdateColumn()
  {
    ArrayList<String> res = new ArrayList<String>();
    AddColumn(res, "last_update");
    return res;
  }
  
  private static String SelectionString(int pid)
  {
    StringBuilder sb = new StringBuilder();
    sb.append("pid");
    sb.append(" = ");
    sb.append(pid);
    return sb.toString();
  }

  /**
   * Used only for debug logging; the strings actually sent to Query are built separately.
   */
  private static String QueryLog(String table, ArrayList<String> cols, String selection, String orderBy, String limit)
  {
    StringBuilder sb = new StringBuilder();
    sb.append("Asking query: ");
    sb.append("table=");
    sb.append(table);
    sb.append(",");
    
    sb.append("cols=");
    AppendColumns(sb, cols);
    sb.append(",");
    
    sb.append("selection=");
    sb.append(selection);
    sb.append(",");
    
    sb.append("orderBy=");
    sb.append(orderBy);
    sb.append(",");
    
    sb.append("limit=");
    sb.append(limit);
    
    return sb.toString();
  }

  /**
   * Writes null columns as the null marker string, otherwise a parenthesized list such as
   * "(ssid,enc)".
   */
  private static void AppendColumns(StringBuilder sb, ArrayList<String> cols)
  {
    if(cols == null)
    {
      sb.append(WfStringUtils.NullString());
      return;
    }
    sb.append('(');
    int n = cols.size();
    for (int i = 0; i < n; ++i)
    {
      if (i > 0)
        sb.append(',');
      sb.append(cols.get(i));
    }
    sb.append(')');
  }

  /**
   * Each And helper adds " AND" only when the builder already has text, so the first clause never
   * gets a leading AND. For example, country "US" with captive places excluded gives "
   * lower(country) like '%us%' AND captive=0". An empty builder returns the null string, meaning
   * no WHERE clause.
   */
  private static String SelectionString(WfPlaceSearch search) throws WfFindWifiException
  {
    
    if (search == null)
      return WfStringUtils.NullString();

    StringBuilder sb = new StringBuilder("");
    AndAddressFields(sb, search);
    AndLocationFields(sb, search);
    AndLocationType(sb,search);
    AndCategory(sb, search);
    AndEncryptionType(sb, search);
    AndCaptive(sb, search);
    AndSsidMatch(sb, search);
    AndFreeTextMatch(sb, search);
    AndTimeInterval(sb, search);
    AndExcludeSsids(sb, search);
    
    if (sb.length() == 0)
      return WfStringUtils.NullString();
    else
      return sb.toString();
  }
  
  /**
   * distance_square exists only as an alias created by PlaceTableCols when the search has a
   * vicinity. In the modulo ordering, ids 3, 503 and 1003 all sort under key 3.
   */
  private static String OrderByString(WfPlaceSearch search, String table)
  {
    if(WfPlaceSearch.GetOrderBy(search) == TPlaceSearchOrderBy.PSO_BY_DISTANCE)
      return ("distance_square");
    else
      // When ordering by no-criteria (like quick-search) then order
      // by modulo of row-id for pseudo-random order the results are displayed.
      return (WfFindWifiCommon.IdColumn(table) + "%" + PSEUDO_RANDOM_GAP_PREFERENCER);
  }

  /**
   * Zero or a negative maximum means no limit; a maximum of 25 becomes the string "25".
   */
  private String LimitString(WfPlaceSearch search)
  {
    if (search == null)
      return WfStringUtils.NullString();

    int limit = search.GetMaxResults();
    
    if (limit <= 0)
      return WfStringUtils.NullString();
    else
      return (limit+"");
  }

  private ArrayList<WfWifiPlaceRecord> BuildResultList(WfSqliteCursorItf c, WfPlaceSearch search) throws Exception
  {
    ArrayList<WfWifiPlaceRecord> items = new ArrayList<WfWifiPlaceRecord>(0);
    while (c.MoveToNext())
      items.add(CursorToRecord(c, search));
    return items;
  }

  /**
   * A sibling file whose modification time, compared in Construct, marks this file as handled.
   */
  private String HandledIndicator()
  {
    return mFullPath + ".handled";
  }

  /**
   * The column indices follow the order of PlaceTableCols, and index 14 exists only when a
   * vicinity added the distance column. Without a search, language splitting is skipped and the
   * raw strings, separators included, are kept. An empty name makes the venue fall back to the
   * SSID.
   */
  private static WfWifiPlaceRecord CursorToRecord(WfSqliteCursorItf c, WfPlaceSearch search) throws Exception
  {
    mCurrentLanguage = TLanguage.ENGLISH;
    if (search != null)
      mCurrentLanguage = search.GetLanguage();

    String ssid = Col2String(c, 0);
    TEncMode enc = Col2TEncMode(c, 1);
    TCategory category = Col2TCategory(c, 2);
    boolean captive = Col2Boolean(c, 3);
    
    String name = Col2String(c, 4);
    double lat = c.GetFloat64(5);
    double lon = c.GetFloat64(6);
    TLocationType locType = Col2TLocationType(c, 7);
    String country = Col2String(c, 8);
    String state = Col2String(c, 9);
    String city = Col2String(c, 10);
    String street = Col2String(c, 11);
    String zipCode = Col2String(c, 12);
    long createTime = c.GetInt64(13);

    if (search != null)
    {
      ssid = multipleLanguagesValue(ssid);
      name = multipleLanguagesValue(name);
      country = multipleLanguagesValue(country);
      state = multipleLanguagesValue(state);
      city = multipleLanguagesValue(city);
      street = multipleLanguagesValue(street);
      zipCode = multipleLanguagesValue(zipCode);
    }
    
    double distanceSquare = 0.0;
    if (WfPlaceSearch.GetVicinity(search) != null)
      distanceSquare = Col2Double(c, 14);
    
    // distance_square is built from meters-per-degree factors, so its root is a distance in
    // meters; without a vicinity it stays 0.
    double distance= Math.sqrt(distanceSquare);

    String venueName = "";
    if(name.length()==0)
      venueName = ssid;
    else
      venueName = name ;
    WfVenueRecord ven = WfVenueRecord.Create(venueName, lat, lon, country, state, city, street, zipCode, locType);
    ven.SetDistanceInMeters(distance);
    return WfWifiPlaceRecord.Create(ssid, enc, category, captive, ven, createTime);
  }
  
  private static TEncMode Col2TEncMode(WfSqliteCursorItf c, int index) throws Exception
  {
    int val = c.GetInt32(index);
    return TEncMode.FromIntToEnum(val);
  }

  /**
   * An unknown category code becomes CTG_OTHER with a warning, unlike the encryption and location
   * type codes, whose conversion errors propagate.
   */
  private static TCategory Col2TCategory(WfSqliteCursorItf c, int index) throws Exception
  {
    int val = c.GetInt32(index);
    TCategory res = TCategory.CTG_NONE;
    try
    {
      res = TCategory.FromIntToEnum(val);
    }
    catch(WfException e)
    {
      WfLog.Warn(module, "Got unknown category code: "+val+". Assuming category \"Other\"");
      res = TCategory.CTG_OTHER;
    }
    return res;
  }
  
  private static TLocationType Col2TLocationType(WfSqliteCursorItf c, int index) throws Exception
  {
    int val = c.GetInt32(index);
    return TLocationType.FromIntToEnum(val);
  }
  
  /**
   * State and city count only when a country is given, and street only when a city is given too;
   * zip code stands alone. Every value is a substring match, made case-insensitive by lower() and
   * EscapeValue.
   */
  private static void AndAddressFields(StringBuilder sb, WfPlaceSearch search)
  {
    String country = search.GetCountry();
    String sCountry = GetLikeString(country);
    String state = search.GetState();
    String sState = GetLikeString(state);
    String city = search.GetCity();
    String sCity = GetLikeString(city);
    String street = search.GetStreet();
    String sStreet = GetLikeString(street);
    String zipCode = search.GetZipCode();
    String sZipCode = GetLikeString(zipCode);
    
    if (country != null)
    {
      AppendAnd(sb, "country", " like ", sCountry);
      if (state != null)
      {
        AppendAnd(sb, "state", " like ", sState);
      }
      if (city != null)
      {
        AppendAnd(sb, "city", " like ", sCity);
        if (street != null)
        {
          AppendAnd(sb, "street", " like ", sStreet);
        }              
      }
    }
    if (zipCode != null)
    {
      AppendAnd(sb, "zipcode", " like ", sZipCode);
    }
  }

  /**
   * Wraps the value for a substring LIKE, for example "York" becomes "%York%".
   */
  private static String GetLikeString(String val)
  {
    StringBuilder sb = new StringBuilder();
    sb.append('%');
    sb.append(val);
    sb.append('%');
    return sb.toString();
  }

  /**
   * The radius is squared and then truncated to a whole number. For example, radius 100.5 gives
   * 10100.25, which becomes the clause distance_square<10100, a strict comparison. A missing
   * center or a negative radius adds no clause.
   */
  private static void AndLocationFields(StringBuilder sb, WfPlaceSearch search)
  {
    WfVicinity vicinity = WfPlaceSearch.GetVicinity(search);
    if (vicinity == null)
      return;

    WfCoordinates center = vicinity.GetCenter();
    double radius = vicinity.GetRadius();

    if ( center == null || radius < 0.0)
      return;
    
    long radSq = (long)(radius * radius);
    AppendAnd(sb, "distance_square", "<", radSq);
  }
  
  private static void AndLocationType(StringBuilder sb,WfPlaceSearch search)
  {
    if (!search.IsLocationTypeRelevant())
      return;

    int type = (search.GetLocationType().fromEnumToInt());
    AppendAnd(sb, "loctype", "=", type);
  }

  private static void AndCategory(StringBuilder sb, WfPlaceSearch search)
  {
    if (!search.IsCategoryRelevant())
      return;

    int cat = (search.GetCategory().fromEnumToInt());
    AppendAnd(sb, "category", "=", cat);
  }
  
  /**
   * When secure networks are excluded, only rows whose enc equals the integer of ENC_NONE remain.
   */
  private static void AndEncryptionType(StringBuilder sb, WfPlaceSearch search)
  {
    if (search.IsIncludeSecure())
      return;

    int noEnc = (TEncMode.ENC_NONE.fromEnumToInt());
    AppendAnd(sb, "enc", "=", noEnc);
  }

  private static void AndCaptive(StringBuilder sb, WfPlaceSearch search)
  {
    if (search.IsIncludeCaptive())
      return;

    AppendAnd(sb, "captive", "=", 0); // False --> 0 in SQLite     
  }
  
  /**
   * Patterns are lowercased but get no wildcards added, so callers supply their own. For example,
   * ["cafe%","%hotel"] gives " AND ( lower(ssid) like 'cafe%' OR lower(ssid) like '%hotel' )".
   */
  private static void AndSsidMatch(StringBuilder sb, WfPlaceSearch search) throws WfFindWifiException
  {
    ArrayList<String> list = search.GetSsidMatch();
    if (list == null)
      return;
    
    if (list.size() == 0)
      return;
    
    if (sb.length() > 0)
      sb.append(" AND");
    sb.append(" ( ");
    StringBuilder subSb = new StringBuilder("");
    BuildSsidMatchList(subSb, list);
    sb.append(subSb);
    sb.append(" )");
  }

  /**
   * The OR group is wrapped in NOT, so any SSID matching any one pattern is removed.
   */
  private static void AndExcludeSsids(StringBuilder sb, WfPlaceSearch search) throws WfFindWifiException
  {
    ArrayList<String> list = search.GetExcludeSsids();
    if (list == null)
      return;
    
    if (list.size() == 0)
      return;
    
    if (sb.length() > 0)
      sb.append(" AND");
    sb.append(" NOT");
    sb.append(" ( ");
    StringBuilder subSb = new StringBuilder("");
    BuildExcludeSsidsList(subSb, list);
    sb.append(subSb);
    sb.append(" )");
  }
  
  /**
   * Each term gets its own AND group, so every term must appear in at least one of the searched
   * columns.
   */
  private static void AndFreeTextMatch(StringBuilder sb, WfPlaceSearch search)
  {
    ArrayList<String> list = search.GetFreeTextMatch();
    if (list == null)
      return;

    int n = list.size();
    
    if (n == 0)
      return;

    for (int i = 0; i < n; ++i)
    {
      String text = list.get(i);
      AndFreeTextMatch(sb, search, text);
    }
  }

  private static void AndFreeTextMatch(StringBuilder sb, WfPlaceSearch search, String text)
  {
    if (sb.length() > 0)
      sb.append(" AND");
    sb.append(" ( ");
    StringBuilder subSb = new StringBuilder("");
    BuildFreeTextMatchList(subSb, text);
    sb.append(subSb);
    sb.append(" )");
  }

  /**
   * Both bounds on gmt_create_time are inclusive, and either one may be left open.
   */
  private static void AndTimeInterval(StringBuilder sb, WfPlaceSearch search)
  {
    if(search.GetFromTime() == null && search.GetToTime() == null)
      return;

    Long toTime = search.GetToTime();
    Long fromTime = search.GetFromTime();
    //Time interval with one time edge?
    if(fromTime == null && toTime != null)
      AppendAnd(sb, "gmt_create_time", "<=", toTime);
    if(fromTime != null && toTime == null)
      AppendAnd(sb, "gmt_create_time", ">=", fromTime);
    //Time interval with two time edges?
    if(fromTime != null && toTime != null)
    {
      AppendAnd(sb, "gmt_create_time", "<=", toTime);
      AppendAnd(sb, "gmt_create_time", ">=", fromTime);
    }
  }
  
  
  /**
   * Rejects null or empty patterns so that no clause is generated which would match every SSID or
   * none.
   */
  private static void BuildSsidMatchList(StringBuilder sb, ArrayList<String> list) throws WfFindWifiException
  {
    int n = list.size();
    if (n == 0)
      throw new WfFindWifiException(TFindWifiExceptionReason.FWR_ILLEGAL_SERACH, "SSID match list is not null, and yet it is empty");

    for (int i = 0; i < n; ++i)
    {
      String pattern = list.get(i);
      if (pattern == null)
        throw new WfFindWifiException(TFindWifiExceptionReason.FWR_ILLEGAL_SERACH, "SSID match list contains a null pattern");
      if (pattern.length() == 0)
        throw new WfFindWifiException(TFindWifiExceptionReason.FWR_ILLEGAL_SERACH, "SSID match list contains an empty pattern");
      AppendOr(sb, "ssid", " like ", pattern);
    }
  }

  private static void BuildExcludeSsidsList(StringBuilder sb, ArrayList<String> list) throws WfFindWifiException
  {
    int n = list.size();
    if (n == 0)
      throw new WfFindWifiException(TFindWifiExceptionReason.FWR_ILLEGAL_SERACH, "Exclude SSIDs list is not null, and yet it is empty");

    for (int i = 0; i < n; ++i)
    {
      String pattern = list.get(i);
      if (pattern == null)
        throw new WfFindWifiException(TFindWifiExceptionReason.FWR_ILLEGAL_SERACH, "Exclude SSIDs list contains a null pattern");
      if (pattern.length() == 0)
        throw new WfFindWifiException(TFindWifiExceptionReason.FWR_ILLEGAL_SERACH, "Exclude SSIDs list contains an empty pattern");
      AppendOr(sb, "ssid", " like ", pattern);
    }
  }
  
  /**
   * The term is searched in six text columns; the zip code is not among them.
   */
  private static void BuildFreeTextMatchList(StringBuilder sb, String text)
  {
    StringBuilder pattern = new StringBuilder();
    pattern.append('%');
    pattern.append(text);
    pattern.append('%');
    String sPattern = pattern.toString();
    
    AppendOr(sb, "ssid", " like ", sPattern);
    AppendOr(sb, "name", " like ", sPattern);
    AppendOr(sb, "country", " like ", sPattern);
    AppendOr(sb, "state", " like ", sPattern);
    AppendOr(sb, "city", " like ", sPattern);
    AppendOr(sb, "street", " like ", sPattern);
  }

  private static void AppendAnd(StringBuilder sb, String fName, String op, String val)
  {
    AppendRelation(sb, "AND", fName, op, val);
  }

  private static void AppendOr(StringBuilder sb, String fName, String op, String val)
  {
    AppendRelation(sb, "OR", fName, op, val);
  }
  
  /**
   * Produces text such as " AND lower(city) like '%paris%'"; the OR/AND joiner is omitted while
   * the builder is empty, which is why each group starts in a fresh builder.
   */
  private static void AppendRelation(StringBuilder sb,String withWhat, String fName, String op, String val)
  {
    if (sb.length() > 0)
    {
      sb.append(" ");
      sb.append(withWhat);
    }
    
    String escaped = EscapeValue(val);
    
    sb.append(" lower(");
    sb.append(fName);
    sb.append(")");
    sb.append(op);
    sb.append("'");
    sb.append(escaped);
    sb.append("'");
  }

  /**
   * Numeric values are appended unquoted and without lower(), for example " AND captive=0".
   */
  private static void AppendAnd(StringBuilder sb, String fName, String op, long val)
  {
    if (sb.length() > 0)
      sb.append(" AND");
    sb.append(" ");
    
    sb.append(fName);
    sb.append(op);
    sb.append(val);
  }

  private static void AppendAnd(StringBuilder sb, String fName, String op, int val)
  {
    AppendAnd(sb, fName, op, (long)val);
  }
  
  /**
   * The list order is the order of cursor indices that CursorToRecord reads, so any added column
   * must keep both in step.
   */
  private static ArrayList<String> PlaceTableCols(WfPlaceSearch search)
  {
    ArrayList<String> res = new ArrayList<String>();
    
    AddColumn(res, "ssid");
    AddColumn(res, "enc");
    AddColumn(res, "category");
    AddColumn(res, "captive");
    
    AddColumn(res, "name");
    AddColumn(res, "lat");
    AddColumn(res, "lon");
    AddColumn(res, "loctype"); 
    AddColumn(res, "country");
    AddColumn(res, "state");
    AddColumn(res, "city");
    AddColumn(res, "street");
    AddColumn(res, "zipcode");
    AddColumn(res, "gmt_create_time");
    
    WfVicinity vic = WfPlaceSearch.GetVicinity(search);
 
    if (vic != null)
      AddColumn(res, DistanceSquareCol(vic.GetCenter()));
    
    return res;
  }

  private static void AddColumn(ArrayList<String> arr, String col)
  {
    arr.add(col);
  }
  
  /**
   * Flat-earth approximation of the squared distance: with center latitude 10 and longitude -20 it
   * yields "A*(lat-10.0)*(lat-10.0)+B*(lon+20.0)*(lon+20.0) as distance_square". A and B are the
   * squared meters-per-degree factors truncated to whole numbers, and the longitude factor depends
   * on the center latitude.
   */
  private static String DistanceSquareCol(WfCoordinates center)
  {
    StringBuilder res = new StringBuilder("");

    double lat = center.GetLatitude();
    double lon = center.GetLongitude();

    double latFac = WfEarthUtils.metersPerLatitude();
    double lonFac = WfEarthUtils.metersPerLongitude(lat);

    AppendFactoredDiffSquare(res, (long)(latFac*latFac), "lat", lat);
    res.append('+');
    AppendFactoredDiffSquare(res, (long)(lonFac*lonFac), "lon", lon);
    res.append(" as ");
    res.append("distance_square");
    return res.toString();
  }

  private static void AppendFactoredDiffSquare(StringBuilder res, long fac, String colName, double val)
  {
    res.append(fac);
    res.append('*');
    AppendDiffSquare(res, colName, val);
  }

  private static void AppendDiffSquare(StringBuilder res, String colName, double val)
  {
    AppendDiff(res, colName, val);
    res.append('*');
    AppendDiff(res, colName, val);
  }

  /**
   * A negative value is written as an addition, because "lat--20.0" would make SQL treat "--" as
   * the start of a comment.
   */
  private static void AppendDiff(StringBuilder res, String colName, double val)
  {
    res.append('(');
    res.append(colName);
    if (val < 0.0)
    {
      res.append('+');
      res.append(-val);
    }
    else
    {
      res.append('-');
      res.append(val);
    }
    res.append(')');
  }

  private static ArrayList<String> GlobalTableCols()
  {
    ArrayList<String> res = new ArrayList<String>();
    res.add("db_ver");
    res.add("pid");
    res.add("timestamp");
    return res;
  }
  
  /**
   * Close errors are swallowed so that a failing close in a finally block cannot hide the query's
   * own result or exception.
   */
  private static void CloseDb(WfSqliteDbItf db)
  {
    if (db != null)
    {
      try
      {
        db.Close();
      }
      catch (Exception ex)
      {
      }
    }
  }

  private static boolean Col2Boolean(WfSqliteCursorItf c, int index) throws Exception
  {
    int n = c.GetInt32(index);
    return n != 0;
  }
  
  private static String Col2String(WfSqliteCursorItf c, int index) throws Exception
  {
    String res = c.GetString(index);
    return res;
  }
  
  /**
   * Splits on " ~ " and picks the value for mCurrentLanguage: THAI takes the second part, every
   * other language the first. For example, "A ~ B" gives "B" for THAI and "A" otherwise. A null
   * value gives "".
   */
  private static String multipleLanguagesValue(String original)
  {
    String ret = "";
    if(original != null)
    {
      ArrayList<String> languages = WfStringUtils.Split(original, LANUAGES_SEPERATOR);
    
      switch(mCurrentLanguage)
      {
          case THAI :
          {
            ret = GetValueForLanguage(languages, 1);
          }
          break;
          
          default:
          {
            ret = GetValueForLanguage(languages, 0);
          }
          break;  
         
      }
    }
    return ret;
  }

  /**
   * An index past the end falls back to the first value, so "A" alone still gives "A" for THAI. An
   * empty selected value gives "" without a fallback.
   */
  private static String GetValueForLanguage(ArrayList<String> values,
          int index)
  {
    int numOfValues = values == null ? 0 : values.size();
    if (numOfValues > 0)
    {
      String value = null;

      if ( index < numOfValues )
      {
        value = values.get(index);
      }
      
      if (value == null && index != 0 )// value == null means no value for the index
      {
        value = values.get(0);
      }

      if (value != null && !value.equals(""))
      {
        return value;
      }
    }
    return "";
  }

  private static double Col2Double(WfSqliteCursorItf c, int index) throws Exception
  {
    double res = c.GetFloat64(index);
    return res;
  }

  private static void Close(WfSqliteDbItf db)
  {
    if (db == null)
      return;
    try
    {
      db.Close();
    }
    catch (Exception e)
    {
      // No handling
    }    
  }

  /**
   * Enforces the address hierarchy that AndAddressFields assumes: a street needs a city, a city or
   * state needs a country, and a city needs a state when WfFindWifiCommon says the country
   * requires one. A null search passes.
   */
  private static void ValidateSearch(WfPlaceSearch search) throws WfFindWifiException
  {
    if (search == null)
      return;
    
    String country = search.GetCountry();
    String state = search.GetState();
    String city = search.GetCity();
    String street = search.GetStreet();
    
    if (street != null && city == null)
    {
      ThrowValidation("A street specified without specifying a city");
    }
    
    if (city != null)
    {
      if (country == null)
        ThrowValidation("A city specified without specifying a country");
      
      if (WfFindWifiCommon.CountryRequiresState(country) && state == null)
        ThrowValidation("A city in "+country+" specified without specifying a state");
    }

    if (state != null && country == null)
    {
      ThrowValidation("A state specified without specifying a country");
    }
  }

  /**
   * Lowercases the value to match the lower() column and doubles single quotes, so O'Hare becomes
   * o''hare inside the quoted literal.
   */
  private static String EscapeValue(String original)
  {
    original = original.toLowerCase();
    String res = original.replace("'", "''");
    return res;
  }

  private static void ThrowValidation(String message) throws WfFindWifiException
  {
    throw new WfFindWifiException(TFindWifiExceptionReason.FWR_ILLEGAL_SERACH, message);
  }

}
