/*
 * Writes, reads and copies measurement records (cell, WiMAX, session, per-sub-technology cell
 * stats, CNR scans, location and OS version) in a binary format through WfBinFileWriter and
 * WfBinFileReader. Each single record starts with a boolean presence flag, and each list or map
 * starts with an int32 count that is -1 for null. Each Read method must consume fields in exactly
 * the order and widths its Write counterpart produced. The class also builds NetQuality and
 * WifiData objects and checks RSSI values. It keeps latency in static state shared by every
 * caller: SetLastLatency fills a pending value and a running average, and GetLatency and
 * GetAvgLatency consume and reset them.
 */
package com.bratenor.behave;

import com.bratenor.ext.util.base.BaseUtilExt;
import com.bratenor.file.WfBinFileReader;
import com.bratenor.file.WfBinFileWriter;
import com.bratenor.lang.util.WfHashMapIterator;
import com.bratenor.types.Bssid;
import com.bratenor.types.hes.TWiFiAroundType;
import com.bratenor.types.hes.TWiFiStateType;
import com.bratenor.util.types.Ssid;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Map;

import wefi.cl.CellData;
import wefi.cl.CellSubTechData;
import wefi.cl.CnrScan;
import wefi.cl.LocationAndAccuracy;
import wefi.cl.NetQuality;
import wefi.cl.OsVersion;
import wefi.cl.SessionData;
import wefi.cl.WeFiHesConv;
import wefi.cl.WifiData;
import wefi.cl.WimaxData;

/**
 * Various utilities for Smart Behaviour support
 */
public class BehaveUtils {
	/**
	 * Fixed byte count of a BSSID in a CnrScan record; the writer emits exactly this many bytes
	 * and the reader expects them, with no length prefix.
	 */
	private static final int BSSID_LEN = 6;

	/**
	 * Upper bound the reader accepts for the one-byte SSID length; it also sizes the SSID read
	 * buffer.
	 */
	private static final int MAX_SSID_LEN = 32;
    /**
     * Pending latency for GetLatency, where -1 (any negative value) means none is pending.
     * SetLastLatency fills it only when it is empty, and GetLastLatency resets it to -1 when
     * handing it out.
     */
    private static long lastLatency = -1;
    /**
     * Collects latencies passed to SetLastLatency while a non-negative value is pending;
     * AverageLatency empties it each time it reads the average.
     */
    private static LongValuesAverageCalculator mAverageLatency = LongValuesAverageCalculator.Create();

    /**
     * Exclusive upper bound for IsRssiValid: a reading must be strictly below -4 to pass.
     */
    private static final int MAX_VALID_RSSI = -4;

    /**
     * Copies every field into a new CellData. A null source yields an empty CellData instead of
     * null, unlike CopyWimaxData. String fields share the source's references, since Java strings
     * are immutable.
     */
    public static CellData CopyCellData(CellData src)
	{
		CellData cellData = new CellData(); // hesian object

		if (src == null)
			return cellData; // empty - no need to copy

		CellData copy = new CellData(); // hesian object
		copy.setApn(src.getApn());
		copy.setCellId(src.getCellId());
		copy.setLac(src.getLac());
		copy.setNetworkType(src.getNetworkType());
		copy.setSignal(src.getSignal());
		copy.setQualityGrade(src.getQualityGrade());
		copy.setPlmn(src.getPlmn());
		copy.setCellDataState(src.getCellDataState());
		copy.setCellAround(src.getCellAround());

		copy.setLteTac(src.getLteTac());
		copy.setLteCi(src.getLteCi());
		copy.setLteMcc(src.getLteMcc());
		copy.setLteMnc(src.getLteMnc());
		copy.setLtePci(src.getLtePci());
		copy.setLteRsrp(src.getLteRsrp());
		copy.setLteRsrq(src.getLteRsrq());
		copy.setLteRssnr(src.getLteRssnr());
		copy.setLteEarfcn(src.getLteEarfcn());

		copy.setGsmMcc(src.getGsmMcc());
		copy.setGsmMnc(src.getGsmMnc());
		copy.setGsmLac(src.getGsmLac());
		copy.setGsmCid(src.getGsmCid());
		copy.setGsmPsc(src.getGsmPsc());
		copy.setGsmArfcn(src.getGsmArfcn());
		copy.setGsmBsic(src.getGsmBsic());
		copy.setGsmMccString(src.getGsmMccString());
		copy.setGsmMncString(src.getGsmMncString());

		copy.setCdmaNetworkId(src.getCdmaNetworkId());
		copy.setCdmaSystemId(src.getCdmaSystemId());
		copy.setCdmaBasestationId(src.getCdmaBasestationId());
		copy.setCdmaLat(src.getCdmaLat());
		copy.setCdmaLong(src.getCdmaLong());

		return copy;
	}

	/**
	 * Writes a presence flag, then every field as int32, single bytes or UTF-8 strings. This order
	 * is the file format and must stay identical to ReadCellData; any change of order or width
	 * here misaligns every value read after it.
	 */
	public static void WriteCellData(WfBinFileWriter os, CellData cell) throws IOException
	{
		boolean has = cell != null;
		os.WriteBoolean(has);
		if (!has)
			return;
		String apn = cell.getApn(); // Hessian String
		String cellId = cell.getCellId(); // Hessian String
		String lac = cell.getLac(); // Hessian String
		int networkType = cell.getNetworkType(); // Hessian int
		int signal = cell.getSignal(); // Hessian int
		int qualityGrade = cell.getQualityGrade(); // Hessian int
		int plmn = cell.getPlmn(); // Hessian int
		byte cellDataState = cell.getCellDataState(); // Hessian byte
		byte cellAround = cell.getCellAround(); // Hessian byte

		int tac = cell.getLteTac(); // Hessian int
		int ci = cell.getLteCi(); // Hessian int
		int mcc = cell.getLteMcc(); // Hessian int
		int mnc = cell.getLteMnc(); // Hessian int
		int pci = cell.getLtePci(); // Hessian int
		int rsrp = cell.getLteRsrp(); // Hessian int
		int rsrq = cell.getLteRsrq(); // Hessian int
		int rssnr = cell.getLteRssnr(); // Hessian int
		int earfcn = cell.getLteEarfcn(); // Hessian int

		int gsmMcc = cell.getGsmMcc();
		int gsmMnc = cell.getGsmMnc();
		int gsmLac = cell.getGsmLac();
		int gsmCid = cell.getGsmCid();
		int gsmPsc = cell.getGsmPsc();
		int gsmArfcn = cell.getGsmArfcn();
		int gsmBsic = cell.getGsmBsic();
		String gsmMccString = cell.getGsmMccString(); // Hessian String
		String gsmMncString = cell.getGsmMncString(); // Hessian String

		int cdmaNetworkId = cell.getCdmaNetworkId();
		int cdmaSystemId = cell.getCdmaSystemId();
		int cdmaBasestationId = cell.getCdmaBasestationId();
		int cdmaLat = cell.getCdmaLat();
		int cdmaLong = cell.getCdmaLong();

		os.WriteUTF8(apn);
		os.WriteUTF8(cellId);
		os.WriteUTF8(lac);
		os.WriteInt32(networkType);
		os.WriteInt32(signal);
		os.WriteInt32(qualityGrade);
		os.WriteInt32(plmn);
		// The two state values take one byte each; they are the only fields of this record that
		// are not 32-bit numbers or strings.
		os.WriteInt8(cellDataState);
		os.WriteInt8(cellAround);
		os.WriteInt32(tac);
		os.WriteInt32(ci);
		os.WriteInt32(mcc);
		os.WriteInt32(mnc);
		os.WriteInt32(pci);
		os.WriteInt32(rsrp);
		os.WriteInt32(rsrq);
		os.WriteInt32(rssnr);
		os.WriteInt32(earfcn);

		os.WriteInt32(gsmMcc);
		os.WriteInt32(gsmMnc);
		os.WriteInt32(gsmLac);
		os.WriteInt32(gsmCid);
		os.WriteInt32(gsmPsc);
		os.WriteInt32(gsmArfcn);
		os.WriteInt32(gsmBsic);
		os.WriteUTF8(gsmMccString);
		os.WriteUTF8(gsmMncString);

		os.WriteInt32(cdmaNetworkId);
		os.WriteInt32(cdmaSystemId);
		os.WriteInt32(cdmaBasestationId);
		os.WriteInt32(cdmaLat);
		os.WriteInt32(cdmaLong);
	}

	/**
	 * Mirrors WriteCellData read for read. A false flag returns a fresh default CellData, so a
	 * null passed to WriteCellData reads back as an empty object rather than null.
	 */
	public static CellData ReadCellData(WfBinFileReader is) throws IOException
	{
		boolean has = is.ReadBoolean();
		if (!has)
			return new CellData();
		String apn = is.ReadUTF8(); // Hessian String
		String cellId = is.ReadUTF8(); // Hessian String
		String lac = is.ReadUTF8(); // Hessian String
		int networkType = is.ReadInt32(); // Hessian int
		int signal = is.ReadInt32(); // Hessian int
		int qualityGrade = is.ReadInt32(); // Hessian int
		int plmn = is.ReadInt32(); // Hessian int
		byte cellDataState = is.ReadInt8(); // Hessian byte
		byte cellAround = is.ReadInt8(); // Hessian byte

		int tac = is.ReadInt32(); // Hessian int
		int ci = is.ReadInt32(); // Hessian int
		int mcc = is.ReadInt32(); // Hessian int
		int mnc = is.ReadInt32(); // Hessian int
		int pci = is.ReadInt32(); // Hessian int
		int rsrp = is.ReadInt32(); // Hessian int
		int rsrq = is.ReadInt32(); // Hessian int
		int rssnr = is.ReadInt32(); // Hessian int
		int earfcn = is.ReadInt32(); // Hessian int

		int gsmMcc = is.ReadInt32();
		int gsmMnc = is.ReadInt32();
		int gsmLac = is.ReadInt32();
		int gsmCid = is.ReadInt32();
		int gsmPsc = is.ReadInt32();
		int gsmArfcn = is.ReadInt32();
		int gsmBsic = is.ReadInt32();
		String gsmMccString = is.ReadUTF8(); // Hessian String
		String gsmMncString = is.ReadUTF8(); // Hessian String

		int cdmaNetworkId = is.ReadInt32();
		int cdmaSystemId = is.ReadInt32();
		int cdmaBasestationId = is.ReadInt32();
		int cdmaLat = is.ReadInt32();
		int cdmaLong = is.ReadInt32();

		// The object is built only after every field has been read, so an IOException partway
		// through returns no half-filled record.
		CellData cellData = new CellData(); // hesian object
		cellData.setApn(apn);
		cellData.setCellId(cellId);
		cellData.setLac(lac);
		cellData.setNetworkType(networkType);
		cellData.setSignal(signal);
		cellData.setQualityGrade(qualityGrade);
		cellData.setPlmn(plmn);
		cellData.setCellDataState(cellDataState);
		cellData.setCellAround(cellAround);

		cellData.setLteTac(tac);
		cellData.setLteCi(ci);
		cellData.setLteMcc(mcc);
		cellData.setLteMnc(mnc);
		cellData.setLtePci(pci);
		cellData.setLteRsrp(rsrp);
		cellData.setLteRsrq(rsrq);
		cellData.setLteRssnr(rssnr);
		cellData.setLteEarfcn(earfcn);

		cellData.setGsmMcc(gsmMcc);
		cellData.setGsmMnc(gsmMnc);
		cellData.setGsmLac(gsmLac);
		cellData.setGsmCid(gsmCid);
		cellData.setGsmPsc(gsmPsc);
		cellData.setGsmArfcn(gsmArfcn);
		cellData.setGsmBsic(gsmBsic);
		cellData.setGsmMccString(gsmMccString);
		cellData.setGsmMncString(gsmMncString);

		cellData.setCdmaNetworkId(cdmaNetworkId);
		cellData.setCdmaSystemId(cdmaSystemId);
		cellData.setCdmaBasestationId(cdmaBasestationId);
		cellData.setCdmaLat(cdmaLat);
		cellData.setCdmaLong(cdmaLong);
		return cellData;
	}

	/**
	 * Unlike CopyCellData and CopySessionData, a null source gives null here.
	 */
	public static WimaxData CopyWimaxData(WimaxData src)
	{
		if (src == null)
			return null;

		WimaxData data = new WimaxData();
		data.setBsid(src.getBsid());
		data.setNap(src.getNap());
		data.setNsp(src.getNsp());
		data.setWimaxState(src.getWimaxState());
		return data;
	}

	/**
	 * Layout after the flag is bsid, nsp and nap as int32, then the state as one byte. The copy
	 * above may set fields in any order, but this sequence must match ReadWimaxData.
	 */
	public static void WriteWimaxData(WfBinFileWriter os, WimaxData wimax) throws IOException
	{
		boolean has = wimax != null;
		os.WriteBoolean(has);
		if (!has)
			return;

		int bsid = wimax.getBsid();
		int nsp = wimax.getNsp();
		int nap = wimax.getNap();
		byte state = wimax.getWimaxState();

		os.WriteInt32(bsid);
		os.WriteInt32(nsp);
		os.WriteInt32(nap);
		os.WriteInt8(state);
	}

	/**
	 * A false flag returns null, so a null WimaxData survives a write and read round trip
	 * unchanged.
	 */
	public static WimaxData ReadWimaxData(WfBinFileReader is) throws IOException
	{
		boolean has = is.ReadBoolean();
		if (!has)
			return null;

		int bsid = is.ReadInt32();
		int nsp = is.ReadInt32();
		int nap = is.ReadInt32();
		byte state = is.ReadInt8();

		WimaxData data = new WimaxData();
		data.setBsid(bsid);
		data.setNsp(nsp);
		data.setNap(nap);
		data.setWimaxState(state);
		return data;
	}

	/**
	 * Layout after the flag: callTime and the three SIP counters as int64, apiLevel as int32, the
	 * two elapsed-time values as int64, then eight UTF-8 strings. ReadSessionData depends on
	 * exactly this sequence and these widths.
	 */
	public static void WriteSessionData(WfBinFileWriter os, SessionData sessionData) throws IOException
	{
		boolean has = sessionData != null;
		os.WriteBoolean(has);
		if (!has)
			return;

		long callTime = sessionData.getCallTime();
		long sipInitNum = sessionData.getSipInitNum();
		long sipDropNum = sessionData.getSipDropNum();
		long sipTotalNum = sessionData.getSipTotalNum();
		int apiLevel = sessionData.getApiLevel();
		long elapsedRealtime = sessionData.getElapsedRealtime();
		long srvElapsedRealtime = sessionData.getSrvElapsedRealtime();
		String adId = sessionData.getAdId();
		String encFields = sessionData.getEncFields();
		String locProvider = sessionData.getLocProviderName();

		String carrierNameSim1 = sessionData.getCarrierNameSim1();
		String displayNameSim1 = sessionData.getDisplayNameSim1();
		String carrierNameSim2 = sessionData.getCarrierNameSim2();
		String displayNameSim2 = sessionData.getDisplayNameSim2();
		String networkOperatorName = sessionData.getNetworkOperatorName();

		os.WriteInt64(callTime);
		os.WriteInt64(sipInitNum);
		os.WriteInt64(sipDropNum);
		os.WriteInt64(sipTotalNum);
		os.WriteInt32(apiLevel);
		os.WriteInt64(elapsedRealtime);
		os.WriteInt64(srvElapsedRealtime);
		os.WriteUTF8(adId);
		os.WriteUTF8(encFields);
		os.WriteUTF8(locProvider);
		os.WriteUTF8(carrierNameSim1);
		os.WriteUTF8(displayNameSim1);
		os.WriteUTF8(carrierNameSim2);
		os.WriteUTF8(displayNameSim2);
		os.WriteUTF8(networkOperatorName);
	}

	/**
	 * A false flag yields null here, whereas CopySessionData turns a null source into an empty
	 * SessionData.
	 */
	public static SessionData ReadSessionData(WfBinFileReader is) throws IOException
	{
		boolean has = is.ReadBoolean();
		if (!has)
			return null;

		long callTime = is.ReadInt64();
		long sipInitNum = is.ReadInt64();
		long sipDropNum = is.ReadInt64();
		long sipTotalNum = is.ReadInt64();
		int apiLevel = is.ReadInt32();
		long elapsedRealtime = is.ReadInt64();
		long srvElapsedRealtime = is.ReadInt64();
		String adId = is.ReadUTF8();
		String encFields = is.ReadUTF8();
		String locProvider = is.ReadUTF8();

		String carrierNameSim1 = is.ReadUTF8();
		String displayNameSim1 = is.ReadUTF8();
		String carrierNameSim2 = is.ReadUTF8();
		String displayNameSim2 = is.ReadUTF8();
		String networkOperatorName = is.ReadUTF8();

		SessionData sessionData = new SessionData(); // hesian object
		sessionData.setCallTime(callTime);
		sessionData.setSipInitNum(sipInitNum);
		sessionData.setSipDropNum(sipDropNum);
		sessionData.setSipTotalNum(sipTotalNum);
		sessionData.setApiLevel(apiLevel);
		sessionData.setElapsedRealtime(elapsedRealtime);
		sessionData.setSrvElapsedRealtime(srvElapsedRealtime);
		sessionData.setAdId(adId);
		sessionData.setEncFields(encFields);
		sessionData.setLocProviderName(locProvider);
		sessionData.setCarrierNameSim1(carrierNameSim1);
		sessionData.setDisplayNameSim1(displayNameSim1);
		sessionData.setCarrierNameSim2(carrierNameSim2);
		sessionData.setDisplayNameSim2(displayNameSim2);
		sessionData.setNetworkOperatorName(networkOperatorName);

		return sessionData;
	}

	/**
	 * A null source gives a new empty SessionData. Otherwise every field, including all SIM and
	 * operator name strings, is carried over.
	 */
	public static SessionData CopySessionData(SessionData src)
	{
		SessionData cellData = new SessionData(); // hesian object

		if (src == null)
			return cellData; // empty - no need to copy

		SessionData copy = new SessionData(); // hesian object
		copy.setCallTime(src.getCallTime());
		copy.setSipInitNum(src.getSipInitNum());
		copy.setSipDropNum(src.getSipDropNum());
		copy.setSipTotalNum(src.getSipTotalNum());
		copy.setApiLevel(src.getApiLevel());
		copy.setElapsedRealtime(src.getElapsedRealtime());
		copy.setSrvElapsedRealtime(src.getSrvElapsedRealtime());
		copy.setAdId(src.getAdId());
		copy.setEncFields(src.getEncFields());
		copy.setLocProviderName(src.getLocProviderName());

		copy.setCarrierNameSim1(src.getCarrierNameSim1());
		copy.setDisplayNameSim1(src.getDisplayNameSim1());
		copy.setCarrierNameSim2(src.getCarrierNameSim2());
		copy.setDisplayNameSim2(src.getDisplayNameSim2());
		copy.setNetworkOperatorName(src.getNetworkOperatorName());

		return copy;
	}

	/**
	 * Reads one optional sub-technology record: flag, sub-tech as int32, duration as int64, signal
	 * as one byte, then rx, tx and the two average throughputs as int64, matching
	 * WriteCellSubTechData.
	 */
	private static CellSubTechData ReadCellSubTechData(WfBinFileReader is) throws IOException
	{
		boolean has = is.ReadBoolean();
		if (!has)
			return null;

		int cellSubTech = is.ReadInt32();
		long duration = is.ReadInt64();
		byte signal = is.ReadInt8();
		long rx = is.ReadInt64();
		long tx = is.ReadInt64();
		long avgRx = is.ReadInt64();
		long avgTx = is.ReadInt64();

		CellSubTechData csd = new CellSubTechData();
		csd.setCellSubTech(cellSubTech);
		csd.setDuration(duration);
		csd.setSignal(signal);
		csd.setRx(rx);
		csd.setTx(tx);
		csd.setWAvgRxThrpt(avgRx);
		csd.setWAvgTxThrpt(avgTx);

		return csd;
	}

	/**
	 * Returns null for null, so map copies keep a null value under its key instead of failing.
	 */
	private static CellSubTechData CopyCellSubTechData(CellSubTechData src)
	{
		if (src == null)
			return null;
		CellSubTechData csd = new CellSubTechData();
		csd.setCellSubTech(src.getCellSubTech());
		csd.setDuration(src.getDuration());
		csd.setSignal(src.getSignal());
		csd.setRx(src.getRx());
		csd.setTx(src.getTx());
		csd.setWAvgRxThrpt(src.getWAvgRxThrpt());
		csd.setWAvgTxThrpt(src.getWAvgTxThrpt());
		return csd;
	}

	/**
	 * Writer counterpart of ReadCellSubTechData. A null value still writes a false flag, so the
	 * entry count written by the map writer stays accurate.
	 */
	private static void WriteCellSubTechData(WfBinFileWriter os, CellSubTechData data) throws IOException
	{
		boolean has = data != null;
		os.WriteBoolean(has);
		if (!has)
			return;

		int cellSubTech = data.getCellSubTech();
		long duration = data.getDuration();
		byte signal = data.getSignal();
		long rx = data.getRx();
		long tx = data.getTx();
		long avgRx = data.getWAvgRxThrpt();
		long avgTx = data.getWAvgTxThrpt();

		os.WriteInt32(cellSubTech);
		os.WriteInt64(duration);
		os.WriteInt8(signal);
		os.WriteInt64(rx);
		os.WriteInt64(tx);
		os.WriteInt64(avgRx);
		os.WriteInt64(avgTx);
	}

	/**
	 * Builds a new map with copies of each value under the same key; null values stay null, and a
	 * null map gives null.
	 */
	public static Map<Integer, CellSubTechData> CopyCellSubTechDataMap(Map<Integer, CellSubTechData> src)
	{
		if (src == null)
			return null;
		Map<Integer, CellSubTechData> dst = BaseUtilExt.createMap(src.size());
		WfHashMapIterator<Integer, CellSubTechData> iter = new WfHashMapIterator<Integer, CellSubTechData>(src);
		while (iter.hasNext())
		{
			Map.Entry<Integer, CellSubTechData> entry = iter.next();
			CellSubTechData data = entry.getValue();
			CellSubTechData copy = CopyCellSubTechData(data);
			dst.put(entry.getKey(), copy);
		}
		return dst;
	}

	/**
	 * Format: an int32 count (-1 for a null map), then one flagged record per entry in iteration
	 * order. An entry whose key differs from its value's cellSubTech reads back under the value's
	 * field; for example, key 5 holding a record with cellSubTech 3 returns at key 3.
	 */
	public static void WriteCellSubTechDataMap(WfBinFileWriter os, Map<Integer, CellSubTechData> stats)
			throws IOException
	{
		if (stats == null) // null - special declaration
		{
			int nEntries = -1;
			os.WriteInt32(nEntries);
			return;
		}
		int nEntries = stats.size();
		os.WriteInt32(nEntries);
		WfHashMapIterator<Integer, CellSubTechData> iter = new WfHashMapIterator<Integer, CellSubTechData>(stats);
		while (iter.hasNext())
		{
			Map.Entry<Integer, CellSubTechData> entry = iter.next();
			WriteCellSubTechData(os, entry.getValue());
		}
	}

	public static Map<Integer, CellSubTechData> ReadCellSubTechDataMap(WfBinFileReader is) throws IOException
	{
		// A negative count marks a null map, and zero gives an empty map.
		int nEntries = is.ReadInt32();
		if (nEntries < 0) // null - special declaration
			return null;

		Map<Integer, CellSubTechData> dst = BaseUtilExt.createMap(2 * nEntries);
		for (int i = 0; i < nEntries; ++i)
		{
			CellSubTechData data = ReadCellSubTechData(is);
			// The key is taken from the record's own cellSubTech field, because the writer does
			// not store keys. A null record has no key and is skipped.
			if (data != null)
				dst.put(data.getCellSubTech(), data);
		}

		return dst;
	}

	/**
	 * Copies the arguments into a new NetQuality. avgLatency and the two average throughputs go to
	 * the WAvg setters. The three BER values are narrowed to byte, so values outside -128..127
	 * wrap; for example, 200 becomes -56.
	 */
	public static NetQuality CreateNetQuality(int bw, int signal, int minSignal, int maxSignal, int exitSignal,
			int avgSignal, int latency, int avgLatency, long maxRxThrpt, long maxTxThrpt, long avgRxThrpt,
			long avgTxThrpt, long maxRxThrptBytes, long maxTxThrptBytes,
			long thrptTimeMilli, int startBer, int exitBer, int maxBer, int startEcio, int exitEcio,
			int minEcio, int startLinkSpeed, int exitLinkSpeed, int minLinkSpeed, int maxLinkSpeed, int avgLinkSpeed)
	{
		NetQuality net = new NetQuality(); // hessian object

		net.setBw(bw);
		net.setLatency(latency);
		net.setWAvgLatency(avgLatency);
		net.setSignal(signal);
		net.setMinSignal(minSignal);
		net.setMaxSignal(maxSignal);
		net.setExitSignal(exitSignal);
		net.setAvgSignal(avgSignal);
		net.setMaxRxThrpt(maxRxThrpt);
		net.setMaxTxThrpt(maxTxThrpt);
		net.setWAvgRxThrpt(avgRxThrpt); // avg
		net.setWAvgTxThrpt(avgTxThrpt); // avg

		net.setMaxRxThrptBytes(maxRxThrptBytes);
		net.setMaxTxThrptBytes(maxTxThrptBytes);
		net.setThrptTimeMilli(thrptTimeMilli);
		net.setStartBer((byte) startBer);
		net.setExitBer((byte) exitBer);
		net.setMaxBer((byte) maxBer);
		net.setStartEcio(startEcio);
		net.setExitEcio(exitEcio);
		net.setMinEcio(minEcio);
		net.setStartLinkSpeed(startLinkSpeed);
		net.setExitLinkSpeed(exitLinkSpeed);
		net.setMinLinkSpeed(minLinkSpeed);
		net.setMaxLinkSpeed(maxLinkSpeed);
		net.setAvgLinkSpeed(avgLinkSpeed);

		return net;
	}

	/**
	 * Returns the given latency, or consumes the pending one when given -1. After
	 * SetLastLatency(50), GetLatency(-1) returns 50, and a second GetLatency(-1) returns -1
	 * because the pending value was reset.
	 */
	public static long GetLatency(int latency)
	{
	    // Only -1 means no value here, while GetAvgLatency treats any value up to 0 that way and
	    // falls back to the running average instead of the pending value.
	    if (latency == -1)
	    {
	        // no value given - use the last one passed to SetLastLatency(lat)
	        return GetLastLatency();
	    }
	    return latency;
	}

	/**
	 * A positive value is returned unchanged. Otherwise the running average is read and the
	 * calculator emptied, so two calls in a row with 0 do not see the same samples.
	 */
	public static long GetAvgLatency(int avgLatency)
	{
	    // Zero and negative inputs both fall back to the running average, which is cleared here.
	    if (avgLatency <= 0) 
        {
            // no value given - use the average of the values passed to SetLastLatency(lat)
            return AverageLatency();
        }
		return avgLatency;
	}

	/**
	 * Converts both enums through FromEnumToInt and narrows them to byte for their fields; the
	 * candidate count is stored as given. Both enum arguments are dereferenced, so they must not
	 * be null.
	 */
	public static WifiData CreateWifiData(TWiFiAroundType eWiFiAround, TWiFiStateType eWiFiState,
			int numWFsCandidates)
	{
		WifiData wifiData = new WifiData();
		wifiData.setWifiAround((byte) eWiFiAround.FromEnumToInt());
		wifiData.setWifiState((byte) eWiFiState.FromEnumToInt());
		wifiData.setCandidatesWifi(numWFsCandidates);
        return wifiData;
	}

	/**
	 * Layout after the flag: exactly six BSSID bytes, a one-byte SSID length, the SSID bytes, then
	 * the scalar fields. getBssid must supply at least six bytes and getSsid must be non-null,
	 * since its length is read with no check. ReadCnrScan rejects lengths above 32.
	 */
	public static void WriteCnrScan(WfBinFileWriter os, CnrScan cnr) throws IOException {
		boolean has = (cnr != null);
		os.WriteBoolean(has);
		if (!has)
			return;
		byte[] bssid = cnr.getBssid();
		byte[] ssid = cnr.getSsid();
		// The length is narrowed to one byte. The same byte serves both as the prefix and as the
		// count of SSID bytes written, which keeps the two consistent.
		final byte ssidLen = (byte)ssid.length;
		
		os.Write(bssid, 0, BSSID_LEN);
        os.WriteInt8(ssidLen);
		os.Write(ssid, 0, ssidLen);
		// Accessibility is cast to byte to fit its one-byte slot; the reader takes it back as a
		// byte.
		os.WriteInt8((byte)cnr.getAccessibility());
		os.WriteInt8(cnr.getCategory());
		os.WriteInt64(cnr.getCnr());
		os.WriteInt8(cnr.getEncType());
		os.WriteInt8(cnr.getIsCandidate());
		os.WriteInt8(cnr.getProfileStatus());
		os.WriteInt32(cnr.getQualityGrade());
		os.WriteInt8(cnr.getServiceType());
		os.WriteInt32(cnr.getSignal());
		os.WriteInt8(cnr.getAffinityType());
		os.WriteInt32(cnr.getOpnNetworkId());
		os.WriteInt32(cnr.getNumConnFailure());
		os.WriteInt32(cnr.getNumInetFailure());
		os.WriteInt32(cnr.getWiFiFrequency());
	}

	/**
	 * Reads WriteCnrScan's layout in the same order. It fails with IOException when the BSSID or
	 * SSID is short or when the SSID length lies outside 0..32.
	 */
	public static CnrScan ReadCnrScan(WfBinFileReader is) throws IOException {
		boolean has = is.ReadBoolean(); // has value ?
		if (!has)
			return null; // no value - no read
		byte[] bssid=new byte[BSSID_LEN];
		int nRead = is.Read(bssid, 0, BSSID_LEN);
		if (nRead != BSSID_LEN)
			throw new IOException("Cannot read BSSID of CnrScan. Not enough bytes");
		byte ssidLen = is.ReadInt8();
		if (ssidLen < 0 || ssidLen > MAX_SSID_LEN)
			throw new IOException("Bad SSID length: " + ssidLen);
		// The buffer is always 32 bytes, and only the first ssidLen bytes are filled; ssidLen is
		// passed to Ssid together with the buffer. A zero length skips the read.
		byte[] ssid = new byte[MAX_SSID_LEN];
		if (ssidLen > 0) {
			nRead = is.Read(ssid, 0, ssidLen);
			if (nRead != ssidLen)
				throw new IOException("Cannot read SSID of CnrScan. Not enough bytes");
		}
		byte accessibility 	= is.ReadInt8();
		byte category		= is.ReadInt8();
		long cnr 			= is.ReadInt64();
		byte encType 		= is.ReadInt8();
		byte isCandidate	= is.ReadInt8();
		byte profileStatus	= is.ReadInt8();
		int qualityGrade 	= is.ReadInt32();
		byte serviceType	= is.ReadInt8();
		int signal			= is.ReadInt32();
		byte affinityType	= is.ReadInt8();
		int opNetworkID     = is.ReadInt32();
		int numConnFailure  = is.ReadInt32();
        int numInetFailure  = is.ReadInt32();
        int frequency       = is.ReadInt32();
		// The raw bytes are wrapped in Bssid and Ssid and passed through WeFiHesConv.HessianValue
		// before being set, rather than being stored as read.
		Bssid hessianBssid = new Bssid(bssid, BSSID_LEN);
		Ssid hessianSsid = new Ssid(ssid, ssidLen);
		CnrScan cres = new CnrScan();
		cres.setAccessibility(accessibility);
		cres.setBssid(WeFiHesConv.HessianValue(hessianBssid));
		cres.setCategory(category);
		cres.setCnr(cnr);
		cres.setEncType(encType);
		cres.setIsCandidate(isCandidate);
		cres.setProfileStatus(profileStatus);
		cres.setQualityGrade(qualityGrade);
		cres.setServiceType(serviceType);
		cres.setSignal(signal);
		cres.setAffinityType(affinityType);
		cres.setOpnNetworkId(opNetworkID);
		cres.setSsid(WeFiHesConv.HessianValue(hessianSsid));
		cres.setNumConnFailure(numConnFailure);
        cres.setNumInetFailure(numInetFailure);
        cres.setWiFiFrequency(frequency);
		return cres;
	}

	/**
	 * Scalar fields are copied by value, and the BSSID and SSID arrays go through
	 * WeFiHesConv.CloneBinary. Null in gives null out.
	 */
	private static CnrScan CopyCnrScan(CnrScan cnr)
	{
		if (cnr == null)
			return null;
		CnrScan cres = new CnrScan();
		cres.setAccessibility(cnr.getAccessibility());
		cres.setBssid(WeFiHesConv.CloneBinary(cnr.getBssid()));
		cres.setCategory(cnr.getCategory());
		cres.setCnr(cnr.getCnr());
		cres.setEncType(cnr.getEncType());
		cres.setIsCandidate(cnr.getIsCandidate());
		cres.setProfileStatus(cnr.getProfileStatus());
		cres.setQualityGrade(cnr.getQualityGrade());
		cres.setServiceType(cnr.getServiceType());
		cres.setSignal(cnr.getSignal());
		cres.setSsid(WeFiHesConv.CloneBinary(cnr.getSsid()));
		cres.setAffinityType(cnr.getAffinityType());
		cres.setOpnNetworkId(cnr.getOpnNetworkId());
		cres.setNumConnFailure(cnr.getNumConnFailure());
		cres.setNumInetFailure(cnr.getNumInetFailure());
		cres.setWiFiFrequency(cnr.getWiFiFrequency());
		return cres;
	}

	/**
	 * Keeps size and order. Null elements come back null because CopyCnrScan maps null to null.
	 */
	public static ArrayList<CnrScan> CopyCnrScanList(ArrayList<CnrScan> src)
	{
		if (src == null)
			return null;
		final int n = src.size();
		ArrayList<CnrScan> dst = new ArrayList<CnrScan>(n);
		for (int i = 0; i < n; ++i)
		{
			CnrScan copy = CopyCnrScan(src.get(i));
			dst.add(copy);
		}
		return dst;
	}

	/**
	 * Writes an int32 count (-1 for a null list), then one flagged record per element, so null
	 * elements survive the round trip through ReadCnrScanList.
	 */
	public static void WriteCnrList(WfBinFileWriter os, ArrayList<CnrScan> cnrList) throws IOException
	{
		if (cnrList == null) {
			int nEntries = -1;
			os.WriteInt32(nEntries);
			return;
		}
		final int nEntries = cnrList.size();
		os.WriteInt32(nEntries);
		for (int i = 0; i < nEntries; ++i)
		{
			CnrScan cnr = cnrList.get(i);
			WriteCnrScan(os, cnr);
		}
	}

	/**
	 * Any negative count returns null, and the count also presizes the list. An element reads back
	 * as null when its flag was false.
	 */
	public static ArrayList<CnrScan> ReadCnrScanList(WfBinFileReader is) throws IOException
	{
		int nEntries = is.ReadInt32();
		if (nEntries < 0) {
			return null;
		}
		ArrayList<CnrScan> list = new ArrayList<CnrScan>(nEntries);
		for (int i = 0; i < nEntries; ++i)
		{
			CnrScan cnr = ReadCnrScan(is);
			list.add(cnr);
		}
		return list;
	}

	/**
	 * Writes the flag, latitude and longitude as doubles, then accuracy and milliseconds since
	 * start as int32; ReadLocation reads them in this order.
	 */
	public static void WriteLocation(WfBinFileWriter os, LocationAndAccuracy loc) throws IOException	{
		boolean has = loc != null;
		os.WriteBoolean(has);
		if (!has) return;
		
		double lat = loc.getLat();
		double lng = loc.getLongt();
		int acc = loc.getAccuracy();
		int timeSinceStart = loc.getMsSinceStart();
				
		os.WriteDouble(lat);
		os.WriteDouble(lng);
		os.WriteInt32(acc);
        os.WriteInt32(timeSinceStart);
	}		
	
	/**
	 * A false flag gives null, matching a null passed to WriteLocation.
	 */
	public static LocationAndAccuracy ReadLocation(WfBinFileReader is) throws IOException	{
		boolean has = is.ReadBoolean();
		if (!has) return null;
		
		double lat = is.ReadDouble();
		double lng = is.ReadDouble();
		int acc = is.ReadInt32();
		int timeSinceStart = is.ReadInt32();		
		
		return new LocationAndAccuracy(lat, lng, acc, timeSinceStart);
	}		
	
	/**
	 * Builds a new LocationAndAccuracy from the four getters; a null source gives null.
	 */
	public static LocationAndAccuracy CopyLocation(LocationAndAccuracy from) {
		if (from == null)
			return null;
		return new LocationAndAccuracy(
				from.getLat(), 
				from.getLongt(), 
				from.getAccuracy(), 
				from.getMsSinceStart());
	}

	/**
	 * Writes the flag, then major, minor and build as int32; ReadOsVersion reads them back in the
	 * same order.
	 */
	public static void WriteOsVersion(WfBinFileWriter os, OsVersion osver) throws IOException	{
		boolean has = osver != null;
		os.WriteBoolean(has);
		if (!has) return;
		
		int osMaj = osver.getOsMaj();
		int osMin = osver.getOsMin();
		int osBuild = osver.getOsBuild();
		
		os.WriteInt32(osMaj);
		os.WriteInt32(osMin);
		os.WriteInt32(osBuild);
	}		
	
	public static OsVersion ReadOsVersion(WfBinFileReader is) throws IOException	{
		boolean has = is.ReadBoolean();
		if (!has) return null;
		
		int osMaj = is.ReadInt32();
		int osMin = is.ReadInt32();
		int osBuild = is.ReadInt32();		
		
		return new OsVersion(osMaj, osMin, osBuild);
	}	
	
	/**
	 * Hands out the pending latency only once. The value is reset to -1, so the next call without
	 * a fresh SetLastLatency returns -1.
	 */
	private static long GetLastLatency() {
	    long ret = lastLatency;
	    lastLatency = -1;
	    return ret;
	}

    /**
     * Keeps the first latency set since the last GetLastLatency and ignores later ones for the
     * pending slot, while still averaging them. For example, SetLastLatency(50) then
     * SetLastLatency(70) leaves 50 pending and puts both 50 and 70 into the average.
     */
    public static void SetLastLatency(long lat) {
        if (lastLatency < 0) {
            lastLatency = lat;
        }
        // Runs after the slot update, so a value that fills an empty slot is itself averaged;
        // AddLatencyToAverage checks the slot, not the value.
        AddLatencyToAverage(lat);
    }

    /**
     * Reads the average and then clears the calculator, so each recorded value contributes to only
     * one returned average.
     */
    private static long AverageLatency() {
        long lat = mAverageLatency.GetAverage();
        mAverageLatency.Clear();
        return lat;
    }

    /**
     * Adds a value only while the pending slot holds a non-negative latency. Once GetLastLatency
     * has reset the slot, the next SetLastLatency refills it before this check runs.
     */
    private static void AddLatencyToAverage(long lat) {
        if (lastLatency >= 0) {
            mAverageLatency.AddValue(lat);
        }
    }

    /**
     * True only for readings strictly below -4: -60 passes, while -4 and 0 fail.
     */
    public static boolean IsRssiValid(int rssi) {
        return rssi < MAX_VALID_RSSI;
    }
}
