/*
 * Holds a snapshot of the device's connectivity state (Wi-Fi state, connection mode, access
 * points, cell, battery, location, bandwidth and a few device flags) and carries it across a
 * Parcel through CREATOR. The cell, battery and location holders are created once, and their
 * setters copy values into them instead of replacing them, so references returned by the getters
 * keep seeing later updates. The is* methods work out on and connected flags from the stored Wi-Fi
 * state and the held cell info.
 */
package com.bratenor.sdk.common;

import android.os.Parcel;
import android.os.Parcelable;

public class WeFiBasicState extends WeFiParcelable implements Parcelable {
	private WeFiAPInfo m_activeAP;
	private WeFiAPInfo m_prevActiveAP;
	/**
	 * Created up front and never replaced: setActiveCell copies into it, so getCellState, isCellOn
	 * and isCellConnected can use it without a null check.
	 */
	private WeFiCellInfo m_activeCell=new WeFiCellInfo();
	private WeFiWiFiState m_wifiState;
	private WeFiConnectionModeType m_conMode;
	private boolean m_airplaneMode;
	private boolean m_screenIsOn;
	private long m_userId;
	private WeFiBatteryInfo m_batteryInfo=new WeFiBatteryInfo();
	private WeFiLocation m_location=new WeFiLocation();
	/**
	 * Starts at -1 and keeps that value until setBandwidth stores another.
	 */
	private long m_connectionBandwidth=-1L;
	
	private WeFiConnectEndReason m_connectEndReason;

	private static final long DEFAULT_BANDWIDTH=-1L;

	/**
	 * C'tor
	 */
	WeFiBasicState() {
		m_wifiState=WeFiWiFiState.UNKNOWN;
	}


    /**
     * Field initializers run before readFromParcel, so the cell, battery and location holders
     * already exist here. Unlike the package constructor, this one does not set the Wi-Fi state to
     * UNKNOWN itself.
     */
    private WeFiBasicState(Parcel in) {
    	readFromParcel(in);
    }

	
	@Override
	public String toString() {

		// Checked so that a missing access point prints as null instead of calling toString on
		// null.
		String activeApStr="null";
		if (m_activeAP!=null)
			activeApStr=m_activeAP.toString();

		return "CnctStt="+m_wifiState+","+
				"ConMode="+m_conMode+","+
				"Bndwth="+m_connectionBandwidth+","+
				"actvAp="+activeApStr+","+
				"cellInfo="+m_activeCell;
	}
	
	public WeFiWiFiState getWiFiState() {
		return m_wifiState;
	}

	
	public WeFiCellDataState getCellState() {
		return m_activeCell.getCellDataState();
	}

	
	public void setWiFiState(WeFiWiFiState wifiState) {
		m_wifiState=wifiState;
	}

	
	public WeFiConnectionModeType getConnectionMode() {
		return m_conMode;
	}

	
	public void	setConnectionMode(WeFiConnectionModeType conMode) {
		m_conMode=conMode;
	}

	
	public boolean getAirplaneMode() {
		return m_airplaneMode;
	}

	
	public void	setAirplaneMode(boolean airplaneMode) {
		m_airplaneMode=airplaneMode;
	}

	
	boolean getSceenIsOn() {
		return m_screenIsOn;
	}

	
	public void setSceenIsOn(boolean sceenIsOn) {
		m_screenIsOn = sceenIsOn;
	}

	
	long getUserId() {
		return m_userId;
	}

	
	public void setUserId(long userId) {
		m_userId = userId;
	}

	
	/**
	 * Returns the held instance, not a copy, so changes made through it change this state.
	 */
	WeFiBatteryInfo getBatteryInfo() {
		return m_batteryInfo;
	}

	
	/**
	 * Copies the argument's fields into the held object. A null argument leaves it unchanged.
	 */
	public void setBatteryInfo(WeFiBatteryInfo batteryInfo) {
		m_batteryInfo.shallowClone(batteryInfo);
	}

	
	long getBandwidth() {
		return m_connectionBandwidth;
	}

	
	void setBandwidth(long connectionBandwidth) {
		m_connectionBandwidth = connectionBandwidth;
	}

	
	public void setActiveAP(WeFiAPInfo activeAp) {
		m_activeAP=activeAp;
	}
	
	public WeFiAPInfo getActiveAP() {
		return m_activeAP;
	}


	public void setPrevActiveAP(WeFiAPInfo prevActiveAp) {
		m_prevActiveAP = prevActiveAp;
	}
	public WeFiAPInfo getPrevActiveAP() {
		return m_prevActiveAP;
	}


	public WeFiCellInfo getActiveCell() {
		return m_activeCell;
	}

	
	/**
	 * A null getter leaves the cell unchanged. Any exception thrown by shallowCloneInto is caught
	 * here, so callers never see it.
	 */
	public void setActiveCell(WeFiCellInfoGetter cellInfoGetter) {
		if (cellInfoGetter!=null){
			try {
				cellInfoGetter.shallowCloneInto(m_activeCell);
			
			} catch (Exception e) {
			}
		}
	}
	
	
	
    /**
     * Indicate whether the cell radio is on
     *
     * @return false if the service state is unknown or powered off
     */
    public boolean isCellOn() {
    	boolean res=true;
    	WeFiCellServiceState cellServiceState=m_activeCell.getCellServiceState();
    	// Only a missing state or POWER_OFF counts as off. OUT_OF_SERVICE and EMERGENCY_ONLY still
    	// count as on.
    	if(cellServiceState==null || cellServiceState==WeFiCellServiceState.POWER_OFF){
    		res=false;
    	}
    	return res;
    }


    public boolean isCellConnected() { //Data level
    	boolean res=true;
    	WeFiCellDataState cellDataState=m_activeCell.getCellDataState();
    	// CONNECTED and SUSPENDED both count as connected. Any other data state, or null, does
    	// not.
    	if(cellDataState==null || 
    		(cellDataState!=WeFiCellDataState.CONNECTED && 
    		cellDataState!=WeFiCellDataState.SUSPENDED)){
    		res=false;
    	}
    	return res;
    }




	/**
	 * Indicate whether WiFi is currently on
	 * 
	 * @return true iff on
	 */
	public boolean isWiFiOn() {
		boolean isOn = false;

		// Any state outside these four counts as on. For example, INTERNET or CHECKING_INTERNET
		// gives true, while ENABLING gives false.
		if (m_wifiState != WeFiWiFiState.DISABLED &&
				m_wifiState != WeFiWiFiState.DISABLING &&
				m_wifiState != WeFiWiFiState.ENABLING &&
				m_wifiState != WeFiWiFiState.UNKNOWN) {
			isOn = true;
		} else {
			isOn = false;
		}
		return isOn;
	}

	/**
	 * Indicate whether network is connected 
	 * 
	 * @return true iff connection state indicates connectivity
	 */
	public boolean isWiFiConnected() {
		boolean isConnected = false;

		// NO_INTERNET and CHECKING_INTERNET count as connected just like INTERNET, so a true
		// result does not imply internet access.
		if (m_wifiState == WeFiWiFiState.CHECKING_INTERNET ||
				m_wifiState == WeFiWiFiState.INTERNET ||
				m_wifiState == WeFiWiFiState.NO_INTERNET) {
			isConnected = true;
		}
		return isConnected;
	}


	public WeFiLocation getWeFiLocation() {
		return m_location;
	}

	
	/**
	 * A null location is ignored. Otherwise its values are copied into the held m_location, which
	 * getWeFiLocation returns.
	 */
	public void setWeFiLocation(WeFiLocation location){
		if (location!=null) 
			location.shallowCloneInto(m_location);
	}

	
	public WeFiConnectEndReason getConnectEndReason() {
		return m_connectEndReason;
	}


	public void setConnectEndReason(WeFiConnectEndReason connectEndReason) {
		m_connectEndReason = connectEndReason;
	}

    
    /**
     * Static field used to regenerate object, individually or as arrays
     */
    public static final Parcelable.Creator<WeFiBasicState> CREATOR = new Parcelable.Creator<WeFiBasicState>(){
        @Override
        public WeFiBasicState createFromParcel(Parcel pc) {
            // Rebuilds the object through the private Parcel constructor, which reads the fields
            // back with readFromParcel.
            return new WeFiBasicState(pc);
        }
        @Override
        public WeFiBasicState[] newArray(int size) {
            return new WeFiBasicState[size];
        }

    };


}
