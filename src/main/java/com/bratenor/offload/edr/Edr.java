/*
 * Holds one offload session record and moves it between four forms: a field-by-field copy, a JSON
 * object, a readable log string, and a binary record written and read through the StorageItemItf
 * storage methods. Callers fill it through the setters. ToFile and FromFile must process the same
 * fields in the same order and with the same widths, or every field after the first mismatch is
 * read from the wrong bytes. The JSON form is a subset: it leaves out status, quota size, postpone
 * time and grant status, and adds the end reason only for records whose type is END.
 */
package com.bratenor.offload.edr;

import com.bratenor.behave.StorageItemItf;
import com.bratenor.file.WfBinFileReader;
import com.bratenor.file.WfBinFileWriter;
import com.bratenor.infra.offload.TCaptiveBypassOwner;
import com.bratenor.infra.offload.TProfileCreator;
import com.bratenor.infra.offload.TWifiConnEstablisher;
import com.bratenor.offload.enums.TEdrType;
import com.bratenor.offload.enums.TEndReason;
import com.bratenor.offload.enums.TGrantStatus;
import com.bratenor.offload.enums.TOffloadPlan;
import com.bratenor.offload.enums.TScreenState;
import com.bratenor.util.infra.log.LogSection;
import com.bratenor.util.infra.log.LoggerWrapper;

import java.io.IOException;

import org.json.JSONObject;

/**
 * Each field is a plain mutable value with no validation. Enum-like fields are kept as raw byte
 * codes and turned back into enum values only in toString and in the type check inside getJsonObj.
 * Adding a field means updating getClone, ToFile and FromFile together, and getJsonObj and
 * toString if the field should show there.
 */
public class Edr implements StorageItemItf {

    private static LoggerWrapper LOG = LoggerWrapper.getLogger(LogSection.OFFLOAD_MGR);

    /**
     * Starts at 0; it goes into the binary record first and into toString, but never into the
     * JSON.
     */
    private int mStatus = 0;
    /**
     * Byte code of a TEdrType, defaulting to IN_PROGRESS. getJsonObj checks it to decide whether
     * the end reason is emitted.
     */
    private byte mType = TEdrType.IN_PROGRESS.getByte();
    private long mLocalTime;
    private long mUtcTime;
    private long mSessionId;
    private int mSeqNumber;
    /**
     * The identity strings below start as null; of these, only mdn and mdnDigits are guarded
     * against null before being put into the JSON.
     */
    private String mMdn = null;
    private String mMdnDigits = null;
    private long mCnc = 0;
    private String mImei = null;
    private String mSimSN = null;
    private String mSimSNNoPadding = null;
    private String mSsid = null;
    private String mBssid = null;
    /**
     * Start counters are kept beside the current rx/tx values, and all four are stored as 64-bit
     * values in the binary record.
     */
    private long mStartRx;
    private long mStartTx;
    private long mRx;
    private long mTx;
    /**
     * Quota size, postpone time and grant status appear only in toString and the binary record,
     * not in the JSON.
     */
    private long mQuotaSize;
    private int mPostponeTime;
    /**
     * Has no initializer, so a new record carries grant status code 0 until it is set.
     */
    private byte mGrantStatus;
    private byte mOffloadPlan = TOffloadPlan.OPEN_PUBLIC.getByte();
    private byte mProfileBy = TProfileCreator.WEFI.getByte();
    private byte mConnectedBy = TWifiConnEstablisher.WEFI.getByte();
    private byte mCaptiveByPass = TCaptiveBypassOwner.NA.getByte();
    private byte mScreenState = TScreenState.SCREEN_OFF.getByte();
    /**
     * Location defaults to 0.0/0.0 with accuracy -1, so a record with no fix shows accuracy -1
     * rather than 0.
     */
    private double mLat = 0.0;
    private double mLng = 0.0;
    private int mAccuracy = -1;
    private long mAuditSessId;
    private byte mEndReason = TEndReason.WIFI_CONNECTION_END.getByte();
    /**
     * Written and read as an 8-byte double, unlike the WeFi version, which is a 64-bit integer.
     */
    private double mEdrVersion;
    private long mWefiVersion;
    private int mDomain;
    private int mGroup;

    /**
     * Builds a new Edr and copies every field through its setter, so the clone carries the same
     * values, including type and end reason, as the source. String fields share references with
     * the source, which only matters if a caller compares identity. A field left out here silently
     * gets its declared default in the copy.
     */
    public Edr getClone() {
        Edr res = new Edr();
        res.setStatus(this.mStatus);
        res.setType(this.mType);
        res.setLocalTime(this.mLocalTime);
        res.setUtcTime(this.mUtcTime);
        res.setSessionId(this.mSessionId);
        res.setSeqNumber(this.mSeqNumber);
        res.setSimSN(this.mSimSN);
        res.setSimSNNoPadding(this.mSimSNNoPadding);
        res.setMdn(this.mMdn);
        res.setMdnDigits(this.mMdnDigits);
        res.setCnc(this.mCnc);
        res.setImei(this.mImei);
        res.setSsid(this.mSsid);
        res.setBssid(this.mBssid);
        res.setStartRx(this.mStartRx);
        res.setStartTx(this.mStartTx);
        res.setRx(this.mRx);
        res.setTx(this.mTx);
        res.setQuotaSize(this.mQuotaSize);
        res.setPostponeTime(this.mPostponeTime);
        res.setGrantStatus(this.mGrantStatus);
        res.setOffloadPlan(this.mOffloadPlan);
        res.setProfileBy(this.mProfileBy);
        res.setConnectedBy(this.mConnectedBy);
        res.setCaptiveByPass(this.mCaptiveByPass);
        res.setScreenState(this.mScreenState);
        res.setLat(this.mLat);
        res.setLng(this.mLng);
        res.setAccuracy(this.mAccuracy);
        res.setAuditSessId(this.mAuditSessId);
        res.setEndReason(this.mEndReason);
        res.setEdrVersion(this.mEdrVersion);
        res.setWefiVersion(this.mWefiVersion);
        res.setDomain(this.mDomain);
        res.setGroup(this.mGroup);
        return res;
    }

    public int getStatus() {
        return mStatus;
    }

    public void setStatus(int status) {
        this.mStatus = status;
    }

    public byte getType() {
        return mType;
    }

    public void setType(byte type) {
        this.mType = type;
    }

    public long getLocalTime() {
        return mLocalTime;
    }

    public void setLocalTime(long localTime) {
        this.mLocalTime = localTime;
    }

    public long getUtcTime() {
        return mUtcTime;
    }

    public void setUtcTime(long utcTime) {
        this.mUtcTime = utcTime;
    }

    public long getSessionId() {
        return mSessionId;
    }

    public void setSessionId(long sessionId) {
        this.mSessionId = sessionId;
    }

    public int getSeqNumber() {
        return mSeqNumber;
    }

    public void setSeqNumber(int seqNumber) {
        this.mSeqNumber = seqNumber;
    }

    public String getSimSN() {
        return mSimSN;
    }

    public void setSimSN(String simSN) {
        this.mSimSN = simSN;
    }

    public String getSimSNNoPadding() {
        return mSimSNNoPadding;
    }

    public void setSimSNNoPadding(String simSN) {
        this.mSimSNNoPadding = simSN;
    }

    public String getMdn() {
        return mMdn;
    }

    public void setMdn(String mdn) {
        this.mMdn = mdn;
    }

    public String getMdnDigits() {
        return mMdnDigits;
    }

    public void setMdnDigits(String digitsOnly) {
        this.mMdnDigits = digitsOnly;
    }

    public long getCnc() {
        return mCnc;
    }

    public void setCnc(long cnc) {
        this.mCnc = cnc;
    }

    public String getImei() {
        return mImei;
    }

    public void setImei(String imei) {
        this.mImei = imei;
    }

    public String getSsid() {
        return mSsid;
    }

    public void setSsid(String ssid) {
        this.mSsid = ssid;
    }

    public String getBssid() {
        return mBssid;
    }

    public void setBssid(String bssid) {
        this.mBssid = bssid;
    }

    public long getStartRx() {
        return mStartRx;
    }

    public void setStartRx(long startRx) {
        this.mStartRx = startRx;
    }

    public long getStartTx() {
        return mStartTx;
    }

    public void setStartTx(long startTx) {
        this.mStartTx = startTx;
    }

    public long getRx() {
        return mRx;
    }

    public void setRx(long rx) {
        this.mRx = rx;
    }

    public long getTx() {
        return mTx;
    }

    public void setTx(long tx) {
        this.mTx = tx;
    }

    public long getQuotaSize() {
        return mQuotaSize;
    }

    public void setQuotaSize(long quotaSize) {
        this.mQuotaSize = quotaSize;
    }

    public int getPostponeTime() {
        return mPostponeTime;
    }

    public void setPostponeTime(int postponeTime) {
        this.mPostponeTime = postponeTime;
    }

    public byte getGrantStatus() {
        return mGrantStatus;
    }

    public void setGrantStatus(byte grantStatus) {
        this.mGrantStatus = grantStatus;
    }

    public byte getOffloadPlan() {
        return mOffloadPlan;
    }

    public void setOffloadPlan(byte offloadPlan) {
        this.mOffloadPlan = offloadPlan;
    }

    public byte getProfileBy() {
        return mProfileBy;
    }

    public void setProfileBy(byte profileBy) {
        this.mProfileBy = profileBy;
    }

    public byte getConnectedBy() {
        return mConnectedBy;
    }

    public void setConnectedBy(byte connectedBy) {
        this.mConnectedBy = connectedBy;
    }

    public byte getCaptiveByPass() {
        return mCaptiveByPass;
    }

    public void setCaptiveByPass(byte captiveByPass) {
        this.mCaptiveByPass = captiveByPass;
    }

    public byte getScreenState() {
        return mScreenState;
    }

    public void setScreenState(byte screenState) {
        this.mScreenState = screenState;
    }

    public double getLat() {
        return mLat;
    }

    public void setLat(double lat) {
        this.mLat = lat;
    }

    public double getLng() {
        return mLng;
    }

    public void setLng(double lng) {
        this.mLng = lng;
    }

    public int getAccuracy() {
        return mAccuracy;
    }

    public void setAccuracy(int accuracy) {
        this.mAccuracy = accuracy;
    }

    public long getAuditSessId() {
        return mAuditSessId;
    }

    public void setAuditSessId(long auditSessId) {
        this.mAuditSessId = auditSessId;
    }

    public byte getEndReason() {
        return mEndReason;
    }

    public void setEndReason(byte reason) {
        this.mEndReason = reason;
    }

    public double getEdrVersion() {
        return mEdrVersion;
    }

    public void setEdrVersion(double version) {
        this.mEdrVersion = version;
    }

    public long getWefiVersion() {
        return mWefiVersion;
    }

    public void setWefiVersion(long version) {
        this.mWefiVersion = version;
    }

    public int getDomain() {
        return mDomain;
    }

    public void setDomain(int domain) {
        this.mDomain = domain;
    }

    public int getGroup() {
        return mGroup;
    }

    public void setGroup(int group) {
        this.mGroup = group;
    }

    /**
     * Produces the JSON sent or logged for this record, with keys in the same casing as shown
     * below. The byte codes go in through the int overload of put, so a code above 127 appears as
     * a negative number. put(String, double) rejects NaN and infinite values, so such a value in
     * lat, lng or the version makes this method throw.
     */
    public JSONObject getJsonObj() throws Exception {
        // Masks the signed byte to the range 0..255 before the type lookup, so for example a
        // stored byte of -1 is looked up as 255.
        int edrTypeInt = mType &0xFF;
        JSONObject res = new JSONObject();
        res.put("version", mEdrVersion);
        res.put("wefiVer", mWefiVersion);
        res.put("domain", mDomain);
        res.put("group", mGroup);
        // The raw signed byte is put here, not edrTypeInt, so the JSON value and the looked-up
        // code differ whenever the code is above 127.
        res.put("type", mType);
        res.put("localTime", mLocalTime);
        res.put("utcTime", mUtcTime);
        res.put("sessionId", mSessionId);
        res.put("seqNumber", mSeqNumber);
        // mdn and mdnDigits are added only when set; every other string below is put whatever its
        // value.
        if(mMdn != null) {
            res.put("mdn", mMdn);
        }
        if(mMdnDigits != null) {
            res.put("mdnDigits", mMdnDigits);
        }
        res.put("cnc", mCnc);
        res.put("imei", mImei);
        res.put("simSN", mSimSN);
        res.put("simSNNoPadding", mSimSNNoPadding);
        res.put("ssid", mSsid);
        res.put("bssid", mBssid);
        res.put("startRx", mStartRx);
        res.put("startTx", mStartTx);
        res.put("rx", mRx);
        res.put("tx", mTx);
        res.put("offloadPlan", mOffloadPlan);
        res.put("profileBy", mProfileBy);
        res.put("connectedBy", mConnectedBy);
        res.put("captiveBypass", mCaptiveByPass);
        res.put("screenState", mScreenState);
        res.put("lat", mLat);
        res.put("lng", mLng);
        res.put("accuracy", mAccuracy);
        res.put("auditSessId", mAuditSessId);

        // The end reason is meaningful only for a finished session, so it is added only when the
        // masked type maps to END. For in-progress records the field keeps its default but is left
        // out.
        if (TEdrType.readInt(edrTypeInt) == TEdrType.END) {
            res.put("endReason", mEndReason);
        }
        return res;
    }

    @Override
    public String toString() {
        // Unlike getJsonObj, this lists every field and shows the byte codes as enum values
        // through each type's readInt. The type byte is passed unmasked and widened to int, so a
        // code above 127 reaches readInt as a negative number.
        return "[EDR] " + TEdrType.readInt(mType) + " {" +
                "mStatus=" + mStatus +
                ", mType=" + TEdrType.readInt(mType) +
                ", mLocalTime=" + mLocalTime +
                ", mUtcTime=" + mUtcTime +
                ", mSessionId=" + mSessionId +
                ", mSeqNumber=" + mSeqNumber +
                ", mMdn='" + mMdn + '\'' +
                ", mMdnDigits='" + mMdnDigits + '\'' +
                ", mCnc=" + mCnc +
                ", mImei='" + mImei + '\'' +
                ", mSimSN='" + mSimSN + '\'' +
                ", mSimSNNoPadding='" + mSimSNNoPadding + '\'' +
                ", mSsid='" + mSsid + '\'' +
                ", mBssid='" + mBssid + '\'' +
                ", mStartRx=" + mStartRx +
                ", mStartTx=" + mStartTx +
                ", mRx=" + mRx +
                ", mTx=" + mTx +
                ", mQuotaSize=" + mQuotaSize +
                ", mPostponeTime=" + mPostponeTime +
                ", mGrantStatus=" + TGrantStatus.readInt(mGrantStatus) +
                ", mOffloadPlan=" + TOffloadPlan.readInt(mOffloadPlan) +
                ", mProfileBy=" + TProfileCreator.readInt(mProfileBy) +
                ", mConnectedBy=" + TWifiConnEstablisher.readInt(mConnectedBy) +
                ", mCaptiveByPass=" + TCaptiveBypassOwner.readInt(mCaptiveByPass) +
                ", mScreenState=" + TScreenState.readInt(mScreenState) +
                ", mLat=" + mLat +
                ", mLng=" + mLng +
                ", mAccuracy=" + mAccuracy +
                ", mAuditSessId=" + mAuditSessId +
                ", mEndReason=" + TEndReason.readInt(mEndReason) +
                ", mEdrVersion=" + mEdrVersion +
                ", mWefiVersion=" + mWefiVersion +
                ", mDomain=" + mDomain +
                ", mGroup=" + mGroup +
                '}';
    }

    /**
     * Always reports storage item type 0, whatever the record's contents.
     */
    @Override
    public int GetStorageItemType() {
        return 0;
    }

    @Override
    public void ToFile(WfBinFileWriter out) throws IOException {
        // Status leads the record, so this is the first value FromFile reads back.
        out.WriteInt32(mStatus);
        out.WriteInt8(mType);
        out.WriteInt64(mLocalTime);
        out.WriteInt64(mUtcTime);
        out.WriteInt64(mSessionId);
        out.WriteInt32(mSeqNumber);
        out.WriteInt64(mCnc);
        // Seven UTF8 strings follow in a row; their order here must match the seven ReadUTF8 calls
        // in FromFile exactly.
        out.WriteUTF8(mImei);
        out.WriteUTF8(mSimSN);
        out.WriteUTF8(mSimSNNoPadding);
        out.WriteUTF8(mMdn);
        out.WriteUTF8(mMdnDigits);
        out.WriteUTF8(mSsid);
        out.WriteUTF8(mBssid);
        out.WriteInt64(mStartRx);
        out.WriteInt64(mStartTx);
        out.WriteInt64(mRx);
        out.WriteInt64(mTx);
        out.WriteInt64(mQuotaSize);
        out.WriteInt32(mPostponeTime);
        // Six single-byte codes follow in a row: grant status, offload plan, profile creator,
        // connection establisher, captive bypass owner and screen state.
        out.WriteInt8(mGrantStatus);
        out.WriteInt8(mOffloadPlan);
        out.WriteInt8(mProfileBy);
        out.WriteInt8(mConnectedBy);
        out.WriteInt8(mCaptiveByPass);
        out.WriteInt8(mScreenState);
        out.WriteDouble(mLat);
        out.WriteDouble(mLng);
        out.WriteInt32(mAccuracy);
        out.WriteInt64(mAuditSessId);
        // The end reason is always written, even though the JSON includes it only for END records.
        out.WriteInt8(mEndReason);
        // Version, WeFi version, domain and group come last, so FromFile must read them last as
        // well.
        out.WriteDouble(mEdrVersion);
        out.WriteInt64(mWefiVersion);
        out.WriteInt32(mDomain);
        out.WriteInt32(mGroup);
    }

    @Override
    public void FromFile(WfBinFileReader in, long len) throws IOException {
        // The read order mirrors ToFile line by line; inserting or reordering a read here shifts
        // every value that follows.
        mStatus = in.ReadInt32();
        mType = in.ReadInt8();
        mLocalTime = in.ReadInt64();
        mUtcTime = in.ReadInt64();
        mSessionId =in.ReadInt64();
        mSeqNumber = in.ReadInt32();
        mCnc = in.ReadInt64();
        // The string reads must come in the same sequence as the writes: imei, the two SIM
        // serials, the two MDN forms, then SSID and BSSID.
        mImei = in.ReadUTF8();
        mSimSN = in.ReadUTF8();
        mSimSNNoPadding = in.ReadUTF8();
        mMdn = in.ReadUTF8();
        mMdnDigits = in.ReadUTF8();
        mSsid = in.ReadUTF8();
        mBssid = in.ReadUTF8();
        mStartRx = in.ReadInt64();
        mStartTx = in.ReadInt64();
        mRx = in.ReadInt64();
        mTx = in.ReadInt64();
        mQuotaSize = in.ReadInt64();
        mPostponeTime = in.ReadInt32();
        // Codes are read back as raw bytes and are not checked against their enums here;
        // toString's readInt calls are the first place they are interpreted.
        mGrantStatus = in.ReadInt8();
        mOffloadPlan = in.ReadInt8();
        mProfileBy = in.ReadInt8();
        mConnectedBy = in.ReadInt8();
        mCaptiveByPass = in.ReadInt8();
        mScreenState = in.ReadInt8();
        mLat = in.ReadDouble();
        mLng = in.ReadDouble();
        mAccuracy = in.ReadInt32();
        mAuditSessId = in.ReadInt64();
        // The end reason is read back for every record type, matching ToFile, which always writes
        // it.
        mEndReason = in.ReadInt8();
        mEdrVersion = in.ReadDouble();
        mWefiVersion = in.ReadInt64();
        mDomain = in.ReadInt32();
        // Group is the last value in the record; nothing is read after it, so any trailing bytes
        // are left to the caller.
        mGroup = in.ReadInt32();

    }
}
