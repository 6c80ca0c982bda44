/*
 * Pulls single radio readings out of a list of Android CellInfo entries: the first GSM cell's
 * ARFCN or BSIC, or the first LTE cell's EARFCN, RSRP, RSRQ or RSSNR. Every method follows one
 * pattern. It first checks the platform version and rejects a null or empty list. It then scans
 * the list in order and returns the first matching cell whose value is not Integer.MAX_VALUE,
 * which Android reports for a value it lacks. Each method returns -1 when the check fails, no cell
 * of the right kind exists, or none reports the value, so callers must read -1 as absent.
 */
package com.bratenor.support.cell_identity;

import android.os.Build;
import android.telephony.CellIdentityGsm;
import android.telephony.CellIdentityLte;
import android.telephony.CellInfo;
import android.telephony.CellInfoGsm;
import android.telephony.CellInfoLte;
import android.telephony.CellSignalStrengthLte;

import java.util.List;

public class WfCellSupportImpl implements WfCellSupportItf {

    // returns the ARFCN of the first GSM cell that reports one: return -1 in case of fail
    @Override
    public int getArfcn(List<CellInfo> cellInfos) {
        // Identity getters run only on N or later; older devices, a null list and an empty list
        // all return -1 before any cell is read.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N || cellInfos == null || cellInfos.isEmpty()) {
            return -1;
        }
        for (final CellInfo celI : cellInfos) {
            // Non-GSM entries are skipped without ending the scan, so for a list of [LTE, GSM] the
            // GSM entry's ARFCN is still returned.
            if (celI instanceof CellInfoGsm) {
                CellIdentityGsm identityGsm = ((CellInfoGsm) celI).getCellIdentity();
                // A GSM cell whose ARFCN equals Integer.MAX_VALUE is passed over, and the scan
                // moves on to the next GSM entry.
                if (identityGsm != null && identityGsm.getArfcn() != Integer.MAX_VALUE) {
                    return identityGsm.getArfcn();
                }
            }
        }
        return -1;
    } // getArfcn(List<CellInfo> cellInfos)

    // Base Station Identity Code
    @Override
    public int getBsic(List<CellInfo> cellInfos) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N || cellInfos == null || cellInfos.isEmpty()) {
            return -1;
        }
        for (final CellInfo celI : cellInfos) {
            if (celI instanceof CellInfoGsm) {
                CellIdentityGsm identityGsm = ((CellInfoGsm) celI).getCellIdentity();
                // The same rule applies as for the ARFCN: the first GSM cell that reports a BSIC
                // wins, even if an earlier GSM cell was skipped.
                if (identityGsm != null && identityGsm.getBsic() != Integer.MAX_VALUE) {
                    return identityGsm.getBsic();
                }
            }
        }
        return -1;
    } // getBsic(List<CellInfo> cellInfos)

    // returns the EARFCN of the first LTE cell that reports one: return -1 in case of fail
    @Override
    public int getEarfcn(List<CellInfo> cellInfos) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N || cellInfos == null || cellInfos.isEmpty()) {
            return -1;
        }
        for (final CellInfo celI : cellInfos) {
            if (celI instanceof CellInfoLte) {
                CellIdentityLte identityLte = ((CellInfoLte) celI).getCellIdentity();
                if (identityLte != null && identityLte.getEarfcn() != Integer.MAX_VALUE) {
                    return identityLte.getEarfcn();
                }
            }
        }
        return -1;
    } // getEarfcn(List<CellInfo> cellInfos)

    // returns the RSRP of the first LTE cell that reports one: return -1 in case of fail
    @Override
    public int getRsrp(List<CellInfo> cellInfos) {
        // The signal-strength getters require O rather than N, so on N these three always return
        // -1.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O || cellInfos == null || cellInfos.isEmpty()) {
            return -1;
        }
        for (final CellInfo celI : cellInfos) {
            if (celI instanceof CellInfoLte) {
                // Signal values come from the cell's signal-strength object, not its identity.
                // Each metric uses the first LTE entry that reports that metric, so RSRP, RSRQ and
                // RSSNR from one list may come from different cells.
                CellSignalStrengthLte signalStrengthLte = ((CellInfoLte) celI).getCellSignalStrength();
                if (signalStrengthLte != null && signalStrengthLte.getRsrp() != Integer.MAX_VALUE) {
                    return signalStrengthLte.getRsrp();
                }
            }
        }
        return -1;
    } // getRsrp(List<CellInfo> cellInfos)

    //  Reference Signal Received Quality
    @Override
    public int getRsrq(List<CellInfo> cellInfos) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O || cellInfos == null || cellInfos.isEmpty()) {
            return -1;
        }
        for (final CellInfo celI : cellInfos) {
            if (celI instanceof CellInfoLte) {
                CellSignalStrengthLte signalStrengthLte = ((CellInfoLte) celI).getCellSignalStrength();
                if (signalStrengthLte != null && signalStrengthLte.getRsrq() != Integer.MAX_VALUE) {
                    return signalStrengthLte.getRsrq();
                }
            }
        }
        return -1;
    } // getRsrq(List<CellInfo> cellInfos)

    // returns the RSSNR of the first LTE cell that reports one: return -1 in case of fail
    @Override
    public int getRssnr(List<CellInfo> cellInfos) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O || cellInfos == null || cellInfos.isEmpty()) {
            return -1;
        }
        for (final CellInfo celI : cellInfos) {
            if (celI instanceof CellInfoLte) {
                CellSignalStrengthLte signalStrengthLte = ((CellInfoLte) celI).getCellSignalStrength();
                if (signalStrengthLte != null && signalStrengthLte.getRssnr() != Integer.MAX_VALUE) {
                    return signalStrengthLte.getRssnr();
                }
            }
        }
        return -1;
    } // getRssnr(List<CellInfo> cellInfos)

}
