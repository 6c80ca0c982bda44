/*
 * Encodes the turn-WiFi-on preference as an integer for parcels and raw-code lookups, with readInt
 * shared by the CREATOR and fromInt. Only codes 0 and 1 name real choices; NOT_SUPPORTED marks
 * anything else.
 */
package com.bratenor.sdk.common;

import android.os.Parcel;
import android.os.Parcelable;

import com.bratenor.base.WeLog;

/*
Preference whether to turn WiFi on.
Unknown values fall back to ALWAYS_TURN_ON.
*/
public enum TurnWiFiOnPref implements Parcelable {

    NEVER_TURN_ON(0),
    ALWAYS_TURN_ON(1),



    NOT_SUPPORTED(1 << 15);

    public static final Creator<TurnWiFiOnPref> CREATOR = new Creator<TurnWiFiOnPref>() {
        @Override
        public TurnWiFiOnPref createFromParcel(Parcel in) {
            // Uses readInt directly, so an unknown int read from a parcel gives NOT_SUPPORTED
            // rather than ALWAYS_TURN_ON.
            return TurnWiFiOnPref.readInt(in.readInt());
        }

        @Override
        public TurnWiFiOnPref[] newArray(int size) {
            return new TurnWiFiOnPref[size];
        }
    };

    private int m_val;

    TurnWiFiOnPref(int val) {
        m_val = val;
    }

    /**
     * Example: fromInt(1) gives ALWAYS_TURN_ON without logging, while fromInt(5) gives the same
     * constant but also logs the code.
     */
    public static TurnWiFiOnPref fromInt(int repOrdinal) {
        TurnWiFiOnPref res = readInt(repOrdinal);
        if (res == TurnWiFiOnPref.NOT_SUPPORTED) {
            res = TurnWiFiOnPref.ALWAYS_TURN_ON;
            WeLog.ex(new Exception("TurnWiFiOnPref unknown value"), "Value=", repOrdinal);
        }
        return res;
    }

    private static TurnWiFiOnPref readInt(int val) {
        // Preset so that any code other than 0 or 1 leaves the switch with this sentinel.
        TurnWiFiOnPref value = NOT_SUPPORTED;
        switch (val) {
            case 0:
                value = NEVER_TURN_ON;
                break;
            case 1:
                value = ALWAYS_TURN_ON;
                break;
        }
        return value;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(m_val);
    }

    /**
     * Returns the raw code, which is 32768 for NOT_SUPPORTED.
     */
    public int value(){
        return m_val;
    }
}
