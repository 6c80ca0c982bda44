package com.bratenor.infra.offload;

/**
 * Who created the Wi-Fi profile of the connected network. The byte code is what the offload files and reports carry; an
 * unknown code reads back as USER.
 */
public enum TProfileCreator {
    USER(0), WEFI(1);

    private final int val;

    TProfileCreator(int value) {
        val = value;
    }

    static public TProfileCreator readInt(int code) {
        for (TProfileCreator t : values()) {
            if (t.val == code) {
                return t;
            }
        }
        return USER;
    }

    public byte getByte() {
        return (byte) this.val;
    }

    public int getValue() {
        return val;
    }
}
