package com.bratenor.infra.offload;

/**
 * Access type of the connected network as the offload reports name it. The byte code is what the offload files and reports carry; an
 * unknown code reads back as OPEN.
 */
public enum TApType {
    OPEN(0), ENCRYPTED(1), CAPTIVE_ACCEPT_TERMS(2), CAPTIVE_CREDENTIALS(3), CAPTIVE_UNKOWN_LOGIN_TYPE(4);

    private final int val;

    TApType(int value) {
        val = value;
    }

    static public TApType readInt(int code) {
        for (TApType t : values()) {
            if (t.val == code) {
                return t;
            }
        }
        return OPEN;
    }

    public byte getByte() {
        return (byte) this.val;
    }

    public int getValue() {
        return val;
    }
}
