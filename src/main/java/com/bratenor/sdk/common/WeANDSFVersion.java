package com.bratenor.sdk.common;

import android.os.Parcel;

/**
 * Abstract base for a named, numbered version. It does not implement Parcelable itself and
 * declares no CREATOR.
 */
public abstract class WeANDSFVersion extends WeFiParcelable {
	String m_name;
	long m_versionNum;
	
	/**
	 * Creates a version with the given name and number.
	 *      
	 * @param versionName
	 * @param versionNum
	 */
	WeANDSFVersion(String versionName, long versionNum)
	{
		m_name = versionName;
		m_versionNum = versionNum; 
	}
	
	/**
	 * Gets the versionNum
	 * 
	 * @return versionNum
	 */
	public long versionNum()
	{
		return m_versionNum;
	}
	
	/**
	 * Gets Version name
	 * 
	 * @return name
	 */
	public String name()
	{
		return m_name;
	}
	
	/**
	 * This constructor is invoked through the parcelable mechanism
	 * @param in - the {@link Parcel} containing the serialized {@link WeANDSFVersion}
	 */
    WeANDSFVersion(Parcel in) {
    	// Fields are filled only by readFromParcel. The name stays null if it is not read.
    	readFromParcel(in);
	}
    
    /**
     * Leaves the name null and the number 0.
     */
    WeANDSFVersion() {
	}
    
	@Override
    public String toString() {
		return "{ Version Name: " + m_name + ", Version number: " + m_versionNum + " }";
	}

}
