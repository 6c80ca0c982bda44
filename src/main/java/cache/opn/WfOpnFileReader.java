/*
 * Loads a binary OPN cache file in one pass while it is open, then serves lookups from memory.
 * Load first walks the section headers in file order: a 64-bit server timestamp, the credentials
 * realm header, the OPN record header, the string map, a discarded 32-bit value and the
 * accept-terms realm header. For each it records where the section starts and skips its body, then
 * seeks back to deserialize realms and OPN records with the string map, and finally reads a
 * trailing 64-bit value. Each accepted record is filed by canonical type into a Wi-Fi, GSM or CDMA
 * pick structure and grouped by realm name. Load failures are logged and set the error flag rather
 * than thrown.
 */
package cache.opn;

import cache.WeFiComCacheUtils;
import cache.WfCacheFileItf;
import cache.util.WfFileStringMap;
import cache.util.WfStringMapItf;

import com.bratenor.ext.util.base.BaseUtilExt;
import com.bratenor.file.FileMgrItf;
import com.bratenor.file.TOpenMode;
import com.bratenor.file.WfRandomAccessFile;
import com.bratenor.util.logger.WfLog;
import com.bratenor.net.canon.TCanonicalType;
import com.bratenor.net.canon.WfCanonicalName;
import com.bratenor.net.canon.WfCanonicalNameItf;
import com.bratenor.types.WfCellItf;
import com.bratenor.types.core.AccessPointItf;
import com.bratenor.util.lang.xcpt.WfException;

import find.WfWifiPlaceItf;

import java.io.EOFException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Map;

/**
 * Reads the OPN file.
 * OPN records are grouped by realm.
 */
public class WfOpnFileReader implements WfCacheFileItf
{
	private static final String module = "OpnFile";
	/**
	 * Limits checked by VerifyValue; both bounds are inclusive, so a record size of 4096 or a
	 * count of 100000 passes and one more fails.
	 */
	private static final int MAX_REALM_RECORD_SIZE = 4096;
	private static final int MAX_REALM_RECORD_NUM = 100000;
	private static final int MAX_OPN_RECORD_SIZE = 4096;
	private static final int MAX_OPN_RECORD_NUM = 100000;
	/**
	 * Throws ClassCastException when the interface is backed by a different implementation.
	 */
	public static WfOpnFileReader UpCast(WfCacheFileItf itf)
	{
		return (WfOpnFileReader) itf;
	}
	/**
	 * The file is closed again before this returns and load errors are caught, so callers must
	 * check HasError rather than expect an exception.
	 */
	public static WfOpnFileReader CreateLoadAndClose(FileMgrItf fileMgr, String fullPath)
	{
		final WfOpnFileReader opnFile = new WfOpnFileReader(fullPath);
		opnFile.Construct(fileMgr);
		return opnFile;
	}
	public static WfOpnFileReader CreateLoadAndCloseForTesting(FileMgrItf fileMgr, String fullPath)
	{
		return CreateLoadAndClose(fileMgr, fullPath);
	}
	
	@Override
	public void Open(FileMgrItf fileMgr) throws WfException
	{
		// Repeated calls are no-ops while a file is open.
		if(mFile != null)
			return;
		mFile = WfRandomAccessFile.Create(fileMgr);
		try 
		{
			mFile.Open(mFullPath, TOpenMode.READ);
		} 
		catch (IOException e) 
		{
			// Cleared so that Close stays a no-op and a later Open can retry.
			mFile = null;
			throw new WfException(e.toString());
		}
	}

	@Override
	public void Close() 
	{
		if(mFile == null)
			return;
		try 
		{
			mFile.Close();
		}
		catch (IOException e) 
		{
		}			
		// A failing close is ignored and the field is still cleared, so Open can reopen the file
		// afterwards.
		mFile = null;		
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
	public void SetKeepFlag(boolean flag)
	{
		mKeepFlag = flag;
	}	
	
	public ArrayList<WfOpnRealmRecord> GetAllRealms()
	{
		return mRealms;
	}	
	public Map<String, ArrayList<WfOpnRecord>> GetAllOpnWifis()
	{
		return mOpnWifis;
	}
	
	@Override
	public boolean HasError()
	{
		return mErrorFlag;
	}
	@Override
	public void SetError(boolean flag)
	{
		mErrorFlag = flag;
	}
	
	@Override
	public int GetFileId()
	{
		return 0;
	}

	private int mAcceptTermsRealmNumRecords; //number of accept-terms realm records in the file
	private int mAcceptTermsRealmStartPos;
	private WfOpnPickCellItf mCdmaRecords; //the records from the file
	private int mCredentialsRealmNumRecords; //number of credentials realm records in the file
	private int mCredentialsRealmStartPos; 
	private boolean mErrorFlag; //if serious error encountered while processing this file, set flag to true
	private WfRandomAccessFile mFile; //opened OPN file
	private WfOpnPickCellItf mGsmRecords; //the records from the file
	private int mIndexOffset;	//index offset of the realms entries in the file
	private boolean mKeepFlag;
	private long mModificationTimeOnLocalFileSystem;
	//File content
	private int mNumOpnRecords;	//Number records in the OPN file
	private int mOpnRecordSize;	//the size of OPN record in a file
	private int mOpnRecordsStartPos;	//start position of the OPN records in file
	private Map<String, ArrayList<WfOpnRecord>> mOpnWifis; //OPN records grouped by realm name
	private int mRealmRecordSize; //this is the size of the record in the file
	/**
	 * Positions in this list equal realm indexes, with credentials realms first and accept-terms
	 * realms after them; AddOpnRecord and GetOpnRealmRecord index into it.
	 */
	private ArrayList<WfOpnRealmRecord> mRealms; //the realms from the file
	private Map<Object, Object> mRecords; //the records from the file
	private long mServerTimestamp;	//timestamp of the server
	private WfStringMapItf mStringMap;
	private WfOpnPickWifiItf mWifiRecords; //the records from the file	
	
    /** Full path to the OPN file*/
    private String mFullPath;
	
	private WfOpnFileReader(String fullPath)
	{
        mFullPath = fullPath;
	}
	private void Construct(FileMgrItf fileMgr)
	{
		try
		{
			LoadFile(fileMgr);
		}
		catch (Throwable e)
		{
	        WfLog.Err(module, "Error loading " + WeFiComCacheUtils.GetRelativeName(mFullPath) + ": " + e.toString());
	        WfLog.Err(module, WfLog.GetStackTraceString(e));
			SetError(true);
		}
	}
	private void LoadFile(FileMgrItf fileMgr) throws Exception
	{
		// The modification time is read before opening, and the finally block closes the file
		// whether loading succeeds or throws.
		try
		{
			mModificationTimeOnLocalFileSystem = fileMgr.GetLastModificationTimeInMillisSince1970UTC(mFullPath);
			Open(fileMgr);			
			Load();
		}	
		finally
		{
			Close();
		}

	}
	private void Load() throws Exception
	{
		mServerTimestamp = mFile.ReadInt64();
		// The headers must come before the realm and record loaders, which seek back to the start
		// positions saved here, and the string map must be loaded before any deserialization that
		// takes it.
		LoadCredentialsRealmsHeader();
		LoadRecordsHeader();
		LoadStringMap();
		LoadFileVersion();
		LoadAcceptTermsRealmsHeader();
		
		//read realms
		LoadCredentialsRealms();
		LoadAcceptTermsRealms();
		
		LoadRecords();
		CheckCrc();
	}	
	
	private void LoadCredentialsRealmsHeader() throws Exception
	{
        mRealmRecordSize = mFile.ReadInt32();		
		mCredentialsRealmNumRecords = mFile.ReadInt32();
		mCredentialsRealmStartPos = mFile.GetFilePointer();
		// The end position is start plus count times record size, e.g. 10 records of 64 bytes
		// starting at 20 end at 660; a value beyond the file size aborts the load, otherwise the
		// pointer skips to the next section.
		final int credentialsRealmEndpos = mCredentialsRealmStartPos + mCredentialsRealmNumRecords * mRealmRecordSize;
		if(credentialsRealmEndpos > mFile.GetSize())
			throw new Exception("Realm sequence out of file boundary");
		mFile.Seek(credentialsRealmEndpos); //to next		
	}
	private void LoadFileVersion() throws Exception{
		mFile.ReadInt32();
	}
	private void LoadAcceptTermsRealmsHeader() throws Exception
	{
		mAcceptTermsRealmNumRecords = mFile.ReadInt32();
		mAcceptTermsRealmStartPos = mFile.GetFilePointer();
		final int acceptTermsRealmEndPos = mAcceptTermsRealmStartPos + mAcceptTermsRealmNumRecords * mRealmRecordSize;
		if(acceptTermsRealmEndPos > mFile.GetSize())
			throw new Exception("Realm sequence out of file boundary");
		mFile.Seek(acceptTermsRealmEndPos); //to next
	}
	private void LoadCredentialsRealms() throws Exception
	{
		final int serializationSize = WfOpnRealmRecord.GetSerializationSize();

		mRealms = new ArrayList<WfOpnRealmRecord>();
		// The record size must be at least what WfOpnRealmRecord needs; the accept-terms realms
		// use the same size and rely on this check.
		VerifyValue("Realm record size", mRealmRecordSize, serializationSize, MAX_REALM_RECORD_SIZE);
		VerifyValue("Num of credentials realm records", mCredentialsRealmNumRecords, 0, MAX_REALM_RECORD_NUM);
		
		// With 3 credentials realms those get indexes 0 to 2, and the accept-terms realms then get
		// 3, 4 and so on.
		mIndexOffset = 0;
		LoadRealmRecords(mCredentialsRealmStartPos, mCredentialsRealmNumRecords);
		mIndexOffset = mCredentialsRealmNumRecords; //accept-terms realm indexes follow the credentials realms

	}
	private void LoadAcceptTermsRealms() throws Exception
	{
		VerifyValue("Num of accept-terms realm records", mAcceptTermsRealmNumRecords, 0, MAX_REALM_RECORD_NUM);
		LoadRealmRecords(mAcceptTermsRealmStartPos, mAcceptTermsRealmNumRecords);
	}	
	private void LoadRealmRecords(int startPos, int numRecords) throws Exception
	{
		final WfStringMapItf stringMap = mStringMap;
		// One buffer is reused for every record, and each record is read at its own seek position,
		// so slots larger than the deserialized size are stepped over.
		final byte[] buf = new byte[mRealmRecordSize];
		for(int i = 0; i < numRecords; i++)
		{
	        mFile.Seek(startPos + i * mRealmRecordSize);
	        mFile.Read(buf, 0, mRealmRecordSize);
			WfOpnRealmRecord record;
			record = WfOpnRealmRecord.Deserialize(mIndexOffset + i, buf, 0, mRealmRecordSize, stringMap);
			mRealms.add(record);
		}
	}

	
	private void LoadRecords() throws Exception
	{		
		// Capacity is twice the record count, or 1 when there are no records.
		mRecords = BaseUtilExt.createMap((mNumOpnRecords > 0) ? (mNumOpnRecords * 2) : 1);
		mOpnWifis = BaseUtilExt.createMap();
		
		VerifyValue("OPN record size", mOpnRecordSize, WfOpnRecord.GetSerializationSize(), MAX_OPN_RECORD_SIZE);
		VerifyValue("Num of OPN records", mNumOpnRecords, 0, MAX_OPN_RECORD_NUM);
		final byte[] buf = new byte[mOpnRecordSize];
		for(int i = 0; i < mNumOpnRecords; i++)
		{
	        mFile.Seek(mOpnRecordsStartPos + i * mOpnRecordSize);
	        mFile.Read(buf, 0, mOpnRecordSize);

	        // Only WfOpnNotSupported skips a single record; any other exception ends the load,
	        // which Construct turns into the error flag.
	        try
	        {
	        	final WfOpnRecord record = WfOpnRecord.Deserialize(i, buf, 0, mOpnRecordSize, mStringMap);
	    		// Records rejected by AddRecord are not grouped by realm.
	    		if(AddRecord(record))
	    			AddOpnRecord(record);
	        }
	        catch(WfOpnNotSupported e)
	        {
	    		WfLog.Warn(module, "Skipped OPN record: " + e.toString());	
	        }
		}
	}
	
	private boolean AddRecord(WfOpnRecord record)
	{
		// A record is accepted only when its canonical name parses without error and has Wi-Fi,
		// GSM or CDMA type; it then goes into the matching pick structure and into mRecords, where
		// a later record with the same name replaces the earlier one.
		final String canonName = record.GetCanonicalName();
		final WfCanonicalNameItf canon = WfCanonicalName.CreateInterface(canonName);
		final String err = canon.GetError();
		if(err != null)
		{
			WfLog.Warn(module, "Cannot add OPN record for \"" + canonName + "\": " + err);	
			return false;
		}

		final TCanonicalType type = canon.GetType();
		switch(type)
		{
		case CANON_WIFI:AddWifiRecord(canon, record); break;
		case CANON_3GPP_GSM:AddGsmRecord(canon, record); break;
		case CANON_3GPP2_CDMA:AddCdmaRecord(canon, record); break;
		default: WfLog.Warn(module, "Unknown OPN type for \"" + canonName + "\": " + type); return false;
		}
		
		mRecords.put(canonName, record);
		return true;
	}
	
	private void AddOpnRecord(WfOpnRecord record)
	{
		final int realmIdx = record.GetRealmIndex();
		// An out-of-range realm index throws here and aborts the rest of the load.
		final String realmName = mRealms.get(realmIdx).GetName();
		ArrayList<WfOpnRecord> realmOpnList = mOpnWifis.get(realmName);
		if (realmOpnList == null){
			realmOpnList = new ArrayList<WfOpnRecord>();
		}
		realmOpnList.add(record);
		// The put is needed for the first record of a realm, whose new list is not yet in the map.
		mOpnWifis.put(realmName, realmOpnList);
	}
	
	private void AddWifiRecord(WfCanonicalNameItf canon, WfOpnRecord record)
	{
		if(mWifiRecords == null)
			mWifiRecords = WfOpnPickSsid.Create();
		mWifiRecords.AddRecord(canon, record);
	}
	private void AddGsmRecord(WfCanonicalNameItf canon, WfOpnRecord record)
	{
		if(mGsmRecords == null)
			mGsmRecords = WfOpnPickPlmn.Create();
		mGsmRecords.AddRecord(canon, record);
	}
	private void AddCdmaRecord(WfCanonicalNameItf canon, WfOpnRecord record)
	{
		if(mCdmaRecords == null)
			mCdmaRecords = WfOpnPickSid.Create();
		mCdmaRecords.AddRecord(canon, record);
	}
	
	private void LoadRecordsHeader() throws Exception
	{
		mOpnRecordSize = mFile.ReadInt32();
		mNumOpnRecords = mFile.ReadInt32();
		mOpnRecordsStartPos = mFile.GetFilePointer();
		// These checks run before the end position is computed, so the size-times-count product
		// stays within 4096 times 100000.
		VerifyValue("OPN record size", mOpnRecordSize, WfOpnRecord.GetSerializationSize(), MAX_OPN_RECORD_SIZE);
		VerifyValue("Num of OPN records", mNumOpnRecords, 0, MAX_OPN_RECORD_NUM);
		
		final int endPos = mOpnRecordsStartPos + mOpnRecordSize * mNumOpnRecords;
		if(endPos > mFile.GetSize())
			throw new Exception("OPN record sequence out of file boundary");
		mFile.Seek(endPos); //to next
	}	
	
	private void LoadStringMap() throws Exception
	{
		final int gross = mFile.ReadInt32();
		final int stagingStrings = mFile.ReadInt32();
		final int startPos = mFile.GetFilePointer();
		// The first value read is the byte length of the string map section, which must fit inside
		// the file before it is parsed and skipped.
		final int endPos = startPos + gross;
		if(endPos > mFile.GetSize())
			throw new Exception("String map is out of file boundaries");
		mStringMap = WfFileStringMap.Create(mFile, startPos, gross, stagingStrings).ToMemory();
		mFile.Seek(endPos); //to next
	}
	private void CheckCrc() throws EOFException, IOException
	{
		// the CRC is read but not verified
		mFile.ReadInt64();		
	}

	public WfOpnRealmRecord GetOpnRealmRecord(int index)
	{
		// An invalid index marks the whole file as erroneous, not just this request, and yields
		// null.
		if( index < 0 || index >= mRealms.size()){
			WfLog.Warn(module, "Got request for realm record, which does not exist: index=" + index + ". Assuming file is corrupted");
			SetError(true);
			return null;			
		}
		return mRealms.get(index);
	}
	public WfOpnRecord GetWifiRecord(AccessPointItf ssid)
	{
		if(mWifiRecords == null)
			return null;
		return mWifiRecords.PickRecord(ssid);
	}
	public WfOpnRecord GetWifiRecord(WfWifiPlaceItf place)
	{
		if(mWifiRecords == null)
			return null;
		return mWifiRecords.PickRecord(place);
	}
	public WfOpnRecord GetCellRecord(WfCellItf cell)
	{
		// Only GSM and CDMA cells are looked up; other technologies, and technologies with no
		// loaded records, yield null.
		switch(cell.GetTech())
		{
		case CTC_GSM:
			if(mGsmRecords == null)
				return null;
			return mGsmRecords.PickRecord(cell);
		case CTC_CDMA:
			if(mCdmaRecords == null)
				return null;
			return mCdmaRecords.PickRecord(cell);
		default:
			return null;
		}
	}
	
	/**
	 * Both bounds are inclusive, and a value below min is reported as a likely old file, e.g. an
	 * OPN record size smaller than WfOpnRecord's serialization size.
	 */
	private static void VerifyValue(String msg, int val, int min, int max) throws WfException
	{
		if(val < min)
			throw new WfException(msg + " is too small: " + val + ". Should be at least " + min + ". Probably an old file.");
		if(val > max)
			throw new WfException(msg + " is too big: " + val + ". Maximum is " + max);
	}
}
