/*
 * Wraps Android's TelephonyManager so each lookup returns null instead of throwing when the
 * phone-state permission is missing or the platform call fails. The identifier getters first ask
 * PermissionMgr whether READ_PHONE_STATE is granted and skip the system call if not. The
 * operator-name getters call the platform without that check and rely only on catching exceptions.
 * SecurityException is logged under TAG, and other failures print a stack trace.
 */
package com.bratenor.datapolling.factories.telephony;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.bratenor.datapolling.permissions.PermissionMgr;

public class WeFiTelephonyMgr implements TelephonyMngrItf {

    private static String TAG = WeFiTelephonyMgr.class.getSimpleName();

    private Context mContext;
    private TelephonyManager telephonyManager;

    /**
     * The constructor is private, so only code inside this class can create an instance.
     * getSystemService may return null, in which case later calls throw NullPointerException,
     * which the getters catch and turn into a null result.
     */
    private WeFiTelephonyMgr(Context context) {
        this.mContext = context;
        telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    @Override
    public String getNetworkCountryIso() {
        return null;
    }

    @Override
    public String getNetworkOperator() {
        return null;
    }

    @Override
    public String getSimCountryIso() {
        return null;
    }

    @Override
    public String getSimOperator() {
        return null;
    }

    @Override
    public String getDeviceId(int slotIndex) {
        String deviceId = null;
        try {
            // The permission check runs first so the platform call is skipped when permission is
            // absent; the SecurityException catch still covers a permission revoked between the
            // check and the call.
            if (PermissionMgr.isPhoneStatePermitted(mContext)) {
                deviceId = telephonyManager.getDeviceId(slotIndex);
            }
        }  catch (SecurityException se) {
            Log.e(TAG, "SecurityException: getDeviceId()");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return deviceId;
    }

    @Override
    public String getLine1Number() {
        String phoneNumber= null;
        try {
            if (PermissionMgr.isPhoneStatePermitted(mContext)) {
                phoneNumber = telephonyManager.getLine1Number();
            }
        }  catch (SecurityException se) {
            Log.e(TAG, "SecurityException: getLine1Number()");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return phoneNumber;
    }

    @Override
    public String getNetworkOperatorName() {
        // There is no permission gate here, so any result comes straight from the platform and
        // only exceptions lead to null.
        try {
            return telephonyManager.getNetworkOperatorName();
        } catch (SecurityException se) {
            Log.e(TAG, "SecurityException: getNetworkOperatorName()");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public String getSimOperatorName() {
        try {
            return telephonyManager.getSimOperatorName();
        } catch (SecurityException se) {
            Log.e(TAG, "SecurityException: getSimOperatorName()");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public String getSubscriberId() {
        String subscriberId = null;
        try {
            if (PermissionMgr.isPhoneStatePermitted(mContext)) {
                subscriberId = telephonyManager.getSubscriberId();
            }
        }  catch (SecurityException se) {
            Log.e(TAG, "SecurityException: getSubscriberId()");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return subscriberId;
    }

    @Override
    public String getImei(int slotIndex) {
        String serial = null;
        try {
            //get it for only GSM
            if (PermissionMgr.isPhoneStatePermitted(mContext) && telephonyManager.getPhoneType() == TelephonyManager.PHONE_TYPE_GSM) {
                // The branch picks the API the running SDK offers: O and later use getImei(slot),
                // M through N use getDeviceId(slot), and anything older uses getDeviceId() with no
                // slot, so slotIndex is ignored there.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    serial = telephonyManager.getImei(slotIndex);
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    serial = telephonyManager.getDeviceId(slotIndex);
                } else {
                    serial = telephonyManager.getDeviceId();
                }
            }
        }catch (SecurityException se) {
            Log.e(TAG, "SecurityException: getImei()");
        } catch(Throwable t) {
            t.printStackTrace();
        }
        return serial;
    }

    @Override
    public String getMeid(int slotIndex) {
        String serial = null;
        try {
            //get it for only CDMA
            if (PermissionMgr.isPhoneStatePermitted(mContext) && telephonyManager.getPhoneType() == TelephonyManager.PHONE_TYPE_CDMA) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    serial = telephonyManager.getMeid(slotIndex);
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    serial = telephonyManager.getDeviceId(slotIndex);
                } else {
                    serial = telephonyManager.getDeviceId();
                }
            }
        }catch (SecurityException se) {
            Log.e(TAG, "SecurityException: getMeid()");
        }
        catch(Throwable t) {
            t.printStackTrace();
        }
        return serial;
    }
}
