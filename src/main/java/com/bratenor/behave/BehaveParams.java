/*
 * Keeps clock readings, the last shutdown and limit-exceeded times, a connection id counter, and
 * accumulated Wi-Fi and cellular usage with Rx-weighted bandwidth in memory, and mirrors them to a
 * binary file. Create resets every field, then loads the file. A read failure or a mismatch of the
 * leading version word or the trailing verifier falls back to zeros. Mutators write the whole
 * record back through Save, so Load and Save must read and write fields in the same order. Files
 * are opened through a manager from FileGlobals' factory, which is closed and released after every
 * access.
 */
package com.bratenor.behave;

import com.bratenor.file.FileGlobals;
import com.bratenor.file.FileMgrItf;
import com.bratenor.file.WfBinFileReader;
import com.bratenor.file.WfBinFileWriter;
import com.bratenor.util.logger.TCrashReportType;
import com.bratenor.util.logger.WfLog;
import com.bratenor.time.TimeGlobals;

import java.io.EOFException;
import java.io.FileNotFoundException;
import java.io.IOException;

public class BehaveParams {
	private static final String module = "BehaveParams";

	/**
	 * Save writes this value last and Load checks it last, so a truncated or partly written file
	 * fails this check or an earlier read, and Load falls back to defaults.
	 */
	private static final int VALIDITY_VERIFIER = 16909062;
	private long mFileVer;

	private long mLocalMs;
	private long mGmtMs;
	private long mServerMs;
	private long mLastWeFiShutdownMs;
	// Last time data limit was exceeded
	private long mLastLimitExceededMs;
	// Last connection id used
	private long mLastConnectionId;

	// Accumulated usage since the last reset
	private long mAccumulatedTimeWiFi;
	private long mAccumulatedTimeCell;

	// Sum of bandwidth weighted by Rx bytes
	private long mSumWeightedBandwidth;
	// Use this to avg out the weights when dividing: sum over all Rx
	private long mSumRxWithBandwidth;

	// Cell feedback: last non-zero reported cell bandwidth and applying
	// cell-id. Used to approximate bandwidth if not provided with
	// session-ended.
	private int mLastCellBandwidth;
	/**
	 * The last cell id and bandwidth are not part of the saved record. After a reload they stay 0
	 * and null until ReportSessionCell sees a positive bandwidth.
	 */
	private String mLastCellIdWithBandwidth;

	/**
	 * These are created once in the constructor and afterwards only zeroed, read into or added to,
	 * never replaced, so ReadTraffic and the getters work on the same instances.
	 */
	private Traffic mAccumulatedWiFi;
	private Traffic mAccumulatedCell;

	private String mFileName;

	/**
	 * These fallback bandwidths, in the same bits-per-second values the report methods take, are
	 * used when a session reports none.
	 */
	private static final int DEFAULT_BW_CELL = 1000000;
	private static final int DEFAULT_BW_WIFI = 2500000;

	/**
	 * Each bandwidth-times-bytes product is divided by this factor. Dividing mSumWeightedBandwidth
	 * by mSumRxWithBandwidth therefore gives the Rx-weighted average bandwidth scaled down by the
	 * same factor.
	 */
	private static final int WEIGHTED_SUM_FACTOR = 1000;

	/**
	 * Load runs after the constructor's Init, so a missing file leaves every field at its reset
	 * value before the connection id is seeded.
	 */
	public static BehaveParams Create(String fileName) {
		BehaveParams instance = new BehaveParams(fileName);
		instance.Load();
		return instance;
	}

	private BehaveParams(String fileName) {
		mFileName = fileName;

		mAccumulatedWiFi = new Traffic();
		mAccumulatedCell = new Traffic();

		// Init zeroes the two Traffic objects, so they must be created before this call.
		this.Init();
	}

	private void Init() {
		mLocalMs = 0;
		mGmtMs = 0;
		mServerMs = 0;
		mLastWeFiShutdownMs = 0;
		mLastLimitExceededMs = 0;
		mLastConnectionId = 0;

		mAccumulatedTimeWiFi = 0;
		mAccumulatedTimeCell = 0;

		mSumWeightedBandwidth = 0;
		mSumRxWithBandwidth = 0;

		mAccumulatedWiFi.Zero();
		mAccumulatedCell.Zero();
	}

	private void Load() {
		FileMgrItf mgr = null;
		WfBinFileReader rd = null;
		String msg;
		boolean useDefaults = true;
		try {
			// The do/while(false) runs once and only serves as a break target for the catch
			// blocks.
			do {
				try {
					mgr = FileGlobals.GetFactory().CreateFileMgr();
					mgr.Open();
					rd = WfBinFileReader.Create(mgr);
					rd.Open(mFileName);

					// This is read as a 32-bit value and matched against the constant Save writes
					// first; any other value aborts the load.
					mFileVer = rd.ReadInt32();
					// Expected file version
					if (mFileVer != -1412628432L) {
						throw new Exception(
								"File version not as expected");
					}

					// Fields are read in exactly the order Save writes them, and a mismatch would
					// silently shift every later value.
					mLocalMs = rd.ReadInt64();
					mGmtMs = rd.ReadInt64();
					mServerMs = rd.ReadInt64();
					mLastWeFiShutdownMs = rd.ReadInt64();
					mLastLimitExceededMs = rd.ReadInt64();
					mLastConnectionId = rd.ReadInt64();

					mAccumulatedTimeWiFi = rd.ReadInt64();
					mAccumulatedTimeCell = rd.ReadInt64();

					mSumWeightedBandwidth = rd.ReadInt64();
					mSumRxWithBandwidth = rd.ReadInt64();

					ReadTraffic(rd, mAccumulatedWiFi);
					ReadTraffic(rd, mAccumulatedCell);

					int verifier = rd.ReadInt32();
					if (verifier != VALIDITY_VERIFIER) {
						throw new Exception(
								"File corrupted: Validity verifier not as expected");
					}
					// All OK: no need for defaults
					useDefaults = false;

				} catch (FileNotFoundException fnf) {
					// A missing file is logged only at debug level, with no crash report. Java
					// requires this catch to come before the general one.
					msg = "Behave params file does not exist. Using defaults.";
					WfLog.Debug(module, msg);
					break;
				} catch (Exception ex) {
					// Any other failure, including a bad version, a bad verifier or a short file,
					// is logged and reported. Fields read before the failure stay overwritten
					// until Init below.
					msg = "Failed to load behave params. Resorting to defaults. Reason: ";
					msg += ex.toString() + ex.getMessage();
					WfLog.Err(module, msg);
					WfLog.CreateCrashReport(
							TCrashReportType.CRT_EXCEPTION, msg, ex, "");
					break;
				}
			} while (false);
		} finally {

			// This runs on success, on each caught failure and on uncaught errors, so the reader
			// and manager are released on every path.
			CloseReadFile(rd, mgr);
		}
		// Any erroneous operation? Initialize to be on the safe side
		if (useDefaults)
			Init();

		// If connection id not set (first time run), init it according to Gmt
		// time and save it.
		if (mLastConnectionId == 0) {
			// This also runs after a failed load, since Init zeroes the id. The seeded value is
			// saved at once so later instances read it back.
			mLastConnectionId = TimeGlobals.GetFactory().GmtTime();
			msg = "Initialized connection id to: " + mLastConnectionId;
			WfLog.Debug(module, msg);
			Save();
		}
	}

	/**
	 * One Traffic is written as two 64-bit counters and one 32-bit value, the layout ReadTraffic
	 * consumes.
	 */
	private void WriteTraffic(WfBinFileWriter wr, Traffic f) throws IOException {
		wr.WriteInt64(f.mRx);
		wr.WriteInt64(f.mTx);
		wr.WriteInt32(f.mUsedApi);
	}

	private void ReadTraffic(WfBinFileReader rd, Traffic f) throws EOFException,
			IOException {
		f.mRx = rd.ReadInt64();
		f.mTx = rd.ReadInt64();
		f.mUsedApi = rd.ReadInt32();
	}

	private int Save() {
		FileMgrItf mgr = null;
		WfBinFileWriter wr = null;
		// 0 means saved. -1045 means an exception stopped the write part way, so the file may hold
		// an incomplete record.
		int err = 0;
		String msg;
		try {
			do {
				try {
					mgr = FileGlobals.GetFactory().CreateFileMgr();
					mgr.Open();
					wr = WfBinFileWriter.Create(mgr);
					wr.Open(mFileName);

					// File version
					wr.WriteInt32(-1412628432);
					wr.WriteInt64(mLocalMs);
					wr.WriteInt64(mGmtMs);
					wr.WriteInt64(mServerMs);
					wr.WriteInt64(mLastWeFiShutdownMs);
					wr.WriteInt64(mLastLimitExceededMs);
					wr.WriteInt64(mLastConnectionId);

					wr.WriteInt64(mAccumulatedTimeWiFi);
					wr.WriteInt64(mAccumulatedTimeCell);

					wr.WriteInt64(mSumWeightedBandwidth);
					wr.WriteInt64(mSumRxWithBandwidth);

					WriteTraffic(wr, mAccumulatedWiFi);
					WriteTraffic(wr, mAccumulatedCell);

					wr.WriteInt32(VALIDITY_VERIFIER);
				} catch (Exception ex) {
					msg = "Failed to save behave params: ";
					msg += ex.toString();
					WfLog.Err(module, msg);
					WfLog.CreateCrashReport(
							TCrashReportType.CRT_EXCEPTION, msg, ex, "");
					// Error code: can't save behave params file
					err = -1045;
					break;
				}
			} while (false);
		} finally {

			CloseWriteFile(wr, mgr);
		}

		return err;
	}

	/**
	 * @return the mLastConnectionId
	 */
	public long PromoteConnectionId() {
		// The id is saved before being returned so a reloaded instance continues from the promoted
		// value. Save's result is not checked.
		++mLastConnectionId;
		// Save immediately
		Save();
		return mLastConnectionId;
	}

	/**
	 * @return the mLocalMs
	 */
	public long getLocalMs() {
		return mLocalMs;
	}

	/**
	 * @param localMs
	 *            the mLocalMs to set
	 */
	public void setLocalMs(long localMs) {
		// Save is skipped when the value is unchanged, so repeated identical readings do not
		// rewrite the file. The other setters follow the same rule.
		if (mLocalMs != localMs) {
			mLocalMs = localMs;
			Save();
		}
	}

	/**
	 * @return the mGmtMs
	 */
	public long getGmtMs() {
		return mGmtMs;
	}

	/**
	 * @param gmtMs
	 *            the mGmtMs to set
	 */
	public void setGmtMs(long gmtMs) {
		if (mGmtMs != gmtMs) {
			mGmtMs = gmtMs;
			Save();
		}
	}

	/**
	 * @return the mServerMs
	 */
	public long getServerMs() {
		return mServerMs;
	}

	/**
	 * @param serverMs
	 *            the mServerMs to set
	 */
	public void setServerMs(long serverMs) {
		if (mServerMs != serverMs) {
			mServerMs = serverMs;
			Save();
		}
	}

	public long LocalMinusGmt() {
		// These are plain differences of the stored readings; for example, local 5000 and GMT 2000
		// give 3000. They reflect whatever the setters last stored.
		return mLocalMs - mGmtMs;
	}

	public long GmtMinusServer() {
		return mGmtMs - mServerMs;
	}

	public long LocalMinusServer() {
		return mLocalMs - mServerMs;
	}

	public long getLastWeFiShutdownMs() {
		return mLastWeFiShutdownMs;
	}

	public void setLastWeFiShutdownMs(long lastWeFiShutdownMs) {
		if (mLastWeFiShutdownMs != lastWeFiShutdownMs) {
			mLastWeFiShutdownMs = lastWeFiShutdownMs;
			Save();
		}
	}

	public long getLastLimitExceededMs() {
		return mLastLimitExceededMs;
	}

	public void setLastLimitExceededMs(long lastLimitExceededMs) {
		if (mLastLimitExceededMs != lastLimitExceededMs) {
			mLastLimitExceededMs = lastLimitExceededMs;
			Save();
		}
	}

	public void getAccumulatedWiFi(Traffic trafficDesc) {
		// This fills the caller's Traffic through Copy instead of returning the internal object.
		trafficDesc.Copy(mAccumulatedWiFi);
	}

	public void ReportSessionWiFi(Traffic trafficInSession,
			long sessionDurationMs, int bitsPerSecond) {
		// A non-positive bandwidth, such as 0, becomes DEFAULT_BW_WIFI. A non-positive duration
		// adds nothing to the Wi-Fi time.
		bitsPerSecond = SafeWiFiBitsPerSecond(bitsPerSecond);
		if (sessionDurationMs > 0) {
			mAccumulatedTimeWiFi += sessionDurationMs;
		}
		ReportSession(trafficInSession, bitsPerSecond, mAccumulatedWiFi);
	}

	public void ReportSessionCell(Traffic trafficInSession,
			long sessionDurationMs, int bitsPerSecond, String cellId) {
		// Remember the last reported cell bandwidth and its cell id.
		if (bitsPerSecond > 0) {
			// This is recorded before the substitution below, so a later zero report from the same
			// cell id reuses the value.
			mLastCellBandwidth = bitsPerSecond;
			mLastCellIdWithBandwidth = cellId;
		}
		// If we need to apply a safe cell bandwidth, meaning, either last
		// calculated from the same cell as this one, or default, do that.
		bitsPerSecond = SafeCellBitsPerSecond(bitsPerSecond, cellId);
		if (sessionDurationMs > 0) {
			mAccumulatedTimeCell += sessionDurationMs;
		}
		ReportSession(trafficInSession, bitsPerSecond, mAccumulatedCell);
	}

	/*
	 * Accumulates the session traffic and its Rx-weighted bandwidth, then
	 * saves.
	 */
	private void ReportSession(Traffic trafficInSession, int bitsPerSecond,
			Traffic toAccumulate) {
		// A negative Rx discards the whole session. A negative Tx still lets Rx count toward the
		// weighted bandwidth but adds no traffic.
		if (trafficInSession.mRx >= 0) {
			if (trafficInSession.mTx >= 0) {
				toAccumulate.Add(trafficInSession);
			}
			// Only a known bandwidth value contributes to the weighted sum.
			if (bitsPerSecond >= 0) {
				mSumWeightedBandwidth += WeightedBandwidthAddition(
						bitsPerSecond, trafficInSession.mRx);
				mSumRxWithBandwidth += trafficInSession.mRx;
			}
		}
		// Save runs even when nothing was accumulated, so every report rewrites the file.
		Save();
	}

	public void getAccumulatedCell(Traffic trafficDesc) {
		trafficDesc.Copy(mAccumulatedCell);
	}

	public long getAccumulatedTimeWiFi() {
		return mAccumulatedTimeWiFi;
	}

	public long getAccumulatedTimeCell() {
		return mAccumulatedTimeCell;
	}

	public void ResetAccumulated() {
		// Only the time and traffic totals are cleared; the bandwidth sums, clock readings and
		// connection id carry over.
		mAccumulatedTimeWiFi = mAccumulatedTimeCell = 0;
		mAccumulatedWiFi.Zero();
		mAccumulatedCell.Zero();
		Save();
	}

	private static int SafeWiFiBitsPerSecond(int bitsPerSecond) {
		if (bitsPerSecond > 0) {
			return bitsPerSecond;
		}
		return DEFAULT_BW_WIFI;
	}

	private static long WeightedBandwidthAddition(int bitsPerSecond,
			long bytesInSession) {
		// The int bandwidth is widened to long before the multiply. For example, 2,500,000 over
		// 4,000 bytes gives 10,000,000,000 / 1000 = 10,000,000.
		return (bitsPerSecond * bytesInSession) / WEIGHTED_SUM_FACTOR;
	}

	private int SafeCellBitsPerSecond(int bitsPerSecond, String cellId) {
		if (bitsPerSecond > 0) {
			return bitsPerSecond;
		}
		// The last positive value is reused only when the cell ids compare equal. A zero report on
		// cell A after 800,000 on A returns 800,000, while cell B, or a null id, gets
		// DEFAULT_BW_CELL.
		if (mLastCellIdWithBandwidth != null && cellId != null) {
			if (mLastCellIdWithBandwidth.compareTo(cellId) == 0
					&& mLastCellBandwidth > 0) {
				return mLastCellBandwidth;
			}
		}
		return DEFAULT_BW_CELL;
	}

	private static void CloseReadFile(WfBinFileReader rd, FileMgrItf mgr) {
		if (rd != null) {
			try {
				// Close errors are ignored so the manager is still closed and released.
				rd.Close();
			} catch (IOException e) {
			}
		}
		CloseAndRelease(mgr);
	}

	private static void CloseWriteFile(WfBinFileWriter wr, FileMgrItf mgr) {
		if (wr != null) {
			try {
				wr.Close();
			} catch (IOException e) {
			}
		}
		CloseAndRelease(mgr);
	}

	private static void CloseAndRelease(FileMgrItf mgr) {
		if (mgr != null) {
			mgr.Close();
			// The manager is closed before being handed back to FileGlobals' factory.
			FileGlobals.GetFactory().ReleaseFileMgr(mgr);
		}
	}
}
