/*
 * Loads one configuration branch from a file into the in-memory branch it extends, and writes the
 * branch back to that file when it has changed. Create runs the constructor and then Construct,
 * which reads the file through WfConfigFileParser. A missing file gives an empty branch, and an
 * unreadable file gives an empty branch and is deleted. Persist writes every key as a bracketed
 * path header followed by "name = type/value" lines. It runs from Sync, and from ChildIsClosed
 * once the last open child closes. Loading, persisting and child bookkeeping all synchronize on
 * the one global WfConfigCritical lock.
 */
package conf;

import com.bratenor.file.FileGlobals;
import com.bratenor.file.FileMgrItf;
import com.bratenor.file.TEncType;
import com.bratenor.file.WeFiFileUtils;
import com.bratenor.file.WfTextFileReader;
import com.bratenor.file.WfTextFileWriter;
import com.bratenor.util.logger.WfLog;
import com.bratenor.util.lang.xcpt.WfException;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Map;

class WfFileConfigSupplier extends WfMemoryConfigSupplier
{
	private static final String mModule = "WfConfig";

	private String mFileName;
	/**
	 * Set to WfConfigCritical.mGlobalCritical, so this supplier and every node built by
	 * WfMemoryConfigNode share a single lock.
	 */
	private WfConfigCritical mConfigCritical;
	/**
	 * True while Construct parses the file, so that child closes during parsing do not trigger a
	 * write of the half-loaded branch.
	 */
	private boolean mLoading;
	private TEncType mEncType;
	/**
	 * Two-step construction: the private constructor only stores fields, and Construct then builds
	 * the base branch and loads the file, possibly throwing.
	 */
	public static WfFileConfigSupplier Create(WfConfigItf config, WfConfigNotifyItf change, String fileDir, String fileName, String path, TEncType encType) throws IOException, WfException {
		WfFileConfigSupplier ret = new WfFileConfigSupplier(config, change, fileDir, fileName, path, encType);
		ret.Construct();
		return ret;
	}

	// Dump contents as a file (if dirty)
	public void Sync() throws IOException, WfException {
		// Unlike the persist in ChildIsClosed, any IOException or WfException here reaches the
		// caller.
		Persist();
	}

	@Override
	public int ChildIsOpened() {
		// Do not clear dirty flag on open. Only on close and dump
		return super.ChildIsOpened();
	}

	@Override
	public int ChildIsClosed() {
		synchronized (mConfigCritical) {
			int openChildren = super.ChildIsClosed();
			// A write happens only when this close brought the open-child count to zero and no
			// load is running.
			if (0 == openChildren && !mLoading){
				try {
					Persist();
				} catch (Exception e) {
					 // Failures are logged and dropped, so a failed write never stops a child from
					 // closing; the dirty flag stays set because Persist skips ClearDirtyFlag on
					 // failure.
					 WfLog.Err(mModule, "Exception during Persist(): " + e.toString());
				}
			}
			return openChildren;
		}
	}

	private void Construct() throws IOException, WfException {
		// The base branch is constructed first, so GetNodes has a map for the parser to fill.
		super.DoConstruct();
		boolean loaded = false;
		boolean deleteFile = false;
		FileMgrItf fileMgr = CreateFileMgr();
		WfTextFileReader reader = null;
		try{
			// Thrown here so that a missing file takes the same quiet path as a file that cannot
			// be found on open.
			if (!fileMgr.FileExists(mFileName))
				throw new FileNotFoundException();
			// An unsupported encryption type throws a WfException, which lands in the generic
			// catch below: the branch is emptied and the file is deleted.
			if (mEncType == TEncType.PLAIN)
				reader = WfTextFileReader.Create(fileMgr);
			else if (mEncType == TEncType.AES_CBC_PKCS5)
				reader = WfTextFileReader.CreateEncrypted(fileMgr);
			else 
				throw new WfException("Encryption type " + mEncType + " not supported by config supplier");
			reader.Open(mFileName);
			mLoading = true;
			ReadConfigFile(reader);
			// The freshly read contents match the file, so clearing the flag keeps the next
			// Persist from rewriting them.
			ClearDirtyFlag();
			loaded = true;
		}catch (FileNotFoundException e){
			// File does not exist. It gets created upon first update.
			WfLog.Debug(mModule, "Cannot find file " + mFileName + ". Creating empty branch: " + GetPath());
			// The file is not created here; the first Persist with a dirty branch writes it.
			ResetContents();
		}catch (Exception e){
			// Error during processing. Skip and delete the file
			WfLog.Err(mModule, "Parsing error in file " + mFileName + ": " + e.toString() + ". Creating empty branch: " + GetPath());
			ResetContents();
			// The bad file is deleted in CloseReadFile, so the next persist writes a fresh one.
			deleteFile = true;
		}finally{
			// Runs on every outcome: it closes the reader and file manager, deletes the file if
			// asked, and resets mLoading.
			CloseReadFile(fileMgr, reader, deleteFile);
		}
		if (loaded)
			WfLog.Debug(mModule, "Loaded config file: \"" + RelativeFileName() + "\"");
	}

	private void ReadConfigFile(WfTextFileReader reader) throws IOException, WfException {
		Map<String,WfConfigKeyItf> nodeMap = GetNodes();
		WfConfigFileParser parser =
				WfConfigFileParser.Create(reader, GetPath(), nodeMap);
		// The parser writes the keys it reads straight into the base branch's node map.
		parser.Parse();
	}

	private WfFileConfigSupplier(WfConfigItf config, WfConfigNotifyItf change, String fileDir, String fileName, String path, TEncType encType) {
		super(path, config, change);
		// fileDir is joined directly to fileName, so it must end with its own separator.
		mFileName = fileDir + fileName;
		mLoading = false;
		mEncType = encType;
		mConfigCritical = WfConfigCritical.mGlobalCritical;
	}

	private void Persist() throws IOException, WfException{
		synchronized(mConfigCritical){
			// A branch that is not dirty costs no file access at all.
			if (IsDirty()){
				FileMgrItf fileMgr = CreateFileMgr();
				WfTextFileWriter writer = null;
				try{
					if (mEncType == TEncType.PLAIN)
						writer = WfTextFileWriter.Create(fileMgr);
					else if (mEncType == TEncType.AES_CBC_PKCS5)
						writer = WfTextFileWriter.CreateEncrypted(fileMgr);
					else 
						throw new WfException("Encryption type " + mEncType + " not supported by config supplier");
					// Replace is called before any node is written, so the new dump takes the
					// place of the old file contents.
					writer.Replace(mFileName);
					DumpNodes(writer);
				}finally{
					CloseWriteFile(fileMgr, writer);
				}
			}
			// Reached only when nothing was written or the write succeeded; an exception skips it
			// and leaves the branch dirty for a later attempt.
			ClearDirtyFlag();
		}
	}

	private void DumpNodes(WfTextFileWriter writer) throws IOException, WfException{
		synchronized(mConfigCritical){
			ArrayList<WfConfigKeyItf> nodes = GetAllKeys();
			int n = nodes.size();
			for (int i = 0; i < n; i++){
				WfConfigKeyItf node = nodes.get(i);
				DumpNode(writer, node);
				// Blank lines go only between sections: three keys give header, values, blank,
				// header, values, blank, header, values.
				if (i < n-1)
					writer.WriteLine("");
			}
		}
	}

	private void DumpNode(WfTextFileWriter writer, WfConfigKeyItf node) throws IOException, WfException{
		String path = node.GetFullPath();
		DumpHeader(writer, path);
		ArrayList<WfConfigNameValueItf> nodeAr = node.GetValues();
		DumpValues(writer, nodeAr);
	}

	private void DumpValues(WfTextFileWriter writer, ArrayList<WfConfigNameValueItf> ar) throws IOException{
		int n = ar.size();
		for (int i=0; i<n; i++){
			WfConfigNameValueItf nameValue = ar.get(i);
			String name = nameValue.GetName();
			WfConfigValueItf value = nameValue.GetValue();
			String type = GetTypeAsString(value);
			String valStr = GetAsString(value);
			DumpSingleValue(writer, name, type, valStr);
		}
	}

	/**
	 * Maps a value type to the one-letter code written before the slash; any other type yields
	 * null.
	 */
	private String GetTypeAsString(WfConfigValueItf value){
		switch (value.GetType()){
		case CVT_INT32:
			return "I";
		case CVT_INT64:
			return "L";
		case CVT_STRING:
			return "S";
		default:
			return null;
		}
	}

	private String GetAsString(WfConfigValueItf value){
		try{
			switch (value.GetType()){
			case CVT_INT32:
				return value.GetInt32().toString();
			case CVT_INT64:
				return value.GetInt64().toString();
			case CVT_STRING:
				String valStr = value.GetString();
				// Builds the quoted form by copying the characters unchanged between two quote
				// marks, so abc becomes "abc".
				char[] newValStr = new char[valStr.length() + 2];
				int i = 0;
				newValStr[i++] = '\"';
				for (char c : valStr.toCharArray()) {
					newValStr[i++] = c;
				}
				newValStr[i++] = '\"';
				return new String(newValStr);
			default:
				return null;
			}
		}catch (WfException e){
			// A value that fails to read is written as null, not thrown.
			return null;
		}
	}

	private void DumpSingleValue(WfTextFileWriter writer, String name, String type, String valStr) throws IOException{
		// field = S/"The value"
		String value = name + " = " + type +"/"+ valStr;
		writer.WriteLine(value);
	}

	private void DumpHeader(WfTextFileWriter writer, String path) throws IOException{
		// The key's full path in brackets marks the start of each section.
		writer.WriteLine("[" + path + "]");
	}

	private FileMgrItf CreateFileMgr() throws WfException {
		// Each read or write gets its own opened file manager; an IOException on open is rethrown
		// as a WfException.
		FileMgrItf fm = FileGlobals.GetFactory().CreateFileMgr();
		try{
			fm.Open();
			return fm;
		}catch(IOException e){
			throw new WfException(e.toString());
		}
	}

	private static void ReleaseFileMgr(FileMgrItf f) throws WfException {
		if (null != f)
			FileGlobals.GetFactory().ReleaseFileMgr(f);
	}

	/**
	 * Errors while closing or deleting are ignored, so cleanup never hides the exception that
	 * caused it.
	 */
	private void CloseReadFile(FileMgrItf fm, WfTextFileReader reader, boolean deleteFile){
		if (null != reader) {try { reader.Close(); }	catch (IOException e) {/* ignore */}}
		if (null != fm) {
			// The delete happens before fm.Close because it goes through this same file manager.
			if (deleteFile) {try { fm.DeleteFile(mFileName); } catch(IOException e){/* ignore - file will be recreated */}}
			fm.Close();
			try {ReleaseFileMgr(fm);} catch (WfException e){/* ignore */}
		}
		mLoading = false;
	}

	private static void CloseWriteFile(FileMgrItf fm, WfTextFileWriter writer){
		if (null != writer) {try { writer.Close(); } catch (IOException e) {/* ignore */}}
		if (null != fm) {fm.Close(); try {ReleaseFileMgr(fm);} catch (WfException e){/* ignore */}}
	}

	// Keep the full file name in mFileName - needed when opening the
	// FileMgrItf to read from it or write into it. Report only the part
	// after the last slash for readability.
	private String RelativeFileName(){
		// For example, with "/" as the separator, "cfg/net.cfg" gives "net.cfg"; a name with no
		// separator is returned whole.
		int si = mFileName.lastIndexOf(WeFiFileUtils.Slash());
		if (si < 0)
			return mFileName; // Given name has no slash in it
		int start = si + 1;
		return mFileName.substring(start, mFileName.length());
	}
}
