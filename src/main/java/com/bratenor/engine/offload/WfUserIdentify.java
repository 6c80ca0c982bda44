/*
 * Holds one user identity record, made up of a cnc number plus MDN, MDN digits, IMEI, SIM serial
 * and unpadded SIM serial strings, as built by the offload state manager.
 */
package com.bratenor.engine.offload;

import com.bratenor.infra.offload.IUserIdentify;

/**
 * Values are set at construction, and only cnc can change afterwards, through the package-private
 * setCnc.
 */
public class WfUserIdentify implements IUserIdentify {

    /**
     * Compared against incoming config values; the manager ignores a new value of 0.
     */
    private long mCnc;
    private String mMdn;
    private String mMdnDigits;
    private String mImei;
    private String mSimSerialNumber;
    private String mSimSerialNumberNoPadding;

    /**
     * Used only by clone, which fills every field itself.
     */
    private WfUserIdentify() {
    }

    /**
     * Package-private, so records are built only inside this package; null strings are accepted
     * and stored as given.
     */
    WfUserIdentify(long cnc, String mdn, String mdnDigits, String imei, String simSerialNum, String serialNumNoPadding) {
        mCnc = cnc;
        mMdn = mdn;
        mMdnDigits = mdnDigits;
        mImei = imei;
        mSimSerialNumber = simSerialNum;
        mSimSerialNumberNoPadding = serialNumNoPadding;
    }

    @Override
    public long getCnc() {
        return mCnc;
    }

    /**
     * Called only on a clone, so the record already held in state is left unchanged.
     */
    void setCnc(long cnc) {
        mCnc = cnc;
    }

    @Override
    public String getMdn() {
        return mMdn;
    }

    @Override
    public String getMdnDigits() {
        return mMdnDigits;
    }

    @Override
    public String getImei() {
        return mImei;
    }

    @Override
    public String getSimSerialNumber() {
        return mSimSerialNumber;
    }

    @Override
    public String getSimSerialNumberNoPadding() {
        return mSimSerialNumberNoPadding;
    }

    /**
     * Copies all six fields; the strings are shared, which is enough since String is immutable.
     */
    @Override
    protected WfUserIdentify clone() {
        WfUserIdentify clonedObject = new WfUserIdentify();
        clonedObject.mCnc = mCnc;
        clonedObject.mMdn = mMdn;
        clonedObject.mMdnDigits = mMdnDigits;
        clonedObject.mImei = mImei;
        clonedObject.mSimSerialNumber = mSimSerialNumber;
        clonedObject.mSimSerialNumberNoPadding = mSimSerialNumberNoPadding;
        return clonedObject;
    }

    /**
     * Prints every field, with null shown as "null", e.g. "[mCnc=5,mMdn=null,...]".
     */
    @Override
    public String toString() {
        StringBuilder stringBuilder = new StringBuilder("[");
        stringBuilder.append("mCnc=").append(mCnc);
        stringBuilder.append(",mMdn=").append(mMdn);
        stringBuilder.append(",mMdnDigits=").append(mMdnDigits);
        stringBuilder.append(",mImei=").append(mImei);
        stringBuilder.append(",mSimSerialNumber=").append(mSimSerialNumber);
        stringBuilder.append(",mSimSerialNumberNoPadding=").append(mSimSerialNumberNoPadding);
        stringBuilder.append("]");
        return stringBuilder.toString();
    }
}
