package com.bratenor.sdk.common;

import android.os.Parcel;
import android.os.Parcelable;
import android.telephony.CellLocation;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;

/**
 * The phone's cellular side as the engine last saw it: operators, radio, signal, data and SIM
 * state, and the serving cell's location (GSM or CDMA, at most one). Part of WeFiBasicState.
 */
public class WeFiCellInfo extends WeFiParcelable implements WeFiCellInfoGetter {

    private CdmaCellLocation m_cdmaCellLocation;
    private GsmCellLocation m_gsmCellLocation;

    private int m_cellType;
    private int m_rssi = -1;
    private int m_ber = -1;
    private int m_ecio = -1;
    private int m_quality;

    private String m_currentNetworkOperatorId;
    private String m_currentNetworkOperatorName;
    private String m_homeNetworkOperatorId;
    private String m_homeNetworkOperatorName;

    private WeFiCellPhoneType m_cellPhoneType = WeFiCellPhoneType.NONE;
    private WeFiCellRoamingType m_cellRoamingType = WeFiCellRoamingType.UNKNOWN;
    private WeFiCellDataState m_cellDataState = WeFiCellDataState.DISCONNECTED;
    private WeFiCellDataActivity m_cellDataActivity = WeFiCellDataActivity.NONE;
    private WeFiCellServiceState m_cellServiceState;
    private WeFiCellSimState m_simState = WeFiCellSimState.UNKNOWN;
    private boolean m_isDataAvailable;

    private String m_deviceId;
    private String m_deviceSoftwareVersion;
    private String m_line1Number;
    private String m_networkCountryIso;
    private String m_simCountryIso;
    private String m_simSerialNumber;
    private String m_subscriberId;
    private String m_voiceMailAlphaTag;
    private String m_voiceMailNumber;
    private String m_apn;
    private String m_carrierNameSim1;
    private String m_carrierNameSim2;
    private String m_displayNameSim1;
    private String m_displayNameSim2;

    public static final Parcelable.Creator<WeFiCellInfo> CREATOR = new Parcelable.Creator<WeFiCellInfo>() {
        @Override
        public WeFiCellInfo createFromParcel(Parcel in) {
            return new WeFiCellInfo(in);
        }

        @Override
        public WeFiCellInfo[] newArray(int size) {
            return new WeFiCellInfo[size];
        }
    };

    public WeFiCellInfo() {
    }

    /**
     * The cell a host app handed in (prioritizeNetworks): radio, signal, operators and location.
     */
    public WeFiCellInfo(WeANDSFCellInfo cell) {
        m_cellType = cell.getCellType();
        m_rssi = cell.getRssi();
        m_ber = cell.getBer();
        m_ecio = cell.getEcio();
        m_currentNetworkOperatorId = cell.m_currentNetworkOperatorId;
        m_currentNetworkOperatorName = cell.getCurrentNetworkOperatorName();
        m_homeNetworkOperatorId = cell.m_homeNetworkOperatorId;
        m_homeNetworkOperatorName = cell.getHomeNetworkOperatorName();
        m_cdmaCellLocation = cell.getCdmaCellIdentity();
        m_gsmCellLocation = cell.getGsmCellIdentity();
        m_cellPhoneType = (m_cdmaCellLocation != null) ? WeFiCellPhoneType.CDMA
                : (m_gsmCellLocation != null) ? WeFiCellPhoneType.GSM : WeFiCellPhoneType.NONE;
    }

    private WeFiCellInfo(Parcel in) {
        readFromParcel(in);
    }

    /**
     * Keeps the given object itself (no copy); null clears both locations.
     */
    public void setCellLocation(CellLocation location) {
        if (location instanceof GsmCellLocation) {
            m_gsmCellLocation = (GsmCellLocation) location;
            m_cdmaCellLocation = null;
        } else if (location instanceof CdmaCellLocation) {
            m_cdmaCellLocation = (CdmaCellLocation) location;
            m_gsmCellLocation = null;
        } else {
            m_gsmCellLocation = null;
            m_cdmaCellLocation = null;
        }
    }

    @Override
    public CdmaCellLocation getCdmaCellIdentity() {
        return m_cdmaCellLocation;
    }

    @Override
    public GsmCellLocation getGsmCellIdentity() {
        return m_gsmCellLocation;
    }

    @Override
    public int getCellType() {
        return m_cellType;
    }

    public void setCellType(int cellType) {
        m_cellType = cellType;
    }

    @Override
    public int getRssi() {
        return m_rssi;
    }

    public void setRssi(int rssi) {
        m_rssi = rssi;
    }

    @Override
    public int getBer() {
        return m_ber;
    }

    public void setBer(int ber) {
        m_ber = ber;
    }

    @Override
    public int getEcio() {
        return m_ecio;
    }

    public void setEcio(int ecio) {
        m_ecio = ecio;
    }

    @Override
    public int getQuality() {
        return m_quality;
    }

    @Override
    public void setQuality(int cellQuality) {
        m_quality = cellQuality;
    }

    /**
     * MCC+MNC of the serving network as a number, -1 when unknown.
     */
    @Override
    public int getCurrentNetworkOperatorId() {
        return parseOperatorId(m_currentNetworkOperatorId);
    }

    public void setCurrentNetworkOperatorId(String operatorId) {
        m_currentNetworkOperatorId = operatorId;
    }

    @Override
    public String getCurrentNetworkOperatorName() {
        return m_currentNetworkOperatorName;
    }

    public void setCurrentNetworkOperatorName(String name) {
        m_currentNetworkOperatorName = name;
    }

    @Override
    public String getNetworkOperatorName() {
        return m_currentNetworkOperatorName;
    }

    /**
     * MCC+MNC of the SIM's (home) operator as a number, -1 when unknown.
     */
    @Override
    public int getHomeNetworkOperatorId() {
        return parseOperatorId(m_homeNetworkOperatorId);
    }

    public void setHomeNetworkOperatorId(String operatorId) {
        m_homeNetworkOperatorId = operatorId;
    }

    @Override
    public String getSimOperatorId() {
        return m_homeNetworkOperatorId;
    }

    @Override
    public String getHomeNetworkOperatorName() {
        return m_homeNetworkOperatorName;
    }

    public void setHomeNetworkOperatorName(String name) {
        m_homeNetworkOperatorName = name;
    }

    private static int parseOperatorId(String operatorId) {
        if (operatorId != null) {
            try {
                return Integer.parseInt(operatorId.trim());
            } catch (NumberFormatException e) {
                // not a number: unknown
            }
        }
        return -1;
    }

    @Override
    public WeFiCellPhoneType getCellPhoneType() {
        return m_cellPhoneType;
    }

    public void setCellPhoneType(WeFiCellPhoneType type) {
        m_cellPhoneType = type;
    }

    @Override
    public WeFiCellRoamingType getCellRoamingType() {
        return m_cellRoamingType;
    }

    public void setCellRoamingType(WeFiCellRoamingType type) {
        m_cellRoamingType = type;
    }

    @Override
    public WeFiCellDataState getCellDataState() {
        return m_cellDataState;
    }

    public void setCellDataState(WeFiCellDataState state) {
        m_cellDataState = state;
    }

    @Override
    public WeFiCellDataActivity getCellDataActivity() {
        return m_cellDataActivity;
    }

    public void setCellDataActivity(WeFiCellDataActivity activity) {
        m_cellDataActivity = activity;
    }

    @Override
    public WeFiCellServiceState getCellServiceState() {
        return m_cellServiceState;
    }

    public void setCellServiceState(WeFiCellServiceState state) {
        m_cellServiceState = state;
    }

    @Override
    public WeFiCellSimState getSimState() {
        return m_simState;
    }

    public void setSimState(WeFiCellSimState state) {
        m_simState = state;
    }

    @Override
    public boolean isDataAvailable() {
        return m_isDataAvailable;
    }

    public void setIsDataAvailable(boolean available) {
        m_isDataAvailable = available;
    }

    @Override
    public String getDeviceId() {
        return m_deviceId;
    }

    public void setDeviceId(String deviceId) {
        m_deviceId = deviceId;
    }

    @Override
    public String getDeviceSoftwareVersion() {
        return m_deviceSoftwareVersion;
    }

    public void setDeviceSoftwareVersion(String version) {
        m_deviceSoftwareVersion = version;
    }

    @Override
    public String getLine1Number() {
        return m_line1Number;
    }

    public void setLine1Number(String number) {
        m_line1Number = number;
    }

    @Override
    public String getNetworkCountryIso() {
        return m_networkCountryIso;
    }

    public void setNetworkCountryIso(String iso) {
        m_networkCountryIso = iso;
    }

    @Override
    public String getSimCountryIso() {
        return m_simCountryIso;
    }

    public void setSimCountryIso(String iso) {
        m_simCountryIso = iso;
    }

    @Override
    public String getSimSerialNumber() {
        return m_simSerialNumber;
    }

    public void setSimSerialNumber(String serial) {
        m_simSerialNumber = serial;
    }

    @Override
    public String getSubscriberId() {
        return m_subscriberId;
    }

    public void setSubscriberId(String subscriberId) {
        m_subscriberId = subscriberId;
    }

    @Override
    public String getVoiceMailAlphaTag() {
        return m_voiceMailAlphaTag;
    }

    public void setVoiceMailAlphaTag(String tag) {
        m_voiceMailAlphaTag = tag;
    }

    @Override
    public String getVoiceMailNumber() {
        return m_voiceMailNumber;
    }

    public void setVoiceMailNumber(String number) {
        m_voiceMailNumber = number;
    }

    @Override
    public String getApn() {
        return m_apn;
    }

    public void setApn(String apn) {
        m_apn = apn;
    }

    @Override
    public String getCarrierNameSim1() {
        return m_carrierNameSim1;
    }

    public void setCarrierNameSim1(String name) {
        m_carrierNameSim1 = name;
    }

    @Override
    public String getCarrierNameSim2() {
        return m_carrierNameSim2;
    }

    public void setCarrierNameSim2(String name) {
        m_carrierNameSim2 = name;
    }

    @Override
    public String getDisplayNameSim1() {
        return m_displayNameSim1;
    }

    public void setDisplayNameSim1(String name) {
        m_displayNameSim1 = name;
    }

    @Override
    public String getDisplayNameSim2() {
        return m_displayNameSim2;
    }

    public void setDisplayNameSim2(String name) {
        m_displayNameSim2 = name;
    }

    /**
     * Copies every field (the location objects by reference) into other.
     */
    @Override
    public void shallowCloneInto(WeFiCellInfo other) throws Exception {
        other.m_cdmaCellLocation = m_cdmaCellLocation;
        other.m_gsmCellLocation = m_gsmCellLocation;
        other.m_cellType = m_cellType;
        other.m_rssi = m_rssi;
        other.m_ber = m_ber;
        other.m_ecio = m_ecio;
        other.m_quality = m_quality;
        other.m_currentNetworkOperatorId = m_currentNetworkOperatorId;
        other.m_currentNetworkOperatorName = m_currentNetworkOperatorName;
        other.m_homeNetworkOperatorId = m_homeNetworkOperatorId;
        other.m_homeNetworkOperatorName = m_homeNetworkOperatorName;
        other.m_cellPhoneType = m_cellPhoneType;
        other.m_cellRoamingType = m_cellRoamingType;
        other.m_cellDataState = m_cellDataState;
        other.m_cellDataActivity = m_cellDataActivity;
        other.m_cellServiceState = m_cellServiceState;
        other.m_simState = m_simState;
        other.m_isDataAvailable = m_isDataAvailable;
        other.m_deviceId = m_deviceId;
        other.m_deviceSoftwareVersion = m_deviceSoftwareVersion;
        other.m_line1Number = m_line1Number;
        other.m_networkCountryIso = m_networkCountryIso;
        other.m_simCountryIso = m_simCountryIso;
        other.m_simSerialNumber = m_simSerialNumber;
        other.m_subscriberId = m_subscriberId;
        other.m_voiceMailAlphaTag = m_voiceMailAlphaTag;
        other.m_voiceMailNumber = m_voiceMailNumber;
        other.m_apn = m_apn;
        other.m_carrierNameSim1 = m_carrierNameSim1;
        other.m_carrierNameSim2 = m_carrierNameSim2;
        other.m_displayNameSim1 = m_displayNameSim1;
        other.m_displayNameSim2 = m_displayNameSim2;
    }

    @Override
    public String toString() {
        return "type=" + m_cellType + ",phone=" + m_cellPhoneType + ",data=" + m_cellDataState
                + ",rssi=" + m_rssi + ",oper=" + m_currentNetworkOperatorId + "/" + m_currentNetworkOperatorName
                + ",home=" + m_homeNetworkOperatorId + ",roam=" + m_cellRoamingType
                + ",gsm=" + m_gsmCellLocation + ",cdma=" + m_cdmaCellLocation;
    }
}
