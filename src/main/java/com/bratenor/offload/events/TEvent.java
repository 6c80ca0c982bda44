/*
 * Lists event codes whose tens digit marks a group: HTTP errors 1 to 4 and 71, application
 * responses 11 to 14, WiFi state 21 and 22, configuration 31 to 33, library 41 and 42, and DB 51
 * and 52. readInt turns a raw int code into a constant, getByte turns a constant back into its
 * code, and getEventGroup reduces a raw code to its group number.
 */
package com.bratenor.offload.events;

public enum TEvent {
    // HTTP Events:
    WF_HTTP_TIMEOUT(1),
    WF_HTTP_CONNECTION_REFUSED(2),
    WF_HTTP_CONNECTION_CLOSED(3),
    WF_HTTP_UNRESOLVED_HOST(4),
    /**
     * Code 71 puts this HTTP event in group 7 of getEventGroup, not in group 0 with codes 1 to 4.
     */
    WF_HTTP_GENERAL_ERROR(71),

    // Application Events:
    SERVER_RESPONSE_NO_QUOTA(11), ///< no quota response from request
    SERVER_RESPONSE_MISSING_VALUES(12), ///< server response is missing some values
    SERVER_RESPONSE_WRONG_VALUES(13), ///< server response contains wrong values
    EMPTY_RESPONSE(14), ///< empty response
    // WiFi Status Event:
    WIFI_OFF(21),
    WIFI_ON(22),
    // Configuration Events:
    GROUP_AND_DOMAIN_UNAVAILABE(31),
    USER_IDENTIFIER_CHANGED(32),
    OFFLOAD_PLAN_FLAGS_CHANGED(33),
    // Library Events:
    MULTIPLE_INSTANCES(41),
    MONITOR_MODE(42),
    // DB Events:
    MAX_FILE_SIZE(51),
    FILE_DELETED(52);

    /**
     * No two constants share a code, so readInt can map each code to exactly one event.
     */
    private final int val;
    TEvent(int value){val = value;}

    /// Maps a code to its event; unknown codes give WF_HTTP_TIMEOUT.
    static public TEvent readInt(int code){
        TEvent event = WF_HTTP_TIMEOUT;
        // Codes in the gaps, such as 5 to 10 or 15 to 20, match no case and keep the default.
        switch (code){
            case 1:
                event = WF_HTTP_TIMEOUT;
                break;
            case 2:
                event = WF_HTTP_CONNECTION_REFUSED;
                break;
            case 3:
                event = WF_HTTP_CONNECTION_CLOSED;
                break;
            case 4:
                event = WF_HTTP_UNRESOLVED_HOST;
                break;
            case 11:
                event = SERVER_RESPONSE_NO_QUOTA;
                break;
            case 12:
                event = SERVER_RESPONSE_MISSING_VALUES;
                break;
            case 13:
                event = SERVER_RESPONSE_WRONG_VALUES;
                break;
            case 14:
                event = EMPTY_RESPONSE;
                break;
            case 21:
                event = WIFI_OFF;
                break;
            case 22:
                event = WIFI_ON;
                break;
            case 31:
                event = GROUP_AND_DOMAIN_UNAVAILABE;
                break;
            case 32:
                event = USER_IDENTIFIER_CHANGED;
                break;
            case 33:
                event = OFFLOAD_PLAN_FLAGS_CHANGED;
                break;
            case 41:
                event = MULTIPLE_INSTANCES;
                break;
            case 42:
                event = MONITOR_MODE;
                break;
            case 51:
                event = MAX_FILE_SIZE;
                break;
            case 52:
                event = FILE_DELETED;
                break;
            case 71:
                event = WF_HTTP_GENERAL_ERROR;
                break;
        }
        return event;
    }
    /**
     * Every code is below 128, so the cast keeps it, and readInt(e.getByte()) returns e for each
     * constant.
     */
    public byte getByte() {
        return (byte) this.val;
    }

    // Group is the tens digit of the code; unmatched codes fall into group 0
    static public int getEventGroup(int event) {
        // Takes a raw code rather than a TEvent. Both bounds are exclusive, so 0, negatives,
        // multiples of ten and anything from 80 up reach the final return 0; for example 33 gives
        // 3, 71 gives 7, and 20 and 85 give 0.
        if ( event > 0 && event < 10 )
            return 0;
        if ( event > 10 && event < 20 )
            return 1;
        if ( event > 20 && event < 30 )
            return 2;
        if ( event > 30 && event < 40 )
            return 3;
        if ( event > 40 && event < 50 )
            return 4;
        if ( event > 50 && event < 60 )
            return 5;
        if ( event > 60 && event < 70 )
            return 6;
        if ( event > 70 && event < 80 )
            return 7;
        return 0;
    }
}
