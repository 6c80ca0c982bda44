/*
 * Reads the hardware identifier a TelephonyManager exposes for the phone's radio type: the IMEI
 * for GSM and the MEID for CDMA. Both public getters return an empty string for a null manager or
 * for the other phone type. On O and later they use the dedicated getter, and on older devices
 * they fall back to getDeviceId.
 */
package com.bratenor.support.cell_identity;

import android.os.Build;
import android.telephony.TelephonyManager;

public class WfDeviceSupportImpl implements WfDeviceSupportItf {

    @Override
    public String getImei(TelephonyManager telephonyManager) {
        if (telephonyManager == null) {
            return "";
        }
        // A CDMA or no-radio device gets an empty string here; a CDMA identifier is only returned
        // through getMeid.
        if (telephonyManager.getPhoneType() == TelephonyManager.PHONE_TYPE_GSM) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                return telephonyManager.getImei();
            }
            return telephonyManager.getDeviceId();
        }

        return "";
    } // getImei(TelephonyManager telephonyManager)

    @Override
    public String getMeid(TelephonyManager telephonyManager) {
        if (telephonyManager == null) {
            return "";
        }
        if (telephonyManager.getPhoneType() == TelephonyManager.PHONE_TYPE_CDMA) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                return telephonyManager.getMeid();
            }
            return telephonyManager.getDeviceId();
        }

        return "";
    } // getMeid(TelephonyManager telephonyManager)

    // get an actual IMEI or MEID (depending on cellular device's type)
    private String getDeviceId(TelephonyManager telephonyManager) {
        // Unlike the public getters, this helper reports "nothing" as null rather than an empty
        // string. That covers both a null manager and a phone type other than GSM or CDMA.
        if (telephonyManager == null) {
            return null;
        }
        String esn = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int phoneType = telephonyManager.getPhoneType();
            switch (phoneType) {
                case TelephonyManager.PHONE_TYPE_NONE:
                    // do nothing
                    break;

                case TelephonyManager.PHONE_TYPE_GSM:
                    esn = telephonyManager.getImei();
                    break;

                case TelephonyManager.PHONE_TYPE_CDMA:
                    esn = telephonyManager.getMeid();
                    break;
            }
        } else {
            // Before O, GSM and CDMA both go through getDeviceId, so the switch only separates
            // them from other phone types.
            int phoneType = telephonyManager.getPhoneType();
            switch (phoneType) {
                case TelephonyManager.PHONE_TYPE_NONE:
                    // do nothing
                    break;

                case TelephonyManager.PHONE_TYPE_GSM:
                    esn = telephonyManager.getDeviceId();
                    break;

                case TelephonyManager.PHONE_TYPE_CDMA:
                    esn = telephonyManager.getDeviceId();
                    break;
            }
        }
        return esn;
    } // getDeviceId(TelephonyManager telephonyManager)

}
