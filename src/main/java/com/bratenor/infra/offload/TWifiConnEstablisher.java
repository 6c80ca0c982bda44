package com.bratenor.infra.offload;

/**
 * Who established the Wi-Fi connection. The byte code is what the offload files and reports carry; an
 * unknown code reads back as NOT_WEFI.
 */
public enum TWifiConnEstablisher {
    NOT_WEFI(0), WEFI(1);

    private final int val;

    TWifiConnEstablisher(int value) {
        val = value;
    }

    static public TWifiConnEstablisher readInt(int code) {
        for (TWifiConnEstablisher t : values()) {
            if (t.val == code) {
                return t;
            }
        }
        return NOT_WEFI;
    }

    public byte getByte() {
        return (byte) this.val;
    }

    public int getValue() {
        return val;
    }
}
