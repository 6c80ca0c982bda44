/*
 * Turns telephony callbacks into updates of the shared cell and call state held in the OsContext.
 * Each handler writes into m_osCtx.osState(), pushes that state through
 * getOsSetter().setOsState(), and then notifies the OS listener if one is set. The data-activity,
 * data-connection and service-state handlers publish only when the mapped value differs from the
 * stored one, and they send exceptions to ErrorReportsMngr instead of throwing. When service is
 * lost, the service-state handler first runs the data-connection handler with DATA_DISCONNECTED,
 * so the data state is settled before the service state is stored.
 */
package com.bratenor.engine.os.events;

import android.os.Build;
import android.telephony.CellLocation;
import android.telephony.ServiceState;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;

import com.bratenor.engine.util.General;
import com.bratenor.infra.WeFiPhoneStateListener;
import com.bratenor.infra.ers.ErrorReportsMngr;
import com.bratenor.util.infra.os.factories.OsObjects;
import com.bratenor.infra.os.factories.TelephonyMngrItf;
import com.bratenor.sdk.common.WeFiCallState;
import com.bratenor.sdk.common.WeFiCellDataActivity;
import com.bratenor.sdk.common.WeFiCellDataState;
import com.bratenor.sdk.common.WeFiCellServiceState;
import com.bratenor.util.infra.PoolExecutor;
import com.bratenor.util.infra.log.LogSection;
import com.bratenor.util.infra.log.LoggerWrapper;

class PhoneStateReceiver extends WeFiPhoneStateListener{

	private LoggerWrapper LOG = LoggerWrapper.getLogger(LogSection.OS);	
	private OsContext m_osCtx;
	/**
	 * Sentinel stored as the rssi when neither the CDMA nor the EVDO dBm reading falls in the
	 * accepted range.
	 */
	private final int NO_SIGNAL_CDMA = 0;
	/**
	 * Stored as the rssi on an LTE network when SDK_INT is below 17.
	 */
	private final int OLD_API_LTE 	 = -2;
	/**
	 * Fallback value passed to the GSM RSSI-to-dBm converter.
	 */
	private final int NO_SIGNAL_GSM  = -3;
	/**
	 * Fallback value passed to the telephony manager's signal-strength query on LTE.
	 */
	private final int NO_SIGNAL_LTE  = -4;
	PhoneStateReceiver(OsContext osCtx) {
		// Callbacks are handed to the ENGINE_CORE pool through the superclass.
		super(PoolExecutor.ENGINE_CORE);
		m_osCtx = osCtx;
	}

	@Override
	protected void inCellLocationChanged(CellLocation location) {
		// The location argument is not used here; the context reads the location itself.
		m_osCtx.setCellLocation();
	}

	@Override
	protected void inDataActivity(final int dataActivity) {		
		// The new value is derived from the stored activity through cellCmds rather than from the
		// dataActivity argument.
		WeFiCellDataActivity con = OsObjects.factory().cellCmds().getCellDataActivity(m_osCtx.osState().m_cellInfo.getCellDataActivity());
		// The extracted cell state is refreshed only when the mapped activity differs from the
		// stored one.
		if (!con.equals(m_osCtx.osState().m_cellInfo.getCellDataActivity())) {
			try {
				m_osCtx.extractCellState();
				m_osCtx.osState().m_cellInfo.setCellDataActivity(con);
				m_osCtx.getOsSetter().setOsState(m_osCtx.osState());
				if (m_osCtx.getOsLstnr() != null) {
					m_osCtx.getOsLstnr().onCellDataActivityChanged(m_osCtx.osState());
				}
			} catch (final Exception e) {
				ErrorReportsMngr.errorReport(e);
			}
		} 
	}

	@Override
	protected void inDataConnectionStateChanged(int dataState) {
		LOG.d("inDataConnectionStateChanged: State="+dataState);		
		WeFiCellDataState dataConnnct = m_osCtx.osState().m_cellInfo.getCellDataState();
		WeFiCellDataState con;

		// Maps the TelephonyManager DATA_* code onto the SDK enum.
		switch (dataState) {
		case TelephonyManager.DATA_CONNECTING:
			con = WeFiCellDataState.CONNECTING;
			break;
		case TelephonyManager.DATA_DISCONNECTED:
			con = WeFiCellDataState.DISCONNECTED;
			break;
		case TelephonyManager.DATA_CONNECTED:
			con = WeFiCellDataState.CONNECTED;
			break;
		case TelephonyManager.DATA_SUSPENDED:
			con = WeFiCellDataState.SUSPENDED;
			break;
		default:
			LOG.e("Unknown data state: " + dataState);
			// An unknown code keeps the stored state, so the comparison below sees no change and
			// nothing is published.
			con = dataConnnct;
			break;	
		}		
		if (!con.equals(dataConnnct)) {
			try {			
				// The cell location is refreshed along with the data state. Because getClass() is
				// compared exactly, a subclass of either location type matches neither branch and
				// leaves the previous location in place.
				CellLocation cellLocation = OsObjects.factory().cellCmds().getCellLocation();
				LOG.ds("update cell location to ", cellLocation);				
				if (cellLocation == null) {
					m_osCtx.osState().m_cellInfo.setCellLocation(null);
				} else if (GsmCellLocation.class.equals(cellLocation.getClass())) {
					m_osCtx.osState().m_cellInfo.setCellLocation((GsmCellLocation) cellLocation);
				} else if (CdmaCellLocation.class.equals(cellLocation.getClass())) {
					m_osCtx.osState().m_cellInfo.setCellLocation((CdmaCellLocation) cellLocation);
				}				
				m_osCtx.osState().m_cellInfo.setCellDataState(con);
				m_osCtx.getOsSetter().setOsState(m_osCtx.osState());				
				// Here extractCellState runs after the state is pushed, whereas inDataActivity
				// runs it before.
				m_osCtx.extractCellState();
				if (m_osCtx.getOsLstnr() != null) {
					m_osCtx.getOsLstnr().onCellDataStateChanged(m_osCtx.osState());
				}
			} catch (final Exception e) {
				ErrorReportsMngr.errorReport(e);
			}
		}
	}

	/**
	 * Message-waiting changes are ignored.
	 */
	@Override
	protected void inMessageWaitingIndicatorChanged(boolean indicator) {
	}

	/**
	 * Call-forwarding changes are ignored.
	 */
	@Override
	protected void inCallForwardingIndicatorChanged(boolean indicator) {
	}

	@Override
	protected void inServiceStateChanged(ServiceState serviceState) {
		m_osCtx.extractCellState();	
		// An unrecognised service code falls through to the default and is treated as IN_SERVICE.
		WeFiCellServiceState con = WeFiCellServiceState.IN_SERVICE;
		switch(serviceState.getState()){
		case ServiceState.STATE_EMERGENCY_ONLY:
			// For example, with STATE_EMERGENCY_ONLY the stored data state is first forced to
			// DISCONNECTED, publishing that change if it was different. Then EMERGENCY_ONLY is
			// stored and published if it differs from the stored service state.
			inDataConnectionStateChanged(TelephonyManager.DATA_DISCONNECTED);
			con = WeFiCellServiceState.EMERGENCY_ONLY;
			break;	
		case ServiceState.STATE_IN_SERVICE:
			con = WeFiCellServiceState.IN_SERVICE;
			break;	
		case ServiceState.STATE_OUT_OF_SERVICE:
			inDataConnectionStateChanged(TelephonyManager.DATA_DISCONNECTED);
			con = WeFiCellServiceState.OUT_OF_SERVICE;
			break;
		case ServiceState.STATE_POWER_OFF:
			inDataConnectionStateChanged(TelephonyManager.DATA_DISCONNECTED);
			con = WeFiCellServiceState.POWER_OFF;
			break;
		default:
			LOG.e("Unknown service state: " + serviceState.getState(), ", state=", serviceState);
			break;	
		}
		if (!con.equals(m_osCtx.osState().m_cellInfo.getCellServiceState())) {
			try {	
				CellLocation cellLocation = OsObjects.factory().cellCmds().getCellLocation();
				LOG.ds("update cell location to ", cellLocation);				
				if (cellLocation == null) {
					m_osCtx.osState().m_cellInfo.setCellLocation(null);
				} else if (GsmCellLocation.class.equals(cellLocation.getClass())) {
					m_osCtx.osState().m_cellInfo.setCellLocation((GsmCellLocation) cellLocation);
				} else if (CdmaCellLocation.class.equals(cellLocation.getClass())) {
					m_osCtx.osState().m_cellInfo.setCellLocation((CdmaCellLocation) cellLocation);
				}				
				m_osCtx.osState().m_cellInfo.setCellServiceState(con);
				m_osCtx.getOsSetter().setOsState(m_osCtx.osState());
				if (m_osCtx.getOsLstnr() != null) {
					m_osCtx.getOsLstnr().onCellServiceStateChanged(m_osCtx.osState());
				}
			} catch (final Exception e) {
				ErrorReportsMngr.errorReport(e);
			}
		}
	}

	@Override
	protected void inSignalStrengthChanged(final int sstr) {
		// The legacy single-value callback stores the raw value as the rssi without conversion.
		m_osCtx.osState().m_cellInfo.setRssi(sstr);
		m_osCtx.getOsSetter().setOsState(m_osCtx.osState());
		if (m_osCtx.getOsLstnr() != null) {
			m_osCtx.getOsLstnr().onCellSignalStrengthChanged(m_osCtx.osState());
		}
	}

	@Override
	protected void inSignalStrengthsChanged(final SignalStrength signalStrength) {
		// For GSM the result is set on every branch. For CDMA it stays NO_SIGNAL_CDMA unless a dBm
		// reading lies between -119 and -1.
		int res = NO_SIGNAL_CDMA;
		boolean isGsm = false;
		boolean isGsmRssiToDbmConversion = false;
		if (signalStrength.isGsm()){
			isGsm = true;
			TelephonyMngrItf telephonyManager = OsObjects.factory().telephonyMgr();
			if (TelephonyManager.NETWORK_TYPE_LTE == telephonyManager.getNetworkType()){				
				if (Build.VERSION.SDK_INT >= 17) {
					// On API 17 and above, the LTE strength comes from the telephony manager
					// wrapper, with NO_SIGNAL_LTE as the fallback.
					res = telephonyManager.getSignalStrength(NO_SIGNAL_LTE);
				} else {
					res = OLD_API_LTE;
				}				
			} else {
				isGsmRssiToDbmConversion = true;
				res = General.convertGsmRssiToDbm(signalStrength.getGsmSignalStrength(), NO_SIGNAL_GSM);
			}
			// The bit error rate is stored for every GSM-reported signal, LTE included.
			int ber = signalStrength.getGsmBitErrorRate();
			m_osCtx.osState().m_cellInfo.setBer(ber);
		} else {
			// The EVDO check runs after this one, so when both readings are valid the EVDO value
			// wins. For example, CDMA -85 with EVDO -120 keeps -85 and the CDMA Ecio, while CDMA
			// -85 with EVDO -90 ends with -90 and the EVDO Ecio.
			if(signalStrength.getCdmaDbm() < 0 && signalStrength.getCdmaDbm() >= -119) {
				res = signalStrength.getCdmaDbm();					
				int ecio = signalStrength.getCdmaEcio();
				m_osCtx.osState().m_cellInfo.setEcio(ecio);
			}	
			if(signalStrength.getEvdoDbm() < 0 && signalStrength.getEvdoDbm() >= -119) {
				res = signalStrength.getEvdoDbm();					
				int ecio = signalStrength.getEvdoEcio();
				m_osCtx.osState().m_cellInfo.setEcio(ecio);
			}		
		}
			
		LOG.d("inSignalStrengthsChanged: result= ", res," isGsm: ", isGsm, " GsmRssiToDbm: ", isGsmRssiToDbmConversion);

		m_osCtx.osState().m_cellInfo.setRssi(res);
		m_osCtx.getOsSetter().setOsState(m_osCtx.osState());
		if (m_osCtx.getOsLstnr() != null) {
			m_osCtx.getOsLstnr().onCellSignalStrengthChanged(m_osCtx.osState());
		}
	}

	@Override
	protected void inCallStateChanged(final int state, final String incomingNumber) {
		// The previous state is read through lastCallState() before m_callState is assigned, so
		// the listener receives both; incomingNumber is not used.
		WeFiCallState callState = WeFiCallState.fromInt(state);
		WeFiCallState old = m_osCtx.osState().lastCallState();
		m_osCtx.osState().m_callState = callState;
		m_osCtx.getOsSetter().setOsState(m_osCtx.osState());
		if (m_osCtx.getOsLstnr() != null) {
			m_osCtx.getOsLstnr().onCallStateChange(callState, old);
		}
	}
}
