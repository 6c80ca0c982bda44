package com.bratenor.offload.enums;

/**
 * EDR record kind: a session still going on, or its end. The byte code is what the offload files and reports carry; an
 * unknown code reads back as IN_PROGRESS.
 */
public enum TEdrType {
    IN_PROGRESS(0), END(1);

    private final int val;

    TEdrType(int value) {
        val = value;
    }

    static public TEdrType readInt(int code) {
        for (TEdrType t : values()) {
            if (t.val == code) {
                return t;
            }
        }
        return IN_PROGRESS;
    }

    public byte getByte() {
        return (byte) this.val;
    }

    public int getValue() {
        return val;
    }
}
