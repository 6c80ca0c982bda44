package com.bratenor.behave.debug;

import com.bratenor.behave.BehaviorFileUploadStatusItf;
import com.bratenor.behave.StorageItemItf;
import com.bratenor.behave.meta.WfBehaveMeta;
import com.bratenor.util.logger.WfLog;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * Collects debug information in a folder: a text file of lines (with the ids of the measurements
 * sent to the server and the measurements concluded) and copies of files. On close the bundle is
 * frozen under a time-stamped name and, when sending is enabled and an upload URL is set, each of
 * its files is uploaded. There is always one collector (GetInstance); it keeps nothing until
 * Configure turns collecting on.
 */
public class WfDebugInfoMgr implements WfDebugInfoItf, BehaviorFileUploadStatusItf
{
	private static final String module = "WfDebugInfoMgr";
	private static final String LINES_FILE = "debug_info.txt";

	private static WfDebugInfoMgr mInstance;

	private File mDir;
	private WfLogFilesProviderItf mLogFilesProvider;
	private boolean mCollecting;
	private boolean mSendingEnabled;
	private String mUploadUrl;
	private StringBuilder mSentIdsLine;
	private int mPendingUploads;
	private String mLastUploadError;

	private WfDebugInfoMgr()
	{
	}

	/** The collector (collecting nothing until configured). */
	public static synchronized WfDebugInfoMgr GetInstance()
	{
		if (mInstance == null)
		{
			mInstance = new WfDebugInfoMgr();
		}
		return mInstance;
	}

	/**
	 * Turns collecting on (into dir) or off; sending uploads each closed bundle to uploadUrl.
	 */
	public synchronized void Configure(String dir, WfLogFilesProviderItf logFilesProvider, boolean collect,
			boolean send, String uploadUrl)
	{
		mLogFilesProvider = logFilesProvider;
		mCollecting = collect && dir != null;
		mSendingEnabled = send;
		mUploadUrl = uploadUrl;
		if (mCollecting)
		{
			mDir = new File(dir);
			if (!mDir.isDirectory() && !mDir.mkdirs())
			{
				WfLog.Err(module, "Cannot create debug info folder " + dir);
				mCollecting = false;
			}
		}
	}

	public synchronized boolean IsCollecting()
	{
		return mCollecting;
	}

	public synchronized boolean IsSendingEnabled()
	{
		return mCollecting && mSendingEnabled && mUploadUrl != null && mUploadUrl.length() > 0;
	}

	public File GetDir()
	{
		return mDir;
	}

	@Override
	public synchronized void AddDebugInfoLine(String line)
	{
		if (!mCollecting)
			return;
		String stamp = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date());
		try (PrintWriter out = new PrintWriter(new FileWriter(new File(mDir, LINES_FILE), true)))
		{
			out.println(stamp + " " + line);
		}
		catch (IOException e)
		{
			WfLog.Err(module, "Cannot write debug info line: " + e);
		}
	}

	@Override
	public synchronized void AddSentMeasureId(long measureId)
	{
		if (!mCollecting)
			return;
		if (mSentIdsLine == null)
		{
			mSentIdsLine = new StringBuilder("sent measures:");
		}
		mSentIdsLine.append(' ').append(measureId);
	}

	@Override
	public synchronized void CloseSentMeasureIdsLine(String remark)
	{
		if (!mCollecting)
			return;
		StringBuilder line = (mSentIdsLine != null) ? mSentIdsLine : new StringBuilder("sent measures:");
		mSentIdsLine = null;
		if (remark != null && remark.length() > 0)
		{
			line.append(" (").append(remark).append(')');
		}
		AddDebugInfoLine(line.toString());
	}

	@Override
	public synchronized void CopyFile(String fileNameWithPath)
	{
		if (!mCollecting)
			return;
		File src = new File(fileNameWithPath);
		if (!src.isFile())
		{
			WfLog.Debug(module, "No file to copy: " + fileNameWithPath);
			return;
		}
		try
		{
			Files.copy(src.toPath(), new File(mDir, src.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
		}
		catch (IOException e)
		{
			WfLog.Err(module, "Cannot copy " + fileNameWithPath + ": " + e);
		}
	}

	@Override
	public synchronized void AddConcludedMeasure(StorageItemItf measure)
	{
		if (mCollecting && measure != null)
		{
			AddDebugInfoLine("concluded measure: type=" + measure.GetStorageItemType() + " " + measure);
		}
	}

	@Override
	public void CloseAndSendCollectedDebugInfo()
	{
		ArrayList<String> toSend = new ArrayList<String>();
		String url;
		synchronized (this)
		{
			if (!mCollecting)
				return;
			if (mSentIdsLine != null)
			{
				CloseSentMeasureIdsLine(null);
			}
			if (mLogFilesProvider != null)
			{
				ArrayList<String> logs = mLogFilesProvider.GetLogFiles();
				if (logs != null)
				{
					for (String log : logs)
					{
						CopyFile(log);
					}
				}
			}
			String stamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
			File bundle = new File(mDir, "sent_" + stamp);
			if (!bundle.mkdirs())
			{
				WfLog.Err(module, "Cannot create bundle folder " + bundle);
				return;
			}
			File[] files = mDir.listFiles();
			if (files != null)
			{
				for (File f : files)
				{
					if (f.isFile() && f.renameTo(new File(bundle, f.getName())))
					{
						toSend.add(new File(bundle, f.getName()).getPath());
					}
				}
			}
			url = IsSendingEnabled() ? mUploadUrl : null;
			if (url != null)
			{
				mPendingUploads += toSend.size();
			}
		}
		WfLog.Debug(module, "Debug info closed: " + toSend.size() + " files" + (url != null ? ", sending" : ""));
		if (url != null)
		{
			for (String path : toSend)
			{
				WfBehaveMeta.UploadFile(path, url, this);
			}
		}
	}

	@Override
	public synchronized void BehaviorFileUploadStatus_OnComplete(String errorOrNull)
	{
		if (mPendingUploads > 0)
		{
			mPendingUploads--;
		}
		if (errorOrNull != null)
		{
			mLastUploadError = errorOrNull;
			WfLog.Err(module, "Debug info upload failed: " + errorOrNull);
		}
	}

	public synchronized int GetPendingUploads()
	{
		return mPendingUploads;
	}

	public synchronized String GetLastUploadError()
	{
		return mLastUploadError;
	}
}
