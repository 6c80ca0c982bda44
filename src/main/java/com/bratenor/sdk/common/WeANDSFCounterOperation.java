package com.bratenor.sdk.common;

import android.os.Parcel;
import android.os.Parcelable;

import com.bratenor.base.WeLog;

/**
 * How a counter value is applied.
 * <p>There are two methods to send a counter:
 * <ul>
 *     <p><li>set a value of a counter </li>
 *     <p><li>increase or decrease a counter by a value</li>
 * </ul>
 *
 * The selection of a method is implemented by using WeANDSFCounterOperation.
 */
public enum WeANDSFCounterOperation implements Parcelable {
    /**
     * Sets a specific value for a counter.
     */
    COUNTER_SET(0),
    /**
     * Addition to a value of a counter.
     */
    COUNTER_INCREASE(1),
    /**
     * Subtraction from a value of a counter.
     */
    COUNTER_DECREASE(2),
    /**
     * NOT_SUPPORTED is the result for any unknown code. Its 0x8000 lies outside the 0..2 range of
     * real operations.
     */
    NOT_SUPPORTED(0x8000);
    ;

    /**
     * Unknown codes are logged and fall back to COUNTER_SET, so callers never receive
     * NOT_SUPPORTED from here.
     */
    public static WeANDSFCounterOperation fromInt(int val) {
        WeANDSFCounterOperation value = readInt(val);
        if(value == NOT_SUPPORTED) {
            value = WeANDSFCounterOperation.COUNTER_SET;
            Exception e = new Exception("WeANDSFCounterOperation unknown value");
            WeLog.ex(e, "Value=", val);
        }
        return value;
    }

    public static final Creator<WeANDSFCounterOperation> CREATOR = new Creator<WeANDSFCounterOperation>() {

        @Override
        public WeANDSFCounterOperation createFromParcel(Parcel source) {
            // Unparcelling keeps NOT_SUPPORTED for unknown codes, unlike fromInt, and does not
            // log.
            return readInt(source.readInt());
        }

        @Override
        public WeANDSFCounterOperation[] newArray(int size) {
            return new WeANDSFCounterOperation[size];
        }
    };

    private final int m_Value;

    private static WeANDSFCounterOperation readInt(int val) {
        WeANDSFCounterOperation value = NOT_SUPPORTED;
        switch(val) {
            case 0: value = WeANDSFCounterOperation.COUNTER_SET; break;
            case 1: value = WeANDSFCounterOperation.COUNTER_INCREASE; break;
            case 2: value = WeANDSFCounterOperation.COUNTER_DECREASE; break;
        }
        return value;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the constructor code, which readInt maps back, so new constants also need a
        // switch case.
        dest.writeInt(m_Value);
    }

    WeANDSFCounterOperation(int val) {
        m_Value = val;
    }

    /**
     * @return int value of enumeration.
     */
    public int value() {
        return m_Value;
    }
}
