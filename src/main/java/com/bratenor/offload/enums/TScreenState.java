package com.bratenor.offload.enums;

/**
 * Screen state written into an EDR. The byte code is what the offload files and reports carry; an
 * unknown code reads back as SCREEN_OFF.
 */
public enum TScreenState {
    SCREEN_OFF(0), SCREEN_ON(1);

    private final int val;

    TScreenState(int value) {
        val = value;
    }

    static public TScreenState readInt(int code) {
        for (TScreenState t : values()) {
            if (t.val == code) {
                return t;
            }
        }
        return SCREEN_OFF;
    }

    public byte getByte() {
        return (byte) this.val;
    }

    public int getValue() {
        return val;
    }
}
