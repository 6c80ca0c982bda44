/*
 * Base for network descriptions that carry a priority rank, a substantially-better-than value and
 * the operator and user relationships, plus an abstract canonical name that each subclass builds.
 * Its Parcel creator hands decoding to WeFiParcelable.readParcel and casts the result, so the
 * concrete subclass is whatever that call produces.
 */
package com.bratenor.sdk.common;

import android.os.Parcel;
import android.os.Parcelable;

//----------------------------------------------------------------------------------------------------------------
public abstract class WeANDSFNetworkInfo extends WeFiParcelable {

    public static final Parcelable.Creator<WeANDSFNetworkInfo> CREATOR = new Parcelable.Creator<WeANDSFNetworkInfo>() {
        @Override
        public WeANDSFNetworkInfo createFromParcel(Parcel source) {
            // Throws ClassCastException if readParcel yields an object that is not a
            // WeANDSFNetworkInfo.
            return (WeANDSFNetworkInfo) WeFiParcelable.readParcel(source);
        }

        @Override
        public WeANDSFNetworkInfo[] newArray(int size) {
            return new WeANDSFNetworkInfo[size];
        }
    };

    /**
     * Separator that subclasses place between canonical name parts.
     */
    final String CANONICAL_SEPERATOR = "/";

    /**
     * Both default to -1 and no constructor sets them; only the setters change them.
     */
    int m_priorityRank = -1;
    int m_substantiallyBetterThan = -1;
    NetworkOperatorRelationship m_operatorRelationship;
    NetworkUserRelationship m_userRelationship;

    WeANDSFNetworkInfo(NetworkOperatorRelationship operatorRelationship, NetworkUserRelationship userRelationship) {
        m_operatorRelationship = operatorRelationship;
        m_userRelationship = userRelationship;
    }

    /**
     * Starts both relationships as UNKNOWN.
     */
    WeANDSFNetworkInfo(){
        this(NetworkOperatorRelationship.UNKNOWN, NetworkUserRelationship.UNKNOWN);
    }

    public int getPriorityRank(){
        return m_priorityRank;
    }

    public void setPriorityRank(int rank){
        m_priorityRank = rank;
    }

    public NetworkOperatorRelationship getOperatorRelationship(){
        return m_operatorRelationship;
    }

    public void setOperatorRelationship(NetworkOperatorRelationship rel){
        m_operatorRelationship = rel;
    }

    public NetworkUserRelationship getUserRelationship(){
        return m_userRelationship;
    }

    public void setUserRelationship(NetworkUserRelationship rel){
        m_userRelationship = rel;
    }

    public int getSubstantiallyBetterThan(){
        return m_substantiallyBetterThan;
    }

    public void setSubstantiallyBetterThan(int better){
        m_substantiallyBetterThan = better;
    }

    @Override
    public String toString() {
        String strInfo = "rank:" + m_priorityRank + ",better:" + m_substantiallyBetterThan + ",oper:" + m_operatorRelationship + ",user:" + m_userRelationship;
        return strInfo;
    }


    /**
     * Subclasses return a path-like identifier whose parts are joined with CANONICAL_SEPERATOR.
     */
    public abstract String getCanonicalName();

}
//----------------------------------------------------------------------------------------------------------------
