/*
 * Tracks the device's current cellular cell and its connection state, tells registered observers
 * and a behavior manager about changes, and turns the current cell into a CellData packet. The
 * cell record, the connected and stay-connected flags and the observer list are guarded by the
 * instance monitor. Mutators change them under the lock, copy the observer list, then call
 * observers after the lock is released. Create builds the object and then runs Construct. The
 * community cache and the connection broadcaster are set later through setters and are checked for
 * null before use. Every Notify* entry point passes the new cell through DoSetCellData, which
 * stores it, clears and restores its OPN and reports network-type changes, and then posts a
 * behavior notification.
 */
package com.bratenor.core.impl;

import cache.CommunityCacheMgr;

import com.bratenor.behave.BehaviorMgrItf;
import com.bratenor.behave.Traffic;
import com.bratenor.behave.notif.BaseNotif;
import com.bratenor.behave.notif.CellAroundChanged;
import com.bratenor.behave.notif.CellDataAvailableChanged;
import com.bratenor.behave.notif.CellIdChanged;
import com.bratenor.behave.notif.CellNetworkDecidedByWeFi;
import com.bratenor.behave.notif.CellProviderChanged;
import com.bratenor.behave.notif.CellRssiChanged;
import com.bratenor.behave.notif.CellTechChanged;
import com.bratenor.core.WfCellMgrItf;
import com.bratenor.core.qual.WfApQuality;
import com.bratenor.hessian.WfPacketFieldHash;
import com.bratenor.util.logger.WfLog;
import com.bratenor.time.TimeFactoryItf;
import com.bratenor.time.TimeGlobals;
import com.bratenor.types.WfCell;
import com.bratenor.types.WfCellItf;
import com.bratenor.types.hes.TCellAround;
import com.bratenor.types.hes.TCellDataState;
import com.bratenor.types.hes.TCellNetworkType;
import com.bratenor.types.hes.TCellSubTech;
import com.bratenor.types.hes.TCellTech;
import com.bratenor.types.opn.WfOpnCellItf;
import com.bratenor.types.util.WfEnumToString;
import com.bratenor.util.lang.xcpt.WfException;

import java.util.ArrayList;

import wefi.cl.CellData;

public class WfCellMgr implements WfCellMgrItf{
	private static final String module = "WfCellMgr";
	
	// These members must be SYNCHRONIZED
	private WfCellItf mCellData;
	/**
	 * True between SetCellConnected and SetCellDisconnected; IsCellConnected also requires a
	 * non-null cell record.
	 */
	private boolean mCellConnected;
	/**
	 * Set by DecidedToStayConnected and cleared only by SetCellDisconnected.
	 */
	private boolean mDecidedToStayConnected;
	/**
	 * Observers are called in insertion order, and duplicates are not filtered, so an observer
	 * added twice is called twice.
	 */
	private ArrayList<WfCellMgrObserverItf> mObserverList;

	// The following members are NOT synchronized. They are fixed after it is created

	private CommunityCacheMgr mCommunityCache;
	/**
	 * Assigned in Construct; it supplies the timestamps for notifications posted by
	 * DecidedToStayConnected and SetDataAvailable.
	 */
	private TimeFactoryItf mTimeFactory;
	/**
	 * May be null, in which case Notify drops behavior notifications.
	 */
	private BehaviorMgrItf mBehaviorMgr;
	/**
	 * Optional; while null, connect and disconnect send no broadcast.
	 */
	private WfConnectionChangeBroadcaster mConnectionChangeBroadcaster;

	/**
	 * Creation takes two steps: the constructor stores the behavior manager, then Construct fills
	 * in the time factory and the observer list, which AddObserver and the notifications depend
	 * on.
	 */
	public static WfCellMgr Create( BehaviorMgrItf behaviorMgr ) throws WfException{
		final WfCellMgr obj = new WfCellMgr( behaviorMgr );
		obj.Construct();
		return obj;
	}
	public void AddObserver(WfCellMgrObserverItf obj){
		synchronized (this) {
			mObserverList.add(obj);
		}
	}
	/**
	 * Plain cast; it throws ClassCastException if obj is another WfCellMgrItf implementation.
	 */
	public static WfCellMgr UpCast(WfCellMgrItf obj){
		return (WfCellMgr)obj;
	}

	/**
	 * Until a cache is set, RestoreOpn does nothing, so stored cells keep the OPN that
	 * DoSetCellData cleared.
	 */
	public void SetCommunityManager(CommunityCacheMgr cacheMgr) {
		mCommunityCache = cacheMgr;
	}

	//-------------------------------------------------------------------------------
	// Function:	ToHessian
	// Description: converts the cellData to CellPacket to be used for sending it
	//				to server.
	//-------------------------------------------------------------------------------
	public CellData ToHessian() {
		// Works on the record from GetCellData, read under the lock, so the packet is built
		// without holding the monitor; with no cell set the method returns null.
		final WfCellItf cellData = GetCellData();
		CellData cellPacket = null;

		if (cellData != null) {
			// fill all the data to the Cellpacket
			cellPacket = new CellData();

			final TCellNetworkType networkType = cellData.GetNetworkType();
			// Each boolean becomes a two-state enum, whose int value is narrowed to a byte by the
			// setters below.
			final TCellDataState dataState = cellData.IsDataAvailable() ? TCellDataState.CLS_CELL_DATA_ENABLED
					: TCellDataState.CLS_CELL_DATA_DISABLED;
			final TCellAround cellAround = cellData.IsCellAround() ?
					TCellAround.CAS_CELL_AROUND : TCellAround.CAS_NO_CELL_AROUND;

			cellPacket.setApn(cellData.GetApn());

			cellPacket.setNetworkType(networkType.FromEnumToInt());
			cellPacket.setSignal(cellData.GetRssi_dBm());
			// GetCellQuality takes the lock again and reads the priority grade from the stored
			// record.
			cellPacket.setQualityGrade(GetCellQuality());
			cellPacket.setCellDataState((byte) dataState.FromEnumToInt());
			
			cellPacket.setCellAround((byte) cellAround.FromEnumToInt());

			// fill LTE data
			cellPacket.setLteTac(cellData.GetLteTac());
			cellPacket.setLteCi(cellData.GetLteCid());
			cellPacket.setLteMcc(cellData.GetLteMcc());
			cellPacket.setLteMnc(cellData.GetLteMnc());
			cellPacket.setLtePci(cellData.GetLtePci());
			cellPacket.setLteRsrp(cellData.GetLteRsrp());
			cellPacket.setLteRsrq(cellData.GetLteRsrq());
			cellPacket.setLteRssnr(cellData.GetLteRssnr());
			cellPacket.setLteEarfcn(cellData.GetLteEarfcn());

			// fill GSM data
			cellPacket.setGsmMcc(cellData.GetGsmMcc());
			cellPacket.setGsmMnc(cellData.GetGsmMnc());
			cellPacket.setGsmLac(cellData.GetGsmLac());
			cellPacket.setGsmCid(cellData.GetGsmCid());
			cellPacket.setGsmPsc(cellData.GetGsmPsc());
			cellPacket.setGsmArfcn(cellData.GetGsmArfcn());
			cellPacket.setGsmBsic(cellData.GetGsmBsic());
			cellPacket.setGsmMccString(cellData.GetGsmMccString());
			cellPacket.setGsmMncString(cellData.GetGsmMncString());

			// fill CDMA data
			cellPacket.setCdmaNetworkId(cellData.GetCdmaNid());
			cellPacket.setCdmaSystemId(cellData.GetCdmaSid());
			cellPacket.setCdmaBasestationId(cellData.GetCdmaBsid());
			cellPacket.setCdmaLat(cellData.GetCdmaLat());
			cellPacket.setCdmaLong(cellData.GetCdmaLong());

			// Fills plmn, lac and cellId from whichever technology family the tech and subtech
			// select.
			WfCellMgr.SetCellStationLocation(cellData, cellPacket);
		}
		
		return cellPacket;
	}

	// We need cell marker for using it in requests with the server
	private static void SetCellStationLocation(final WfCellItf cellData, CellData cellPacket) {
		// The plmn, area code and cell id all come from one family. Under CTC_CDMA, the listed
		// subtechs use sid, nid and bsid, CST_LTE uses the LTE fields, and anything else uses the
		// GSM fields. Under any other tech only LTE and GSM are told apart. Example: CTC_GSM with
		// CST_LTE takes tac and cid, while CTC_CDMA with CST_EDGE takes nid and bsid. The plmn
		// value is final and is assigned exactly once on every branch.
		final int plmn;
		final StringBuilder lac = new StringBuilder("");
		final StringBuilder cid = new StringBuilder("");
		final TCellTech cellTech = cellData.GetTech();
		final int tech = cellData.GetSubTech();

		switch (cellTech) {
			case CTC_CDMA:

			//cdma related data should be sent
			if (tech == TCellSubTech.CST_TYPE_1xRTT.FromEnumToInt() ||
					tech == TCellSubTech.CST_EVDO_0.FromEnumToInt() ||
					tech == TCellSubTech.CST_CDMA.FromEnumToInt() ||
					tech == TCellSubTech.CST_EVDO_A.FromEnumToInt() ||
					tech == TCellSubTech.CST_EVDO_B.FromEnumToInt() ||
					tech == TCellSubTech.CST_TD_SCDMA.FromEnumToInt() ||
					tech == TCellSubTech.CST_EDGE.FromEnumToInt() ||
					tech == TCellSubTech.CST_UNKNOWN.FromEnumToInt() ||
					tech == TCellSubTech.CST_IWLAN.FromEnumToInt()) {
				//! CDMA
				//! plmn = sid
				plmn = cellData.GetCdmaSid();
				lac.append(cellData.GetCdmaNid());
				cid.append(cellData.GetCdmaBsid());
				
			} else if (tech == TCellSubTech.CST_LTE.FromEnumToInt()) {
				//! LTE
				plmn = cellData.GetLtePlmn();
				lac.append(cellData.GetLteTac());
				cid.append(cellData.GetLteCid());

			} else {
				//! GSM, UMTS
				plmn = cellData.GetGsmPlmn();
				lac.append(cellData.GetGsmLac());
				cid.append(cellData.GetGsmCid());
			}
			break;

		default:

			if (tech == TCellSubTech.CST_LTE.FromEnumToInt()) {
				//! LTE
				plmn = cellData.GetLtePlmn();
				lac.append(cellData.GetLteTac());
				cid.append(cellData.GetLteCid());

			} else {
				//! GSM, UMTS
				plmn = cellData.GetGsmPlmn();
				lac.append(cellData.GetGsmLac());
				cid.append(cellData.GetGsmCid());
			}
			break;
		}

		// lac and cid travel as strings built by appending the numeric getters.
		WfCellMgr.SetCellStationLocation(cellPacket, plmn, lac.toString(), cid.toString());
		return;
	}

	// We need cell marker for using it in requests with the server
	private static void SetCellStationLocation(CellData cmd, final int plmn, final String lac, final String cid) {

		cmd.setPlmn(plmn);
		cmd.setLac(lac);
		cmd.setCellId(cid);
	}

	@Override
	public WfCellItf GetCellData(){
		synchronized( this ){
			// Returns a copy, so callers never share the synchronized member
			return WfCell.CopyInterface(mCellData);
		}
	}

	/*!
	 * \brief Get quality of current cell.
	 */
	@Override
	public int GetCellQuality(){
		// The negative constant is returned only when no cell record is held.
		synchronized( this ){
			if(mCellData != null)
				return mCellData.GetPriorityGrade();
			else
				return -12345678;
		}
	}

	@Override
	public WfCellItf GetConnectedCell(){
		synchronized( this ){
			// IsCellConnected runs under the same lock here; the result is null when there is no
			// cell record or the connected flag is false.
			return IsCellConnected() ? WfCell.CopyInterface(mCellData) : null;
		}
	}
	@Override
	public boolean IsPacketDataAvailable(){
		synchronized( this ){
			if(mCellData == null) return false;
			else
				return mCellData.IsDataAvailable();
		}
	}
	@Override
	public void SetCellConnected(WfCellItf cellData, Traffic traffic) {
		WfLog.Debug(module,"*** SetCellConnected called");

		// The cell is stored first, which may fire OnNetworkTypeChanged, before the flag is set
		// and OnCellConnected goes out.
		DoSetCellData(cellData);
		ArrayList<WfCellMgrObserverItf> observers;

		synchronized (this) {
			mCellConnected = true;
			// Calls happen on a snapshot outside the lock, so an observer added during a callback
			// is not called this round.
			observers = CloneList(mObserverList);
		}

		if (observers != null) {
			int o_size = observers.size();
			for (int i = 0; i < o_size; i++) {
				observers.get(i).CellMgr_OnCellConnected();
			}
		}
		if ( mConnectionChangeBroadcaster != null) {
			mConnectionChangeBroadcaster.ConnectionChanged("Cell network connected");
		}
	}
	@Override
	public void DecidedToStayConnected() {
		WfLog.Debug(module,"DecidedToStayConnected called");
		
		// The behavior notification is posted before the flag is set and before the observers are
		// called.
		final long now = mTimeFactory.LocalTime();
		this.Notify(new CellNetworkDecidedByWeFi(now));
		
		ArrayList<WfCellMgrObserverItf> observers;
		synchronized (this) {
			mDecidedToStayConnected = true;
			observers = CloneList(mObserverList);
		}
		if (observers != null) {
			int o_size = observers.size();
			for (int i = 0; i < o_size; i++) {
				observers.get(i).CellMgr_OnDecidedToStayConnected();
			}
		}
	}
	@Override
	public void SetCellDisconnected(){
		WfLog.Debug(module,"*** SetCellDisconnected called");
		ArrayList<WfCellMgrObserverItf> observers;
		synchronized( this ){
			mCellConnected 		 = false;
			// Disconnecting also clears the stay-connected decision. The cell record is kept, so
			// GetCellData still returns the last cell.
			mDecidedToStayConnected = false;
			observers            = CloneList(mObserverList);
		}
		if( observers != null ){
			int o_size = observers.size();
			for(int i=0; i<o_size; i++){
				observers.get(i).CellMgr_OnCellNetworkDisconnected();
			}
		}
		if ( mConnectionChangeBroadcaster != null) {
			mConnectionChangeBroadcaster.ConnectionChanged("Cell network disconnected");
		}
	}
	
	public void OnCommCacheChange() {
		synchronized( this ){
			// Runs under the lock because RestoreOpn hands the stored mCellData to the cache.
			RestoreOpn();
		}
	}

	private boolean IsCellAvailable() {
		// cell is available when cell data is set
		return ((mCellData != null) ? true : false);
	}
	
	@Override
	public boolean IsCellConnected() {
		// After SetCellData(null) this returns false even if the connected flag is still true.
		return IsCellAvailable() && mCellConnected;
	}
	@Override
	public boolean IsDecidedToStayConnected() {
		return mDecidedToStayConnected;
	}
	public void SetCellData(WfCellItf cellData){
		WfLog.Debug(module,"SetCellData called");
		DoSetCellData(cellData);
	}
	public void SetQualityToDefault(){
		synchronized( this ){
			// The score is computed from the stored record, which may be null; SetCellQuality then
			// ignores the value.
			final int dgr = WfApQuality.CellDefaultScore(mCellData);
			SetCellQuality(dgr); 
		}
	}
	public void SetCellQuality(int quality){
		// SetQualityToDefault calls this while already holding the monitor, which Java allows
		// because monitors are reentrant.
		synchronized( this ){
			if(mCellData != null)
				WfCell.UpCast(mCellData).SetPriorityGrade(quality);
		}
		// Note notification is NOT required here !
	}
	public void SetDataAvailable( boolean available ){
		synchronized( this ){
			if(mCellData != null){
				WfCell.UpCast(mCellData).SetDataAvailable(available);
				WfLog.Debug(module,"Call WfCell.SetDataAvailable(" + available + ")");
			}
		}
		// CellDataAvailableChanged is posted even when no cell record exists and nothing was
		// changed.
		final long now = mTimeFactory.LocalTime();
		this.Notify(new CellDataAvailableChanged(now));
	}
	private WfCellMgr( BehaviorMgrItf behaviorMgr ){
		mBehaviorMgr = behaviorMgr;
	}
	private void Construct() throws WfException{
		mTimeFactory = TimeGlobals.GetFactory();
		mObserverList = CreateObserverList();
	}
	// Here the CELL PROXY must be UP-DATED.
	private void DoSetCellData(WfCellItf cell){
		// A missing record counts as CNT_UNKNOWN on either side. Going from no record to a cell of
		// unknown type fires nothing, while going to a known type fires
		// OnNetworkTypeChanged(CNT_UNKNOWN, type).
		boolean notifyObservers   = false;
		ArrayList<WfCellMgrObserverItf> observers = null;
		TCellNetworkType oldType  = TCellNetworkType.CNT_UNKNOWN;
		TCellNetworkType newType  = TCellNetworkType.CNT_UNKNOWN;
		synchronized( this ){
			
			if(mCellData != null) 
				oldType = mCellData.GetNetworkType();
			if(cell != null)
				newType = cell.GetNetworkType();
			
			// The record is taken from WfCell.CopyInterface rather than kept as the caller's
			// reference; its OPN is cleared and then refilled from the community cache, if one is
			// set.
			mCellData = WfCell.CopyInterface(cell);
			
			if( mCellData != null )
				mCellData.SetOpn(null);
			
			RestoreOpn();
			
			WfLog.Debug(module,"DoSetCellData: " + LogWfCellItf(mCellData));
			// Only a change of network type notifies observers; a change of RSSI, id or provider
			// alone does not.
			if(oldType != newType){
				notifyObservers = true;
				observers = CloneList(mObserverList);
			}
		}
		if( notifyObservers ){
			int size = observers.size();
			for(int i=0; i<size; i++)
				observers.get(i).CellMgr_OnNetworkTypeChanged( oldType, newType );
		}
	}

	private void RestoreOpn() {
		if (mCommunityCache != null) {
			mCommunityCache.RestoreCellOpn(mCellData);
		}
	}

	/**
	 * Builds one debug line, logging the subscriber id only through
	 * WfPacketFieldHash.SubscriberIdHash and choosing fields with the same tech and subtech
	 * branching as SetCellStationLocation.
	 */
	private static String LogWfCellItf(WfCellItf cell){
		if(cell == null) return "null";
		StringBuilder str = new StringBuilder( );
		String hash = WfPacketFieldHash.SubscriberIdHash(cell.GetSubscriberId());
		
		str.append("name="); str.append(cell.GetName());
		str.append(",around="); str.append(cell.IsCellAround());
		str.append(",data="); str.append(cell.IsDataAvailable());
		str.append(",rssi="); str.append(cell.GetRssi_dBm());
		str.append(",apn="); str.append(cell.GetApn());		
		str.append(",subscriberId="); str.append(hash);
		str.append(",type="); str.append(cell.GetNetworkType());
		str.append(",tech="); str.append(cell.GetTech());
		str.append(",sub="); str.append(cell.GetSubTech());			
		final int subtech = cell.GetSubTech();
		switch (cell.GetTech()) {
		case CTC_CDMA:

			if ((subtech == TCellSubTech.CST_TYPE_1xRTT.FromEnumToInt()) ||
					(subtech == TCellSubTech.CST_EVDO_0.FromEnumToInt()) ||
					(subtech == TCellSubTech.CST_CDMA.FromEnumToInt()) ||
					(subtech == TCellSubTech.CST_EVDO_A.FromEnumToInt()) ||
					(subtech == TCellSubTech.CST_EVDO_B.FromEnumToInt()) ||
					(subtech == TCellSubTech.CST_TD_SCDMA.FromEnumToInt()) ||
					(subtech == TCellSubTech.CST_EDGE.FromEnumToInt()) ||
					(subtech == TCellSubTech.CST_UNKNOWN.FromEnumToInt()) ||
					(subtech == TCellSubTech.CST_IWLAN.FromEnumToInt())) {
				//! CDMA
				str.append(",sid="); str.append(cell.GetCdmaSid());
				str.append(",nid="); str.append(cell.GetCdmaNid());
				str.append(",bsid="); str.append(cell.GetCdmaBsid());
			} else if (subtech == TCellSubTech.CST_LTE.FromEnumToInt()) {
				//! LTE
				str.append(",plmn="); str.append(cell.GetLtePlmn());
				str.append(",tac="); str.append(cell.GetLteTac());
				str.append(",cid="); str.append(cell.GetLteCid());
				str.append(",pci="); str.append(cell.GetLtePci());
			} else {
				//! GSM, UMTS
				str.append(",plmn="); str.append(cell.GetGsmPlmn());
				str.append(",lac="); str.append(cell.GetGsmLac());
				str.append(",cid="); str.append(cell.GetGsmCid());
			}
			break;

		default:
			if (subtech == TCellSubTech.CST_LTE.FromEnumToInt()) {
				//! LTE
				str.append(",plmn="); str.append(cell.GetLtePlmn());
				str.append(",tac="); str.append(cell.GetLteTac());
				str.append(",cid="); str.append(cell.GetLteCid());
				str.append(",pci="); str.append(cell.GetLtePci());
			} else {
				//! GSM, UMTS
				str.append(",plmn="); str.append(cell.GetGsmPlmn());
				str.append(",lac="); str.append(cell.GetGsmLac());
				str.append(",cid="); str.append(cell.GetGsmCid());
			}
			break;
		}

		// The OPN section is appended only when the record carries one.
		WfOpnCellItf opn = cell.GetOpn();
		if(opn != null) {
			str.append(",OPN:");
			str.append("type="); str.append(opn.GetOperatorType());
			str.append(",net="); str.append(opn.GetNetworkId());
			str.append(",capex="); str.append(opn.GetCapex());
			str.append(",opex="); str.append(opn.GetOpex());
		}
		
		return str.toString();
	}
	public void SetConnectionChangeBroadcaster(	WfConnectionChangeBroadcaster connectionChangeBroadcaster) {
		mConnectionChangeBroadcaster = connectionChangeBroadcaster;
	}
	private static ArrayList<WfCellMgrObserverItf> CreateObserverList(){
		return new ArrayList<WfCellMgrObserverItf>();
	}
	/**
	 * Copies into a new list holding the same observer objects; a null source gives null, which
	 * the callers check before looping.
	 */
	private static ArrayList<WfCellMgrObserverItf> CloneList( ArrayList<WfCellMgrObserverItf> src ){
		if( src == null ) return null;
		ArrayList<WfCellMgrObserverItf> dst = CreateObserverList();
		for(int i=0, sz=src.size(); i<sz; i++) dst.add( src.get(i) );
		return dst;
	}
	@Override
	public void NotifyCellTechChanged( final long time, final WfCellItf cell, long rx, long tx, int usedApi ){
		// cell must be non-null, because it is read for this log line before it is stored.
		WfLog.Debug(module,"Cell tech changed: time=" + time + ", tch=" + WfEnumToString.CellTechStr(cell.GetTech()) + ", sub=" 
				+ cell.GetSubTech() );
		// The order is: store the cell (which may fire a type change), call OnDataChangedOutOfScan
		// on observers, then post CellTechChanged.
		this.DoSetCellData(cell);
		ArrayList<WfCellMgrObserverItf> observers;
		synchronized( this ){
			observers = CloneList(mObserverList);
		}
		if(observers != null){
			int size = observers.size();
			for(int i=0; i<size; i++)
				observers.get(i).CellMgr_OnDataChangedOutOfScan();
		}
		// notify behavior manager
		this.Notify(new CellTechChanged(time, rx, tx, usedApi));
	}
	/**
	 * Only GSM and CDMA get an id in the log; any other tech, LTE included, logs just its name.
	 */
	private static String CellIdLog(final WfCellItf cell){
		final TCellTech tch = cell.GetTech();
		if( tch == TCellTech.CTC_GSM )
			return "GSM cid="+cell.GetGsmCid();
		
		if( tch == TCellTech.CTC_CDMA )
			return "CDMA bsid="+cell.GetCdmaBsid();
		
		return "unsupported cell tech: " + tch;
	}
	@Override
	public void NotifyCellIdChanged( final long time, final WfCellItf cell, long rx, long tx ){
		WfLog.Debug(module,"Cell id changed: time=" + time + ", " + CellIdLog(cell));
		this.DoSetCellData(cell);
		
		// notify behavior manager
		this.Notify(new CellIdChanged(time, rx, tx));
	}
	/**
	 * With no behavior manager the notification is dropped without error.
	 */
	private void Notify( final BaseNotif notif ){
		if(mBehaviorMgr != null){
			mBehaviorMgr.Notify(notif);
		}
	}

	@Override
	public void NotifyRssiChanged(final long time, final WfCellItf cell, final int prevRssi_dbm, final int durationMs ) {
		this.DoSetCellData(cell);
		// The new RSSI is read from the passed cell, which must be non-null; the previous value
		// comes from the caller.
		final int newRssi = cell.GetRssi_dBm();
		this.Notify(new CellRssiChanged( time, newRssi, prevRssi_dbm, durationMs ));
	}
	@Override
	public void NotifyCellProviderChanged( final long time, final WfCellItf cell, boolean roamingChanged ){
		WfLog.Debug(module,"Cell provider changed: time=" + time + ", roaming type changed=" + roamingChanged);
		this.DoSetCellData(cell);
		this.Notify(new CellProviderChanged(time, roamingChanged));		
	}
	@Override
	public void NotifyCellAroundChanged( final long time, final WfCellItf cell ){
		final String oldAround;
		synchronized( this ){
			// The old value is read under the lock before DoSetCellData replaces the record, so
			// the log can show both old and new.
			oldAround = (mCellData == null) ? "null" : (mCellData.IsCellAround() ? "true" : "false");
		}
		WfLog.Debug(module,"Cell around changed: old value=" + oldAround + 
			", new value=" + ((cell == null) ? "null" : (cell.IsCellAround() ? "true" : "false")) + ", time=" + time);
		this.DoSetCellData(cell);
		this.Notify(new CellAroundChanged(time));		
	}
}
