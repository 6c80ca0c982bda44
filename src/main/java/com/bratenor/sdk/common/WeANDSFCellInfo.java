/*
 * Snapshot of one cellular network: signal values, cell type, current and home operator names and
 * ids, and either a GSM or a CDMA cell location. Each location setter clears the other location,
 * and getCanonicalName builds a path from whichever one is set. Operator ids are kept as strings
 * and parsed back to ints on read, giving -1 when empty or unparsable. shallowCloneInto copies
 * every field, own and inherited, into another instance, sharing the location objects rather than
 * copying them.
 */
package com.bratenor.sdk.common;

import android.os.Parcel;
import android.os.Parcelable;
import android.telephony.CellLocation;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;
import android.text.TextUtils;

//----------------------------------------------------------------------------------------------------------------
public class WeANDSFCellInfo extends WeANDSFNetworkInfo {

    public static final Parcelable.Creator<WeANDSFCellInfo> CREATOR = new Parcelable.Creator<WeANDSFCellInfo>() {
        @Override
        public WeANDSFCellInfo createFromParcel(Parcel source) {
            return new WeANDSFCellInfo(source);
        }

        @Override
        public WeANDSFCellInfo[] newArray(int size) {
            return new WeANDSFCellInfo[size];
        }
    };

    /**
     * The leading slash makes each canonical name start with /, and getCanonicalName adds the
     * separator after the prefix.
     */
    private final String GPP_PREFIX = "/3GPP";
    private final String GPP2_PREFIX = "/3GPP2";


    private CdmaCellLocation m_cdmaCellLocation;
    private GsmCellLocation m_gsmCellLocation;

    int m_rssi;
    /**
     * The public constructor sets neither, so both stay at -1 unless assigned through package
     * access or copied in by shallowCloneInto.
     */
    int m_ber = -1;
    int m_ecio = -1;

    int m_type;

    String m_currentNetworkOperatorName;

    String m_currentNetworkOperatorId;

    String m_homeNetworkOperatorName;

    String m_homeNetworkOperatorId;

    WeANDSFCellInfo(){}

    /**
     * A cellIdentity that is neither CDMA nor GSM, including null, leaves both locations null. The
     * int operator ids are stored as decimal strings, for example 310260 becomes "310260".
     */
    public WeANDSFCellInfo(int cellType, int rssi, CellLocation cellIdentity,
                           NetworkOperatorRelationship operatorRelationship, String currentNetworkOperatorName, int currentNetworkOperator,
                           String homeNetworkOperatorName, int homeNetworkOperator, NetworkUserRelationship userRelationship) {
        super(operatorRelationship, userRelationship);
        m_type = cellType;
        m_rssi = rssi;
        if (cellIdentity instanceof CdmaCellLocation)
        {
            setCellLocation((CdmaCellLocation) cellIdentity);
        }
        if (cellIdentity instanceof GsmCellLocation)
        {
            setCellLocation((GsmCellLocation) cellIdentity);
        }
        m_currentNetworkOperatorName = currentNetworkOperatorName;
        m_currentNetworkOperatorId = String.valueOf(currentNetworkOperator);
        m_homeNetworkOperatorName = homeNetworkOperatorName;
        m_homeNetworkOperatorId = String.valueOf(homeNetworkOperator);
    }

    private WeANDSFCellInfo(Parcel in) {
        readFromParcel(in);
    }

    /**
     * Clears the GSM location so that after this call only the CDMA location is set.
     */
    void setCellLocation(CdmaCellLocation location){
        m_gsmCellLocation = null;
        m_cdmaCellLocation = location;
    }

    /**
     * An Integer.MAX_VALUE lac or cid is rewritten to -1 for both, on the caller's own object,
     * before it is stored; the CDMA location is then cleared.
     */
    void setCellLocation(GsmCellLocation location){
        if (location.getCid() == Integer.MAX_VALUE || location.getLac() == Integer.MAX_VALUE)
        {
            location.setLacAndCid(-1, -1);
        }
        m_gsmCellLocation = location;
        m_cdmaCellLocation = null;
    }

    public CdmaCellLocation getCdmaCellIdentity(){ return m_cdmaCellLocation; }

    public GsmCellLocation getGsmCellIdentity() { return m_gsmCellLocation; }

    public int getRssi(){
        return m_rssi;
    }

    public int getBer(){
        return m_ber;
    }

    public int getEcio() { return m_ecio; }

    public int getCellType(){
        return m_type;
    }

    public String getCurrentNetworkOperatorName(){
        return m_currentNetworkOperatorName;
    }

    /**
     * Returns -1 when the id string is null or empty and, after printing the stack trace, when
     * parsing fails; an object built by the no-argument constructor therefore reports -1.
     */
    public int getCurrentNetworkOperatorId(){
        int result = -1;
        try{
            if(!TextUtils.isEmpty(m_currentNetworkOperatorId))
                result = Integer.parseInt(m_currentNetworkOperatorId);
        } catch (Throwable t){
            t.printStackTrace();
        }
        return result;
    }

    public String getHomeNetworkOperatorName(){
        return m_homeNetworkOperatorName;
    }

    public int getHomeNetworkOperatorId(){
        int result = -1;
        try{
            if(!TextUtils.isEmpty(m_homeNetworkOperatorId))
                result = Integer.parseInt(m_homeNetworkOperatorId);
        } catch (Throwable t){
            t.printStackTrace();
        }
        return result;
    }

    /**
     * Returns the raw home operator id string, unparsed, so it is null rather than -1 when unset.
     */
    public String getSimOperatorId(){
        return m_homeNetworkOperatorId;
    }

    /**
     * Copies references, so both objects share the same GsmCellLocation or CdmaCellLocation and a
     * later setLacAndCid on one is seen through the other.
     */
    void shallowCloneInto(WeANDSFCellInfo other)
    {
        other.m_cdmaCellLocation = m_cdmaCellLocation;
        other.m_gsmCellLocation = m_gsmCellLocation;
        other.m_rssi = m_rssi;
        other.m_ecio = m_ecio;
        other.m_ber = m_ber;
        other.m_type = m_type;
        other.m_currentNetworkOperatorName = m_currentNetworkOperatorName;
        other.m_currentNetworkOperatorId = m_currentNetworkOperatorId;
        other.m_homeNetworkOperatorName = m_homeNetworkOperatorName;
        other.m_homeNetworkOperatorId = m_homeNetworkOperatorId;
        other.m_operatorRelationship = m_operatorRelationship;
        other.m_priorityRank = m_priorityRank;
        other.m_substantiallyBetterThan = m_substantiallyBetterThan;
        other.m_operatorRelationship = m_operatorRelationship;
        other.m_userRelationship = m_userRelationship;
    }


    @Override
    public String toString(){
        StringBuilder result = new StringBuilder(super.toString());
        result.append(",").append("(").append(m_rssi).append(")");
        result.append(",").append("[").append(m_type).append("]");
        result.append(",").append("curOperName").append(m_currentNetworkOperatorName);
        result.append(",").append("curOperId:").append(m_currentNetworkOperatorId);
        result.append(",").append("homeOperName:").append(m_homeNetworkOperatorName);
        result.append(",").append("homeOperId:").append(m_homeNetworkOperatorId);
        result.append(",").append("operRelation:").append(m_operatorRelationship);
        result.append(",").append("gsmLoc:").append(m_gsmCellLocation);
        result.append(",").append("cdmaLoc:").append(m_cdmaCellLocation);
        return result.toString();
    }

    // GSM: /3GPP/<operatorId>/<lac>/<cid>
    // CDMA: /3GPP2/<systemId>/<networkId>/<baseStationId>
    @Override
    public String getCanonicalName() {
        // Example: a GSM cell with operator id 310260, lac 100 and cid 200 gives
        // /3GPP/310260/100/200, while with no location set the result is Unknown/ because the
        // specific part is empty.
        return getCanonicalPrefix() + CANONICAL_SEPERATOR + getCanonicalSpecific().toString();
    }

    /**
     * GSM is checked first, so if both locations were somehow set the GSM form wins, matching
     * getCanonicalSpecific.
     */
    private String getCanonicalPrefix() {
        if (m_gsmCellLocation != null)
            return GPP_PREFIX;
        else if (m_cdmaCellLocation != null)
            return GPP2_PREFIX;
        return "Unknown";
    }

    private StringBuilder getCanonicalSpecific() {
        StringBuilder sb = new StringBuilder();
        if (m_gsmCellLocation != null) {
            // Only the GSM form includes the current operator id; the CDMA form takes system,
            // network and base station ids from the location itself.
            sb.append(m_currentNetworkOperatorId);
            sb.append(CANONICAL_SEPERATOR).append(m_gsmCellLocation.getLac());
            sb.append(CANONICAL_SEPERATOR).append(m_gsmCellLocation.getCid());
        }
        else if (m_cdmaCellLocation != null) {
            sb.append(m_cdmaCellLocation.getSystemId());
            sb.append(CANONICAL_SEPERATOR).append(m_cdmaCellLocation.getNetworkId());
            sb.append(CANONICAL_SEPERATOR).append(m_cdmaCellLocation.getBaseStationId());
        }
        return sb;
    }
}
//----------------------------------------------------------------------------------------------------------------
