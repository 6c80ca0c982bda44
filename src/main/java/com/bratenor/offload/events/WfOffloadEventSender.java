/*
 * Stores reported events as JSON lines in files under an "OffloadEvents" folder in the app home
 * directory, and uploads files that are full or at least a day old. saveEvent filters each event
 * by its group bits, appends it to today's file, starts a new file when the size limit is reached
 * and deletes the oldest file once it passes the retention days. Uploads go through doUpload to
 * WfBehaveMeta.UploadFile, whose completion callback deletes the sent file and schedules the next
 * try through scheduleFileUpload. The upload steps share the pending-name queue, the mActive flag
 * and mCurrentFileName, while config observers refresh the settings at runtime.
 */
package com.bratenor.offload.events;

import android.net.NetworkInfo;
import android.text.TextUtils;

import com.bratenor.behave.BehaviorFileUploadStatusItf;
import com.bratenor.behave.meta.WfBehaveMeta;
import com.bratenor.ext.util.base.BaseUtilExt;
import com.bratenor.infra.SingleWeFiApp;
import com.bratenor.util.infra.os.factories.OsObjects;
import com.bratenor.sdk.common.WeFiDataConnectionType;
import com.bratenor.time.TimeFactoryItf;
import com.bratenor.time.TimeGlobals;
import com.bratenor.util.base.WeFiTimeType;
import com.bratenor.util.infra.PoolExecutor;
import com.bratenor.util.infra.WeFiRunnable;
import com.bratenor.util.infra.WeFiThreadPool;
import com.bratenor.util.infra.WeFiTimerTask;
import com.bratenor.util.infra.log.LogSection;
import com.bratenor.util.infra.log.LoggerWrapper;
import com.bratenor.util.lang.xcpt.WfException;

import conf.WfConfig;
import conf.WfConfigItf;
import conf.WfConfigObserverItf;
import conf.WfConfigValueItf;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Calendar;
import java.util.LinkedList;
import java.util.Queue;

public class WfOffloadEventSender implements WfConfigObserverItf, BehaviorFileUploadStatusItf {
	private static WfConfigItf sConf;
	private static LoggerWrapper LOG = LoggerWrapper.getLogger(LogSection.OFFLOAD_EVENT_SENDER);
	/**
	 * Created when the class loads, so getInstance normally returns this object without building a
	 * new one.
	 */
	private static WfOffloadEventSender instance = new WfOffloadEventSender();
	private final String OFFLOAD_CONF_PATH = "/wefi/preferences/offload";
	private final String UXT_CONF_PATH = "/wefi/runtime/uxt";
	private final String DIR_NAME = "OffloadEvents";
	private final String FILE_PREFIX = "offloadEvents_";
	/**
	 * Delay in milliseconds before the next queued upload after a success: 300,000 ms.
	 */
	private final long SCHEDULE_FILE_UPLOAD_5M_DELAY = 5 * 60 * 1000;
	/**
	 * Delay in milliseconds before retrying after a failure or when no suitable network is up:
	 * 3,600,000 ms.
	 */
	private final long SCHEDULE_FILE_UPLOAD_1H_DELAY = 60 * 60 * 1000;
	private final int MAX_FILES = 3;
	private long mCnc;
	private long mWefiVersion;
	private int mDomain;
	private int mGroup;
	/**
	 * File names waiting to be uploaded; the head is the one doUpload receives, and it is removed
	 * after a success or when the file is gone.
	 */
	private Queue<String> mFilePathQueue = new LinkedList<String>();
	private String mUploadUrl = "";
	private String mUrl = "";
	private String mPath = "";
	private int mPort = 0;
	private boolean mIsSSL;
	private int mMaxFileSize = 1024 * 1024;
	private int mMaxTimeToSaveFile = 3;
	/**
	 * Bit mask of event groups to record; the default -1 has every bit set, so all groups 0 to 31
	 * pass until config says otherwise.
	 */
	private int mEventsFlags = -1;
	private boolean mUseCell = false;
	private String mDomainId;
	/**
	 * True while an upload is in flight, so doUpload starts at most one upload at a time; cleared
	 * in the completion callback.
	 */
	private boolean mActive = false;
	/**
	 * Name of the file being uploaded, so saveEvent does not pick it to append to.
	 */
	private String mCurrentFileName = "";

	private WfOffloadEventSender() {

	}

	public static WfOffloadEventSender getInstance() {
		if (instance == null) {
			instance = new WfOffloadEventSender();
		}
		return instance;
	}

	/**
	 * Reads config and builds mUploadUrl before scanning for files, so the first upload attempt
	 * already has a URL.
	 */
	public void onRegister() {
		addWfConfigObservers();
		uploadFilesIfNeeded();
	}

	/**
	 * mCnc and mWefiVersion become part of every file name made by createFileName, so call this
	 * before saveEvent.
	 */
	public void setUserIdentifier(long cnc, long wefiVersion, int domain, int group) {
		mCnc = cnc;
		mWefiVersion = wefiVersion;
		mDomain = domain;
		mGroup = group;
	}

	private void addWfConfigObservers() {
		try {
			if (sConf == null)
				sConf = WfConfig.GetInstance();
			try {
				sConf.AddObserver(OFFLOAD_CONF_PATH, this);
				sConf.AddObserver(UXT_CONF_PATH, this);
			} catch (WfException e) {
				LOG.ex(e);
				e.printStackTrace();
			}
			mUrl = sConf.GetString(OFFLOAD_CONF_PATH, "events_url", mUrl);
			mPath = sConf.GetString(OFFLOAD_CONF_PATH, "events_url_path", mPath);
			mPort = sConf.GetInt32(OFFLOAD_CONF_PATH, "events_port", mPort);
			mIsSSL = 1 == sConf.GetInt32(OFFLOAD_CONF_PATH, "isSSL", 0);
			mMaxFileSize = sConf.GetInt32(OFFLOAD_CONF_PATH, "events_file_max_size", mMaxFileSize);
			mMaxTimeToSaveFile = sConf.GetInt32(OFFLOAD_CONF_PATH, "events_file_max_days", mMaxTimeToSaveFile);
			// The config value is cast to byte before it is stored in the int mask.
			mEventsFlags = (byte) sConf.GetInt32(OFFLOAD_CONF_PATH, "events_flags", mEventsFlags);
			mUseCell = 1 == sConf.GetInt32(UXT_CONF_PATH, "use_cell", 0);
			// The upload URL is built only here and when the "entropy" key arrives; later changes
			// to url, path, port or SSL take effect at the next rebuild.
			buildUrl(mUrl, mPath, mPort, mIsSSL);
			LOG.d("addWfConfigObservers():", "\n", "mUrl: ", mUrl, "\n", "mPath: ", mPath, "\n", "mPort: ", mPort, "\n", "mIsSSL: ", mIsSSL, "\n", "mMaxFileSize: ", mMaxFileSize, "\n", "mMaxTimeToSaveFile: ", mMaxTimeToSaveFile, "\n", "mEventsFlags: ", mEventsFlags);
		} catch (Exception e) {
			LOG.e(e);
		}
	}

	public int saveEvent(Event e) {

		// A disabled group returns at once, so no file is created or touched for the event.
		if (!isEventNeedToReported(mEventsFlags, TEvent.getEventGroup(e.getEventType()))) {
			return 0;
		}

		File file;
		FileWriter writer = null;
		File[] files;
		String eventStr;
		StringBuilder builder;
		String fileName = "";
		String oldestFileName = "";
		Calendar calDate;
		long minDate = 0;
		long maxDate = 0;

		try {
			eventStr = e.getJsonObj().toString();

			try {
				file = new File(SingleWeFiApp.getInstance().getHomeDir(), DIR_NAME);

				if (!file.exists()) {
					file.mkdirs();
				}

				// minDate starts at the current time, so only files with an earlier timestamp can
				// be taken as the oldest.
				minDate = WeFiTimeType.localTimeInMillis();
				fileName = createFileName(minDate);
				files = file.listFiles();
				calDate = Calendar.getInstance();
				calDate.setTimeInMillis(minDate);
				// Clears pending names each time an event is saved; uploadFilesIfNeeded refills
				// the queue later.
				mFilePathQueue.clear();

				// With three or more entries in the folder, the event is dropped, and an upload of
				// day-old files is tried to make room.
				if (files.length >= MAX_FILES) {
					LOG.d("max files ( ", MAX_FILES, " )");
					uploadFilesIfNeeded();
					return 0;
				}

				for (int i = 0; i < files.length; i++) {
					// Scanning stops at the first entry without the prefix, so later entries in
					// the listing are skipped.
					if (!files[i].getName().startsWith(FILE_PREFIX)) {
						break;
					}
					// 33 is the 14-character prefix plus the 19-character timestamp, as in four
					// year digits, five two-digit fields and five underscores.
					if (files[i].getName().length() < 33) {
						continue;
					}
					// timestamp part that follows the file prefix
					String date = files[i].getName().substring(FILE_PREFIX.length(), FILE_PREFIX.length() + 19);
					long fileDate = formatTimeToTimestamp(date);
					Calendar calFileDate = Calendar.getInstance();
					calFileDate.setTimeInMillis(fileDate);

					// Only day-of-year is compared, so the newest file from the same day is reused
					// unless it is the one being uploaded.
					if (calFileDate.get(Calendar.DAY_OF_YEAR) == calDate.get(Calendar.DAY_OF_YEAR)) {
						if (fileDate > maxDate) {
							maxDate = fileDate;
							if (!files[i].getName().equals(mCurrentFileName)) {
								fileName = files[i].getName();
								LOG.d("Files ", ">>> ", files[i].getName());
							}
						}
					}

					if (fileDate < minDate) {
						minDate = fileDate;
						oldestFileName = files[i].getName();
					}
				}

				builder = new StringBuilder();
				File currentFile = new File(file, fileName);

				// FileWriter below truncates the file, so the old contents are read first and
				// written back ahead of the new line.
				if (currentFile.exists()) {
					String line;
					BufferedReader buff = null;
					try {
						buff = new BufferedReader(new FileReader(currentFile));
						while ((line = buff.readLine()) != null) {
							builder.append(line).append('\n');
						}
					} catch (IOException ioe) {
						LOG.e(ioe);
					} finally {
						if (buff != null) {
							try {
								buff.close();
							} catch (IOException ioe) {
								LOG.e(ioe);
							}
						}
					}
				}

				try {
					writer = new FileWriter(currentFile);
					writer.append(builder).append(eventStr).append('\n');
					writer.flush();
				} catch (Exception ex) {
					LOG.ex(ex);
				} finally {
					if (writer != null) {
						try {
							writer.close();
						} catch (Exception exception) {
							LOG.ex(exception);
						}
					}
				}

				LOG.d("event saved: ", eventStr, "\n", "file size: ", currentFile.length());
				LOG.d("mMaxFileSize: ", mMaxFileSize);

				// The type check keeps the recursive save of the MAX_FILE_SIZE marker from
				// starting another rotation.
				if (currentFile.length() >= mMaxFileSize && e.getEventType() != TEvent.MAX_FILE_SIZE.getByte()) {
					Event eventMaxFileSizeReached = new Event(TEvent.MAX_FILE_SIZE.getByte(), WeFiTimeType.localTimeInMillis());
					saveEvent(eventMaxFileSizeReached);
					doUpload(fileName);
					// A new empty file with the current timestamp becomes the newest file for
					// today, so the next event goes there.
					fileName = createFileName(WeFiTimeType.localTimeInMillis());
					LOG.d("create new instance file: ", fileName);
					File newFile = new File(file, fileName);

					try {
						writer = new FileWriter(newFile);
						writer.append("");
						writer.flush();
					} catch (Exception ex) {
						LOG.ex(ex);
					} finally {
						if (writer != null) {
							try {
								writer.close();
							} catch (Exception exception) {
								LOG.ex(exception);
							}
						}
					}
				}

				// Retention check, for example: with 3 days, a file from day 10 of the year
				// expires on day 13 or later, or as soon as the year has rolled over.
				if (!oldestFileName.equals("")) {
					Calendar calOldest = Calendar.getInstance();
					calOldest.setTimeInMillis(minDate);
					calOldest.add(Calendar.DAY_OF_MONTH, mMaxTimeToSaveFile);
					if (calOldest.get(Calendar.YEAR) < calDate.get(Calendar.YEAR)
							|| (calOldest.get(Calendar.YEAR) == calDate.get(Calendar.YEAR) && calOldest.get(Calendar.DAY_OF_YEAR) <= calDate.get(Calendar.DAY_OF_YEAR))) {
						String filePath = BaseUtilExt.buildStr(SingleWeFiApp.getInstance().getHomeDir(), "/", DIR_NAME, "/", oldestFileName);
						LOG.d("need to delete instance file: ", filePath);
						if (deleteFile(filePath)) {
							Event eventFIleDeleted = new Event(TEvent.FILE_DELETED.getByte(), WeFiTimeType.localTimeInMillis());
							// Records the deletion as its own event; this nested save runs the
							// same filtering and rotation steps.
							saveEvent(eventFIleDeleted);
						}
					}
				}

			} catch (Exception ex) {
				ex.printStackTrace();
			}

		} catch (Exception ex) {
			LOG.e(ex);
		}

		return 0;
	}

	/**
	 * Returns true only when File.delete reports success; any exception is logged and gives false.
	 */
	private boolean deleteFile(String path) {
		boolean result = false;
		try {
			result = new File(path).delete();
			if (result) {
				LOG.d("file deleted: ", path);
			}
		} catch (Exception ex) {
			LOG.e(ex);
		}
		return result;
	}

	private void HandleConfigValue(String key, WfConfigValueItf value) {
		if (key == null || value == null)
			return;
		// Strips either watched path prefix, so a key such as
		// "/wefi/preferences/offload/events_port" is compared as "events_port".
		key = key.replace(OFFLOAD_CONF_PATH + "/", "").replace(UXT_CONF_PATH + "/", "");
		LOG.d("HandleConfigValue() ", key, ":", value);
		if (key.equals("events_url")) {
			try {
				mUrl = value.GetString();
			} catch (Exception e) {
				LOG.ex(e);
			}
		} else if (key.equals("events_url_path")) {
			try {
				mPath = value.GetString();
			} catch (Exception e) {
				LOG.ex(e);
			}
		} else if (key.equals("events_port")) {
			try {
				mPort = value.GetInt32();
			} catch (Exception e) {
				LOG.ex(e);
			}
		} else if (key.equals("events_file_max_size")) {
			try {
				mMaxFileSize = value.GetInt32();
			} catch (Exception e) {
				LOG.ex(e);
			}
		} else if (key.equals("events_file_max_days")) {
			try {
				mMaxTimeToSaveFile = value.GetInt32();
			} catch (Exception e) {
				LOG.ex(e);
			}
		} else if (key.equals("isSSL")) {
			try {
				mIsSSL = 1 == value.GetInt32();
			} catch (Exception e) {
				LOG.ex(e);
			}
		} else if (key.equals("events_flags")) {
			try {
				mEventsFlags = value.GetInt32();
			} catch (Exception e) {
				LOG.ex(e);
			}
		} else if (key.equals("entropy")) {
			// Rebuilds the URL on the offload pool from whatever url, path, port and SSL values
			// are current.
			new WeFiRunnable(PoolExecutor.OFFLOAD, "OffloadEntropyTask") {
				@Override
				public void onRun() throws Exception {
					buildUrl(mUrl, mPath, mPort, mIsSSL);
				}
			}.submitOnThreadPool();
		} else if (key.equals("use_cell")) {
			try {
				mUseCell = 1 == value.GetInt32();
			} catch (Exception e) {
				LOG.ex(e);
			}
		}
	}

	@Override
	public void WfConfig_OnValueCreated(String path, WfConfigValueItf value) {
		HandleConfigValue(path, value);
	}

	@Override
	public void WfConfig_OnValueChanged(String path, WfConfigValueItf oldValue, WfConfigValueItf newValue) {
		HandleConfigValue(path, newValue);
	}

	/**
	 * Removing a value leaves the last known setting in place.
	 */
	@Override
	public void WfConfig_OnValueRemoved(String path, WfConfigValueItf value) {
	}

	private String buildUrl(String aUrl, String aPath, int aPort, boolean aIsHttps) {
		String uploadUrl = null;
		if (!TextUtils.isEmpty(aUrl)) {
			StringBuilder builder = new StringBuilder("");
			// A url that already has a scheme is kept as given, and aIsHttps then only affects the
			// port rule.
			if (aUrl.indexOf("://") < 0) {
				builder.append("http");
				if (aIsHttps) {
					builder.append('s');
				}
				builder.append("://");
			}
			builder.append(aUrl);

			boolean isValidPort = (aPort > 0) && (aPort <= 65535);
			if (aIsHttps) {
				if (isValidPort && (aPort != 443)) {
					isValidPort = true;
				} else {
					isValidPort = false;
				}
			} else {
				if (isValidPort && (aPort != 80)) {
					isValidPort = true;
				} else {
					isValidPort = false;
				}
			}

			if (isValidPort) {
				builder.append(':').append(aPort);
			}

			if ((aPath != null) && (aPath.length() > 0)) {
				if (aPath.charAt(0) != '/') {
					builder.append('/');
				}
				builder.append(aPath);
			}
			uploadUrl = builder.toString();
		}
		LOG.d("buildUrl() url: ", uploadUrl);
		mUploadUrl = uploadUrl;
		return mUploadUrl;
	}

	/**
	 * Missing file: the queue head is dropped. No suitable network: retry in one hour. Empty URL:
	 * nothing happens and mActive stays false.
	 */
	private void doUpload(String currentFileName) {

		if (mActive) {
			return;
		}

		String filePath = BaseUtilExt.buildStr(SingleWeFiApp.getInstance().getHomeDir(), "/", DIR_NAME, "/", currentFileName);

		LOG.d("doUpload() filePath: ", filePath);

		if (!new File(filePath).exists()) {
			LOG.d("Upload file denied, file not exist: file=", filePath);

			if (mFilePathQueue.size() > 0) {
				mFilePathQueue.remove();
			}
			return;
		}

		if (!canUploadOverCurrentConnection()) {
			scheduleFileUpload(SCHEDULE_FILE_UPLOAD_1H_DELAY);
			return;
		}

		if (!TextUtils.isEmpty(mUploadUrl)) {
			LOG.d("Upload: file=", filePath, ", url=", mUploadUrl);

			// Set before the upload starts so overlapping calls return early until the callback
			// clears them.
			mActive = true;
			mCurrentFileName = currentFileName;

			WfBehaveMeta.UploadFile(filePath, mUploadUrl, this);
		}
	}

	/**
	 * Wi-Fi is always allowed; cellular only when use_cell is 1 and the platform reports mobile
	 * data available.
	 */
	private boolean canUploadOverCurrentConnection() {
		NetworkInfo wifiNet = OsObjects.factory().connectivityMngr().getNetworkInfo(WeFiDataConnectionType.WIFI);
		LOG.d("wifiNet.isConnected()= ", wifiNet.isConnected());
		if (wifiNet.isConnected()) {
			return true;
		}

		LOG.d("wifiNet.isConnected()= ", wifiNet.isConnected());
		boolean isCellNetAvailable = OsObjects.factory().cellCmds().isDataAvailable();
		LOG.d("mUseCell= ", wifiNet.isConnected(), " mobileDataEnabled= ", isCellNetAvailable);
		if (mUseCell && isCellNetAvailable) {
			return true;
		}

		LOG.d("Uploading over current connection not allowed,useCell=", mUseCell, ",cellConnected=", isCellNetAvailable);
		return false;
	}

	@Override
	public void BehaviorFileUploadStatus_OnComplete(String aStatus) {
		LOG.d("BehaviorFileUploadStatus_OnComplete: ", aStatus);
		long schedule_delay = SCHEDULE_FILE_UPLOAD_1H_DELAY;

		// A status starting with the file prefix is taken as success and holds the uploaded file's
		// name, which is then deleted.
		if ((aStatus != null) && aStatus.startsWith(FILE_PREFIX)) {
			LOG.d("File successfully uploaded: file=", aStatus, ", url=", mUploadUrl);

			try {
				String filePath = BaseUtilExt.buildStr(SingleWeFiApp.getInstance().getHomeDir(), "/", DIR_NAME, "/", aStatus);
				deleteFile(filePath);
			} catch (Exception ex) {
				LOG.e(ex);
			}

			if (mFilePathQueue.size() > 0) {
				mFilePathQueue.remove();
			}

			// After a success the next queued file goes after five minutes; otherwise the same
			// head is retried after one hour.
			schedule_delay = SCHEDULE_FILE_UPLOAD_5M_DELAY;
		} else {
			LOG.d("File failed to upload: response=", aStatus, ", url=", mUploadUrl);
		}

		mActive = false;
		mCurrentFileName = "";

		scheduleFileUpload(schedule_delay);
	}

	/**
	 * The timer fires once after the delay and hands the work to the offload pool, which uploads
	 * the current queue head if one remains.
	 */
	private void scheduleFileUpload(long delay) {
		LOG.d("scheduleFileUpload() delay: ", delay);
		WeFiTimerTask timerTask = new WeFiTimerTask("WfOffloadEventSender Scheduler") {
			@Override
			public void onTimerRun() {
				new WeFiRunnable(PoolExecutor.OFFLOAD, "Offload.events.ScheduleFileUpload") {
					@Override
					public void onRun() throws Exception {
						if (mFilePathQueue.size() > 0) {
							doUpload(mFilePathQueue.element());
						}
					}
				}.submitOnThreadPool();
			}
		};
		WeFiThreadPool.scheduleOneTimeTask(timerTask, delay);
	}

	/**
	 * Queues every prefixed, well-formed file whose timestamp is at least 86,400,000 ms (24 hours)
	 * old, then starts uploading the first one.
	 */
	private void uploadFilesIfNeeded() {
		LOG.d("uploadFilesIfNeeded()");

		try {

			File file = new File(SingleWeFiApp.getInstance().getHomeDir(), DIR_NAME);

			if (!file.exists()) {
				file.mkdirs();
			}

			long now = WeFiTimeType.localTimeInMillis();
			File[] files = file.listFiles();

			LOG.d("uploadFilesIfNeeded() found ", files.length, " files.");

			for (int i = 0; i < files.length; i++) {
				if (!files[i].getName().startsWith(FILE_PREFIX)) {
					break;
				}

				if (files[i].getName().length() < 33) {
					continue;
				}

				// timestamp part that follows the file prefix
				String date = files[i].getName().substring(FILE_PREFIX.length(), FILE_PREFIX.length() + 19);
				long fileDate = formatTimeToTimestamp(date);

				// A name whose timestamp fails to parse gives 0, so that file always counts as old
				// enough to upload.
				if ((now - fileDate) >= (1000 * 60 * 60 * 24)) {
					mFilePathQueue.add(files[i].getName());
				}
			}

			if (mFilePathQueue.size() > 0) {
				doUpload(mFilePathQueue.element());
			}

		} catch (Exception ex) {
			LOG.e(ex);
		}
	}

	public void setDomainId(String domainId) {
		mDomainId = domainId;
	}

	/**
	 * Example: "a_b_c_d_e_f" is rebuilt as "a/b/c d:e:f" for the time factory; any count other
	 * than six parts, or a parse error, returns 0.
	 */
	private long formatTimeToTimestamp(String strDate) {
		long time = 0;
		LOG.d("formatTimeToTimestamp() formatTime=", strDate);

		try {
			TimeFactoryItf timeFactory = TimeGlobals.GetFactory();
			String[] p = strDate.split("_");

			if (p.length == 6) {
				String dateStr = BaseUtilExt.buildStr(new Object[] { p[0], "/", p[1], "/", p[2], " ", p[3], ":", p[4], ":", p[5] });
				time = timeFactory.TimeInMillis(dateStr);
				LOG.d("formatTimeToTimestamp() timestamp=", time);
			}
		} catch (Exception e) {
			LOG.e(e);
		}

		return time;
	}

	/**
	 * Copies digits and turns each of the first five non-digit characters into '_', stopping at
	 * the sixth. With fewer than six separators the error is logged and "" is returned.
	 */
	private String timeStr(long timeStamp) {
		try {
			String str = TimeGlobals.GetFactory().TimeString(timeStamp);

			StringBuilder builder = new StringBuilder("");

			int n = 6;
			int i = 0;
			int cnt = 0;
			int len = str.length();

			while (i < len) {
				char c = str.charAt(i);
				if ((c >= '0') && (c <= '9')) {
					builder.append(c);
				} else {
					if (++cnt == n) {
						break;
					}

					builder.append('_');
				}
				i++;
			}

			if (cnt != n) {
				StringBuilder message = new StringBuilder("Time string \"").append(builder).append("\": expected").append(n).append(" elements but found only ").append(cnt);
				throw new WfException(message.toString());
			}

			return builder.toString();
		} catch (WfException e) {
			LOG.e(e);
		}

		return "";
	}

	/**
	 * Name layout: prefix, timestamp, domain id, version, cnc, then ".json"; an unset domain id
	 * appears as the text "null".
	 */
	private String createFileName(long timeStamp) {
		StringBuilder builder = new StringBuilder("");

		builder.append(FILE_PREFIX);
		builder.append(timeStr(timeStamp));
		builder.append("_").append(mDomainId);
		builder.append("_").append(mWefiVersion);
		builder.append("_").append(mCnc);
		builder.append(".json");

		return builder.toString();
	}

	/**
	 * Tests one bit of the mask, for example groups 5 (binary 101): group 2 gives 5 & 4 = 4, true;
	 * group 1 gives 5 & 2 = 0, false.
	 */
	private boolean isEventNeedToReported(int groups, int groupToCheck) {
		return (groups & (1 << groupToCheck)) != 0;
	}

}
