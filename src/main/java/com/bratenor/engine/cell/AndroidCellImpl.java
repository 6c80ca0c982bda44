/*
 * Implements WfCellItf over a WeFiCellInfoGetter given at construction plus live telephony
 * queries. APN, name, roaming, RSSI, phone type, GSM and CDMA location values come from the
 * getter. MCC, MNC, ARFCN, BSIC and the LTE signal values call getAllCellInfo on each call, and
 * the LTE identity getters ask cellCmds each time, so repeated calls can differ. Unavailable
 * values are reported as -1, and Integer.MAX_VALUE from the platform is treated as unavailable.
 * OPN is not supported, while third-party info is only what Set3rdPartyInfo last stored.
 */
package com.bratenor.engine.cell;

import android.telephony.CellIdentityGsm;
import android.telephony.CellIdentityLte;
import android.telephony.CellInfo;
import android.telephony.CellInfoGsm;
import android.telephony.CellInfoLte;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;

import com.bratenor.engine.WeFi3rdPartyNetworkInfo;
import com.bratenor.engine.util.CrossConversion;
import com.bratenor.util.infra.os.factories.OsObjects;
import com.bratenor.infra.os.factories.TelephonyMngrItf;
import com.bratenor.sdk.common.WeFiCellIdentityLte;
import com.bratenor.sdk.common.WeFiCellInfoGetter;
import com.bratenor.sdk.common.WeFiCellPhoneType;
import com.bratenor.sdk.common.WeFiCellServiceState;
import com.bratenor.types.Wf3rdPartyInfoItf;
import com.bratenor.types.WfCellItf;
import com.bratenor.types.hes.TCellNetworkType;
import com.bratenor.types.hes.TCellTech;
import com.bratenor.types.hes.TConnType;
import com.bratenor.types.opn.WfOpnCellItf;
import com.bratenor.util.infra.log.LogSection;
import com.bratenor.util.infra.log.LoggerWrapper;

import java.util.List;

public class AndroidCellImpl implements WfCellItf
{
    private static LoggerWrapper LOG = LoggerWrapper.getLogger(LogSection.CELL_IMPL);
    /**
     * Set once in the constructor; the GSM, CDMA, roaming, service-state and phone-type getters
     * all read through it.
     */
    private WeFiCellInfoGetter m_cellInfo;
    /**
     * Stays null until Set3rdPartyInfo is called.
     */
    private WeFi3rdPartyNetworkInfo m_weFi3rdPartyNetworkInfo;

    public AndroidCellImpl(WeFiCellInfoGetter cellInfo)
    {
        m_cellInfo = cellInfo;
    }

    /**
     * Get the Access Point Name
     *
     * @return APN
     */
    @Override
    @SuppressWarnings("deprecation")
    public String GetApn()
    {
        return m_cellInfo.getApn();
    }

    /**
     * Get the name
     *
     * @return Name
     */
    @Override
    public String GetName()
    {
        return m_cellInfo.getCurrentNetworkOperatorName();

    }

    /**
     * Get the Network Type, derived from the cell roaming type
     *
     * @return TCellNetworkType
     */
    @Override
    public TCellNetworkType GetNetworkType()
    {
        // Stays CNT_UNKNOWN when the getter has no roaming type; otherwise the roaming type is
        // read a second time for the conversion.
        TCellNetworkType result = TCellNetworkType.CNT_UNKNOWN;

        if (m_cellInfo.getCellRoamingType() != null ) {
            result = CrossConversion.fromWeFiCellRoamingType(m_cellInfo.getCellRoamingType());
        }

        return result;
    }

    /**
     * Get the Signal Received Signal Strength indication
     *
     * @return received Signal Strength
     */
    @Override
    public int GetRssi_dBm()
    {
         return m_cellInfo.getRssi();
    }

    @Override
    public String GetGsmMccString()
    {
        // Always null here; numeric codes are available from GetGsmMcc and GetGsmMnc.
        return null;
    }

    @Override
    public String GetGsmMncString()
    {
        return null;
    }

    @Override
    public boolean IsDataAvailable()
    {
        return  m_cellInfo.isDataAvailable();
    }

    @Override
    public WfOpnCellItf GetOpn()
    {
        // Always null, matching SetOpn, which accepts only null.
        return null;
    }

    @Override
    public String GetSubscriberId()
    {
        return m_cellInfo.getSubscriberId();
    }

    @Override
    public int GetSubTech()
    {
        return m_cellInfo.getCellType();
    }

    @Override
    public TCellTech GetTech()
    {
        // For SIP or NONE phone types the tech is inferred from which location object exists, with
        // GSM checked before CDMA. If neither exists, the result stays CTC_UNKNOWN.
        WeFiCellPhoneType cellPhoneType = m_cellInfo.getCellPhoneType();
        TCellTech result = TCellTech.CTC_UNKNOWN;

        if(cellPhoneType != null){
            if(WeFiCellPhoneType.SIP.equals(cellPhoneType) || WeFiCellPhoneType.NONE.equals(cellPhoneType)) {
                if (m_cellInfo.getGsmCellIdentity() != null)
                    result = TCellTech.CTC_GSM;
                else if (m_cellInfo.getCdmaCellIdentity() != null) {
                    result = TCellTech.CTC_CDMA;
                }
            } else {
                result = CrossConversion.fromWeFiCellPhoneType(cellPhoneType);
            }
        }
        return result;
    }

    /**
     * Only IN_SERVICE counts as a cell being around. With no service state, any one of a cell
     * location, a data state other than disconnected, or data activity other than none makes it
     * true.
     */
    public static boolean IsCellAround(WeFiCellServiceState cellServiceState)
    {
        boolean result = false;

        if(cellServiceState != null){
            switch(cellServiceState) {
                case IN_SERVICE:
                    result = true;
                    break;
                default:
                    break;
            }
        }else{  // no service state, fall back to the telephony state
            TelephonyMngrItf mngr = OsObjects.factory().telephonyMgr();
            if (mngr.getCellLocation() != null ||
                    mngr.getDataState() != TelephonyManager.DATA_DISCONNECTED ||
                    mngr.getDataActivity() != TelephonyManager.DATA_ACTIVITY_NONE) {
                result = true;
            }
        }
        return result;
    }

    @Override
    public boolean IsCellAround()
    {
        return IsCellAround(m_cellInfo.getCellServiceState());
    }

    @Override
    public int GetGsmPlmn()
    {
        return m_cellInfo.getCurrentNetworkOperatorId();
     }

    @Override
    public int GetGsmMcc()
    {
        // Scans every entry and keeps the MCC of the last GSM identity that is not
        // Integer.MAX_VALUE. For example, GSM entries with MCC 100 and then MAX_VALUE give 100.
        // With no GSM entries, or a null or empty list, the result is -1.
        TelephonyMngrItf mngr = OsObjects.factory().telephonyMgr();
        int infoMcc = -1;
        List<CellInfo> infos = mngr.getAllCellInfo();

        if(infos != null && !infos.isEmpty()) {
            for (CellInfo c : infos) {

                if (c instanceof CellInfoGsm) {
                    CellIdentityGsm identityGsm = ((CellInfoGsm) c).getCellIdentity();
                    if (identityGsm != null && identityGsm.getMcc() != Integer.MAX_VALUE) {
                        infoMcc = identityGsm.getMcc();
                    }
                }
            }
        }
        return infoMcc;
    }

    @Override
    public int GetGsmMnc()
    {
        // Same scan as GetGsmMcc, taking the MNC of the last GSM identity that reports one.
        TelephonyMngrItf mngr = OsObjects.factory().telephonyMgr();
        int infoMnc= -1;
        List<CellInfo> infos = mngr.getAllCellInfo();

        if(infos != null && !infos.isEmpty()) {
            for (CellInfo c : infos) {

                if (c instanceof CellInfoGsm) {
                    CellIdentityGsm identityGsm = ((CellInfoGsm) c).getCellIdentity();
                    if (identityGsm != null && identityGsm.getMnc() != Integer.MAX_VALUE) {
                        infoMnc = identityGsm.getMnc();
                    }
                }
            }
        }
        return infoMnc;
    }

    @Override
    public int GetGsmLac()
    {
        // Returns -1 only when no GSM location exists; a present location's own value is passed
        // through unchanged.
        GsmCellLocation gsmCelLocation = m_cellInfo.getGsmCellIdentity();
        if (gsmCelLocation != null) {
            return gsmCelLocation.getLac();
        }
        return -1;
    }

    @Override
    public int GetGsmCid()
    {
        GsmCellLocation gsmCelLocation = m_cellInfo.getGsmCellIdentity();
        if (gsmCelLocation != null) {
            return gsmCelLocation.getCid();
        }
        return -1;
    }


    @Override
    public int GetGsmPsc()
    {
        GsmCellLocation incGsmCelLoc = m_cellInfo.getGsmCellIdentity();
        if (incGsmCelLoc != null) {
            return incGsmCelLoc.getPsc();
        }
        return -1;
    }

    @Override
    public int GetGsmArfcn()
    {
        TelephonyMngrItf mngr = OsObjects.factory().telephonyMgr();
        List<CellInfo> infos = mngr.getAllCellInfo();
        // Choosing among the cell entries is left to the support-identity helper; a null list is
        // passed straight through.
        return OsObjects.factory().getSupportCellIdentity().getArfcn(infos);
    }

    @Override
    public int GetGsmBsic()
    {
        TelephonyMngrItf mngr = OsObjects.factory().telephonyMgr();
        List<CellInfo> infos = mngr.getAllCellInfo();
        return OsObjects.factory().getSupportCellIdentity().getBsic(infos);
    }

    @Override
    public int GetCdmaSid()
    {
        // The CDMA getters return -1 only when there is no CDMA location, and otherwise pass the
        // location's value through.
        CdmaCellLocation cdmaLocation = m_cellInfo.getCdmaCellIdentity();
        if (cdmaLocation != null) {
            return cdmaLocation.getSystemId();
        }
        return -1;
    }

    @Override
    public int GetCdmaNid()
    {
        CdmaCellLocation cdmaLocation = m_cellInfo.getCdmaCellIdentity();
        if (cdmaLocation != null) {
            return cdmaLocation.getNetworkId();
        }
        return -1;
    }

    @Override
    public int GetCdmaBsid()
    {
        CdmaCellLocation cdmaLocation = m_cellInfo.getCdmaCellIdentity();
        if (cdmaLocation != null) {
            return cdmaLocation.getBaseStationId();
        }
        return -1;
    }

    @Override
    public int GetCdmaLat()
    {
        CdmaCellLocation cdmaLocation = m_cellInfo.getCdmaCellIdentity();
        if (cdmaLocation != null) {
            return cdmaLocation.getBaseStationLatitude();
        }
        return -1;
    }

    @Override
    public int GetCdmaLong()
    {
        CdmaCellLocation cdmaLocation = m_cellInfo.getCdmaCellIdentity();
        if (cdmaLocation != null) {
            return cdmaLocation.getBaseStationLongitude();
        }
        return -1;
    }

    @Override
    public int GetNumReselectRecommendations()
    {
        // Constant results: zero recommendations and zero grade here, with -1 for the priority
        // index below.
        return 0;
    }

    @Override
    public int GetPriorityGrade()
    {
        return 0;
    }

    @Override
    public int GetPriorityIndex()
    {
        return -1;
    }

    @Override
    public void SetOpn(WfOpnCellItf wfOpnCell)
    {
        // A null argument is a silent no-op; any non-null OPN throws.
        if (wfOpnCell != null)
        {
            throw new UnsupportedOperationException("AndroidCellImpl.SetOpn: Not support get opn != null");
        }
    }

    @Override
    public Wf3rdPartyInfoItf Get3rdPartyInfo()
    {
        return m_weFi3rdPartyNetworkInfo;
    }

    @Override
    public TConnType GetConnType()
    {
        return TConnType.CNT_CELL;
    }

    @Override
    public int GetLteCid() {
        // Reads the LTE identity from cellCmds rather than getAllCellInfo, so it can describe a
        // different cell from GetLteMcc or GetLteMnc.
        WeFiCellIdentityLte lteCellIdentity = OsObjects.factory().cellCmds().getLteCellIdentity();
        if (lteCellIdentity != null && lteCellIdentity.getCi() != Integer.MAX_VALUE) {
            return lteCellIdentity.getCi();
        }
        return -1;
    }

    @Override
    public int GetLteMcc() {
        TelephonyMngrItf mngr = OsObjects.factory().telephonyMgr();
        List<CellInfo> infos = mngr.getAllCellInfo();

        int infoMcc = -1;
    // Keeps the MCC of the last LTE entry that reports one; -1 if none does.
    if (infos != null && !infos.isEmpty()) {
        for (CellInfo c : infos) {
            if (c instanceof CellInfoLte) {
                CellIdentityLte identityLte = ((CellInfoLte)c).getCellIdentity();
                if (identityLte != null && identityLte.getMcc() != Integer.MAX_VALUE) {
                    infoMcc = identityLte.getMcc();
                }
            }
        }
    }
        return infoMcc;
    }

    @Override
    public int GetLteMnc() {
        TelephonyMngrItf mngr = OsObjects.factory().telephonyMgr();
        List<CellInfo> infos = mngr.getAllCellInfo();

        int infoMnc = -1;

        // Same scan as GetLteMcc, using the MNC.
        if (infos != null && !infos.isEmpty()) {
            for (CellInfo c : infos) {
            if (c instanceof CellInfoLte) {
                CellIdentityLte identityLte = ((CellInfoLte)c).getCellIdentity();
                    if (identityLte != null && identityLte.getMnc() != Integer.MAX_VALUE) {
                        infoMnc = identityLte.getMnc();
                    }
                }
            }
        }
        return infoMnc;
    }

    @Override
    public int GetLteRsrp()
    {
        TelephonyMngrItf mngr = OsObjects.factory().telephonyMgr();
        List<CellInfo> infos = mngr.getAllCellInfo();
        // Like the other signal getters, this hands the full cell-info list to the
        // support-identity helper, which picks the entry.
        return OsObjects.factory().getSupportCellIdentity().getRsrp(infos);
    }

    @Override
    public int GetLteRsrq()
    {
        TelephonyMngrItf mngr = OsObjects.factory().telephonyMgr();
        List<CellInfo> infos = mngr.getAllCellInfo();
        return OsObjects.factory().getSupportCellIdentity().getRsrq(infos);
    }

    @Override
    public int GetLteRssnr()
    {
        TelephonyMngrItf mngr = OsObjects.factory().telephonyMgr();
        List<CellInfo> infos = mngr.getAllCellInfo();
        return OsObjects.factory().getSupportCellIdentity().getRssnr(infos);
    }

    @Override
    public int GetLtePci() {
        WeFiCellIdentityLte lteCellIdentity = OsObjects.factory().cellCmds().getLteCellIdentity();
        if (lteCellIdentity != null && lteCellIdentity.getPci() != Integer.MAX_VALUE )
        {
            return lteCellIdentity.getPci();
        }
        return -1;
    }

    @Override
    public int GetLteEarfcn()
    {
        TelephonyMngrItf mngr = OsObjects.factory().telephonyMgr();
        List<CellInfo> infos = mngr.getAllCellInfo();
        return OsObjects.factory().getSupportCellIdentity().getEarfcn(infos);
    }

    @Override
    public int GetLtePlmn() {
        WeFiCellIdentityLte lteCellIdentity = OsObjects.factory().cellCmds().getLteCellIdentity();

        if (lteCellIdentity != null && lteCellIdentity.getMcc() != Integer.MAX_VALUE && lteCellIdentity.getMnc() != Integer.MAX_VALUE)
        {
            // The MNC is zero-padded to three digits and appended to the MCC. For example, MCC 310
            // with MNC 26 gives "310026", parsed as 310026. A parse failure falls through to -1.
            String plmn = lteCellIdentity.getMcc()  + String.format("%03d", lteCellIdentity.getMnc());
            try {
                return Integer.parseInt(plmn);
            } catch (NumberFormatException e) {

            }
        }
        return -1;
    }

    @Override
    public int GetLteTac() {
        WeFiCellIdentityLte lteCellIdentity = OsObjects.factory().cellCmds().getLteCellIdentity();
        if (lteCellIdentity != null && lteCellIdentity.getTac() != Integer.MAX_VALUE )
        {
            return lteCellIdentity.getTac();
        }
        return -1;
    }

    /**
     * Stores the value Get3rdPartyInfo returns.
     */
    public void Set3rdPartyInfo(WeFi3rdPartyNetworkInfo weFi3rdPartyNetworkInfo)
    {
        // Replaces the stored object that Get3rdPartyInfo returns; null clears it.
        m_weFi3rdPartyNetworkInfo = weFi3rdPartyNetworkInfo;
    }
}
