/*
 * Lists how the client knows an access point, each constant carrying an int code used for
 * parceling. Writing stores the code; reading maps it back through readInt, which turns every
 * unlisted number, including 32768, into NOT_SUPPORTED. fromInt instead maps any such result to
 * APA_NONE and logs the value.
 */
package com.bratenor.sdk.common;

import android.os.Parcel;
import android.os.Parcelable;

import com.bratenor.base.WeLog;

/**
 * WeFiApAffinity represents how this access point is known to the client
 */

public enum WeFiApAffinity implements Parcelable
{
	// Default value
	APA_NONE(0),
	
	// Home or friend's wi-fi
	APA_HOME_OR_FRIEND(1), 
	
	// Workplace
	APA_WORKPLACE(2), 
	
	// Mobile hotspot
	APA_MOBILE_HOTSPOT(3),
	
	// Other local
	APA_OTHER_LOCAL(4), 
	
	// Not supported 
	NOT_SUPPORTED(32768); 
	
    private final int m_Value;    
   
    
    private WeFiApAffinity(int value)
    {
         m_Value=value;
    }
    

    public int getValue()
    {
         return m_Value;
    }
    
    public int describeContents() {
        return 0;
        }


        /**
         * Writes the bare int code; the CREATOR reads it back with readInt.
         */
        public void writeToParcel(Parcel dest, int flags) {
                dest.writeInt(m_Value);
        }


        public static final Parcelable.Creator<WeFiApAffinity> CREATOR
                        = new Parcelable.Creator<WeFiApAffinity>() {
        public WeFiApAffinity createFromParcel(Parcel in) {
                return WeFiApAffinity.readInt(in.readInt());
        }


        public WeFiApAffinity[] newArray(int size) {
                return new WeFiApAffinity[size];
                }
        };

        public static WeFiApAffinity fromInt(int i) {
            WeFiApAffinity eVal = readInt(i);
            // readInt has no case for 32768, so fromInt(32768) and fromInt(9) both end here,
            // become APA_NONE and are logged.
            if(eVal == WeFiApAffinity.NOT_SUPPORTED){
            	eVal = APA_NONE;
            	WeLog.ex(new Exception("WeFiApAffinity unknown value"), "Value=", i);
            }
            return eVal;
      }

      /**
       * Codes 0 to 4 map to their constants; any other value leaves NOT_SUPPORTED. The last case
       * needs no break because nothing follows it.
       */
      private static WeFiApAffinity readInt(int value) {
            WeFiApAffinity my = NOT_SUPPORTED;
            switch (value) {
            case 0:
                    my = APA_NONE;
                    break;
            case 1:
                    my = APA_HOME_OR_FRIEND;
                    break;
            case 2:
                    my = APA_WORKPLACE;
                    break;
            case 3:
                	my = APA_MOBILE_HOTSPOT;
                	break;
            case 4:
                	my = APA_OTHER_LOCAL;

            }
            return my;
      }
      
}
