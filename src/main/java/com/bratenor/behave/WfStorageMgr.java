/*
 * Saves behavior items into a transactional Storage. Connection measurements that still lack a
 * disconnect reason are instead parked as numbered files in a separate closed-files directory, and
 * so is any open item saved while files are parked. mClosedMeasuresCount names the next parked
 * file and also feeds NumItems; on construction it is set from the highest index found on disk.
 * When a closed item arrives, or when SetDisconnectReason finds the matching parked session, the
 * parked files are loaded in index order, added to Storage and deleted. Each operation opens its
 * own file manager and closes and releases it in a finally block.
 */
package com.bratenor.behave;

import com.bratenor.behave.debug.WfDebugInfoMgr;
import com.bratenor.file.DirEntryElement;
import com.bratenor.file.FileFactoryItf;
import com.bratenor.file.FileGlobals;
import com.bratenor.file.FileMgrItf;
import com.bratenor.file.TDirEntryFilter;
import com.bratenor.file.WeFiFileUtils;
import com.bratenor.util.logger.TCrashReportType;
import com.bratenor.util.logger.WfLog;
import com.bratenor.types.hes.TDisconnectReason;
import com.bratenor.types.util.WfEnumToString;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;

import wefi.cl.ReqBehaviorV10;

public class WfStorageMgr {
	
	private static final String module = "BehaviorMgr";

	private Storage mStorage;
	private WfMeasureFileMgr mMeasureFileMgr;
	private FileFactoryItf mFileFactory;
	/**
	 * Index for the next parked file. It is raised on each successful parked save and lowered on
	 * each deleted parked file.
	 */
	private int mClosedMeasuresCount;
	private String mClosedFilesDir;
	
	/**
	 * Returns null instead of throwing when Construct reports a nonzero error.
	 */
	public static WfStorageMgr Create(String dirName, String closedFilesDir) {
		WfStorageMgr ret = new WfStorageMgr(closedFilesDir);
		if(ret.Construct(dirName) != 0){
			ret = null;
		}
		return ret;
	}
	
	private WfStorageMgr(String closedFilesDir) {
		mClosedFilesDir = closedFilesDir;
	}
	
	/**
	 * Returns 0 on success, -1003 if Storage could not be created, or -1004 after logging any
	 * Throwable. The file manager is released in every case.
	 */
	private int Construct(String dirName) {
		int err = 0;
		FileMgrItf fm = null;
		try{
			mFileFactory = FileGlobals.GetFactory();
			fm = CreateAndOpenFileMgr();
			mStorage = Storage.Create(dirName, fm);
			mMeasureFileMgr = WfMeasureFileMgr.Create();
			if(mStorage == null || mMeasureFileMgr == null){
				err = -1003;
			}
			else{
				ArrayList<DirEntryElement> dirEntries = GetClosedMeasuresList(fm);
				mClosedMeasuresCount = 0;
				if(dirEntries != null && !dirEntries.isEmpty()){
					// The last entry after sorting has the highest index. The counter starts after
					// that index, not from the number of files.
					mClosedMeasuresCount = WfStorageClosedMeasuresComparator.GetFileIndex(dirEntries.get(dirEntries.size()-1)) + 1;
				}
			}
		}
		catch (Throwable e) {
			err = -1004;
			WfLog.Err(module, new StringBuilder("DisconnectReason: Failed consrtruct, dirName=").append(dirName).append(", error=").append(e.toString()));
		}
		finally{
			CloseAndReleaseFileMgr(fm);
		}
		return err;
	}
	
	/**
	 * A reason other than DSR_NO_REASON is written into the measurement and makes it closed, so
	 * parked files are flushed first and the measurement then goes to Storage. Without a reason, a
	 * type 1 measurement is parked until SetDisconnectReason runs.
	 */
	int SaveMeasure(WifiMeasurement measure, TDisconnectReason disconnectReason){
		boolean isClosedMeasurement = false;
			
		if(disconnectReason != TDisconnectReason.DSR_NO_REASON){
			measure.disconnectReason = (byte) disconnectReason.FromEnumToInt();
			isClosedMeasurement = true;
		}
		
		return DoSave(measure, 1, isClosedMeasurement);
	}
		
	/**
	 * Type 5 is never closed. It goes straight to Storage only while no file is parked; otherwise
	 * it is parked behind the existing files.
	 */
	int SaveMeasure(NoConnMeasurement measure){
		return DoSave(measure, 5, false);
	}
	
	/**
	 * Follows the same rule as the WifiMeasurement overload, under type 3.
	 */
	int SaveMeasure(CellMeasurement measure, TDisconnectReason disconnectReason){
		boolean isClosedMeasurement = false;
		
		if(disconnectReason != TDisconnectReason.DSR_NO_REASON){
			measure.disconnectReason = (byte) disconnectReason.FromEnumToInt();
			isClosedMeasurement = true;
		}
		
		return DoSave(measure, 3, isClosedMeasurement);
	}
	
	/**
	 * Type 4 is always saved as closed, so every save flushes the parked files and this item is
	 * never parked.
	 */
	int SaveMeasure(WimaxMeasurement measure){
		return DoSave(measure, 4, true);
	}

	/**
	 * Type 2 follows the same rule as type 5.
	 */
	int SaveMeasure(Event event){
		return DoSave(event, 2, false);
	}
	
	/**
	 * Returns 0, or -1061 if any Exception escapes. Parked files are flushed to Storage in index
	 * order up to the one whose session matches the reason; that file has the reason written in
	 * before it is added. Later files are then handled by IterateAfterRequiredItem.
	 */
	int SetDisconnectReason(WfDisconnectReason wfDisconnectReason){
		int err = 0;
		int dirEntryIndex = 0;
		FileMgrItf fm = null;
		try{
			fm = CreateAndOpenFileMgr();
			ArrayList<DirEntryElement> dirEntries = GetClosedMeasuresList(fm);
			int dirEntriesSize = dirEntries.size();
			dirEntryIndex = IterateUntilRequiredItem(wfDisconnectReason, dirEntries, dirEntriesSize, fm);
			// With an empty list the size is 0, so this test fails and nothing more runs.
			if(dirEntryIndex >= 0 && dirEntryIndex < dirEntriesSize){
				IterateAfterRequiredItem(dirEntryIndex, dirEntries, dirEntriesSize, fm);
			}
		}
		catch (Exception e) {
			err = -1061;
			WfLog.Err(module, new StringBuilder("DisconnectReason: Failed to set disconnect reason, disconnectReason=").append(wfDisconnectReason.toString()).append(", error=").append(e.toString()));
		}
		finally{
			CloseAndReleaseFileMgr(fm);
		}
		
		return err;
	}
	
	/**
	 * For connection measurements after the match, the index in the name is reduced by one more than
	 * the matched index. For example, with a match at 3, file 5 is moved to index 1.
	 */
	private void IterateAfterRequiredItem(int dirEntryIndex, ArrayList<DirEntryElement> dirEntries, int dirEntriesSize, FileMgrItf fm) throws Exception {
		int err;
		for(int j=0; j < dirEntriesSize; ++j){
			DirEntryElement dirEntry = dirEntries.get(j);
			int currentDirEntryIndex = WfStorageClosedMeasuresComparator.GetFileIndex(dirEntry);
			// Files at or below the match were deleted by the first pass and are skipped here.
			if(currentDirEntryIndex > dirEntryIndex){
				int storageItemType = WfStorageClosedMeasuresComparator.GetStorageItemType(dirEntry);
				StorageItemItf storageItem = null;
				boolean isConnectionMeasurements = IsTypeWithDisconnectReason(storageItemType);
				String fileName = FullName(dirEntry.GetName());
				// A non-connection item is flushed to Storage. If the add succeeds, its file is
				// deleted and dirEntryIndex moves to it, which lowers the new index of each later
				// connection file. Example: with a match at 3, event file 4 and type 1 file 5, the
				// event is flushed, dirEntryIndex becomes 4, and file 5 is renamed to index 0.
				if(!isConnectionMeasurements){
					storageItem = GetStorageItem(storageItemType);
					mMeasureFileMgr.LoadMeasurement(fileName, storageItem, fm, true);
					err = AddToStorage(storageItem, storageItemType, fm);
					if(err == 0){
						DeleteFileAndDecreaseCounter(fileName, fm);
						dirEntryIndex = currentDirEntryIndex;
					}
				} else {
					int newDirEntryIndex = currentDirEntryIndex-dirEntryIndex-1;
					String newFileName = FullName(WfStorageClosedMeasuresComparator.GetFileName(newDirEntryIndex, storageItemType));
					WfLog.Debug(module, "DisconnectReason: ClosedMeasureFile: Rename file name, oldFileName=" + fileName + ", newFileName=" + newFileName);
					// The rename is done as a copy followed by a delete. The counter is not
					// changed because the file stays parked.
					fm.CopyFile(fileName, newFileName);
					fm.DeleteFile(fileName);
				}
			}
		}
	}

	/**
	 * Returns the file index of the last file processed. That is the matching file if one is
	 * found, otherwise the highest processed index, or 0 for an empty list. Files whose type
	 * GetStorageItem cannot build are skipped and stay on disk.
	 */
	private int IterateUntilRequiredItem(WfDisconnectReason wfDisconnectReason, ArrayList<DirEntryElement> dirEntries,
			int dirEntriesSize, FileMgrItf fm) throws Exception {
		int dirEntryIndex = 0;
		for(int i =0; i < dirEntriesSize; ++i){
			DirEntryElement dirEntry = dirEntries.get(i);
			int storageItemType = WfStorageClosedMeasuresComparator.GetStorageItemType(dirEntry);
			int currentDirEntryIndex = WfStorageClosedMeasuresComparator.GetFileIndex(dirEntry);
			StorageItemItf storageItem = GetStorageItem(storageItemType);
			
			if(storageItem != null){
				String fileName = FullName(dirEntry.GetName());
				boolean isRequiredElelent = false;
				
				// A failed load or add is only logged. The file is still deleted and counted off
				// below.
				try{
					mMeasureFileMgr.LoadMeasurement(fileName, storageItem, fm, true);
					isRequiredElelent = SetDisconnectReason(storageItem, wfDisconnectReason, storageItemType, fileName);
					AddToStorage(storageItem, storageItemType, fm);
				}catch(Exception e){
					WfLog.Err(module, new StringBuilder("Failed to add element to storage, fullName=").append(fileName));
				}
				
				DeleteFileAndDecreaseCounter(fileName, fm);
				dirEntryIndex = currentDirEntryIndex;
				if(isRequiredElelent){
					break;
				}
			}
		}
		return dirEntryIndex;
	}
			
	/**
	 * Runs the same load, add and delete pass as IterateUntilRequiredItem but without the match
	 * check, so every parked file of a buildable type is removed.
	 */
	private int SaveAllListToStorage(ArrayList<DirEntryElement> dirEntries, FileMgrItf fm) throws Exception{
		int dirEntriesSize = dirEntries.size();
		int dirEntryIndex = 0;
		for(int i =0; i < dirEntriesSize; ++i){
			DirEntryElement dirEntry = dirEntries.get(i);
			int storageItemType = WfStorageClosedMeasuresComparator.GetStorageItemType(dirEntry);
			int currentDirEntryIndex = WfStorageClosedMeasuresComparator.GetFileIndex(dirEntry);
			StorageItemItf storageItem = GetStorageItem(storageItemType);
			
			if(storageItem != null){
				String fileName = FullName(dirEntry.GetName());
				
				try{
					mMeasureFileMgr.LoadMeasurement(fileName, storageItem, fm, true);
					AddToStorage(storageItem, storageItemType, fm);
				}catch(Exception e){
					WfLog.Err(module, new StringBuilder("Failed to add element to storage, fullName=").append(fileName));
				}
				
				DeleteFileAndDecreaseCounter(fileName, fm);
				dirEntryIndex = currentDirEntryIndex;
			}
		}
		return dirEntryIndex;
	}

	/**
	 * The file is deleted before the counter is lowered, so an IOException from the delete leaves
	 * the counter unchanged.
	 */
	private void DeleteFileAndDecreaseCounter(String fileName, FileMgrItf fm)
			throws IOException {
		WfLog.Debug(module, "DisconnectReason: ClosedMeasureFile: Delete file, fileName=" + fileName);
		fm.DeleteFile(fileName);
		mClosedMeasuresCount--;
	}

	/**
	 * Only types 1, 3 and 6 are cast to ConnMeasurement. Returns true, after writing the reason
	 * byte into the item, when the item is the session the reason refers to.
	 */
	private boolean SetDisconnectReason(StorageItemItf storageItem, WfDisconnectReason wfDisconnectReason, int storageItemType, String fileName) {
		boolean isRequiredElelent = false;
		if (IsTypeWithDisconnectReason(storageItemType)) {
			ConnMeasurement connMeasure = (ConnMeasurement) storageItem;
			
			if (IsMatchSession(connMeasure, wfDisconnectReason)){
				TDisconnectReason disconnectReason = wfDisconnectReason.GetDisconnectReason();
				
				connMeasure.disconnectReason = (byte)(disconnectReason.FromEnumToInt());
				isRequiredElelent = true;
				
				String storageItemTypeStr = TStorageItemType.fromStorageItemTypeToString(storageItemType);
				String disconnectReasonStr = WfEnumToString.DisconnectReasonStr(disconnectReason);
				WfLog.Debug(module, "SetDisconnectReason: StorageItemType=" + storageItemTypeStr + ", disconnectReason=" + disconnectReasonStr);
			}
			else{
				WfLog.Debug(module, "SetDisconnectReason: Found ConnMeasure without disconnectReason, fileName:" + fileName);
			}
		}
		return isRequiredElelent;
	}
	
	/**
	 * Matches when both types are equal and the connection end (start time plus duration) equals
	 * the reason's end; an end of -1 never matches. Example: crTmLcl 1000 and duration 250 match a
	 * reason of the same type whose end is 1250.
	 */
	private boolean IsMatchSession(ConnMeasurement connMeasure, WfDisconnectReason wfDisconnectReason){
		boolean isMatch = false;
		int connMeasureStorageItemType = connMeasure.GetStorageItemType();
		int wfDisconnectReasonStorageItemType = wfDisconnectReason.GetStorageItemType();
		long localTmConnEnd = connMeasure.crTmLcl + connMeasure.duration;
		long reasonLocalTmConnEnd = wfDisconnectReason.GetLocalTmConnEnd();
		
		if(connMeasureStorageItemType == wfDisconnectReasonStorageItemType && localTmConnEnd != -1 && localTmConnEnd == reasonLocalTmConnEnd){
			isMatch = true;
		}
		return isMatch;
	}
	
	/**
	 * Maps types 1, 3, 5 and 2 to empty items that files can be loaded into. Any other type,
	 * including 4 and 6, gives null.
	 */
	private StorageItemItf GetStorageItem(int storageItemType){
		StorageItemItf storageItem = null;
		if(storageItemType == 1){
			storageItem = WifiMeasurement.Create();
		} else if(storageItemType == 3){
			storageItem = CellMeasurement.Create();
		} else if(storageItemType == 5){
			storageItem = NoConnMeasurement.Create();
		} else if(storageItemType == 2){
			storageItem = Event.Create();
		}
		return storageItem;
	}
	
	/**
	 * A closed item first flushes all parked files and then goes to Storage. An open item goes
	 * straight to Storage only when nothing is parked and its type takes no disconnect reason.
	 * Otherwise it is parked under the current counter, which is raised only if the write
	 * succeeds. Any Exception gives -4030, and each nonzero result is recorded as a debug info
	 * line.
	 */
	private int DoSave(StorageItemItf storageItem, int storageItemType, boolean isClosed)
	{
		int err = 0;
		FileMgrItf fm = null;
		try{
			fm = CreateAndOpenFileMgr();
			if(isClosed){
				ArrayList<DirEntryElement> closedMeasuresList = GetClosedMeasuresList(fm);
				SaveAllListToStorage(closedMeasuresList, fm);
				err = AddToStorage(storageItem, storageItemType, fm);
			} else if(mClosedMeasuresCount == 0 && !IsTypeWithDisconnectReason(storageItemType)){
				err = AddToStorage(storageItem, storageItemType, fm);
			} else{
				err = SaveToClosedMeasureFile(storageItem, storageItemType, fm);
				if(err == 0){
					mClosedMeasuresCount++;
				}
			}
		}
		catch(Exception e){
			err = -4030;
			WfLog.Err(module, new StringBuilder("DisconnectReason: Failed to save Item, type=").append(storageItemType).append(", error=").append(e.toString()));
		}
		finally{
			CloseAndReleaseFileMgr(fm);
		}
		
		if(err != 0){
			WfDebugInfoMgr.GetInstance().AddDebugInfoLine("Cannot save item,type=" + storageItemType + ",err=" + err);
		}
		return err;
	}
	
	/**
	 * Runs the add inside a Storage transaction: it commits on 0 and rolls back on a nonzero add
	 * result, and a failed StartTransaction skips both. Any Throwable gives -1041. Only a
	 * successful add is reported to WfDebugInfoMgr.
	 */
	private int AddToStorage(StorageItemItf storageItem, int storageItemType, FileMgrItf fm){
		int err = 0;
		LogStorageItemInfo(storageItem, storageItemType, "AddToStorage");
		try{
			err = mStorage.StartTransaction(fm);
			if (err == 0)
			{
				err = mStorage.Add(storageItem, storageItemType, fm);
				if (err == 0)
					mStorage.CommitTransaction(fm);
				else
					mStorage.Rollback(fm);
			}
		} catch (Throwable e) {
			err = -1041;
			WfLog.Err(module, new StringBuilder("DisconnectReason: Failed to add item to storage, type=").append(storageItemType).append(", error=").append(e.toString()));
		}
		if (err == 0)
			WfDebugInfoMgr.GetInstance().AddConcludedMeasure(storageItem);
	
		return err;
	}
	
	/**
	 * Names the file with the current counter. A failure is logged, sent as a crash report and
	 * returned as -4020 instead of being thrown.
	 */
	private int SaveToClosedMeasureFile(StorageItemItf storageItem, int storageItemType, FileMgrItf fm) {
		int err = 0;
		LogStorageItemInfo(storageItem, storageItemType, "SaveToClosed");
		
		String fileName = FullName(WfStorageClosedMeasuresComparator.GetFileName(mClosedMeasuresCount, storageItemType));
		
		try {
			WfLog.Debug(module, "DisconnectReason: ClosedMeasureFile: Create new file, fileName=" + fileName);
			mMeasureFileMgr.Store(storageItem, fileName, fm, true);
		} catch (Exception e) {
			WfLog.Warn(module, mMeasureFileMgr.FILE_MSG(new StringBuilder("Failed to save closed measurement: ").append(e.toString()), fileName));
			WfLog.CreateCrashReport(TCrashReportType.CRT_EXCEPTION, "Failed to save closed measurement", e, "");
			err = -4020;
		}
		return err;
	}
	
	private void LogStorageItemInfo(StorageItemItf storageItem, int storageItemType, String description){
		// Debug log level
		if (WfLog.mLevel >= 4) {
			byte disconnectReason = -1;
			long localTmConnEnd = -1;
			
			// Only types 1 and 3 are read as ConnMeasurement; other types log their reason and
			// time as -1.
			if(storageItemType == 1 || storageItemType == 3){
				ConnMeasurement connMeasure = (ConnMeasurement)storageItem;
				disconnectReason = connMeasure.disconnectReason;
				localTmConnEnd = connMeasure.crTmLcl + connMeasure.duration;
			}
			
			WfLog.Debug(module, "DisconnectReason: " + description + ": StorageItem = [type=" + TStorageItemType.fromStorageItemTypeToString(storageItemType) + ",reason=" + disconnectReason + ",time=" + localTmConnEnd + "]");
		}
	}
	
	/**
	 * mClosedFilesDir must be non-empty because its last character is read. A separator is added
	 * only when the directory does not already end in one.
	 */
	private String FullName(String name) {
        StringBuilder fullName = new StringBuilder(mClosedFilesDir);
        if (mClosedFilesDir.charAt(mClosedFilesDir.length() - 1) != WeFiFileUtils.Slash()) {
        	fullName.append(WeFiFileUtils.Slash());
        }
        fullName.append(name);
        return fullName.toString();
    }

	/**
	 * Counts the items in Storage plus the value of the parked-file counter.
	 */
	int NumItems() {
		return StorageNumItems() + mClosedMeasuresCount;
	}

	int StorageNumItems() {
		return mStorage.NumItems();
	}

	
	/**
	 * Returns the result from Storage, or -1081 if an Exception escapes.
	 */
	int GetData(ReqBehaviorV10 req, long timeStamp, SessionAdjuster adjuster)
	{
		int err = 0;
		FileMgrItf fm = null;
		try{
			fm = CreateAndOpenFileMgr();
			err = mStorage.GetData(req, timeStamp, adjuster, fm);
		}
		catch(Exception e){
			err = -1081;
			WfLog.Err(module, new StringBuilder("DisconnectReason: Failed to get data, error=").append(e.toString()));
		}
		finally{
			CloseAndReleaseFileMgr(fm);
		}
		return err;
	}
	

	/**
	 * Unlike the other operations, this one lets failures propagate instead of turning them into
	 * an error code. Parked files and the counter are not touched.
	 */
	void PurgeData() throws IOException	{
		FileMgrItf fm = null;
		try{
			fm = CreateAndOpenFileMgr();
			mStorage.PurgeData(fm);
		}
		finally{
			CloseAndReleaseFileMgr(fm);
		}
	}

	/**
	 * Creates the closed-files directory if it is missing, then returns its files sorted by index
	 * in ascending order. A null listing is returned unsorted.
	 */
	private ArrayList<DirEntryElement> GetClosedMeasuresList(FileMgrItf fm) throws IOException{
		if(!fm.FolderExists(mClosedFilesDir)){
			fm.MkDir(mClosedFilesDir);
		}
		ArrayList<DirEntryElement> dirEntries = fm.EnumFolderContents(mClosedFilesDir, TDirEntryFilter.FILES_ONLY);			
		WfStorageClosedMeasuresComparator wfStorageClosedMeasuresComparator = WfStorageClosedMeasuresComparator.Create();
		
		if(dirEntries != null){
			Collections.sort(dirEntries, wfStorageClosedMeasuresComparator);
		}
		return dirEntries;
	}

	/**
	 * Each caller pairs this with CloseAndReleaseFileMgr in a finally block.
	 */
	private FileMgrItf CreateAndOpenFileMgr() throws IOException {
		FileMgrItf fm;
		fm = mFileFactory.CreateFileMgr();
		fm.Open();
		return fm;
	}
	
	private void CloseAndReleaseFileMgr(FileMgrItf fm){
		if(fm != null){
			fm.Close();
			FileGlobals.GetFactory().ReleaseFileMgr(fm);
		}
	}
	
	/**
	 * These types are parked until a reason arrives, and after a match they are renamed rather
	 * than flushed.
	 */
	private boolean IsTypeWithDisconnectReason(int storageItemType){
		return (storageItemType == 1 || storageItemType == 3 || storageItemType == 6);
	}
}
