/*
 * Names the analytics event reporting modes, each with a fixed int code and a string name.
 * fromString and fromInt turn external values into constants, mapping anything unknown to NONE and
 * logging it through WeLog. Parceling writes only the int code, and reading decodes it through
 * readInt, which maps unknown codes to NOT_SUPPORTED without logging. So the same unknown number
 * gives NONE through fromInt but NOT_SUPPORTED from a parcel.
 */
package com.bratenor.sdk.common;

import android.os.Parcel;
import android.os.Parcelable;

import com.bratenor.base.WeLog;

public enum WeFiAnalyticsEvents implements Parcelable{
	
    NONE(0, "NONE"), ALL(1, "ALL"), ONLY_KEEP_ALIVE(2, "ONLY_KEEP_ALIVE"), ALL_WITHOUT_KEEP_ALIVE(3, "ALL_WITHOUT_KEEP_ALIVE"), NOT_SUPPORTED(32768, "NOT_SUPPORTED");

    private final int m_Value;    
    private String m_strVal;
    
    private WeFiAnalyticsEvents(int value, String strValue)
    {
         m_Value=value;
         m_strVal = strValue;
    }

    
    public String stringValue(){
    	return m_strVal;
    }
    
    public static WeFiAnalyticsEvents fromString(String strValue){
    	
    	// Null or unrecognised strings fall through to the final branch, which keeps NONE and logs
    	// the value.
    	WeFiAnalyticsEvents eVal = NONE;
    	if("NONE".equals(strValue)){
    		eVal = NONE;
    	} else if("ALL".equals(strValue)){
    		eVal = ALL;
    	} else if ("ONLY_KEEP_ALIVE".equals(strValue)){
    		eVal = ONLY_KEEP_ALIVE;
    	} else if ("ALL_WITHOUT_KEEP_ALIVE".equals(strValue)){
    		eVal = ALL_WITHOUT_KEEP_ALIVE;
    	} else if("NOT_SUPPORTED".equals(strValue)){
    		eVal = NOT_SUPPORTED;
    	} else { // unexpected
    		eVal = NONE;
    		WeLog.ex(new Exception("WeFiAnalyticsEvents unknown strValue"), "strValue=", strValue);    		
    	}
    			
    	return eVal;
    }
    

    public int getValue()
    {
         return m_Value;
    }
    
    public int describeContents() {
        return 0;
        }


        /**
         * Only the int code goes into the parcel; the string name is restored from the matching
         * constant on read.
         */
        public void writeToParcel(Parcel dest, int flags) {
                dest.writeInt(m_Value);
        }


        public static final Parcelable.Creator<WeFiAnalyticsEvents> CREATOR
                        = new Parcelable.Creator<WeFiAnalyticsEvents>() {
        public WeFiAnalyticsEvents createFromParcel(Parcel in) {
                // Decodes through readInt, so an unknown number arrives as NOT_SUPPORTED.
                return WeFiAnalyticsEvents.readInt(in.readInt());
        }


        public WeFiAnalyticsEvents[] newArray(int size) {
                return new WeFiAnalyticsEvents[size];
                }
        };

        public static WeFiAnalyticsEvents fromInt(int i) {
            WeFiAnalyticsEvents eVal = readInt(i);
            // Separates a real NOT_SUPPORTED code from an unknown one: fromInt(32768) returns
            // NOT_SUPPORTED silently, while fromInt(7) gets NOT_SUPPORTED from readInt, fails 7 !=
            // 32768 and becomes NONE with a log entry.
            if(eVal == WeFiAnalyticsEvents.NOT_SUPPORTED && i != NOT_SUPPORTED.getValue()){
            	eVal = NONE;
            	WeLog.ex(new Exception("WeFiAnalyticsEvents unknown value"), "Value=", i);
            }
            return eVal;
      }

      /**
       * Any value not listed yields NOT_SUPPORTED.
       */
      private static WeFiAnalyticsEvents readInt(int value) {
            WeFiAnalyticsEvents my = NOT_SUPPORTED;
            switch (value) {
            case 0:
                    my = NONE;
                    break;
            case 1:
                    my = ALL;
                    break;
            case 2:
                    my = ONLY_KEEP_ALIVE;
                    break;
            case 3:
                    my = ALL_WITHOUT_KEEP_ALIVE;
                    break;
            case 32768:
                    my = NOT_SUPPORTED;
                    break;
            }
            return my;
      }

}
