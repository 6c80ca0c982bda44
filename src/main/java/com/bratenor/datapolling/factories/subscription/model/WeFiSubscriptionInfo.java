/*
 * Holds one subscription's details as a plain mutable bean whose getters and setters each read or
 * write a single field with no checks or derived values. Nothing links the int and String forms of
 * the country and network codes, so setting one leaves the other unchanged. Until a setter runs,
 * int fields read as 0 and String and BoolVariants fields read as null.
 */
package com.bratenor.datapolling.factories.subscription.model;

import com.bratenor.datapolling.factories.subscription.WeFiSubscriptionBase;

/**
 * The class keeps no invariants between fields, so any mix of set and unset values can be observed
 * by callers.
 */
public class WeFiSubscriptionInfo {

    private int mCardId;
    private String mCountryIso;
    private int mMcc;
    private String mMccString;
    private int mMnc;
    private String mMncString;
    private String mGroupUuid;

    private int mSubscriptionType;
    private String mNumber;
    private int mSubscriptionId;
    private int mSimSlotIndex;
    private String mDisplayName;
    private String mCarrierName;
    private int mCarrierId;
    private String mIccId;

    /**
     * BoolVariants is used instead of boolean, so these two flags start as null rather than false
     * until their setters are called.
     */
    private WeFiSubscriptionBase.BoolVariants mIsEmbedded;
    private WeFiSubscriptionBase.BoolVariants mIsOpportunistic;

    public int getMcc() {
        return mMcc;
    }
    public void setMcc(int mcc) {
        mMcc = mcc;
    }
    public int getMnc() {
        return mMnc;
    }
    public void setMnc(int mnc) {
        mMnc = mnc;
    }
    public int getCardId() {
        return mCardId;
    }
    public void setCardId(int cardId) {
        mCardId = cardId;
    }
    public int getCarrierId() {
        return mCarrierId;
    }
    public void setCarrierId(int carrierId) {
        mCarrierId = carrierId;
    }
    public int getSimSlotIndex() {
        return mSimSlotIndex;
    }
    public void setSimSlotIndex(int simSlotIndex) {
        mSimSlotIndex = simSlotIndex;
    }
    public int getSubscriptionId() {
        return mSubscriptionId;
    }
    public void setSubscriptionId(int subscriptionId) {
        mSubscriptionId = subscriptionId;
    }
    public int getSubscriptionType() {
        return mSubscriptionType;
    }
    public void setSubscriptionType(int subscriptionType) {
        mSubscriptionType = subscriptionType;
    }
    public String getIccId() {
        return mIccId;
    }
    public void setIccId(String iccId) {
        mIccId = iccId;
    }
    public String getNumber() {
        return mNumber;
    }
    public void setNumber(String number) {
        this.mNumber = number;
    }
    public String getMccString() {
        return mMccString;
    }
    /**
     * The parameter shadows the field's name, so the this qualifier is what makes the assignment
     * reach the field.
     */
    public void setMccString(String mMccString) {
        this.mMccString = mMccString;
    }
    public String getMncString() {
        return mMncString;
    }
    public void setMncString(String mMncString) {
        this.mMncString = mMncString;
    }
    public String getGroupUuid() {
        return mGroupUuid;
    }
    /**
     * Unlike the other setters, this one is spelled setmGroupUuid, so callers and any
     * reflection-based mapping must use that exact name.
     */
    public void setmGroupUuid(String mGroupUuid) {
        this.mGroupUuid = mGroupUuid;
    }
    public String getCountryIso() {
        return mCountryIso;
    }
    public void setCountryIso(String countryIso) {
        this.mCountryIso = countryIso;
    }
    public String getDisplayName() {
        return mDisplayName;
    }
    public void setDisplayName(String displayName) {
        this.mDisplayName = displayName;
    }
    public String getCarrierName() {
        return mCarrierName;
    }
    public void setCarrierName(String carrierName) {
        this.mCarrierName = carrierName;
    }
    public WeFiSubscriptionBase.BoolVariants getIsEmbedded() {
        return mIsEmbedded;
    }
    public void setIsEmbedded(WeFiSubscriptionBase.BoolVariants isEmbedded) {
        this.mIsEmbedded = isEmbedded;
    }
    public WeFiSubscriptionBase.BoolVariants getIsOpportunistic() {
        return mIsOpportunistic;
    }
    public void setIsOpportunistic(WeFiSubscriptionBase.BoolVariants isOpportunistic) {
        this.mIsOpportunistic = isOpportunistic;
    }
}
