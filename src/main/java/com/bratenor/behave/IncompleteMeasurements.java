package com.bratenor.behave;

import com.bratenor.file.FileGlobals;
import com.bratenor.file.FileMgrItf;
import com.bratenor.file.WfBinFileReader;
import com.bratenor.file.WfBinFileWriter;
import com.bratenor.types.hes.TConnType;
import com.bratenor.util.logger.WfLog;

import java.io.IOException;

/**
 * The measurements still open and the state around them, kept on file so that a restart (or a
 * crash) can close them: the open Wi-Fi, cell, WiMAX and no-connection measurements each in its
 * own temp file, and the common state (layer-two sessions, own traffic, search state, shutdown
 * flag) in one file written by StoreSelf.
 */
class IncompleteMeasurements
{
	private static final String module = "BehaviorMgr";
	private static final int COMMON_VERSION = 1;

	private static final String COMMON_FILE = "incomplete_common.bin";
	private static final String WIFI_FILE = "incomplete_wifi.bin";
	private static final String CELL_FILE = "incomplete_cell.bin";
	private static final String WIMAX_FILE = "incomplete_wimax.bin";
	private static final String NO_CONN_FILE = "incomplete_noconn.bin";

	// Layer-two sessions of the open connections and of the app's own traffic
	public LayerTwoConn mWiFiSession;
	public LayerTwoConn mCellSession;
	public LayerTwoConn mWimaxSession;
	public LayerTwoConn mWeFiOwnTraffic;

	/** Search state of the engine. */
	public TWeFiState mWeFiState = TWeFiState.EIdle;
	/** Set on a clean shutdown, cleared at start: false at start means the last run crashed. */
	public boolean mWeFiShutDown;
	/** Local time the engine started looking for a connection, 0 when not looking. */
	public long mWeFiConnnectingStart;
	/** Local time the access point connection started, 0 when none. */
	public long mApStart;
	/** Times the engine decided to stay on the cell in the current search. */
	public int mCellDecisionCounter;
	public boolean mWeFiStartsConnectingAfterCellDecision;

	private String mDir;

	private IncompleteMeasurements(String dir)
	{
		mDir = dir;
		mWiFiSession = LayerTwoConn.Create(false, "wifi");
		mCellSession = LayerTwoConn.Create(true, "cell");
		mWimaxSession = LayerTwoConn.Create(false, "wimax");
		mWeFiOwnTraffic = LayerTwoConn.Create(false, "wefi");
	}

	private String Path(String name)
	{
		return new java.io.File(mDir, name).getPath();
	}

	public static IncompleteMeasurements Create(String dir)
	{
		return new IncompleteMeasurements(dir);
	}

	// ---- common state

	/** Writes the common state. */
	public synchronized int StoreSelf()
	{
		FileMgrItf mgr = null;
		WfBinFileWriter wr = null;
		int err = 0;
		try
		{
			mgr = FileGlobals.GetFactory().CreateFileMgr();
			mgr.Open();
			wr = WfBinFileWriter.Create(mgr);
			wr.Replace(Path(COMMON_FILE));
			wr.WriteInt32(COMMON_VERSION);
			wr.WriteInt32(mWeFiState.FromEnumToInt());
			wr.WriteBoolean(mWeFiShutDown);
			wr.WriteInt64(mWeFiConnnectingStart);
			wr.WriteInt64(mApStart);
			wr.WriteInt32(mCellDecisionCounter);
			wr.WriteBoolean(mWeFiStartsConnectingAfterCellDecision);
			mWiFiSession.ToFile(wr);
			mCellSession.ToFile(wr);
			mWimaxSession.ToFile(wr);
			mWeFiOwnTraffic.ToFile(wr);
		}
		catch (Exception e)
		{
			WfLog.Err(module, "IncompleteMeasurements.StoreSelf failed: " + e);
			err = -1;
		}
		finally
		{
			CloseWriter(wr);
			Release(mgr);
		}
		return err;
	}

	/**
	 * Reads the common state of the previous run. Without a readable file the state stays as
	 * created, and mWeFiShutDown false reports the previous run as crashed.
	 */
	public synchronized boolean LoadCommonFromPreviousRun()
	{
		FileMgrItf mgr = null;
		WfBinFileReader rd = null;
		boolean ok = false;
		try
		{
			mgr = FileGlobals.GetFactory().CreateFileMgr();
			mgr.Open();
			if (!mgr.FileExists(Path(COMMON_FILE)))
				return false;
			rd = WfBinFileReader.Create(mgr);
			rd.Open(Path(COMMON_FILE));
			if (rd.ReadInt32() != COMMON_VERSION)
				return false;
			mWeFiState = TWeFiState.FromIntToEnum(rd.ReadInt32());
			mWeFiShutDown = rd.ReadBoolean();
			mWeFiConnnectingStart = rd.ReadInt64();
			mApStart = rd.ReadInt64();
			mCellDecisionCounter = rd.ReadInt32();
			mWeFiStartsConnectingAfterCellDecision = rd.ReadBoolean();
			mWiFiSession.FromFile(rd);
			mCellSession.FromFile(rd);
			mWimaxSession.FromFile(rd);
			mWeFiOwnTraffic.FromFile(rd);
			ok = true;
		}
		catch (Exception e)
		{
			WfLog.Err(module, "IncompleteMeasurements.LoadCommonFromPreviousRun failed: " + e);
		}
		finally
		{
			CloseReader(rd);
			Release(mgr);
		}
		return ok;
	}

	// ---- open measurements

	public int StoreTempWiFi(WifiMeasurement msr) { return StoreItem(WIFI_FILE, msr); }

	public int StoreTempCell(CellMeasurement msr) { return StoreItem(CELL_FILE, msr); }

	public int StoreTempWimax(WimaxMeasurement msr) { return StoreItem(WIMAX_FILE, msr); }

	public int StoreTempNoConn(NoConnMeasurement msr) { return StoreItem(NO_CONN_FILE, msr); }

	public void ClearTempWiFi() { RemoveFile(WIFI_FILE); }

	public void ClearTempCell() { RemoveFile(CELL_FILE); }

	public void ClearTempWimax() { RemoveFile(WIMAX_FILE); }

	public void ClearTempNoConn() { RemoveFile(NO_CONN_FILE); }

	/** The open Wi-Fi measurement of the previous run, or null. */
	public WifiMeasurement LoadWiFiFromPreviousRun()
	{
		WifiMeasurement m = WifiMeasurement.Create();
		return LoadItem(WIFI_FILE, m) ? m : null;
	}

	public CellMeasurement LoadCellFromPreviousRun()
	{
		CellMeasurement m = CellMeasurement.Create();
		return LoadItem(CELL_FILE, m) ? m : null;
	}

	public WimaxMeasurement LoadWimaxFromPreviousRun()
	{
		WimaxMeasurement m = WimaxMeasurement.Create();
		return LoadItem(WIMAX_FILE, m) ? m : null;
	}

	public NoConnMeasurement LoadNoConnFromPreviousRun()
	{
		NoConnMeasurement m = NoConnMeasurement.Create();
		return LoadItem(NO_CONN_FILE, m) ? m : null;
	}

	/** The layer-two session of connType, null for a type without one. */
	public LayerTwoConn SessionByConnType(TConnType connType)
	{
		switch (connType)
		{
		case CNT_WIFI:
			return mWiFiSession;
		case CNT_CELL:
			return mCellSession;
		case CNT_WIMAX:
			return mWimaxSession;
		default:
			return null;
		}
	}

	/** Stores msr as the open measurement of connType; -1 for a type without one. */
	public int StoreTempByConnType(ConnMeasurement msr, TConnType connType)
	{
		switch (connType)
		{
		case CNT_WIFI:
			return StoreItem(WIFI_FILE, msr);
		case CNT_CELL:
			return StoreItem(CELL_FILE, msr);
		case CNT_WIMAX:
			return StoreItem(WIMAX_FILE, msr);
		default:
			return -1;
		}
	}

	// ---- files

	private synchronized int StoreItem(String name, StorageItemItf item)
	{
		FileMgrItf mgr = null;
		WfBinFileWriter wr = null;
		int err = 0;
		try
		{
			mgr = FileGlobals.GetFactory().CreateFileMgr();
			mgr.Open();
			wr = WfBinFileWriter.Create(mgr);
			wr.Replace(Path(name));
			item.ToFile(wr);
		}
		catch (Exception e)
		{
			WfLog.Err(module, "IncompleteMeasurements: cannot store " + name + ": " + e);
			err = -1;
		}
		finally
		{
			CloseWriter(wr);
			Release(mgr);
		}
		return err;
	}

	private synchronized boolean LoadItem(String name, StorageItemItf item)
	{
		FileMgrItf mgr = null;
		WfBinFileReader rd = null;
		boolean ok = false;
		try
		{
			mgr = FileGlobals.GetFactory().CreateFileMgr();
			mgr.Open();
			if (!mgr.FileExists(Path(name)))
				return false;
			rd = WfBinFileReader.Create(mgr);
			rd.Open(Path(name));
			item.FromFile(rd, 0L);
			ok = true;
		}
		catch (Exception e)
		{
			WfLog.Err(module, "IncompleteMeasurements: cannot load " + name + ": " + e);
		}
		finally
		{
			CloseReader(rd);
			Release(mgr);
		}
		return ok;
	}

	private synchronized void RemoveFile(String name)
	{
		FileMgrItf mgr = null;
		try
		{
			mgr = FileGlobals.GetFactory().CreateFileMgr();
			mgr.Open();
			if (mgr.FileExists(Path(name)))
				mgr.DeleteFile(Path(name));
		}
		catch (Exception e)
		{
			WfLog.Err(module, "IncompleteMeasurements: cannot remove " + name + ": " + e);
		}
		finally
		{
			Release(mgr);
		}
	}

	private static void CloseWriter(WfBinFileWriter wr)
	{
		if (wr == null)
			return;
		try
		{
			wr.Close();
		}
		catch (IOException e)
		{
			WfLog.Err(module, "IncompleteMeasurements: close failed: " + e);
		}
	}

	private static void CloseReader(WfBinFileReader rd)
	{
		if (rd == null)
			return;
		try
		{
			rd.Close();
		}
		catch (IOException e)
		{
			WfLog.Err(module, "IncompleteMeasurements: close failed: " + e);
		}
	}

	private static void Release(FileMgrItf mgr)
	{
		if (mgr != null)
		{
			mgr.Close();
			FileGlobals.GetFactory().ReleaseFileMgr(mgr);
		}
	}
}
