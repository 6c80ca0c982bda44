package com.bratenor.support.cell_identity;

import android.telephony.TelephonyManager;

/**
 * Device identifiers read through the API of the running Android level.
 */
public interface WfDeviceSupportItf {

    String getImei(TelephonyManager telephonyManager);

    String getMeid(TelephonyManager telephonyManager);
}
