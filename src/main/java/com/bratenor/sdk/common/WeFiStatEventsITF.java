package com.bratenor.sdk.common;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A statistics event of the GUI (a screen opened, a notification clicked, a UGM dialog answered)
 * that the engine hands to its listeners. The parcel holds the concrete class, so the engine gets
 * the same kind of event back.
 */
public abstract class WeFiStatEventsITF extends WeFiParcelable {

    public enum StatEventType {
        ACTIVITY_OPENED,
        NOTIFICATION_CLICKED,
        UGM_CLICKED
    }

    private StatEventType m_type;

    protected WeFiStatEventsITF(StatEventType type) {
        m_type = type;
    }

    public StatEventType getType() {
        return m_type;
    }

    public static final Parcelable.Creator<WeFiStatEventsITF> CREATOR = new Parcelable.Creator<WeFiStatEventsITF>() {
        @Override
        public WeFiStatEventsITF createFromParcel(Parcel source) {
            return (WeFiStatEventsITF) WeFiParcelable.readParcel(source);
        }

        @Override
        public WeFiStatEventsITF[] newArray(int size) {
            return new WeFiStatEventsITF[size];
        }
    };
}
