/*
 * Lists seven plan codes, 1 to 7, each stored as an int; readInt turns a wire code back into a
 * constant and getByte gives a constant's code as a byte, so the two methods convert in opposite
 * directions.
 */
package com.bratenor.offload.enums;

public enum TOffloadPlan {
    OPEN_HOME_OFFICE(1),
    OPEN_PUBLIC(2),
    CAPTIVE_ACCEPT_TERMS(3),
    CAPTIVE_CREDENTIALS(4),
    WHOLESALE(5),
    ENCRYPTED(6),
    ENCRYPTED_HOME_OFFICE(7);
    private final int val;
    TOffloadPlan(int value) {
        val = value;
    }

    /// Maps a code to its plan; unknown codes give OPEN_HOME_OFFICE.
    static public TOffloadPlan readInt(int code) {
            TOffloadPlan type = OPEN_HOME_OFFICE;
        switch (code) {
            case 1:
                type = OPEN_HOME_OFFICE;
                break;
            case 2:
                type = OPEN_PUBLIC;
                break;
            case 3:
                type = CAPTIVE_ACCEPT_TERMS;
                break;
            case 4:
                type = CAPTIVE_CREDENTIALS;
                break;
            case 5:
                type = WHOLESALE;
                break;
            case 6:
                type = ENCRYPTED;
                break;
            case 7:
                type = ENCRYPTED_HOME_OFFICE;
                break;
        }
        return type;
    }

    /**
     * All codes are 1 to 7 and fit in a byte, so the cast loses nothing and readInt(p.getByte())
     * returns p for each constant.
     */
    public byte getByte() {
        return (byte) this.val;
    }
}
