/*
 * Downloads and tracks one pending application update announced by the server. HandleVersionUpdate
 * checks the request's importance, then either reuses a download recorded earlier or starts an
 * HTTP download whose callbacks report size, progress and completion to the ServerTalker observer.
 * After success, the file name, version, title, description, importance and size are written as
 * name=value lines to a params file in the root directory. Create reads that file back through
 * Load, and HandleWeFiStart then announces or deletes the recorded download. The mDownloading
 * flag, guarded by the instance lock, allows one download at a time, and market-importance updates
 * skip the file download.
 */
package com.bratenor.core.ver;

import com.bratenor.core.CoreFactory;
import com.bratenor.core.net.WfHttpUtils;
import com.bratenor.file.FileGlobals;
import com.bratenor.file.FileMgrItf;
import com.bratenor.file.WeFiFileUtils;
import com.bratenor.file.WfTextFileReader;
import com.bratenor.file.WfTextFileWriter;
import com.bratenor.util.logger.WfLog;
import com.bratenor.net.TWfHttpResult;
import com.bratenor.net.util.WfHttpDownloader;
import com.bratenor.net.util.WfHttpDownloaderObserverItf;
import com.bratenor.types.hes.TConnType;
import com.bratenor.types.hes.TUpdateImportance;
import com.bratenor.util.lang.lang.WfStringUtils;
import com.bratenor.util.lang.lang.WfUnknownItf;
import com.bratenor.util.lang.xcpt.WfException;

import java.io.IOException;

import srvr.ServerTalkerDataSupplierItf;
import srvr.ServerTalkerObserverItf;

import wefi.cl.Update;

public class WfVersionUpdater implements WfHttpDownloaderObserverItf
{
    /**
     * Keys of the name=value lines in the params file; ReadParamsFile matches them ignoring case.
     */
    private static final String TOKEN_IMPORTANCE = "importance";
	private static final String TOKEN_DESCRIPTION = "description";
	private static final String TOKEN_TITLE = "title";
	private static final String TOKEN_VERSION = "version";
	private static final String TOKEN_FILE = "file";
	private static final String TOKEN_SIZE = "size";
	private static final String module = "WfVersionUpdater";
    /**
     * Set only after Load succeeds, so a failed Create leaves it null and Create may be called
     * again.
     */
    private static WfVersionUpdater mTheUpdater;
    private static final int DOWNLOAD_TIMEOUT = 300000; // 5 minutes in msec
    /**
     * -1 means no version recorded; ReadParamsFile rejects a params file that leaves it negative.
     */
    private long mDownloadedVersion = -1;
    private String mDownloadedFile;
    private String mDownloadedTitle = "";
    private String mDownloadedDescription = "";
    /**
     * VersionAlreadyDownloaded treats any value other than UPI_NO_UPDATE as a recorded download,
     * and ClearDownloadedVersionParams resets it to this.
     */
    private TUpdateImportance mDownloadedImportance = TUpdateImportance.UPI_NO_UPDATE;
    private Update mUpdateRequest;
    private ServerTalkerObserverItf mServerTalkerObserver;
    private ServerTalkerDataSupplierItf mServerTalkerDataSupplier;
    private WfHttpDownloader mDownloader;
    /**
     * Last progress count reported by the downloader; SaveParamsFile stores it as the size param.
     */
    private int mDownloadedByteSize = 0;
    private static final String NEW_VER_PARAMS_FILENAME = "new_ver_params.txt";
    /**
     * Read and written only under the instance lock.
     */
    private boolean mDownloading = false;

    /**
     * A second call throws, and GetInstance throws until a call has succeeded. Load runs before
     * the instance is published, so an error reading the params file reaches the caller.
     */
    public static WfVersionUpdater Create(ServerTalkerObserverItf observer, ServerTalkerDataSupplierItf serverTalkerSupplier) throws WfException
    {
        if (mTheUpdater != null)
            throw new WfException("WfVersionUpdater already created");
        WfVersionUpdater updater = new WfVersionUpdater(observer, serverTalkerSupplier);
        updater.Load();
        mTheUpdater = updater;
        return mTheUpdater;
    }
    
    public static WfVersionUpdater GetInstance() throws WfException
    {
        if (mTheUpdater == null)
            throw new WfException("WfVersionUpdater was not created");
        return mTheUpdater;
    }

	public void HandleVersionUpdate(Update request, TConnType type) throws WfException
	{
		if (null == request)
			return;

		// The flags byte carries the importance code.
		byte importanceInt = request.getFlags();
		try
		{
			TUpdateImportance importance = TUpdateImportance
					.FromIntToEnum(importanceInt);
            if (importance == TUpdateImportance.UPI_NO_UPDATE)
            {
                WfLog.Warn(module,
                        "Server sends an update, but says it is not an update"); // Should
                                                                                 // never
                                                                                 // happen
                return;
            }
		}
		catch (WfException e)
		{
			WfLog.Warn(module, "Version update importance not supported: "
					+ importanceInt);
			return;
		}
		// The lock covers only the check and the request assignment; mDownloading is not set here,
		// so DownloadNewVersion repeats the check before starting.
		synchronized (this)
		{
			if (mDownloading)
			{
				WfLog.Warn(module, "Already downloading");
				return;
			}
			mUpdateRequest = request;
		}
		WfLog.Debug(module, "Server has a new version: " + request.getWefiVer());

		// This tests only the importance recorded from the params file; HandleDownloadedVersion
		// checks whether the file still exists and matches the requested version.
		if (VersionAlreadyDownloaded())
			HandleDownloadedVersion(type);
		else
			DownloadNewVersion(type);
	}

    @Override
    public void HttpDownloader_OnSizeDetected(int size, WfUnknownItf ctx)
    {
        WfLog.Debug(module, "Downloaded file size in bytes: " + size);
        // The size reported here is not stored; mDownloadedByteSize is taken from progress
        // reports.
        mServerTalkerObserver.ServerTalker_OnVersionDownloadSizeFound(size);
    }

    @Override
    public void HttpDownloader_OnRedirect(String url, WfUnknownItf ctx)
    {
        WfLog.Debug(module, "Got redirection: " + url);
    }

    @Override
    public void HttpDownloader_OnDownloadProgress(int transfferedBytesSoFar, WfUnknownItf ctx)
    {
        WfLog.Debug(module, "Downloded so far: " + transfferedBytesSoFar);
        // The last progress value becomes the size saved in the params file after completion.
        mDownloadedByteSize = transfferedBytesSoFar;
        mServerTalkerObserver.ServerTalker_OnVersionDownloadProgress(transfferedBytesSoFar);
    }

    @Override
    public void HttpDownloader_OnDownloadComplete(String urlOrFileName, TWfHttpResult result, WfUnknownItf ctx)
    {
    	// Treasure map: Can't hold the lock while calling observer!
    	synchronized (this)
    	{
    		mDownloading = false;
    	}

        // Any result other than WF_HTTP_OK counts as failure, which deletes the downloaded file
        // and reports false.
        boolean success = (result == TWfHttpResult.WF_HTTP_OK);
    	if (!success)
    	{
            WfLog.Warn(module, "Downloded failed with result: " + result);
    		OnDownloadFailure();
    		return;
    	}

        // On a save error SaveDownloadVersionParamsNoThrow has already reported failure, so
        // completion is reported only after the params are stored.
        if (!SaveDownloadVersionParamsNoThrow())
            return;
        mServerTalkerObserver.ServerTalker_OnVersionDownloadCompleted(true);
        NotifyVersionAvailable();
    }

    private void NotifyVersionAvailable()
    {
        // Sends the current mDownloaded fields, so it must follow a successful SaveParamsFile or a
        // load of the params file.
        mServerTalkerObserver.ServerTalker_OnNewVersionAvailable(mDownloadedFile, mDownloadedVersion,
                                                                 mDownloadedImportance, mDownloadedTitle, mDownloadedDescription, mDownloadedByteSize);
    }

    /**
     * Runs from Load's finally block, so it also runs after a failed load; by then the state has
     * been cleared and it returns at once.
     */
    private void HandleWeFiStart()
	{
		if (!VersionAlreadyDownloaded())
			return;

		// File should be managed here by an ATOMIC way. For now assume it
		// always works.

		long currentVer = CoreFactory.GetWeFiVer();
		// With a recorded version of 120 and a running version of 110 the update is announced; at
		// 110 against 110 or lower the file is deleted.
		if (mDownloadedVersion > currentVer)
		{
			WfLog.Debug(module, "Newer version downloaded on previous run");
			mServerTalkerObserver.ServerTalker_OnNewVersionAvailable(
					mDownloadedFile, mDownloadedVersion, mDownloadedImportance, mDownloadedTitle, mDownloadedDescription, mDownloadedByteSize);
		}
		else
		{
			try
			{
				DeleteDownloadedVersion();
			}
			catch (WfException e)
			{
				WfLog.Warn(module, "Failed to delete old version file: "
						+ e.toString());
			}
		}
	}
    // Called when the download or the saving of its params fails
	private void OnDownloadFailure()
	{
		try
		{
			// A delete error is ignored so the observer always hears of the failure.
			DeleteDownloadedVersion();
		}
		catch(WfException e)
		{}
		
		mServerTalkerObserver.ServerTalker_OnVersionDownloadCompleted(false);
	}

    private void HandleDownloadedVersion(TConnType type) throws WfException
	{
		if (IsDownloadedFileExist())
		{
			// A matching file and version means no new download and no further observer call.
			if (mDownloadedVersion == mUpdateRequest.getWefiVer())
			{
				WfLog.Debug(module, "New version already downloaded");
				return;
			}
			else
			{
				WfLog.Debug(module,
						"New version is different than a one already downloaded. Tossing the old one.");
			}
		}
		else
		{
			WfLog.Warn(module, "Downloaded file deleted");
		}

		// Any mismatch or missing file tells the observer first, then clears the old state and
		// starts over.
		mServerTalkerObserver.ServerTalker_OnDownloadedVersionNoLongerAvailable();
		DeleteDownloadedVersion();
		DownloadNewVersion(type);
	}

	private boolean IsDownloadedFileExist() throws WfException
	{
	    // Market updates keep no local file, so they always count as present.
	    if (IsMarketVersion())
	        return true;
		FileMgrItf fileMgr = FileGlobals.GetFactory().CreateFileMgr();
		try
		{
			fileMgr.Open();
			return fileMgr.FileExists(mDownloadedFile);
		}
		catch (IOException e)
		{
			throw new WfException(e.toString());
		}
		finally
		{
			Close(fileMgr);
		}
	}

	private void DeleteDownloadedVersion() throws WfException
	{
		if (IsMarketVersion())
			return;

		FileMgrItf fileMgr = FileGlobals.GetFactory().CreateFileMgr();
		try
		{
			fileMgr.Open();
			// mDownloadedFile may be null or reset, so it is checked before the existence test.
			if (mDownloadedFile != null && fileMgr.FileExists(mDownloadedFile))
				fileMgr.DeleteFile(mDownloadedFile);
		}
		catch (IOException e)
		{
			WfLog.Warn(module,
					"IOException while trying to delete old file version: "
					+ e.toString());
		}
		finally
		{
			// Runs in finally so the in-memory params and the params file are reset even if the
			// file delete hit an IOException; the early market return skips this reset.
			ClearDownloadedVersionParams(fileMgr);
			Close(fileMgr);
		}
	}

	private void ClearDownloadedVersionParams(FileMgrItf fileMgr)
	{
		// Resetting importance makes VersionAlreadyDownloaded return false from here on.
		mDownloadedFile = WfStringUtils.NullString();
		mDownloadedVersion = -1;
        mDownloadedTitle = "";
        mDownloadedDescription = "";
        mDownloadedImportance = TUpdateImportance.UPI_NO_UPDATE;
		DeleteParamFile(fileMgr);
	}

	private void DownloadNewVersion(TConnType type) throws WfException
	{
		boolean isMarketVersion;
		// Setting the flag and starting the downloader under one lock keeps two callers from both
		// starting; observer calls come after the lock is released.
		synchronized (this)
		{
			if (mDownloading)
			{
				WfLog.Warn(module,
						"Already downloading");
				return;
			}
			mDownloading = true;

			isMarketVersion = IsMarketVersion();
			if (!isMarketVersion)
			{
				try
				{
					mDownloadedFile = BuildDownloadedFileName();
					String url = BuildUrl();
	
					mDownloader = WfHttpDownloader.Create();
					mDownloader.Start(url, mDownloadedFile, this,
							DOWNLOAD_TIMEOUT, type, null);
				}
				catch (Throwable e)
				{
					// Any failure building the file name, the URL or the downloader clears the
					// flag so a later request can retry, and is rethrown as WfException.
					mDownloading = false;
					throw new WfException(e.toString());
				}
			}
		}

		// Market updates get no downloader and no start notice; PseudoDownloadMarketVersion clears
		// the flag and records them directly.
		if (isMarketVersion)
			PseudoDownloadMarketVersion();
		else
			mServerTalkerObserver.ServerTalker_OnVersionDownloadStart();
	}

	private boolean IsMarketVersion()
	{
        // At start there is no request yet: the importance kept with the download tells
        TUpdateImportance importance = (mUpdateRequest == null) ? mDownloadedImportance : ImportanceFromInt(mUpdateRequest.getFlags());
        return importance == TUpdateImportance.UPI_MARKET;
	}

	private void PseudoDownloadMarketVersion()
	{
		// Treasure map: Can't hold the lock while calling observer!
		synchronized (this)
		{
			mDownloading = false;
		}

		// A market update only reaches NotifyVersionAvailable; the completion callback is not
		// sent.
		if (!SaveDownloadVersionParamsNoThrow())
			return;
        NotifyVersionAvailable();
	}

	private String BuildDownloadedFileName() throws WfException
	{
		String dir = mServerTalkerDataSupplier.GetDirForLargeDownloads();
		// An empty or missing large-download directory falls back to the root directory.
		if (dir == null || dir.length() == 0)
			dir = CoreFactory.GetWeFiRootDir();
		
		dir = WeFiFileUtils.NormalizeDir(dir);

		String path = mUpdateRequest.getPath();
		// A path of "/v/app-2.apk?x=1" loses its query to give "/v/app-2.apk", then keeps
		// "app-2.apk" after the last slash, which is appended to the normalized directory.
		int queryIndex = path.lastIndexOf('?');
		if (queryIndex >= 0)
			path = path.substring(0, queryIndex);
		int delimInx = path.lastIndexOf('/');
		if (delimInx >= 0)
			path = path.substring(delimInx + 1);
		String file = new StringBuilder(dir).append(path).toString();
		return file;
	}

	private String BuildUrl() throws WfException
	{
		String host = mUpdateRequest.getHost();
		String optionalPath = mUpdateRequest.getPath();
        short port = mUpdateRequest.getPort();

		// Host and a positive port are required, while a missing path becomes empty.
		if (host == null || host.length() == 0)
			throw new WfException("Host if missing from version update request");

		if (optionalPath == null)
			optionalPath = "";
		
		if (port <= 0)
		    throw new WfException("None positive value for port in Update request");

		return WfHttpUtils.BuildUrlBySecurity(host, optionalPath, port);
	}
	
	private void DeleteParamFile(FileMgrItf fileMgr)
	{
		if (fileMgr == null)
			return;

		String paramFile = ParamFileName();
		try
		{
			// IOExceptions are logged, not thrown, so a failed params delete does not stop the
			// clearing of state.
			if (fileMgr.FileExists(paramFile))
				fileMgr.DeleteFile(ParamFileName());
		}
		catch (IOException e)
		{
			WfLog.Warn(module, "Failed to delete param file \"" + paramFile
					+ "\": " + e.toString());
		}
	}

	private boolean VersionAlreadyDownloaded()
	{
        return mDownloadedImportance != TUpdateImportance.UPI_NO_UPDATE;
    }

	private WfVersionUpdater(ServerTalkerObserverItf serverTalkerObserver,
			ServerTalkerDataSupplierItf serverTalkerSupplier)
	{
		mServerTalkerObserver = serverTalkerObserver;
		mServerTalkerDataSupplier = serverTalkerSupplier;
	}

	/**
	 * With no params file nothing is read, importance stays UPI_NO_UPDATE and HandleWeFiStart
	 * returns at once.
	 */
	private void Load() throws WfException
	{
		FileMgrItf fileMgr = FileGlobals.GetFactory().CreateFileMgr();
		WfTextFileReader reader = null;
		try
		{
			fileMgr.Open();
			String paramsFile = ParamFileName();
			if (fileMgr.FileExists(paramsFile))
			{
				reader = WfTextFileReader.Create(fileMgr);
				reader.Open(paramsFile);
				ReadParamsFile(reader);
				// With no update request yet, IsDownloadedFileExist decides market status from the
				// importance just read, so a market record passes without a file.
				if (!IsDownloadedFileExist())
					throw new IOException("Downloaded version file not found");
			}
		}
		catch (IOException e)
		{
			// A corrupt params file or a missing download clears all recorded state before the
			// error is rethrown, so Create fails.
			DeleteDownloadedVersion();
			throw new WfException(e.toString());
		}
		finally
		{
			Close(fileMgr, reader);
			// Close comes first so the files are released before HandleWeFiStart acts on the
			// loaded state.
			HandleWeFiStart();
		}
	}

    private boolean SaveDownloadVersionParamsNoThrow()
    {
        // The new version is downloaded.
        // See if the version params were successfully saved.
        String downloadedFile = mDownloadedFile;
        try
        {
            SaveDownloadedVersionParams();
        }
        catch (WfException e)
        {
            WfLog.Err(module, "Got exception saving version params: " + e.toString());
            // SaveDownloadedVersionParams nulls mDownloadedFile on an IOException, so the name is
            // restored here so OnDownloadFailure can delete the downloaded file.
            mDownloadedFile = downloadedFile;
            OnDownloadFailure();
            return false;
        }
        return true;
    }
    	
	private void SaveDownloadedVersionParams() throws WfException
	{
		FileMgrItf fileMgr = FileGlobals.GetFactory().CreateFileMgr();
		WfTextFileWriter writer = null;
		try
		{
			fileMgr.Open();
			String paramsFile = ParamFileName();

			writer = WfTextFileWriter.Create(fileMgr);
			writer.Replace(paramsFile);
			SaveParamsFile(writer);
		}
		catch (IOException e)
		{
			// Only file and version are reset; fields SaveParamsFile had already filled keep their
			// new values.
			mDownloadedFile = WfStringUtils.NullString();
			mDownloadedVersion = -1;
			throw new WfException(e.toString());
		}
		finally
		{
			Close(fileMgr, writer);
		}
	}
	
	private void ReadParamsFile(WfTextFileReader reader) throws IOException
	{
		String line;
		while (null != (line = reader.ReadLine()))
		{
			// Splitting at the first '=' lets values contain '=': "title=A=B" gives name "title"
			// and value "A=B". Lines with no '=', or with it first, and unknown names are skipped.
			int delimInx = line.indexOf('=');
			if (delimInx > 0)
			{
				String name = line.substring(0, delimInx);
				String value = line.substring(delimInx + 1);
				if (name.equalsIgnoreCase(TOKEN_FILE))
					    mDownloadedFile = value;
				else if (name.equalsIgnoreCase(TOKEN_VERSION))
                {
				    try
				    {
						mDownloadedVersion = Long.parseLong(value);
				    }
				    catch (Throwable e1)
				    {
						WfLog.Warn(module, "Bad version in params file: \"" + value + '"');
				    }
                }
                else if (name.equalsIgnoreCase(TOKEN_TITLE))
                    mDownloadedTitle = value;
                else if (name.equalsIgnoreCase(TOKEN_DESCRIPTION))
                    mDownloadedDescription = value;
                else if (name.equalsIgnoreCase(TOKEN_IMPORTANCE))
                {
                    try
                    {
                        mDownloadedImportance = TUpdateImportance.FromIntToEnum(Integer.parseInt(value));
                    }
                    catch (Throwable e)
                    {
                        // An unreadable importance still marks a download as recorded, using
                        // UPI_NON_CRITICAL.
                        mDownloadedImportance = TUpdateImportance.UPI_NON_CRITICAL;
                        WfLog.Warn(module, "Corrupted version params file: Bad version number");
                    }
                }
                else if (name.equalsIgnoreCase(TOKEN_SIZE))
                {
                    try
                    {
                        mDownloadedByteSize = Integer.parseInt(value);
                    }
                    catch (Throwable e)
                    {
                        WfLog.Warn(module, "Bad size in params file: \"" + value + '"');
                    }
                }
            }
        }
		// Only file and version are mandatory, so an unparsable version, left at -1, rejects the
		// whole file.
		if (mDownloadedFile == null || mDownloadedVersion < 0)
			throw new IOException("Corrupted version params file: Param is missing");
	}

	private void SaveParamsFile(WfTextFileWriter writer) throws IOException
	{
		// Fills the in-memory fields from the request while writing them, so after this they
		// describe the saved download.
		mDownloadedVersion = mUpdateRequest.getWefiVer();
		String downloadedVersionStr = Long.toString(mDownloadedVersion);
        String downloadedByteSizeStr = Integer.toString(mDownloadedByteSize);
        mDownloadedTitle = SafeString(mUpdateRequest.getTitle());
        mDownloadedDescription = SafeString(mUpdateRequest.getDescr());
        byte updateImportance = mUpdateRequest.getFlags();
        // The raw flags byte is written, so an unknown code is stored as is while memory holds
        // UPI_NON_CRITICAL; reading it back yields UPI_NON_CRITICAL too.
        String updateImportanceStr = Integer.toString(updateImportance);
        mDownloadedImportance = ImportanceFromInt(updateImportance);
		WriteParamLine(writer, TOKEN_FILE, mDownloadedFile);
		WriteParamLine(writer, TOKEN_VERSION, downloadedVersionStr);
        // CR and LF become spaces because ReadParamsFile reads one param per line.
        WriteParamLine(writer, TOKEN_TITLE, mDownloadedTitle.replace('\r', ' ').replace('\n', ' '));
        WriteParamLine(writer, TOKEN_DESCRIPTION, mDownloadedDescription.replace('\r', ' ').replace('\n', ' '));
        WriteParamLine(writer, TOKEN_IMPORTANCE, updateImportanceStr);
        WriteParamLine(writer, TOKEN_SIZE, downloadedByteSizeStr);
    }

	private static void WriteParamLine(WfTextFileWriter writer, String name, String value) throws IOException
	{
		writer.WriteLine(new StringBuilder(name).append('=').append(value).toString());
	}

    private static String ParamFileName()
    {
        // The root directory and file name are joined with no separator added.
        return new StringBuilder(CoreFactory.GetWeFiRootDir())
                    .append(NEW_VER_PARAMS_FILENAME)
                    .toString();
    }

	private static void Close(FileMgrItf fileMgr, WfTextFileReader reader)
	{
		// Close errors on the reader or writer are ignored, and the file manager is closed in
		// every case.
		if (reader != null)
			try
			{
				reader.Close();
			}
			catch (IOException e1)
			{
			}
		Close(fileMgr);
	}
	private static void Close(FileMgrItf fileMgr, WfTextFileWriter writer)
	{
		if (writer != null)
			try
			{
				writer.Close();
			}
			catch (IOException e1)
			{
			}
		Close(fileMgr);
	}

	private static void Close(FileMgrItf fileMgr)
	{
		if (fileMgr != null)
			fileMgr.Close();
	}
	
	private static TUpdateImportance ImportanceFromInt(int val)
	{
		try
		{
			return TUpdateImportance.FromIntToEnum(val);
		}
		catch (WfException e)
		{
            // Unknown codes are logged and treated as UPI_NON_CRITICAL rather than thrown.
            WfLog.Warn(module, "Unknown importance value: " + val);
			return TUpdateImportance.UPI_NON_CRITICAL;
		}
	}
	
	private static String SafeString(String str)
	{
		// Turns a null title or description into an empty string before it is stored and written.
		return str == null ? "" : str;
	}
}
