package com.bratenor.offload.enums;

/**
 * Codes 1 to 30 carry the same values as the NACK codes of TGrantStatus, so a grant code can be
 * read back here with readInt. Code 24 is NOT_IN_OFFLOAD_PLAN here and NACK_NOT_IN_OFFLOAD_FLAGS
 * there.
 */
public enum TEndReason {

    /// Codes matching TGrantStatus:
    QUOTA_EXCEEDED(1),
    MSG_VALIDATION(2), ///< invalid Auth Request message
    MVNO_INTERNAL_FAILURE(3), ///< MVNO internal failure
    MVNO_SYSTEM_DOWN(4), ///< MVNO system is down
    MDN_NOT_AUTHORIZED(5), ///< MDN is not authorized
    MDN_NOT_FOUND(6), ///< MDN was not found
    FEATURE_DISABLED(20), ///< Offload feature is disabled
    EMPTY_REQUEST(21), ///< empty request
    REQUEST_MISSING_MANDATORY_FIELDS(22), ///< Auth Request is missing mandatory fields
    REQUEST_EMPTY_USER_ID(23), ///< Auth Request contains empty user IDs
    NOT_IN_OFFLOAD_PLAN(24), ///< Not in offload plan
    REQUEST_INVALID_USAGE(25), ///< invalid usage of the request
    EMPTY_RESPONSE(26), ///< empty response
    RESPONSE_WRONG_MESSAGE_ID(27), ///< wrong message ID in Auth Response
    RESPONSE_MISSING_MANDATORY_FIELDS(28), ///< Auth Response is missing mandatory fields
    NO_RESPONSE_FROM_MVNO(29), ///< no Auth Response from MVNO
    EXCEPTION_DURING_SENDING_REQUEST_TO_MVNO(30), ///< Exception during sending request to MVNO
    /// Connection and HTTP errors:
    WIFI_CONNECTION_END(100),
    /**
     * These HTTP reasons use codes 101 to 105, not the codes of the TEvent constants with the same
     * names, so a TEvent code must not be passed to this readInt.
     */
    WF_HTTP_TIMEOUT(101),
    WF_HTTP_CONNECTION_REFUSED(102),
    WF_HTTP_CONNECTION_CLOSED(103),
    WF_HTTP_UNRESOLVED_HOST(104),
    WF_HTTP_GENERAL_ERROR(105),

    /// For ending the current session due to restart
    RESTART(106),
    /// For ending the current session due to reboot
    REBOOT(107);

    private final int val;

    TEndReason(int value) {
        val = value;
    }

    /// Maps a code to its reason; unknown codes give WIFI_CONNECTION_END.
    static public TEndReason readInt(int code) {
        TEndReason reason = WIFI_CONNECTION_END;

        // A new constant needs a case here too, or its code reads back as WIFI_CONNECTION_END.
        // Code 100 has no case and reaches that value through the default.
        switch (code) {
            case 1:
                reason = QUOTA_EXCEEDED;
                break;
            case 2:
                reason = MSG_VALIDATION;
                break;
            case 3:
                reason = MVNO_INTERNAL_FAILURE;
                break;
            case 4:
                reason = MVNO_SYSTEM_DOWN;
                break;
            case 5:
                reason = MDN_NOT_AUTHORIZED;
                break;
            case 6:
                reason = MDN_NOT_FOUND;
                break;

            case 20:
                reason = FEATURE_DISABLED;
                break;
            case 21:
                reason = EMPTY_REQUEST;
                break;
            case 22:
                reason = REQUEST_MISSING_MANDATORY_FIELDS;
                break;
            case 23:
                reason = REQUEST_EMPTY_USER_ID;
                break;
            case 24:
                reason = NOT_IN_OFFLOAD_PLAN;
                break;
            case 25:
                reason = REQUEST_INVALID_USAGE;
                break;
            case 26:
                reason = EMPTY_RESPONSE;
                break;
            case 27:
                reason = RESPONSE_WRONG_MESSAGE_ID;
                break;
            case 28:
                reason = RESPONSE_MISSING_MANDATORY_FIELDS;
                break;
            case 29:
                reason = NO_RESPONSE_FROM_MVNO;
                break;
            case 30:
                reason = EXCEPTION_DURING_SENDING_REQUEST_TO_MVNO;
                break;

            case 101:
                reason = WF_HTTP_TIMEOUT;
                break;
            case 102:
                reason = WF_HTTP_CONNECTION_REFUSED;
                break;
            case 103:
                reason = WF_HTTP_CONNECTION_CLOSED;
                break;
            case 104:
                reason = WF_HTTP_UNRESOLVED_HOST;
                break;
            case 105:
                reason = WF_HTTP_GENERAL_ERROR;
                break;

            case 106:
                reason = RESTART;
                break;
            case 107:
                reason = REBOOT;
                break;
        }
        return reason;
    }

    /**
     * All codes fit a signed byte. A code above 127 would wrap, for example 128 gives -128, which
     * readInt does not match.
     */
    public byte getByte() {
        return (byte) this.val;
    }
}
