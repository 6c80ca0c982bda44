package com.bratenor.infra.offload;

/**
 * Who bypassed the captive portal of the connected network. The byte code is what the offload files and reports carry; an
 * unknown code reads back as NA.
 */
public enum TCaptiveBypassOwner {
    NA(0), USER(1), WEFI(2);

    private final int val;

    TCaptiveBypassOwner(int value) {
        val = value;
    }

    static public TCaptiveBypassOwner readInt(int code) {
        for (TCaptiveBypassOwner t : values()) {
            if (t.val == code) {
                return t;
            }
        }
        return NA;
    }

    public byte getByte() {
        return (byte) this.val;
    }

    public int getValue() {
        return val;
    }
}
