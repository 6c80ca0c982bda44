/*
 * Reads a provisioning cache file made of one-per-line XML-like tags into fields, then pushes some
 * of its flags into the configuration store. CreateLoadAndClose builds the reader, registers the
 * tag matchers, opens the file and feeds every line to ParseLine. It then runs VerifyData and,
 * only when no error was flagged, SetWfConfigValues, and finally closes the file. A malformed
 * number, a duplicate tag or ConnectionMode NONE throws a WfException prefixed with the path,
 * while a missing tag or an out-of-range ScoreRatioThreshold only sets the error flag. After
 * loading, the getters return cached fields without touching the file.
 */
package cache;

import com.bratenor.core.CoreFactory;
import com.bratenor.file.FileMgrItf;
import com.bratenor.file.WfTextFileReader;
import com.bratenor.util.logger.WfLog;
import com.bratenor.types.hes.TConnFilter;
import com.bratenor.util.lang.xcpt.WfException;

import conf.WfConfigItf;
import conf.WfConfigKeyItf;
import conf.type.TServerClientSetting;

import java.io.IOException;
import java.util.ArrayList;

public class WfProvCacheFileReader implements WfCacheFileItf{
	private static final String mModule = "ProvFile";
	
	private String mFullFileName;
	private int mFileId;
	private int mGroupId;
	private TConnFilter mConnFilter;
	private int mScoreRatioThreshold;
	private int mRxThresholdKbps;
	private long mLatencyThresholdMili;
	private long mLatencyThresholdTimeMili;
	private long mServerTimestamp;
	private WfTextFileReader mFile;
	private ArrayList<WfProvParam> mTags;
	private WfProvParam mServerTimestampTag;
	private WfProvParam mFileIdTag;
	private WfProvParam mConnectionModeTag;
	private WfProvParam mTurnWiFiValueTag;
	private WfProvParam mOpenNotifTag;
	private WfProvParam mCaptiveNotifTag;
	private WfProvParam mOpnNotifTag;
	private WfProvParam mScoreRatioThresholdTag;
	private WfProvParam mGroupIdTag;
	private WfProvParam mRxThresholdTag;
	private WfProvParam mLatencyThresholdTag;
	private WfProvParam mLatencyThresholdTimeTag;
	private WfProvParam mEnableAdvertisingIdTag;
	private WfProvParam mCollectEncryptedTag;
	private long mModificationTimeOnLocalFileSystem;
	private boolean mHasError;
	private boolean mKeepFlag;
	
	/**
	 * Unchecked downcast, so an item of another WfCacheFileItf implementation raises
	 * ClassCastException here.
	 */
	public static WfProvCacheFileReader UpCast(WfCacheFileItf item){ return (WfProvCacheFileReader) item; }
	/**
	 * The reader comes back already closed, and if loading throws, no reader is returned at all.
	 */
	public static WfProvCacheFileReader CreateLoadAndClose(FileMgrItf fileMgr, String fullFileName) throws WfException{
		WfProvCacheFileReader cacheFile = new WfProvCacheFileReader(fullFileName);
		cacheFile.Construct(fileMgr);
		return cacheFile;
	}
	@Override
	public void Open(FileMgrItf fileMgr) throws WfException {
		// Opening twice does nothing, so LoadFile can call Open without checking state first.
		if(mFile != null)
			return;
	
		mFile = WfTextFileReader.Create(fileMgr); 
		
		// On failure mFile is reset to null, so Close does nothing and a later Open can try again.
		try{ mFile.Open(mFullFileName); }
		catch (IOException e){ mFile = null; throw new WfException(e.toString()); }
	}
	/**
	 * Close errors are swallowed and mFile is cleared either way, so the reader can be reopened
	 * afterwards.
	 */
	@Override public void Close() { if(mFile == null) return; try { mFile.Close(); } catch (IOException e) {} mFile = null; }

	@Override public String GetFullPath(){ return mFullFileName; } 
	@Override public long GetModificationTimeOnLocalFileSystem(){ return mModificationTimeOnLocalFileSystem; } 
	@Override public int GetFileId(){ return mFileId; }
	@Override public String GetRelativeName(){ return WeFiComCacheUtils.GetRelativeName(mFullFileName); }
	@Override public long GetServerTimeStamp(){ return mServerTimestamp; }
	@Override public boolean GetKeepFlag(){ return mKeepFlag; }
	@Override public void SetKeepFlag(boolean flag){ mKeepFlag = flag; }
	@Override public boolean HasError(){ return mHasError; }
	@Override public void SetError(boolean flag){ mHasError = flag; }
	public TConnFilter GetConnFilter(){ return mConnFilter; }
	/**
	 * Clamps the stored value into 5..100; for example 3 gives 5, 150 gives 100 and 40 stays 40.
	 */
	public int GetScoreRatioThreshold(){
		int threshold = mScoreRatioThreshold;
		if (threshold < 5)
			threshold = 5;
		else if  (threshold > 100)
			threshold = 100;
		return threshold; 
	}
	public int GetRxThresholdKbps(){ return mRxThresholdKbps; }
	public long GetLatencyThresholdMili(){ return mLatencyThresholdMili; }
	public long GetLatencyThresholdTimeMili(){ return mLatencyThresholdTimeMili; }
	public int GetGroupId() { return mGroupId; }

	/**
	 * The filter starts as CFR_WESPOT and the score threshold as 25 until ParseLine overwrites
	 * them with file values.
	 */
	private WfProvCacheFileReader(String fullFileName){
		mConnFilter = TConnFilter.CFR_WESPOT;
		mScoreRatioThreshold = 25; //Default if the file does not write the field
		mFullFileName = fullFileName;
	}
	private void Construct(FileMgrItf fileMgr) throws WfException{ 
		// Tags must be registered before LoadFile, because ParseLine and VerifyRequiredInfoLoaded
		// use every tag field.
		InitTags();
		LoadFile(fileMgr);
	}
	private void InitTags(){
		// Each AddTag below also appends to mTags, so every tag registered here becomes required
		// by VerifyRequiredInfoLoaded.
		mTags = new ArrayList<WfProvParam>(0);
		mServerTimestampTag = AddTag("Timestamp");
		mFileIdTag = AddTag("Id");
		mConnectionModeTag = AddTag("ConnectionMode");
		mTurnWiFiValueTag = AddTag("TurnWiFiOn");
		mOpenNotifTag = AddTag("ShowOpenNotifications");
		mCaptiveNotifTag = AddTag("ShowCaptiveNotifications");
		mOpnNotifTag = AddTag("ShowOpnNotifications");
		mScoreRatioThresholdTag = AddTag("ScoreRatioThreshold");
		mGroupIdTag = AddTag("GroupId");
		mRxThresholdTag = AddTag("RxThreshold");
		mLatencyThresholdTag = AddTag("LatencyThreshold");
		mLatencyThresholdTimeTag = AddTag("LatencyThresholdTime");
		mEnableAdvertisingIdTag = AddTag("EnableAdvertisingId");
		mCollectEncryptedTag = AddTag("CollectEncrypted");
	}
	private WfProvParam AddTag(String tagName){
		WfProvParam value = WfProvParam.Create(tagName);
		mTags.add(value);
		return value;
	}
	private void LoadFile(FileMgrItf fileMgr) throws WfException{
		try{
			// The modification time is read before the file is opened, so a failure here also ends
			// up in the catch below.
			this.mModificationTimeOnLocalFileSystem = fileMgr.GetLastModificationTimeInMillisSince1970UTC(mFullFileName);
			Open(fileMgr);
			// Any exception from Load, including NumberFormatException or IllegalArgumentException
			// from WfProvParam, is rewrapped by Throw with the path prefix, and the finally block
			// closes the file on every path.
			this.Load();
		}
		catch (Exception e) { Throw(e.toString()); }
		finally{ Close(); }
	}
	/*
	 * Reads mFile line by line and calls ParseLine() for each line.
	 * Then calls VerifyData() to check that all tags were loaded with legal values,
	 * and if there is no error, writes the values to WfConfig.
	 */
	private void Load() throws Exception{
		// ReadLine returning null marks the end of the file; an empty file leaves every tag unset,
		// so VerifyData flags an error instead of anything throwing.
		for(;;){
			String line = mFile.ReadLine();
			if(line == null)
				break;
			ParseLine(line);
		}
		VerifyData();//will set mHasError to true if there are problems with the data
		if(! HasError()){
			SetWfConfigValues();
		}
	}
	
	private void SetWfConfigValues(){
		WfConfigKeyItf key = null;
		// key always holds the last opened key, so when a call throws, the finally block closes
		// the key that is still open, and the failure is only logged, leaving the load itself
		// successful.
		try{
			WfConfigItf config = CoreFactory.GetConfig();
			key = config.CreateByAbsolutePath("/wefi/runtime/carrier/wifi_control");
			key.Open();
			// GetBoolean treats any nonzero integer text as true, and SetBoolean stores it as 1 or
			// 0.
			SetBoolean(key, "enabled", mTurnWiFiValueTag.GetBoolean());
			key.Close();
			key = config.CreateByAbsolutePath("/wefi/runtime/carrier/adver_id");
			key.Open();
			SetBoolean(key, "enabled", mEnableAdvertisingIdTag.GetBoolean());
			key.Close();
			key = config.CreateByAbsolutePath("/wefi/preferences/notif");
			key.Open();
			// Notification flags go through SetServerSetting, so a choice the user already stored
			// under the same name is kept.
			SetServerSetting(key, "captive", mCaptiveNotifTag.GetBoolean());
			SetServerSetting(key, "open", mOpenNotifTag.GetBoolean());
			SetServerSetting(key, "opn", mOpnNotifTag.GetBoolean());
			key.Close();
			// Cleared after the last Close so the finally block does not close the same key a
			// second time.
			key = null;
		}
		catch (WfException e){ WfLog.Warn(mModule, "Failed to set one or more value to WfConfig " + e.toString()); }
		finally { Close(key); }
	}
	
	/*
	 * 
	 * Examines "line" to check if it contains a tag that is being searched for. 
	 * If the tag appears more than once, this is treated as an error. 
	 */
	private void ParseLine(String line) throws WfException{
		WfLog.Debug(mModule, "ParseLine " + line);
		// Only the first tag matched in this chain is taken from a line, so other tags on the same
		// line are ignored. Calls whose result is discarded still parse the text, so a non-integer
		// flag throws during loading, before SetWfConfigValues reads it again. ScoreRatioThreshold
		// outside 5..100 throws IllegalArgumentException at this point.
		if(mServerTimestampTag.CheckLine(line))
			mServerTimestamp = mServerTimestampTag.GetInt64();
		else if(mFileIdTag.CheckLine(line))
				mFileId = mFileIdTag.GetInt32();
		else if(mConnectionModeTag.CheckLine(line))
			mConnFilter =  IntToConnFilter(mConnectionModeTag.GetInt32());
		else if(mTurnWiFiValueTag.CheckLine(line))
			mTurnWiFiValueTag.GetBoolean();
		else if(mOpenNotifTag.CheckLine(line))
			mOpenNotifTag.GetBoolean();
		else if(mCaptiveNotifTag.CheckLine(line))
			mCaptiveNotifTag.GetBoolean();
		else if(mOpnNotifTag.CheckLine(line))
			mOpnNotifTag.GetBoolean();
		else if (mScoreRatioThresholdTag.CheckLine(line))
			mScoreRatioThreshold=mScoreRatioThresholdTag.GetInt32(5,100);
		else if (mGroupIdTag.CheckLine(line))
			mGroupId=mGroupIdTag.GetInt32();
		else if (mRxThresholdTag.CheckLine(line) )
			mRxThresholdKbps = mRxThresholdTag.GetInt32();
		else if (mLatencyThresholdTag.CheckLine(line))
			mLatencyThresholdMili = mLatencyThresholdTag.GetInt64();
		else if (mLatencyThresholdTimeTag.CheckLine(line))
			mLatencyThresholdTimeMili = mLatencyThresholdTimeTag.GetInt64();
		else if  ( mEnableAdvertisingIdTag.CheckLine(line) ) {
			// Parsed only so that a bad value fails now; the real read happens in
			// SetWfConfigValues.
			mEnableAdvertisingIdTag.GetBoolean();
		}
		else if  ( mCollectEncryptedTag.CheckLine(line) ) {
			// GetString never throws, so this tag only has to be present and unique.
			mCollectEncryptedTag.GetString();
		}
	}
	private static TConnFilter IntToConnFilter(int newFilter) throws WfException{
		// NONE is rejected by throwing, and LoadFile rewraps that exception with the file path.
		TConnFilter connFilter = TConnFilter.FromIntToEnum(newFilter);
		if(connFilter == TConnFilter.CFR_NONE)
			throw new WfException("Server specifies ConnectionMode NONE. This is not supported."); 
		else
			return connFilter; 
	}
	private void VerifyData(){
		VerifyRequiredInfoLoaded();
		// Legal values are checked only after every tag was found, so GetInt32 there always has
		// text to parse.
		if(! HasError())
			VerifyLegalValues();
	}
	/*
	 * Verify that all tags were loaded. 
	 */
	private void VerifyRequiredInfoLoaded(){
		int count = mTags.size();
		// The loop does not stop at the first gap, so every missing tag gets its own warning.
		for(int i=0; i<count; ++i){
			WfProvParam tag = mTags.get(i);
			if(tag.HasValue())
				continue;
			WfLog.Warn(mModule, mFullFileName + ": Did not find tag \"" + tag.TagName() + "\"");
			SetError(true);
		}
	}
	
	private void VerifyLegalValues(){
		// A value outside 5..100, for example 120, logs a warning and flags the file rather than
		// throwing.
		int tmpInt = mScoreRatioThresholdTag.GetInt32();
		if  ((tmpInt <5) || (tmpInt > 100)) {
			 WfLog.Warn(mModule, mFullFileName + ": Bad value for \"" + mScoreRatioThresholdTag.TagName() + "\": " + tmpInt);
			 SetError(true);
		}
	}
	private void Throw(String message) throws WfException{
		// Produces "<path>: <message>", so every load failure names the file it came from.
		StringBuilder text = new StringBuilder(mFullFileName).append(": ").append(message); 
		throw new WfException(text.toString());
	}
	/**
	 * true is stored as 1 and false as 0.
	 */
	private static void SetBoolean(WfConfigKeyItf key, String name, boolean val) throws WfException{ SetInt32(key, name, val?1:0); }
	private static void SetInt32(WfConfigKeyItf key, String name, int val) throws WfException{ key.SetInt32(name, val); }
	private static void SetString(WfConfigKeyItf key, String name, String val) throws WfException{ key.SetString(name, val); }
	private static void SetServerSetting(WfConfigKeyItf key, String name, boolean val) throws WfException{
		// null means nothing is stored under this name yet, so the server value is written.
		Integer specified = key.GetInt32(name);
		if(specified != null){
			int sp = specified.intValue();
			/*If the user had set, then we do not set*/
			if(sp == TServerClientSetting.SCS_DISABLED_BY_USER.FromEnumToInt() ||
				sp == TServerClientSetting.SCS_ENABLED_BY_USER.FromEnumToInt()	
				)
				return;
		}
		// Reached when nothing is stored or the stored value is not a user choice; the server
		// value then overwrites it.
		SetBoolean(key, name, val);
	}
 /**
  * Tolerates null so the finally block in SetWfConfigValues can call it after key was cleared.
  */
 private static void Close(WfConfigKeyItf key){ if(key != null) key.Close(); }
}
