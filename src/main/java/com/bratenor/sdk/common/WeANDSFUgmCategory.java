package com.bratenor.sdk.common;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A user-generated category string tagged with the type of its source.
 */
public class WeANDSFUgmCategory extends WeFiParcelable implements Parcelable {
	
	private String m_category;
	private UgmSourceType m_srcType;

	/**
	 * This constructor is invoked through the parcelable mechanism
	 * @param in - the {@link Parcel} containing the serialized {@link WeANDSFUgmCategory}
	 */
    private WeANDSFUgmCategory(Parcel in) {
    	// Only readFromParcel fills the fields. Nothing sets them before it runs.
    	readFromParcel(in);
	}
    
    /**
     * Both the category and the source type stay null until their setters are called.
     */
    public WeANDSFUgmCategory() {
	}
    
    /**
     * Get the category value
     * @return The category value
     */
	public String getCategory() {
		return m_category;
	}

	/**
	 * Set the Ugm category value
	 * @param category the Ugm category value
	 */
	public void setCategory(String category) {
		m_category = category;
	}

	/**
	 * Get the source type
	 * @return The source type
	 */
	public UgmSourceType getSrcType() {
		return m_srcType;
	}

	/**
	 * Set the source type
	 * @param srcType The source type
	 */
	public void setSrcType(UgmSourceType srcType) {
		m_srcType = srcType;
	}
	
    @Override
	public String toString() {
    	return "srcType=" + m_srcType + ",cat=" + m_category;
    }

	/**
    *  The public static field used by the parcelable interface of this class.
    *  
    */
   public static final Parcelable.Creator<WeANDSFUgmCategory> CREATOR = new Parcelable.Creator<WeANDSFUgmCategory>() {
	    public WeANDSFUgmCategory createFromParcel(Parcel in) {
	         return new WeANDSFUgmCategory(in);
	     }

	     public WeANDSFUgmCategory[] newArray(int size) {
	         return new WeANDSFUgmCategory[size];
	     }
	};
}
