/*
 * Holds the per-connection measurements of one session: signal strength, cellular bit-error and
 * Ec/Io readings, Wi-Fi link speed, latency, throughput, traffic counters, costs and the best
 * candidate network. Initialize resets almost every numeric field to -1, meaning "not measured
 * yet". The Set methods then fold each new sample into start, current, minimum and maximum values.
 * The finished state leaves through three paths: ToHessian fills a ConnSession, ToFile and
 * FromFile write and read a binary record whose field order must match exactly, and
 * GetHeadersCsvString and ToCsvString produce a header and a row whose columns must stay aligned.
 * Each of these first lets MsrBase handle its own part.
 */
package com.bratenor.behave;

import com.bratenor.file.WfBinFileReader;
import com.bratenor.file.WfBinFileWriter;
import com.bratenor.types.Bssid;
import com.bratenor.types.hes.TActiveModeType;
import com.bratenor.types.hes.TCandidateType;
import com.bratenor.types.hes.TConnType;
import com.bratenor.types.hes.TDisconnectReason;
import com.bratenor.types.hes.TInetState;
import com.bratenor.types.hes.TLatencyUnavailability;
import com.bratenor.types.hes.TServerTalkStatus;
import com.bratenor.types.sys.TScreenState;
import com.bratenor.util.lang.xcpt.WfException;
import com.bratenor.util.types.Ssid;

import java.io.IOException;

import wefi.cl.CnrScan;
import wefi.cl.ConnSession;
import wefi.cl.NetQuality;

public abstract class ConnMeasurement extends MsrBase 
{
	/**
	 * When true, the measurement is flagged to be ignored; it is written to the binary file but is
	 * not part of the CSV or Hessian output.
	 */
	public boolean ignoreThis;
	public double capexTrafficCost;
	public double opexTrafficCost;
	public int avgRssi;
	private long rx;
	private long tx;

	public int connectedGrade;

	private int curRssi;

	/**
	 * Passed unchanged to ConnSession and the file; only SetCreateExtraVirtualSessions, Copy and
	 * FromFile change it after Initialize.
	 */
	private boolean createExtraVirtualSessions;

	private long negDeltaRx;
	private long negDeltaTx;
	private long posDeltaRx;
	private long posDeltaTx;

	public double mCapex;
	public double mOpex;

	/**
	 * Set only through SetOpnParams; -1 after Initialize on a non-virtual session.
	 */
	private int opnNetworkId;
	public byte disconnectReason;
	public byte inetState;
	
	public long wefiRx;
	public long wefiTx;
	
	public long wefiEngRx;
	public long wefiEngTx;

	/**
	 * Reset to -1 by Initialize, while latency starts at the LUAV_NOT_ALLOWED code, not -1.
	 */
	public int wAvgLatency;

	public int startRssi;
	private int minRssi;
	private int maxRssi;

	private int exitBer;
	private int startEcio;
	private int exitEcio;
	private int minEcio;
	private int startLinkSpeed;
	private int exitLinkSpeed;
	private int minLinkSpeed;
	private int maxLinkSpeed;
	public int avgLinkSpeed;
	
	public int bw;
	private int startBer;
	private int maxBer;
	public int latency; 

	private long startAbsRx;
	private long startAbsTx;
	private long endAbsRx;
	private long endAbsTx;

	private long incRx;
	private long incTx;

	/**
	 * True when Initialize received VS_VIRTUAL_SESSION; it decides whether the cost and network
	 * fields are reset.
	 */
	private boolean mVirtual;

	public long maxRxThrpt;
	public long maxTxThrpt;
	public long wAvgRxThrpt;
	public long wAvgTxThrpt;
	public long maxRxThrptBytes;
	public long maxTxThrptBytes;
	public long thrptTimeMilli;
	public TServerTalkStatus serverTalkStatus;
	public CnrScan bestCandidateGradeCnr;
	public TCandidateType bestCandidateType;
	private boolean mIsFromPreviousWeFiRun;
	private int usedApi;
	/**
	 * Becomes true after the first standard RSSI reading; from then on SetRssi ignores
	 * non-standard readings.
	 */
	private boolean mValidRssiFound;
	public TActiveModeType activeMode;
	public TSessionTrafficStatus wefiOwnTrafficStatus;

    /**
     * Sets the enum fields to non-null defaults, so that ToCsvString and ToHessian can call
     * FromEnumToInt on them even before Initialize runs.
     */
    ConnMeasurement()
    {
	   	 activeMode = TActiveModeType.AMT_UNKNOWN;
	   	 serverTalkStatus = TServerTalkStatus.STS_NOT_STARTED_YET;
		 bestCandidateType = TCandidateType.CND_UNKNOWN;
		 wefiOwnTrafficStatus = TSessionTrafficStatus.STS_NO_TRAFFIC;
	}

	/**
	 * Puts every measurement into its "nothing measured" state, mostly -1, after MsrBase has
	 * initialized its own part.
	 */
	protected void Initialize(TVirtualSession virtual)
	{
		super.Initialize(virtual);
		mVirtual = virtual == TVirtualSession.VS_VIRTUAL_SESSION ? true : false;
		// For a virtual session mCapex, mOpex, opnNetworkId and inetState keep their current
		// values; on a fresh object those are the Java default of zero.
		if (mVirtual == false) {
			mCapex = -1;
			mOpex = -1;
			opnNetworkId = -1;
			inetState = (byte)TInetState.INS_UNKNOWN.FromEnumToInt();
		}
		bw = -1;
		startRssi = -1;
		minRssi = -1;
		maxRssi = -1;
		curRssi = -1;
		avgRssi = -1;
		// Latency starts as an unavailability code taken from TLatencyUnavailability, not as a
		// measured value.
		latency = TLatencyUnavailability.LUAV_NOT_ALLOWED.FromEnumToInt();
		wAvgLatency = -1;
		rx = -1;
		tx = -1;
		usedApi = 0;
		incRx = -1;
		incTx = -1;
		startAbsRx = -1;
		startAbsTx = -1;
		endAbsRx = -1;
		endAbsTx = -1;

		negDeltaRx = -1;
		negDeltaTx = -1;
		posDeltaRx = -1;
		posDeltaTx = -1;

		wefiRx = -1;
		wefiTx = -1;
		wefiEngRx = -1;
		wefiEngTx = -1;
		disconnectReason = (byte)TDisconnectReason.DSR_UNKNOWN.FromEnumToInt();

		connectedGrade = -1;
		ignoreThis = false; // initial value is not ignore
		capexTrafficCost = -1;
		opexTrafficCost = -1;
			
		maxRxThrpt = -1;
		maxTxThrpt = -1;
		wAvgRxThrpt = -1;
		wAvgTxThrpt = -1;
		maxRxThrptBytes = -1;
		maxTxThrptBytes = -1;
		thrptTimeMilli = -1;
		serverTalkStatus = TServerTalkStatus.STS_NOT_STARTED_YET;
		bestCandidateGradeCnr = null;
		bestCandidateType = TCandidateType.CND_UNKNOWN;
		mIsFromPreviousWeFiRun = false;
		mValidRssiFound = false;

		startBer = -1;
		exitBer = -1;
		maxBer = -1;

		startEcio = -1;
		exitEcio = -1;
		minEcio = -1;

		startLinkSpeed = -1;
		exitLinkSpeed = -1;
		minLinkSpeed = -1;
		maxLinkSpeed = -1;
		avgLinkSpeed = -1;
		activeMode = TActiveModeType.AMT_UNKNOWN;
		createExtraVirtualSessions = false;
	}

    /**
     * Copies field by field after MsrBase copies its part. bestCandidateGradeCnr is a reference
     * assignment, so both measurements then point to the same CnrScan object.
     */
    void Copy(ConnMeasurement other)
    {
		super.Copy((MsrBase)other);
		bw = other.bw;
		startRssi = other.startRssi;
		minRssi = other.minRssi;
		maxRssi = other.maxRssi;
		curRssi = other.curRssi;
		avgRssi = other.avgRssi;
		latency = other.latency;
		wAvgLatency = other.wAvgLatency;
		rx = other.rx;
		tx = other.tx;
		usedApi = other.usedApi;
		incRx = other. incRx;
		incTx = other.incTx;
		startAbsRx = other.startAbsRx;
		startAbsTx = other.startAbsTx;
		endAbsRx = other.endAbsRx;
		endAbsTx = other.endAbsTx;
		negDeltaRx = other.negDeltaRx;
		negDeltaTx = other.negDeltaTx;
		posDeltaRx = other.posDeltaRx;
		posDeltaTx = other.posDeltaTx;

		wefiRx = other.wefiRx;
		wefiTx = other.wefiTx;
		wefiEngRx = other.wefiEngRx;
		wefiEngTx = other.wefiEngTx;
		
		disconnectReason = other.disconnectReason;
		inetState = other.inetState;
		connectedGrade = other.connectedGrade;
		ignoreThis = other.ignoreThis;
		
		mVirtual = other.mVirtual;
		mCapex = other.mCapex;
		mOpex = other.mOpex;
		opnNetworkId = other.opnNetworkId;
		capexTrafficCost = other.capexTrafficCost;
		opexTrafficCost = other.opexTrafficCost;
		
		maxRxThrpt = other.maxRxThrpt;
		maxTxThrpt = other.maxTxThrpt;
		wAvgRxThrpt = other.wAvgRxThrpt;
		wAvgTxThrpt = other.wAvgTxThrpt;
		maxRxThrptBytes = other.maxRxThrptBytes;
		maxTxThrptBytes = other.maxTxThrptBytes;
		thrptTimeMilli = other.thrptTimeMilli;
		serverTalkStatus = other.serverTalkStatus;
		bestCandidateGradeCnr = other.bestCandidateGradeCnr;
		bestCandidateType = other.bestCandidateType;

		startBer = other.startBer;
		exitBer = other.exitBer;
		maxBer = other.maxBer;

		startEcio = other.startEcio;
		exitEcio = other.exitEcio;
		minEcio = other.minEcio;

		startLinkSpeed = other.startLinkSpeed;
		exitLinkSpeed = other.exitLinkSpeed;
		minLinkSpeed = other.minLinkSpeed;
		maxLinkSpeed = other.maxLinkSpeed;
		avgLinkSpeed = other.avgLinkSpeed;
		activeMode = other.activeMode;
		createExtraVirtualSessions = other.createExtraVirtualSessions;
     }
    
    /**
     * Moves the state into a Hessian ConnSession. The signal, latency, throughput, BER, Ec/Io and
     * link-speed fields are bundled into a single NetQuality by BehaveUtils.CreateNetQuality. The
     * traffic counters and the other scalars are set directly on the session.
     */
    void ToHessian(ConnSession session, TConnType type)
    {
    	super.ToHessian(session);
		NetQuality quality = BehaveUtils.CreateNetQuality(
												bw, startRssi, minRssi, maxRssi, 
												curRssi, avgRssi, latency, wAvgLatency,
												maxRxThrpt, maxTxThrpt, wAvgRxThrpt, wAvgTxThrpt,
												maxRxThrptBytes, maxTxThrptBytes, thrptTimeMilli,
												startBer, exitBer, maxBer, startEcio, exitEcio, minEcio,
												startLinkSpeed, exitLinkSpeed, minLinkSpeed, maxLinkSpeed, avgLinkSpeed);
		
		session.setRx(rx);
		session.setTx(tx);
		session.setUsedApi(usedApi);
		session.setIncRx(incRx);
		session.setIncTx(incTx);
		session.setStartAbsRx(startAbsRx);
		session.setStartAbsTx(startAbsTx);
		session.setEndAbsRx(endAbsRx);
		session.setEndAbsTx(endAbsTx);
		session.setNegDeltaRx(negDeltaRx);
		session.setNegDeltaTx(negDeltaTx);
		session.setPosDeltaRx(posDeltaRx);
		session.setPosDeltaTx(posDeltaTx);
		session.setWefiRx(wefiRx);
		session.setWefiTx(wefiTx);
		session.setWefiEngRx(wefiEngRx);
		session.setWefiEngTx(wefiEngTx);
		session.setDisconnectReason(disconnectReason);
		session.setInetState(inetState);
		session.setQuality(quality);
		session.setConnectedGrade(connectedGrade);
		session.setOpnNetworkId(opnNetworkId);
		session.setCapexTrafficCost(capexTrafficCost);
		session.setOpexTrafficCost(opexTrafficCost);
		// The enum fields are sent as byte codes from FromEnumToInt.
		session.setServerTalkStatus((byte)serverTalkStatus.FromEnumToInt());
		session.setBestCandidateGradeCnr(bestCandidateGradeCnr);
		session.setBestCandidateType((byte)bestCandidateType.FromEnumToInt());
	    session.setActiveMode((byte)activeMode.FromEnumToInt());
		session.setCreateExtraVirtualSessions(createExtraVirtualSessions);
    }
    
    /**
     * The write order defines the binary layout. FromFile reads the same fields in the same order
     * and with the same widths, so any field added or moved here must be changed there too.
     */
    public void ToFile(WfBinFileWriter fileWriter) throws IOException
    {
		super.ToFile(fileWriter);
		fileWriter.WriteInt32(bw);
		fileWriter.WriteInt32(startRssi);
		// The chained calls write minRssi through latency, each as a 32-bit int, in the order
		// FromFile reads them back.
		fileWriter.WriteInt32(
        minRssi);fileWriter.WriteInt32(
        maxRssi);fileWriter.WriteInt32(
        curRssi);fileWriter.WriteInt32(
        avgRssi);fileWriter.WriteInt32(
        startBer);fileWriter.WriteInt32(
        exitBer);fileWriter.WriteInt32(
        maxBer);fileWriter.WriteInt32(
        startEcio);fileWriter.WriteInt32(
        exitEcio);fileWriter.WriteInt32(
        minEcio);fileWriter.WriteInt32(
        startLinkSpeed);fileWriter.WriteInt32(
        exitLinkSpeed);fileWriter.WriteInt32(
        minLinkSpeed);fileWriter.WriteInt32(
        maxLinkSpeed);fileWriter.WriteInt32(
        avgLinkSpeed);fileWriter.WriteInt32(
        latency);
		fileWriter.WriteInt32(wAvgLatency);
		fileWriter.WriteInt64(rx);
		fileWriter.WriteInt64(tx);
		fileWriter.WriteInt32(usedApi);
		fileWriter.WriteInt64(incRx);
		fileWriter.WriteInt64(incTx);
		fileWriter.WriteInt64(startAbsRx);
		fileWriter.WriteInt64(startAbsTx);
		fileWriter.WriteInt64(endAbsRx);
		fileWriter.WriteInt64(endAbsTx);
		fileWriter.WriteInt64(negDeltaRx);
		fileWriter.WriteInt64(negDeltaTx);
		fileWriter.WriteInt64(posDeltaRx);
		fileWriter.WriteInt64(posDeltaTx);

		fileWriter.WriteInt64(wefiRx);
		fileWriter.WriteInt64(wefiTx);
		fileWriter.WriteInt64(wefiEngRx);
		fileWriter.WriteInt64(wefiEngTx);
		fileWriter.WriteInt8(disconnectReason);
		fileWriter.WriteInt8(inetState);
		fileWriter.WriteInt32(connectedGrade);
		fileWriter.WriteBoolean(ignoreThis);
		// mVirtual is stored in the record, so a record read back keeps the virtual flag it was
		// written with.
		fileWriter.WriteBoolean(mVirtual);
		fileWriter.WriteDouble(mCapex);
		fileWriter.WriteDouble(mOpex);
        fileWriter.WriteInt32(opnNetworkId);
        fileWriter.WriteDouble(capexTrafficCost);
        fileWriter.WriteDouble(opexTrafficCost);
        
        fileWriter.WriteInt64(maxRxThrpt);
        fileWriter.WriteInt64(maxTxThrpt);
        fileWriter.WriteInt64(wAvgRxThrpt);
        fileWriter.WriteInt64(wAvgTxThrpt);
        fileWriter.WriteInt64(maxRxThrptBytes);
        fileWriter.WriteInt64(maxTxThrptBytes);
        fileWriter.WriteInt64(thrptTimeMilli);
        // Enums are stored as one byte each. The candidate scan is written by
        // BehaveUtils.WriteCnrScan and read back by BehaveUtils.ReadCnrScan.
        fileWriter.WriteInt8((byte) serverTalkStatus.FromEnumToInt());
  		BehaveUtils.WriteCnrScan(fileWriter, bestCandidateGradeCnr);
  		fileWriter.WriteInt8((byte) bestCandidateType.FromEnumToInt());
		fileWriter.WriteInt8((byte) activeMode.FromEnumToInt());
		fileWriter.WriteBoolean(createExtraVirtualSessions);

    }
    
    /**
     * Reads the record written by ToFile, field for field, after MsrBase reads its own part with
     * the given time.
     */
    public void FromFile(WfBinFileReader fileReader, long timeSince1970Milli) throws IOException
    {
		super.FromFile(fileReader, timeSince1970Milli);
		bw = fileReader.ReadInt32();
		startRssi = fileReader.ReadInt32();
		minRssi = fileReader.ReadInt32();
		maxRssi = fileReader.ReadInt32();
		curRssi = fileReader.ReadInt32();
		avgRssi = fileReader.ReadInt32();
		startBer = fileReader.ReadInt32();
		exitBer = fileReader.ReadInt32();
		maxBer = fileReader.ReadInt32();
		startEcio = fileReader.ReadInt32();
		exitEcio = fileReader.ReadInt32();
		minEcio = fileReader.ReadInt32();
		startLinkSpeed = fileReader.ReadInt32();
		exitLinkSpeed = fileReader.ReadInt32();
		minLinkSpeed = fileReader.ReadInt32();
		maxLinkSpeed = fileReader.ReadInt32();
		avgLinkSpeed = fileReader.ReadInt32();
		latency = fileReader.ReadInt32();
		wAvgLatency = fileReader.ReadInt32();
		rx = fileReader.ReadInt64();
		tx = fileReader.ReadInt64();
		usedApi = fileReader.ReadInt32();
		incRx = fileReader.ReadInt64();
		incTx = fileReader.ReadInt64();
		startAbsRx = fileReader.ReadInt64();
		startAbsTx = fileReader.ReadInt64();
		endAbsRx = fileReader.ReadInt64();
		endAbsTx = fileReader.ReadInt64();
		negDeltaRx = fileReader.ReadInt64();
		negDeltaTx = fileReader.ReadInt64();
		posDeltaRx = fileReader.ReadInt64();
		posDeltaTx = fileReader.ReadInt64();
		
		wefiRx = fileReader.ReadInt64();
		wefiTx = fileReader.ReadInt64();
		wefiEngRx = fileReader.ReadInt64();
		wefiEngTx = fileReader.ReadInt64();
		disconnectReason = fileReader.ReadInt8();
		inetState = fileReader.ReadInt8();
		connectedGrade = fileReader.ReadInt32();
		ignoreThis = fileReader.ReadBoolean();
		mVirtual = fileReader.ReadBoolean();
		mCapex = fileReader.ReadDouble();
		mOpex = fileReader.ReadDouble();
		opnNetworkId = fileReader.ReadInt32();
		capexTrafficCost = fileReader.ReadDouble();
		opexTrafficCost = fileReader.ReadDouble();

		maxRxThrpt = fileReader.ReadInt64();
		maxTxThrpt = fileReader.ReadInt64();
		wAvgRxThrpt = fileReader.ReadInt64();
		wAvgTxThrpt = fileReader.ReadInt64();
		maxRxThrptBytes = fileReader.ReadInt64();
		maxTxThrptBytes = fileReader.ReadInt64();
		thrptTimeMilli = fileReader.ReadInt64();
		
		
		// The three enum bytes and the trailing boolean are all read before any conversion. A bad
		// code therefore fails only after the whole record has been consumed.
		byte serverTalkStatusInt = fileReader.ReadInt8();
		bestCandidateGradeCnr = BehaveUtils.ReadCnrScan(fileReader);
		byte bestCandidateTypeInt = fileReader.ReadInt8();
		byte activeModeInt = fileReader.ReadInt8();
		createExtraVirtualSessions = fileReader.ReadBoolean();
	
		// A byte that has no matching enum makes FromIntToEnum throw WfException. It is rethrown
		// as an IOException, so callers handle a bad value like any other read failure.
		try {
			serverTalkStatus = TServerTalkStatus.FromIntToEnum(serverTalkStatusInt);
			bestCandidateType = TCandidateType.FromIntToEnum(bestCandidateTypeInt);
			activeMode = TActiveModeType.FromIntToEnum(activeModeInt);
		} catch (WfException e) {
			throw new IOException("Bad value in measurement file: " + e.toString());
		}
    }
    
    /**
     * Column names follow the same order as the values in ToCsvString. A column added to one must
     * be added to the other at the same position.
     */
    public String GetHeadersCsvString()
    {
    	return new StringBuilder(super.GetHeadersCsvString())
    	.append(',')
    	.append("bw")
    	.append(',')
    	.append("startRssi")
    	.append(',')
    	.append("minRssi")
    	.append(',')
    	.append("maxRssi")
    	.append(',')
    	.append("curRssi")
    	.append(',')
    	.append("avgRssi")
    	.append(',')
    	.append("latency")
    	.append(',')
    	.append("wAvgLatency")
    	.append(',')
    	.append("maxRxThrpt")
    	.append(',')
    	.append("maxTxThrpt")
    	.append(',')
    	.append("wAvgRxThrpt")
    	.append(',')
    	.append("wAvgTxThrpt")
    	.append(',')
    	.append("maxRxThrptBytes")
    	.append(',')    	
    	.append("maxTxThrptBytes")
    	.append(",")
    	.append("mThrptTimeMilli")
    	.append(',')
    	.append("startBer")
    	.append(',')
    	.append("exitBer")
    	.append(',')
    	.append("maxBer")
    	.append(',')
    	.append("startEcio")
    	.append(',')
    	.append("exitEcio")
    	.append(',')
    	.append("minEcio")
    	.append(',')
    	.append("startLinkSpeed")
    	.append(',')
    	.append("exitLinkSpeed")
    	.append(',')
    	.append("minLinkSpeed")
    	.append(",")
    	.append("maxLinkSpeed")
    	.append(",")
    	.append("avgLinkSpeed")
    	.append(',')  
     	.append("rx")
     	.append(',')
     	.append("tx")
     	.append(',')
    	.append("usedApi")
    	.append(',')
     	.append("incRx")
     	.append(',')
     	.append("incTx")
    	.append(',')
     	.append("startAbsRx")
     	.append(',')
     	.append("startAbsTx")
     	.append(',')
    	.append("endAbsRx")
    	.append(',')
    	.append("endAbsTx")
    	.append(',')
    	.append("negDeltaRx")
    	.append(',')
    	.append("negDeltaTx")
    	.append(',')
    	.append("posDeltaRx")
    	.append(',')
    	.append("posDeltaTx")
    	.append(',')
    	.append("wefiRx")
    	.append(',')
    	.append("wefiTx")
    	.append(',')
    	.append("wefiEngRx")
    	.append(',')
    	.append("wefiEngTx")
    	.append(',')
    	.append("disconnectReason")
    	.append(',')
    	.append("inetState")
    	.append(',')
    	.append("connectedGrade")
    	.append(',')
    	.append("opnNetworkId")
    	.append(',')
    	.append("capexTrafficCost")
    	.append(',')
    	.append("opexTrafficCost")
    	.append(',')
    	.append("serverTalkStatus")
    	.append(',')
    	.append("bestCandidateGradeCnr.Cnr")
    	.append(',') 
    	.append("bestCandidateGradeCnr.Bssid")
    	.append(',') 
    	.append("bestCandidateGradeCnr.getSsid")
    	.append(',') 
    	.append("bestCandidateGradeCnr.Signal")
    	.append(',') 
    	.append("bestCandidateGradeCnr.EncType")
    	.append(',') 
    	.append("bestCandidateGradeCnr.ServiceType")
    	.append(',') 
    	.append("bestCandidateGradeCnr.Accessibility")
    	.append(',') 
    	.append("bestCandidateGradeCnr.ProfileStatus")
    	.append(',') 
    	.append("bestCandidateGradeCnr.IsCandidate")
    	.append(',') 
    	.append("bestCandidateGradeCnr.QualityGrade")
    	.append(',') 
    	.append("bestCandidateGradeCnr.Category")
    	.append(',') 
    	.append("bestCandidateGradeCnr.AffinityType")
    	.append(',') 
    	.append("bestCandidateGradeCnr.OpnNetworkId")
    	.append(',') 
    	.append("bestCandidateGradeCnr.NumConnFailure")
    	.append(',') 
    	.append("bestCandidateGradeCnr.NumInetFailure")
    	.append(',') 
       	.append("bestCandidateGradeCnr.WiFiFrequency")
       	.append(',') 
    	.append("bestCandidateType")
       	.append(',') 
    	.append("activeMode")
      	.append(',') 
        .append("createExtraVirtualSessions")
      	.toString();
    }
    
    /**
     * Builds one CSV row after the MsrBase columns. The candidate scan always fills 16 columns,
     * either with its values or with placeholders, so the row keeps the width of the header.
     */
    public String ToCsvString() {
    	StringBuilder builder = new StringBuilder(super.ToCsvString());
    	builder.append(',')
    	.append(bw)
    	.append(',')
    	.append(startRssi)
    	.append(',')
    	.append(minRssi)
    	.append(',')
    	.append(maxRssi)
    	.append(',')
    	.append(curRssi)
    	.append(',')
    	.append(avgRssi)
    	.append(',')
    	.append(latency)
    	.append(',')
    	.append(wAvgLatency)
    	.append(',')
    	.append(maxRxThrpt)
    	.append(',')
    	.append(maxTxThrpt)
    	.append(',')
    	.append(wAvgRxThrpt)
    	.append(',')
    	.append(wAvgTxThrpt)
    	.append(',')
    	.append(maxRxThrptBytes)
    	.append(',')    	
    	.append(maxTxThrptBytes)
    	.append(",")
    	.append(thrptTimeMilli)
    	.append(',')
    	.append(startBer)
    	.append(',')
    	.append(exitBer)
    	.append(',')
    	.append(maxBer)
    	.append(',')
    	.append(startEcio)
    	.append(',')
    	.append(exitEcio)
    	.append(',')
    	.append(minEcio)
    	.append(',')
    	.append(startLinkSpeed)
    	.append(',')
    	.append(exitLinkSpeed)
    	.append(',')
    	.append(minLinkSpeed)
    	.append(",")
       	.append(maxLinkSpeed)
       	.append(",")
       	.append(avgLinkSpeed)
       	.append(',')  
       	.append(rx)
       	.append(',')
       	.append(tx)
       	.append(',')
       	.append(usedApi)
        .append(',')
       	.append(incRx)
       	.append(',')
       	.append(incTx)
       	.append(',')
       	.append(startAbsRx)
       	.append(',')
       	.append(startAbsTx)
       	.append(',')
       	.append(endAbsRx)
       	.append(',')
       	.append(endAbsTx)
       	.append(',')
       	.append(negDeltaRx)
    	.append(',')
    	.append(negDeltaTx)
    	.append(',')
    	.append(posDeltaRx)
    	.append(',')
    	.append(posDeltaTx)
    	.append(',')
    	.append(wefiRx)
    	.append(',')
    	.append(wefiTx)
    	.append(',')
    	.append(wefiEngRx)
    	.append(',')
    	.append(wefiEngTx)
    	.append(',')
    	.append(disconnectReason)
    	.append(',')
    	.append(inetState)
    	.append(',')
    	.append(connectedGrade)
    	.append(',')
    	.append(opnNetworkId)
    	.append(',')
       	.append(capexTrafficCost)
       	.append(',')
    	.append(opexTrafficCost)
       	.append(',')
    	.append(serverTalkStatus.FromEnumToInt())
    	;
       	// The 16 values taken from the scan here match the 16 bestCandidateGradeCnr header
       	// columns, from Cnr through WiFiFrequency.
       	if (bestCandidateGradeCnr != null)
       	{
        	long cnr = bestCandidateGradeCnr.getCnr();
           	builder.append(',');
           	builder.append(cnr);
           	byte bssidBytes[] = bestCandidateGradeCnr.getBssid();
           	int actualLen = bssidBytes.length;
           	builder.append(',');
           	// The BSSID and SSID byte arrays are passed with their full length and are appended
           	// through the string form of Bssid and Ssid.
           	builder.append(new Bssid(bssidBytes, actualLen));
            byte ssidBytes[] = bestCandidateGradeCnr.getSsid();
            actualLen = ssidBytes.length;
           	builder.append(',');
           	builder.append(new Ssid(ssidBytes, actualLen));
           	builder.append(',');
           	builder.append(bestCandidateGradeCnr.getSignal());
           	builder.append(',');
           	builder.append(bestCandidateGradeCnr.getEncType());
           	builder.append(',');
           	builder.append(bestCandidateGradeCnr.getServiceType());
           	builder.append(',');
           	builder.append(bestCandidateGradeCnr.getAccessibility());
           	builder.append(',');
           	builder.append(bestCandidateGradeCnr.getProfileStatus());
           	builder.append(',');
           	builder.append(bestCandidateGradeCnr.getIsCandidate());
           	builder.append(',');
           	builder.append(bestCandidateGradeCnr.getQualityGrade());
           	builder.append(',');
           	builder.append(bestCandidateGradeCnr.getCategory());
           	builder.append(',');
           	builder.append(bestCandidateGradeCnr.getAffinityType());
           	builder.append(',');
           	builder.append(bestCandidateGradeCnr.getOpnNetworkId());
            builder.append(',');
           	builder.append(bestCandidateGradeCnr.getNumConnFailure());
            builder.append(',');
           	builder.append(bestCandidateGradeCnr.getNumInetFailure());
            builder.append(',');
        	builder.append(bestCandidateGradeCnr.getWiFiFrequency());
       	}
		else
		{
			// Without a candidate scan, 16 NONE cells hold the place of the scan columns, so the
			// columns after them stay aligned.
			for (int i=0; i<16;i++)
			{
				builder.append(',');
				builder.append("NONE");				
			}
		}

		builder.append(',');
		builder.append(bestCandidateType.FromEnumToInt());
		builder.append(',');
		builder.append(activeMode.FromEnumToInt());
		builder.append(',');
		builder.append(createExtraVirtualSessions);
       	return builder.toString();
    }
    
    /**
     * True when absTime has reached or passed the creation time crTmLcl plus deltaTime. For
     * example, crTmLcl 1000 and deltaTime 500 give true for absTime 1500 and false for 1499.
     */
    public boolean BeyondLatestTime(long absTime, long deltaTime)
    {
    	return absTime >= crTmLcl + deltaTime;
    }

    public void SetOpnParams(double capex, double opex, int networkId)
    {
    	mCapex = capex;
    	mOpex = opex;
    	opnNetworkId = networkId;
    }
    
    /**
     * A standard reading updates the start, current, minimum and maximum values, and the first one
     * marks RSSI as found. A non-standard reading only seeds all four values while no standard
     * reading has arrived yet. For example, non-standard -70 sets all four to -70. A later
     * standard -60 still replaces startRssi, because none was found before, and sets curRssi to
     * -60.
     */
    public void SetRssi(int rssi, boolean standard)
    {
		if (standard)
		{
			// The start value comes from the first standard reading, even when non-standard
			// readings came before it.
			if (!mValidRssiFound)
			{
				startRssi = rssi;
			}
			curRssi = rssi;
			SetMinRssi(rssi);
			SetMaxRssi(rssi);
			mValidRssiFound = true;
		}
		else
		{
			// Once a standard reading has been seen, non-standard readings change nothing.
			if (!mValidRssiFound)
			{
				startRssi = rssi;
				curRssi = rssi;
				minRssi = rssi;
				maxRssi = rssi;				
			}
		}
    }

    /**
     * BER takes priority: a usable BER updates only the BER fields and returns, and Ec/Io is
     * recorded only when BER is -1 or 99. For example, ber 3 with ecio -8 records BER 3 and leaves
     * Ec/Io untouched, while ber 99 with ecio -8 records Ec/Io -8.
     */
    public void SetCellSnr(int ber, int ecio)
    {
		if (ber != -1 && ber != 99)
		{
			if (startBer == -1)
			{
				startBer = ber;
			}
			exitBer = ber;
			SetMaxBer(ber);
			return;
		}
		
		// An ecio of -1 counts as missing, so a call with both values unusable changes nothing.
		if (ecio != -1)
		{
			if (startEcio == -1)
			{
				startEcio = ecio;
			}
			exitEcio = ecio;
			SetMinEcio(ecio);
			return;
		}
    }
    
    /**
     * Keeps the highest BER, with -1 meaning none yet. For example, samples 2, 5, 1 leave maxBer
     * at 5.
     */
    private void SetMaxBer(int ber)
    {
    	if (maxBer == -1)
    	{
    		maxBer = ber;
    	}
    	else if (maxBer < ber)
    	{
    		maxBer = ber;
    	}
    }
    
    /**
     * Keeps the lowest Ec/Io, with -1 meaning none yet. For example, samples -6, -10, -8 leave
     * minEcio at -10.
     */
    private void SetMinEcio(int ecio)
    {
    	if (minEcio == -1)
    	{
    		minEcio = ecio;
    	}
    	else if (ecio < minEcio)
    	{
    		minEcio = ecio;
    	}
    }
    
    /**
     * Negative link speeds are ignored. The first valid sample becomes the start value and each
     * valid sample becomes the exit value, so exitLinkSpeed always holds the latest one.
     */
    public void SetWifiSnr(int linkSpeed)
    {
    	if (linkSpeed > -1)
    	{
        	if (startLinkSpeed == -1)
        	{
        		startLinkSpeed = linkSpeed;
        	}
        	exitLinkSpeed = linkSpeed;
        	SetMinLinkSpeed(linkSpeed);
    	}
    }
    
    /**
     * Also raises maxLinkSpeed for every sample above the current maximum. For example, samples
     * 54 then 54 give min 54 and max 54, while samples 54 then 48 give min 48 and max 54.
     */
    private void SetMinLinkSpeed(int linkSpeed)
    {
    	if (minLinkSpeed == -1)
    	{
    		minLinkSpeed = linkSpeed;
    	}
    	else if (linkSpeed < minLinkSpeed)
    	{
    		minLinkSpeed = linkSpeed;
    	}
    	if (linkSpeed > maxLinkSpeed)
    	{
    		maxLinkSpeed = linkSpeed;
    	}
    }

    /**
     * A minimum of -1, or one that IsRssiValid rejects, is replaced outright. Otherwise a lower
     * reading replaces it. For example, -60 then -75 leaves minRssi at -75, provided IsRssiValid
     * accepts -60.
     */
    private void SetMinRssi(int rssi)
    {
		if (minRssi == -1 || !BehaveUtils.IsRssiValid(minRssi))
		{
			minRssi = rssi;
		}
		else if (rssi < minRssi)
		{
			minRssi = rssi;
		}
    }

    private void SetMaxRssi(int rssi)
    {
		// -1 means no maximum yet, so the first reading is taken as is. A stored maximum that
		// IsRssiValid rejects is replaced instead of compared.
		if (maxRssi == -1 || !BehaveUtils.IsRssiValid(maxRssi))
		{
			maxRssi = rssi;
		}
		else if (rssi > maxRssi)
		{
			maxRssi = rssi;
		}
    }

	/**
	 * One-way flag: nothing in this class resets it to false except Initialize.
	 */
	public void SetIsFromPreviousWeFiRun()
	{
		mIsFromPreviousWeFiRun = true;
	}
	
	/**
	 * Only SST_SCREEN_OFF maps to standby. Every other screen state, and null, gives AMT_ACTIVE.
	 */
	public void SetActiveMode(TScreenState state)
	{

		if (state == TScreenState.SST_SCREEN_OFF)
		{
			activeMode = TActiveModeType.AMT_STANDBY;
		}
		else
		{
			activeMode = TActiveModeType.AMT_ACTIVE;
		}
	}
	
	public void SetCreateExtraVirtualSessions(boolean value)
	{
		 createExtraVirtualSessions = value;
	}
	
	public boolean IsFromPreviousWeFiRun()
	{
		return mIsFromPreviousWeFiRun;
	}

    /**
     * The -1 sentinel is replaced by the first amount instead of added to it. Adding to it would
     * undercount by one byte. For example, -1 then 100 gives 100, and a further 50 gives 150. Rx
     * and Tx are tracked independently.
     */
    public void UpdateWefiEngTraffic(long bytesRecv, long bytesXmit)
    {
       	if (wefiEngRx == -1)
       	{
       		wefiEngRx = bytesRecv;
       	}
       	else
       	{
       		wefiEngRx += bytesRecv;
       	}
       	if (wefiEngTx == -1)
       	{
       		wefiEngTx = bytesXmit;
       	}
       	else
       	{
       		wefiEngTx += bytesXmit;
       	}
  	}
    
    /**
     * Plain accessors for the traffic counters follow. They store and return values without any
     * checks, and -1 stays the "not set" value from Initialize.
     */
    public void SetRx(long v)
    {
    	rx = v;
    }

    public long GetRx()
    {
    	return rx;
    }

    public void SetTx(long v)
    {
    	tx = v;
    }

    public long GetTx()
    {
    	return tx;
    }

    public void SetUsedApi(int v)
    {
    	usedApi = v;
    }

    public int GetUsedApi()
    {
    	return usedApi;
    }

    public void SetIncRx(long v)
    {
    	incRx = v;
    }

    public long GetIncRx()
    {
    	return  incRx;
    }

    public void SetIncTx(long v)
    {
    	incTx = v;
    }

    public long GetIncTx()
    {
    	return incTx;
    }

    public void SetStartAbsRx(long v)
    {
    	startAbsRx = v;
    }
    
    public long GetStartAbsRx()
    {
    	return startAbsRx;
    }

    public void SetStartAbsTx(long v)
    {
    	startAbsTx = v;
    }
    
    public long GetStartAbsTx()
    {
    	return startAbsTx;
    }

    public void SetEndAbsRx(long v)
    {
    	endAbsRx = v;
    }

    public long GetEndAbsRx()
    {
    	return endAbsRx;
    }

    public void SetEndAbsTx(long v)
    {
    	endAbsTx = v;
    }
    
    public long GetEndAbsTx()
    {
    	return endAbsTx;
    }

    public void SetNegDeltaRx(long v)
    {
    	negDeltaRx = v;
    }

    public long GetNegDeltaRx()
    {
    	return negDeltaRx;
    }

    public void SetNegDeltaTx(long v)
    {
    	negDeltaTx = v;
    }

    public long GetNegDeltaTx()
    {
    	return negDeltaTx;
    }

    public void SetPosDeltaRx(long v)
    {
    	posDeltaRx = v;
    }

    public long GetPosDeltaRx()
    {
    	return posDeltaRx;
    }

    public void SetPosDeltaTx(long v)
    {
    	posDeltaTx = v;
    }

    public long GetPosDeltaTx()
    {
    	return posDeltaTx;
    }
    
    public int GetMinEcio()
    {
    	return minEcio;
    }
    
    /**
     * Returns the most recent Ec/Io recorded by SetCellSnr, or -1 if none was recorded.
     */
    public int GetLastEcio()
    {
    	return exitEcio;
    }
    
    public int GetMaxBer()
    {
    	return maxBer;
    }
    
    /**
     * Returns the most recent usable BER from SetCellSnr, or -1 if none was recorded.
     */
    public int GetLastBer()
    {
    	return exitBer;
    }
    
    public int GetMinLinkSpeed()
    {
    	return minLinkSpeed;
    }
    
    /**
     * Returns the latest non-negative link speed from SetWifiSnr, or -1 if none was recorded.
     */
    public int GetLastLinkSpeed()
    {
    	return exitLinkSpeed;
    }
}
