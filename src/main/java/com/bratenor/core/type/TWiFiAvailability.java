/*
 * Maps each WiFi availability state to a fixed integer id and back, with FromIntToEnum scanning
 * every constant and throwing WfException when no constant carries the id.
 */
package com.bratenor.core.type;

import com.bratenor.util.lang.xcpt.WfException;

/** WeFi WiFi availability type */
public enum TWiFiAvailability
{
    WFA_NONE(0), 
    WFA_OPEN(10), 
    /** Open captive portal WiFi */
    WFA_CAPTIVE(20), 
    WFA_OPN_AVAILABLE(30), 
    WFA_OPN_ACCEPT_TERMS_REQUIRED(50), 
    WFA_OPN_WRONG_CREDENTIALS(60), 
    WFA_SPOC(70),
    WFA_APPROVED(80);

    private int mId;
    public static TWiFiAvailability FromIntToEnum(int id) throws WfException
    {
        // Ids are sparse, so a value in a gap such as 40, between 30 and 50, matches nothing and
        // reaches the throw.
        for (TWiFiAvailability ix : values()) 
            if (ix.mId == id)
                return ix;
        throw new WfException("Illegal TWiFiAvailability: " + id);
    }
    
    // Get the id of this item
    public int FromEnumToInt() {return mId;}
    
    // Constructor
    TWiFiAvailability(int id)
    {
      mId = id;
    }

}
